/*
 * Lists image resolutions as width*height labels under codes 0 to 20 and converts among code,
 * label and constant. A SparseArray filled once at class load resolves codes, and a scan over the
 * constants resolves labels. Unknown input gives null or -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 图像分辨率类型
 */

public enum ResType {
    /**
     * Codes are identifiers, not a size ranking: 0 is 4096*2160 while 15 is 320*240.
     */
    RES_0(0, "4096*2160"),
    RES_1(1, "2560*1440"),
    RES_2(2, "1920*1280"),
    RES_3(3, "1920*1080"),
    RES_4(4, "1280*720"),
    RES_5(5, "720*576"),
    RES_6(6, "640*480"),
    RES_7(7, "704*576"),
    RES_8(8, "960*576"),
    RES_9(9, "352*576"),
    RES_10(10, "352*288"),
    RES_11(11, "1280*960"),
    RES_12(12, "2944*1656"),
    RES_13(13, "3072*2048"),
    RES_14(14, "3072*1728"),
    RES_15(15, "320*240"),
    RES_16(16, "640*360"),
    RES_17(17, "2560*1600"),
    RES_18(18, "2304*1296"),
    RES_19(19, "3840*2160"),
    RES_20(20, "720*480"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Keyed by code, so lookups do not depend on declaration order.
     */
    private static final SparseArray<ResType> typeMap;

    static {
        typeMap = new SparseArray<>();
        ResType[] values = ResType.values();
        for (ResType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    ResType(int type, String description) {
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
        // For example, 19 gives "3840*2160".
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        ResType[] values = ResType.values();
        for (ResType value :
                values) {
            // Labels use '*' with no spaces, so "640*480" returns 6 and "640x480" returns -1.
            if (value.getDescription().equals(description))
                return value.getType();
        }
        // -1 matches no constant's code, so it cannot be mistaken for a valid resolution.
        return -1;
    }

    /**
     * 获得枚举实例
     *
     * @param type 枚举值
     * @return 枚举实例
     */
    public static ResType getValue(int type) {
        // Any code outside 0 to 20 gives null.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
