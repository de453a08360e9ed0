/*
 * Decodes two segments from a ByteBuffer as eight floats (32 bytes), filling the start and end
 * coordinates of the preallocated first and second objects in place.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

import com.hikvision.privateinfo.FSegment;

public class PairRecord {
    public FSegment first = new FSegment();
    public FSegment second = new FSegment();

    public void parse(ByteBuffer buffer) {
        first.startX = buffer.getFloat();
        first.startY = buffer.getFloat();
        first.endX = buffer.getFloat();
        first.endY = buffer.getFloat();
        second.startX = buffer.getFloat();
        second.startY = buffer.getFloat();
        second.endX = buffer.getFloat();
        second.endY = buffer.getFloat();
    }
}
