/*
 * Maps clip length codes to description strings and back; each code equals the minute count
 * written in its description. A static SparseArray holds the code lookups, and
 * getTypeByDescription searches values() in order.
 */
package com.calverel.library.enums.StorageCapability;

import android.util.SparseArray;

public enum ClipDurationType {
    /**
     * 1分钟
     */
    CLIP_DURATION_ONE_MINUTE(1, "1minute"),
    /**
     * 2分钟
     */
    CLIP_DURATION_TWO_MINUTES(2, "2minute"),
    /**
     * 3分钟
     */
    CLIP_DURATION_THREE_MINUTES(3, "3minute"),
    /**
     * 5分钟
     */
    CLIP_DURATION_FOUR_MINUTES(5, "5minute");

    private static final SparseArray<ClipDurationType> typeLookup = new SparseArray<ClipDurationType>();
    private final int mType;
    private final String mDescription;

    static {
        // The keys are 1, 2, 3 and 5, with no entry for 4 or for 0.
        for (final ClipDurationType type : ClipDurationType.values()) {
            typeLookup.put(type.getType(), type);
        }
    }

    ClipDurationType(final int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    /**
     * A missing key gives null; for example 5 gives "5minute" while 4 gives null.
     */
    public static String getDescriptionByType(int type){
        return typeLookup.get(type)==null?null:typeLookup.get(type).getDescription();
    }

    /**
     * Needs an exact match such as "5minute"; anything else, including null, gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (final ClipDurationType clipDurationType : ClipDurationType.values()) {
            if (clipDurationType.getDescription().equals(description)) {
                return clipDurationType.getType();
            }
        }
        return -1;
    }

    public static ClipDurationType getValue(final int type) {
        return typeLookup.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
