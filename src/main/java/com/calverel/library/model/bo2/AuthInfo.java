/*
 * Parses an authentication response into a numeric token, a version string and an AES key. The key
 * arrives encrypted as aesCode and is decrypted here with the DeviceClient secret key. Unlike its
 * siblings in this package, resolve reads the top-level object directly and does not go through
 * parameter data.
 */
package com.calverel.library.model.bo2;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.util.AppLog;

import org.json.JSONObject;

import v2.AesCrypto;

public class AuthInfo extends BaseResponseBO {

    private String aesKey;
    private int token;
    private String version;

    public String getAesKey() {
        return aesKey;
    }

    public int getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void resolve(JSONObject object) {
        token = object.optInt("token");
        version = object.optString("version");
        // aesKey ends in one of three states: null when aesCode is absent, an empty string when
        // decryption throws, and otherwise the decrypted key.
        if (object.has("aesCode")) {
            try {
                aesKey = AesCrypto.decrypt(object.optString("aesCode"), DeviceClient.getInstance().getSecretKey());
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
}
