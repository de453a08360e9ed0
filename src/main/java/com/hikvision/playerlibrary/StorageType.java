/*
 * Gives the storage modes the codes returned by getType: pre-distribution 0, write-to-file 1.
 */
package com.hikvision.playerlibrary;

/**
 * 存储类型
 *
 */
public enum StorageType {
    /**
     * 预分发
     */
    STORAGE_TYPE_PRE_DISTRIBUTION(0),

    /**
     * 后写文件
     */
    STORAGE_TYPE_FILE(1);

    private final int mType;

    StorageType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
