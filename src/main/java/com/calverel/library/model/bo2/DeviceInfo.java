/*
 * Reads device identity from the parameter data: type names, serial number, verify code, firmware
 * language, version and date, and the Wi-Fi SSID, all as strings, plus a charge-station flag
 * derived from the product type. The fields stay null until resolve finds parameter data; after
 * that, missing keys read as empty strings.
 */
package com.calverel.library.model.bo2;

import org.json.JSONObject;

public class DeviceInfo extends ParamBaseBO {

    private String deviceType;
    private String displayDeviceType;
    private String serialNum; // 设备序列号
    private String verifyCode;  // 验证码
    private String firmwareLanguage; // 固件支持语言
    private String firmwareVersion; // 固件版本号
    private String firmwareDate; // 固件日期
    private String ssid;

    /**
     * True only when productType is exactly chargingPile. The comparison is case-sensitive, so any
     * other spelling or a missing key gives false.
     */
    private boolean chargeStation;


    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);

        if (mParamData == null) {
            return;
        }

        deviceType = mParamData.optString("deviceType");
        displayDeviceType = mParamData.optString("displayDeviceType");
        serialNum = mParamData.optString("serialNum");
        verifyCode = mParamData.optString("verifyCode");
        firmwareLanguage = mParamData.optString("firmwareLanguage");
        firmwareVersion = mParamData.optString("firmwareVersion");
        firmwareDate = mParamData.optString("firmwareDate");
        ssid = mParamData.optString("ssid");
        chargeStation = "chargingPile".equals(mParamData.optString("productType"));
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDisplayDeviceType() {
        return displayDeviceType;
    }

    public String getFirmwareDate() {
        return firmwareDate;
    }

    public String getFirmwareLanguage() {
        return firmwareLanguage;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public boolean isChargeStation(){
        return chargeStation;
    }

    public String getVerifyCode(){
        return verifyCode;
    }

    @Override
    public String toString() {
        // Lists every parsed field under the label RequestSystemDeviceInfoBO with m-prefixed
        // names, including the verify code and SSID.
        return "RequestSystemDeviceInfoBO{" +
                "mDeviceType='" + deviceType + '\'' +
                ", mDisplayDeviceType='" + displayDeviceType + '\'' +
                ", mSerialNum='" + serialNum + '\'' +
                ", mVerifyCode='" + verifyCode + '\'' +
                ", mFirmwareLanguage='" + firmwareLanguage + '\'' +
                ", mFirmwareVersion='" + firmwareVersion + '\'' +
                ", mFirmwareDate='" + firmwareDate + '\'' +
                ", mSSid='" + ssid + '\'' +
                ", chargeStation=" + chargeStation +
                '}';
    }
}
