/*
 * Float rectangle stored as four edge values and used as the image region of Pedestrian and
 * Vehicle. toString prints all four edges.
 */
package com.hikvision.privateinfo;

public class FRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    @Override
    public String toString() {
        return "FRect{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
