/*
 * Saves a setting whose value is a JSON object: message 2000, main type "setting", optional
 * paramName and paramType, and the object under paramData.content. The caller passes the value as
 * text to setContentJson, which parses it once. toJsonString then nests the parsed object instead
 * of a quoted string.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingJsonRequest extends BaseRequest {

    private String paramName;
    private String paramType;
    private JSONObject content;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2000);
            jsonObject.put("mainType", "setting");
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }
            if (!TextUtils.isEmpty(paramType)) {
                jsonObject.put("paramType", paramType);
            }

            JSONObject paramDataJson = new JSONObject();
            // Nested as an object, so the output holds real JSON rather than a string. If no valid
            // text was ever set, content is null and the key is dropped.
            paramDataJson.put("content", content);//json
            jsonObject.put("paramData", paramDataJson);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    /**
     * When the text is not a valid JSON object the error is only printed. content keeps whatever
     * value it held before, so a failed call does not clear an earlier value.
     */
    public void setContentJson(String content) {
        try {
            this.content = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }
}
