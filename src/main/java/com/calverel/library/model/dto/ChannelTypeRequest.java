/*
 * Sends the fixed message id 2205 with the inherited channel number and a type string in param.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTypeRequest extends ChannelRequest {
  private String type;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 2205);
      JSONObject param = new JSONObject();
      param.put("chanNo", chanNo);
      // org.json removes a key that is put with a null value, so an unset type is left out of
      // param rather than sent as null.
      param.put("type", type);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setType(String type) {
    this.type = type;
  }
}
