/*
 * Converts playback seek mode codes, 0 for seeking by time and 1 for seeking by data position, to
 * constants and back through a table built when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 回放定位类型
 *
 */

public enum SeekType {
    /**
     * 按时间定位
     */
    SEEK_BY_TIME(0),
    /**
     * 按数据位置定位
     */
    SEEK_BY_DATA(1);

    /**
     * The field is not final, but only the static block below writes to it.
     */
    private static SparseArray<SeekType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (SeekType resultEnum : SeekType.values()) {
            typeByCode.put(resultEnum.getType(), resultEnum);
        }
    }

    SeekType(int code) {
        this.mType = code;
    }

    /**
     * Returns null for codes other than 0 and 1.
     */
    public static SeekType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
