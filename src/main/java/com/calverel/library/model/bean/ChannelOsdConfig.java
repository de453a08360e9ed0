/*
 * Carries one channel's on-screen text settings in both directions. resolve reads the inherited
 * channelNo, a name, an enable flag and a list of OsdText entries from a response's parameter
 * object. toJSONString writes the same keys back into a parameter object wrapped by
 * addParamObject. The flag travels as 1 or 0, and the text list as an array of index/str objects.
 */
package com.calverel.library.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.OsdText;
import com.calverel.library.util.AppLog;

public class ChannelOsdConfig extends ChannelBO {

    private String name;
    private boolean enabled;
    /**
     * Null until resolve sees an OSDName array; the getter hands out the field itself, so changes
     * a caller makes to that list show up in the next toJSONString.
     */
    private List<OsdText> osdNames;

    public String getName() {
        return name;
    }

    public List<OsdText> getOsdNames() {
        return osdNames;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject paramJSONObject = resolveParamObject(json);
        if (paramJSONObject != null) {
            channelNo = paramJSONObject.optInt("chanNo");
            name = paramJSONObject.optString("name");
            // Only exactly 1 counts as enabled: "enable" of 1 or "1" gives true, while 0, 2 or an
            // absent key gives false.
            enabled = paramJSONObject.optInt("enable") == 1;
            JSONArray osdNameJSONArray = paramJSONObject.optJSONArray("OSDName");
            if (osdNameJSONArray != null) {
                osdNames = new ArrayList<>(osdNameJSONArray.length());
                for (int i = 0; i < osdNameJSONArray.length(); i ++) {
                    // Elements that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    JSONObject osdNameJSONObject = osdNameJSONArray.optJSONObject(i);
                    if (osdNameJSONObject != null) {
                        OsdText osdText = new OsdText();
                        osdText.setIndex(osdNameJSONObject.optInt("index"));
                        osdText.setStr(osdNameJSONObject.optString("str"));
                        osdNames.add(osdText);
                    }
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject configJSONObject = new JSONObject();
        try {
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", channelNo);
            paramJSONObject.put("name", name);
            // Written as the string "1" or "0"; resolve reads it back with optInt, which turns
            // either form into the same number.
            paramJSONObject.put("enable", enabled ? "1" : "0");
            JSONArray osdNameJSONArray = new JSONArray();
            // A null or empty list still produces an empty OSDName array, so the key is present in
            // every successful output.
            if (osdNames != null && osdNames.size() > 0) {
                for (int i = 0; i < osdNames.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", osdNames.get(i).getIndex());
                    jsonObject.put("str", osdNames.get(i).getStr());
                    osdNameJSONArray.put(i, jsonObject);
                }
            }
            paramJSONObject.put("OSDName", osdNameJSONArray);
            addParamObject(configJSONObject, paramJSONObject);
            return configJSONObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
