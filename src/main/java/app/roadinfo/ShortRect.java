/*
 * Reads four little-endian short x,y pairs (16 bytes) from a DataInputStream in the order x1, y1
 * through x4, y4.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class ShortRect {
    public short x1;
    public short y1;

    public short x2;
    public short y2;

    public short x3;
    public short y3;

    public short x4;
    public short y4;


    public void read(DataInputStream dis) {
        try {
            x1=Short.reverseBytes(dis.readShort());
            y1=Short.reverseBytes(dis.readShort());

            x2=Short.reverseBytes(dis.readShort());
            y2=Short.reverseBytes(dis.readShort());

            x3=Short.reverseBytes(dis.readShort());
            y3=Short.reverseBytes(dis.readShort());

            x4=Short.reverseBytes(dis.readShort());
            y4=Short.reverseBytes(dis.readShort());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
