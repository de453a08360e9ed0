/*
 * Maps the verification codes 0 to 2 to same-named description strings and back. A static
 * SparseArray serves lookups by code, and a linear scan of values() serves lookups by description.
 */
package com.calverel.library.enums.NetworkCapability;

import android.util.SparseArray;

public enum VerifyType {
    AUTO(0, "AUTO"),
    CHAP(1, "CHAP"),
    PAP(2, "PAP");

    private static final SparseArray<VerifyType> typeLookup = new SparseArray<VerifyType>();
    private final int mType;
    private final String mDescription;

    static {
        for (final VerifyType fit : VerifyType.values()) {
            typeLookup.put(fit.getType(), fit);
        }
    }

    VerifyType(final int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    /**
     * Unknown codes such as 3 give null.
     */
    public static String getDescriptionByType(int type){
        return typeLookup.get(type)==null?null:typeLookup.get(type).getDescription();
    }

    /**
     * An exact, case-sensitive match is required; "chap" gives -1 while "CHAP" gives 1.
     */
    public static int getTypeByDescription(String description) {
        for (final VerifyType verifyType : VerifyType.values()) {
            if (verifyType.getDescription().equals(description)) {
                return verifyType.getType();
            }
        }
        return -1;
    }

    public static VerifyType getValue(final int type) {
        return typeLookup.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
