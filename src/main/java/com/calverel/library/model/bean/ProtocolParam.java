/*
 * Reads handshake values (protocol, token, version and an encrypted key) straight from the
 * top-level reply, not through resolveParamObject. The key is decrypted with AesCrypto and the
 * secret key held by the DeviceClient singleton. toJSONString writes token, version and the
 * decrypted key back through addParamObject.
 */
package com.calverel.library.model.bean;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;
import v2.AesCrypto;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolParam extends BaseResponseBO {

    private int token;
    private String version;
    /**
     * Has three states: null when the reply had no "aesCode", "" when decryption threw, and the
     * decrypted value otherwise.
     */
    private String aesKey;
    private String protocol;

    public String getAesKey() {
        return aesKey;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void resolve(JSONObject json) {
        // optString gives "" for a missing key, and TextUtils.isEmpty treats that as no protocol.
        protocol = json.optString("protocol");
        // the token is read from "token" when a protocol is given, otherwise from "param"
        if (!TextUtils.isEmpty(protocol)) {
            token = json.optInt("token");
        } else {
            token = json.optInt("param");
        }
        version = json.optString("version");
        if (json.has("aesCode")) {
            try {
                // Decrypts with the private key of the RSA key sent with the session start.
                aesKey = AesCrypto.decrypt(json.optString("aesCode"), DeviceClient.getInstance().getSecretKey());
            } catch (Exception e) {
                aesKey = "";
                AppLog.e(DeviceClient.TAG, e.getMessage());
            }
            AppLog.i(DeviceClient.TAG, "aes key received");
        } else {
            aesKey = null;
            AppLog.i(DeviceClient.TAG, "no aes key");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            // The token is written under "param", the key resolve reads it from when no protocol
            // is present.
            object.put("param", token);
            object.put("version", version);
            // When aesKey is null, JSONObject.put removes the key, so "aesCode" is left out of the
            // output.
            object.put("aesCode", aesKey);
            addParamObject(json, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return json.toString();
    }
}
