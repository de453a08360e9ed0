/*
 * Builds a face record request with the fixed message id 923. It writes the channel, the numeric
 * face id and the string fields under the keys faceID, identityID and groupID, and the
 * modification type under mod. It keeps its own chanNo field instead of inheriting from
 * ChannelRequest, so the channel defaults to 0 here.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.FaceModType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceInfoRequest extends BaseRequest {
  private int chanNo;
  private int faceId;
  private String name;
  private String identityId;
  private FaceModType faceModType;
  private String groupId;
  private String faceVersion;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 923);
      JSONObject param = new JSONObject();
      param.put("chanNo", chanNo);
      param.put("faceID", faceId);
      // A null name, identity id, group id or face version drops that key from param, since
      // org.json removes a key that is put with null.
      param.put("name", name);
      param.put("identityID", identityId);
      // The enum's type code is sent only when a modification type is set; otherwise mod is
      // absent.
      if (faceModType != null) {
        param.put("mod", faceModType.getType());
      }
      param.put("groupID", groupId);
      param.put("faceVersion", faceVersion);
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setChanNo(int chanNo) {
    this.chanNo = chanNo;
  }

  public void setFaceId(int faceId) {
    this.faceId = faceId;
  }

  public void setFaceModType(FaceModType faceModType) {
    this.faceModType = faceModType;
  }

  public void setFaceVersion(String faceVersion) {
    this.faceVersion = faceVersion;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setIdentityId(String identityId) {
    this.identityId = identityId;
  }

  public void setName(String name) {
    this.name = name;
  }
}
