/*
 * Reads Wi-Fi settings (SSID, password and band) as strings from the parameter data. They stay
 * null when there is no parameter data and become empty strings when a key is missing.
 */
package com.calverel.library.model.bo2;

import org.json.JSONObject;

public class WifiConfig extends ParamBaseBO {

    private String ssid;
    private String password;
    private String band;
    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);

        if (mParamData == null) {
            return;
        }

        ssid = mParamData.optString("ssid");
        password = mParamData.optString("password");
        band = mParamData.optString("band");
    }

    public String getBand() {
        return band;
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }
}
