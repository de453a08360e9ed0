/*
 * Decodes a 20-byte record from a ByteBuffer: a type byte, five flag bytes, a short size, the int
 * offset and length at offsets 8 and 12, then 4 reserved bytes.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class ShortMetadata {
    public byte type;
    public byte flag1;
    public byte flag2;
    public byte flag3;
    public byte flag4;
    public byte flag5;
    public short size;
    public int offset;
    public int length;
    public byte[] reserved = new byte[4];

    public void parse(ByteBuffer buffer) {
        type = buffer.get();
        flag1 = buffer.get();
        flag2 = buffer.get();
        flag3 = buffer.get();
        flag4 = buffer.get();
        flag5 = buffer.get();
        size = buffer.getShort();
        offset = buffer.getInt();
        length = buffer.getInt();
        buffer.get(reserved);
    }
}
