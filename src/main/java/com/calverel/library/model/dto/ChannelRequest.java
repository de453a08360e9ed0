/*
 * A request keyed by a channel number. toJsonString sends whatever msgId was given through
 * setMsgId (0 if it was never set) and chanNo in param; subclasses reuse chanNo in their own
 * payloads.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRequest extends BaseRequest {
  /**
   * Starts at 1, so a request sent without setChanNo targets channel 1.
   */
  protected int chanNo = 1;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", msgId);
      JSONObject param = new JSONObject();
      param.put("chanNo", chanNo);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setChanNo(int chanNo) {
    this.chanNo = chanNo;
  }
}
