/*
 * Serialises a fixed system query for the cellular parameter, with message id 1400 and main type
 * system. The session token is read from DeviceClient each time the method runs.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CellularRequest extends SystemParamRequest {
    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1400);
            jsonObject.put("mainType", "system");
            jsonObject.put("paramName", "cellular");
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        // Returned only when building the object fails and the error has been logged.
        return "";
    }
}
