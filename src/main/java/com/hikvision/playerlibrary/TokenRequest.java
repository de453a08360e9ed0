/*
 * Serializes a token and a fixed message id as JSON. The token is 0 unless set, as in
 * FileStreamDownloader's end-of-transfer writes, and a JSONException yields an empty string.
 */
package com.hikvision.playerlibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest {

    private int token;

    public void setToken(int token) {
        this.token = token;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("msgId", 0x102);
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
