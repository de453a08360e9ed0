/*
 * Decodes a 20-byte record from a ByteBuffer: three ints, three flag bytes and 5 data bytes copied
 * into the preallocated array.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class Slot {
    public int id;
    public int offset;
    public int length;
    public byte flag1;
    public byte flag2;
    public byte flag3;
    public byte[] data = new byte[5];

    public void parse(ByteBuffer buffer) {
        id = buffer.getInt();
        offset = buffer.getInt();
        length = buffer.getInt();
        flag1 = buffer.get();
        flag2 = buffer.get();
        flag3 = buffer.get();
        buffer.get(data);
    }
}
