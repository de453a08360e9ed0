/*
 * Builds the device information query: message 1400, main type "system", parameter fixed to
 * "deviceInfo". It overrides the system-parameter builder, so a name given through setParamName
 * does not change the output. A JSON error logs and returns an empty string.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoRequest extends SystemParamRequest {

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1400);
            jsonObject.put("mainType", "system");
            jsonObject.put("paramName", "deviceInfo");
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }
}
