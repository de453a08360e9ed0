/*
 * Serializes a hand-off configuration under the fixed message id 939. It holds the channel number,
 * two on/off flags sent as 1 or 0, a volume value, and optionally an info array built from each
 * HandOffParamInfoModel's own JSON form.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.HandOffParamInfoModel;
import com.calverel.library.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandOffConfigRequest extends ChannelRequest {
  private boolean enabled;
  private boolean volumeEnabled;
  private int volume;
  private HandOffParamInfoModel[] infos;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 939);
      JSONObject param = new JSONObject();
      param.put("chanNo", chanNo);
      // Booleans go out as integers, so enabled true gives "enable":1 and false gives 0.
      param.put("enable", enabled ? 1 : 0);
      param.put("volumeEnable", volumeEnabled ? 1 : 0);
      param.put("volume", volume);
      // A null array leaves out the info key. Each element is serialized at the same index it
      // holds in the array.
      if (infos != null) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < infos.length; i++) {
          jsonArray.put(i, infos[i].toJSONObject());
        }
        param.put("info", jsonArray);
      }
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

  public void setInfos(HandOffParamInfoModel[] infos) {
    this.infos = infos;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  public void setVolumeEnabled(boolean volumeEnabled) {
    this.volumeEnabled = volumeEnabled;
  }
}
