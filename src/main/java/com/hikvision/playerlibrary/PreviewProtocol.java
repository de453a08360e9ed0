/*
 * Gives the two preview protocols the codes returned by getType: 0 for RTSP and 1 for private,
 * even though the constants are named with a PLAYBACK_ prefix.
 */
package com.hikvision.playerlibrary;

/**
 * 预览协议
 *
 */
public enum  PreviewProtocol {
    /**
     * RTSP协议
     */
    PLAYBACK_PROTOCOL_RTSP(0),

    /**
     * Private协议
     */
    PLAYBACK_PROTOCOL_PRIVATE(1);

    private final int mType;

    PreviewProtocol(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
