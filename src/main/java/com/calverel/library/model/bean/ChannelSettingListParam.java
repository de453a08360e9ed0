/*
 * Reads a channel number and a list of DayScheduleModel entries, each filled by the model's own
 * resolve. There is no serializer, so the class only reads.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.DayScheduleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelSettingListParam extends BaseResponseBO {

    private int chanNo;
    /**
     * Null when the reply has no "listing" array. An empty array gives an empty list, so callers
     * can tell the two cases apart.
     */
    private List<DayScheduleModel> listing;

    public int getChanNo() {
        return chanNo;
    }

    public List<DayScheduleModel> getListing() {
        return listing;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            chanNo = param.optInt("chanNo");
            JSONArray jsonArray = param.optJSONArray("listing");
            if (jsonArray != null) {
                listing = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject value = jsonArray.optJSONObject(i);
                    // Non-object elements are skipped, so the list can be shorter than the JSON
                    // array: three elements, one of them a string, give two entries.
                    if (value != null) {
                        DayScheduleModel dayScheduleModel = new DayScheduleModel();
                        dayScheduleModel.resolve(value);
                        listing.add(dayScheduleModel);
                    }
                }
            }
        }
    }
}
