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
 * The final fields are constants of this build: the app reads them and nothing sets them.
 */
public class GlobalState {

    public static String timezoneIndex = "";
    public static boolean isWifiConnected;
    /**
     * The cloud platform address that every "/app/..." request starts with. Set from the
     * platform lookup or by another app's launch intent. Starts null, unlike timezoneIndex and
     * selectedLanguageCode, which start empty. Calling a String method on it before assignment
     * throws NullPointerException.
     */
    public static String platformUrl;
    public static int connectionState = 0;
    public static String selectedLanguageCode = "";

    // --- WiFi & Network ---
    public static String wifiPassword = "";
    /**
     * True when the app was started while on a camera's Wi-Fi; MainActivity clears it on the first
     * Wi-Fi connection.
     */
    public static boolean launchedOnDeviceWifi;
    public static boolean isConnecting;
    /**
     * Handed to DeviceClient.connect with the camera link; this build has none.
     */
    public static final String connectParam = null;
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
    /**
     * Set while a join to a camera's Wi-Fi started by the app is under way; MainActivity connects
     * to the camera only when it is set.
     */
    public static boolean connectWifiFromApp = false;
    public static boolean isAutoRecording = false;
    public static boolean isFileDownloading = false;
    public static int videoQuality = 1;
    public static int playbackMode = 1;
    public static boolean isSdCardReady = false;
    /**
     * The SD card status: "normal", "no card" or "card error".
     */
    public static String sdCardStatus = "normal";

    // --- Device / Camera State ---
    public static int preferredCameraIndex = 1;
    public static int cameraChannel = 1;
    /**
     * Null until assigned; dereferencing it first throws NullPointerException.
     */
    public static ChannelCapabilityBO currentDevice;
    /**
     * Name shown as the current device's title.
     */
    public static String deviceName = "";
    public static String deviceAlias = "";
    /**
     * Verify code of the current device.
     */
    public static String deviceVerifyCode = "";
    /**
     * Serial number of the current device, sent as the device code of cloud requests.
     */
    public static String deviceSerial = "";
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
    /**
     * Whether the device plays through the EZVIZ service.
     */
    public static boolean supportEzviz;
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
    /**
     * Transfer protocol of playback and downloads: 0 HTTP, 1 the private stream.
     */
    public static int transferProtocol;
    public static boolean settingOperation = false;

    // --- Sync & State ---
    public static boolean isSyncing = false;
    public static boolean hasNotch = false;
    /**
     * Home id of the current family, the first one the family list returns.
     */
    public static long homeId = 0L;
    public static long lastActiveTime = 0L;
    public static boolean isTokenExpired = false;
    public static boolean isLoginRequired = false;
    public static boolean isShowingDialog = false;
    public static boolean isPermissionGranted = false;
    public static boolean isSimActive = false;
    public static boolean isGpsEnabled;

    // --- User Info ---
    public static String deviceDisplayType = "";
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

    // --- Device capabilities and per-connection flags ---
    /**
     * Serial number of the device whose detail page is open.
     */
    public static String deviceCode;
    public static boolean deviceNameChanged;
    public static boolean deviceRemoved;
    public static boolean remoteControlEnabled;
    public static boolean disconnectOnExit;
    public static final boolean keepConnection = false;
    public static boolean deviceWifiConnected;
    public static boolean autoConnectWifi;
    public static final boolean discoveryOnly = false;
    /**
     * Whether the camera reports more than one storage driver.
     */
    public static boolean hasMultipleStorage;
    public static final boolean useCameraConfigClient = false;
    public static boolean locationPermissionChecked;
    public static int deviceIndex;
    public static List<Object> deviceList = new ArrayList<>();
    public static int cameraCapturePending;
    /**
     * Times the app went to the background.
     */
    public static int backgroundCount;
    public static String timeZone = "";
    public static String secCameraAlive = "";
    public static String ezvizToken;
    public static ChannelCapabilityBO deviceAbility;
    public static int characterSet;
    public static int streamNum = 1;
    public static int chanNum = 1;
    public static int cameraCount = 1;
    public static int channelNum;
    public static int channelCount;
    public static int previewCameraCount;
    public static List<Integer> channelNumbers = new ArrayList<>();
    public static List<Object> channelAbilities = new ArrayList<>();
    public static List<Object> channelInfoList = new ArrayList<>();
    /**
     * 0 PS, 1 MP4.
     */
    public static int packageFormat = 1;
    public static int previewProtocol;
    public static int storageType;
    public static int recordStatus;
    public static int previewChannelNo;
    public static int previewStreamType;
    public static int previewStreamIndex;
    public static int previewRetryCount;
    public static int videoCodingIndex;
    public static int waitIndex;
    public static int takePictureConfIndex;
    public static final int connectMode = 0;
    public static boolean supportSwitchMode;
    public static boolean supportTransmitProtocol;
    public static boolean supportRemoteRecord;
    public static boolean supportStarLabel;
    public static boolean useTimeAxisPlayback = true;
    public static boolean connected;
    public static boolean previewing;
    public static boolean playing;
    public static boolean activationChecked;
    public static boolean activationNotified;
    public static boolean devInfoRequested;
    public static boolean sdInfoRequested;
    public static boolean captureRequested;
    public static boolean takePhotoRequested;
    public static final boolean useNewApi = false;
    public static final boolean isCompactTitle = false;

    /**
     * Whether the active channel is 1 and the device is online.
     */
    public static boolean isConnectedAndReady() {
        // Both conditions are required. activeChannel 2 with the device online gives false, and
        // activeChannel 1 with isDeviceOnline still at its default false also gives false.
        return activeChannel == 1 && isDeviceOnline;
    }
}
