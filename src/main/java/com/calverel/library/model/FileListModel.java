/*
 * Builds the outgoing JSON text for a file listing: a fixed msgId of 601, the type and param
 * strings, and a listing array with one entry per MediaFileModel2. It extends BaseFileModel, but
 * toJsonString writes none of the inherited fields.
 */
package com.calverel.library.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

/**
 * 文件列表模型
 */
public class FileListModel extends BaseFileModel {

    /**
     * 返回的类型
     */
    private String type;
    /**
     * 自定义
     */
    private String param;
    /**
     * 文件数组列
     */
    private List<MediaFileModel2> files;

    public List<MediaFileModel2> getFiles() {
        return files;
    }

    public String getParam() {
        return param;
    }

    public String getType() {
        return type;
    }

    public void setFiles(List<MediaFileModel2> files) {
        this.files = files;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns an empty string rather than null when building fails, after logging the message
     * through AppLog.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {

            json.put("msgId", 601);
            json.put("type", getType());
            // If type or param is null, put removes that key, so the text can lack it.
            json.put("param", getParam());
            // A null list omits listing entirely, while an empty list writes an empty array.
            if (files != null) {
                JSONArray listingArray = new JSONArray();
                for (int i = 0; i < files.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put("name", files.get(i).getName());
                    item.put("thumbnail", files.get(i).getThumbnail());
                    item.put("gps", files.get(i).getGps());
                    item.put("startTime", files.get(i).getStartTime());
                    item.put("duration", files.get(i).getDuration());
                    item.put("fileSize", files.get(i).getFileSize());
                    // locked is written as the string "1" or "0", not as a number, unlike the
                    // integer flags in the other models.
                    item.put("locked", files.get(i).isLocked() ? "1" : "0");
                    item.put("category", files.get(i).getCategory());
                    // The channel comes from MediaFileModel2's own field through its overriding
                    // getter.
                    item.put("channel", files.get(i).getChannel());
                    listingArray.put(i, item);
                }
                json.put("listing", listingArray);
            }
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return json.toString();
    }
}
