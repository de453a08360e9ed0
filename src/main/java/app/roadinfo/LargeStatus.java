/*
 * Decodes a 172-byte record from a ByteBuffer into floats, flag bytes and the preallocated FPoint
 * and CameraExtrinsics objects, writing their fields in place so repeated calls reuse the same
 * instances. Read order follows field declaration order, so any field that is added or moved must
 * be changed in both places. Every value uses the buffer's current byte order.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

import com.hikvision.privateinfo.CameraExtrinsics;
import com.hikvision.privateinfo.FPoint;

public class LargeStatus {
    public FPoint point1 = new FPoint();
    public FPoint point2 = new FPoint();
    public FPoint point3 = new FPoint();
    public float value1;
    public float value2;
    public float value3;
    public float value4;
    public CameraExtrinsics extrinsics = new CameraExtrinsics();
    public float value5;
    public float value6;
    public FPoint point4 = new FPoint();
    public float value7;
    public float value8;
    public float value9;
    public float value10;
    public byte flag1;
    public byte flag2;
    public byte flag3;
    public byte flag4;
    public float value11;
    public FPoint point5 = new FPoint();
    public FPoint point6 = new FPoint();
    public FPoint point7 = new FPoint();
    public FPoint point8 = new FPoint();
    public byte flag5;
    public byte[] extra = new byte[34];
    public byte lastFlag;

    public void parse(ByteBuffer buffer) {
        point1.x = buffer.getFloat();
        point1.y = buffer.getFloat();
        point2.x = buffer.getFloat();
        point2.y = buffer.getFloat();
        point3.x = buffer.getFloat();
        point3.y = buffer.getFloat();
        value1 = buffer.getFloat();
        value2 = buffer.getFloat();
        value3 = buffer.getFloat();
        value4 = buffer.getFloat();
        // Six consecutive floats fill extrinsics as roll, pitch and yaw, then the three
        // translations: 24 bytes ending at offset 64.
        extrinsics.roll = buffer.getFloat();
        extrinsics.pitch = buffer.getFloat();
        extrinsics.yaw = buffer.getFloat();
        extrinsics.translateX = buffer.getFloat();
        extrinsics.translateY = buffer.getFloat();
        extrinsics.translateZ = buffer.getFloat();
        value5 = buffer.getFloat();
        value6 = buffer.getFloat();
        point4.x = buffer.getFloat();
        point4.y = buffer.getFloat();
        value7 = buffer.getFloat();
        value8 = buffer.getFloat();
        value9 = buffer.getFloat();
        value10 = buffer.getFloat();
        // The four flag bytes sit at offsets 96 to 99, which keeps the following float at offset
        // 100, a multiple of 4.
        flag1 = buffer.get();
        flag2 = buffer.get();
        flag3 = buffer.get();
        flag4 = buffer.get();
        value11 = buffer.getFloat();
        point5.x = buffer.getFloat();
        point5.y = buffer.getFloat();
        point6.x = buffer.getFloat();
        point6.y = buffer.getFloat();
        point7.x = buffer.getFloat();
        point7.y = buffer.getFloat();
        point8.x = buffer.getFloat();
        point8.y = buffer.getFloat();
        flag5 = buffer.get();
        // The 34-byte extra block and the final lastFlag byte carry the total from 137 to 172
        // bytes.
        buffer.get(extra);
        lastFlag = buffer.get();
    }
}
