/*
 * Mutable float 2D point that the buffer readers fill field by field and toString prints.
 */
package com.hikvision.privateinfo;

public class FPoint {
    public float x;
    public float y;

    @Override
    public String toString() {
        return "FPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
