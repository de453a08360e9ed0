/*
 * Plain holder for one file entry of a device file list, filled through its setters by
 * LingDuFileListBO's parser and read back through the getters.
 */
package com.hikvision.automobile.model.lingdubo;

public class LingDuFileModel {
    private String mName;
    /**
     * Timestamp text, with its slashes already turned into hyphens by the list parser.
     */
    private String mTime;
    private long mTimeCode;
    private int mSize;
    private String mPath;

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public int getSize() {
        return mSize;
    }

    public String getTime() {
        return mTime;
    }

    public long getTimeCode() {
        return mTimeCode;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setTimeCode(long timeCode) {
        this.mTimeCode = timeCode;
    }
}
