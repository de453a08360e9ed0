/*
 * Builds a request with the fixed message id 402 whose param holds a single driver string, then
 * adds the session token through fillEnvelope.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverRequest extends BaseRequest {
  private String driver;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 402);
      JSONObject param = new JSONObject();
      // A null driver leaves param empty, because org.json removes a key that is put with a null
      // value.
      param.put("driver", driver);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setDriver(String driver) {
    this.driver = driver;
  }
}
