/*
 * Serializes a barrier list with the fixed message id 927. Each ElectronicBarrierModel converts
 * itself through toJSONObject, and the results fill a listing array in list order. The class
 * extends ChannelRequest, yet chanNo is not written into param.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ElectronicBarrierModel;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicBarrierListRequest extends ChannelRequest {
  private List<ElectronicBarrierModel> barriers;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 927);
      JSONObject param = new JSONObject();
      // With no list set, the listing key is left out and param goes out empty inside the
      // envelope; an empty list sends an empty array.
      if (barriers != null) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < barriers.size(); i++) {
          jsonArray.put(i, barriers.get(i).toJSONObject());
        }
        param.put("listing", jsonArray);
      }
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setBarriers(List<ElectronicBarrierModel> barriers) {
    this.barriers = barriers;
  }
}
