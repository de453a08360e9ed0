/*
 * Adds width, height and duration to the base file fields and keeps a channel field of its own.
 */
package com.calverel.library.model;

/**
 * 文件模型
 */
public class ExtendedFileModel extends BaseFileModel {

    /**
     * 通道
     */
    private int channel;

    /**
     * Reads this class's channel, not BaseFileModel's. setChannel is overridden too, so both calls
     * use the same field and the inherited one stays 0.
     */
    @Override
    public int getChannel() {
        return channel;
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * 文件宽度
     */
    private int width;
    /**
     * 文件高度
     */
    private int height;
    /**
     * 时长
     */
    private int duration;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
