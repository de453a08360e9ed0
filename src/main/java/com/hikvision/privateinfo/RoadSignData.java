/*
 * Reads one 24-byte road-sign record from a buffer. The record holds id and confidence bytes, two
 * padding bytes, four shorts for type, marking, speed limit and traffic-light value, and three
 * floats for position.
 */
package com.hikvision.privateinfo;

import java.nio.ByteBuffer;

/**
 * 交通标志
 */

public class RoadSignData {
    public byte signId;  // 标志ID
    public byte signConf;  // 置信度
    public byte reserved[] = new byte[2];
    public short signType; // 标志类型
    public short signMarkType; // 标记类型
    public short signLimitSpeed; // 限速值
    public short signTrafficLight;  // 交通灯
    public float signPosX;  // 标志位置x
    public float signPosY;  // 标志位置y
    public float signPosZ;

    /**
     * Fields are consumed in the order shown, and the buffer position advances by 24. toString
     * leaves out the padding.
     */
    public void readFromBuffer(ByteBuffer byteBuffer) {
        signId = byteBuffer.get();
        signConf = byteBuffer.get();
        // The two padding bytes must still be consumed so that the shorts start at offset 4.
        byteBuffer.get(reserved);
        signType = byteBuffer.getShort();
        signMarkType = byteBuffer.getShort();
        signLimitSpeed = byteBuffer.getShort();
        signTrafficLight = byteBuffer.getShort();
        signPosX = byteBuffer.getFloat();
        signPosY = byteBuffer.getFloat();
        signPosZ = byteBuffer.getFloat();
    }

    @Override
    public String toString() {
        return "signId = " + signId +
                " signConf = " + signConf +
                " signType = " + signType +
                " signMarkType = " + signMarkType +
                " signLimitSpeed = " + signLimitSpeed +
                " signTrafficLight = " + signTrafficLight +
                " signPosX = " + signPosX +
                " signPosY = " + signPosY +
                " signPosZ = " + signPosZ;
    }
}
