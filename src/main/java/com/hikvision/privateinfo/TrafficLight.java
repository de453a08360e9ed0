/*
 * Traffic-light detection with a type, an overall state and separate straight, left and right
 * states, the remaining time, an integer image rectangle and a 0 to 100 confidence. rect is not
 * created here, so it prints as null until set.
 */
package com.hikvision.privateinfo;

/**
 * 交通灯
 */
public class TrafficLight {
    public int type;  //灯的类型
    public int color;  // 灯的状态
    public int forwardColor; //直行 灯状态
    public int leftColor; // 左拐 灯状态
    public int rightColor; // 右拐 灯状态
    public int time;  //灯的剩余时间
    public Rect2 rect;  // 交通灯所在的矩形区域，相对输入图像的左上角原点，单位像素
    public int confidence;  // 置信度: 0为完全不可信，100为完全可信

    @Override
    public String toString() {
        return "TrafficLight{" +
                "type=" + type +
                ", color=" + color +
                ", forwardColor=" + forwardColor +
                ", leftColor=" + leftColor +
                ", rightColor=" + rightColor +
                ", time=" + time +
                ", rect=" + rect +
                ", confidence=" + confidence +
                '}';
    }
}
