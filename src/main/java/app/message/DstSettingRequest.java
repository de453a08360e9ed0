package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.DstModel;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夏令时保存
 */
public class DstSettingRequest extends BaseRequest {

    /**
     * Source of the daylight-saving fields. When null, paramData is still sent, as an empty
     * object.
     */
    private DstModel dstSetting;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2100);
            jsonObject.put("mainType", "timing");
            jsonObject.put("paramName", "dst");

            JSONObject jsonObject2 = new JSONObject();
            // Values are copied as the model returns them, with no range checks. The model must
            // already hold values the device accepts.
            if (null != dstSetting) {
                jsonObject2.put("dstEnable", dstSetting.isDstEnable());
                jsonObject2.put("endDay", dstSetting.getEndDay());
                jsonObject2.put("endHour", dstSetting.getEndHour());
                jsonObject2.put("endMonth", dstSetting.getEndMonth());
                jsonObject2.put("endWeekNo", dstSetting.getEndWeekNo());
                jsonObject2.put("startDay", dstSetting.getStartDay());
                jsonObject2.put("startHour", dstSetting.getStartHour());
                jsonObject2.put("startMonth", dstSetting.getStartMonth());
                jsonObject2.put("startWeekNo", dstSetting.getStartWeekNo());
                jsonObject2.put("offsetTime", dstSetting.getOffsetTime());
            }

            jsonObject.put("paramData", jsonObject2);

            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e2(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setDstSetting(DstModel dstSetting) {
        this.dstSetting = dstSetting;
    }
}
