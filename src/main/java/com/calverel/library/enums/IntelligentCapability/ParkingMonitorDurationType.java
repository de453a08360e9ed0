/*
 * Converts between duration codes and their labels. Code lookups use a SparseArray filled in the
 * static block, and label lookups scan the constants.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

/**
 * Parking monitor duration type
 */
public enum ParkingMonitorDurationType {
    /**
     * Each code equals the hour count in its label, except code 0, which carries "no_limit". The
     * codes are not contiguous, so do not iterate 0 to 4.
     */
    DURATION_0(0, "no_limit"),
    DURATION_4(4, "4h"),
    DURATION_8(8, "8h"),
    DURATION_12(12, "12h"),
    DURATION_24(24, "24h");


    private final int mType;
    private final String mDescription;
    /**
     * Filled once in the static block below. A key that no constant declares, such as 1 or 6, is
     * absent.
     */
    private static final SparseArray<ParkingMonitorDurationType> typeValueMap = new SparseArray<>();

    static {
        ParkingMonitorDurationType[] values = ParkingMonitorDurationType.values();
        for (ParkingMonitorDurationType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    ParkingMonitorDurationType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * Needs the exact stored label. For example, "12h" returns 12, while "12" or null returns -1.
     */
    public static int getTypeByDescription(String description) {
        ParkingMonitorDurationType[] values = ParkingMonitorDurationType.values();
        for (ParkingMonitorDurationType durationType : values) {
            if (durationType.getDescription().equals(description)) {
                return durationType.getType();
            }
        }
        return -1;
    }

    /**
     * For example, 24 gives "24h" and 1 gives null.
     */
    public static String getDescriptionByType(int type) {
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static ParkingMonitorDurationType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
