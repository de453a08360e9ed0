/*
 * Builds the capability query, message 100 with main type "capability", which carries only the
 * session token. The same content is offered in two forms: toJsonString returns the text, and
 * toJsonObject returns the object itself, which the caller can still modify.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CapabilityRequest extends BaseRequest {

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 100);
            jsonObject.put("mainType", "capability");
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    /**
     * Repeats the three puts of toJsonString, so a change to one must be mirrored in the other. On
     * a JSON error it returns null rather than an empty string, so callers need a null check.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 100);
            jsonObject.put("mainType", "capability");
            return jsonObject;
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return null;
        }
    }

}
