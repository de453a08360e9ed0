/*
 * Converts between the codes 0 to 6 and voltage labels. Code lookups go through a SparseArray
 * filled in the static block, and label lookups scan the constants.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

/**
 * Parking surveillance voltage type
 */
public enum ParkingSurveillanceVoltageType {
    /*
    voltage 11.8 11.8V
    voltage 12 12V
    voltage 12.4 12.4V
    voltage 12.2 12.2V
    voltage 13 13.0V
    voltage 13.2 13.2V
    voltage 12.8 12.8V
    * */
    VOLTAGE_11_8(0, "11.8V"),
    /**
     * The codes do not rise with voltage: code 2 is "12.4V", code 3 is "12.2V" and code 6 is
     * "12.8V". Compare voltages by label, not by code.
     */
    VOLTAGE_12(1, "12V"),
    VOLTAGE_12_4(2, "12.4V"),
    VOLTAGE_12_2(3, "12.2V"),
    VOLTAGE_13(4, "13.0V"),
    VOLTAGE_13_2(5, "13.2V"),
    VOLTAGE_12_8(6, "12.8V");


    private final int mType;
    private final String mDescription;
    /**
     * Keyed by code and filled once after all constants exist. Enum constructors cannot read this
     * non-constant static field.
     */
    private static final SparseArray<ParkingSurveillanceVoltageType> typeValueMap = new SparseArray<>();

    static {
        ParkingSurveillanceVoltageType[] values = ParkingSurveillanceVoltageType.values();
        for (ParkingSurveillanceVoltageType value : values) {
            typeValueMap.put(value.getType(), value);
        }
    }

    ParkingSurveillanceVoltageType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * Labels are written inconsistently ("12V" but "13.0V"), and only the stored string matches.
     * For example, "12.0V" and "13V" both return -1, as does null.
     */
    public static int getTypeByDescription(String description) {
        ParkingSurveillanceVoltageType[] values = ParkingSurveillanceVoltageType.values();
        for (ParkingSurveillanceVoltageType voltageType : values) {
            if (voltageType.getDescription().equals(description)) {
                return voltageType.getType();
            }
        }
        return -1;
    }

    /**
     * For example, 4 gives "13.0V" and 7 gives null.
     */
    public static String getDescriptionByType(int type) {
        if (typeValueMap.get(type) == null) return null;
        return typeValueMap.get(type).getDescription();
    }

    public static ParkingSurveillanceVoltageType getValue(int type) {
        return typeValueMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
