/*
 * Serialises a fixed setting query for the Wi-Fi parameter with message id 1200. It replaces the
 * inherited serialiser, so the parent's paramName is ignored, and the token comes from
 * DeviceClient at call time.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiRequest extends SettingParamRequest {

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1200);
            jsonObject.put("mainType", "setting");
            jsonObject.put("paramName", "Wi-Fi");
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        // Returned only after a logged JSONException.
        return "";
    }
}
