/*
 * Builds a setting message with message id 1200 whose paramName the caller chooses through
 * setParamName before toJsonString runs. No paramData is ever attached, and the session token is
 * fetched from DeviceClient during serialisation.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用设置参数请求
 */
public class ParamSettingRequest extends BaseRequest {

    private String paramName;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1200);
            jsonObject.put("mainType", "setting");
            // A null or empty name leaves the key out entirely instead of sending an empty value.
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        // Returned only when a put throws and the error has been logged.
        return "";
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
}
