/*
 * Pairs metric and imperial units with codes 0 and 1 and lowercase labels, and converts among
 * code, constant and label. A SparseArray filled at class load handles codes, and a scan of
 * values() handles labels.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * A enum mapping to integer values for easier Android programming interface
 *
 * UNIT_METRIC(0)
 * UNIT_IMPERIAL(1)
 */
public enum UnitType {

    UNIT_METRIC(0, "metric"),
    UNIT_IMPERIAL(1, "imperial");

    private final int mType;
    private final String mDescription;

    private static final SparseArray<UnitType> valuesByType = new SparseArray<UnitType>();
    static {
        for (UnitType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    UnitType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static UnitType getValue(int type) {
        return valuesByType.get(type);
    }

    public static String getDescriptionByType(int type)  {
        // Returns null for codes other than 0 and 1 instead of throwing.
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    /**
     * Returns the code of the first constant whose label equals the argument, or -1 if none does;
     * "Metric" and null both give -1.
     */
    public static int getTypeByDescription(String description) {
        for (UnitType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        return -1;
    }
}
