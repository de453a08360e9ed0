/*
 * Converts a channel status listing to ExtendedFileModel objects and back. Four integers per
 * channel are carried in the model's channel, width, height and duration fields. resolve and
 * toJSONString use the same mapping, so a resolved list serializes to the same keys and values,
 * apart from non-object elements, which are dropped on reading.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ExtendedFileModel;
import com.calverel.library.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelStatusListParam extends BaseResponseBO {

    /**
     * Null until resolve finds a "listing" array, and still null when that key is missing.
     */
    private List<ExtendedFileModel> listing;

    public List<ExtendedFileModel> getListing() {
        return listing;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            JSONArray jsonArray = param.optJSONArray("listing");
            if (jsonArray == null) {
                return;
            }
            listing = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    ExtendedFileModel extendedFileModel = new ExtendedFileModel();
                    // The mapping is chanNo to channel, connStat to width, recordStatus to height
                    // and subRecStatus to duration. For
                    // {"chanNo":2,"connStat":1,"recordStatus":0,"subRecStatus":1} the model gets
                    // channel 2, width 1, height 0 and duration 1. Any change here must be
                    // mirrored in toJSONString.
                    extendedFileModel.setChannel(jsonObject.optInt("chanNo"));
                    extendedFileModel.setWidth(jsonObject.optInt("connStat"));
                    extendedFileModel.setHeight(jsonObject.optInt("recordStatus"));
                    extendedFileModel.setDuration(jsonObject.optInt("subRecStatus"));
                    listing.add(extendedFileModel);
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            // A null or empty list still writes "listing" as an empty array, so the key is always
            // present in the output.
            if (listing != null && listing.size() > 0) {
                for (int i = 0; i < listing.size(); i++) {
                    JSONObject statusObject = new JSONObject();
                    statusObject.put("chanNo", listing.get(i).getChannel());
                    statusObject.put("connStat", listing.get(i).getWidth());
                    statusObject.put("recordStatus", listing.get(i).getHeight());
                    statusObject.put("subRecStatus", listing.get(i).getDuration());
                    // Put by index i, which matches the list position because every element is
                    // written in order.
                    array.put(i, statusObject);
                }
            }
            object.put("listing", array);
            addParamObject(json, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return json.toString();
    }
}
