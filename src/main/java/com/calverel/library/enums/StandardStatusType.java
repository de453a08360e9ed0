/*
 * Maps standard generation codes 2, 3 and 4 to constants and back through a table filled when the
 * class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 标准代数
 *
 */

public enum StandardStatusType {
    /**
     * 第二代
     */
    SECOND_GENERATION(2),
    /**
     * 第三代
     */
    THIRD_GENERATION(3),
    /**
     * 第四代
     */
    FOURTH_GENERATION(4);
    private static final SparseArray<StandardStatusType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (StandardStatusType connectResult : StandardStatusType.values()) {
            typeByCode.put(connectResult.getType(), connectResult);
        }
    }

    StandardStatusType(int code) {
        this.mType = code;
    }

    /**
     * Each code equals its generation number, so getValue(3) gives THIRD_GENERATION; 0, 1 and
     * anything above 4 return null.
     */
    public static StandardStatusType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
