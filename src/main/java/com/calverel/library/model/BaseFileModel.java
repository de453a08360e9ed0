/*
 * Plain holder for the fields shared by file records: channel, status, id, file type, file name
 * and index, with getters and setters and no parsing or checks. ExtendedFileModel, FileListModel,
 * ImageMatchModel, MediaFileModel2 and SimpleFileModel extend it.
 */
package com.calverel.library.model;

/**
 * 所有文件模型
 */
public class BaseFileModel {
    /**
     * 通道
     */
    private int channel;
    /**
     * 文件状态
     */
    private int status;
    /**
     * id
     */
    private int id;
    /**
     * 类型
     */
    private int fileType;
    /**
     * 文件名字
     */
    private String fileName;
    /**
     * 文件索引
     */
    private int index;

    /**
     * Subclasses that override getChannel return their own private channel field instead of this
     * one, so for them this value and the subclass value can differ.
     */
    public int getChannel() {
        return channel;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public int getIndex() {
        return index;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
