/*
 * Builds the recording list query: message 1000, main type "video", parameter "timeDateList". The
 * optional filters (channel, type, start and end time, count and start index) go into paramData
 * only when set, while the reverse flag is always sent. The times are passed through as strings
 * without parsing, so their format is whatever the caller supplies.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：录像列表查询
 */
public class TimeDateListRequest extends BaseRequest {

    /**
     * Channel, num and startIndex use -1 as the unset marker, so 0 is a real value and is sent.
     */
    private int channel = -1;
    private String type;
    private String startTime;
    private String endTime;
    private int num = -1;
    private int startIndex = -1;
    private boolean reverse;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1000);
            jsonObject.put("mainType", "video");
            jsonObject.put("paramName", "timeDateList");

            JSONObject jsonData = new JSONObject();
            if (channel != -1) {
                jsonData.put("channel", channel);
            }
            if (!TextUtils.isEmpty(type)) {
                jsonData.put("type", type);
            }
            // Start and end time are checked separately; giving only one sends just that key.
            if (!TextUtils.isEmpty(startTime)) {
                jsonData.put("startTime", startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                jsonData.put("endTime", endTime);
            }

            // num and startIndex are independent. With num 20 and startIndex unset, only num 20 is
            // sent.
            if (num != -1) {
                jsonData.put("num", num);
            }
            if (startIndex != -1) {
                jsonData.put("startIndex", startIndex);
            }

            // reverse is a primitive, so it is always present: 1 when set to true, otherwise 0.
            jsonData.put("reverse", reverse ? 1 : 0);

            // paramData is always attached; with nothing else set it still holds reverse 0.
            jsonObject.put("paramData", jsonData);

            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
