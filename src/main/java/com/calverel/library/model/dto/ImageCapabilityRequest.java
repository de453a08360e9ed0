/*
 * Builds an image settings request with the fixed message id 191, where every value in param is a
 * string. Enum settings are sent as the text of their type codes, and on/off options as "1" or
 * "0". All five enum fields are read without null checks, so each must be set before toJsonString
 * is called.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCapabilityRequest extends BaseRequest {
  private ResolutionType resolution;//分辨率
  private AspectRatioType aspectRatio;//宽高比
  private EncodeModeType encodeMode;//编码类型
  private VideoQualityType videoQuality;//视频画质
  private boolean distortionCalibration;//是否畸变校正 true：校正
  private VideoFormatType videoFormat;//视频制式
  private boolean wdr;//WDR
  private boolean linkageRecord;//联动录像
  private boolean subRecord;//插录

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 191);
      JSONObject param = new JSONObject();
      // String.valueOf turns the type code into text, so a code of 2 is sent as "2" rather than as
      // a number.
      param.put("resolution", String.valueOf(resolution.getType()));
      param.put("aspectRatio", String.valueOf(aspectRatio.getType()));
      param.put("encodeMode", String.valueOf(encodeMode.getType()));
      param.put("videoQuality", String.valueOf(videoQuality.getType()));
      // true becomes "1" and false becomes "0". A fresh object sends "0" for every flag, since
      // booleans start as false.
      param.put("distortionCalibration", distortionCalibration ? "1" : "0");
      param.put("videoFormat", String.valueOf(videoFormat.getType()));
      // These options use different keys from their field names: wdr goes out as WDR,
      // linkageRecord as linkageRec and subRecord as subRec.
      param.put("WDR", wdr ? "1" : "0");
      param.put("linkageRec", linkageRecord ? "1" : "0");
      param.put("subRec", subRecord ? "1" : "0");
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setAspectRatio(AspectRatioType aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  public void setSubRecord(boolean subRecord) {
    this.subRecord = subRecord;
  }

  public void setDistortionCalibration(boolean distortionCalibration) {
    this.distortionCalibration = distortionCalibration;
  }

  public void setEncodeMode(EncodeModeType encodeMode) {
    this.encodeMode = encodeMode;
  }

  public void setLinkageRecord(boolean linkageRecord) {
    this.linkageRecord = linkageRecord;
  }

  public void setResolution(ResolutionType resolution) {
    this.resolution = resolution;
  }

  public void setWdr(boolean wdr) {
    this.wdr = wdr;
  }

  public void setVideoFormat(VideoFormatType videoFormat) {
    this.videoFormat = videoFormat;
  }

  public void setVideoQuality(VideoQualityType videoQuality) {
    this.videoQuality = videoQuality;
  }
}
