/*
 * Decodes a 12-byte entry from a ByteBuffer: four 2-byte chars, read as unsigned 16-bit values,
 * then two signed shorts, in the buffer's current byte order.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class PresetEntry {
    public char char1;
    public char char2;
    public char char3;
    public char char4;
    public short short1;
    public short short2;

    public void parse(ByteBuffer buffer) {
        char1 = buffer.getChar();
        char2 = buffer.getChar();
        char3 = buffer.getChar();
        char4 = buffer.getChar();
        short1 = buffer.getShort();
        short2 = buffer.getShort();
    }
}
