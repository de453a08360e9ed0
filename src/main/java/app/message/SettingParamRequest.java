/*
 * Builds a setting message with message id 1200 and a caller-chosen paramName. Several fixed
 * requests in this package extend it but replace toJsonString, so setParamName only affects direct
 * instances of this class.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingParamRequest extends BaseRequest {

    private String paramName;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1200);
            jsonObject.put("mainType", "setting");
            // A null or empty name leaves paramName out of the JSON.
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        // An empty result marks a logged JSONException.
        return "";
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
}
