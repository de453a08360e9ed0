/*
 * Names the two playback protocols, HTTP with code 0 and PRIVATE with code 1, and converts among
 * code, label and constant. Code lookups use a SparseArray built once in the static initializer,
 * while label lookups scan both constants. Unmatched input gives null or -1.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

/**
 * 回放协议类型
 */
public enum PlaybackProtocolType {
    /**
     * HTTP协议回放
     */
    PLAYBACK_PROTOCOL_HTTP(0, "HTTP"),
    /**
     * 私有协议回放
     */
    PLAYBACK_PROTOCOL_PRIVATE(1, "PRIVATE"),
    ;

    private final int mType;
    private final String mDescription;
    /**
     * Populated only after both constants exist, since the static block runs after enum
     * construction.
     */
    private static final SparseArray<PlaybackProtocolType> typeMap;

    static {
        typeMap = new SparseArray<>();
        PlaybackProtocolType[] values = PlaybackProtocolType.values();
        for (PlaybackProtocolType value :
                values) {
            typeMap.put(value.getType(), value);
        }
    }

    PlaybackProtocolType(int type, String description) {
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
        // Null for an unknown code such as 2.
        return typeMap.get(type) == null ? null : typeMap.get(type).getDescription();
    }

    /**
     * 获取枚举值
     *
     * @param description 枚举描述
     * @return 枚举值
     */
    public static int getTypeByDescription(String description) {
        PlaybackProtocolType[] values = PlaybackProtocolType.values();
        for (PlaybackProtocolType value :
                values) {
            // Case-sensitive, so "http" gives -1 while "HTTP" gives 0.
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
    public static PlaybackProtocolType getValue(int type) {
        // Codes other than 0 and 1 return null.
        return typeMap.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
