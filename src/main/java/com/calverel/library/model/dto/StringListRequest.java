/*
 * Builds message 2308, which copies a list of strings into a JSON array under "list".
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListRequest extends BaseRequest {

    private List<String> list;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 2308);

            JSONObject param = new JSONObject();

            // This local array shadows the field, which is why the field is read through
            // this.list.
            JSONArray list = new JSONArray();

            // list must be set before serialising, because a null list throws NullPointerException
            // from size(). An empty list sends an empty array.
            for (int i = 0; i < this.list.size(); i++) {
                list.put(i, this.list.get(i));
            }

            param.put("list", list);

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
