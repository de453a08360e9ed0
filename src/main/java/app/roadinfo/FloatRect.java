/*
 * Reads four little-endian floats (16 bytes) into left, top, right and bottom; each big-endian
 * readInt is byte-reversed before its bits become a float, and an IOException is only printed.
 */
package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class FloatRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public void parse(DataInputStream dis) {
        try {
            left=Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
            top=Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
            right=Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
            bottom=Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
