package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.NetworkCapability.FrequencyType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises Wi-Fi settings into the message with msgId 305. The header holds the ssid and passwd
 * strings and, when set, a frequency code from FrequencyType, and it then goes to the inherited
 * fillEnvelope.
 */
public class WifiConfig extends BaseRequest {
    private String ssid;
    private String passwd;
    private FrequencyType frequency;

    public void setFrequency(FrequencyType frequency) {
        this.frequency = frequency;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 305);
            JSONObject header = new JSONObject();
            // With org.json, a null ssid or passwd removes its key, so unset values are left out
            // of the message rather than sent as null.
            header.put("ssid", ssid);
            header.put("passwd", passwd);
            // The frequency key is optional and is present only when it has been set, which avoids
            // calling getType on null.
            if (frequency != null) {
                header.put("frequency", frequency.getType());
            }
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Returned when a JSONException was logged; an empty string means no message was built.
        return "";
    }
}
