/*
 * Maps platform protocol codes to constants and back through a table built once when the class
 * loads. The codes are sparse: 0 and 1 for the base protocols, 10–12 for the JT808 variants, then
 * 50 and 99.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 平台协议类型
 *
 */

public enum PlatformProtocolType {
    /**
     * JT808 协议
     */
    JT808(0),
    /**
     * JT905 协议
     */
    JT905(1),
    /**
     * JT808 部标协议
     */
    JT808_BU_BIAO(10),
    /**
     * JT808_SU_BIAO 苏标协议
     */
    JT808_SU_BIAO(11),
    /**
     * JT808_RTSM 类型
     */
    JT808_RTSM(12),
    /**
     * JT905_STX 协议
     */
    JT905_STX(50),
    /**
     * 私有协议
     */
    PRIVATE(99);
    private static final SparseArray<PlatformProtocolType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        // SparseArray keeps its keys sorted and finds them by binary search, so the gaps between
        // codes take no space.
        for (PlatformProtocolType protocolTypeEnum : PlatformProtocolType.values()) {
            typeByCode.put(protocolTypeEnum.getType(), protocolTypeEnum);
        }
    }

    PlatformProtocolType(int code) {
        this.mType = code;
    }

    /**
     * Codes that fall in a gap, such as 2 or 13, return null.
     */
    public static PlatformProtocolType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
