package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

public enum DbaType implements Serializable {
    /*
    nap fatigue driving
    call call up
    smoke smoking alarm
    diu distracted driving
    away departure alarm
    occ eye occlusion
    nobelt not wearing seat belt
    fatigue level 2 fatigue driving level 2
    distracted level 2 distracted driving level 2
    acceleration acceleration warning
    decelerate deceleration warning
    SuddenTurn turn warning suddenly
    * */
    FATIGUE_DRIVING(0X00),
    CALL_UP(0X01),
    SMOKING(0X02),
    DISTRACTED_DRIVING(0X03),
    DEPARTURE(0X04),
    HIDE(0X05),
    NOT_WEARING_SEATBELT(0X06),
    FATIGUE_DRIVING_LEVEL_2(0X07),
    DISTRACTED_DRIVING_LEVEL_2(0X08),
    RAPID_ACCELERATION(0X09),
    RAPID_DECELERATION(0X0A),
    SUDDEN_TURN(0X0B),

    ALL(0X63),
   ;


    private final int mType;

    DbaType(int type) {
        mType = type;
    }

    /**
     * Declared before the static block that fills it; otherwise that block would meet a null map.
     */
    private static final SparseArray<DbaType> typeValueMap = new SparseArray<>();

    static {
        DbaType[] values = DbaType.values();
        for (DbaType dbaType : values) {
            typeValueMap.put(dbaType.getType(), dbaType);
        }
    }

    /**
     * Returns null for unlisted codes, such as 0x0C through 0x62.
     */
    public static DbaType getValue(int type) {
        return typeValueMap.get(type);
    }

    public int getType() {
        return mType;
    }

 }
