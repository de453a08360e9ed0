/*
 * Traffic-sign detection with a type, a value, an integer image rectangle and a 0 to 100
 * confidence, printed on one line by toString.
 */
package com.hikvision.privateinfo;

import privateinfo.codes.EventCodes;

/**
 * 交通牌
 */
public class TrafficSign {
    @EventCodes
    public int type;    // 交通牌的类型
    public int value;  // 交通牌的值
    public Rect2 rect;  //所在的矩形区域，相对输入图像的左上角原点，单位像素
    public int confidence;  // 置信度: 0为完全不可信，100为完全可信

    @Override
    public String toString() {
        return "TrafficSign{" +
                "type=" + type +
                ", value=" + value +
                ", rect=" + rect +
                ", confidence=" + confidence +
                '}';
    }
}
