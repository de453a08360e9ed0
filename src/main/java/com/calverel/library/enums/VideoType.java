/*
 * Maps video category codes to constants in both directions. getType gives the code, and getValue
 * finds the constant through a table filled when the class loads. Codes 0–10 name specific kinds
 * and -1 stands for all videos.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 视频类型
 *
 */

public enum VideoType {
    /**
     * 普通视频
     */
    NORMAL_VIDEO(0),
    /**
     * 事件 视频
     */
    EVENT_VIDEO(1),
    /**
     * 平台视频
     */
    PLATFORM_VIDEO(2),
    /**
     * 有线报警视频
     */
    ALERT_WIRE_VIDEO(3),
    /**
     * 无线报警视频
     */
    ALERT_WIRELESS_VIDEO(4),
    /**
     * 抓拍视频
     */
    CAPTURE_VIDEO(5),
    /**
     * 黑名单视频
     */
    BLACKLIST_VIDEO(6),
    /**
     * Time Lapse 延时录像
     */
    TIME_LAPSE_VIDEO(7),
    /**
     * DBA 视频
     */
    DBA_VIDEO(8),
    /**
     * ADAS（智能辅助驾驶）视频
     */
    ADAS_VIDEO(9),
    /**
     * 人脸视频
     */
    FACE_VIDEO(10),
    /**
     * 全部视频
     */
    ALL_VIDEO(-1);

    private static final SparseArray<VideoType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        // SparseArray takes negative keys, so ALL_VIDEO(-1) is stored alongside 0–10; each code is
        // distinct, so nothing is overwritten.
        for (VideoType lockStatusEnum : VideoType.values()) {
            typeByCode.put(lockStatusEnum.getType(), lockStatusEnum);
        }
    }

    VideoType(int code) {
        this.mType = code;
    }

    /**
     * getValue(-1) returns ALL_VIDEO, while a code such as 11 returns null.
     */
    public static VideoType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
