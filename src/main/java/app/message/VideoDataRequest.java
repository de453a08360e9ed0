/*
 * Builds a stream message with message id 1100 for videoData, whose paramData carries an optional
 * fileName and an optional channel set beforehand through the setters. The session token is read
 * from DeviceClient during serialisation.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDataRequest extends BaseRequest {

    /**
     * -1 means no channel, so the channel key is left out of paramData.
     */
    private int channel = -1;
    private String fileName;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1100);
            jsonObject.put("mainType", "stream");
            jsonObject.put("paramName", "videoData");

            // Always attached; for example, with fileName set and channel left at -1, paramData
            // holds only fileName.
            JSONObject dataObj = new JSONObject();
            if(!TextUtils.isEmpty(fileName)) {
                dataObj.put("fileName", fileName);
            }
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
