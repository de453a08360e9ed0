/*
 * Maps image category codes to constants in both directions. getType yields the code that is sent
 * or received, and getValue turns a code back into a constant through a table filled when the
 * class loads. Codes 0–10 name specific categories and -1 stands for all images.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 图片类型
 *
 */

public enum ImageType {
    /**
     * 普通图片
     */
    NORMAL_IMAGE(0),
    /**
     * 事件图片
     */
    EVENT_IMAGE(1),
    /**
     * 平台图片
     */
    PLATFORM_IMAGE(2),
    /**
     * 有线报警图片
     */
    ALERT_WIRE_IMAGE(3),
    /**
     * 无线报警图片
     */
    ALERT_WIRELESS_IMAGE(4),
    /**
     * 抓拍图片
     */
    CAPTURE_IMAGE(5),
    /**
     * 黑名单图片
     */
    BLACKLIST_IMAGE(6),
    /**
     * 延时 TIME LAPSE
     */
    TIME_LAPSE_VIDEO(7),
    /**
     * DBA 视频
     */
    DBA_VIDEO(8),
    /**
     * ADAS 视频
     */
    ADAS_VIDEO(9),
    /**
     * 人脸视频
     */
    FACE_VIDEO(10),
    /**
     * 全部图片
     */
    ALL_IMAGE(-1);

    private static final SparseArray<ImageType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        // SparseArray accepts negative keys, so ALL_IMAGE(-1) is stored like the rest; each code
        // appears only once, so no entry overwrites another.
        for (ImageType lockStatusEnum : ImageType.values()) {
            typeByCode.put(lockStatusEnum.getType(), lockStatusEnum);
        }
    }

    ImageType(int code) {
        this.mType = code;
    }

    /**
     * getValue(-1) returns ALL_IMAGE, while a code such as 11 returns null.
     */
    public static ImageType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
