/*
 * Reads a 16-byte record from a DataInputStream: an unsigned type byte, 3 reserved bytes, a
 * little-endian int time and an 8-byte payload; an IOException reaches the caller.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class TimedRecord {
    public int type;
    public byte[] reserved = new byte[3];
    public int time;
    public byte[] payload = new byte[8];

    public void read(DataInputStream dis) throws IOException {
        type = dis.readUnsignedByte();
        dis.readFully(reserved, 0, reserved.length);
        time = Integer.reverseBytes(dis.readInt());
        dis.readFully(payload, 0, payload.length);
    }
}
