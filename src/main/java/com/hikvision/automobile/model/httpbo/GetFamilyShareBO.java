/*
 * Holds one shared-device record, parsed from a bare JSON object as GetFamilyShareListBO supplies
 * it for each list element. Sharer identity, device code and model, start time, the video and
 * position flags, and the coordinates come from top-level keys. The play mode comes from a nested
 * "groupSharing" object. The address is never read from JSON; only setAddress fills it.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * @ClassName: GetFamilyShareBO
 * @Description:  应答 - 查询家庭共享设备信息
 */

public class GetFamilyShareBO extends BaseHttpBO {

    private long mShareId;              // 共享id
    private String mShareName;          // 共享名称
    private String mShareDeviceCode;    // 共享设备序列号
    private String mShareDeviceModel;   // 共享设备型号
    private long mShareStartTime;       // 共享开始时间
    private long mShareUserId;          // 共享者id
    private String mShareUserAvatar;    // 共享者头像url
    private String mShareUserNickname;  // 共享者昵称
    /**
     * True only when "shareVideo" is 1; isSharePosition follows the same rule with
     * "sharePosition".
     */
    private boolean isShareVideo;       // 是否共享视频
    private boolean isSharePosition;    // 是否共享位置
    /**
     * Read from "lng" and "lat"; a missing key gives 0.0, which cannot be told apart from a real
     * zero coordinate.
     */
    private double mLongitude;          // 经度
    private double mLatitude;           // 纬度
    private String mAddress;            // 地址
    /**
     * Stays null when the response has no "groupSharing" object or that object lacks "playMode".
     */
    private String mPlayMode;           // 播放模式

    public GetFamilyShareBO() {

    }

    public String getAddress() {
        return mAddress;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getPlayMode() {
        return mPlayMode;
    }

    public String getShareDeviceCode() {
        return mShareDeviceCode;
    }

    public String getShareDeviceModel() {
        return mShareDeviceModel;
    }

    public long getShareId() {
        return mShareId;
    }

    public String getShareName() {
        return mShareName;
    }

    public long getShareStartTime() {
        return mShareStartTime;
    }

    public String getShareUserAvatar() {
        return mShareUserAvatar;
    }

    public long getShareUserId() {
        return mShareUserId;
    }

    public String getShareUserNickname() {
        return mShareUserNickname;
    }

    public boolean isSharePosition() {
        return isSharePosition;
    }

    public boolean isShareVideo() {
        return isShareVideo;
    }

    /**
     * This is the only way mAddress gets a value, since resolve leaves it untouched; a later
     * resolve call does not clear it.
     */
    public void setAddress(String address) {
        mAddress = address;
    }

    @Override
    public void resolve(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (null != jsonObject) {
            mShareId = jsonObject.getLongValue("shareId");
            mShareName = jsonObject.getString("shareName");
            mShareDeviceCode = jsonObject.getString("shareDeviceCode");
            mShareDeviceModel = jsonObject.getString("shareDeviceModel");
            // Copied as the raw long with no scaling; a missing key gives 0.
            mShareStartTime = jsonObject.getLongValue("shareStartTime");
            mShareUserId = jsonObject.getLongValue("shareUserId");
            mShareUserAvatar = jsonObject.getString("shareUserHeadImg");
            mShareUserNickname = jsonObject.getString("shareUserNickName");
            // For example, "shareVideo": 1 gives true, while 0, 2 or an absent key give false.
            isShareVideo = (1 == jsonObject.getIntValue("shareVideo"));
            isSharePosition = (1 == jsonObject.getIntValue("sharePosition"));
            mLongitude = jsonObject.getDoubleValue("lng");
            mLatitude = jsonObject.getDoubleValue("lat");
            JSONObject groupSharingObj = jsonObject.getJSONObject("groupSharing");
            if (null != groupSharingObj) {
                mPlayMode = groupSharingObj.getString("playMode");
            }
        }
    }
}
