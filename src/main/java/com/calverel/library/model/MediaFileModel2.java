/*
 * Describes one media file: name, thumbnail, GPS text, start time, duration, size, lock flag,
 * category, create and update times, a VideoType and its own channel. It only holds values.
 * FileListModel.toJsonString reads most of these getters to build each listing entry, but it does
 * not write createTime, updateTime or videoType.
 */
package com.calverel.library.model;

import com.calverel.library.enums.VideoType;

/**
 * 文件模型
 */
public class MediaFileModel2 extends BaseFileModel {

    /**
     * 通道号
     */
    private int channel;
    /**
     * 文件名
     */

    private String name;
    /**
     * 文件缩略图URL
     */

    private String thumbnail;
    /**
     * GPS坐标
     */

    private String gps;
    /**
     * 拍摄的时间
     */

    private String startTime;
    /**
     * 持续时间
     */

    private int duration;
    /**
     * 文件大小
     */

    private int fileSize;
    /**
     * 是否锁定
     */

    private boolean locked;
    /**
     * 录像类型
     */

    private int category;
    /**
     * 创建时间
     */

    private long createTime;
    /**
     * 修改时间
     */

    private long updateTime;
    /**
     * 视频类型
     */
    private VideoType videoType;

    /**
     * fileSize is an int, so a size above 2,147,483,647 cannot be stored.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    /**
     * Overridden together with setChannel, so both use this class's channel and BaseFileModel's
     * stays 0.
     */
    @Override
    public int getChannel() {
        return channel;
    }

    public int getCategory() {
        return category;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Reads this class's own name field, which is separate from BaseFileModel's fileName;
     * setFileName does not change what this returns.
     */
    public String getName() {
        return name;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getGps() {
        return gps;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    /**
     * FileListModel turns this flag into the string "1" or "0" for each listing entry.
     */
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }
}
