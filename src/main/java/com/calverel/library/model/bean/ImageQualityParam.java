/*
 * Maps a reply's image quality settings between integer codes in JSON and typed ImageCapability
 * enums plus four on/off flags. resolve converts each numeric code through the matching getValue
 * lookup, and toJSONString turns each enum back into its code with getType, leaving a key out when
 * its enum is null. The flags are read as 1 for on and written back under the same keys, with
 * "WDR" stored in the wdr field.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像质量
 */
public class ImageQualityParam extends BaseResponseBO {
    private ResolutionType resolution;
    private AspectRatioType aspectRatio;
    private EncodeModeType encodeMode;
    private VideoQualityType videoQuality;
    private boolean distortionCalibration;
    private VideoFormatType videoFormat;
    private PackageFormatType packageFormat;
    private boolean wdr;
    private boolean linkageRec;
    private boolean subRec;

    public AspectRatioType getAspectRatio() {
        return aspectRatio;
    }

    public EncodeModeType getEncodeMode() {
        return encodeMode;
    }

    public PackageFormatType getPackageFormat() {
        return packageFormat;
    }

    public ResolutionType getResolution() {
        return resolution;
    }

    public VideoFormatType getVideoFormat() {
        return videoFormat;
    }

    public VideoQualityType getVideoQuality() {
        return videoQuality;
    }

    public boolean isSubRec() {
        return subRec;
    }

    public boolean isDistortionCalibration() {
        return distortionCalibration;
    }

    public boolean isLinkageRec() {
        return linkageRec;
    }

    public boolean isWdr() {
        return wdr;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            // Missing enum keys pass -1 rather than 0 to each getValue, so absence is not read as
            // code 0.
            resolution = ResolutionType.getValue(paramJson.optInt("resolution",-1));
            aspectRatio = AspectRatioType.getValue(paramJson.optInt("aspectRatio",-1));
            encodeMode = EncodeModeType.getValue(paramJson.optInt("encodeMode",-1));
            videoQuality = VideoQualityType.getValue(paramJson.optInt("videoQuality",-1));
            // Each flag is true only for exactly 1; any other number or a missing key gives false.
            distortionCalibration = paramJson.optInt("distortionCalibration") == 1;
            videoFormat = VideoFormatType.getValue(paramJson.optInt("videoFormat",-1));
            packageFormat = PackageFormatType.getValue(paramJson.optInt("packageFormat",-1));
            // The JSON key is upper case "WDR", unlike the field name; keys are case-sensitive, so
            // a lower case key would not be read.
            wdr = paramJson.optInt("WDR") == 1;
            linkageRec = paramJson.optInt("linkageRec") == 1;
            subRec = paramJson.optInt("subRec") == 1;
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            // Enum fields may be null, for example on a fresh instance, so each is written only
            // when set; a null resolution leaves "resolution" out entirely.
            if (resolution != null) {
                paramJson.put("resolution", resolution.getType());
            }
            if (aspectRatio != null) {
                paramJson.put("aspectRatio", aspectRatio.getType());
            }
            if (encodeMode != null) {
                paramJson.put("encodeMode", encodeMode.getType());
            }
            if (videoQuality != null) {
                paramJson.put("videoQuality", videoQuality.getType());
            }
            paramJson.put("distortionCalibration", distortionCalibration ? "1" : 0);
            if (videoFormat != null) {
                paramJson.put("videoFormat", videoFormat.getType());
            }
            if (packageFormat != null) {
                paramJson.put("packageFormat", packageFormat.getType());
            }
            paramJson.put("WDR", wdr ? "1" : 0);
            paramJson.put("linkageRec", linkageRec ? "1" : 0);
            paramJson.put("subRec", subRec ? "1" : 0);
            // All keys set above go with the outer object to addParamObject; a JSONException from
            // any put is logged and turns the whole result into an empty string.
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
