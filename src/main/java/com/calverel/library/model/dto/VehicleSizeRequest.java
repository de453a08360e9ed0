/*
 * Serializes vehicle dimensions under the fixed message id 1202. It writes length, width, height
 * and the front and back wheel-to-center distances as integers in param, then adds the session
 * token through fillEnvelope.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleSizeRequest extends BaseRequest{
  private int length;
  private int width;
  private int height;
  private int frontWheelToCenter;
  private int backWheelToCenter;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId",1202);
      JSONObject param = new JSONObject();
      // Values go out exactly as set, with no unit conversion or range check. Any dimension left
      // unset is sent as 0; for example, setting only length to 4500 sends width, height and both
      // wheel distances as 0.
      param.put("length",length);
      param.put("width",width);
      param.put("height",height);
      param.put("frontWheelToCenter",frontWheelToCenter);
      param.put("backWheelToCenter",backWheelToCenter);
      fillEnvelope(jsonObject,param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG,e.getMessage());
    }
    return "";
  }

  public void setBackWheelToCenter(int backWheelToCenter) {
    this.backWheelToCenter = backWheelToCenter;
  }

  public void setFrontWheelToCenter(int frontWheelToCenter) {
    this.frontWheelToCenter = frontWheelToCenter;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public void setWidth(int width) {
    this.width = width;
  }
}
