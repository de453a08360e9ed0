/*
 * Reads a 12-byte record of two little-endian ints and a little-endian float from a stream. All
 * three go into locals first, so a failed read throws IllegalStateException and leaves the old
 * field values in place.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class SensorReading {
    public int sequence;
    public int flags;
    public float value;

    public void read( DataInputStream input) {
        try {
            int newSequence = Integer.reverseBytes(input.readInt());
            int newFlags = Integer.reverseBytes(input.readInt());
            float newValue = Float.intBitsToFloat(Integer.reverseBytes(input.readInt()));
            sequence = newSequence;
            flags = newFlags;
            value = newValue;
        } catch (IOException e) {
            throw new IllegalStateException("Could not read sensor reading", e);
        }
    }
}
