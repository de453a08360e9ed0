/*
 * Maps the LCD auto power-off choices to minute counts used as integer codes, with labels such as
 * "3minute". A SparseArray filled at class load answers code lookups, and a linear scan of
 * values() answers label lookups.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * A enum mapping to integer values for easier Android programming interface
 *
 * LCD auto power off delay in minutes
 */
public enum LCDAutoPowerOffType {

    /**
     * Code 0 means off, and the other codes equal the delay in minutes, so codes 2 and 4 have no
     * constant.
     */
    SHUTDOWN_DELAY_OFF(0, "off"),
    SHUTDOWN_DELAY_ONE_MINUTE(1, "1minute"),
    SHUTDOWN_DELAY_THREE_MINUTES(3, "3minute"),
    SHUTDOWN_DELAY_FIVE_MINUTES(5, "5minute"),
    SHUTDOWN_DELAY_TEN_MINUTES(10, "10minute");

    private final int mType;
    private final String mDescription;

    private static final SparseArray<LCDAutoPowerOffType> valuesByType = new SparseArray<LCDAutoPowerOffType>();
    static {
        for (LCDAutoPowerOffType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    LCDAutoPowerOffType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static LCDAutoPowerOffType getValue(int type) {
        return valuesByType.get(type);
    }

    /**
     * A static overload of the instance getDescription that takes a code instead. It returns null
     * for a code with no constant, e.g. 2.
     */
    public static String getDescription(int type)  {
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    public static int getTypeByDescription(String description) {
        for (LCDAutoPowerOffType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        // Returns -1 when no label matches, including for a null or differently cased argument.
        return -1;
    }
}
