/*
 * Holds a single constant, ALL. The SparseArray built in the static block therefore maps only code
 * 0X63 (99).
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

public enum HandOffType implements Serializable {

    ALL(0X63),
   ;


    private final int mType;

    HandOffType(int type) {
        mType = type;
    }

    private static final SparseArray<HandOffType> typeValueMap = new SparseArray<>();

    static {
        HandOffType[] values = HandOffType.values();
        for (HandOffType handOffType : values) {
            typeValueMap.put(handOffType.getType(), handOffType);
        }
    }

    /**
     * Returns ALL for 99 and null for every other code.
     */
    public static HandOffType getValue(int type) {
        return typeValueMap.get(type);
    }

    public int getType() {
        return mType;
    }

 }
