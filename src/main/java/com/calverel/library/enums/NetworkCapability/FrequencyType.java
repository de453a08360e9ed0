/*
 * Maps the frequency codes 0 to 2 to description strings and back. A SparseArray filled in the
 * static block serves the lookups from code. The lookup from description walks values() and
 * compares each description.
 */
package com.calverel.library.enums.NetworkCapability;

import android.util.SparseArray;

public enum FrequencyType {
    /**
     * 自动
     */
    AUTO(0, "FREQUENCY_AUTO"),
    /**
     * 2.4G频率
     */
    TWO_FOUR_G(1, "2.4G"),
    /**
     * 5G频率
     */
    FIVE_G(2, "5G");

    private static final SparseArray<FrequencyType> typeLookup = new SparseArray<FrequencyType>();
    private final int mType;
    private final String mDescription;

    static {
        for (final FrequencyType fit : FrequencyType.values()) {
            typeLookup.put(fit.getType(), fit);
        }
    }

    FrequencyType(final int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    /**
     * An unmapped code gives null rather than throwing; for example 2 gives "5G" and 3 gives null.
     */
    public static String getDescriptionByType(int type){
        return typeLookup.get(type)==null?null:typeLookup.get(type).getDescription();
    }

    /**
     * Comparison uses String.equals, so case matters and null never matches; for example "5G"
     * gives 2, while "5g" or null gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (final FrequencyType frequencyType : FrequencyType.values()) {
            if (frequencyType.getDescription().equals(description)) {
                return frequencyType.getType();
            }
        }
        return -1;
    }

    public static FrequencyType getValue(final int type) {
        return typeLookup.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
