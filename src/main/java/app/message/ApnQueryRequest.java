/*
 * Builds the APN query from the token, message 1200, main type "setting" and parameter "APN", with
 * no paramData. It replaces the parent's output entirely, and on a JSON error it logs and returns
 * an empty string.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：apn请求
 */
public class ApnQueryRequest extends SettingParamRequest {
    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1200);
            jsonObject.put("mainType", "setting");
            jsonObject.put("paramName", "APN");
            return jsonObject.toString();

        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";

        }
    }
}
