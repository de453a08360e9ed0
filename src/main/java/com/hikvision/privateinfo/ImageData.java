package com.hikvision.privateinfo;

public class ImageData {
    public int width;  //图像的宽度
    public int height; // 图像的高度
    public int format;  // 图像的格式
    public byte[] data;  //图像数据
    /**
     * Kept apart from data.length; nothing here keeps the two equal.
     */
    public int size;   //图像数据的大小
}
