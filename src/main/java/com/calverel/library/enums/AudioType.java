/*
 * Converts the int codes 0 and 1 to the normal and event audio constants and back, using a table
 * filled once when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 音频类型
 *
 */

public enum AudioType {
    /**
     * 普通音频
     */
    NORMAL_AUDIO(0),
    /**
     * 事件音频
     */
    EVENT_AUDIO(1);

    private static final SparseArray<AudioType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (AudioType lockStatusEnum : AudioType.values()) {
            typeByCode.put(lockStatusEnum.getType(), lockStatusEnum);
        }
    }

    AudioType(int code) {
        this.mType = code;
    }

    /**
     * An unknown code such as 2 finds no entry and returns null, so callers must check the result.
     */
    public static AudioType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
