/*
 * Serialises a setting query for configureTable with message id 1200. It extends BaseRequest
 * directly and carries no paramData, so every call yields the same keys and only the token varies.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureTableRequest extends BaseRequest {

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1200);
            jsonObject.put("mainType", "setting");
            jsonObject.put("paramName", "configureTable");
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        // An empty string signals a JSONException that was logged above.
        return "";
    }
}
