/*
 * Maps integer codes to their constants through a SparseArray filled in the static block.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

public enum BsdType implements Serializable {
    LEFT(0X00),
    RIGHT(0X01),
    LEFT_LEVEL_2(0X02),
    RIGHT_LEVEL_2(0X03),
    GLOBAL(0X04),
    /**
     * 0X63 is 99 in decimal. getValue(99) returns ALL, while codes 5 to 98 return null.
     */
    ALL(0X63),
   ;


    private final int mType;

    BsdType(int type) {
        mType = type;
    }

    private static final SparseArray<BsdType> typeValueMap = new SparseArray<>();

    static {
        BsdType[] values = BsdType.values();
        for (BsdType bsdType : values) {
            typeValueMap.put(bsdType.getType(), bsdType);
        }
    }

    public static BsdType getValue(int type) {
        return typeValueMap.get(type);
    }

    public int getType() {
        return mType;
    }

}
