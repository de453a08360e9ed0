/*
 * Connection settings for one platform entry: an enable switch, address and port, identifiers,
 * login status, order and protocol. resolve fills the fields from the response's parameter object,
 * and toJSONString writes them back. The two enum fields are converted through their getType codes
 * and left out when null.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.PlatformProtocolType;
import com.calverel.library.enums.StatusType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformConfig extends BaseResponseBO {

    private boolean enabled;

    private String ip;

    private int port;

    private String id;

    private StatusType status;

    private String serial;

    private int platformOrder;

    private PlatformProtocolType protocol;

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public int getPlatformOrder() {
        return platformOrder;
    }

    public int getPort() {
        return port;
    }

    public PlatformProtocolType getProtocol() {
        return protocol;
    }

    public String getSerial() {
        return serial;
    }

    public StatusType getStatus() {
        return status;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject obj = this.resolveParamObject(jsonObject);
        if (obj != null) {
            // The JSON key is "enable" while the field is enabled; only 1 makes it true.
            this.enabled = obj.optInt("enable") == 1;
            this.ip = obj.optString("ip");
            this.port = obj.optInt("port");
            this.id = obj.optString("id");
            // Always assigned: a missing "status" passes 0 to StatusType.getValue.
            this.status = StatusType.getValue(obj.optInt("status"));
            this.serial = obj.optString("serial");
            // The -1 fallback marks an absent platformOrder, keeping it distinct from an order of
            // 0.
            this.platformOrder = obj.optInt("platformOrder", -1);
            // The protocol is overwritten only when the key is present. If an instance is resolved
            // again and the later response omits the key, the earlier protocol stays.
            if (obj.has("protocol")) {
                this.protocol = PlatformProtocolType.getValue(obj.optInt("protocol"));
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            // enable is written as the string "1" or "0", while port and platformOrder go out as
            // numbers.
            obj.put("enable", this.enabled ? "1" : "0");
            obj.put("ip", this.ip);
            obj.put("port", this.port);
            obj.put("id", this.id);

            // A null status is left out rather than written, so the key appears only once resolve
            // has produced a value.
            if (this.status != null) {
                obj.put("status", this.status.getType());
            }
            obj.put("serial", this.serial);
            // Written as -1 when resolve found no "platformOrder", and as 0 on an instance that
            // was never resolved.
            obj.put("platformOrder", this.platformOrder);
            if (this.protocol != null) {
                obj.put("protocol", this.protocol.getType());
            }
            this.addParamObject(jsonObject, obj);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
