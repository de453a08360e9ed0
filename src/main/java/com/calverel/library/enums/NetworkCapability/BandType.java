/*
 * Maps the integer band codes 0 to 4 to fixed description strings and back. The static block fills
 * a SparseArray keyed by code once every constant exists, so getValue and getDescriptionByType are
 * keyed lookups. getTypeByDescription instead scans the constants in declaration order.
 */
package com.calverel.library.enums.NetworkCapability;

import android.util.SparseArray;

public enum  BandType {
    /**
     * 自适应
     */
    AUTO(0, "BAND_AUTO"),
    ADJUST(1, "BAND_ADJUST"),
    /**
     * 2G网络
     */
    TWO_G(2, "2G"),
    /**
     * 3G网络
     */
    THREE_G(3, "3G"),
    /**
     * 4G网络
     */
    FOUR_G(4, "4G");

    private static final SparseArray<BandType> typeLookup = new SparseArray<BandType>();
    private final int mType;
    private final String mDescription;

    static {
        for (final BandType fit : BandType.values()) {
            typeLookup.put(fit.getType(), fit);
        }
    }

    BandType(final int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    /**
     * A code with no constant gives null, because SparseArray.get returns null for a missing key;
     * for example 5 gives null and 2 gives "2G".
     */
    public static String getDescriptionByType(int type){
        return typeLookup.get(type)==null?null:typeLookup.get(type).getDescription();
    }

    /**
     * Matching is exact and case-sensitive, and an unknown or null description falls through to
     * -1; for example "2G" gives 2 but "2g" gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (final BandType bandType : BandType.values()) {
            if (bandType.getDescription().equals(description)) {
                return bandType.getType();
            }
        }
        return -1;
    }

    public static BandType getValue(final int type) {
        return typeLookup.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
