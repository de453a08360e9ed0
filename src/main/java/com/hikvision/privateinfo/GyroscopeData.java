/*
 * Holds one gyroscope sample, made of angular speed, acceleration and an int timestamp, with a
 * toString for logging.
 */
package com.hikvision.privateinfo;

public class GyroscopeData {
    public float angularSpeed; //角速度
    public float acceleration; // 加速度
    public int timestamp;  //时间戳

    @Override
    public String toString() {
        return "GyroscopeData{" +
                "agularSpeed=" + angularSpeed +
                ", acceleration=" + acceleration +
                ", timestamp=" + timestamp +
                '}';
    }
}
