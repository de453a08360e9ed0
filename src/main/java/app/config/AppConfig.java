/*
 * Holds app-wide constants and the file-system paths the app writes to. The static block fills the
 * path fields with defaults under the shared external storage root. Once both privacy-consent
 * flags are stored as true, initDirectories moves the paths to the app-specific external files
 * directory on API 30 and later, then creates the folders. getApiHost and getAppHost choose a
 * server base URL, and a runtime setting or the "cloud.host" system property can override the
 * built-in defaults.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import java.io.File;

public class AppConfig {
    public static final String SDK_GETUI = "getui";
    public static final String SDK_PRIVATE = "private";
    public static final String MAP_GAODE = "GaodeMap";
    public static final String MAP_GOOGLE = "GoogleMap";
    public static final String SDK_UMENG = "umeng";
    public static final String SDK_EZVIZ = "ezviz";
    public static final String SDK_OULI = "ouli";
    public static final String SDK_LINGDU = "lingdu";
    public static final String DOWNLOAD_DIR_NAME = "download";
    /**
     * Thirty seconds, expressed in milliseconds.
     */
    public static final int HTTP_TIMEOUT_MS = 30000;
    // kinds of camera link, handed to DeviceClient.setConnectType
    public static final int CONNECT_TYPE_PRIMARY = 0;
    public static final int CONNECT_TYPE_SECONDARY = 1;
    public static final int CONNECT_TYPE_EXTRA = 2;
    public static final int MAX_FEEDBACK_ITEMS = 20;
    public static final int RETRY_COUNT = 5;
    public static final int PAGE_SIZE = 100;
    /**
     * getApiHost repeats this literal as its fallback instead of reading the constant, so editing
     * API_HOST alone does not change what getApiHost returns.
     */
    public static final String API_HOST = "https://api.calverel.example:443";
    public static final String CMS_BASE_URL = "https://cms.calverel.example:443";
    public static final String CMS_HOST_URL = "https://cms.calverel.example";
    /**
     * Set to true only after the folders are created, so calls made before consent return early
     * and a later call tries again.
     */
    private static boolean sDirsInitialized;
    /**
     * The static block and initDirectories write these folder names as literals rather than
     * reading these constants, so renaming a constant here moves no folder.
     */
    public static final String APP_DIR_NAME = "HikCalverel";
    public static final String ALT_APP_DIR_NAME = "CalveRelNeu";
    public static final String BRAND_DIR_NAME = "\u6d77\u5eb7\u6167\u773c";
    public static final String DB_NAME = "huiyan.db";
    public static final String TAG_HTTP_UTILS = "httpUtils";
    public static final String TAG_FEEDBACK = "feedback";
    public static final String WIFI_TAG = "wifi";
    public static final String TAG_LIFECYCLE = "lifecycle";
    public static final String TAG_DB_UTILS = "dbUtils";
    /**
     * Mutable paths that all end in a separator. initDirectories may overwrite rootDir,
     * downloadDir, cacheDir and firmwareDir; it does not touch brandDir, defaultRootDir,
     * altRootDir or apkPath.
     */
    public static String rootDir;
    public static String brandDir;
    public static String defaultRootDir;
    public static String altRootDir;
    public static String downloadDir;
    public static String cacheDir;
    public static String firmwareDir;
    public static String apkPath;
    /**
     * Environment.DIRECTORY_DOCUMENTS is a directory type name rather than an absolute path, so
     * LOG_DIR is a relative path.
     */
    public static final String LOG_DIR;
    public static final String BRAND_ROOT_DIR;
    /**
     * Three pairs of arrays, each holding prefixes and sample values; every sample begins with a
     * prefix from its paired list, e.g. "N2Mobil-XXXX" starts with "N2Mobil".
     */
    public static final String[] CALVEREL_SSID_PREFIXES;
    public static final String[] CALVEREL_SSID_EXAMPLES;
    public static final String[] SECONDARY_SSID_PREFIXES;
    public static final String[] SECONDARY_SSID_EXAMPLES;
    public static final String[] ALT_SSID_PREFIXES;
    public static final String[] ALT_SSID_EXAMPLES;
    /**
     * The static block sets this to false, and no method in this class changes it.
     */
    public static boolean useScopedStorage;

    static {
        // Example: with an external storage root of /sdcard, rootDir becomes /sdcard/HikCalverel/
        // and apkPath becomes /sdcard/HikCalverel/cache/app-release.apk.
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String separator = File.separator;
        rootDir = absolutePath + separator + "HikCalverel" + separator;
        brandDir = Environment.getExternalStorageDirectory().getAbsolutePath() + separator + "HikCalverel" + separator
                + "\u6d77\u5eb7\u6167\u773c" + separator;
        defaultRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + separator + "HikCalverel" + separator;
        altRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + separator + "CalveRelNeu" + separator;
        // The subfolders are built from rootDir, so rootDir has to be assigned before these lines.
        downloadDir = rootDir + "download" + separator;
        cacheDir = rootDir + "cache" + separator;
        firmwareDir = rootDir + "firmware" + separator;
        apkPath = cacheDir + "app-release.apk";
        LOG_DIR = Environment.DIRECTORY_DOCUMENTS + separator + "log" + separator;
        BRAND_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + separator + "\u6d77\u5eb7\u6167\u773c";
        CALVEREL_SSID_PREFIXES = new String[]{"HIKVISION", "EZVIZ", "HIKAUTO", "XP_CAM", "WAYCOME"};
        CALVEREL_SSID_EXAMPLES = new String[]{"HIKVISION-QWER", "HIKVISION-XXXX", "HIKVISION-ASDF"};
        SECONDARY_SSID_PREFIXES = new String[]{"N2Mobil"};
        SECONDARY_SSID_EXAMPLES = new String[]{"N2Mobil-XXXX"};
        ALT_SSID_PREFIXES = new String[]{"CalveRelNeu", "HILOOK", "iFLOW"};
        ALT_SSID_EXAMPLES = new String[]{"CalveRelNeu-QWER", "CalveRelNeu-XXXX", "CalveRelNeu-ASDF"};
        useScopedStorage = false;
    }

    /**
     * Precedence runs from the runtime platformUrl, then the system property, then the built-in
     * host. TextUtils.isEmpty treats null and "" alike, so either value falls through.
     */
    public static String getApiHost() {
        // A host set at runtime takes precedence over the built-in one
        if (!TextUtils.isEmpty(GlobalState.platformUrl)) {
            return GlobalState.platformUrl;
        }
        // The system property "cloud.host" (e.g. http://127.0.0.1:8090) points runs and tests at a local cloud.
        return System.getProperty("cloud.host", "https://api.calverel.example:443");
    }

    /**
     * Idempotent after the first successful run. Without consent it does nothing, and the
     * static-block paths stay in effect.
     */
    public static void initDirectories(Context context) {
        if (sDirsInitialized) {
            return;
        }
        boolean basicAgreed = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_basic_agreed", false);
        boolean policyAgreed = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_agreed_v2116", false);
        // Folders are only created once the user has accepted the privacy policy
        if (basicAgreed && policyAgreed) {
            // Below API 30 the shared-storage paths set by the static block are used unchanged.
            if (Build.VERSION.SDK_INT >= 30) {
                // Android 11 and later use the app-specific external files directory
                if (AppBuildConfig.isAltBrand) {
                    // getExternalFilesDir(null) returns the app's own root external files
                    // directory. AppBuildConfig.isAltBrand chooses which folder name goes under
                    // it.
                    String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
                    String separator = File.separator;
                    rootDir = absolutePath + separator + "CalveRelNeu" + separator;
                } else {
                    String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
                    String separator = File.separator;
                    rootDir = absolutePath + separator + "HikCalverel" + separator;
                }
                // The subfolders must be rebuilt from the new rootDir; otherwise they would still
                // point under the shared storage root.
                String separator = File.separator;
                downloadDir = rootDir + "download" + separator;
                cacheDir = rootDir + "cache" + separator;
                firmwareDir = rootDir + "firmware" + separator;
            }
            // The exists() checks skip folders that are already present. mkdirs also creates any
            // missing parents, so each folder can be created independently.
            File rootFolder = new File(rootDir);
            if (!rootFolder.exists()) {
                rootFolder.mkdirs();
            }
            File downloadFolder = new File(downloadDir);
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }
            File cacheFolder = new File(cacheDir);
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            File firmwareFolder = new File(firmwareDir);
            if (!firmwareFolder.exists()) {
                firmwareFolder.mkdirs();
            }
            sDirsInitialized = true;
        }
    }

    /**
     * Reads the same "cloud.host" property as getApiHost, so one override redirects both hosts.
     * Unlike getApiHost, this method does not consult GlobalState.platformUrl.
     */
    public static String getAppHost() {
        return System.getProperty("cloud.host", "https://app.calverel.example:443");
    }
}
