/*
 * Converts lock state codes, 0 for unlocked and 1 for locked, to constants and back through a
 * lookup table built when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 锁定状态
 *
 */

public enum LockType {
    /**
     * 解锁
     */
    UNLOCK(0),
    /**
     * 锁定
     */
    LOCK(1);

    private static final SparseArray<LockType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (LockType lockStatusEnum : LockType.values()) {
            typeByCode.put(lockStatusEnum.getType(), lockStatusEnum);
        }
    }

    LockType(int code) {
        this.mType = code;
    }

    /**
     * Any other code, such as 2, returns null.
     */
    public static LockType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
