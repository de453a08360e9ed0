/*
 * Builds a network settings request with the fixed message id 191. Its param holds the mobile data
 * switch as "1" or "0" and the Wi-Fi auto shutdown type code as a string. The value stored by
 * setValue is not written into the JSON.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSettingsRequest extends BaseRequest {
  private boolean mobileDataEnabled;
  private WifiAutoShutdownType wifiAutoShutdownType;
  private String value;

  @Override
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msgId", 191);
      JSONObject param = new JSONObject();
      param.put("mobileData", mobileDataEnabled ? "1" : "0");
      // setWifiAutoShutdownType must be called first, because its type code is read without a null
      // check.
      param.put("wifiShutdown", String.valueOf(wifiAutoShutdownType.getType()));
      fillEnvelope(jsonObject, param);
      return jsonObject.toString();
    } catch (JSONException e) {
      AppLog.e(DeviceClient.TAG, e.getMessage());
    }
    return "";
  }

  public void setMobileDataEnabled(boolean mobileDataEnabled) {
    this.mobileDataEnabled = mobileDataEnabled;
  }

  public void setWifiAutoShutdownType(WifiAutoShutdownType wifiAutoShutdownType) {
    this.wifiAutoShutdownType = wifiAutoShutdownType;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
