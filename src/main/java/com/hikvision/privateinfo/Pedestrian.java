/*
 * Detected pedestrian: image rectangle, distance, heading, speed, confidence and foot points in
 * the source image. The class creates neither rect nor coordinate, so toString prints null for
 * them until they are set.
 */
package com.hikvision.privateinfo;

import java.util.Arrays;

/**
 * 人
 */
public class Pedestrian {
    public FRect rect;  //所在的矩形区域，相对输入图像的左上角原点，单位像素
    public float distance; // 目标距车的距离，相对雷达，单位米
    public int tendency;  // 人体朝向
    public float speed; // 人体移动速度
    public int confidence; // 置信度: 0为完全不可信，100为完全可信
    public FPoint[] coordinate; // 脚底端点在原图中的坐标

    @Override
    public String toString() {
        return "Pedestrian{" +
                "rect=" + rect +
                ", distance=" + distance +
                ", tendency=" + tendency +
                ", speed=" + speed +
                ", confidence=" + confidence +
                ", coordinate=" + Arrays.toString(coordinate) +
                '}';
    }
}
