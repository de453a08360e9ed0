/*
 * Holds one device entry from a device list, reading its code, name, model, activation code, SSID,
 * software version, language, upgrade state, online flag and last-location flag from a flat JSON
 * object. GetDeviceListBO creates one per list element and calls resolve with that element's text.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetDeviceBO extends BaseHttpBO {

    /** 设备编号 */
    private String mDeviceCode;

    /** 设备名称 */
    private String mDeviceName;

    /** 设备型号 */
    private String mDeviceModel;

    /** 激活码 */
    private String mValidateCode;

    private String mSsid;

    /** 设备软件版本 */
    private String mVersion;

    /** 设备语言 */
    private String mLanguage;

    private int mUpgradeStatus;

    private boolean isOnline;

    private boolean hasLastLocation;

    public String getDeviceCode() {
        return mDeviceCode;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getSsid() {
        return mSsid;
    }

    public int getUpgradeStatus() {
        return mUpgradeStatus;
    }

    public String getValidateCode() {
        return mValidateCode;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean hasLastLocation() {
        return hasLastLocation;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Does not call super.resolve, so no envelope fields are set and isSuccess stays false for
     * these entries; a source that parses to null leaves all fields at their defaults.
     */
    @Override
    public void resolve(String source) {
        JSONObject jsonObject = JSON.parseObject(source);
        if (jsonObject != null) {
            // Only onlineState 1 counts as online; 0, any other value or a missing key gives
            // false, so onlineState 2 yields isOnline false.
            isOnline = jsonObject.getIntValue("onlineState") == 1;
            mDeviceName = jsonObject.getString("deviceName");
            mDeviceModel = jsonObject.getString("deviceModel");
            mDeviceCode = jsonObject.getString("deviceCode");
            mValidateCode = jsonObject.getString("validateCode");
            mSsid = jsonObject.getString("ssid");
            mVersion = jsonObject.getString("softwareVersion");
            mLanguage = jsonObject.getString("language");
            mUpgradeStatus = jsonObject.getIntValue("upgradeState");
            hasLastLocation = jsonObject.getBooleanValue("hasLastLocation");
        }
    }
}
