/*
 * Gives standard-definition and high-definition playback the codes 0 and 1, returned by getType.
 */
package com.hikvision.playerlibrary;

/**
 * 回放分辨率
 *
 */
public enum PlaybackResolution {
    /**
     * 清晰
     */
    PLAYBACK_RESOLUTION_SD(0),

    /**
     * 高清
     */
    PLAYBACK_RESOLUTION_HD(1);

    private final int mType;

    PlaybackResolution(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
