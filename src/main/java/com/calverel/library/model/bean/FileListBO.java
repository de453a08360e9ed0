/*
 * Represents one page of a file list: resolve reads the total file count, the index and a listing
 * array of FaceInfoModel entries from the param object, and toJSONString writes the same three
 * keys back with the result code. Each entry is parsed by FaceInfoModel.resolve and written by its
 * toJSONObject.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.FaceInfoModel;
import com.calverel.library.util.AppLog;
import com.calverel.library.DeviceClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前文件列表
 */
public class FileListBO extends BaseResponseBO {
    /** 文件总数 */
    private int totalFileNum;
    /** 索引 */
    private int index;
    /**
     * Null until a listing array is resolved; it then holds only the array elements that were JSON
     * objects.
     */
    private List<FaceInfoModel> listing;
    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);

        if (null != param) {
            totalFileNum = param.optInt("totalFileNum");
            // Both counts default to 0 when missing.
            index = param.optInt("index");

            JSONArray listingArray = param.optJSONArray("listing");
            // Without a listing array the counts are still updated but listing is left as it was.
            if (null == listingArray) {
                return;
            }

            listing = new ArrayList<>();
            for (int i = 0; i < listingArray.length(); i++) {

                JSONObject faceInfoObject = listingArray.optJSONObject(i);
                if (null != faceInfoObject) {
                    FaceInfoModel faceInfo = new FaceInfoModel();
                    faceInfo.resolve(faceInfoObject);
                    listing.add(faceInfo);
                }
            }
        }
    }

    public List<FaceInfoModel> getListing() {
        return listing;
    }

    public int getIndex() {
        return index;
    }

    public int getTotalFileNum() {
        return totalFileNum;
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            object.put("totalFileNum", totalFileNum);
            object.put("index", index);

            JSONArray listingArray = new JSONArray();
            // A null or empty list still writes an empty listing array, so the key is always
            // present.
            if (null != listing && listing.size() > 0) {
                for (int i = 0; i < listing.size(); i++) {
                    listingArray.put(i, listing.get(i).toJSONObject());
                }
            }
            object.put("listing", listingArray);

            addParamObject(json, object);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }
}
