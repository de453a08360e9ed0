/*
 * Converts between the codes 0 and 1 and the labels "NTSC" and "PAL". Code lookups go through a
 * SparseArray filled in the static block, and label lookups scan the constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * video format type
 */
public enum VideoFormatType {
    VIDEO_FORMAT_NTSC(0, "NTSC"),
    VIDEO_FORMAT_PAL(1, "PAL");

    private final int mType;
    private final String mDescription;
    /**
     * Keyed by code and filled once in the static block below, after both constants exist. Enum
     * constructors cannot read this non-constant static field.
     */
    private static final SparseArray<VideoFormatType> typeValueMap = new SparseArray<>();

    static {
        VideoFormatType[] values = VideoFormatType.values();
        for (VideoFormatType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    VideoFormatType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * The match is exact and case-sensitive, so "pal" returns -1. A null argument also returns -1,
     * because equals is called on the stored label.
     */
    public static int getTypeByDescription(String description) {
        VideoFormatType[] values = VideoFormatType.values();
        for (VideoFormatType videoFormatType : values) {
            if (videoFormatType.getDescription().equals(description)) {
                return videoFormatType.getType();
            }
        }
        return -1;
    }

    /**
     * For example, 1 gives "PAL" and 2 gives null.
     */
    public static String getDescriptionByType(int type) {
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static VideoFormatType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
