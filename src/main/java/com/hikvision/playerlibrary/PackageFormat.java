/*
 * Gives the two container formats the integer codes that getType returns: 0 for PS and 1 for MP4.
 */
package com.hikvision.playerlibrary;

/**
 * 封装格式
 *
 */
public enum PackageFormat {
    /**
     * PS格式
     */
    PACKAGE_FORMAT_PS(0),

    /**
     * mp4格式
     */
    PACKAGE_FORMAT_MP4(1);

    private final int mType;

    PackageFormat(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
