/*
 * Holds one recording-size choice: its index, frame rate, name, resolution text and type code.
 * Each is set while the size-list XML is parsed.
 */
package com.hikvision.automobile.model.lingdubo;

public class LingDuMovieSizeModel {
    private int mFrameRate;
    private int mIndex;
    private String mName;
    /**
     * Filled from the text of the Size tag, not from a tag of this name, and kept as a raw string.
     */
    private String mResolution;
    private int mType;

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    public String getResolution() {
        return mResolution;
    }

    public int getType() {
        return mType;
    }

    public void setFrameRate(int frameRate) {
        this.mFrameRate = frameRate;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setResolution(String resolution) {
        this.mResolution = resolution;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
