/*
 * Gives the four playback protocols the integer codes returned by getType: HTTP 0, private 1, RTSP
 * 2, RTMP 3.
 */
package com.hikvision.playerlibrary;

/**
 * 回放协议
 *
 */
public enum PlaybackProtocol {
    /**
     * HTTP协议
     */
    PLAYBACK_PROTOCOL_HTTP(0),

    /**
     * Private协议
     */
    PLAYBACK_PROTOCOL_PRIVATE(1),

    /**
     * RTSP协议
     */
    PLAYBACK_PROTOCOL_RTSP(2),

    /**
     * RTMP协议
     */
    PLAYBACK_PROTOCOL_RTMP(3);

    private final int mType;


    PlaybackProtocol(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
