package app.buildinfo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    public final static String LIBRARY_PACKAGE_NAME = "com.bumptech.glide.integration.okhttp";
    public final static String BUILD_TYPE = "debug";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = -1;
    public final static String VERSION_NAME = "4.9.0";
}
