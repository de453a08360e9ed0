/*
 * Converts between the quality codes 0 to 2 and their short labels. A SparseArray filled in the
 * static block answers lookups by code, and a scan of the constants answers lookups by label,
 * returning -1 when nothing matches.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * Video quality type
 */
public enum VideoQualityType {
    VIDEO_QUALITY_BEST(0, "sfine"),
    VIDEO_QUALITY_GOOD(1, "fine"),
    VIDEO_QUALITY_NORMAL(2, "normal");

    private final int mType;
    private final String mDescription;
    /**
     * Keyed by code and filled once after all constants exist. Constructors cannot reference it.
     */
    private static final SparseArray<VideoQualityType> typeValueMap = new SparseArray<>();

    static {
        VideoQualityType[] values = VideoQualityType.values();
        for (VideoQualityType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    VideoQualityType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * Compares whole strings, so "fine" returns only 1 and never matches "sfine". A null argument
     * returns -1.
     */
    public static int getTypeByDescription(String description) {
        VideoQualityType[] values = VideoQualityType.values();
        for (VideoQualityType videoQualityType : values) {
            if (videoQualityType.getDescription().equals(description)) {
                return videoQualityType.getType();
            }
        }
        return -1;
    }

    /**
     * For example, 0 gives "sfine" and 3 gives null.
     */
    public static String getDescriptionByType(int type) {
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static VideoQualityType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
