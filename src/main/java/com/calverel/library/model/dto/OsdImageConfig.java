package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ImageCapability.OSDTimeFormatType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.model.OsdText;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises a channel's OSD text and image settings into the message with msgId 187. The header
 * starts with the inherited chanNo, then adds OSD items, the time format, the GPS and speed
 * overlays, four picture levels, distortion calibration, the video format, WDR and linked
 * recording. The list and the two enum fields are optional, and the booleans and integers are
 * always written. Root and header then go to the inherited fillEnvelope.
 */
public class OsdImageConfig extends ChannelRequest {
    /**
     * osd字符列表
     */
    private List<OsdText> osdItems;

    /**
     * OSD时间格式类型
     */
    private OSDTimeFormatType osdTimeFormat;

    /**
     * GPS OSD
     */
    private boolean osdGps;

    /**
     * 速度OSD
     */
    private boolean osdSpeed;

    /**
     * 亮度
     */
    private int brightness;

    /**
     * 对比度
     */
    private int contrast;

    /**
     * 饱和度
     */
    private int saturation;

    /**
     * 色调
     */
    private int hue;

    /**
     * 畸变校准
     */
    private boolean distortionCalibration;

    /**
     * 视频格式类型
     */
    private VideoFormatType videoFormat;

    /**
     * 动态范围
     */
    private boolean wdr;

    /**
     * 联动录制
     */
    private boolean linkageRec;

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setDistortionCalibration(boolean distortionCalibration) {
        this.distortionCalibration = distortionCalibration;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setLinkageRec(boolean linkageRec) {
        this.linkageRec = linkageRec;
    }

    public void setOsdGps(boolean osdGps) {
        this.osdGps = osdGps;
    }

    public void setOsdItems(List<OsdText> osdItems) {
        this.osdItems = osdItems;
    }

    public void setOsdSpeed(boolean osdSpeed) {
        this.osdSpeed = osdSpeed;
    }

    public void setOsdTimeFormat(OSDTimeFormatType osdTimeFormat) {
        this.osdTimeFormat = osdTimeFormat;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setWdr(boolean wdr) {
        this.wdr = wdr;
    }

    public void setVideoFormat(VideoFormatType videoFormat) {
        this.videoFormat = videoFormat;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 187);
            JSONObject header = new JSONObject();
            header.put("chanNo", chanNo);
            // Only a null list is skipped. An empty list still writes "OSDName":[], unlike
            // CameraPointList, which drops empty lists.
            if (osdItems != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < osdItems.size(); i++) {
                    OsdText osdText = osdItems.get(i);
                    // Each OsdText becomes an object such as {"index":2,"str":"X"} at its list
                    // position. A null element throws NullPointerException, which the catch below
                    // does not handle.
                    JSONObject object = new JSONObject();
                    object.put("index", osdText.getIndex());
                    object.put("str", osdText.getStr());
                    array.put(i, object);
                }
                header.put("OSDName", array);
            }
            // When unset, the time format key is omitted so the message carries no OSDtimeFormat
            // value. The key spelling OSDtimeFormat differs in case from OSDGps and OSDSpeed.
            if (osdTimeFormat != null) {
                header.put("OSDtimeFormat", osdTimeFormat.getType());
            }
            // Booleans are sent as the numbers 1 and 0, not as JSON true and false, so osdGps true
            // becomes "OSDGps":1.
            header.put("OSDGps", osdGps ? 1 : 0);
            header.put("OSDSpeed", osdSpeed ? 1 : 0);
            // The four picture levels are written without any range check, and they are 0 if never
            // set.
            header.put("brightness", brightness);
            header.put("contrast", contrast);
            header.put("saturation", saturation);
            header.put("hue", hue);
            header.put("distortionCalibration", distortionCalibration ? 1 : 0);
            // Like the time format, the video format is included only when set, which avoids
            // calling getType on null.
            if (videoFormat != null) {
                header.put("videoFormat", videoFormat.getType());
            }
            // The field wdr is written under the upper-case key WDR.
            header.put("WDR", wdr ? 1 : 0);
            header.put("linkageRec", linkageRec ? 1 : 0);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Reached only after a logged JSONException; the empty string signals that no message was
        // produced.
        return "";
    }
}
