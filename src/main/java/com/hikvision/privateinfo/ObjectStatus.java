/*
 * Reads one tracked object's 24-byte status record from a buffer into public fields.
 */
package com.hikvision.privateinfo;

import java.nio.ByteBuffer;

public class ObjectStatus {
    public byte typeId;
    public byte subType;  // 子类型
    public byte level;    // 当前目标的碰撞预警等级
    public byte flags;    // 当前目标的附加状态信息
    public FPoint position = new FPoint(); //m 相对车的x,y坐标轴位置,度量单位为m
    public float distance;  // 目标相对车辆的距离
    public int timestamp;  // 时间戳
    public byte[] extra = new byte[4]; // 4个byte的附加数据
    
    public void readFromBuffer(ByteBuffer byteBuffer) {
        typeId = byteBuffer.get();
        subType = byteBuffer.get();
        level = byteBuffer.get();
        flags = byteBuffer.get();
        // The buffer order differs from the field order: distance comes before the x and y
        // position, then the timestamp and the 4 extra bytes. position is updated in place, so the
        // same FPoint object is kept.
        distance = byteBuffer.getFloat();
        position.x = byteBuffer.getFloat();
        position.y = byteBuffer.getFloat();
        timestamp = byteBuffer.getInt();
        byteBuffer.get(extra);
    }
}
