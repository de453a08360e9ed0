/*
 * Builds a view control request with the fixed message id 1207. viewPoint is always sent, and each
 * of the seven move, rotate and scale fields is added only when its value is not -1.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PtzRequest extends BaseRequest {
  /**
   * Every field starts at 0, not -1, so a field that was never set is still sent as 0. Leaving one
   * out takes an explicit setter call with -1.
   */
  private int viewPoint;
  private int moveSide;
  private int moveType;
  private int moveDistance;
  private int rotateType;
  private int rotateAngle;
  private int scale;
  private int scaleRate;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 1207);
      JSONObject param = new JSONObject();
      // viewPoint has no -1 check, so it is sent even when it holds -1.
      param.put("viewPoint", viewPoint);
      // -1 leaves the value out of the request
      if (moveSide != -1)
        param.put("moveSide", moveSide);
      if (moveType != -1)
        param.put("moveType", moveType);
      if (moveDistance != -1)
        param.put("moveDistance", moveDistance);
      if (rotateType != -1)
        param.put("rotateType", rotateType);
      if (rotateAngle != -1)
        param.put("rotateAngle", rotateAngle);
      if (scale != -1)
        param.put("scale", scale);
      if (scaleRate != -1)
        param.put("scaleRate", scaleRate);
      // For example, with rotateAngle set to 90 and the other six optional fields set to -1, param
      // holds only viewPoint and "rotateAngle":90.
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }



  public void setMoveDistance(int moveDistance) {
    this.moveDistance = moveDistance;
  }


  public void setMoveSide(int moveSide) {
    this.moveSide = moveSide;
  }

  public void setMoveType(int moveType) {
    this.moveType = moveType;
  }

  public void setRotateAngle(int rotateAngle) {
    this.rotateAngle = rotateAngle;
  }


  public void setRotateType(int rotateType) {
    this.rotateType = rotateType;
  }

  public void setScaleRate(int scaleRate) {
    this.scaleRate = scaleRate;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public void setViewPoint(int viewPoint) {
    this.viewPoint = viewPoint;
  }
}
