/*
 * Converts between integer resolution codes and fixed "width*height frame-rate aspect" labels, in
 * both directions. Each constant pairs a code with its label. A static block fills a SparseArray
 * keyed by code once all constants exist, and getValue and getDescriptionByType read from that
 * map. getTypeByDescription scans the constants instead. An unknown code yields null and an
 * unknown label yields -1, so callers must check for both.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * Resolution type
 */
public enum ResolutionType {

    /**
     * Codes 0 to 49 each appear once. Declaration order does not follow size or frame rate: for
     * example, codes 16 to 18 return to 1920*1080 after 720p, and codes 30 to 49 add further
     * sizes.
     */
    RESOLUTION_0(0, "4096*2160 60p 16:9"),//(4K)
    RESOLUTION_1(1, "4096*2160 50p 16:9"),//(4K)
    RESOLUTION_2(2, "4096*2160 30p 16:9"),//(4K)
    RESOLUTION_3(3, "4096*2160 25p 16:9"),//(4K)

    RESOLUTION_4(4, "2560*1440 60p 16:9"),
    RESOLUTION_5(5, "2560*1440 50p 16:9"),
    RESOLUTION_6(6, "2560*1440 30p 16:9"),
    RESOLUTION_7(7, "2560*1440 25p 16:9"),

    RESOLUTION_8(8, "1920*1080 60p 16:9"),//(1080P)
    RESOLUTION_9(9, "1920*1080 50p 16:9"),//(1080P)
    RESOLUTION_10(10, "1920*1080 30p 16:9"),//(1080P)
    RESOLUTION_11(11, "1920*1080 25p 16:9"),//(1080P)

    RESOLUTION_12(12, "1280*720 60p 16:9"),//(720P)
    RESOLUTION_13(13, "1280*720 50p 16:9"),//(720P)
    RESOLUTION_14(14, "1280*720 30p 16:9"),//(720P)
    RESOLUTION_15(15, "1280*720 25p 16:9"),//(720P)

    RESOLUTION_16(16, "1920*1080 15p 16:9"),//(1080P)
    RESOLUTION_17(17, "1920*1080 10p 16:9"),//(1080P)
    RESOLUTION_18(18, "1920*1080 5p 16:9"),//(1080P)

    RESOLUTION_19(19, "1280*720 15p 16:9"),//(720P)
    RESOLUTION_20(20, "1280*720 10p 16:9"),//(720P)
    RESOLUTION_21(21, "1280*720 5p 16:9"),//(720P)

    RESOLUTION_22(22, "720*576 25p 16:9"),//(D1)
    RESOLUTION_23(23, "720*576 15p 16:9"),//(D1)
    RESOLUTION_24(24, "720*576 10p 16:9"),//(D1)
    RESOLUTION_25(25, "720*576 5p 16:9"),//(D1)

    RESOLUTION_26(26, "640*480 30p 16:9"),//(VGA)
    RESOLUTION_27(27, "640*480 25p 16:9"),//(VGA)

    RESOLUTION_28(28, "640*360 30p 16:9"),//(360p)
    RESOLUTION_29(29, "640*360 25p 16:9"),//(360p)

    RESOLUTION_30(30, "2560*1600 60p 16:10"),
    RESOLUTION_31(31, "2560*1600 50p 16:10"),
    RESOLUTION_32(32, "2560*1600 30p 16:10"),
    RESOLUTION_33(33, "2560*1600 25p 16:10"),
    RESOLUTION_34(34, "2560*1600 27.5p 16:10"),
    RESOLUTION_35(35, "2560*1440 27.5p 16:9"),
    RESOLUTION_36(36, "1920*1080 27.5p 16:9"),
    RESOLUTION_37(37, "2304*1296 25p 16:9"),
    RESOLUTION_38(38, "3840*2160 25p 16:9"),
    RESOLUTION_39(39, "3840*2160 30p 16:9"),
    RESOLUTION_40(40, "3840*2160 50p 16:9"),
    RESOLUTION_41(41, "3840*2160 60p 16:9"),
    RESOLUTION_42(42, "2880*1620 25p 16:9"),
    RESOLUTION_43(43, "2880*1620 30p 16:9"),
    RESOLUTION_44(44, "2880*1620 50p 16:9"),
    RESOLUTION_45(45, "2880*1620 60p 16:9"),
    RESOLUTION_46(46, "1024*576 50p 16:9"),

    RESOLUTION_47(47, "3000*1688 25p 16:9"),
    RESOLUTION_48(48, "3000*1688 30p 16:9"),
    RESOLUTION_49(49, "1920*1080 80p 16:9"),

    ;

    private final int mType;
    private final String mDescription;
    /**
     * Holds one entry per constant, keyed by its code. It is filled in the static block rather
     * than the constructor, because an enum constructor may not read a non-constant static field.
     */
    private static final SparseArray<ResolutionType> typeValueMap = new SparseArray<>();

    static {
        // This block runs after every constant has been constructed, so values() is complete. The
        // map field above must stay declared before this block, because the block reads it.
        ResolutionType[] values = ResolutionType.values();
        for (ResolutionType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    ResolutionType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * Does a linear, case-sensitive, whole-string match. For example, "1920*1080 30p 16:9" returns
     * 10, while "1920*1080 30p" returns -1. A null argument also gives -1, because equals is
     * called on the stored label.
     */
    public static int getTypeByDescription(String description) {
        ResolutionType[] values = ResolutionType.values();
        for (ResolutionType resolutionType : values) {
            if (resolutionType.getDescription().equals(description)) {
                return resolutionType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        // An undeclared code, such as 50 or any negative number, returns null here instead of
        // failing on the second lookup.
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static ResolutionType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
