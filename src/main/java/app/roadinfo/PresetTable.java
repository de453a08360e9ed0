/*
 * Decodes a 1936-byte table from a ByteBuffer: four ints (16 bytes), then 128 entries and 32 extra
 * entries of 12 bytes each, built inline with the same field order as PresetEntry.parse.
 */
package app.roadinfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PresetTable {
    public int id;
    public int flags;
    public int timeout;
    public int reserved;
    public List<PresetEntry> entries = new ArrayList<>(128);
    public List<PresetEntry> extraEntries = new ArrayList<>(32);

    public void parse(ByteBuffer buffer) {
        id = buffer.getInt();
        flags = buffer.getInt();
        timeout = buffer.getInt();
        reserved = buffer.getInt();
        // The loop counts are fixed and not taken from any header field, and both lists are only
        // appended to, so calling parse twice leaves 256 and 64 entries.
        for (int i = 0; i < 128; i++) {
            PresetEntry entry = new PresetEntry();
            entry.char1 = buffer.getChar();
            entry.char2 = buffer.getChar();
            entry.char3 = buffer.getChar();
            entry.char4 = buffer.getChar();
            entry.short1 = buffer.getShort();
            entry.short2 = buffer.getShort();
            entries.add(entry);
        }
        for (int i = 0; i < 32; i++) {
            PresetEntry entry = new PresetEntry();
            entry.char1 = buffer.getChar();
            entry.char2 = buffer.getChar();
            entry.char3 = buffer.getChar();
            entry.char4 = buffer.getChar();
            entry.short1 = buffer.getShort();
            entry.short2 = buffer.getShort();
            extraEntries.add(entry);
        }
    }
}
