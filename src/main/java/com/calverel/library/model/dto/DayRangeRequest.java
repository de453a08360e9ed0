/*
 * Serializes a day range request with the fixed message id 408. It holds one source day and an
 * optional list of target days, which are copied in list order into a toDay array.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayRangeRequest extends BaseRequest {
  private int fromDay;
  private List<Integer> toDay;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 408);
      JSONObject param = new JSONObject();
      param.put("fromDay", fromDay);
      // A null list leaves out the toDay key, while an empty list sends an empty array. For
      // example, fromDay 1 with targets [2, 3] gives {"fromDay":1,"toDay":[2,3]}.
      if(toDay!=null){
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<toDay.size();i++){
          jsonArray.put(i,toDay.get(i));
        }
        param.put("toDay", jsonArray);
      }
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setFromDay(int fromDay) {
    this.fromDay = fromDay;
  }

  public void setToDay(List<Integer> toDay) {
    this.toDay = toDay;
  }
}
