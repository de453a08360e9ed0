/*
 * Holds a Wi-Fi SSID, password and frequency band parsed from a reply's parameter object; the
 * frequency is converted from its integer code through FrequencyType.getValue.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.NetworkCapability.FrequencyType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wi-Fi配置
 */
public class WifiConfig extends BaseResponseBO {
    private String ssid;
    private String passwd;
    private FrequencyType frequency;

    public FrequencyType getFrequency() {
        return frequency;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            ssid = paramJson.optString("ssid");
            passwd = paramJson.optString("passwd");
            // A missing "frequency" key passes optInt's default of 0 to getValue, not the -1
            // default used for the other enum lookups.
            frequency = FrequencyType.getValue(paramJson.optInt("frequency"));
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            // The parameter object gets ssid and passwd; a null value for either, as on a fresh
            // instance, makes put drop that key.
            paramJson.put("ssid", ssid);
            paramJson.put("passwd", passwd);
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
