/*
 * Catalogues picture sizes under codes 0 to 12. Labels carry a format name with its pixel
 * dimensions, such as "VGA(640*480)", or bare dimensions for codes 10 to 12. A SparseArray built
 * once at class load resolves codes, and a scan over the constants resolves labels. Unmatched
 * codes give null, unmatched labels -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 图片像素
 */

public enum PicSizeType {
    /**
     * CIF
     * 352*288/352*240
     */
    PIC_SIZE_0(0, "CIF(352*288/352*240)"),
    /**
     * QCIF
     * 176*144/176*120
     */
    PIC_SIZE_1(1, "QCIF(176*144/176*120)"),
    /**
     * 4CIF D1
     * 704*576/704*480 720*576/720*486
     */
    PIC_SIZE_2(2, "4CIF(704*576/704*480) D1(720*576/720*486)"),
    /**
     * UXGA
     * 1600*1200
     */
    PIC_SIZE_3(3, "UXGA(1600*1200)"),
    /**
     * SVGA
     * 800*600
     */
    PIC_SIZE_4(4, "SVGA(800*600)"),
    /**
     * HD720P
     * 1280*720
     */
    PIC_SIZE_5(5, "HD720P(1280*720)"),
    /**
     * VGA
     * 640*480
     */
    PIC_SIZE_6(6, "VGA(640*480)"),
    /**
     * XVGA
     * 1280*960
     */
    PIC_SIZE_7(7, "XVGA(1280*960)"),
    /**
     * HD900P
     * 1600*900
     */
    PIC_SIZE_8(8, "HD900P(1600*900)"),
    /**
     * HD1080P
     * 1920*1080
     */
    PIC_SIZE_9(9, "HD1080P(1920*1080)"),
    /**
     * From here on, labels hold only width*height, with no format name or parentheses.
     */
    PIC_SIZE_10(10, "2560*1920"),
    PIC_SIZE_11(11, "1600*304"),
    PIC_SIZE_12(12, "2048*1536"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Codes follow declaration order 0 to 12 but are not ordered by size; for example, 3 is
     * 1600*1200 and 4 is 800*600.
     */
    private static final SparseArray<PicSizeType> typeMap;

    static {
        typeMap = new SparseArray<>();
        PicSizeType[] values = PicSizeType.values();
        for (PicSizeType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    PicSizeType(int type, String description) {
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
        // For example, 5 gives "HD720P(1280*720)".
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        PicSizeType[] values = PicSizeType.values();
        for (PicSizeType value :
                values) {
            // The full label must match, so "VGA(640*480)" returns 6, but "640*480" or "VGA"
            // returns -1.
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
    public static PicSizeType getValue(int type) {
        // Codes of 13 or higher, and any negative code, give null.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
