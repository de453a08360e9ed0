/*
 * Reads a 1608-byte little-endian table: an unsigned count byte, 7 header bytes and all 200
 * two-float points, regardless of count.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

import com.hikvision.privateinfo.FPoint;

public class PolygonTable {
    public int count;
    public byte[] header = new byte[7];
    public FPoint[] points = new FPoint[200];

    public void read(DataInputStream dis) throws IOException {
        count = dis.readUnsignedByte();
        dis.readFully(header, 0, header.length);
        for (int i = 0; i < points.length; i++) {
            // The slot is created before its floats are read, so a failure leaves it half-filled
            // and the later slots null.
            points[i] = new FPoint();
            points[i].x = Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
            points[i].y = Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
        }
    }
}
