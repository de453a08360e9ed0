/*
 * Login settings for a supervising platform: an enable switch, platform type, server address,
 * identifier, login status and credentials. resolve reads them all from the response's parameter
 * object. toJSONString emits the same keys, converting type and status to their getType codes and
 * leaving either out when null. Credentials are read and written as plain strings.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.PlatformType;
import com.calverel.library.enums.StatusType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLoginConfig extends BaseResponseBO {

    /**
     * 监管平台池启用开关
     * 0 未启用; 1启用
     */
    private boolean enabled;
    /**
     * 监管平台类型
     */
    private PlatformType type;
    /**
     * 平台服务器IP
     */
    private String ip;
    /**
     * 平台服务器端口
     */
    private int port;
    /**
     * 平台英文标识
     */
    private String id;
    /**
     * 平台登录状态
     */
    private StatusType status;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 密码
     */
    private String password;
    /**
     * verifyCode 认证码
     */
    private String verifyCode;

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getPassword() {
        return password;
    }

    public PlatformType getType() {
        return type;
    }

    public int getPort() {
        return port;
    }

    public StatusType getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject obj = this.resolveParamObject(jsonObject);
        if (obj != null) {
            // Only 1 turns the switch on; any other value or a missing key gives false.
            this.enabled = obj.optInt("enable") == 1;
            // type and status are always assigned, with 0 passed to getValue when the key is
            // missing. This differs from PlatformConfig's protocol, which is kept when its key is
            // absent.
            this.type = PlatformType.getValue(obj.optInt("type"));
            this.ip = obj.optString("ip");
            this.port = obj.optInt("port");
            this.id = obj.optString("id");
            this.status = StatusType.getValue(obj.optInt("status"));
            this.userName = obj.optString("userName");
            // The credential fields come from optString, so an absent key gives an empty string
            // rather than null.
            this.password = obj.optString("password");
            this.verifyCode = obj.optString("verifyCode");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            // Written as the string "1" or "0". resolve accepts it back because optInt parses
            // numeric strings.
            obj.put("enable", this.enabled ? "1" : "0");
            if (this.type != null) {
                obj.put("type", this.type.getType());
            }
            obj.put("ip", this.ip);
            obj.put("port", this.port);
            obj.put("id", this.id);
            if (this.status != null) {
                obj.put("status", this.status.getType());
            }
            obj.put("userName", this.userName);
            // A null userName, password or verifyCode removes that key instead of writing a JSON
            // null, because org.json's put drops null values.
            obj.put("password", this.password);
            obj.put("verifyCode", this.verifyCode);
            this.addParamObject(jsonObject, obj);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Returned only after a JSONException has been logged, so callers cannot tell a failed
        // build apart from the message text.
        return "";
    }
}
