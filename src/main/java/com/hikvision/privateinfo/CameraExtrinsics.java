/*
 * Plain holder for a camera pose, given as three rotation angles and a three-axis translation.
 */
package com.hikvision.privateinfo;

public class CameraExtrinsics {
    public float roll;
    public float pitch;
    public float yaw;
    public float translateX;
    public float translateY;
    public float translateZ;
}
