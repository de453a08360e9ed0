/*
 * Saves the device clock: message 2100, main type "timing", parameter "time", with optional UTC
 * time and time zone strings in paramData. It shares its message id and main type with the
 * daylight saving save and differs only in parameter name and payload.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSettingRequest extends BaseRequest {

    private String timeZone;
    private String utcTime;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2100);
            jsonObject.put("mainType", "timing");
            jsonObject.put("paramName", "time");

            JSONObject jsonData = new JSONObject();
            // Each value is sent only when non-empty, so either one can go out without the other.
            // The strings are passed through unparsed.
            if(!TextUtils.isEmpty(utcTime)) {
                jsonData.put("utcTime", utcTime);
            }
            if (!TextUtils.isEmpty(timeZone)) {
                jsonData.put("timeZone", timeZone);
            }
            // With neither value set, paramData is an empty object.
            jsonObject.put("paramData", jsonData);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }
}
