package app.camera.protocol;

/**
 * 充电相关键
 */
public class ChargingKeys {
    //即插即充
    public static final String PLUG_AND_CHARGE = "plugAndCharge";

    //充电预约
     public static final String SCHEDULED_CHARGING = "scheduledCharging";

    //充电详情
     public static final String CHARGE_STATS = "chargeStats";

    //充电记录
     public static final String CHARGING_RECORD = "chargingRecord";

    //充电卡
     public static final String CHARGING_CARD = "chargingCard";

    //充电日志
     public static final String CHARGING_LOG = "chargingLog";

    //总电量
     public static final String TOTAL_CHARGED = "totalCharged";

}
