/*
 * Converts between the codes 0 to 3 and their snake_case labels. A SparseArray filled in the
 * static block serves code lookups, and a scan of the constants serves label lookups.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

/**
 * Parking surveillance mode type
 */
public enum ParkingSurveillanceModeType {
    MOTION_DETECT(0, "motion_detect"),
    TIME_LAPSE(1, "time_lapse"),
    FRAME_ACCUMULATION(2, "frame_accumulation"),
    OWL(3, "owl");


    private final int mType;
    private final String mDescription;
    /**
     * Keyed by code and populated once every constant exists. Enum constructors cannot read it.
     */
    private static final SparseArray<ParkingSurveillanceModeType> typeValueMap = new SparseArray<>();

    static {
        ParkingSurveillanceModeType[] values = ParkingSurveillanceModeType.values();
        for (ParkingSurveillanceModeType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    ParkingSurveillanceModeType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * Matches whole labels exactly. For example, "time_lapse" returns 1, while "time lapse" or
     * null returns -1.
     */
    public static int getTypeByDescription(String description) {
        ParkingSurveillanceModeType[] values = ParkingSurveillanceModeType.values();
        for (ParkingSurveillanceModeType monitorModeType : values) {
            if (monitorModeType.getDescription().equals(description)) {
                return monitorModeType.getType();
            }
        }
        return -1;
    }

    /**
     * For example, 3 gives "owl" and 4 gives null.
     */
    public static String getDescriptionByType(int type) {
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static ParkingSurveillanceModeType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
