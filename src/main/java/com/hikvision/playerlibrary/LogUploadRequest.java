/*
 * Builds the JSON request for the log stream: a token, a fixed message id, mainType stream and
 * paramName log. A paramData object holding the file name is added only when a non-empty name was
 * set. A JSONException yields an empty string.
 */
package com.hikvision.playerlibrary;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadRequest {

    /**
     * Stays 0 unless setToken() is called.
     */
    private int token;
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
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
            jsonObject.put("paramName", "log");
            if (!TextUtils.isEmpty(fileName)) {
                JSONObject videoParamData = new JSONObject();
                videoParamData.put("fileName", fileName);
                jsonObject.put("paramData", videoParamData);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
