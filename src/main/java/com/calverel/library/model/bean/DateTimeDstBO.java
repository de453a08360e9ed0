/*
 * Carries the device date and time with its daylight saving settings: resolve copies seven strings
 * from the param object and turns DST into a flag, and toJSONString writes the same eight keys
 * back next to the result code. The keys read and written match one for one.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令获取时间和夏令时配置
 */
public class DateTimeDstBO extends BaseResponseBO {

    private String dateTime;
    private boolean dstEnabled;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;

    /**
     * 时差
     */
    private String dstBias;

    /** 时区 */
    private String timeZone;

    @Override
    public void resolve(JSONObject json) {
        // Fields are set only when param exists; otherwise they keep their previous values, null
        // on a fresh object.
        JSONObject param = resolveParamObject(json);
        if (null != param) {
            // optString falls back to an empty string, so a missing key gives "" rather than null.
            dateTime = param.optString("dateTime");
            // DST is on only for the value 1; any other value or a missing key leaves it off.
            dstEnabled = (param.optInt("DST") == 1);
            startDate = param.optString("startDate");
            startTime = param.optString("startTime");
            endDate = param.optString("endDate");
            endTime = param.optString("endTime");
            dstBias = param.optString("DSTBias");
            timeZone = param.optString("timeZone");
        }
    }

    public String getDstBias() {
        return dstBias;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isDstEnabled() {
        return dstEnabled;
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            // A field that is still null, as after a response without param, is removed by put
            // instead of written, so it is absent from the output.
            object.put("dateTime", dateTime);
            // Enabled is written under the key it is read from, as the string "1" or "0".
            object.put("DST", dstEnabled ? "1" : "0");
            object.put("startDate", startDate);
            object.put("startTime", startTime);
            object.put("endDate", endDate);
            object.put("endTime", endTime);
            object.put("DSTBias", dstBias);
            object.put("timeZone", timeZone);
            addParamObject(json, object);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }
}
