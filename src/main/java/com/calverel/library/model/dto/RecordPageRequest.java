/*
 * Builds message 2314 to request one page of records. It sends the inherited channel number, a
 * starting index and a page size.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordPageRequest extends ChannelRequest {
    private int index;
    private int pageSize;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 2314);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // index and pageSize are sent unchanged and default to 0 when their setters were not
            // called.
            param.put("index", index);
            param.put("pageSize", pageSize);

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

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
