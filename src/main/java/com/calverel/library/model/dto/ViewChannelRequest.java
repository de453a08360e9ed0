/*
 * Builds a request with the fixed message id 1220 whose param holds the single integer viewChan,
 * then adds the session token through fillEnvelope.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewChannelRequest extends BaseRequest {
  private int viewChan;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 1220);
      JSONObject param = new JSONObject();
      // viewChan stays 0 until setViewChan is called, and 0 is sent as it is.
      param.put("viewChan", viewChan);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setViewChan(int viewChan) {
    this.viewChan = viewChan;
  }
}
