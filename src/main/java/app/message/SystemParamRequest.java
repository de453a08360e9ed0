/*
 * Builds a generic system query: message 1400, main type "system", an optional parameter name, and
 * no paramData. The device info, satellite info and storage medium requests extend this class and
 * replace toJsonString entirely, keeping the same message id and main type.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemParamRequest extends BaseRequest {

    private String paramName;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1400);
            jsonObject.put("mainType", "system");
            // A null or empty name leaves the key out, so the query holds only token, msgId and
            // mainType.
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
}
