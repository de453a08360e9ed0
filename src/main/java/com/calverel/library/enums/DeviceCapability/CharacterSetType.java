/*
 * Maps each character set constant to an integer code and a text label, and converts between code,
 * constant and label. A SparseArray built once at class load answers code lookups, while label
 * lookups scan the constants in declaration order.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

/**
 * A enum mapping to integer values for easier Android programming interface
 *
 * CHARACTER_SET_GB2312 ("GB2312")
 * CHARACTER_SET_UNICODE ("Unicode")
 */
public enum CharacterSetType {

    CHARACTER_SET_GB2312(0, "GB2312"),
    CHARACTER_SET_UNICODE(1, "Unicode");

    private final int mType;
    private final String mDescription;

    /**
     * Filled from values() in the static block, so code lookups need no loop; if two constants
     * shared a code, the later one would replace the earlier.
     */
    private static final SparseArray<CharacterSetType> valuesByType = new SparseArray<CharacterSetType>();
    static {
        for (CharacterSetType val : values()) {
            valuesByType.put(val.getType(), val);
        }
    }

    CharacterSetType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public static CharacterSetType getValue(int type) {
        return valuesByType.get(type);
    }

    public static String getDescriptionByType(int type)  {
        // Returns null for a code with no constant, e.g. 2, rather than throwing.
        return (valuesByType.get(type) == null) ? null : valuesByType.get(type).getDescription();
    }

    /**
     * Matching uses equals, so it is case-sensitive: "unicode" gives -1, and a null label also
     * gives -1 because equals(null) is false.
     */
    public static int getTypeByDescription(String description) {
        for (CharacterSetType dm : values()) {
            if (dm.getDescription().equals(description)) {
                return dm.getType();
            }
        }
        return -1;
    }
}
