/*
 * Pairs each supported picture aspect ratio with an integer code and a label, and converts among
 * code, label and constant. A SparseArray built once at class load answers code lookups, and label
 * lookups scan the constants in declaration order. Misses give null or -1 rather than an
 * exception.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 图像画面宽高比类型
 */
public enum AspectRatioType {
    /**
     * 16:9
     */
    ASPECT_RATIO_16_9(0, "16:9"),
    /**
     * 4:3
     */
    ASPECT_RATIO_4_3(1, "4:3"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Filled in the static block because enum constants are built before static fields, so the
     * constructor cannot reach it.
     */
    private static final SparseArray<AspectRatioType> typeMap;

    static {
        typeMap = new SparseArray<>();
        AspectRatioType[] values = AspectRatioType.values();
        for (AspectRatioType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    AspectRatioType(int type, String description) {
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
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        AspectRatioType[] values = AspectRatioType.values();
        for (AspectRatioType value :
                values) {
            if (value.getDescription().equals(description))
                return value.getType();
        }
        // No constant uses -1, so it marks an unmatched label; the compare is exact and
        // case-sensitive.
        return -1;
    }

    /**
     * 获得枚举实例
     *
     * @param type 枚举值
     * @return 枚举实例
     */
    public static AspectRatioType getValue(int type) {
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
