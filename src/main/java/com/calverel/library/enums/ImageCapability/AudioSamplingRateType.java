/*
 * Describes the audio sampling-rate choices, a DEFAULT entry plus 8, 16, 32 and 48 kHz, as
 * code-and-label pairs. Codes map to constants through a SparseArray filled once at class load.
 * Labels map to codes by scanning the constants in order, and misses come back as null or -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 音频采样率枚举类
 */

public enum AudioSamplingRateType {
    /**
     * default
     */
    AUDIO_SAMPLING_RATE_DEFAULT(0, "DEFAULT"),
    /**
     * 8kHZ
     */
    AUDIO_SAMPLING_RATE_8(1, "8kHZ"),
    /**
     * 16kHZ
     */
    AUDIO_SAMPLING_RATE_16(2, "16kHZ"),
    /**
     * 32kHZ
     */
    AUDIO_SAMPLING_RATE_32(3, "32kHZ"),
    /**
     * 48kHZ
     */
    AUDIO_SAMPLING_RATE_48(4, "48kHZ"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Keyed by mType, so code 2 retrieves AUDIO_SAMPLING_RATE_16; a repeated code would let the
     * later constant replace the earlier one.
     */
    private static final SparseArray<AudioSamplingRateType> typeMap;

    static {
        typeMap = new SparseArray<>();
        AudioSamplingRateType[] values = AudioSamplingRateType.values();
        for (AudioSamplingRateType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    AudioSamplingRateType(int type, String description) {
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
        AudioSamplingRateType[] values = AudioSamplingRateType.values();
        for (AudioSamplingRateType value :
                values) {
            // Case-sensitive, so "16kHZ" returns 2 and "16kHz" returns -1.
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
    public static AudioSamplingRateType getValue(int type) {
        // Codes outside 0 to 4 return null, so check before dereferencing.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
