/*
 * Builds message 944 for one channel, carrying an optional area type and a list of areas, each
 * converted by AreaModel.toJSONArray. chanNo and type go into the param object that is handed to
 * fillEnvelope. The array of areas is placed under "area" on the outer json object, next to msgId.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.AreaType;
import com.calverel.library.model.AreaModel;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaListRequest extends ChannelRequest {
    private AreaType areaType;
    private List<AreaModel> areas;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 944);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);

            // A null areaType leaves out the "type" key instead of failing.
            if (areaType != null)
                param.put("type", areaType.getType());

            if (areas != null) {
                JSONArray infos = new JSONArray();
                for (int i = 0; i < areas.size(); i++) {
                    // Each list element must be non-null, because toJSONArray is called on it
                    // directly, and an empty list sends an empty array.
                    infos.put(i, areas.get(i).toJSONArray());
                }
                json.put("area", infos);
            }

            fillEnvelope(json, param);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setAreas(List<AreaModel> areas) {
        this.areas = areas;
    }

    public void setAreaType(AreaType areaType) {
        this.areaType = areaType;
    }
}
