/*
 * Carries one charging-state snapshot as plain fields that callers fill with setters and read
 * through getters; nothing here parses input. Two nested value types hold the charging mode and
 * the authorization mode, and three enums back them. The nested types turn their enum field into
 * Chinese display labels. AuthorizationModeContentEnum maps wire names such as "cardAuthorization"
 * back to constants. Most readings are kept as strings, while chargingDuration and
 * chargingIntensity are ints.
 */
package com.calverel.library.model;

import java.util.List;

/**
 * 充电状态信息
 */
public class ChargingModel {

    /**
     * 是否在充电状态
     */
    private String charged;

    /**
     * 当前充电强度
     */
    private String currentIntensity;

    /**
     * 当前充电状态
     */
    private String chargingStatus;

    /**
     * 充电时长
     */
    private int chargingDuration;

    /**
     * 充电量
     */
    private String chargedAmount;

    /**
     * 充电功率
     */
    private String chargingPower;

    /**
     * 系统状态
     */
    private String systemStatus;

    /**
     * 盒子温度
     */
    private String boxTemperature;
    /**
     * 充电口温度
     */
    private String plugTemperature;

    /**
     * 参考充电量
     */
    private String totalCharged;

    /**
     * 充电开关
     */
    private boolean chargingSwitch;

    /**
     * 充电模式，即插即充、预约充电
     */
    private ChargingMode chargingMode;

    /**
     * 授权模式
     */
    private AuthorizationMode authorizationMode;

    /**
     * 电压
     */
    private String voltage;

    /**
     * 电流
     */
    private String chargingCurrent;

    /**
     * 电量状态
     */
    private String chargeLevel;

    /**
     * 充电信息
     */
    private String chargingInfo;

    /**
     * 电池容量
     */
    private String chargeCapacity;
    /**
     * 充电倍率
     */
    private String chargeRate;

    /**
     * 充电强度
     */
    private int chargingIntensity;

    /**
     * Writes the int chargingIntensity field, which is separate from the String currentIntensity
     * set by setCurrentIntensity. getChargingIntensity and getCurrentIntensity read different
     * fields.
     */
    public void setChargingIntensity(int chargingIntensity) {
        this.chargingIntensity = chargingIntensity;
    }

    public void setChargingPower(String chargingPower) {
        this.chargingPower = chargingPower;
    }

    public void setChargingStatus(String chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public void setChargingSwitch(boolean chargingSwitch) {
        this.chargingSwitch = chargingSwitch;
    }

    public void setCurrentIntensity(String currentIntensity) {
        this.currentIntensity = currentIntensity;
    }

    public void setChargingCurrent(String chargingCurrent) {
        this.chargingCurrent = chargingCurrent;
    }

    public void setChargeLevel(String chargeLevel) {
        this.chargeLevel = chargeLevel;
    }

    public void setPlugTemperature(String plugTemperature) {
        this.plugTemperature = plugTemperature;
    }

    public void setChargingInfo(String chargingInfo) {
        this.chargingInfo = chargingInfo;
    }

    public void setChargeCapacity(String chargeCapacity) {
        this.chargeCapacity = chargeCapacity;
    }

    public void setChargeRate(String chargeRate) {
        this.chargeRate = chargeRate;
    }

    public void setSystemStatus(String systemStatus) {
        this.systemStatus = systemStatus;
    }

    public void setTotalCharged(String totalCharged) {
        this.totalCharged = totalCharged;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    /**
     * Returns the stored AuthorizationMode reference, which stays null until setAuthorizationMode
     * is called.
     */
    public AuthorizationMode getAuthorizationMode() {
        return authorizationMode;
    }

    public String getBoxTemperature() {
        return boxTemperature;
    }

    public String getCharged() {
        return charged;
    }

    public String getChargedAmount() {
        return chargedAmount;
    }

    public int getChargingDuration() {
        return chargingDuration;
    }

    /**
     * Null until setChargingMode is called, so callers must check it before calling getDisplayName
     * on the result.
     */
    public ChargingMode getChargingMode() {
        return chargingMode;
    }

    public int getChargingIntensity() {
        return chargingIntensity;
    }

    public String getChargingPower() {
        return chargingPower;
    }

    public String getChargingStatus() {
        return chargingStatus;
    }

    public String getCurrentIntensity() {
        return currentIntensity;
    }

    public String getChargingCurrent() {
        return chargingCurrent;
    }

    public String getChargeLevel() {
        return chargeLevel;
    }

    public String getPlugTemperature() {
        return plugTemperature;
    }

    public String getChargingInfo() {
        return chargingInfo;
    }

    public String getChargeCapacity() {
        return chargeCapacity;
    }

    public String getChargeRate() {
        return chargeRate;
    }

    public String getSystemStatus() {
        return systemStatus;
    }

    public String getTotalCharged() {
        return totalCharged;
    }

    public String getVoltage() {
        return voltage;
    }

    public boolean isChargingSwitch() {
        return chargingSwitch;
    }

    /**
     * Builds a debug string from the fields named in the concatenation, in declaration order. The
     * nested mode objects contribute their own toString output, and a null one prints as null. A
     * field added to the class appears here only if it is added to this chain too.
     */
    @Override
    public String toString() {
        return "ChargingModel{" +
                "charged='" + charged + '\'' +
                ", currentIntensity='" + currentIntensity + '\'' +
                ", chargingStatus='" + chargingStatus + '\'' +
                ", chargingDuration=" + chargingDuration +
                ", chargedAmount='" + chargedAmount + '\'' +
                ", chargingPower='" + chargingPower + '\'' +
                ", systemStatus='" + systemStatus + '\'' +
                ", boxTemperature='" + boxTemperature + '\'' +
                ", plugTemperature='" + plugTemperature + '\'' +
                ", totalCharged='" + totalCharged + '\'' +
                ", chargingSwitch=" + chargingSwitch +
                ", chargingMode=" + chargingMode +
                ", authorizationMode='" + authorizationMode + '\'' +
                ", voltage='" + voltage + '\'' +
                '}';
    }

    public void setAuthorizationMode(AuthorizationMode authorizationMode) {
        this.authorizationMode = authorizationMode;
    }

    public void setBoxTemperature(String boxTemperature) {
        this.boxTemperature = boxTemperature;
    }

    public void setCharged(String charged) {
        this.charged = charged;
    }

    public void setChargedAmount(String chargedAmount) {
        this.chargedAmount = chargedAmount;
    }

    public void setChargingDuration(int chargingDuration) {
        this.chargingDuration = chargingDuration;
    }

    public void setChargingMode(ChargingMode chargingMode) {
        this.chargingMode = chargingMode;
    }

    /**
     * 充电模式，mode：plugAndCharge 即插即充，scheduledCharging 预约充电
     */
    public static class ChargingMode {
        // 充电模式
        private ChargingModeEnum mode;

        // 开始时间
        private String startTime;

        // 结束时间
        private String endTime;

        public String getEndTime() {
            return endTime;
        }

        /**
         * 获取充电模式
         */
        public ChargingModeEnum getMode() {
            return mode;
        }

        /**
         * 根据充电模式，返回显示的名称
         */
        public String getDisplayName() {
            // Chooses the scheduled-charging label only when isScheduledCharging is true. A null
            // mode and plugAndCharge both fall through to the plug-and-charge label.
            if (isScheduledCharging()) {
                return "预约充电";
            } else {
                return "即插即充";
            }
        }

        public String getStartTime() {
            return startTime;
        }

        /**
         * 判断是不是预约充电
         */
        public boolean isScheduledCharging() {
            // Compares enum identity with ==, so a null mode returns false without a
            // NullPointerException.
            if (ChargingModeEnum.scheduledCharging == mode) {
                return true;
            }
            return false;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setMode(ChargingModeEnum mode) {
            this.mode = mode;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        @Override
        public String toString() {
            return "ChargingMode{" +
                    "mode='" + mode + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }
    }

    /**
     * 授权模式，mode：noAuthorization 无需执行授权；
     * authorization 需要验证授权，授权方式见 authorizationList
     * authorizationList：Wi-FiAuthorization,bluetoothAuthorization,cardAuthorization
     */
    public static class AuthorizationMode {
        // 授权模式
        private AuthorizationModeEnum mode;

        // 授权列表
        private List<AuthorizationModeContentEnum> authorizationList;

        /**
         * Returns the list object held by this instance, not a copy, so changes a caller makes to
         * it are seen by later readers.
         */
        public List<AuthorizationModeContentEnum> getAuthorizationList() {
            return authorizationList;
        }

        public AuthorizationModeEnum getMode() {
            return mode;
        }

        /**
         * 根据授权模式，获取显示的文字内容
         */
        public String getDisplayName() {
            // Only the authorization constant yields the needs-authorization label.
            // noAuthorization and a null mode both yield the no-authorization label.
            if (AuthorizationModeEnum.authorization == mode) {
                return "需要授权";
            } else {
                return "无需授权";
            }
        }

        /**
         * Stores the given list reference as it is. A null list is accepted and is later printed
         * as null by toString.
         */
        public void setAuthorizationList(List<AuthorizationModeContentEnum> authorizationList) {
            this.authorizationList = authorizationList;
        }

        public void setMode(AuthorizationModeEnum mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            // The mode is printed inside quotes. The list is printed through the List's own
            // toString, which shows each constant by its enum name, not by its wire string.
            return "AuthorizationMode{" +
                    "mode='" + mode + '\'' +
                    ", authorizationList=" + authorizationList +
                    '}';
        }
    }

    /**
     * Wi-FiAuthorization,bluetoothAuthorization,cardAuthorization
     */
    public enum AuthorizationModeContentEnum {
        /**
         * Each constant keeps the string used on the wire, and getTypeByName matches against that
         * string. Renaming a constant leaves matching unchanged, but changing its string changes
         * which input values are recognized.
         */
        wifi("Wi-FiAuthorization"), bluetooth("bluetoothAuthorization"), card("cardAuthorization");

        private String name;

        /**
         * Enum constructor that runs once per constant when the enum is loaded, storing the wire
         * string given in the constant list.
         */
        AuthorizationModeContentEnum(String name) {
            this.name = name;
        }

        /**
         * 根据名称，获取授权方式枚举
         */
        public static AuthorizationModeContentEnum getTypeByName(String name) {
            // Linear scan over the three constants that compares each wire string with equals,
            // which is case-sensitive. "cardAuthorization" returns card, while "CardAuthorization"
            // or a null name finds no match and the method returns null. Each comparison is also
            // printed to standard output, one line per constant tried.
            for (AuthorizationModeContentEnum item : AuthorizationModeContentEnum.values()) {
                System.out.println("-------> " + name + " - " + item.getName());
                if (item.getName().equals(name)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Returns the wire string, for example "Wi-FiAuthorization" for wifi, whereas toString
         * still returns the constant name.
         */
        public String getName() {
            return name;
        }


    }

    /**
     * The constant names are spelled like the mode values listed on AuthorizationMode.
     * getDisplayName treats only authorization as requiring it.
     */
    public enum AuthorizationModeEnum {
        noAuthorization, authorization
    }

    /**
     * The constant names are spelled like the mode values listed on ChargingMode.
     * isScheduledCharging tests only for scheduledCharging.
     */
    public enum ChargingModeEnum {
        plugAndCharge, scheduledCharging
    }


}
