/*
 * Holds a drivable-area result as point arrays in image and vehicle coordinates, plus a
 * confidence, and prints every field through toString.
 */
package com.hikvision.privateinfo;

import java.util.Arrays;

public class DriveSpace {
    public FPoint[] pointsInImg;   // 图像坐标系下的点
    /**
     * The counts are kept separate from the arrays, and toString prints each array whole whatever
     * its count says.
     */
    public int numPointsImg;  // 个数
    public FPoint[] pointsInCar; // 相对于汽车的点
    public int numPointsCar;
    public int confidence;  // 置信度

    @Override
    public String toString() {
        return "DriveSpace{" +
                "pointsInImg=" + Arrays.toString(pointsInImg) +
                ", numPointsImg=" + numPointsImg +
                ", pointsInCar=" + Arrays.toString(pointsInCar) +
                ", numPointsCar=" + numPointsCar +
                ", confidence=" + confidence +
                '}';
    }
}
