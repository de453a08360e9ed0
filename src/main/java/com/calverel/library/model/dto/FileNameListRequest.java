/*
 * Serializes file names in their list order as the list array of a request with the fixed message
 * id 2307, with the session token added by fillEnvelope.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileNameListRequest extends BaseRequest {
  private List<String> fileNames;
  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 2307);
      JSONObject param = new JSONObject();
      JSONArray jsonArray = new JSONArray();
      // The list has to be set first, because it is used with no null check and only JSONException
      // is handled. For example, two names produce a two-element array.
      for (int i=0;i<fileNames.size();i++){
        jsonArray.put(i,fileNames.get(i));
      }
      param.put("list",jsonArray);
      fillEnvelope(jsonObject,param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG,e.getMessage());
    }
    return "";
  }

  public void setFileNames(List<String> fileNames) {
    this.fileNames = fileNames;
  }
}
