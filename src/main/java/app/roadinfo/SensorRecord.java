/*
 * Reads a 40-byte little-endian record: three doubles, a heading int, two bytes, a speed short, a
 * level byte and 7 reserved bytes.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class SensorRecord {
    public double positionX;
    public double positionY;
    public double positionZ;
    public float heading;
    public byte mode;
    public byte status;
    public float speed;
    public byte level;
    public byte[] reserved = new byte[7];

    public void read(DataInputStream dis) throws IOException {
        positionX = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        positionY = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        positionZ = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        // Heading and speed arrive in hundredths: a raw 12345 becomes 123.45, and a raw short of
        // -250 becomes -2.5.
        heading = Integer.reverseBytes(dis.readInt()) * 0.01f;
        mode = dis.readByte();
        status = dis.readByte();
        speed = Short.reverseBytes(dis.readShort()) * 0.01f;
        level = dis.readByte();
        dis.readFully(reserved, 0, reserved.length);
    }
}
