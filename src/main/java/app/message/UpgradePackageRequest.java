/*
 * Builds a stream message with message id 1100 for upgradePackage, packing whichever of index,
 * data, fileSize and request the caller set into paramData. The numbers use -1 as their unset
 * marker and the strings use null or empty. toJsonString skips unset fields, so the same class can
 * send a different subset in each message.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePackageRequest extends BaseRequest {

    /**
     * -1 marks index and fileSize as unset; 0 counts as a real value and is sent.
     */
    private int index = -1;
    private String data;
    private long fileSize = -1;
    private String request;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1100);
            jsonObject.put("mainType", "stream");
            jsonObject.put("paramName", "upgradePackage");

            // paramData is always attached, even when empty; for example, with only setIndex(3)
            // called it holds just index 3.
            JSONObject dataObj = new JSONObject();
            if (index != -1) {
                dataObj.put("index", index);
            }
            if (!TextUtils.isEmpty(data)) {
                dataObj.put("data", data);
            }

            if(fileSize != -1) {
                dataObj.put("fileSize", fileSize);
            }

            if(!TextUtils.isEmpty(request)) {
                dataObj.put("request", request);
            }

            jsonObject.put("paramData", dataObj);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRequest(String request) {
        this.request = request;
    }
}
