/*
 * Names the two video codecs, H.264 with code 0 and H.265 with code 1, and converts between code,
 * label and constant. Codes resolve through a SparseArray filled once when the class loads, and
 * labels through a scan of both constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 编码格式类型
 */

public enum EncodeModeType {
    /**
     * The label keeps the dot, so getTypeByDescription needs "H.264", not "H264".
     */
    ENCODE_MODE_H264(0, "H.264"),
    ENCODE_MODE_H265(1, "H.265"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Built from values() in the static block, after both constants exist.
     */
    private static final SparseArray<EncodeModeType> typeMap;

    static {
        typeMap = new SparseArray<>();
        EncodeModeType[] values = EncodeModeType.values();
        for (EncodeModeType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    EncodeModeType(int type, String description) {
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
        // Any code other than 0 or 1 yields null.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        EncodeModeType[] values = EncodeModeType.values();
        for (EncodeModeType value :
                values) {
            if (value.getDescription().equals(description))
                return value.getType();
        }
        // -1 signals a label matching neither constant, null included.
        return -1;
    }

    /**
     * 获得枚举实例
     *
     * @param type 枚举值
     * @return 枚举实例
     */
    public static EncodeModeType getValue(int type) {
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
