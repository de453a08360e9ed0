/*
 * Describes a firmware package offered for a device, decoded from a response body. resolve
 * delegates envelope parsing to the base class. Only on success with non-null mData does it copy
 * each string field, turn the numeric isForceUpdate flag into a boolean and read the optional
 * fileSize and dialogHintVersion. The getters return what resolve stored, so they yield null, 0 or
 * false before a successful resolve.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 描述：获取新的固件包
 */
public class GetNewFirmwareBO extends BaseHttpBO {

    /**
     * "deviceModel":1234,
     * "deviceType":"DS-MCW693",
     * "introduction":"将二倍速播放更改为四倍",
     * "isForceUpdate":0,
     * "forceUpdateVersion":"DS-MCW693",
     * "language":"",
     * "sha256":"文件的hash值",
     * "name":"DS-MCW693",
     * "remark":"sha256码",
     * "resourceUrl":"",
     * "updateInfo":"20190220",
     * "updateTime":"20190220 12:00:00",
     * "version":"V1.0.0"
     */

    private String mDeviceModel;
    private String mDeviceType;
    private String mIntroduction;
    private String mForceUpdateVersion;
    private String mLanguage;
    private String mSha256;
    private String mName;
    private String mRemark;
    private String mResourceUrl;
    private String mUpdateInfo;
    private String mUpdateTime;
    private String mVersion;
    /**
     * Read from dialogHintVersion, a key absent from the sample above; null when the response
     * omits it.
     */
    private String mDialogHintVersion;
    /**
     * 0 when the response has no fileSize key.
     */
    private int mFileSize;
    /**
     * True only when the response's isForceUpdate equals 1.
     */
    private boolean isForceUpdate;

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getDialogHintVersion() {
        return mDialogHintVersion;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public String getForceUpdateVersion() {
        return mForceUpdateVersion;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getName() {
        return mName;
    }

    public String getRemark() {
        return mRemark;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public String getSha256() {
        return mSha256;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            mDeviceModel = mData.getString("deviceModel");
            mDeviceType = mData.getString("deviceType");
            mIntroduction = mData.getString("introduction");
            // Only 1 counts as forced; 0, 2 or a missing key all give false, since getIntValue
            // yields 0 for a missing key.
            isForceUpdate = mData.getIntValue("isForceUpdate") == 1;
            mForceUpdateVersion = mData.getString("forceUpdateVersion");
            mLanguage = mData.getString("language");
            mSha256 = mData.getString("sha256");
            mName = mData.getString("name");
            mRemark = mData.getString("remark");
            mResourceUrl = mData.getString("resourceUrl");
            mUpdateInfo = mData.getString("updateInfo");
            mUpdateTime = mData.getString("updateTime");
            mVersion = mData.getString("version");
            // The explicit else resets the size to 0, so resolving a second response on the same
            // object does not keep a size from an earlier one.
            if (mData.containsKey("fileSize")) {
                mFileSize = mData.getIntValue("fileSize");
            } else {
                mFileSize = 0;
            }
            mDialogHintVersion = mData.getString("dialogHintVersion");
        }
    }
}
