/*
 * Decodes a 140-byte target record from a ByteBuffer. It holds id, type, state and confidence
 * ints, size and time to collision, four corner points, relative velocity and acceleration, status
 * bytes, an importance short, warning bytes, distance and velocity vectors, a time headway float,
 * a flag byte and 31 bytes of padding. toString needs readFromBuffer to have run first, because
 * coordinates starts with four null slots.
 */
package com.hikvision.privateinfo;

import java.nio.ByteBuffer;

public class RoadBarrier {
    public int barId; // 目标ID
    public int barType; // 目标类型
    public int barState; // 目标状态
    public int barConf; // 置信度
    public float barLength; // 目标长度
    public float barWidth; // 目标宽度
    public float barTtc; // 碰撞时间


    /**
     * Fixed at four slots, and readFromBuffer fills each with a new FPoint, so changing the length
     * changes how many bytes are read.
     */
    public FPoint[] coordinates = new FPoint[4];  // 坐标

    /**
     * Created once and overwritten in place on each read, so a caller holding this FPoint sees the
     * next record's values.
     */
    public FPoint velRel = new FPoint(); //m/s // 相对速度
    public FPoint accRel = new FPoint(); //m/s^2 // 相对加速度

    public byte motionState;  // 运动状态
    public byte direction;  // 方向

    public byte cutStatus;//是否被切入
    public byte relative; //是否正前方
    public byte cipvStatus; //车辆确认信息 0x00车辆状态无效， 0x 01 正常车辆在线
    public byte confCipv; // CIPV确认信息 0x00CIPV对象无效 0x01CIPV对象有效
    /**
     * Read as a 2-byte short placed between the six status bytes and the four warning bytes.
     */
    public short importance;

    public byte confFcw; // 置信度
    public byte warnLevel; // 报警等级
    public byte mcpStatus;
    public byte fusionState;
    public FPoint vDis = new FPoint(); // 距离
    public FPoint vVel = new FPoint(); // 车的速度
    public float thw;
    public byte flagHmw;

    /**
     * Trailing padding is read into this same array, and its 31 bytes bring the record to 140
     * bytes.
     */
    public byte[] reserved = new byte[31];

    /**
     * The byte count is 16 for the ints, 12 for three floats, 32 for the corners, 16 for velocity
     * and acceleration, 6 status bytes, 2 for importance, 4 warning bytes, 16 for the distance and
     * velocity vectors, 4 for thw, 1 for the flag and 31 of padding, 140 in all. A buffer with
     * fewer bytes remaining throws BufferUnderflowException partway through and leaves the earlier
     * fields updated.
     */
    public void readFromBuffer(ByteBuffer byteBuffer) {
        barId = byteBuffer.getInt();
        barType = byteBuffer.getInt();
        barState = byteBuffer.getInt();
        barConf = byteBuffer.getInt();
        barLength = byteBuffer.getFloat();
        barWidth = byteBuffer.getFloat();
        barTtc = byteBuffer.getFloat();
        for (int i = 0; i < coordinates.length; ++i) {
            FPoint fPoint = new FPoint();
            fPoint.x = byteBuffer.getFloat();
            fPoint.y = byteBuffer.getFloat();
            coordinates[i] = fPoint;
        }
        velRel.x = byteBuffer.getFloat();
        velRel.y = byteBuffer.getFloat();
        accRel.x = byteBuffer.getFloat();
        accRel.y = byteBuffer.getFloat();

        motionState = byteBuffer.get();
        direction = byteBuffer.get();
        cutStatus = byteBuffer.get();
        relative = byteBuffer.get();
        cipvStatus = byteBuffer.get();
        confCipv = byteBuffer.get();
        importance = byteBuffer.getShort();
        confFcw = byteBuffer.get();
        warnLevel = byteBuffer.get();
        mcpStatus = byteBuffer.get();
        fusionState = byteBuffer.get();
        vDis.x = byteBuffer.getFloat();
        vDis.y = byteBuffer.getFloat();
        vVel.x = byteBuffer.getFloat();
        vVel.y = byteBuffer.getFloat();

        thw = byteBuffer.getFloat();
        flagHmw = byteBuffer.get();
        byteBuffer.get(reserved);
    }

    @Override
    public String toString() {
        return "barId = " + barId +
                " barType = " + barType +
                " barState = " + barState +
                " barConf = " + barConf +
                " barLength = " + barLength +
                " barWidth = " + barWidth +
                " barTtc = " + barTtc +
                " coordinate[0] = " + coordinates[0].x +
                " coordinate[0] = " + coordinates[0].y +
                " coordinate[1] = " + coordinates[1].x +
                " coordinate[1] = " + coordinates[1].y +
                " coordinate[2] = " + coordinates[2].x +
                " coordinate[2] = " + coordinates[2].y +
                " coordinate[3] = " + coordinates[3].x +
                " coordinate[3] = " + coordinates[3].y +
                " velRel.x = " + velRel.x +
                " velRel.y = " + velRel.y +
                " accRel.x = " + accRel.x +
                " accRel.y = " + accRel.y +
                " motionState = " + motionState +
                " direction = " + direction +
                " cutstatus = " + cutStatus +
                " releative = " + relative +
                " cipvstatus = " + cipvStatus +
                " conf_cipv = " + confCipv +
                " importance = " + importance +
                " conf_fcw = " + confFcw +
                " warn_level = " + warnLevel +
                " mcpstatus = " + mcpStatus +
                " fusion_state = " + fusionState +
                " v_dis.x = " + vDis.x +
                " v_dis.y = " + vDis.y +
                " v_vel.x = " + vVel.x +
                " v_vel.y = " + vVel.y +
                " thw = " + thw +
                " flag_hmw = " + flagHmw;
    }
}
