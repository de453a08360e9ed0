/*
 * Converts between the codes 0 to 4 and their text labels. Code lookups read a SparseArray filled
 * in the static block, and label lookups scan the constants, returning -1 when nothing matches.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

/**
 * Parking collision sensitivity type
 */
public enum ParkingCollisionSensitivityType {
    SENSOR_TYPE_LOW(0, "low"),
    SENSOR_TYPE_MIDDLE_LOW(1, "middle-low"),
    SENSOR_TYPE_MIDDLE(2, "middle"),
    SENSOR_TYPE_MIDDLE_HIGH(3, "middle-high"),
    SENSOR_TYPE_HIGH(4, "high");


    private final int mType;
    private final String mDescription;
    /**
     * Keyed by code and filled once after all constants are built. Enum constructors may not read
     * it.
     */
    private static final SparseArray<ParkingCollisionSensitivityType> typeValueMap = new SparseArray<>();

    static {
        ParkingCollisionSensitivityType[] values = ParkingCollisionSensitivityType.values();
        for (ParkingCollisionSensitivityType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    ParkingCollisionSensitivityType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * Matches whole labels exactly and case-sensitively. For example, "middle-high" returns 3,
     * while "Middle" or null returns -1.
     */
    public static int getTypeByDescription(String description) {
        ParkingCollisionSensitivityType[] values = ParkingCollisionSensitivityType.values();
        for (ParkingCollisionSensitivityType collisionSensitivityType : values) {
            if (collisionSensitivityType.getDescription().equals(description)) {
                return collisionSensitivityType.getType();
            }
        }
        return -1;
    }

    /**
     * For example, 4 gives "high" and 5 gives null.
     */
    public static String getDescriptionByType(int type) {
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static ParkingCollisionSensitivityType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
