/*
 * Maps shutdown delay choices to second counts used as integer codes, with labels such as
 * "30second". Codes are resolved through a SparseArray filled at class load, and labels through a
 * scan of values().
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * A enum mapping to integer values for easier Android programming interface
 *
 * Shutdown delay in seconds
 */
public enum ShutdownDelayType {

    /**
     * Code 0 is off, and the other codes equal the delay in seconds, so getValue(20) finds nothing
     * and returns null.
     */
    SHUTDOWN_DELAY_OFF(0, "off"),
    SHUTDOWN_DELAY_TEN_SECONDS(10, "10second"),
    SHUTDOWN_DELAY_THIRTY_SECONDS(30, "30second"),
    SHUTDOWN_DELAY_SIXTY_SECONDS(60, "60second");

    private final int mType;
    private final String mDescription;

    private static final SparseArray<ShutdownDelayType> valuesByType = new SparseArray<ShutdownDelayType>();
    static {
        for (ShutdownDelayType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    ShutdownDelayType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static ShutdownDelayType getValue(int type) {
        return valuesByType.get(type);
    }

    public static String getDescriptionByType(int type)  {
        // Reads the table twice: a hit on 60 returns "60second", and a miss returns null.
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    public static int getTypeByDescription(String description) {
        for (ShutdownDelayType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        // Returns -1 when no label equals the argument, including for null and for a label in a
        // different case.
        return -1;
    }
}
