/*
 * Builds a msgId 1215 request describing the vehicle's body dimensions and its trace settings.
 * Each setter fills one field, and toJsonString copies all ten fields into param, wraps it with
 * fillEnvelope and serialises it. No field is optional, so anything never set is sent as 0. A
 * JSONException is logged and an empty string is returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleShapeConfig extends BaseRequest
{
    private int type;  // 方向类型
    private int length;  // 车身长度
    private int width;  // 车身宽度
    private int height;  // 车身高度
    private int wheelbase;  // 轴距
    private int rearOverhang;  // 后悬
    private int wheelDiameter;  // 轮径
    private int frontTraceLength;  // 前轨迹长度
    private int rearTraceLength;  // 后轨迹长度
    private boolean showTrace;  // 是否显示轨迹 true 显示

    public void setFrontTraceLength (int frontTraceLength)
    {
        this.frontTraceLength = frontTraceLength;
    }

    public void setHeight (int height)
    {
        this.height = height;
    }

    public void setLength (int length)
    {
        this.length = length;
    }

    public void setRearOverhang (int rearOverhang)
    {
        this.rearOverhang = rearOverhang;
    }

    public void setRearTraceLength (int rearTraceLength)
    {
        this.rearTraceLength = rearTraceLength;
    }

    public void setShowTrace (boolean showTrace)
    {
        this.showTrace = showTrace;
    }

    public void setType (int type)
    {
        this.type = type;
    }

    public void setWheelDiameter (int wheelDiameter)
    {
        this.wheelDiameter = wheelDiameter;
    }

    public void setWheelbase (int wheelbase)
    {
        this.wheelbase = wheelbase;
    }

    public void setWidth (int width)
    {
        this.width = width;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject root = new JSONObject ();
        try
        {
            root.put ("msgId", 1215);
            JSONObject param = new JSONObject ();
            param.put ("type", this.type);
            param.put ("length", this.length);
            param.put ("width", this.width);
            param.put ("height", this.height);
            param.put ("wheelbase", this.wheelbase);
            param.put ("rearOverhang", this.rearOverhang);
            param.put ("wheelDiameter", this.wheelDiameter);
            param.put ("frontTraceLength", this.frontTraceLength);
            param.put ("rearTraceLength", this.rearTraceLength);
            // showTrace is sent as 1 or 0, not as a JSON boolean. Every other value is the int
            // passed to its setter, with no range check, so a negative length goes out unchanged.
            param.put ("showTrace", this.showTrace?1:0);
            fillEnvelope (root, param);
            return root.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
