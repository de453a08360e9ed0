/*
 * Builds a msgId 506 request describing a daylight-saving rule as month, index, day and hour for
 * both the start and the end. toJsonString copies all nine fields into param, turning dst into 1
 * or 0, and fillEnvelope wraps the result before it is serialised. No field is ever omitted, so an
 * int that was never set goes out as 0.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DstRule extends BaseRequest
{
    private boolean dst;  // 是否启用夏令时 true 启用
    private int startMonth;  // 开始夏令时月份
    private int startIndex;  // 开始索引
    private int endHour;   // 结束小时
    private int endDay;   // 结束日期
    private int endIndex;   // 结束索引
    private int endMonth;   // 结束夏令时月份
    private int startHour;   // 开始夏令时小时
    private int startDay;   // 开始夏令时日期

    public void setDst (boolean dst)
    {
        this.dst = dst;
    }

    public void setStartMonth (int startMonth)
    {
        this.startMonth = startMonth;
    }

    public void setEndDay (int endDay)
    {
        this.endDay = endDay;
    }

    public void setEndHour (int endHour)
    {
        this.endHour = endHour;
    }

    public void setEndIndex (int endIndex)
    {
        this.endIndex = endIndex;
    }

    public void setEndMonth (int endMonth)
    {
        this.endMonth = endMonth;
    }

    public void setStartDay (int startDay)
    {
        this.startDay = startDay;
    }

    public void setStartHour (int startHour)
    {
        this.startHour = startHour;
    }

    public void setStartIndex (int startIndex)
    {
        this.startIndex = startIndex;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject root = new JSONObject ();
        try
        {
            root.put ("msgId", 506);
            JSONObject param = new JSONObject ();
            // The flag uses the uppercase key DST and is sent as an int, unlike DstTimeConfig,
            // which sends the strings "1" and "0".
            param.put ("DST", this.dst?1:0);
            param.put ("startMonth", this.startMonth);
            param.put ("startIndex", this.startIndex);
            param.put ("startDay", this.startDay);
            param.put ("startHour", this.startHour);
            param.put ("endMonth", this.endMonth);
            param.put ("endIndex", this.endIndex);
            param.put ("endDay", this.endDay);
            param.put ("endHour", this.endHour);

            // On JSONException the error is logged and an empty string is returned, so the caller
            // gets an empty string rather than an exception.
            fillEnvelope (root, param);
            return root.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
