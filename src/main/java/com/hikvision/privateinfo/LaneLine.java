/*
 * Lane line described by a cubic whose coefficients C0 to C3 sit in coeff, with start and end
 * points and a 0 to 100 confidence. coeff, start and end are created with the object, so a new
 * LaneLine has them non-null.
 */
package com.hikvision.privateinfo;

import privateinfo.codes.StreamTypeCodes;

import java.util.Arrays;

public class LaneLine {
    @StreamTypeCodes
    public int lineType; // 车道线的类型
    public float[] coeff = new float[4];  // 车道线方程系数 曲线方程 C0 + C1*X + C2 * X ^ 2 +C3 * X ^ 3
    public Point2 start = new Point2(); // 车道线起点
    public Point2 end = new Point2();    // 车道线终点
    public int confidence; // 置信度: 0为完全不可信，100为完全可信

    @Override
    public String toString() {
        return "LaneLine{" +
                "lineType=" + lineType +
                ", coeff=" + Arrays.toString(coeff) +
                ", start=" + start +
                ", end=" + end +
                ", confidence=" + confidence +
                '}';
    }
}
