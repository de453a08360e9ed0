/*
 * Maps the codes 1 to 4 to their constants through a SparseArray filled once in the static block.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

public enum DetectType implements Serializable {
    PEDESTRIAN(1),
    BICYCLE(2),
    MOTORCYCLE(3),
    VEHICLE(4),

    ;

    private final int mType;

    DetectType(int type) {
        mType = type;
    }

    /**
     * Codes start at 1, so getValue(0) returns null, and so does any code above 4.
     */
    private static final SparseArray<DetectType> typeValueMap = new SparseArray<>();

    static {
        DetectType[] values = DetectType.values();
        for (DetectType detectType : values) {
            typeValueMap.put(detectType.getType(), detectType);
        }
    }

    public static DetectType getValue(int type) {
        return typeValueMap.get(type);
    }

    public int getType() {
        return mType;
    }

 }
