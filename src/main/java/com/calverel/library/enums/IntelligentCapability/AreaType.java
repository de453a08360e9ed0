/*
 * Maps the integer codes 1 and 2 to their constants through a SparseArray that the static block
 * fills once all constants exist.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

public enum AreaType implements Serializable{

    PSCW_ALERT_LEVEL_1(1),
    PSCW_ALERT_LEVEL_2(2),

    ;

    private final int mType;

    AreaType(int type) {
        mType = type;
    }

    /**
     * No constant uses code 0, so getValue(0) returns null.
     */
    private static final SparseArray<AreaType> typeValueMap = new SparseArray<>();

    static {
        AreaType[] values = AreaType.values();
        for (AreaType areaType : values) {
            typeValueMap.put(areaType.getType(), areaType);
        }
    }

    public static AreaType getValue(int type) {
        return typeValueMap.get(type);
    }

    public int getType() {
        return mType;
    }

}
