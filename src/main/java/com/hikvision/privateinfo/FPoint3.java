/*
 * Mutable float 3D point with a toString that prints x, y and z for logging.
 */
package com.hikvision.privateinfo;

public class FPoint3 {
    public float x;
    public float y;
    public float z;

    @Override
    public String toString() {
        return "FPoint3{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
