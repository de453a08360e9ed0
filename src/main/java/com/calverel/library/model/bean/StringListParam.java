/*
 * Reads a "list" array into Java strings, and writes the list back as an array under the same
 * name.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListParam extends BaseResponseBO {

    /**
     * Null when the reply has no "list" array.
     */
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            JSONArray jsonArray = param.optJSONArray("list");
            if (jsonArray == null) {
                return;
            }
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every element is kept and converted with optString, so a number 5 becomes "5"
                // and the list indexes match the array's.
                list.add(jsonArray.optString(i));
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            // A null or empty list writes an empty array, so "list" is always present in the
            // output.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    array.put(i, list.get(i));
                }
            }
            object.put("list", array);
            addParamObject(json, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return json.toString();
    }
}
