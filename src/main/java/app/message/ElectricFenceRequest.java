/*
 * Saves the list of electronic fences as message 2000, main type "setting", parameter
 * "electricFence". Each fence model converts itself into a JSON object that includes its alarm
 * text. The objects are placed in list order in paramData.data.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ElectronicBarrierModel;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：电子围栏保存
 */
public class ElectricFenceRequest extends BaseRequest {

    private List<ElectronicBarrierModel> fences;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2000);
            jsonObject.put("mainType", "setting");
            jsonObject.put("paramName", "electricFence");

            JSONObject paramDataJson = new JSONObject();

            // A null list leaves out the data key but still sends an empty paramData; an empty
            // list sends an empty array.
            if (null != fences) {
                JSONArray dataArray = new JSONArray();
                for (int i = 0; i < fences.size(); i++) {
                    // Index i is also the array position, so the array order matches the list. A
                    // JSONException from any single fence aborts the whole message, and the method
                    // then returns an empty string.
                    JSONObject obj = fences.get(i).toJSONObjectWithAlarmText();
                    dataArray.put(i, obj);
                }
                paramDataJson.put("data", dataArray);
            }

            jsonObject.put("paramData", paramDataJson);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setFences(List<ElectronicBarrierModel> fences) {
        this.fences = fences;
    }
}
