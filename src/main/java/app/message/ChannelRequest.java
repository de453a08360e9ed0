/*
 * Builds the video channel request: message 1000, main type "video", parameter "channel", with an
 * optional channel number and stream type. Only values that look unset are dropped, so the same
 * class can send a bare request or one aimed at a channel or stream.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRequest extends BaseRequest {

    /**
     * -1 is the marker for "not set", so a value of -1 can never be sent; it is skipped below.
     */
    private int channel = -1;
    private String streamType;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1000);
            jsonObject.put("mainType", "video");
            jsonObject.put("paramName", "channel");

            JSONObject jsonData = new JSONObject();
            if (channel != -1) {
                jsonData.put("channel", channel);
            }
            if (!TextUtils.isEmpty(streamType)) {
                jsonData.put("streamType", streamType);
            }
            // paramData is attached only when it holds at least one key. With neither value set
            // the message has no paramData at all, whereas the snapshot request sends an empty
            // object.
            if (jsonData.length() > 0) {
                jsonObject.put("paramData", jsonData);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }
}
