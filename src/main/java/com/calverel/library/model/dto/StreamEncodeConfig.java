/*
 * Builds the msgId 189 encode request for one stream of one channel. streamType is required and
 * every other setting is optional. Each enum field stays null until its setter is called, and
 * toJsonString writes a key only for a field that is set, using its getType code; frameRate uses
 * -1 to mean unset. The result is param wrapped by fillEnvelope and serialised, or an empty string
 * after a logged JSONException. A caller can therefore send only the settings it changes.
 */
package com.calverel.library.model.dto;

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
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamEncodeConfig extends ChannelRequest
{
    private StreamType streamType;
    private ResolutionType resolution;
    private AspectRatioType aspectRatio;
    private EncodeModeType encodeMode;
    private PackageFormatType packageFormat;
    private BitRateType bitRate;
    /**
     * -1 marks the frame rate as unset, so toJsonString omits it. Calling setFrameRate(-1) also
     * omits it, while 0 is sent as 0.
     */
    private int frameRate = -1;
    private AudioEncodeModeType audioEncodeMode;
    private AudioBitRateType audioBitRate;
    private AudioSamplingRateType audioSamplingRate;
    private VideoQualityType videoQuality;

    public void setAspectRatio (AspectRatioType aspectRatio)
    {
        this.aspectRatio = aspectRatio;
    }

    public void setAudioBitRate (AudioBitRateType audioBitRate)
    {
        this.audioBitRate = audioBitRate;
    }

    public void setAudioEncodeMode (AudioEncodeModeType audioEncodeMode)
    {
        this.audioEncodeMode = audioEncodeMode;
    }

    public void setAudioSamplingRate (AudioSamplingRateType audioSamplingRate)
    {
        this.audioSamplingRate = audioSamplingRate;
    }

    public void setBitRate (BitRateType bitRate)
    {
        this.bitRate = bitRate;
    }

    public void setEncodeMode (EncodeModeType encodeMode)
    {
        this.encodeMode = encodeMode;
    }

    public void setFrameRate (int frameRate)
    {
        this.frameRate = frameRate;
    }

    public void setPackageFormat (PackageFormatType packageFormat)
    {
        this.packageFormat = packageFormat;
    }

    public void setResolution (ResolutionType resolution)
    {
        this.resolution = resolution;
    }

    public void setStreamType (StreamType streamType)
    {
        this.streamType = streamType;
    }

    public void setVideoQuality (VideoQualityType videoQuality)
    {
        this.videoQuality = videoQuality;
    }

    @Override
    public String toJsonString ()
    {

        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 189);

            JSONObject param = new JSONObject ();
            param.put ("chanNo", this.chanNo);
            // streamType is the only field read without a null check, so setStreamType must be
            // called before toJsonString. Otherwise the failure is not a JSONException and escapes
            // the catch.
            param.put ("streamType", this.streamType.getType ());
            // Example: if only setStreamType and setBitRate were called, param holds chanNo,
            // streamType and bitRate and nothing else.
            if (this.resolution != null)
            {
                param.put ("resolution", this.resolution.getType ());
            }
            if (this.aspectRatio != null)
            {
                param.put ("aspectRatio", this.aspectRatio.getType ());
            }
            if (this.encodeMode != null)
            {
                param.put ("encodeMode", this.encodeMode.getType ());
            }
            if (this.packageFormat != null)
            {
                param.put ("packageFormat", this.packageFormat.getType ());
            }
            if (this.bitRate != null)
            {
                param.put ("bitRate", this.bitRate.getType ());
            }
            // frameRate is an int, not an enum, so it is compared with the -1 default instead of
            // null. For example, setFrameRate(25) sends frameRate 25.
            if (this.frameRate != -1)
            {
                param.put ("frameRate", this.frameRate);
            }
            // The audio settings follow the same rule. Each goes in only while its field holds a
            // non-null value, and setting it back to null removes it from later requests.
            if (this.audioEncodeMode != null)
            {
                param.put ("audioEncodeMode", this.audioEncodeMode.getType ());
            }
            if (this.audioBitRate != null)
            {
                param.put ("audioBitRate", this.audioBitRate.getType ());
            }
            if (this.audioSamplingRate != null)
            {
                param.put ("audioSamplingRate", this.audioSamplingRate.getType ());
            }
            // videoQuality is the last optional field. A new setting needs both a field and a
            // matching null check here to be sent.
            if (this.videoQuality != null)
            {
                param.put ("videoQuality", this.videoQuality.getType ());
            }
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
