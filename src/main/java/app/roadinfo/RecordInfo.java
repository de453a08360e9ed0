/*
 * Reads a 12-byte record: a type byte, three data bytes, then start and end ints in the buffer's
 * byte order.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class RecordInfo {
    public byte type;
    public byte[] data = new byte[3];
    public int startTime;
    public int endTime;

    public void parse(ByteBuffer buffer) {
        type = buffer.get();
        buffer.get(data);
        startTime = buffer.getInt();
        endTime = buffer.getInt();
    }
}
