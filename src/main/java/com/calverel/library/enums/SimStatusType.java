/*
 * Maps SIM card status codes to constants and back through a table built when the class loads. The
 * codes are 0 for no card, 1 for a working card, 2 for a faulty card and 0xFF (255) for unknown.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * SIM卡状态
 *
 */

public enum SimStatusType {
    /**
     * 未知
     */
    UNKNOWN(0xFF),
    /**
     * 未插卡
     */
    WITHOUT_CARD(0),
    /**
     * 插卡正常
     */
    WITH_CARD_NORMAL(1),
    /**
     * 插卡异常
     */
    WITH_CARD_ABNORMAL(2);

    private static final SparseArray<SimStatusType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (SimStatusType simStatusType : SimStatusType.values()) {
            typeByCode.put(simStatusType.getType(), simStatusType);
        }
    }

    SimStatusType(int code) {
        this.mType = code;
    }

    /**
     * getValue(255) returns UNKNOWN, but a code such as 3 returns null rather than UNKNOWN.
     */
    public static SimStatusType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
