/*
 * Saves a setting whose value is a JSON array: message 2000, main type "setting", optional
 * paramName and paramType, and the array under paramData.data. The array is held by reference and
 * serialised only when toJsonString runs, so changes made to it after setData show up in the
 * output.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：setting部分的保存
 */
public class SettingDataRequest extends BaseRequest {

    private String paramName;
    private String paramType;
    private JSONArray data;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2000);
            jsonObject.put("mainType", "setting");

            // Name and type are each left out when null or empty, independently of each other.
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }

            if (!TextUtils.isEmpty(paramType)) {
                jsonObject.put("paramType", paramType);
            }

            JSONObject paramData = new JSONObject();
            // A null array drops the data key and leaves paramData empty; an empty array is sent
            // as [].
            paramData.put("data", data);

            jsonObject.put("paramData", paramData);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

}
