/*
 * Holds network settings from a reply's parameter object, a mobile data switch, a Wi-Fi auto
 * shutdown type and a Wi-Fi mode string, and writes them back under the same keys.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络设置
 */
public class NetworkParam extends BaseResponseBO {
    private boolean mobileData;
    private WifiAutoShutdownType wifiShutdown;
    private String wifiMode;

    public WifiAutoShutdownType getWifiShutdown() {
        return wifiShutdown;
    }

    public String getWifiMode() {
        return wifiMode;
    }

    public boolean isMobileData() {
        return mobileData;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            // mobileData is true only for exactly 1; a missing wifiShutdown passes -1 to getValue
            // and a missing wifiMode reads as an empty string.
            mobileData = paramJson.optInt("mobileData") == 1;
            wifiShutdown = WifiAutoShutdownType.getValue(paramJson.optInt("wifiShutdown", -1));
            wifiMode = paramJson.optString("wifiMode");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            // mobileData goes out as the string "1" or "0", which optInt in resolve reads back as
            // a number.
            paramJson.put("mobileData", mobileData ? "1" : "0");
            // A null shutdown type leaves the "wifiShutdown" key out.
            if (wifiShutdown != null) {
                paramJson.put("wifiShutdown", wifiShutdown.getType());
            }
            paramJson.put("wifiMode", wifiMode);
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
