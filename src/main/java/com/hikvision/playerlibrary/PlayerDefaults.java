/*
 * Holds one shared empty-string constant for use across the library.
 */
package com.hikvision.playerlibrary;

public class PlayerDefaults {

    /**
     * 等价于"";
     */
    public static final String EMPTY_STRING = "";
}
