/*
 * Detected vehicle: type, image rectangle, speed, distance, warning level, confidence and bottom
 * points in the source image. The class leaves rect and coordinate null, so toString prints null
 * for them until a caller assigns them, and it prints coordinate element by element.
 */
package com.hikvision.privateinfo;

import privateinfo.codes.StatusCodes;

import java.util.Arrays;

/**
 * 车
 */
public class Vehicle {
    @StatusCodes
    public int vehicleType;  // 车辆类型
    public FRect rect; // 车辆所在的矩形区域，相对输入图像的左上角原点，单位像素
    public float speed;  // 车辆移动速度
    public float distance; // 目标距车的距离，相对雷达，单位米
    public int warningLevel; // 告警级别
    public int confidence; // 置信度: 0为完全不可信，100为完全可信
    public FPoint[] coordinate; // 车底部端点在原图中的坐标

    @Override
    public String toString() {
        return "Vehicle{" +
                "vehicleType=" + vehicleType +
                ", rect=" + rect +
                ", speed=" + speed +
                ", distance=" + distance +
                ", warningLevel=" + warningLevel +
                ", confidence=" + confidence +
                ", coordinate=" + Arrays.toString(coordinate) +
                '}';
    }
}
