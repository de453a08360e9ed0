/*
 * Decodes a 65-byte record from a ByteBuffer: five ints, four shorts stored into region's posX,
 * posY, width and height, two three-float points, two floats, two flag bytes, a short and a final
 * byte. parse writes into the objects created with the fields, so repeated calls overwrite the
 * same region and point instances.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

import com.hikvision.privateinfo.FPoint3;
import com.hikvision.privateinfo.ImageRegion;

public class ExtendedInfo {
    public int id;
    public int type;
    public int code;
    public int status;
    public int level;
    public ImageRegion region = new ImageRegion();
    public FPoint3 startPoint = new FPoint3();
    public FPoint3 endPoint = new FPoint3();
    public float scale;
    public float ratio;
    public byte flag1;
    public byte flag2;
    public short count;
    public byte flag3;

    public void parse(ByteBuffer buffer) {
        id = buffer.getInt();
        type = buffer.getInt();
        code = buffer.getInt();
        status = buffer.getInt();
        level = buffer.getInt();
        region.posX = buffer.getShort();
        region.posY = buffer.getShort();
        region.width = buffer.getShort();
        region.height = buffer.getShort();
        startPoint.x = buffer.getFloat();
        startPoint.y = buffer.getFloat();
        startPoint.z = buffer.getFloat();
        endPoint.x = buffer.getFloat();
        endPoint.y = buffer.getFloat();
        endPoint.z = buffer.getFloat();
        scale = buffer.getFloat();
        ratio = buffer.getFloat();
        flag1 = buffer.get();
        flag2 = buffer.get();
        count = buffer.getShort();
        // The record ends on this single byte, so the buffer is left at an odd position for
        // whatever is read next.
        flag3 = buffer.get();
    }
}
