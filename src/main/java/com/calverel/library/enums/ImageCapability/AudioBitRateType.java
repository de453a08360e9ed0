/*
 * Enumerates the audio bit-rate settings, a DEFAULT entry then 8 to 192 Kbps, each tied to an
 * integer code and a label. Code lookups go through a SparseArray filled once when the class
 * loads, and label lookups walk the constants in declaration order. Unknown codes yield null and
 * unknown labels yield -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 音频码率类型
 */
public enum AudioBitRateType {
    /**
     * default
     */
    AUDIO_BIT_RATE_DEFAULT(0, "DEFAULT"),
    /**
     * 8Kbps
     */
    AUDIO_BIT_RATE_8(1, "8Kbps"),
    /**
     * 16Kbps
     */
    AUDIO_BIT_RATE_16(2, "16Kbps"),
    /**
     * 32Kbps
     */
    AUDIO_BIT_RATE_32(3, "32Kbps"),
    /**
     * 48Kbps
     */
    AUDIO_BIT_RATE_48(4, "48Kbps"),
    /**
     * 64Kbps
     */
    AUDIO_BIT_RATE_64(5, "64Kbps"),
    /**
     * 96Kbps
     */
    AUDIO_BIT_RATE_96(6, "96Kbps"),
    /**
     * 128Kbps
     */
    AUDIO_BIT_RATE_128(7, "128Kbps"),
    /**
     * 192Kbps
     */
    AUDIO_BIT_RATE_192(8, "192Kbps"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Holds one entry per constant, keyed by its code; codes 0 to 8 are distinct, so no entry is
     * overwritten.
     */
    private static final SparseArray<AudioBitRateType> typeMap;

    static {
        typeMap = new SparseArray<>();
        AudioBitRateType[] values = AudioBitRateType.values();
        for (AudioBitRateType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    AudioBitRateType(int type, String description) {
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
        // For a code outside 0 to 8, such as 9, the first lookup is null and so is the result.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        AudioBitRateType[] values = AudioBitRateType.values();
        for (AudioBitRateType value :
                values) {
            // Matches the exact label, so "64Kbps" gives 5 while "64kbps" gives -1; a null
            // argument matches nothing.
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
    public static AudioBitRateType getValue(int type) {
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
