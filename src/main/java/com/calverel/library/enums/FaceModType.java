/*
 * Translates face-library change codes 0, 1 and 2 into the add, modify and delete constants and
 * back, through a static table built from values() when the class loads.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 人脸库修改提交类型（新增，修改，删除）
 *
 */

public enum FaceModType {
    /**
     * 新增
     */
    ADD(0),
    /**
     * 修改
     */
    MODIFY(1),
    /**
     * 删除
     */
    DELETE(2);

    private static final SparseArray<FaceModType> typeByCode = new SparseArray<>();
    private final int mType;

    static {
        for (FaceModType lockStatusEnum : FaceModType.values()) {
            typeByCode.put(lockStatusEnum.getType(), lockStatusEnum);
        }
    }

    FaceModType(int code) {
        this.mType = code;
    }

    /**
     * Codes outside 0–2 give null rather than an exception.
     */
    public static FaceModType getValue(int code) {
        return typeByCode.get(code);
    }

    public int getType() {
        return mType;
    }
}
