/*
 * Builds a playback control request with the fixed message id 2505. It combines the inherited
 * channel number with a file path, a seek value and the type codes of three enums for audio play
 * type, seek type and protocol.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.AudioPlayType;
import com.calverel.library.enums.ProtocolType;
import com.calverel.library.enums.SeekType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackRequest extends ChannelRequest {
  private SeekType seekType;
  private int seek;
  private String path;
  private ProtocolType protocolType;
  private AudioPlayType audioPlayType;
  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 2505);
      JSONObject param = new JSONObject();
      param.put("chanNo", chanNo);
      // audioPlayType, seekType and protocolType are read without null checks, so all three
      // setters must be called before serializing. A missing one throws NullPointerException,
      // which the JSONException handler does not catch.
      param.put("type", audioPlayType.getType());
      param.put("path", path);
      param.put("seek", seek);
      param.put("seekType",seekType.getType());
      param.put("protocol", protocolType.getType());
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setProtocolType(ProtocolType protocolType) {
    this.protocolType = protocolType;
  }

  public void setSeek(int seek) {
    this.seek = seek;
  }

  public void setSeekType(SeekType seekType) {
    this.seekType = seekType;
  }

  public void setAudioPlayType(AudioPlayType audioPlayType) {
    this.audioPlayType = audioPlayType;
  }
}
