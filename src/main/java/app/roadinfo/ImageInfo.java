/*
 * Reads one image record from a stream: a two-byte header, width and height as single unsigned
 * bytes (0 to 255), two floats into rect, whatever extraInfo.parse consumes, and a float score.
 */
package app.roadinfo;

import com.hikvision.privateinfo.FPoint;
import java.io.DataInputStream;
import java.io.IOException;

public class ImageInfo {
    public byte[] header = new byte[2];
    public int width;
    public int height;
    public FPoint rect = new FPoint();
    public FloatRect extraInfo = new FloatRect();
    public float score;


    public void read(DataInputStream input) {
        try {
            input.readFully(header, 0, header.length);
            width = input.readUnsignedByte();
            height = input.readUnsignedByte();

            // DataInputStream.readInt reads big-endian, so reversing the bytes decodes a
            // little-endian float.
            rect.x = Float.intBitsToFloat(Integer.reverseBytes(input.readInt()));
            rect.y = Float.intBitsToFloat(Integer.reverseBytes(input.readInt()));
            extraInfo.parse(input);
            score = Float.intBitsToFloat(Integer.reverseBytes(input.readInt()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
