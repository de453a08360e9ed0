/*
 * Builds a recording date request with the fixed message id 2310 from the inherited channel
 * number, a date string and an integer resolution.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDateRequest extends ChannelRequest {
  private String date;
  private int resolution;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 2310);
      JSONObject param = new JSONObject();
      param.put("chanNo", chanNo);
      // A null date drops the date key, because org.json removes keys that are put with null.
      // resolution is sent as 0 when it was never set.
      param.put("date", date);
      param.put("resolution", resolution);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setResolution(int resolution) {
    this.resolution = resolution;
  }
}
