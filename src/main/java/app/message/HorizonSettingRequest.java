/*
 * Saves the horizon adjustment as message 2000, main type "setting", parameter "horizon", with
 * optional horizontal and vertical values in paramData.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizonSettingRequest extends BaseRequest {

    /**
     * These are boxed Integers rather than ints so that null can mean "not set". Any int,
     * including 0 and negative values, counts as a real value and is sent.
     */
    private Integer horizontal;
    private Integer vertical;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2000);
            jsonObject.put("mainType", "setting");
            jsonObject.put("paramName", "horizon");

            JSONObject jsonData = new JSONObject();
            // Each axis is sent only when set, so setting only vertical leaves horizontal out.
            // paramData is always present, even when it is empty.
            if(null != horizontal) {
                jsonData.put("horizontal", horizontal);
            }

            if(null != vertical) {
                jsonData.put("vertical", vertical);
            }

            jsonObject.put("paramData", jsonData);

            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setHorizontal(Integer horizontal) {
        this.horizontal = horizontal;
    }

    public void setVertical(Integer vertical) {
        this.vertical = vertical;
    }

}
