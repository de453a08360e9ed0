/*
 * Assigns the five standby screen options codes 0 to 4 and camelCase labels, and converts among
 * code, constant and label. Code lookups go through a SparseArray populated by the static block
 * when the class loads. Label lookups walk values() in declaration order and stop at the first
 * match.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * A enum mapping to integer values for easier Android programming interface
 *
 * STANDBY_LIVE_PREVIEW ("livePreview")
 * STANDBY_SCREEN_SAVER ("screenSaver")
 * STANDBY_SCREEN_OFF ("screenOff")
 * STANDBY_SCREEN_CUSTOM_SAVER ("screenSaverCustom")
 * STANDBY_CLOCK_BIG ("clockBig")
 */
public enum StandbyScreenType {

    STANDBY_LIVE_PREVIEW(0, "livePreview"),
    STANDBY_SCREEN_SAVER(1, "screenSaver"),
    STANDBY_SCREEN_OFF(2, "screenOff"),
    STANDBY_SCREEN_CUSTOM_SAVER(3, "screenSaverCustom"),
    STANDBY_CLOCK_BIG(4, "clockBig");

    private final int mType;
    private final String mDescription;

    /**
     * Holds every constant keyed by its code, so getValue(3) returns STANDBY_SCREEN_CUSTOM_SAVER
     * and codes above 4 return null.
     */
    private static final SparseArray<StandbyScreenType> valuesByType = new SparseArray<StandbyScreenType>();
    static {
        for (StandbyScreenType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    StandbyScreenType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static StandbyScreenType getValue(int type) {
        return valuesByType.get(type);
    }

    public static String getDescriptionByType(int type)  {
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    /**
     * Labels are camelCase and compared case-sensitively, so "clockbig" gives -1 rather than 4.
     */
    public static int getTypeByDescription(String description) {
        for (StandbyScreenType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        return -1;
    }
}
