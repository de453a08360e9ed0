/*
 * Obstacle outline held as Point2 shape points with a separate count, a type and a 0 to 100
 * confidence. toString prints the shape array in full.
 */
package com.hikvision.privateinfo;

import java.util.Arrays;

public class Obstacle {
    public int obstacleType;
    public Point2[] shape; // 障碍物形状点
    public int numShapePoints; // 形状点数量
    public int confidence; // 置信度: 0为完全不可信，100为完全可信

    @Override
    public String toString() {
        return "Obstacle{" +
                "obstacleType=" + obstacleType +
                ", shape=" + Arrays.toString(shape) +
                ", numShapePoints=" + numShapePoints +
                ", confidence=" + confidence +
                '}';
    }
}
