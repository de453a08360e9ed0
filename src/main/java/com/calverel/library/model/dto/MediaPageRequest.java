/*
 * Builds message 922 to request one page of media for a channel. It sends the channel number, a
 * starting index and a page size as integers, and each defaults to 0. chanNo is declared here with
 * its own setter.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPageRequest extends BaseRequest {

    private int chanNo;
    private int index;
    private int pageSize;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 922);

            JSONObject param = new JSONObject();

            // All three values are sent exactly as set, with no range check, so a pageSize of 0
            // reaches the device as 0.
            param.put("chanNo", chanNo);
            param.put("index", index);
            param.put("pageSize", pageSize);

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setChanNo(int chanNo) {
        this.chanNo = chanNo;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
