package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.PlatformProtocolType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises a platform server entry into the message with msgId 704. The header holds enable as 1
 * or 0, the ip, port, id and serial, a platformOrder integer, and an optional protocol code. Root
 * and header then go to the inherited fillEnvelope.
 */
public class PlatformServerConfig extends BaseRequest {
    private boolean enable;
    private String ip;
    private int port;
    private String id;
    private String serial;
    private int platformOrder;
    private PlatformProtocolType protocol;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPlatformOrder(int platformOrder) {
        this.platformOrder = platformOrder;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(PlatformProtocolType protocol) {
        this.protocol = protocol;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 704);
            JSONObject header = new JSONObject();
            // enable becomes 1 or 0, so a default instance sends "enable":0.
            header.put("enable", enable ? 1 : 0);
            // With org.json, a null ip, id or serial removes the key instead of writing null. port
            // and platformOrder are always written and default to 0.
            header.put("ip", ip);
            header.put("port", port);
            header.put("id", id);
            header.put("serial", serial);
            header.put("platformOrder", platformOrder);
            // The protocol is optional: when it is null the key is simply absent, which avoids a
            // NullPointerException from getType.
            if (protocol != null) {
                header.put("protocol", protocol.getType());
            }
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // The fallback after a logged JSONException; callers get an empty string.
        return "";
    }
}
