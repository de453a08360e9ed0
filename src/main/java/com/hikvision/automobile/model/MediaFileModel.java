/*
 * Describes one media file listed from a device's storage; DeviceFileModel carries lists of these.
 * The two-argument constructor takes a path and a start-time string. From them it fills the parsed
 * time, file type, file name, thumbnail path and GPS text path through MediaFileUtils. The empty
 * constructor leaves every field for the setters. The setters never recompute the derived fields,
 * so after setPath or setStartTime those fields still reflect the old input.
 */
package com.hikvision.automobile.model;

import com.hikvision.automobile.utils.MediaFileUtils;

import java.io.Serializable;

/**
 * description: 远程存储获取的文件信息存储类
 */

public class MediaFileModel implements Serializable {

    private static final long serialVersionUID = -2439716019285543494L;

    private int mChanNo;
    private int mDuration;
    private String mEndTime;
    private String mFileName;
    private int mFileSize;
    private int mFileType;
    private String mGpsPath;
    private int mItemType;
    private String mOriginPath;
    private String mPath;
    private int mSection;
    private String mStartTime;
    private String mThumbPath;
    private long mTime;
    /**
     * Selection flag, false until setSelected is called. It is included in serialized state and in
     * toString.
     */
    private boolean isSelected = false;
    private String thumbName;

    public MediaFileModel() {
    }

    /**
     * mPath is assigned first because the file-name, thumbnail and GPS calls below read the field,
     * not the parameter.
     */
    public MediaFileModel(String path, String startTime) {
        mPath = path;
        mStartTime = startTime;
        // mTime is derived only here; setStartTime later leaves it unchanged.
        mTime = MediaFileUtils.parseTimeMillis(startTime);
        mFileType = MediaFileUtils.getFileType(path);
        mFileName = MediaFileUtils.getFileNameFromPath(mPath);
        mThumbPath = MediaFileUtils.toThumbPath(mPath);
        mGpsPath = MediaFileUtils.toTxtPath(mPath);
    }

    public int getChanNo() {
        return mChanNo;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public int getFileType() {
        return mFileType;
    }

    public String getGpsPath() {
        return mGpsPath;
    }

    public int getItemType() {
        return mItemType;
    }

    public String getOriginPath() {
        return mOriginPath;
    }

    public String getPath() {
        return mPath;
    }

    public int getSection() {
        return mSection;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getThumbName() {
        return thumbName;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public long getTime() {
        return mTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    public void setGpsPath(String gpsPath) {
        mGpsPath = gpsPath;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setOriginPath(String originPath) {
        mOriginPath = originPath;
    }

    /**
     * Changes only mPath. The file name, type, thumbnail and GPS paths still describe the previous
     * path.
     */
    public void setPath(String path) {
        mPath = path;
    }

    public void setSection(int section) {
        mSection = section;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * mTime is not reparsed, so it keeps the value from the constructor or from setTime.
     */
    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public void setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
    }

    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public String toString() {
        return "MediaFileModel{" +
                "mPath='" + mPath + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mSection=" + mSection +
                ", mFileType=" + mFileType +
                ", mThumbPath='" + mThumbPath + '\'' +
                ", mGpsPath='" + mGpsPath + '\'' +
                ", mTime=" + mTime +
                ", mStartTime='" + mStartTime + '\'' +
                ", mEndTime='" + mEndTime + '\'' +
                ", isSelected=" + isSelected +
                ", mDuration=" + mDuration +
                ", mFileSize=" + mFileSize +
                ", mChanNo=" + mChanNo +
                ", mItemType=" + mItemType +
                ", mOriginPath='" + mOriginPath + '\'' +
                '}';
    }
}
