/*
 * Reads a 64-byte little-endian record from a DataInputStream: six doubles followed by four ints.
 * DataInputStream reads each value big-endian and the code then byte-reverses it, so the stream
 * must carry the least significant byte first.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class GeoPosition {
    public double latitude;
    public double longitude;
    public double altitude;
    public double velocityX;
    public double velocityY;
    public double velocityZ;
    public int status;
    public int satellites;
    public int accuracy;
    public int timestamp;

    /**
     * An IOException, including end of stream before all 64 bytes arrive, propagates to the
     * caller, and the fields read up to that point are already overwritten.
     */
    public void read(DataInputStream dis) throws IOException {
        latitude = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        longitude = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        altitude = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        velocityX = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        velocityY = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        velocityZ = Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
        status = Integer.reverseBytes(dis.readInt());
        satellites = Integer.reverseBytes(dis.readInt());
        accuracy = Integer.reverseBytes(dis.readInt());
        timestamp = Integer.reverseBytes(dis.readInt());
    }
}
