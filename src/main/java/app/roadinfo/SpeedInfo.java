/*
 * Reads a fixed 56-byte speed and position record in the buffer's own byte order, which parseInfo2
 * sets to little-endian. The record holds two ints, a float angle, four reserved bytes, latitude
 * and longitude doubles, four single-byte fields, three acceleration floats, and two flag bytes
 * between reserved runs. Reserved bytes are copied into arrays, not skipped.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

/*速度位置信息*/
public class SpeedInfo {
    public int timeA;
    public int timeB;
    public float angle;
    public byte[] reserved = new byte[4];
    public double latitude;
    public double longitude;
    public byte gearFlag;
    public byte statusFlag;
    /**
     * speed is a signed byte from -128 to 127, so any raw value above 127 comes out negative.
     */
    public byte speed;
    public byte direction;
    public float accelX;
    public float accelY;
    public float accelZ;
    public byte[] reserved3 = new byte[3];
    public byte extraFlag1;
    public byte extraFlag2;
    public byte[] reserved4 = new byte[3];

    public void parse(ByteBuffer buffer) {
        timeA = buffer.getInt();
        timeB = buffer.getInt();
        angle = buffer.getFloat();
        buffer.get(reserved);
        latitude = buffer.getDouble();
        longitude = buffer.getDouble();
        gearFlag = buffer.get();
        statusFlag = buffer.get();
        speed = buffer.get();
        direction = buffer.get();
        accelX = buffer.getFloat();
        accelY = buffer.getFloat();
        accelZ = buffer.getFloat();
        buffer.get(reserved3);
        extraFlag1 = buffer.get();
        extraFlag2 = buffer.get();
        buffer.get(reserved4);
    }
}
