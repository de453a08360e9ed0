/*
 * Base for request messages sent to the device. Each subclass overrides toJsonString to put a
 * msgId and a param object, then calls fillEnvelope to add the session token, and returns "" if a
 * JSONException occurs.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有请求参数数据传递类的基类
 */
public class BaseRequest {
  /**
   * Set through the int constructor or setMsgId. Of the classes here, only ChannelRequest writes
   * this field into its JSON; the others write a fixed id.
   */
  protected int msgId;
  protected int subType;

  public BaseRequest(int msgId) {
    this.msgId = msgId;
  }

  public BaseRequest() {

  }

  public String toJsonString() {
    return "";
  }

  /**
   * The token is read from the DeviceClient singleton when this runs, so it is the session id
   * current at serialization time.
   */
  protected void fillEnvelope(JSONObject jsonObject, JSONObject param) throws JSONException {
    jsonObject.put("token", DeviceClient.getInstance().getSessionId());
    jsonObject.put("param", param);
  }

  public int getMsgId() {
    return msgId;
  }

  public int getSubType() {
    return subType;
  }

  /**
   * optJSONObject returns null when "param" is missing or is not an object.
   */
  public JSONObject getParam(JSONObject jsonObject) {
    return jsonObject.optJSONObject("param");
  }

  public void parseResponse(JSONObject jsonObject) {

  }

  public void setMsgId(int msgId) {
    this.msgId = msgId;
  }

  public void setSubType(int subType) {
    this.subType = subType;
  }

}
