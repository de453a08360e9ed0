/*
 * Converts a per-channel file count list between the reply's "fileNum" array and a list of
 * SimpleFileModel objects. Each array element carries a "chanNo" and a "num"; resolve stores them
 * as the model's channel and sequence, and toJSONString reads the same two getters back into the
 * same keys, so the mapping is symmetric.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.SimpleFileModel;
import com.calverel.library.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各通道文件数量
 */
public class ChannelFileNumParam extends BaseResponseBO {
    private List<SimpleFileModel> channelFiles;

    public List<SimpleFileModel> getChannelFiles() {
        return channelFiles;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            JSONArray fileNumJsonArray = paramJson.optJSONArray("fileNum");
            // A missing or non-array "fileNum" ends parsing and leaves channelFiles as it was,
            // null on a fresh instance.
            if (fileNumJsonArray == null) {
                return;
            } else {
                channelFiles = new ArrayList<>();
                for (int i = 0; i < fileNumJsonArray.length(); i++) {
                    JSONObject fileNumJson = fileNumJsonArray.optJSONObject(i);
                    // Elements that are not objects are dropped, so the list can be shorter than
                    // the array; for example, an array of three holding one string yields two
                    // models.
                    if (fileNumJson != null) {
                        SimpleFileModel simpleFileModel = new SimpleFileModel();
                        simpleFileModel.setChannel(fileNumJson.optInt("chanNo"));
                        simpleFileModel.setSequence(fileNumJson.optInt("num"));
                        channelFiles.add(simpleFileModel);
                    }
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            JSONArray fileNumJsonArray = new JSONArray();
            // A null or empty list still writes "fileNum" as an empty array rather than omitting
            // the key.
            if (channelFiles != null && channelFiles.size() > 0) {
                for (int i = 0; i < channelFiles.size(); i++) {
                    JSONObject fileNumJson = new JSONObject();
                    fileNumJson.put("chanNo", channelFiles.get(i).getChannel());
                    fileNumJson.put("num", channelFiles.get(i).getSequence());
                    fileNumJsonArray.put(i, fileNumJson);
                }
            }
            paramJson.put("fileNum", fileNumJsonArray);
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
