/*
 * Saves Wi-Fi settings: message 2000, main type "setting", parameter "Wi-Fi", with ssid, password
 * and band in paramData. Each of the three is optional and dropped when null or empty, so only the
 * keys that were given are sent. paramData itself is always present, and it is empty when nothing
 * was set. A JSON error is logged and an empty string is returned.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiSettingRequest extends BaseRequest {

    private String ssid;
    private String password;
    private String band;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2000);
            jsonObject.put("mainType", "setting");
            jsonObject.put("paramName", "Wi-Fi");

            JSONObject jsonData = new JSONObject();
            if (!TextUtils.isEmpty(ssid)) {
                jsonData.put("ssid", ssid);
            }
            // An empty password is left out rather than sent as "", so this request cannot send an
            // empty password.
            if (!TextUtils.isEmpty(password)) {
                jsonData.put("password", password);
            }
            if(!TextUtils.isEmpty(band)) {
                jsonData.put("band", band);
            }
            jsonObject.put("paramData", jsonData);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
