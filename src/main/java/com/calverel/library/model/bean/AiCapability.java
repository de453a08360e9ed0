/*
 * Holds an AI capability report. resolve reads nine string values from the parameter object that
 * resolveParamObject pulls out of a device response, and the getters return them unchanged.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

public class AiCapability extends BaseResponseBO {

    private String dsp;
    private String dba;
    private String bsd;
    private String mod;
    private String adas;
    private String face;
    private String whd;
    private String pdc;
    private String plate;

    public String getAdas() {
        return adas;
    }

    public String getBsd() {
        return bsd;
    }

    public String getDba() {
        return dba;
    }

    public String getDsp() {
        return dsp;
    }

    public String getFace() {
        return face;
    }

    public String getMod() {
        return mod;
    }

    public String getPdc() {
        return pdc;
    }

    public String getPlate() {
        return plate;
    }

    public String getWhd() {
        return whd;
    }

    @Override
    public void resolve(JSONObject json) {
        // When no parameter object comes back, every field keeps its earlier value, which is null
        // on a fresh instance.
        JSONObject paramJSONObject = resolveParamObject(json);
        if (paramJSONObject != null) {
            // optString yields an empty string for an absent key, so after a successful resolve no
            // getter here returns null.
            dsp = paramJSONObject.optString("DSP");
            dba = paramJSONObject.optString("DBA");
            bsd = paramJSONObject.optString("BSD");
            mod = paramJSONObject.optString("MOD");
            adas = paramJSONObject.optString("ADAS");
            face = paramJSONObject.optString("FACE");
            whd = paramJSONObject.optString("WHD");
            pdc = paramJSONObject.optString("PDC");
            plate = paramJSONObject.optString("PLATE");
        }
    }
}
