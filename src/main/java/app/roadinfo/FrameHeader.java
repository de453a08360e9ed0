/*
 * Decodes a header from a ByteBuffer: one type byte, 3 reserved bytes and two ints tagged with the
 * FlagCodes and LevelCodes constant sets, then passes the buffer to region.readFromBuffer.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

import com.hikvision.privateinfo.ImageRegion;
import privateinfo.codes.FlagCodes;
import privateinfo.codes.LevelCodes;

public class FrameHeader {
    public byte type;
    @FlagCodes
    public int startId;
    @LevelCodes
    public int startType;
    public byte[] reserved = new byte[3];
    public ImageRegion region = new ImageRegion();

    public void parse(ByteBuffer buffer) {
        type = buffer.get();
        buffer.get(reserved);
        startId = buffer.getInt();
        startType = buffer.getInt();
        region.readFromBuffer(buffer);
    }
}
