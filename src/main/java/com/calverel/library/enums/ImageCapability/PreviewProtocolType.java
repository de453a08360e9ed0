/*
 * Names the three live-preview protocols, plain RTSP, PRIVATE and RTSP with authentication, coded
 * 0 to 2, and converts among code, label and constant. A SparseArray built at class load resolves
 * codes, and label lookups scan the constants in declaration order. Misses give null or -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 预览协议类型
 */

public enum PreviewProtocolType {
    /**
     * RTSP
     */
    PREVIEW_PROTOCOL_RTSP(0, "RTSP"),
    /**
     * 私有协议
     */
    PREVIEW_PROTOCOL_PRIVATE(1, "PRIVATE"),
    /**
     * 带鉴权的RTSP
     */
    PREVIEW_PROTOCOL_RTSP_AUTHORIZED(2, "RTSP_AUTHORIZED"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Holds one entry per constant; codes 0, 1 and 2 are distinct, so none is overwritten.
     */
    private static final SparseArray<PreviewProtocolType> typeMap;

    static {
        typeMap = new SparseArray<>();
        PreviewProtocolType[] values = PreviewProtocolType.values();
        for (PreviewProtocolType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    PreviewProtocolType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * 获取枚举描述
     *
     * @param type 枚举值
     * @return 枚举描述
     */
    public static String getDescriptionByType(int type) {
        // A code of 3 yields null.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        PreviewProtocolType[] values = PreviewProtocolType.values();
        for (PreviewProtocolType value :
                values) {
            // Whole-string match, so "RTSP" gives 0 and does not match the "RTSP_AUTHORIZED"
            // label, which gives 2.
            if (value.getDescription().equals(description))
                return value.getType();
        }
        return -1;
    }

    /**
     * 获得枚举实例
     *
     * @param type 枚举值
     * @return 枚举实例
     */
    public static PreviewProtocolType getValue(int type) {
        // Null for codes outside 0 to 2.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
