/*
 * Converts transport protocol codes, 0 for TCP and 1 for UDP, to constants and back with a table
 * built once when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 协议类型 tcp udp
 *
 */

public enum ProtocolType {
    /**
     * TCP 协议
     */
    TCP(0),
    /**
     * UDP 协议
     */
    UDP(1);
    private static final SparseArray<ProtocolType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (ProtocolType connectResult : ProtocolType.values()) {
            typeByCode.put(connectResult.getType(), connectResult);
        }
    }

    ProtocolType(int code) {
        this.mType = code;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static ProtocolType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
