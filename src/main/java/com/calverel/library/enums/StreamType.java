/*
 * Maps stream codes, 0 for the main stream and 1 for the sub stream, to constants and back through
 * a table filled once when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 码流类型
 *
 */

public enum StreamType {
    /**
     * 主码流
     */
    MAIN_STREAM(0),
    /**
     * 子码流
     */
    SUB_STREAM(1);

    private static final SparseArray<StreamType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (StreamType lockStatusEnum : StreamType.values()) {
            typeByCode.put(lockStatusEnum.getType(), lockStatusEnum);
        }
    }

    StreamType(int code) {
        this.mType = code;
    }

    /**
     * Any code other than 0 or 1 returns null.
     */
    public static StreamType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
