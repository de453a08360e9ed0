/*
 * Builds a stream message with message id 1100 from an optional paramName and an optional channel,
 * both set before toJsonString runs. Unlike the setting requests, it always attaches a paramData
 * object, which stays empty when no channel was set.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamChannelRequest extends BaseRequest {

    /**
     * -1 means unset; any other value, including 0, is sent as the channel.
     */
    private int channel = -1;
    private String paramName;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1100);
            jsonObject.put("mainType", "stream");
            if (!TextUtils.isEmpty(paramName)) {
                jsonObject.put("paramName", paramName);
            }
            JSONObject dataObj = new JSONObject();
            // Calling setChannel(-1) therefore cannot send -1; it only leaves channel out of
            // paramData.
            if (channel != -1) {
                dataObj.put("channel", channel);
            }
            jsonObject.put("paramData", dataObj);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
}
