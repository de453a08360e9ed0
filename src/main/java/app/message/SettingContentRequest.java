/*
 * Saves a setting whose value is a single piece of text: message 2000, main type "setting", an
 * optional parameter name and type, and paramData.content. It is the plain-text counterpart of the
 * setting saves that carry a JSON object or a JSON array.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingContentRequest extends BaseRequest {

    private String paramName;
    private String paramType;
    private String content;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2000);
            jsonObject.put("mainType", "setting");
            // Name and type are each omitted when null or empty, and nothing checks that a name
            // was given.
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }
            if (!TextUtils.isEmpty(paramType)) {
                jsonObject.put("paramType", paramType);
            }

            JSONObject paramDataJson = new JSONObject();
            // content is put even when unset. A null value removes the key, leaving paramData as
            // an empty object, while an empty string is sent as it is.
            paramDataJson.put("content", content);
            jsonObject.put("paramData", paramDataJson);
            return jsonObject.toString();
        } catch (JSONException ex) {
            AppLog.e(DeviceClient.TAG, ex.getMessage());
            return "";
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }
}
