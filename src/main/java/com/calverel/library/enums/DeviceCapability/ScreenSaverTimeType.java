/*
 * Maps screen saver timeout choices to minute counts used as integer codes, with labels such as
 * "5minute". It converts among code, constant and label through a SparseArray built at class load
 * and a linear scan of values().
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * A enum mapping to integer values for easier Android programming interface
 *
 * Screen saver timeout in minutes
 */
public enum ScreenSaverTimeType {

    /**
     * Code 0 is off, and the other codes equal the timeout in minutes, so values such as 2 have no
     * constant.
     */
    SHUTDOWN_DELAY_OFF(0, "off"),
    SHUTDOWN_DELAY_ONE_MINUTE(1, "1minute"),
    SHUTDOWN_DELAY_THREE_MINUTES(3, "3minute"),
    SHUTDOWN_DELAY_FIVE_MINUTES(5, "5minute"),
    SHUTDOWN_DELAY_TEN_MINUTES(10, "10minute");

    private final int mType;
    private final String mDescription;

    private static final SparseArray<ScreenSaverTimeType> valuesByType = new SparseArray<ScreenSaverTimeType>();
    static {
        for (ScreenSaverTimeType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    ScreenSaverTimeType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static ScreenSaverTimeType getValue(int type) {
        return valuesByType.get(type);
    }

    public static String getDescriptionByType(int type)  {
        // Returns null for any code without a constant, e.g. 4.
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    public static int getTypeByDescription(String description) {
        for (ScreenSaverTimeType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        // Returns -1 for an unmatched or null label; matching is case-sensitive.
        return -1;
    }
}
