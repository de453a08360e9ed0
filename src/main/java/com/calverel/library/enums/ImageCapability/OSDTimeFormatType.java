/*
 * Lists the two on-screen-display time layouts, date before time and time before date, each with
 * an integer code and the layout string as its label. Codes resolve through a SparseArray built
 * when the class loads, and labels resolve by scanning both constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * OSD时间格式类型
 */
public enum OSDTimeFormatType {
    /**
     * YYYY-MM-DD hh-mm-ss
     */
    OSD_TIME_FORMAT_1(1, "YYYY-MM-DD hh-mm-ss"),
    /**
     * hh-mm-ss YYYY-MM-DD
     */
    OSD_TIME_FORMAT_2(2, "hh-mm-ss YYYY-MM-DD"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Codes start at 1 here, so code 0 has no entry.
     */
    private static final SparseArray<OSDTimeFormatType> typeMap;

    static {
        typeMap = new SparseArray<>();
        OSDTimeFormatType[] values = OSDTimeFormatType.values();
        for (OSDTimeFormatType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    OSDTimeFormatType(int type, String description) {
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
        // For 1 returns "YYYY-MM-DD hh-mm-ss"; for 0 or 3 returns null.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        OSDTimeFormatType[] values = OSDTimeFormatType.values();
        for (OSDTimeFormatType value :
                values) {
            // The whole pattern must match, spaces and hyphens included.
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
    public static OSDTimeFormatType getValue(int type) {
        // Returns null for any code other than 1 or 2, 0 included.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
