/*
 * Maps delay codes to description strings and back. For the two delay entries the code equals the
 * minute count in the description, and 0 means off. The static block indexes the constants by code
 * in a SparseArray, and lookups by description scan values().
 */
package com.calverel.library.enums.NetworkCapability;

import android.util.SparseArray;

public enum WifiAutoShutdownType {
    /**
     * 关闭
     */
    SHUTDOWN_DELAY_OFF(0, "off"),
    /**
     * 3分钟后关闭
     */
    SHUTDOWN_DELAY_3MINUTES(3, "3minute"),
    /**
     * 10分钟后关闭
     */
    SHUTDOWN_DELAY_10MINUTES(10, "10minute");

    private static final SparseArray<WifiAutoShutdownType> typeLookup = new SparseArray<WifiAutoShutdownType>();
    private final int mType;
    private final String mDescription;

    static {
        // The codes 0, 3 and 10 are sparse, so only those three keys exist in the table.
        for (final WifiAutoShutdownType type : WifiAutoShutdownType.values()) {
            typeLookup.put(type.getType(), type);
        }
    }

    WifiAutoShutdownType(final int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    /**
     * Codes between the listed ones give null; for example 3 gives "3minute" but 5 gives null.
     */
    public static String getDescriptionByType(int type){
        return typeLookup.get(type)==null?null:typeLookup.get(type).getDescription();
    }

    /**
     * Unmatched or null descriptions give -1, which is distinct from the valid code 0 used by the
     * off entry.
     */
    public static int getTypeByDescription(String description) {
        for (final WifiAutoShutdownType wifiAutoShutdownType : WifiAutoShutdownType.values()) {
            if (wifiAutoShutdownType.getDescription().equals(description)) {
                return wifiAutoShutdownType.getType();
            }
        }
        return -1;
    }

    public static WifiAutoShutdownType getValue(final int type) {
        return typeLookup.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
