/*
 * Parses a cellular reply into connection settings, signal and address values, and three status
 * enums that may be absent. Integer codes for verify, band and the statuses become enum constants
 * through each enum's getValue. Strings fall back to "" when their keys are missing. There is no
 * toJSONString override, so the class only reads.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.ModelStatusType;
import com.calverel.library.enums.NetworkCapability.BandType;
import com.calverel.library.enums.NetworkCapability.VerifyType;
import com.calverel.library.enums.SimStatusType;
import com.calverel.library.enums.StandardStatusType;

import org.json.JSONObject;

public class CellularParam extends BaseResponseBO {

    /**
     * True only when the reply carries enable equal to 1.
     */
    private boolean enable;
    private String apn;
    private String telephone;
    private String username;
    private String password;
    private int mtu;
    private VerifyType verify;
    private BandType band;
    private int signal;
    private String ip;
    private SimStatusType simStatus;
    private StandardStatusType standardStatus;
    private ModelStatusType modelStatus;

    public String getApn() {
        return apn;
    }

    public BandType getBand() {
        return band;
    }

    public String getIp() {
        return ip;
    }

    public int getMtu() {
        return mtu;
    }

    public ModelStatusType getModelStatus() {
        return modelStatus;
    }

    public String getPassword() {
        return password;
    }

    public int getSignal() {
        return signal;
    }

    public SimStatusType getSimStatus() {
        return simStatus;
    }

    public StandardStatusType getStandardStatus() {
        return standardStatus;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUsername() {
        return username;
    }

    public VerifyType getVerify() {
        return verify;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            enable = param.optInt("enable") == 1;
            apn = param.optString("apn");
            telephone = param.optString("telephone");
            username = param.optString("username");
            password = param.optString("password");
            mtu = param.optInt("mtu");
            // A missing verify or band key reaches getValue as 0, so these two fields are set on
            // every resolve that finds an object.
            verify = VerifyType.getValue(param.optInt("verify"));
            band = BandType.getValue(param.optInt("band"));
            signal = param.optInt("signal");
            ip = param.optString("ip");
            // The three status fields are assigned only when their keys exist. Otherwise each
            // keeps null, or the value from an earlier resolve on the same instance.
            if (param.has("simStatus")) {
                simStatus = SimStatusType.getValue(param.optInt("simStatus"));
            }
            if (param.has("standardStatus")) {
                standardStatus = StandardStatusType.getValue(param.optInt("standardStatus"));
            }
            if (param.has("modelStatus")) {
                modelStatus = ModelStatusType.getValue(param.optInt("modelStatus"));
            }
        }
    }
}
