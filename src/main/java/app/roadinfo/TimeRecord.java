/*
 * Decodes a 12-byte record from a ByteBuffer: a kind byte, 3 reserved bytes, an int time and 4
 * data bytes.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class TimeRecord {
    public byte kind;
    public int time;
    public byte[] reserved = new byte[3];
    public byte[] data = new byte[4];

    public void parse(ByteBuffer buffer) {
        kind = buffer.get();
        buffer.get(reserved);
        time = buffer.getInt();
        buffer.get(data);
    }
}
