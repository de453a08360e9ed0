package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * Enum constants serialize by name, so renaming a constant breaks values serialized earlier.
 */
public enum AdasType implements Serializable{
    /*
     FCW front collision warning
     LDW-ldw lane deviation warning
     HMW-hmw vehicle excessive approach warning
     PCW-pcw collision risk warning
     FCW-LEVEL_2 front collision warning level 2
     LDW-LEVEL_2 ldw lane deviation warning level 2
     HMW-LEVEL_2 hmw vehicle excessive approach warning level 2
     PCW-LEVEL_2 pcw collision risk warning level 2
     TSR_LEVEL_1 traffic sign recognition ( camera detect parking line )
     TSR_LEVEL_2 traffic sign recognition ( calverel detect parking line )
     PSCW_REMIND_LEVEL_1 front and rear parking collision
     PSCW_REMIND_LEVEL_2 front and rear parking collision
     RRL_LEVEL_1 reverse rear left warning( no reverse rear ) restriction warning ( light line marked on screen)
     RRL_LEVEL_2 reverse rear left warning( reverse rear ) (screen with visual aid line )
     ZD_LEVEL_1 section control over- speed ( camera detects parking line )
     ZD_LEVEL_2 section control over- speed ( calverel detects parking line )
     SLW_LEVEL_1 speed limit warning ( camera detects parking line )
     SLW_LEVEL_2 speed limit warning ( calverel detects parking line )
     PSCW_ALERT_LEVEL_1 front and rear parking collision warning
     PSCW_ALERT_LEVEL_2 front and rear parking collision warning
     FCL_LEVEL_1 calverel front collision reminder
     FCL_LEVEL_2 camera front collision reminder
     TLD_LEVEL_1 camera traffic signal light reminder
     TLD_LEVEL_2 calverel traffic signal light reminder
     ALL
     */
    FCW(0X00),
    LDW(0X01),
    HMW(0X02),
    PCW(0X03),
    FCW_LEVEL_2(0X04),
    LDW_LEVEL_2(0X05),
    HMW_LEVEL_2(0X06),
    PCW_LEVEL_2(0X07),
    TSR_LEVEL_1(0X08),
    TSR_LEVEL_2(0X09),
    PSCW_REMIND_LEVEL_1(0X0A),
    PSCW_REMIND_LEVEL_2(0X0B),
    RRL_LEVEL_1(0X0C),
    RRL_LEVEL_2(0X0D),
    ZD_LEVEL_1(0X0E),
    ZD_LEVEL_2(0X0F),

    SLW_LEVEL_1(0X10),
    SLW_LEVEL_2(0X11),
    PSCW_ALERT_LEVEL_1(0X12),
    PSCW_ALERT_LEVEL_2(0X13),
    FCL_LEVEL_1(0X14),
    FCL_LEVEL_2(0X15),
    TLD_LEVEL_1(0X16),
    TLD_LEVEL_2(0X17),

    /**
     * ALL stands apart at 0x63 (99), so a range check on 0x00 to 0x17 leaves it out.
     */
    ALL(0X63),
    ;


    private final int mType;

    AdasType(int type) {
        mType = type;
    }

    /**
     * Declared before the static block that fills it; otherwise that block would meet a null map
     * during class initialization.
     */
    private static final SparseArray<AdasType> typeValueMap = new SparseArray<>();

    static {
        AdasType[] values = AdasType.values();
        for (AdasType adasType : values) {
            typeValueMap.put(adasType.getType(), adasType);
        }
    }

    /**
     * Returns null for any code not listed, such as 0x18.
     */
    public static AdasType getValue(int type) {
        return typeValueMap.get(type);
    }

    public int getType() {
        return mType;
    }

}
