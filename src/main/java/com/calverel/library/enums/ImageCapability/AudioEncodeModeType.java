/*
 * Lists the audio codecs a device can be set to, each with an integer code from 0 to 6 and a short
 * label such as "AAC". A SparseArray built in the static initializer resolves codes to constants,
 * and a linear scan of the constants resolves labels back to codes. Lookups that miss return null
 * or -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 音频编码格式类型
 */
public enum AudioEncodeModeType {
    /**
     * G722
     */
    AUDIO_ENCODE_MODE_G722(0, "G722"),
    /**
     * G.711U
     */
    AUDIO_ENCODE_MODE_G711_U(1, "G711_U"),
    /**
     * G.711A
     */
    AUDIO_ENCODE_MODE_G711_A(2, "G711_A"),
    /**
     * MPEG1L2
     */
    AUDIO_ENCODE_MODE_MP2L2(3, "MP2L2"),
    /**
     * G.726
     */
    AUDIO_ENCODE_MODE_G726(4, "G726"),
    /**
     * AAC
     */
    AUDIO_ENCODE_MODE_AAC(5, "AAC"),
    /**
     * PCM
     */
    AUDIO_ENCODE_MODE_PCM(6, "PCM"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Populated only after all constants exist, because the static block runs after the constants
     * have been constructed.
     */
    private static final SparseArray<AudioEncodeModeType> typeMap;

    static {
        typeMap = new SparseArray<>();
        AudioEncodeModeType[] values = AudioEncodeModeType.values();
        for (AudioEncodeModeType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    AudioEncodeModeType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    /**
     * 获取枚举描述
     *
     * @param type 枚举值
     * @return 枚举描述
     */
    public static String getDescriptionByType(int type) {
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        AudioEncodeModeType[] values = AudioEncodeModeType.values();
        for (AudioEncodeModeType value :
                values) {
            // Labels are compared exactly, so "G711_U" gives 1 but "G.711U", as written in the
            // comment above the constant, gives -1.
            if (value.getDescription().equals(description))
                return value.getType();
        }
        return -1;
    }

    /**
     * 获得枚举实例
     *
     * @param type 枚举值
     * @return 枚举实例
     */
    public static AudioEncodeModeType getValue(int type) {
        // Null for any code not in 0 to 6.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
