/*
 * Mutable integer point, which toString labels Point in lane and obstacle output.
 */
package com.hikvision.privateinfo;

/**
 * 点
 */
public class Point2 {
    public int x;
    public int y;

    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
