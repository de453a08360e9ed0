/*
 * Holds storage card details as plain mutable fields: status and driver strings, plus total and
 * free space, each kept both as an int and as a separate string.
 */
package com.hikvision.automobile.model;

public class SDInfoModel {

    private String mStatus;
    private String mDriver;
    /**
     * Each int and its string partner are set by separate setters; nothing here keeps the two in
     * step or checks that free space stays at or below total.
     */
    private int mTotalSpace;
    private String mTotalSpaceStr;
    private int mFreeSpace;
    private String mFreeSpaceStr;

    public String getDriver() {
        return mDriver;
    }

    public int getFreeSpace() {
        return mFreeSpace;
    }

    public String getFreeSpaceStr() {
        return mFreeSpaceStr;
    }

    public String getStatus() {
        return mStatus;
    }

    public int getTotalSpace() {
        return mTotalSpace;
    }

    public String getTotalSpaceStr() {
        return mTotalSpaceStr;
    }

    public void setDriver(String driver) {
        mDriver = driver;
    }

    public void setFreeSpace(int freeSpace) {
        mFreeSpace = freeSpace;
    }

    public void setFreeSpaceStr(String freeSpaceStr) {
        mFreeSpaceStr = freeSpaceStr;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setTotalSpace(int totalSpace) {
        mTotalSpace = totalSpace;
    }

    public void setTotalSpaceStr(String totalSpaceStr) {
        mTotalSpaceStr = totalSpaceStr;
    }

}
