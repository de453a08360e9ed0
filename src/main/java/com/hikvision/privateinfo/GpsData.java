/*
 * Snapshot of a GPS fix: satellite count, validity, packed date and time, position, height, speed
 * and course, plus per-satellite data. toString prints the satellites array element by element.
 */
package com.hikvision.privateinfo;

import java.util.Arrays;

public class GpsData {
    public int numSatellites; // 收到有效卫星的数量
    public int valid;
    public int date; // 年月日
    public int time; // 时分秒
    public double latitude; // 纬度,>0为北纬,<0为南纬,单位：度。
    public double longitude; // 经度,>0为东经,<0为西经,单位：度。
    public double height;    // 海拔高度,单位 米
    public double speed; // 当前速度 Km/h
    public double course; // 当前航向角 单位：度。 正北 0~360
    /**
     * numSatellites is set separately from the length of this array, and toString prints the array
     * as it stands.
     */
    public Satellite[] satellites; // 卫星数据

    @Override
    public String toString() {
        return "GPSData{" +
                "numSatellites=" + numSatellites +
                ", valid=" + valid +
                ", date=" + date +
                ", time=" + time +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", height=" + height +
                ", speed=" + speed +
                ", course=" + course +
                ", satellites=" + Arrays.toString(satellites) +
                '}';
    }
}
