/*
 * Serializes a paged recording search with the fixed message id 2301. It takes index, channel,
 * start and stop times, page size and order from inherited fields and adds the code of the chosen
 * video type.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.VideoType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordQueryRequest extends FileSearchBase {
  private VideoType videoType;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 2301);
      JSONObject param = new JSONObject();
      param.put("index", index);
      // setVideoType must be called before serializing, because its type code is read without a
      // null check.
      param.put("type", videoType.getType());
      param.put("chanNo", chanNo);
      param.put("startTime", startTime);
      param.put("stopTime", stopTime);
      param.put("pageSize", pageSize);
      param.put("order", order);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setVideoType(VideoType videoType) {
    this.videoType = videoType;
  }
}
