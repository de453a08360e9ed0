/*
 * Describes a file request by name and quality label, with three numbers: seek, offset length and
 * file size. The numbers are boxed Integers, so each stays null until its setter runs, even though
 * the setters take plain ints.
 */
package com.hikvision.automobile.model;

public class FileUrlModel {

    private String fileName;

    private Integer seek;

    private Integer offsetLen;

    private Integer fileSize;

    private String videoQuality;

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns null when setFileSize was never called, and unboxing that result into an int throws
     * a NullPointerException. getOffsetLen and getSeek behave the same way.
     */
    public Integer getFileSize() {
        return fileSize;
    }

    public Integer getOffsetLen() {
        return offsetLen;
    }

    public Integer getSeek() {
        return seek;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setOffsetLen(int offsetLen) {
        this.offsetLen = offsetLen;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public void setVideoQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }

    @Override
    public String toString() {
        return "FileUrlModel{" +
                "fileName='" + fileName + '\'' +
                ", seek=" + seek +
                ", offsetLen=" + offsetLen +
                ", fileSize=" + fileSize +
                '}';
    }
}
