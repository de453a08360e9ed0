/*
 * Maps one row of the xUtils table media_file_table, which records a media file's file, thumbnail,
 * GPS and origin paths, its start time, type, duration, size and name, its device model and its
 * channel number. Most columns match fields of MediaFileModel. device_model has no counterpart
 * there. MediaFileModel's end time, section, item type, parsed time and selection flag have no
 * column here.
 */
package com.hikvision.automobile.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * description: 多媒体文件数据库模型
 */
@Table(name = "media_file_table")
public class MediaFileDBModel {

    /**
     * The database generates this key when the row is inserted, so new rows need no value here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "file_path")
    private String filePath;

    @Column(name = "thumb_path")
    private String thumbPath;

    @Column(name = "gps_path")
    private String gpsPath;

    /**
     * Stored as the raw string. MediaFileModel derives its long time from this kind of string with
     * MediaFileUtils.parseTimeMillis, but that derived value has no column.
     */
    @Column(name = "start_time")
    private String startTime;

    @Column(name = "type")
    private int type;

    @Column(name = "duration")
    private int duration;

    /**
     * Held as an int, matching MediaFileModel, so no value above 2147483647 fits.
     */
    @Column(name = "file_size")
    private int fileSize;

    @Column(name = "file_name")
    private String fileName;

    @Column(name = "device_model")
    private String deviceModel;

    @Column(name = "chan_no")
    private int chanNo;

    @Column(name = "origin_path")
    private String originPath;

    public int getChanNo() {
        return chanNo;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getGpsPath() {
        return gpsPath;
    }

    public int getId() {
        return id;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getType() {
        return type;
    }

    public void setChanNo(int chanNo) {
        this.chanNo = chanNo;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setGpsPath(String gpsPath) {
        this.gpsPath = gpsPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints every column, including the generated id, with strings in single quotes.
     */
    @Override
    public String toString() {
        return "MediaFileDBModel{" +
                "id=" + id +
                ", filePath='" + filePath + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", gpsPath='" + gpsPath + '\'' +
                ", startTime='" + startTime + '\'' +
                ", type=" + type +
                ", duration=" + duration +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", chanNo=" + chanNo +
                ", originPath='" + originPath + '\'' +
                '}';
    }
}
