/*
 * Converts a list of recorded video time ranges between device JSON and VideoTimeRangeModel
 * objects. resolve builds each element through VideoTimeRangeModel.resolve, and toJSONString
 * writes each one back through toJSONObject under the listing key.
 */
package com.calverel.library.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.VideoTimeRangeModel;
import com.calverel.library.util.AppLog;

public class ListingParam extends BaseResponseBO {

    private List<VideoTimeRangeModel> listing;

    public List<VideoTimeRangeModel> getListing() {
        return listing;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject paramJSONObject = resolveParamObject(json);
        if (paramJSONObject != null) {
            JSONArray listingJSONArray = paramJSONObject.optJSONArray("listing");
            // With no listing array the method returns early and leaves any earlier list
            // untouched, which is null on a fresh instance.
            if (listingJSONArray == null) {
                return;
            }
            listing = new ArrayList<>();
            for (int i = 0; i < listingJSONArray.length(); i ++) {
                JSONObject listingJSONObject = listingJSONArray.optJSONObject(i);
                // Non-object elements are skipped, and the value added is whatever resolve returns
                // for the new model.
                if (listingJSONObject != null) {
                    VideoTimeRangeModel timeRangeModel = new VideoTimeRangeModel();
                    listing.add(timeRangeModel.resolve(listingJSONObject));
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJSONObject = new JSONObject();
            JSONArray listingJSONArray = new JSONArray();
            // A null or empty list still yields an empty listing array rather than leaving the key
            // out.
            if (listing != null && listing.size() > 0) {
                for (int i = 0; i < listing.size(); i ++) {
                    listingJSONArray.put(i, listing.get(i).toJSONObject());
                }
            }
            paramJSONObject.put("listing", listingJSONArray);
            addParamObject(jsonObject, paramJSONObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
