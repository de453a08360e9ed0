/*
 * Pair of shorts read from a buffer as x then y, using 4 bytes.
 */
package com.hikvision.privateinfo;

import java.nio.ByteBuffer;

public class ShortPoint {
    public short x;
    public short y;

    public void readFromBuffer(ByteBuffer buffer) {
        x = buffer.getShort();
        y = buffer.getShort();
    }
}
