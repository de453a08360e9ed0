/*
 * Converts between stream codes and the labels "main" and "sub". Code lookups use a SparseArray
 * filled in the static block, and label lookups scan the constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * Video stream type
 */
public enum VideoStreamType {
    /**
     * VIDEO_STREAM_SUB is declared first, so its ordinal() is 0 while its code is 1. Store and
     * exchange getType(), not ordinal() or values() order.
     */
    VIDEO_STREAM_SUB(1, "sub"),
    VIDEO_STREAM_MAIN(0, "main");

    private final int mType;
    private final String mDescription;
    private static final SparseArray<VideoStreamType> typeValueMap = new SparseArray<>();

    static {
        VideoStreamType[] values = VideoStreamType.values();
        for (VideoStreamType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    VideoStreamType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * The match is exact and case-sensitive. A null or unknown label returns -1.
     */
    public static int getTypeByDescription(String description) {
        VideoStreamType[] values = VideoStreamType.values();
        for (VideoStreamType videoStreamType : values) {
            if (videoStreamType.getDescription().equals(description)) {
                return videoStreamType.getType();
            }
        }
        return -1;
    }

    /**
     * For example, 0 gives "main" and 2 gives null.
     */
    public static String getDescriptionByType(int type) {
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static VideoStreamType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
