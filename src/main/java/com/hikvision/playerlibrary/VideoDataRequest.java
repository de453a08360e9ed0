/*
 * Builds the JSON video data request that FileStreamDownloader writes under the new protocol: a
 * token, a fixed message id, mainType stream, paramName videoData, and a paramData object.
 * paramData is always present, though it is empty when there is no name and no seek.
 */
package com.hikvision.playerlibrary;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDataRequest {

    private int token;
    private String fileName;
    /**
     * -1 means no seek, and toJson() then omits the key; any other value, 0 included, is written.
     */
    private int seek = -1;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setSeek(int seek) {
        this.seek = seek;
    }
    public void setToken(int token) {
        this.token = token;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("msgId", 0x44C);
            jsonObject.put("mainType", "stream");
            jsonObject.put("paramName", "videoData");
            JSONObject videoParamData = new JSONObject();
            if (!TextUtils.isEmpty(fileName)) {
                videoParamData.put("fileName", fileName);
            }
            if (seek != -1) {
                videoParamData.put("seek", seek);
            }
            jsonObject.put("paramData", videoParamData);
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
