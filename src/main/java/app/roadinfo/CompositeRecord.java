/*
 * Decodes one fixed-size binary record from a ByteBuffer into public fields through parse, which
 * reads each field in declaration order using the buffer's current byte order and advances its
 * position. The layout totals 112 bytes: a 4-byte id, four groups of four ints (64 bytes), then
 * mixed bytes, shorts and ints ending at byte 100, and finally 12 bytes of padding.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class CompositeRecord {
    public int id;
    public int[] ints1 = new int[4];
    public int[] ints2 = new int[4];
    public int[] ints3 = new int[4];
    public int[] ints4 = new int[4];
    public byte byte1;
    public byte byte2;
    public short short1;
    public byte byte3;
    public byte byte4;
    public byte byte5;
    public byte byte6;
    public byte byte7;
    public byte byte8;
    public short short2;
    public int int1;
    public int int2;
    public byte byte9;
    public byte byte10;
    public short short3;
    public short short4;
    public short short5;
    public int int3;
    public byte[] padding = new byte[12];

    /**
     * The caller must leave at least 112 bytes remaining; otherwise a BufferUnderflowException is
     * thrown partway through, and the fields already read keep their new values.
     */
    public void parse(ByteBuffer buffer) {
        id = buffer.getInt();
        ints1[0] = buffer.getInt();
        ints1[1] = buffer.getInt();
        ints1[2] = buffer.getInt();
        ints1[3] = buffer.getInt();
        ints2[0] = buffer.getInt();
        ints2[1] = buffer.getInt();
        ints2[2] = buffer.getInt();
        ints2[3] = buffer.getInt();
        ints3[0] = buffer.getInt();
        ints3[1] = buffer.getInt();
        ints3[2] = buffer.getInt();
        ints3[3] = buffer.getInt();
        ints4[0] = buffer.getInt();
        ints4[1] = buffer.getInt();
        ints4[2] = buffer.getInt();
        ints4[3] = buffer.getInt();
        byte1 = buffer.get();
        byte2 = buffer.get();
        short1 = buffer.getShort();
        byte3 = buffer.get();
        byte4 = buffer.get();
        byte5 = buffer.get();
        byte6 = buffer.get();
        byte7 = buffer.get();
        byte8 = buffer.get();
        short2 = buffer.getShort();
        int1 = buffer.getInt();
        int2 = buffer.getInt();
        byte9 = buffer.get();
        byte10 = buffer.get();
        short3 = buffer.getShort();
        short4 = buffer.getShort();
        short5 = buffer.getShort();
        int3 = buffer.getInt();
        buffer.get(padding);
    }
}
