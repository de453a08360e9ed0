/*
 * Maps a video recording configuration between JSON integer codes and ImageCapability enum
 * constants. resolve passes each code through the matching enum's getValue, using -1 when a key is
 * missing, and keeps frameRate as a plain integer. toJSONString reverses this through getType and
 * writes only the enum fields that are non-null, while frameRate is always written. A resolved
 * instance therefore serializes back to the codes its enums report.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.AudioBitRateType;
import com.calverel.library.enums.ImageCapability.AudioEncodeModeType;
import com.calverel.library.enums.ImageCapability.AudioSamplingRateType;
import com.calverel.library.enums.ImageCapability.BitRateType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecordParam extends BaseResponseBO {

    /**
     * Each enum field is null until resolve runs, and then holds whatever getValue returns for the
     * code received.
     */
    private ResolutionType resolution;
    private AspectRatioType aspectRatio;
    private EncodeModeType encodeMode;
    private PackageFormatType packageFormat;
    private BitRateType bitRate;
    private int frameRate;
    private AudioEncodeModeType audioEncodeMode;
    private AudioBitRateType audioBitRate;
    private AudioSamplingRateType audioSamplingRate;
    private VideoQualityType videoQuality;

    public AspectRatioType getAspectRatio() {
        return aspectRatio;
    }

    public AudioBitRateType getAudioBitRate() {
        return audioBitRate;
    }

    public AudioEncodeModeType getAudioEncodeMode() {
        return audioEncodeMode;
    }

    public AudioSamplingRateType getAudioSamplingRate() {
        return audioSamplingRate;
    }

    public BitRateType getBitRate() {
        return bitRate;
    }

    public EncodeModeType getEncodeMode() {
        return encodeMode;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public PackageFormatType getPackageFormat() {
        return packageFormat;
    }

    public ResolutionType getResolution() {
        return resolution;
    }

    public VideoQualityType getVideoQuality() {
        return videoQuality;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            // The fallback -1, unlike optInt's own 0, keeps a missing key distinct from a real
            // code 0 when it reaches getValue.
            resolution = ResolutionType.getValue(param.optInt("resolution", -1));
            aspectRatio = AspectRatioType.getValue(param.optInt("aspectRatio", -1));
            encodeMode = EncodeModeType.getValue(param.optInt("encodeMode", -1));
            packageFormat = PackageFormatType.getValue(param.optInt("packageFormat", -1));
            bitRate = BitRateType.getValue(param.optInt("bitRate", -1));
            // frameRate has no such fallback, so a missing key gives 0.
            frameRate = param.optInt("frameRate");
            audioEncodeMode = AudioEncodeModeType.getValue(param.optInt("audioEncodeMode", -1));
            audioBitRate = AudioBitRateType.getValue(param.optInt("audioBitRate", -1));
            audioSamplingRate = AudioSamplingRateType.getValue(param.optInt("audioSamplingRate", -1));
            videoQuality = VideoQualityType.getValue(param.optInt("videoQuality", -1));
        }
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            // These null checks guard each getType call. A field that getValue left null drops out
            // of the output rather than sending a code.
            if (resolution != null) {
                object.put("resolution", resolution.getType());
            }
            if (aspectRatio != null) {
                object.put("aspectRatio", aspectRatio.getType());
            }
            if (encodeMode != null) {
                object.put("encodeMode", encodeMode.getType());
            }
            if (packageFormat != null) {
                object.put("packageFormat", packageFormat.getType());
            }
            if (bitRate != null) {
                object.put("bitRate", bitRate.getType());
            }
            // Written unconditionally, so 0 is sent when the frame rate was never set.
            object.put("frameRate", frameRate);
            if (audioEncodeMode != null) {
                object.put("audioEncodeMode", audioEncodeMode.getType());
            }
            if (audioBitRate != null) {
                object.put("audioBitRate", audioBitRate.getType());
            }
            if (audioSamplingRate != null) {
                object.put("audioSamplingRate", audioSamplingRate.getType());
            }
            if (videoQuality != null) {
                object.put("videoQuality", videoQuality.getType());
            }
            addParamObject(json, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return json.toString();
    }
}
