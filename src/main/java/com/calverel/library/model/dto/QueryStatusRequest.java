/*
 * Sends a status query with the fixed message id 913 and an empty param object, plus the session
 * token in its envelope. The active flag, count and alarm setting items are stored through the
 * getters and setters here, but they are not written into the request JSON.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.AlarmSettingModel;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryStatusRequest extends BaseRequest {
  private boolean active;
  private int count;
  private AlarmSettingModel[] items;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 913);
      JSONObject param = new JSONObject();
      // param stays empty, so the message is just msgId, token and {}.
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public int getCount() {
    return count;
  }

  public AlarmSettingModel[] getItems() {
    return items;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setItems(AlarmSettingModel[] items) {
    this.items = items;
  }
}
