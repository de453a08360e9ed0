/*
 * Maps one row of the xUtils table device_info_table, with one column per field. DeviceInfoPO's
 * row constructor copies every field except id and new_version into its in-memory form, so those
 * two values stay only in the database.
 */
package com.hikvision.automobile.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * description: 设备信息数据库模型
 */
@Table(name = "device_info_table")
public class DeviceInfoDBModel {

    /**
     * The database generates this key when the row is inserted, so a new instance needs no value
     * here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "ssid")
    private String mSsid;

    @Column(name = "password")
    private String mPassword;

    @Column(name = "name")
    private String mName;

    @Column(name = "serial_num")
    private String mSerialNum;

    @Column(name = "verification_code")
    private String mVerificationCode;

    @Column(name = "model")
    private String mModel;

    @Column(name = "version")
    private String mVersion;

    /**
     * DeviceInfoPO has no matching field, so this value is dropped whenever a row is turned into a
     * DeviceInfoPO.
     */
    @Column(name = "new_version")
    private String mNewVersion;

    @Column(name = "language")
    private String mLanguage;

    /**
     * Copied into DeviceInfoPO, which sorts devices by this value with the largest first.
     */
    @Column(name = "last")
    private long mLast;

    /**
     * Stored as an int rather than a boolean. DeviceInfoPO treats exactly 1 as true and every
     * other value, including the default 0, as false.
     */
    @Column(name = "remote_control")
    private int mRemoteControl;

    @Column(name = "sap_serial_num")
    private String mSapSerialNum;

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public long getLast() {
        return mLast;
    }

    public String getModel() {
        return mModel;
    }

    public String getName() {
        return mName;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getRemoteControl() {
        return mRemoteControl;
    }

    public String getSapSerialNum() {
        return mSapSerialNum;
    }

    public String getSerialNum() {
        return mSerialNum;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setLast(long last) {
        mLast = last;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNewVersion(String newVersion) {
        mNewVersion = newVersion;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setRemoteControl(int remoteControl) {
        mRemoteControl = remoteControl;
    }

    public void setSapSerialNum(String sapSerialNum) {
        mSapSerialNum = sapSerialNum;
    }

    public void setSerialNum(String serialNum) {
        mSerialNum = serialNum;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public void setVerificationCode(String verificationCode) {
        mVerificationCode = verificationCode;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
