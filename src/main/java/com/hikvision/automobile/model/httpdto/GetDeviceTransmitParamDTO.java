/*
 * Posts a device parameter query as an org.json body holding sessionId, deviceCode and a
 * caller-supplied param object to a fixed platform path, with optional timeouts.
 */
package com.hikvision.automobile.model.httpdto;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class GetDeviceTransmitParamDTO extends BaseHttpJsonDTO {
    private String mDeviceCode;
    private JSONObject mParam;
    private int timeout;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    public void setParam(JSONObject param) {
        mParam = param;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/others/getDeviceTransmitParam");

        // Only a positive timeout is applied, to both connect and read; zero, the default, leaves
        // RequestParams' own timeouts.
        if (timeout > 0) {
            params.setConnectTimeout(timeout);
            params.setReadTimeout(timeout);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionId", mSessionId);
            jsonObject.put("deviceCode", mDeviceCode);
            jsonObject.put("param", mParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The argument is an org.json object, so this resolves to the org.json overload of
        // showInfo.
        showInfo(params, jsonObject);

        return params;
    }
}
