/*
 * Maps module status codes 1, 2 and 3 to the normal, absent and abnormal constants and back, using
 * a table filled when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 模块状态
 *
 */

public enum ModelStatusType {
    /**
     * 正常
     */
    NORMAL(1),
    /**
     * 缺失
     */
    ABSENT(2),
    /**
     * 异常
     */
    ABNORMAL(3);
    private static final SparseArray<ModelStatusType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (ModelStatusType modelStatusType : ModelStatusType.values()) {
            typeByCode.put(modelStatusType.getType(), modelStatusType);
        }
    }

    ModelStatusType(int code) {
        this.mType = code;
    }

    /**
     * Numbering starts at 1, so 0 is not a status: getValue(0) returns null, as does any code
     * above 3.
     */
    public static ModelStatusType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
