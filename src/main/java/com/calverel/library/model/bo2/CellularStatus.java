/*
 * Copies four cellular fields (signal, standard, SIM status and status) as strings from the
 * parameter data; the SIM field comes from the upper-case key SIMStatus.
 */
package com.calverel.library.model.bo2;

import org.json.JSONObject;

public class CellularStatus extends ParamBaseBO{

    private String signal;
    private String standard;
    private String simStatus;
    private String status;

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);

        // Without parameter data all four fields stay null; once data exists, optString turns a
        // missing key into an empty string.
        if (mParamData == null) {
            return;
        }

        signal = mParamData.optString("signal");
        standard = mParamData.optString("standard");
        simStatus = mParamData.optString("SIMStatus");
        status = mParamData.optString("status");
    }

    public String getSignal() {
        return signal;
    }

    public String getSimStatus() {
        return simStatus;
    }

    public String getStandard() {
        return standard;
    }

    public String getStatus() {
        return status;
    }
}
