/*
 * Builds the JSON text of an activation command: the session token, message 2200 under main type
 * "system" with parameter "active", and a paramData object. paramData always carries setState 1
 * and adds the Wi-Fi ssid and password given through the setters. On a JSON error the message is
 * logged and an empty string is returned.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateRequest extends BaseRequest {

    private String ssid;
    private String password;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2200);
            jsonObject.put("mainType", "system");
            jsonObject.put("paramName", "active");

            JSONObject jsonData = new JSONObject();
            jsonData.put("setState", 1);
            // A null or empty ssid or password is left out of paramData rather than sent as an
            // empty value, so the two are optional and independent.
            if(!TextUtils.isEmpty(ssid)) {
                jsonData.put("ssid", ssid);
            }
            if(!TextUtils.isEmpty(password)) {
                jsonData.put("password", password);
            }
            jsonObject.put("paramData", jsonData);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
