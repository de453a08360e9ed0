/*
 * Builds message 926, whose only parameter is an integer index that stays 0 until setIndex is
 * called.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexRequest2 extends BaseRequest {

    /**
     * The field is protected rather than private, so subclasses can read it or assign it directly
     * before toJsonString runs.
     */
    protected int index;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 926);

            JSONObject param = new JSONObject();

            param.put("index", index);

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
