/*
 * Holds one device's sharing settings: name, serial number and SSID, plus two flags for sharing
 * position and video that stay false until set. It has no database mapping, equality or
 * serialization of its own, so callers move values in and out through the accessors alone.
 */
package com.hikvision.automobile.model;

/**
 * description: 设备分享实体类
 */
public class DeviceShareModel {

    private String mName;
    private String mSerialNum;
    private String mSsid;
    private boolean isSharePosition;
    private boolean isShareVideo;

    public String getName() {
        return mName;
    }

    public String getSerialNum() {
        return mSerialNum;
    }

    public String getSsid() {
        return mSsid;
    }

    public boolean isSharePosition() {
        return isSharePosition;
    }

    public boolean isShareVideo() {
        return isShareVideo;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setSerialNum(String serialNum) {
        this.mSerialNum = serialNum;
    }

    public void setSharePosition(boolean sharePosition) {
        isSharePosition = sharePosition;
    }

    public void setShareVideo(boolean shareVideo) {
        isShareVideo = shareVideo;
    }

    public void setSsid(String ssid) {
        this.mSsid = ssid;
    }
}
