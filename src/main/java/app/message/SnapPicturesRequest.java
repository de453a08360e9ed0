/*
 * Builds a snapshot command: message 1000, main type "video", parameter "snapPictures", with an
 * optional channel number in paramData.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：抓图
 */
public class SnapPicturesRequest extends BaseRequest {

    /**
     * -1 marks that no channel was chosen, and that value is never sent.
     */
    private int channel = -1;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1000);
            jsonObject.put("mainType", "video");
            jsonObject.put("paramName", "snapPictures");

            JSONObject jsonData = new JSONObject();
            if (channel != -1) {
                jsonData.put("channel", channel);
            }

            // paramData is sent even when empty, so leaving the channel unset gives "paramData":{}
            // instead of no key; the channel request behaves differently.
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
}
