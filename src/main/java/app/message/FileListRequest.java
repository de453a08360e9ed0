/*
 * Builds a setting message (id 1200) whose paramName and optional query window the caller supplies
 * before toJsonString runs. setFileQuery fills paramData with a fixed time range and paging
 * values. toJsonString adds the name and the data only when they are set, so an unconfigured
 * instance sends just token, msgId and mainType.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FileListRequest extends BaseRequest {

    private JSONObject paramData;
    private String paramName;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1200);
            jsonObject.put("mainType", "setting");
            // TextUtils.isEmpty treats both null and an empty name as unset, so neither produces a
            // paramName key.
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }
            if(paramData != null) {
                jsonObject.put("paramData", paramData);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    /**
     * Replaces any earlier query. For example, num 20 and startIndex 40 give paramData with num
     * 20, startIndex 40, reverse 1 and the fixed start and end times.
     */
    public void setFileQuery(int num, int startIndex) {
        paramData = new JSONObject();
        try {
            paramData.put("startTime", "1970-01-01 00:00:00");
            paramData.put("endTime", "2037-12-30 00:00:00");
            paramData.put("num", num);
            paramData.put("startIndex", startIndex);
            paramData.put("reverse", 1);
        } catch (JSONException e) {

        }
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
}
