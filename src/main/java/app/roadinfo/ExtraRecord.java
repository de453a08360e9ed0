/*
 * Decodes a 48-byte record from a ByteBuffer: 4 header bytes, an int id, a double at offset 8,
 * seven ints, one flag byte and 3 footer bytes copied into the preallocated arrays, all in the
 * buffer's current byte order.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class ExtraRecord {
    public byte[] header = new byte[4];
    public int id;
    public double value;
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;
    public int seventh;
    public byte flag;
    public byte[] footer = new byte[3];

    public void parse(ByteBuffer buffer) {
        buffer.get(header);
        id = buffer.getInt();
        value = buffer.getDouble();
        first = buffer.getInt();
        second = buffer.getInt();
        third = buffer.getInt();
        fourth = buffer.getInt();
        fifth = buffer.getInt();
        sixth = buffer.getInt();
        seventh = buffer.getInt();
        flag = buffer.get();
        buffer.get(footer);
    }
}
