/*
 * Maps photo capture type codes to constants and back: getType gives the code, and getValue looks
 * it up in a table built when the class loads. Codes 0–10 are specific kinds and -1 is ALL_PHOTO,
 * matching ImageType code for code.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 拍照类型
 *
 */

public enum TakePhotoType {
    /**
     * 普通拍照
     */
    NORMAL_PHOTO(0),
    /**
     * 事件拍照
     */
    EVENT_PHOTO(1),
    /**
     * 平台拍照
     */
    PLATFORM_PHOTO(2),
    /**
     * 有线报警拍照
     */
    ALERT_WIRE_PHOTO(3),
    /**
     * 无线报警拍照
     */
    ALERT_WIRELESS_PHOTO(4),
    /**
     * 抓拍拍照
     */
    CAPTURE_PHOTO(5),
    /**
     * 黑名单拍照
     */
    BLACKLIST_PHOTO(6),
    /**
     * 延时摄影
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
    ALL_PHOTO(-1);

    private static final SparseArray<TakePhotoType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        // Negative keys are valid in SparseArray, so ALL_PHOTO(-1) is stored like the others, and
        // no two constants share a key.
        for (TakePhotoType lockStatusEnum : TakePhotoType.values()) {
            typeByCode.put(lockStatusEnum.getType(), lockStatusEnum);
        }
    }

    TakePhotoType(int code) {
        this.mType = code;
    }

    /**
     * getValue(-1) yields ALL_PHOTO; codes such as 11 or -2 yield null.
     */
    public static TakePhotoType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
