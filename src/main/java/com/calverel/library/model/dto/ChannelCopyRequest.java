/*
 * Serializes a channel copy request with the fixed message id 409. The param holds fromChan and,
 * when a target list is set, a toChan array filled in list order; fillEnvelope then adds the
 * session token.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCopyRequest extends BaseRequest{
  private int fromChan;
  private List<Integer> toChan;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 409);
      JSONObject param = new JSONObject();
      param.put("fromChan", fromChan);
      // A null target list leaves out the toChan key. An empty list still sends an empty array,
      // and targets [2, 3] send "toChan":[2,3].
      if(toChan!=null){
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<toChan.size();i++){
          jsonArray.put(i,toChan.get(i));
        }
        param.put("toChan", jsonArray);
      }
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setFromChan(int fromChan) {
    this.fromChan = fromChan;
  }

  public void setToChan(List<Integer> toChan) {
    this.toChan = toChan;
  }
}
