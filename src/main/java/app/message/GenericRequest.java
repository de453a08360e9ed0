/*
 * Builds a minimal request whose message id, main type and parameter name are all chosen by the
 * caller, with no paramData. It covers any message that needs only these header keys.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericRequest extends BaseRequest {

    private String mainType;
    private String paramName;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            // msgId is not set in this class; it is read from the field inherited from the base
            // request.
            jsonObject.put("msgId", msgId);
            // A null or empty mainType or paramName is left out of the message.
            if (!TextUtils.isEmpty(mainType)) {
                jsonObject.put("mainType", mainType);
            }
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
}
