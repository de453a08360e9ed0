/*
 * Decodes a 72-byte record from a ByteBuffer: six ints (24 bytes), then six doubles that start at
 * offset 24 and so stay 8-byte aligned, all in the buffer's current byte order.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class GeoStatus {
    public int mode;
    public int index;
    public int count;
    public int flags;
    public int units;
    public int reserved;
    public double x;
    public double y;
    public double z;
    public double roll;
    public double pitch;
    public double yaw;

    public void parse(ByteBuffer buffer) {
        mode = buffer.getInt();
        index = buffer.getInt();
        count = buffer.getInt();
        flags = buffer.getInt();
        units = buffer.getInt();
        reserved = buffer.getInt();
        x = buffer.getDouble();
        y = buffer.getDouble();
        z = buffer.getDouble();
        roll = buffer.getDouble();
        pitch = buffer.getDouble();
        yaw = buffer.getDouble();
    }
}
