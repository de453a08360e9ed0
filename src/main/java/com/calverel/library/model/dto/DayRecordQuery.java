/*
 * Builds a msgId 406 query for the recordings of one channel on one day. The two ints from setDay
 * and setChanNo go into param, which fillEnvelope wraps before serialising. A JSONException is
 * logged and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DayRecordQuery extends BaseRequest
{
    public void setChanNo (int chanNo)
    {
        this.chanNo = chanNo;
    }

    public void setDay (int day)
    {
        this.day = day;
    }
    private int day; // 要查询的日期
    private int chanNo ; // 录像通道

    @Override
    public String toJsonString ()
    {
        JSONObject root = new JSONObject ();
        try
        {
            root.put ("msgId", 406);
            JSONObject param = new JSONObject ();
            param.put ("day", this.day);
            param.put ("chanNo", this.chanNo);

            fillEnvelope (root, param);
            return root.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
