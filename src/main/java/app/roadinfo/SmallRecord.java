/*
 * Reads a 12-byte record from a DataInputStream: an unsigned type byte (0 to 255), 3 reserved
 * bytes, a little-endian int and 4 data bytes; IOExceptions are only printed.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class SmallRecord {
    public int type;
    public byte[] reserved = new byte[3];
    public int value;
    public byte[] data = new byte[4];

    public void read(DataInputStream dis) {
        try {
            type = dis.readUnsignedByte();
            dis.readFully(reserved);
            value = Integer.reverseBytes(dis.readInt());
            dis.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
