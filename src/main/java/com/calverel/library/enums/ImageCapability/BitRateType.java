/*
 * Lists the video bit rates a device accepts, from 32 kbps to 12288 kbps; each code equals the
 * rate in kbps and each label is a readable form. A static SparseArray maps codes to constants,
 * and label lookups scan the constants from lowest to highest rate. A code or label not in the
 * list gives null or -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 视频码率类型
 */

public enum BitRateType {
    BIT_RATE_32K(32, "32kbps"),
    BIT_RATE_48K(48, "48kbps"),
    BIT_RATE_80K(80, "80kbps"),
    BIT_RATE_96K(96, "96kbps"),
    BIT_RATE_128K(128, "128kbps"),
    BIT_RATE_160K(160, "160kbps"),
    BIT_RATE_192K(192, "192kbps"),
    BIT_RATE_224K(224, "224kbps"),
    BIT_RATE_256K(256, "256kbps"),
    BIT_RATE_320K(320, "320kbps"),
    BIT_RATE_384K(384, "384kbps"),
    BIT_RATE_448K(448, "448kbps"),
    BIT_RATE_512K(512, "512kbps"),
    BIT_RATE_640K(640, "640kbps"),
    BIT_RATE_768K(768, "768kbps"),
    BIT_RATE_896K(896, "896kbps"),
    BIT_RATE_1024K(1024, "1Mbps"),
    BIT_RATE_1280K(1280, "1.25Mbps"),
    BIT_RATE_1536K(1536, "1.5Mbps"),
    BIT_RATE_1792K(1792, "1.75Mbps"),
    BIT_RATE_2048K(2048, "2Mbps"),
    BIT_RATE_2560K(2560, "2.5Mbps"),
    BIT_RATE_3072K(3072, "3Mbps"),
    BIT_RATE_4096K(4096, "4Mbps"),
    BIT_RATE_5120K(5120, "5Mbps"),
    BIT_RATE_6144K(6144, "6Mbps"),
    BIT_RATE_7168K(7168, "7Mbps"),
    BIT_RATE_8192K(8192, "8Mbps"),
    BIT_RATE_10240K(10240, "10Mbps"),
    BIT_RATE_12288K(12288, "12Mbps"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Codes are rates such as 32 or 1280 rather than positions, so lookups go by key, not by
     * ordinal.
     */
    private static final SparseArray<BitRateType> typeMap;

    static {
        typeMap = new SparseArray<>();
        BitRateType[] values = BitRateType.values();
        for (BitRateType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    BitRateType(int type, String description) {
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
        // A code between listed rates, such as 1000, has no entry and yields null; there is no
        // rounding to a nearby rate.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        BitRateType[] values = BitRateType.values();
        for (BitRateType value :
                values) {
            // Labels switch units at 1024, so "1.25Mbps" returns 1280 while "1280kbps" returns -1.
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
    public static BitRateType getValue(int type) {
        // Returns null for unlisted rates, as getDescriptionByType does.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
