/*
 * List of short-coordinate points read from a buffer after a 4-byte header.
 */
package com.hikvision.privateinfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ObjectList {
    public byte version; // 版本号
    public byte count; // 目标数量
    public byte[] reserved = new byte[2]; // 保留位
    public List<ShortPoint> items = new ArrayList<>();

    public void readFromBuffer(ByteBuffer byteBuffer) {
        // Clearing first lets one instance be refilled on each read. The count byte then sets how
        // many 4-byte points follow, so a count of 3 means 12 bytes after the header.
        items.clear();
        version = byteBuffer.get();
        count = byteBuffer.get();
        byteBuffer.get(reserved);
        ShortPoint shortPoint;
        for (int i = 0; i < count; ++i) {
            shortPoint = new ShortPoint();
            shortPoint.x = byteBuffer.getShort();
            shortPoint.y = byteBuffer.getShort();
            items.add(shortPoint);
        }

    }
}
