/*
 * Maps the audio playback mode codes, 0 for real-time and 1 for file, to constants and back, using
 * a lookup table that is filled once when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 音频播放类型
 *
 */

public enum AudioPlayType {
    /**
     * 实时
     */
    AUDIO_REALTIME(0),
    /**
     * 文件
     */
    AUDIO_FILE(1);
    private static final SparseArray<AudioPlayType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (AudioPlayType lockStatusEnum : AudioPlayType.values()) {
            typeByCode.put(lockStatusEnum.getType(), lockStatusEnum);
        }
    }

    AudioPlayType(int code) {
        this.mType = code;
    }

    /**
     * Returns null for any code other than 0 or 1, because SparseArray.get yields null for a
     * missing key.
     */
    public static AudioPlayType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
