/*
 * Describes one device in memory. An instance is built empty, from a stored DeviceInfoDBModel row
 * or from a GetDeviceBO, and is then passed around as a Parcelable or Serializable. compareTo
 * sorts instances with the newest last time first. The two conversion constructors fill different
 * sets of fields, so which values are present depends on where the instance came from. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.hikvision.automobile.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.automobile.model.httpbo.GetDeviceBO;
import com.hikvision.automobile.utils.FirmwareUtil;

import java.io.Serializable;

/**
 * description: 基本设备信息类
 */

public class DeviceInfoPO implements Serializable, Parcelable, Comparable<DeviceInfoPO> {

    private static final long serialVersionUID = -475673826635721541L;

    /**
     * Lets Android rebuild single instances and arrays from a Parcel. createFromParcel hands the
     * work to the protected Parcel constructor.
     */
    public static final Creator<DeviceInfoPO> CREATOR = new Creator<DeviceInfoPO>() {
        @Override
        public DeviceInfoPO createFromParcel(Parcel in) {
            return new DeviceInfoPO(in);
        }

        @Override
        public DeviceInfoPO[] newArray(int size) {
            return new DeviceInfoPO[size];
        }
    };
    /**
     * 设备ssid
     */
    private String mSsid;

    /**
     * 设备密码
     */
    private String mPassword;

    /**
     * 设备名称
     */
    private String mName;

    /**
     * 设备序列号
     */
    private String mSerialNum;

    /**
     * 设备验证码
     */
    private String mVerificationCode;

    /**
     * 设备型号
     */
    private String mModel;

    /**
     * 设备版本
     */
    private String mVersion;

    /**
     * 设备语言
     */
    private String mLanguage;

    /**
     * 最后一次的时间
     */
    private long mLast;

    /**
     * 在线离线状态
     */
    private int mOnlineStatus;
    /**
     * 是否是畅联设备
     */

    private boolean isRemoteControl;

    /**
     * 设备SAP序列号
     */
    private String mSapSerialNum;
    /**
     * 设备是否存储最后一次的定位
     */
    private boolean hasLastLocation;

    public DeviceInfoPO() {
    }

    /**
     * Reads in the exact order writeToParcel writes: eight strings, a long, an int, a byte, then
     * one more string. Adding or moving a field on one side without the other shifts every later
     * read.
     */
    protected DeviceInfoPO(Parcel in) {
        mSsid = in.readString();
        mPassword = in.readString();
        mName = in.readString();
        mSerialNum = in.readString();
        mVerificationCode = in.readString();
        mModel = in.readString();
        mVersion = in.readString();
        mLanguage = in.readString();
        mLast = in.readLong();
        mOnlineStatus = in.readInt();
        // The flag travels as byte 1 or 0, and any nonzero byte reads back as true.
        isRemoteControl = in.readByte() != 0;
        mSapSerialNum = in.readString();
    }

    /**
     * Copies a stored row. mOnlineStatus has no column, so it stays 0, and hasLastLocation stays
     * false.
     */
    public DeviceInfoPO(DeviceInfoDBModel dbModel) {
        this.mSsid = dbModel.getSsid();
        this.mPassword = dbModel.getPassword();
        this.mName = dbModel.getName();
        this.mSerialNum = dbModel.getSerialNum();
        this.mVerificationCode = dbModel.getVerificationCode();
        this.mModel = dbModel.getModel();
        this.mVersion = dbModel.getVersion();
        this.mLanguage = dbModel.getLanguage();
        this.mLast = dbModel.getLast();
        // Only a stored 1 gives true; 0, 2 or any other value gives false.
        this.isRemoteControl = 1 == dbModel.getRemoteControl();
        this.mSapSerialNum = dbModel.getSapSerialNum();
    }

    /**
     * Fills only the SSID, name, model, serial number, validation code, online status and remote
     * flag. mPassword, mVersion, mLanguage and mSapSerialNum stay null, and mLast stays 0. Because
     * mLast is 0, these instances sort after any instance with a positive time.
     */
    public DeviceInfoPO(GetDeviceBO getDeviceBO) {
        // TextUtils.isEmpty is true for both null and "". In either case the SSID is built from
        // the device model and validation code through FirmwareUtil.
        if (TextUtils.isEmpty(getDeviceBO.getSsid())) {
            mSsid = FirmwareUtil.buildDeviceName(getDeviceBO.getDeviceModel(), getDeviceBO.getValidateCode());
        } else {
            mSsid = getDeviceBO.getSsid();
        }
        mName = getDeviceBO.getDeviceName();
        mModel = getDeviceBO.getDeviceModel();
        mSerialNum = getDeviceBO.getDeviceCode();
        mVerificationCode = getDeviceBO.getValidateCode();
        if (getDeviceBO.isOnline()) {
            // 在线
            mOnlineStatus = 2;
        } else {
            // 离线
            mOnlineStatus = 3;
        }
        // Every instance built from a GetDeviceBO is marked as a remote-control device, whatever
        // the response holds.
        isRemoteControl = true;
    }

    /**
     * Orders by mLast in descending order, so Collections.sort puts the most recent first. For
     * example, with last values 200 and 100, the 200 instance compared with the 100 one returns -1
     * and is placed ahead; equal times return 0.
     */
    @Override
    public int compareTo(@NonNull DeviceInfoPO another) {
        if (getLast() < another.getLast()) {
            return 1;
        } else if (getLast() > another.getLast()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only setLastLocation assigns this flag; no constructor sets it.
     */
    public boolean hasLastLocation() {
        return hasLastLocation;
    }

    /**
     * 获取语言
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * 获取最后一次的时间
     */
    public long getLast() {
        return mLast;
    }

    /**
     * 获取设备型号
     */
    public String getModel() {
        return mModel;
    }

    /**
     * 获取在线状态
     */
    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    /**
     * 获取SAP序列号
     */
    public String getSapSerialNum() {
        return mSapSerialNum;
    }

    /**
     * 获取设备验证码
     */
    public String getVerificationCode() {
        return mVerificationCode;
    }

    /**
     * 获取设备版本
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 畅联设备
     */
    public boolean isRemoteControl() {
        return isRemoteControl;
    }

    /**
     * 设置语言
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * 设置最后一次的时间
     */
    public void setLast(long last) {
        mLast = last;
    }

    /**
     * 设置是否存储最后一次定位信息
     */
    public void setLastLocation(boolean hasLocation) {
        this.hasLastLocation = hasLocation;
    }

    /**
     * 设置设备型号
     */
    public void setModel(String model) {
        mModel = model;
    }

    /**
     * 设置在线状态
     */
    public void setOnlineStatus(int status) {
        mOnlineStatus = status;
    }

    /**
     * 设置是否畅联设备
     */
    public void setRemoteControl(boolean isRemoteControl) {
        this.isRemoteControl = isRemoteControl;
    }

    /**
     * 设置SAP序列号
     */
    public void setSapSerialNum(String sapSerialNum) {
        mSapSerialNum = sapSerialNum;
    }

    /**
     * 设置设备验证码
     */
    public void setVerificationCode(String validationCode) {
        mVerificationCode = validationCode;
    }

    /**
     * 设置设备版本
     */
    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * 设备ssid
     */
    public String getSsid() {
        return mSsid;
    }

    /**
     * 设备密码
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * 获取设备名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 设备序列号
     */
    public String getSerialNum() {
        return mSerialNum;
    }

    /**
     * 设置设备ssid
     */
    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    /**
     * 设置设备密码
     */
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * 设置设备名称
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 设置设备序列号
     */
    public void setSerialNum(String serialNum) {
        mSerialNum = serialNum;
    }

    /**
     * Joins the fields with single spaces, with no labels and in a fixed order; null strings print
     * as "null".
     */
    @NonNull
    @Override
    public String toString() {
        return mSsid + " " + mPassword + " " + mName + " " + mSerialNum + " " + mVerificationCode + " " + mModel + " " + mVersion + " " + mLanguage
                + " " + mLast + " " + mOnlineStatus + " " + isRemoteControl;
    }

    /**
     * Must stay in step with the Parcel constructor. The boolean is written as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSsid);
        dest.writeString(mPassword);
        dest.writeString(mName);
        dest.writeString(mSerialNum);
        dest.writeString(mVerificationCode);
        dest.writeString(mModel);
        dest.writeString(mVersion);
        dest.writeString(mLanguage);
        dest.writeLong(mLast);
        dest.writeInt(mOnlineStatus);
        dest.writeByte((byte) (isRemoteControl ? 1 : 0));
        dest.writeString(mSapSerialNum);
    }
}
