package app.config;

import com.calverel.library.model.bo2.ChannelCapabilityBO;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide mutable state in public static fields, with no locking and no volatile. A write on
 * one thread is not guaranteed to be visible on another, and values last until the process ends
 * because nothing here resets them.
 */
public class GlobalState {

    public static String deviceSsid = "";
    public static boolean isWifiConnected;
    /**
     * Starts null, unlike deviceSsid and selectedLanguageCode, which start empty. Calling a String
     * method on it before assignment throws NullPointerException.
     */
    public static String currentDeviceId;
    public static int connectionState = 0;
    public static String selectedLanguageCode = "";

    // --- WiFi & Network ---
    public static String wifiPassword = "";
    public static boolean isNetworkAvailable;
    public static boolean isConnecting;
    public static int retryCount;

    // --- Live Streaming & Playback ---
    public static int streamType;
    /**
     * Defaults to 0, so isConnectedAndReady() stays false until this is set to 1, even while
     * cameraChannel and preferredCameraIndex already hold 1.
     */
    public static int activeChannel;
    public static boolean isPlaybackPaused = false;
    public static boolean isLiveStarted = false;
    public static boolean isPhotoTaken = false;

    // --- Recording & Media ---
    public static boolean isRecording = false;
    public static boolean isMuted = false;
    public static boolean isAutoRecording = false;
    public static boolean isFileDownloading = false;
    public static int videoQuality = 1;
    public static int playbackMode = 1;
    public static boolean isSdCardReady = false;
    public static String recordingMode = "normal";

    // --- Device / Camera State ---
    public static int preferredCameraIndex = 1;
    public static int cameraChannel = 1;
    /**
     * Null until assigned; dereferencing it first throws NullPointerException.
     */
    public static ChannelCapabilityBO currentDevice;
    public static String deviceUuid = "";
    public static String deviceAlias = "";
    public static String deviceSerial = "";
    public static String firmwareVersion = "";
    public static String latestFirmwareUrl = "";
    public static int sdCardIndex = 1;
    public static boolean isStorageFull = false;
    public static boolean isDeviceOnline;
    public static boolean isDebugEnabled = false;
    public static boolean isDeviceBound = false;
    public static boolean isCameraReady = false;
    public static int languageIndex = 1;

    // --- Adas / Feature Flags ---
    public static boolean isParkingMode;
    public static boolean isLaneWarningOn;
    public static boolean isSpeedShown;
    public static boolean isTimeWatermarkOn;
    public static boolean isAdasEnabled;
    /**
     * Starts true, like isShowTips, while every other boolean field here starts false.
     */
    public static boolean isAudioEnabled = true;
    public static boolean isNightMode;
    public static boolean isFleetMode;
    public static boolean isSdFormatting;

    // --- Settings Values ---
    public static int brightnessLevel = 50;
    public static int volumeLevel = 50;
    /**
     * -1 lies outside any zero-based index, so check for it before using the value as one.
     */
    public static int selectedPosition = -1;
    public static int pendingRequestCode;
    public static boolean settingOperation = false;

    // --- Sync & State ---
    public static boolean isSyncing = false;
    public static boolean isUploading = false;
    /**
     * Zero until first set. Subtracting it from System.currentTimeMillis() then gives the whole
     * time since the epoch.
     */
    public static long lastSyncTime = 0L;
    public static long lastActiveTime = 0L;
    public static boolean isTokenExpired = false;
    public static boolean isLoginRequired = false;
    public static boolean isShowingDialog = false;
    public static boolean isPermissionGranted = false;
    public static boolean isSimActive = false;
    public static boolean isGpsEnabled;

    // --- User Info ---
    public static String cloudToken = "";
    public static String userPhone = "";
    public static boolean isLoggedIn = false;
    public static boolean isFirstLaunch = false;
    public static boolean isShowTips = true;

    // --- Misc ---
    public static boolean isScreenLocked = false;
    /**
     * Shared ArrayList and HashMap instances, created once and not synchronized. Modifying one
     * while iterating it throws ConcurrentModificationException, and access from several threads
     * needs outside locking.
     */
    public static List<String> historyKeys = new ArrayList<>();
    public static ArrayList<Integer> supportedResolutions = new ArrayList<>();
    public static ArrayList<Integer> supportedFrameRates = new ArrayList<>();
    public static ArrayList<Integer> pendingCommandIds = new ArrayList<>();
    /**
     * HashMap permits null values, so a null from get() does not distinguish a missing key from
     * one mapped to null. Use containsKey() for that.
     */
    public static HashMap<String, GetCapabilitiesSettingBO.ParamModel> capabilityParams = new HashMap<>();

    /**
     * Whether the active channel is 1 and the device is online.
     */
    public static boolean isConnectedAndReady() {
        // Both conditions are required. activeChannel 2 with the device online gives false, and
        // activeChannel 1 with isDeviceOnline still at its default false also gives false.
        return activeChannel == 1 && isDeviceOnline;
    }
}
