/*
 * Decodes an 8-byte record from a ByteBuffer: a signed id byte, 3 reserved bytes and an int;
 * toString reports both values.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class StartInfo {
    public byte startId;
    public int startType;
    public byte[] reserved = new byte[3];

    public void parse(ByteBuffer buffer) {
        startId = buffer.get();
        buffer.get(reserved);
        startType = buffer.getInt();
    }

    @Override
    public String toString() {
        return "startId = " + startId + " startType = " + startType;
    }
}
