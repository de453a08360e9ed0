/*
 * Maps satellite system codes to constants and back: 0 for all systems, 1 for BeiDou, 2 for GPS
 * and 3 for GLONASS. The lookup uses a table filled when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 卫星类型
 *
 */

public enum SatelliteType {
    /**
     * 全部
     */
    ALL(0),
    /**
     * 北斗
     */
    BEI_DOU(1),
    /**
     * GPS
     */
    GPS(2),
    /**
     * 格洛纳斯
     */
    GLONASS(3);
    private static final SparseArray<SatelliteType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (SatelliteType satelliteTypEnum : SatelliteType.values()) {
            typeByCode.put(satelliteTypEnum.getType(), satelliteTypEnum);
        }
    }

    SatelliteType(int code) {
        this.mType = code;
    }

    /**
     * getValue(0) yields ALL; codes below 0 or above 3 return null.
     */
    public static SatelliteType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
