/*
 * Converts a camera's image and overlay settings between device JSON and typed fields. resolve
 * fills the OSD text list, two enum values, four picture levels and five on/off switches.
 * toJSONString writes them back into a parameter object wrapped by addParamObject. Switches count
 * as on only for exactly 1 and are written as "1" or "0". The two enums pass through their
 * getValue and getType methods as ints.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.ImageCapability.OSDTimeFormatType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.OsdText;
import com.calverel.library.util.AppLog;

public class VideoImageSettings extends BaseResponseBO {

    private List<OsdText> osdNames;

    private OSDTimeFormatType osdTimeFormat;
    private boolean osdGps;
    private boolean osdSpeed;
    private int brightness;
    private int contrast;
    private int saturation;
    private int hue;
    private boolean distortionCalibration;
    private VideoFormatType videoFormat;
    private boolean wdr;
    private boolean linkageRec;

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getHue() {
        return hue;
    }

    public List<OsdText> getOsdNames() {
        return osdNames;
    }

    public OSDTimeFormatType getOsdTimeFormat() {
        return osdTimeFormat;
    }

    public int getSaturation() {
        return saturation;
    }

    public VideoFormatType getVideoFormat() {
        return videoFormat;
    }

    public boolean isDistortionCalibration() {
        return distortionCalibration;
    }

    public boolean isLinkageRec() {
        return linkageRec;
    }

    public boolean isOsdGps() {
        return osdGps;
    }

    public boolean isOsdSpeed() {
        return osdSpeed;
    }

    public boolean isWdr() {
        return wdr;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject paramJSON = resolveParamObject(json);
        if (paramJSON != null) {
            JSONArray osdNameJSONArray = paramJSON.optJSONArray("OSDName");
            if (osdNameJSONArray != null) {
                // The list is replaced with a fresh one only when OSDName is present; otherwise
                // the previous list is kept.
                osdNames = new ArrayList<>(osdNameJSONArray.length());
                for (int i = 0; i < osdNameJSONArray.length(); i ++) {
                    // Array elements that are not objects are skipped, so the list may hold fewer
                    // entries than the array.
                    JSONObject osdNameJSONObject = osdNameJSONArray.optJSONObject(i);
                    if (osdNameJSONObject != null) {
                        OsdText osdText = new OsdText();
                        osdText.setIndex(osdNameJSONObject.optInt("index"));
                        osdText.setStr(osdNameJSONObject.optString("str"));
                        osdNames.add(osdText);
                    }
                }
            }
            // The default -1 is passed when OSDtimeFormat is absent, leaving getValue to decide
            // how a missing format maps. The key is spelled with a lower-case t.
            osdTimeFormat = OSDTimeFormatType.getValue(paramJSON.optInt("OSDtimeFormat", -1));
            // For example, "OSDGps" of "1" or 1 sets true, while 0, 2 or a missing key sets false.
            osdGps = paramJSON.optInt("OSDGps") == 1;
            osdSpeed = paramJSON.optInt("OSDSpeed") == 1;
            // Picture levels use optInt, so a missing level reads as 0 and is sent back as 0 by
            // toJSONString.
            brightness = paramJSON.optInt("brightness");
            contrast = paramJSON.optInt("contrast");
            saturation = paramJSON.optInt("saturation");
            hue = paramJSON.optInt("hue");
            distortionCalibration = paramJSON.optInt("distortionCalibration") == 1;
            // The same -1 default as the time format applies here, handled by
            // VideoFormatType.getValue.
            videoFormat = VideoFormatType.getValue(paramJSON.optInt("videoFormat", -1));
            wdr = paramJSON.optInt("WDR") == 1;
            linkageRec = paramJSON.optInt("linkageRec") == 1;
        }
    }

    @Override
    public String toJSONString() {
        JSONObject configJSON = new JSONObject();
        try {
            JSONObject paramJSON = new JSONObject();
            JSONArray osdNamesJSON = new JSONArray();
            // A null or empty list still emits an empty OSDName array.
            if (osdNames != null && osdNames.size() > 0) {
                for (int i = 0; i < osdNames.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", osdNames.get(i).getIndex());
                    jsonObject.put("str", osdNames.get(i).getStr());
                    osdNamesJSON.put(i, jsonObject);
                }
            }
            paramJSON.put("OSDName", osdNamesJSON);
            // A null enum leaves OSDtimeFormat out of the output entirely, unlike the switches,
            // which are written every time.
            if (osdTimeFormat != null) {
                paramJSON.put("OSDtimeFormat", osdTimeFormat.getType());
            }
            paramJSON.put("OSDGps", osdGps ? "1" : "0");
            paramJSON.put("OSDSpeed", osdSpeed ? "1" : "0");
            // Levels go out as JSON numbers, not strings, unlike the switches around them.
            paramJSON.put("brightness", brightness);
            paramJSON.put("contrast", contrast);
            paramJSON.put("saturation", saturation);
            paramJSON.put("hue", hue);
            paramJSON.put("distortionCalibration", distortionCalibration ? "1" : "0");
            if (videoFormat != null) {
                paramJSON.put("videoFormat", videoFormat.getType());
            }
            paramJSON.put("WDR", wdr ? "1" : "0");
            paramJSON.put("linkageRec", linkageRec ? "1" : "0");
            addParamObject(configJSON, paramJSON);
            return configJSON.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
