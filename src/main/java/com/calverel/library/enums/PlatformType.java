/*
 * Maps platform codes 0–3 to constants and back through a table filled when the class loads; code
 * 0 is UNKNOWN.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

public enum PlatformType {
    UNKNOWN(0),
    EHOME(1),
    IOV(2),
    EIGHT_ZERO_EIGHT(3);

    private static final SparseArray<PlatformType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (PlatformType sdkInitResult : PlatformType.values()) {
            typeByCode.put(sdkInitResult.getType(), sdkInitResult);
        }
    }

    PlatformType(int code) {
        this.mType = code;
    }

    /**
     * Returns null, not UNKNOWN, for codes outside 0–3, so a caller that wants a fallback must
     * supply it.
     */
    public static PlatformType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
