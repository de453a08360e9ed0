/*
 * Parses an APN setting reply: resolve lets the base class pull the common fields and the
 * paramData object, then copies the connection fields out of that object so the getters can expose
 * them.
 */
package com.calverel.library.model.bo2;

import org.json.JSONObject;

public class ApnSettingBO extends ParamBaseBO {
    private boolean enable;
    private String apn;
    private String telephone;
    private String username;
    private String password;
    private int mtu;
    private String band;
    private String verify;

    public String getApn() {
        return apn;
    }

    public String getBand() {
        return band;
    }

    public int getMtu() {
        return mtu;
    }

    public String getPassword() {
        return password;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUsername() {
        return username;
    }

    public String getVerify() {
        return verify;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public void resolve(JSONObject data) {
        super.resolve(data);
        if (mParamData == null) {
            return;
        }
        // Only an integer value of 1 counts as enabled; 0, any other number or a missing key gives
        // false. Missing string keys become empty strings and a missing mtu becomes 0, as the
        // org.json opt methods return those defaults.
        enable = mParamData.optInt("enable") == 1;
        apn = mParamData.optString("apn");
        telephone = mParamData.optString("telephone");
        username = mParamData.optString("username");
        password = mParamData.optString("password");
        mtu = mParamData.optInt("mtu");
        band = mParamData.optString("band");
        verify = mParamData.optString("verify");
    }

    @Override
    public String toString() {
        return "RequestSettingApnBO{" +
                "enable=" + enable +
                ", apn='" + apn + '\'' +
                ", telephone='" + telephone + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", mtu=" + mtu +
                ", band='" + band + '\'' +
                ", verify='" + verify + '\'' +
                '}';
    }
}
