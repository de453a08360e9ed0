/*
 * Pairs two hour-clock constants with the codes 12 and 24 and the labels "12hour" and "24hour".
 * The code is the hour count itself rather than a position, so the lookup table is sparse.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * A enum mapping to integer values for easier Android programming interface
 *
 * UNIT_METRIC(12)
 * UNIT_IMPERIAL(24)
 */
public enum HourFormatType {

    UNIT_METRIC(12, "12hour"),
    UNIT_IMPERIAL(24, "24hour");

    private final int mType;
    private final String mDescription;

    /**
     * Keyed by code, so getValue(12) returns UNIT_METRIC, while getValue(0) returns null.
     */
    private static final SparseArray<HourFormatType> valuesByType = new SparseArray<HourFormatType>();
    static {
        for (HourFormatType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    HourFormatType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static HourFormatType getValue(int type) {
        return valuesByType.get(type);
    }

    public static String getDescriptionByType(int type)  {
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    /**
     * Label matching uses equals and is case-sensitive, so "24Hour" or null returns -1.
     */
    public static int getTypeByDescription(String description) {
        for (HourFormatType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        return -1;
    }
}
