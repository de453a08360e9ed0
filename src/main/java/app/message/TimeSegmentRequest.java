/*
 * Builds the recording segment query: message 1000, main type "video", parameter "timeSegment". It
 * carries the same filters as the list query plus a file name, a splice flag and a mode. Only
 * non-empty strings and numbers other than -1 are included, and the two flags are always sent as 0
 * or 1.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：按文件或时间点查询录像段
 */
public class TimeSegmentRequest extends BaseRequest {

    /**
     * -1 marks channel as unset, so channel 0 is still sent.
     */
    private int channel = -1;
    private String type;
    private String startTime;
    private String endTime;
    /**
     * Sent only when non-empty and alongside any time range; nothing here makes file and time
     * values exclude each other.
     */
    private String fileName;

    /**
     * num and startIndex share the -1 unset marker, and any other value, even a negative one, is
     * sent.
     */
    private int num = -1;
    private int startIndex = -1;
    private boolean splice;
    private boolean reverse;
    private String mode;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1000);
            jsonObject.put("mainType", "video");
            jsonObject.put("paramName", "timeSegment");

            JSONObject jsonData = new JSONObject();
            if (channel != -1) {
                jsonData.put("channel", channel);
            }
            if (!TextUtils.isEmpty(type)) {
                jsonData.put("type", type);
            }
            if (!TextUtils.isEmpty(startTime)) {
                jsonData.put("startTime", startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                jsonData.put("endTime", endTime);
            }
            if (!TextUtils.isEmpty(fileName)) {
                jsonData.put("fileName", fileName);
            }
            if (num != -1) {
                jsonData.put("num", num);
            }
            if (startIndex != -1) {
                jsonData.put("startIndex", startIndex);
            }
            // Both flags are primitives and so are always present. For example, splice true with
            // reverse unset gives splice 1 and reverse 0.
            jsonData.put("splice", splice ? 1 : 0);
            jsonData.put("reverse", reverse ? 1 : 0);
            // mode is optional and left out when null or empty.
            if (!TextUtils.isEmpty(mode)) {
                jsonData.put("mode", mode);
            }

            // paramData always exists because the two flags are always written into it. For
            // example, channel 2 and startTime "a" with nothing else set give a paramData holding
            // channel 2, that startTime, splice 0 and reverse 0.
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setSplice(boolean splice) {
        this.splice = splice;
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
