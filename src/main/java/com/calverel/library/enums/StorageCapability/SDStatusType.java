/*
 * Maps storage card status codes 0 to 3 (error, normal, no card, full) to description strings and
 * back. The static block fills a SparseArray so that lookups by code avoid a scan. Lookups by
 * description loop over values().
 */
package com.calverel.library.enums.StorageCapability;

import android.util.SparseArray;

public enum  SDStatusType {
    /**
     * 错误
     */
    SD_STATUS_ERROR(0, "error"),
    /**
     * 正常
     */
    SD_STATUS_NORMAL(1, "normal"),
    /**
     * 没有SD卡
     */
    SD_STATUS_NO_CARD(2, "noCard"),
    /**
     * 存储卡已满
     */
    SD_STATUS_FULL(3, "full");

    private static final SparseArray<SDStatusType> typeLookup = new SparseArray<SDStatusType>();
    private final int mType;
    private final String mDescription;

    static {
        for (final SDStatusType type : SDStatusType.values()) {
            typeLookup.put(type.getType(), type);
        }
    }

    SDStatusType(final int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    /**
     * Codes outside 0 to 3 give null; for example 3 gives "full".
     */
    public static String getDescriptionByType(int type){
        return typeLookup.get(type)==null?null:typeLookup.get(type).getDescription();
    }

    /**
     * Description matching is case-sensitive, so "noCard" gives 2 and "nocard" gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (final SDStatusType sdStatusType : SDStatusType.values()) {
            if (sdStatusType.getDescription().equals(description)) {
                return sdStatusType.getType();
            }
        }
        // -1 cannot clash with a real code, because every status code is 0 or above.
        return -1;
    }

    public static SDStatusType getValue(final int type) {
        return typeLookup.get(type);
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }
}
