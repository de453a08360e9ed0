/*
 * Converts between the codes 0 to 2 and their short labels. A SparseArray filled in the static
 * block handles code lookups, and a scan of the constants handles label lookups.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

/**
 * sensitivity type
 */
public enum SensitivityType {
    SENSOR_TYPE_LOW(0, "low"),
    SENSOR_TYPE_MIDDLE(1, "mid"),
    SENSOR_TYPE_HIGH(2, "hight");


    private final int mType;
    private final String mDescription;
    /**
     * Keyed by code and filled once after all constants exist.
     */
    private static final SparseArray<SensitivityType> typeValueMap = new SparseArray<>();

    static {
        SensitivityType[] values = SensitivityType.values();
        for (SensitivityType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    SensitivityType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * Labels must match exactly. For example, "mid" returns 1, while "middle" or null returns -1.
     */
    public static int getTypeByDescription(String description) {
        SensitivityType[] values = SensitivityType.values();
        for (SensitivityType sensorType : values) {
            if (sensorType.getDescription().equals(description)) {
                return sensorType.getType();
            }
        }
        return -1;
    }

    /**
     * For example, 0 gives "low" and 3 gives null.
     */
    public static String getDescriptionByType(int type) {
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static SensitivityType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
