/*
 * Converts connection status codes, 0 for connected and 1 for disconnected, to constants and back
 * using a table built when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 连接状态
 *
 */

public enum StatusType {
    /**
     * 连接成功
     */
    CONNECTED(0),
    /**
     * 断开连接
     */
    DISCONNECTED(1);
    private static final SparseArray<StatusType> typeByCode = new SparseArray<>();
    private final int mStatus;

    static {
        for (StatusType connectResult : StatusType.values()) {
            typeByCode.put(connectResult.getType(), connectResult);
        }
    }

    StatusType(int code) {
        this.mStatus = code;
    }

    /**
     * Code 0 means connected, not disconnected; any code other than 0 or 1 returns null.
     */
    public static StatusType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mStatus;
    }
}
