/*
 * Adds a sequence number to the base file fields and keeps a channel field of its own.
 */
package com.calverel.library.model;

/**
 * 简单文件模型
 */
public class SimpleFileModel extends BaseFileModel {

    /**
     * 通道
     */
    private int channel;

    /**
     * The getter and setter both use this class's channel, leaving BaseFileModel's untouched.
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
     * 序列
     */
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
