/*
 * Integer rectangle stored as four edge values and used by TrafficLight and TrafficSign. toString
 * labels it Rect.
 */
package com.hikvision.privateinfo;

/**
 * 矩形
 */
public class Rect2 {
    public int left;
    public int top;
    public int right;
    public int bottom;

    @Override
    public String toString() {
        return "Rect{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
