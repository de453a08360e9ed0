/*
 * Pairs the record and playback modes with codes 0 and 1 and text labels, and converts among code,
 * constant and label. The static block fills a SparseArray from values() when the class loads, so
 * getValue and getDescriptionByType are keyed lookups, while getTypeByDescription scans the
 * constants.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * A enum mapping to integer values for easier Android programming interface
 *
 * DEVICE_MODE_RECORD ("record")
 * DEVICE_MODE_PLAYBACK ("playback")
 */
public enum DeviceModeType {

    DEVICE_MODE_RECORD(0, "record"),
    DEVICE_MODE_PLAYBACK(1, "playback");

    private final int mType;
    private final String mDescription;

    private static final SparseArray<DeviceModeType> valuesByType = new SparseArray<DeviceModeType>();
    static {
        for (DeviceModeType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    DeviceModeType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static DeviceModeType getValue(int type) {
        // Returns null for an unknown code such as 5, so callers must check the result before
        // using it.
        return valuesByType.get(type);
    }

    public static String getDescriptionByType(int type) {
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    public static int getTypeByDescription(String description) {
        for (DeviceModeType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        // -1 signals no match and cannot clash with a real code, since the codes are 0 and 1.
        return -1;
    }
}
