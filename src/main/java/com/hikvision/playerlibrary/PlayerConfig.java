package com.hikvision.playerlibrary;

public final class PlayerConfig {

    /**
     * True if this is a debug build.
     */
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.hikvision.playerlibrary";
    public static final String BUILD_TYPE = "release";

}
