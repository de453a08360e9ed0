/*
 * Decodes one lane-line record from a binary buffer into public fields. These are the id, type,
 * color, confidence and source bytes, the cubic lane coefficients, the valid near and far range,
 * the wheel distance, the time to line crossing and its validity flag. readFromBuffer consumes the
 * fields in declaration order, padding included, and toString prints everything except the
 * padding.
 */
package com.hikvision.privateinfo;

import java.nio.ByteBuffer;

public class LaneDetection {
    public byte lineId;  // 车道线ID
    public byte lineType; // 线的种类
    public byte lineColor; // 线的颜色
    public byte lineConf; // 线的置信度,  车道线识别可信度0 -- 100
    public byte lineSource; // 车道线来源
    /**
     * Padding is read into this same array on every call, so the array's length fixes how many
     * bytes are skipped.
     */
    public byte[] reserved = new byte[3];  // 保留位
    public float lineC0; // 车道线方程系数C0
    public float lineC1; // 车道线水平倾斜度
    public float lineC2; // 车道曲率
    public float lineC3; // 车道曲率变化率
    public float lineNear; // 车道线有效最近点
    public float lineFar; // 车道线有效最远点
    public float lineWheelDis; // 车道线离本车的距离
    public float ttlc; // 越线时间
    public byte ttlcValid; // ttlc是否有效
    public byte confLdw; // 车道偏离预警置信度
    public byte[] reserved2 = new byte[30];

    /**
     * One record is 72 bytes: 5 single bytes, 3 padding bytes, 8 floats, 2 bytes and then 30
     * padding bytes. The buffer's byte order decides how the floats are read.
     */
    public void readFromBuffer(ByteBuffer byteBuffer) {
        lineId = byteBuffer.get();
        lineType = byteBuffer.get();
        lineColor = byteBuffer.get();
        lineConf = byteBuffer.get();
        lineSource = byteBuffer.get();

        byteBuffer.get(reserved);
        lineC0 = byteBuffer.getFloat();
        lineC1 = byteBuffer.getFloat();
        lineC2 = byteBuffer.getFloat();
        lineC3 = byteBuffer.getFloat();
        lineNear = byteBuffer.getFloat();
        lineFar = byteBuffer.getFloat();
        lineWheelDis = byteBuffer.getFloat();
        ttlc = byteBuffer.getFloat();
        ttlcValid = byteBuffer.get();
        confLdw = byteBuffer.get();
        byteBuffer.get(reserved2);
    }

    @Override
    public String toString() {
        return "lineId = " + lineId +
                " lineType = " + lineType +
                " lineColor = " + lineColor +
                " lineConf = " + lineConf +
                " lineSource = " + lineSource +
                " lineC0 = " + lineC0 +
                " lineC1 = " + lineC1 +
                " lineC2 = " + lineC2 +
                " lineC3 = " + lineC3 +
                " lineNear = " + lineNear +
                " lineFar = " + lineFar +
                " lineWheelDis = " + lineWheelDis +
                " ttlc = " + ttlc +
                " ttlc_valid = " + ttlcValid +
                " conf_ldw = " + confLdw;
    }
}
