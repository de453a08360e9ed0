/*
 * Float line segment stored as start and end coordinates, with a toString that prints all four
 * values for logging.
 */
package com.hikvision.privateinfo;

public class FSegment {
    public float startX; //起始/终端点的x,y坐标轴位置
    public float startY;
    public float endX;
    public float endY;


    @Override
    public String toString() {
        return "FSegment{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", endX=" + endX +
                ", endY=" + endY +
                '}';
    }
}
