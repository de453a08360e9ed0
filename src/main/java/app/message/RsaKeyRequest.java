/*
 * Builds key-exchange message 257, which carries the client's RSA key taken from the device client
 * and has no main type or parameter name.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RsaKeyRequest extends BaseRequest {

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The token is the number 0, not the session id that every other request here reads
            // from the device client.
            jsonObject.put("token", 0);
            jsonObject.put("msgId", 257);
            jsonObject.put("rsaKey", DeviceClient.getInstance().getRsaKey());
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

}
