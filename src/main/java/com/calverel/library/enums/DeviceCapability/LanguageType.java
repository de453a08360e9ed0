/*
 * Assigns each supported device language a code from 0 to 12 and a lowercase label, and converts
 * among code, constant and label. The static block loads every constant into a SparseArray by code
 * when the class initialises, so getValue and getDescriptionByType are keyed lookups that return
 * null for codes outside 0 to 12. getTypeByDescription scans values() in declaration order
 * instead.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * Enum type of supported language. <br/>
 * The following languages are currently supported: <br/>
 * English, Chinese Simple, Japanese, Vietnamese, Spanish
 * Russian, Italian, Polish, Chinese Traditional, Portuguese
 * Korean, Arabic, French
 */
public enum LanguageType {

    LANGUAGE_EN(0, "english"),
    LANGUAGE_CN(1, "chinese_simple"),
    LANGUAGE_JP(2, "japanese"),
    LANGUAGE_VN(3, "vietnamese"),
    LANGUAGE_SP(4, "spanish"),
    LANGUAGE_RU(5, "russian"),
    LANGUAGE_IT(6, "italian"),
    LANGUAGE_PL(7, "polish"),
    LANGUAGE_CNT(8, "chinese_traditional"),
    LANGUAGE_PT(9, "portuguese"),
    LANGUAGE_KO(10, "korean"),
    LANGUAGE_AR(11, "arabic"),
    LANGUAGE_FR(12, "french");

    private final int mType;
    private final String mDescription;

    private static final SparseArray<LanguageType> valuesByType = new SparseArray<LanguageType>();
    static {
        for (LanguageType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    LanguageType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static LanguageType getValue(int type) {
        return valuesByType.get(type);
    }

    public static String getDescriptionByType(int type)  {
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    /**
     * Uses an exact, case-sensitive match: "chinese_simple" gives 1, while "Chinese_simple" or
     * null gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (LanguageType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        return -1;
    }
}
