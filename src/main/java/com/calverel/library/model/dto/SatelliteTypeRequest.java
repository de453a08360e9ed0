/*
 * Builds a request with the fixed message id 19 whose param holds one type value taken from the
 * satellite type enum.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.SatelliteType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SatelliteTypeRequest extends BaseRequest {
  private SatelliteType satelliteType;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 19);
      JSONObject param = new JSONObject();
      // With no satellite type set, the type is sent as 0 instead of failing, so serialization
      // does not depend on setSatelliteType being called.
      if(satelliteType!=null){
        param.put("type", satelliteType.getType());
      }else {
        param.put("type", 0);
      }
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setSatelliteType(SatelliteType satelliteType) {
    this.satelliteType = satelliteType;
  }
}
