/*
 * Saves daylight saving settings as message 2100, main type "timing", parameter "dst", copying the
 * rule values from a model into paramData. The model is read only when toJsonString runs, so
 * changes made to it after setDstSetting still appear in the output.
 */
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
     * Held by reference and may be null.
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

            JSONObject paramData = new JSONObject();
            // Without a model, paramData is still sent, but as an empty object.
            if (null != dstSetting) {
                // Keys map one to one onto the model's getters: the enable flag, the start and end
                // month, week number, day and hour, and the offset.
                paramData.put("dstEnable", dstSetting.isDstEnable());
                paramData.put("endDay", dstSetting.getEndDay());
                paramData.put("endHour", dstSetting.getEndHour());
                paramData.put("endMonth", dstSetting.getEndMonth());
                paramData.put("endWeekNo", dstSetting.getEndWeekNo());
                paramData.put("startDay", dstSetting.getStartDay());
                paramData.put("startHour", dstSetting.getStartHour());
                paramData.put("startMonth", dstSetting.getStartMonth());
                paramData.put("startWeekNo", dstSetting.getStartWeekNo());
                paramData.put("offsetTime", dstSetting.getOffsetTime());
            }

            jsonObject.put("paramData", paramData);

            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setDstSetting(DstModel dstSetting) {
        this.dstSetting = dstSetting;
    }
}
