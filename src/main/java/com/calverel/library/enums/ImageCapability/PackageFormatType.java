/*
 * Names the two stream container formats, PS with code 0 and MP4 with code 1, and converts among
 * code, label and constant. A SparseArray filled in the static initializer handles code lookups,
 * and a scan of the constants handles label lookups. Both return null or -1 on a miss.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 编码封装格式类型
 */
public enum PackageFormatType {
    /**
     * PS编码封装格式
     */
    PACKAGE_FORMAT_PS(0, "PS"),
    /**
     * MP4编码封装格式
     */
    PACKAGE_FORMAT_MP4(1, "MP4"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Filled once from values(), after both constants have been constructed.
     */
    private static final SparseArray<PackageFormatType> typeMap;

    static {
        typeMap = new SparseArray<>();
        PackageFormatType[] values = PackageFormatType.values();
        for (PackageFormatType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    PackageFormatType(int type, String description) {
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
        // Makes two SparseArray lookups of the same key; the first guards against null.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        PackageFormatType[] values = PackageFormatType.values();
        for (PackageFormatType value :
                values) {
            // Labels match in upper case only, so "mp4" returns -1.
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
    public static PackageFormatType getValue(int type) {
        // Null for any code but 0 or 1.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
