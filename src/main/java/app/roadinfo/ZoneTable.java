/*
 * Reads the same 1608-byte layout as PolygonTable: a count byte, 7 header bytes and always 200
 * little-endian float pairs.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

import com.hikvision.privateinfo.FPoint;

public class ZoneTable {
    public int count;
    public byte[] header = new byte[7];
    public FPoint[] points = new FPoint[200];

    public void read(DataInputStream dis) {
        try {
            count = dis.readUnsignedByte();
            dis.readFully(header, 0, header.length);
            for (int i = 0; i < points.length; i++) {
                FPoint point = new FPoint();
                point.x = Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
                point.y = Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
                // A point is stored only after both of its floats are read, so a printed and
                // swallowed IOException leaves this slot and later ones unchanged, which means
                // null on a first read.
                points[i] = point;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
