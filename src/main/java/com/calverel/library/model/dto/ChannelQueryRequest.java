/*
 * A channel request whose JSON always carries the fixed message id 914 instead of the inherited
 * msgId field. Its param holds only chanNo, which is 1 unless setChanNo is called.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelQueryRequest extends ChannelRequest {

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 914);
      JSONObject param = new JSONObject();
      param.put("chanNo", chanNo);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }
}
