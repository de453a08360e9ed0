package com.hikvision.automobile;

/**
 * 编译配置.
 */
public final class AppBuildConfig {

    /**
     * 包名.
     */
    public static final String applicationId = "com.hikvision.dashcam.foreignlite";

    /**
     * 是否为调试状态.
     */
    public static final boolean debugEnabled = false;

    /**
     * Blank final, assigned in the static block below, like the other flags that have no
     * initializer.
     */
    public static final boolean enableLogging;

    /**
     * flavors.
     */
    public static final String flavor = "lite";

    /**
     * 构筑种类.
     */
    public static final String buildType = "release";

    /**
     * 版本代码.
     */
    public static final int versionCode = 2024102514;

    /**
     * 版本字符串.
     */
    public static final String versionName = "V2.1.29_build20241025";

    /**
     * Same value as applicationId. BaseApplication compares the process name with applicationId on
     * versions before Android 9.
     */
    public static final String packageName = "com.hikvision.dashcam.foreignlite";

    /**
     * A FileProvider authority has to match the one declared for the provider, or resolving file
     * URIs fails.
     */
    public static final String fileProviderAuthority = "com.hikvision.dashcam.foreignlite.fileprovider";

    public static final String channelCode = "x";

    /**
     * The other brand keeps its files under the "CalveRelNeu" folder; this build is not it.
     */
    public static final boolean isAltBrand = false;

    public static final boolean enableCrashReport;

    public static final boolean enablePush;

    public static final boolean enableDebugTools;

    /**
     * How MainActivity links the camera (DeviceClient.setConnectType): this build uses the
     * primary type.
     */
    public static final boolean extraConnectType;

    public static final boolean secondaryConnectType;

    public static final String googleApiKey = "YOUR_GOOGLE_API_KEY";

    static {
        // Only debugEnabled and the values used by BaseApplication are read in the code shown
        // here.
        enableLogging = true;
        enableCrashReport = true;
        enablePush = false;
        enableDebugTools = false;
        extraConnectType = false;
        secondaryConnectType = false;
    }

}
