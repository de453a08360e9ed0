/*
 * Builds the satellite information query: message 1400, main type "system", parameter fixed to
 * "satelliteInfo", with no paramData. It shares its message id and main type with the other system
 * queries and differs only in parameter name. A JSON error returns an empty string.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SatelliteInfoRequest extends SystemParamRequest {

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1400);
            jsonObject.put("mainType", "system");
            jsonObject.put("paramName", "satelliteInfo");
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }
}
