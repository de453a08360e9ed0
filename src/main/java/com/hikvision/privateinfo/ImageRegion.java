/*
 * Image rectangle made of four shorts, read from a ByteBuffer as x, y, width and height.
 */
package com.hikvision.privateinfo;

import java.nio.ByteBuffer;

public class ImageRegion {
    public short posX; // 在图像中的位置
    public short posY;
    public short width;
    public short height;

    /**
     * Consumes 8 bytes in the buffer's byte order and advances its position. Fewer than 8
     * remaining bytes throws BufferUnderflowException.
     */
    public void readFromBuffer(ByteBuffer byteBuffer) {
        posX = byteBuffer.getShort();
        posY = byteBuffer.getShort();
        width = byteBuffer.getShort();
        height = byteBuffer.getShort();
    }

    @Override
    public String toString() {
        return "imgPosX = " + posX +
                " imgPosY = " + posY +
                " imgWidth = " + width +
                " imgHeight = " + height;
    }
}
