/*
 * Lists the selectable video frame rates: 60 fps, then every whole rate from 30 down to 1. Each
 * code equals its fps number and each label reads like "25fps". A static SparseArray maps codes to
 * constants, and label lookups scan the constants in declaration order, highest rate first. Values
 * not listed give null or -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 视频帧率类型
 */

public enum FrameRateType {
    /**
     * Nothing is declared between 60 and 30, so codes 31 to 59 have no constant.
     */
    FRAME_RATE_60(60, "60fps"),
    FRAME_RATE_30(30, "30fps"),
    FRAME_RATE_29(29, "29fps"),
    FRAME_RATE_28(28, "28fps"),
    FRAME_RATE_27(27, "27fps"),
    FRAME_RATE_26(26, "26fps"),
    FRAME_RATE_25(25, "25fps"),
    FRAME_RATE_24(24, "24fps"),
    FRAME_RATE_23(23, "23fps"),
    FRAME_RATE_22(22, "22fps"),
    FRAME_RATE_21(21, "21fps"),
    FRAME_RATE_20(20, "20fps"),
    FRAME_RATE_19(19, "19fps"),
    FRAME_RATE_18(18, "18fps"),
    FRAME_RATE_17(17, "17fps"),
    FRAME_RATE_16(16, "16fps"),
    FRAME_RATE_15(15, "15fps"),
    FRAME_RATE_14(14, "14fps"),
    FRAME_RATE_13(13, "13fps"),
    FRAME_RATE_12(12, "12fps"),
    FRAME_RATE_11(11, "11fps"),
    FRAME_RATE_10(10, "10fps"),
    FRAME_RATE_9(9, "9fps"),
    FRAME_RATE_8(8, "8fps"),
    FRAME_RATE_7(7, "7fps"),
    FRAME_RATE_6(6, "6fps"),
    FRAME_RATE_5(5, "5fps"),
    FRAME_RATE_4(4, "4fps"),
    FRAME_RATE_3(3, "3fps"),
    FRAME_RATE_2(2, "2fps"),
    FRAME_RATE_1(1, "1fps"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Declaration order runs from high to low, but keying by code makes lookups independent of
     * that order.
     */
    private static final SparseArray<FrameRateType> typeMap;

    static {
        typeMap = new SparseArray<>();
        FrameRateType[] values = FrameRateType.values();
        for (FrameRateType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    FrameRateType(int type, String description) {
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
        // For example, 25 gives "25fps", and 45 gives null because no constant has that code.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        FrameRateType[] values = FrameRateType.values();
        for (FrameRateType value :
                values) {
            // The label needs the lower-case "fps" suffix, so "25" alone returns -1.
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
    public static FrameRateType getValue(int type) {
        // 0 and negative codes give null.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
