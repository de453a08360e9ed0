/*
 * Represents one geofence with signed coordinates, a radius, an alarm type and an address, and
 * moves it between several forms. resolve reads it from JSON, and toJSONObject or
 * toJSONObjectWithAlarmText write it back. fromElectricFenceBO copies it from an ElectricFenceBO.
 * It also implements Parcelable so an instance can pass through an Android Parcel, and
 * writeToParcel and the Parcel constructor keep the same field order. alarmType is an int code: 1,
 * 2 and 3 correspond to the texts driveIn, driveOut and driveInOut used by the BO and the text
 * JSON.
 */
package com.calverel.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calverel.library.model.bo2.RequestSettingElectricFenceBO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子栅栏信息
 */
public class ElectronicBarrierModel implements Parcelable {
    // 电子栅栏的索引
    private int index;
    // 电子栅栏纬度
    private long latitude;
    // 电子栅栏经度
    private long longitude;

    // 电子栅栏半径
    private long radius;
    // 电子栅栏东西分向，E:东 W:西
    private String divisionEW;
    // 电子栅栏南北分向，N:北 S:南
    private String divisionNS;
    // 电子栅栏使能开关
    private boolean enable;

    // 电子栅栏名字
    private String name;

    // 电子栅栏告警类型
    private int alarmType;

    // 电子栅栏模式
    private int mode;

    // 电子栅栏的地址
    private String address;

    /**
     * No-argument constructor for building an instance with setters or resolve. Every field starts
     * at zero, false or null.
     */
    public ElectronicBarrierModel() {
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(long radius) {
        this.radius = radius;
    }

    /**
     * Writes the fields as stored. The coordinates already carry the sign applied by resolve and
     * are written next to the division letters. enable becomes the string "1" or "0", alarmType
     * stays the int code, and mode goes under the key "mod".
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("radius", radius);
            json.put("divisionEW", divisionEW);
            json.put("divisionNS", divisionNS);
            json.put("enable", enable ? "1" : "0");
            json.put("name", name);
            json.put("alarmType", alarmType);
            json.put("mod", mode);
            json.put("address", address);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJSONObjectWithAlarmText() {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("radius", radius);
            json.put("divisionEW", divisionEW);
            json.put("divisionNS", divisionNS);
            json.put("enable", enable ? "1" : "0");
            json.put("name", name);
            // Codes other than 1, 2 and 3, including 0 from a missing value, produce an empty
            // string for alarmType.
            String alarmTypeText = "";
            switch (alarmType) {
                case 1://进入
                    alarmTypeText = "driveIn";
                    break;

                case 2://离开
                    alarmTypeText = "driveOut";
                    break;

                case 3://进出
                    alarmTypeText = "driveInOut";
                    break;

            }
            json.put("alarmType", alarmTypeText);
            // Here mode is written under "mode", whereas toJSONObject writes it under "mod".
            json.put("mode", mode);
            json.put("address", address);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getAddress() {
        return address;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getDivisionEW() {
        return divisionEW;
    }

    public String getDivisionNS() {
        return divisionNS;
    }

    public int getIndex() {
        return index;
    }

    public long getLatitude() {
        return latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public long getRadius() {
        return radius;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Copies fields from the BO and converts its alarm text to the int code; for example,
     * "driveOut" becomes 2. A text outside the three cases leaves alarmType unchanged, and a null
     * text makes the String switch throw NullPointerException. mode and address are not copied, so
     * they keep their current values.
     */
    public ElectronicBarrierModel fromElectricFenceBO(RequestSettingElectricFenceBO.ElectricFenceBO electricFenceBO) {
        this.index = electricFenceBO.getIndex();
        this.latitude = electricFenceBO.getLatitude();
        this.longitude = electricFenceBO.getLongitude();
        this.radius = electricFenceBO.getRadius();
        this.divisionEW = electricFenceBO.getDivisionEW();
        this.divisionNS = electricFenceBO.getDivisionNS();
        this.enable = electricFenceBO.isEnable();
        this.name = electricFenceBO.getName();
        switch (electricFenceBO.getAlarmType()) {
            case "driveIn"://进入
                this.alarmType = 1;
                break;
            case "driveOut"://离开
                this.alarmType = 2;
                break;
            case "driveInOut"://进出
                this.alarmType = 3;
                break;
        }
        return this;
    }

    /**
     * Reads unsigned magnitudes and signs them from the division letters. Because the test ignores
     * case, a longitude of 1200 with divisionEW "w" becomes -1200. enable is true only for the int
     * 1. mode is not read here, so it keeps its previous value. Missing numbers become 0, and
     * missing strings become the empty string from optString.
     */
    public ElectronicBarrierModel resolve(JSONObject json) {
        index = json.optInt("index");
        latitude = json.optLong("latitude");
        longitude = json.optLong("longitude");
        radius = json.optLong("radius");
        // 西经、南纬取负值
        divisionEW = json.optString("divisionEW");
        if ("W".equalsIgnoreCase(divisionEW)) {
            longitude = 0 - longitude;
        }
        divisionNS = json.optString("divisionNS");
        if ("S".equalsIgnoreCase(divisionNS)) {
            latitude = 0 - latitude;
        }
        enable = (json.optInt("enable") == 1);
        name = json.optString("name");
        alarmType = json.optInt("alarmType");
        address = json.optString("address");
        return this;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in exactly this order. Any field added or
        // moved here must change there too, or every later field is read from the wrong position.
        dest.writeInt(this.index);
        dest.writeLong(this.latitude);
        dest.writeLong(this.longitude);
        dest.writeLong(this.radius);
        dest.writeString(this.divisionEW);
        dest.writeString(this.divisionNS);
        // The boolean is written as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.alarmType);
        dest.writeInt(this.mode);
        dest.writeString(this.address);
    }

    public void setDivisionEW(String divisionEW) {
        this.divisionEW = divisionEW;
    }

    public void setDivisionNS(String divisionNS) {
        this.divisionNS = divisionNS;
    }

    /**
     * Rebuilds an instance from a Parcel in the order writeToParcel used; CREATOR calls it.
     */
    protected ElectronicBarrierModel(Parcel in) {
        this.index = in.readInt();
        this.latitude = in.readLong();
        this.longitude = in.readLong();
        this.radius = in.readLong();
        this.divisionEW = in.readString();
        this.divisionNS = in.readString();
        this.enable = in.readByte() != 0;
        this.name = in.readString();
        this.alarmType = in.readInt();
        this.mode = in.readInt();
        this.address = in.readString();
    }

    /**
     * Android looks up this static field to recreate instances from a Parcel and to allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<ElectronicBarrierModel> CREATOR = new Parcelable.Creator<ElectronicBarrierModel>() {
        @Override
        public ElectronicBarrierModel createFromParcel(Parcel source) {
            return new ElectronicBarrierModel(source);
        }

        @Override
        public ElectronicBarrierModel[] newArray(int size) {
            return new ElectronicBarrierModel[size];
        }
    };
}
