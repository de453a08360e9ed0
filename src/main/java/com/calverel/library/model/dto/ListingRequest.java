/*
 * Builds message 2201 for a channel, carrying an optional list of DayScheduleModel entries under
 * "listing", each converted by toJSONObject. chanNo is a field declared in this class and set
 * through its own setter.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.DayScheduleModel;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingRequest extends BaseRequest {
    private int chanNo;
    private List<DayScheduleModel> listing;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 2201);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);

            // A null list leaves out the "listing" key entirely, while an empty list sends an
            // empty array.
            if (listing != null) {
                JSONArray infos = new JSONArray();

                for (int i = 0; i < listing.size(); i++) {
                    DayScheduleModel info = listing.get(i);
                    // Null entries are skipped but later entries keep their index, so JSONArray
                    // pads the gap. For example, [a, null, b] becomes [a, null, b], while a
                    // trailing null in [a, b, null] leaves just [a, b].
                    if (info != null)
                        infos.put(i, info.toJSONObject());
                }

                param.put("listing", infos);
            }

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

    public void setListing(List<DayScheduleModel> listing) {
        this.listing = listing;
    }
}
