package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.PlatformType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises a platform account into the message with msgId 702. The header holds the enable flag,
 * the platform type code, the ip and port, the id, the userName, the password and the verifyCode.
 * Values are set through the setters and copied into the header in one pass.
 */
public class PlatformAccountConfig extends BaseRequest {
    private boolean enable;
    /**
     * Required before serialising. Unlike the optional protocol in PlatformServerConfig, a null
     * type throws NullPointerException at getType, and that exception is not caught.
     */
    private PlatformType type;
    private String ip;
    private int port;
    private String id;
    private String userName;
    private String password;
    private String verifyCode;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(PlatformType type) {
        this.type = type;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 702);
            JSONObject header = new JSONObject();
            // enable is sent as the number 1 or 0 rather than as a JSON boolean.
            header.put("enable", enable ? 1 : 0);
            header.put("type", type.getType());
            // With org.json, a null string removes the key, so unset ip, id, userName, password or
            // verifyCode values are left out instead of sent as null. port always appears and
            // defaults to 0.
            header.put("ip", ip);
            header.put("port", port);
            header.put("id", id);
            header.put("userName", userName);
            header.put("password", password);
            header.put("verifyCode", verifyCode);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Returned after a JSONException is logged; an empty result means no message was built.
        return "";
    }
}
