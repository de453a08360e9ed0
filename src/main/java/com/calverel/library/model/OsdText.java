package com.calverel.library.model;

/**
 * One OSD text of a channel: its index on the device and the text.
 */
public class OsdText {

    private int index;
    private String str;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
