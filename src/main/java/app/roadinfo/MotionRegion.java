/*
 * Reads a detection-area record from a little-endian DataInputStream and turns a 96 by 640 byte
 * grid into a list of points. The record is 61480 bytes long: 16 header bytes, the 61440-byte grid
 * and a 24-byte trailer.
 */
package app.roadinfo;

import android.graphics.Point;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MotionRegion {
    public boolean enabled;// 使能   1 表示打开，其余表示关闭
    public int sensitivity;// 灵敏度
    public byte[] header = new byte[2];// 用于凑整
    public Point origin = new Point();// 检测区域左上角坐标
    public int param1;
    public int param2;
    public List<Point> points = new ArrayList<>();
    public byte[] trailer = new byte[24];// 用于凑整

    public void read(DataInputStream dis) {
        try {
            int enabledFlag = dis.readUnsignedByte();
            enabled = enabledFlag == 1;
            sensitivity = dis.readUnsignedByte();
            dis.readFully(header);
            origin.x = Short.reverseBytes(dis.readShort());
            origin.y = Short.reverseBytes(dis.readShort());
            param1 = Integer.reverseBytes(dis.readInt());
            param2 = Integer.reverseBytes(dis.readInt());
            byte[][] grid = new byte[96][640];
            for (int row = 0; row < 96; row++) {
                dis.readFully(grid[row]);
            }
            for (int row = 0; row < 96; row++) {
                for (int col = 0; col < 640; col++) {
                    if (grid[row][col] == 96) {
                        // 值为 96 的格子记为检测点
                        Point point = new Point();
                        // Each marked cell maps to origin plus sensitivity times its column and
                        // row. For origin (10, 20), sensitivity 2, row 3 and column 5, the point
                        // is (20, 26). points is never cleared, so a second read appends to it.
                        point.x = origin.x + (sensitivity * col);
                        point.y = origin.y + (sensitivity * row);
                        points.add(point);
                    }
                }
            }
            dis.readFully(trailer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
