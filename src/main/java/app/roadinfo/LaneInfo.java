/*
 * Reads a lane record from a stream: a two-byte header, then count and status as unsigned bytes.
 * It then always reads 20 points (160 bytes) of little-endian float x,y pairs, whatever count
 * says.
 */
package app.roadinfo;

import com.hikvision.privateinfo.FPoint;
import java.io.DataInputStream;
import java.io.IOException;

public class LaneInfo {
    public byte[] header = new byte[2];
    public int count;
    public int status;
    public FPoint[] lines = new FPoint[10 * 2];

    public void read(DataInputStream input) {
        try {
            input.readFully(header, 0, header.length);
            count = input.readUnsignedByte();
            status = input.readUnsignedByte();
            for (int i = 0; i < lines.length; i++) {
                // A new FPoint is made for each slot, because the array starts with every slot
                // null.
                FPoint tmp = new FPoint();
                tmp.x = Float.intBitsToFloat(Integer.reverseBytes(input.readInt()));
                tmp.y = Float.intBitsToFloat(Integer.reverseBytes(input.readInt()));
                lines[i] = tmp;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
