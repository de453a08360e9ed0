/*
 * Ranks picture quality in three levels, codes 0 to 2 from best to normal, each with a short label
 * such as "fine". Codes map to constants through a SparseArray built at class load, and labels map
 * back to codes by scanning the constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 图像质量类型
 */

public enum PicQualityType {
    /**
     * 最好
     */
    PIC_QUALITY_BEST(0, "sfine"),
    /**
     * 良好
     */
    PIC_QUALITY_GOOD(1, "fine"),
    /**
     * 一般
     */
    PIC_QUALITY_NORMAL(2, "normal"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Keyed by code, so 1 gives PIC_QUALITY_GOOD.
     */
    private static final SparseArray<PicQualityType> typeMap;

    static {
        typeMap = new SparseArray<>();
        PicQualityType[] values = PicQualityType.values();
        for (PicQualityType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    PicQualityType(int type, String description) {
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
        // Null when the code has no constant, for example 3.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        PicQualityType[] values = PicQualityType.values();
        for (PicQualityType value :
                values) {
            // Exact match, so "sfine" returns 0 and "fine" returns 1, because equals compares
            // whole strings, not prefixes.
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
    public static PicQualityType getValue(int type) {
        // Codes outside 0 to 2 give null.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
