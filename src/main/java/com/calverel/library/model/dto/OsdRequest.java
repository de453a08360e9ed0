/*
 * Serializes on-screen text settings with the fixed message id 2210. The param holds the channel
 * number, a name, an enable flag as 1 or 0 and, when items are set, an OSDName array of index and
 * str pairs taken from each OsdText.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.OsdText;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsdRequest extends ChannelRequest {
  private String name;
  private List<OsdText> osdItems;
  private boolean enabled;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 2210);
      JSONObject param = new JSONObject();
      param.put("chanNo", chanNo);
      param.put("name", name);
      // With no item list there is no OSDName key. Each OsdText becomes its own object; for
      // example, index 1 with str "A" gives {"index":1,"str":"A"}.
      if (osdItems != null) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < osdItems.size(); i++) {
          OsdText text = osdItems.get(i);
          JSONObject textObject = new JSONObject();
          textObject.put("index", text.getIndex());
          textObject.put("str", text.getStr());
          jsonArray.put(i, textObject);
        }
        param.put("OSDName", jsonArray);
      }
      // enable is always present, and it is 0 when setEnabled was never called.
      param.put("enable", enabled ? 1 : 0);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOsdItems(List<OsdText> osdItems) {
    this.osdItems = osdItems;
  }
}
