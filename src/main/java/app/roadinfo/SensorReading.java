package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class SensorReading {
    public int sequence;
    public int flags;
    public float value;

    /**
     * Reads three little-endian 4-byte values, 12 bytes. reverseBytes undoes DataInputStream's
     * big-endian order.
     */
    public void read( DataInputStream input) {
        try {
            sequence = Integer.reverseBytes(input.readInt());
            flags = Integer.reverseBytes(input.readInt());
            value = Float.intBitsToFloat(Integer.reverseBytes(input.readInt()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
