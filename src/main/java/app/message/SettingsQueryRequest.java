/*
 * Builds the initial query for the setting section: message 200, main type "setting", and the
 * session token. It carries no parameter name or paramData; a JSON error logs and gives an empty
 * string.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：Setting部分初始数据查询
 */
public class SettingsQueryRequest extends BaseRequest {

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 200);
            jsonObject.put("mainType", "setting");
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

}
