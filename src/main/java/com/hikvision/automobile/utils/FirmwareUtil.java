/*
 * Keeps the identity of the connected dash camera (model, firmware version, language, device code)
 * in a lazily created singleton, and restores the first three of these from a preferences file. It
 * sorts cameras into families with substring tests on the model string or, for some families, on
 * the current Wi-Fi hotspot name. The same identity drives firmware handling: downloads live under
 * firmwareDir in a model-language directory with one folder per version, and local checks look
 * there for a newer package. Two requests to the update API fill the availability, path, URL,
 * version and hash fields and report to one listener. The identity must be set or restored, and
 * the listener registered, before checking, because every check reads the shared fields. Preview
 * artwork, preference keys and media-format flags are also derived from the model.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calverel.library.model.bean.GetIntelligentADASCapabilitiesBO;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.AppConfig;
import app.config.GlobalState;

/**
 * The static checks that take neither a Context nor a model string read the shared instance
 * directly, so they return false until getInstance has been called once.
 */
public class FirmwareUtil {
    private static final String TAG = "r";
    /**
     * One preferences file holds both the camera identity (the three firm* keys, read by the
     * constructor and written by saveDeviceInfo) and the two upgrade-progress flags.
     */
    private static final String PREFS_NAME = "deviceInfo";
    private static final String KEY_FIRM_NAME = "firmName";
    private static final String KEY_FIRM_VERSION = "firmVersion";
    private static final String KEY_FIRM_LANGUAGE = "firmLanguage";
    private static final String KEY_FIRMWARE_UPLOADED = "firmwareUploaded";
    private static final String KEY_UPGRADE_STARTED = "upgradeStarted";
    /**
     * Package file names. buildFirmwareFilePath picks one by the family of the connected camera:
     * image.tar for mid-range, FW96565A.bin for H6/K3/H8, and this one for the rest.
     */
    private static final String DAV_FILE_NAME = "digicap.dav";
    private static final String IMAGE_FILE_NAME = "image.tar";
    private static final String BIN_FILE_NAME = "FW96565A.bin";
    /**
     * Sent as the deviceType body field of both update requests.
     */
    private static final String DEVICE_TYPE = "Tachograph";
    private static FirmwareUtil instance = null;
    /**
     * Result state of the last local check or server request, read through the getters below. A
     * check that finds nothing new can leave earlier values in place, so these may describe an
     * older check.
     */
    private boolean firmwareAvailable;
    private String firmwarePath;
    private String resourceUrl;
    private String latestVersion;
    /**
     * Identity of the connected camera. It defaults to empty strings, is restored from preferences
     * in the constructor and is replaced by setDeviceInfo. deviceCode is not persisted and starts
     * empty after every launch.
     */
    private String deviceModel = "";
    private String firmVersion = "";
    private String language = "";
    private String deviceCode = "";
    /**
     * Hash from the last successful server response; it is set even when that response offers no
     * newer version.
     */
    private String sha256;
    /**
     * Single receiver of request outcomes. Every callback checks it for null, so a request made
     * without a listener only updates the fields.
     */
    private FirmwareUpdateListener listener = null;

    /**
     * Reads the saved identity once. Later changes go through setDeviceInfo, and saveDeviceInfo
     * writes to disk without touching these fields.
     */
    private FirmwareUtil(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        deviceModel = prefs.getString(KEY_FIRM_NAME, deviceModel);
        firmVersion = prefs.getString(KEY_FIRM_VERSION, firmVersion);
        language = prefs.getString(KEY_FIRM_LANGUAGE, language);
        LogUtils.logInfo(TAG, "FirmwareUtil init : " + deviceModel + " " + firmVersion + " " + language);
    }

    /**
     * The first call creates the instance from its Context. Later calls ignore the argument and
     * return the same object, with whatever identity it already holds.
     */
    public static FirmwareUtil getInstance(Context ctx) {
        if (instance == null) {
            instance = new FirmwareUtil(ctx);
        }
        return instance;
    }

    /**
     * 构建设备热点名称
     * 
     * @param deviceModel 设备型号
     * @param deviceCode 设备编码
     * @return 设备热点名称
     */
    public static String buildDeviceName(String deviceModel, String deviceCode) {
        // Builds the hotspot name: the fixed prefix, then F6S- or F6- when the model holds that
        // tag, then characters 2 to 5 of the device code. -F6S is tested first because any model
        // containing it also contains -F6. Example: model X-F6S and code AB1234CD give the prefix
        // plus F6S-1234. A null argument or a code shorter than six characters throws inside the
        // try and yields an empty string.
        try {
            String deviceNamePrefix = "HIKVISION-";
            if (deviceModel.contains("-F6S")) {
                deviceNamePrefix = deviceNamePrefix + "F6S-";
            } else if (deviceModel.contains("-F6")) {
                deviceNamePrefix = deviceNamePrefix + "F6-";
            }
            String houSi4Wei = deviceCode.substring(2, 6);
            return deviceNamePrefix + houSi4Wei;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 判断已连接设备是否为错成像设备
     * 
     * @return true 是 false 否
     */
    public static boolean isEcDevice() {
        // Both -EC and _EC count. The model is upper-cased with Locale.US, so lower-case names
        // match and the result does not depend on the phone's locale.
        if (instance == null || TextUtils.isEmpty(instance.deviceModel)) {
            return false;
        } else {
            return (instance.deviceModel.toUpperCase(Locale.US).contains("-EC")
                    | instance.deviceModel.toUpperCase(Locale.US).contains("_EC"));
        }
    }

    /**
     * 判断已连接设备是否为错成像设备
     *
     * @return true 是 false 否
     */
    public static boolean isEcModel(String deviceModel) {
        // Same test as isEcDevice but on a given string, so it works before any instance exists.
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        } else {
            return (deviceModel.toUpperCase(Locale.US).contains("-EC")
                    | deviceModel.toUpperCase(Locale.US).contains("_EC"));
        }
    }

    /**
     * 判断已连接设备是否为 C4 设备
     * 
     * @return true 是 false 否
     */
    public static boolean isC4Device() {
        if (instance == null || TextUtils.isEmpty(instance.deviceModel)) {
            return false;
        } else {
            // Only a model ending in -C4 matches; -C4 elsewhere in the name does not, unlike the
            // preview image rule that uses contains.
            return instance.deviceModel.toUpperCase(Locale.US).endsWith("-C4");
        }
    }

    /**
     * 判断已连接设备是否为 ADAS 设备 (the model name carries "ADAS")
     */
    public static boolean isAdasDevice() {
        // Decided by the model name alone, not by what the camera reports; hasAdasChannel checks
        // the reported capabilities.
        return instance != null && instance.deviceModel.toUpperCase(Locale.US).contains("ADAS");
    }

    /**
     * 判断已连接设备是否带 ADAS 通道: the ADAS capabilities the camera reported (saved by the
     * preview page under the model key) are enabled.
     */
    public static boolean hasAdasChannel() {
        if (instance == null) {
            return false;
        }
        // Reads the adas_capabilities entry in the file keyed by getModelLanguageKey, for example
        // AB-C1_en. A missing entry or an object of another type gives false through the
        // instanceof test.
        Object adas = SharedPrefsUtils.getObjectFromFile(MyApplication.getInstance(), instance.getModelLanguageKey(), "adas_capabilities");
        return adas instanceof GetIntelligentADASCapabilitiesBO && ((GetIntelligentADASCapabilitiesBO) adas).hasEnable();
    }

    /**
     * 判断已连接设备是否为 EVC1/EVC2 设备
     *
     * @return true 是 false 否
     */
    public static boolean isEvcDevice(Context context) {
        // Creates the singleton if needed and tests its stored model only. Unlike the mid-range
        // and H6/K3/H8 checks, it has no SSID fallback.
        String deviceModel = FirmwareUtil.getInstance(context).getDeviceModel();
        return isEvcModel(deviceModel);
    }

    /**
     * 判断已连接设备是否为 EVC1/EVC2 设备
     * @return true false
     */
    public static boolean isEvcModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        } else {
            return deviceModel.toUpperCase(Locale.US).contains("-EVC2")
                    || deviceModel.toUpperCase(Locale.US).contains("-EVC1");
        }
    }

    /**
     * 判断已连接设备是否为 F1 设备
     * 
     * @return true 是 false 否
     */
    public static boolean isF1Device() {
        if (instance == null || TextUtils.isEmpty(instance.deviceModel)) {
            return false;
        } else {
            // Unlike isF1ToF3Device, only a name ending in -F1 counts here.
            return instance.deviceModel.toUpperCase().endsWith("-F1");
        }
    }

    /**
     * 是否F6
     *
     * @param deviceModel
     * @return
     */
    public static boolean isF6Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        } else {
            // Also true for -F6S and any longer tag that starts with -F6.
            return deviceModel.toUpperCase(Locale.US).contains("-F6");
        }
    }

    /**
     * 判断已连接设备是否为 F1 ~ F3 或 CS 设备
     * 
     * @return true 是 false 否
     */
    public static boolean isF1ToF3OrCsDevice() {
        if (instance == null || TextUtils.isEmpty(instance.deviceModel)) {
            return false;
        } else {
            // CS is matched anywhere in the upper-cased model, with no dash required.
            return instance.deviceModel.toUpperCase(Locale.US).contains("-F1")
                    || instance.deviceModel.toUpperCase(Locale.US).contains("-F2")
                    || instance.deviceModel.toUpperCase(Locale.US).contains("-F3")
                    || instance.deviceModel.toUpperCase(Locale.US).contains("CS");
        }
    }

    /**
     * 判断已连接设备是否为 F1 ~ F3 设备
     * 
     * @return true 是 false 否
     */
    public static boolean isF1ToF3Device() {
        if (instance == null || TextUtils.isEmpty(instance.deviceModel)) {
            return false;
        } else {
            return instance.deviceModel.toUpperCase(Locale.US).contains("-F1")
                    || instance.deviceModel.toUpperCase(Locale.US).contains("-F2")
                    || instance.deviceModel.toUpperCase(Locale.US).contains("-F3");
        }
    }

    /**
     * 是否G2
     * 
     * @param deviceModel
     * @return
     */
    public static boolean isG2Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        // Case-sensitive. A G2PRO model is excluded here, while isG2OrF6Model accepts it.
        return deviceModel.contains("-G2") && !deviceModel.contains("G2PRO");
    }

    public static boolean isEvc1Device(Context context) {
        String deviceModel = FirmwareUtil.getInstance(context).getDeviceModel();
        return isEvc1Model(deviceModel);
    }

    public static boolean isEvc1Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        } else {
            return deviceModel.toUpperCase(Locale.US).contains("-EVC1");
        }
    }

    /**
     * 是否H6/K3/h8
     *
     * @param context
     * @return
     */
    public static boolean isH6K3H8Device(Context context) {
        // Tests the stored model first. When that fails, including while the model is still empty,
        // it falls back to the current Wi-Fi SSID, so a camera whose model is not yet set can be
        // recognised by its hotspot name.
        String deviceModel = FirmwareUtil.getInstance(context).getDeviceModel();
        boolean isDevice = isH6K3H8Model(deviceModel);
        if (!isDevice) {
            String ssid = NetworkUtils.getCurrentSsid(context);
            isDevice = isH6K3H8DeviceName(ssid);
        }
        return isDevice;
    }
    /**
     *  是否H6/K3/h8
     */
    public static boolean isH6K3H8Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        // Case-sensitive substring match on the dash-prefixed tags.
        return deviceModel.contains("-H6") || deviceModel.contains("-K3") || deviceModel.contains("-H8");
    }

    public static boolean isH6K3H8DeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        boolean isDevice;
        // Only the start of the name is compared. H6 and K3 are accepted under two SSID prefixes
        // and H8 under one.
        isDevice = deviceName.startsWith("HIKVISION-H6") || deviceName.startsWith("HIKAUTO-H6");
        if (!isDevice) {
            isDevice = deviceName.startsWith("HIKVISION-K3") || deviceName.startsWith("HIKAUTO-K3");
        }
        if (!isDevice) {
            isDevice = deviceName.startsWith("HIKVISION-H8");
        }
        return isDevice;
    }

    /**
     * 是否M2
     * 
     * @return
     */
    public static boolean isM2Device() {
        if (instance == null || TextUtils.isEmpty(instance.deviceModel)) {
            return false;
        }
        return instance.deviceModel.toUpperCase(Locale.US).contains("-M2");
    }

    /**
     * 是否高端
     * 
     * @param context
     * @return
     */
    public static boolean isHighEndDevice(Context context) {
        // True for mid-range or H6/K3/H8. Each side may consult the SSID, so one call can read it
        // twice.
        return isMidRangeDevice(context) || isH6K3H8Device(context);
    }

    /**
     * 是否高端
     *
     * @param deviceModel
     * @return
     */
    public static boolean isHighEndModel(String deviceModel) {
        return isMidRangeModel(deviceModel) || isH6K3H8Model(deviceModel);
    }

    /**
     * 是否中端
     * 
     * @param context
     * @return
     */
    public static boolean isMidRangeDevice(Context context) {
        // Model first, SSID second, in the same way as isH6K3H8Device.
        boolean isMidRangeDevice = isMidRangeModel(FirmwareUtil.getInstance(context).getDeviceModel());
        if (!isMidRangeDevice){
            String deviceName = NetworkUtils.getCurrentSsid(context);
            isMidRangeDevice = isMidRangeDeviceName(deviceName);
        }
        return isMidRangeDevice;
    }

    /**
     * 是否中端
     * 
     * @param deviceModel
     * @return
     */
    public static boolean isMidRangeModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }

        // Case-sensitive substring tests; -N6+ needs the literal plus sign. This model list and
        // the SSID list in isMidRangeDeviceName are separate and do not match entry for entry.
        return deviceModel.contains("-D1") || deviceModel.contains("-K2") || deviceModel.contains("-K5")
                || deviceModel.contains("-N6PRO") || deviceModel.contains("-H2") || deviceModel.contains("-H20")
                || deviceModel.contains("-N6+") || deviceModel.contains("-C200")
                || deviceModel.contains("-K60") || deviceModel.contains("-M3") || deviceModel.contains("-M5");
    }

    /**
     * Whether the camera Wi-Fi of this SSID is the network the phone is on and runs on the
     * 2.4 GHz band; DeviceClient then allows the link twice as long to come up.
     */
    public static boolean is2GWifi(String ssid) {
        // getSSID returns the name in double quotes when it is readable text, so the quotes are
        // stripped before comparing. getFrequency is in MHz: the open range 0 to 3000 keeps 2.4
        // GHz channels (about 2412 to 2484) and rejects 5 GHz ones (about 5000 and up). With no
        // Wi-Fi service or connection the answer is false.
        android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) MyApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info != null && !TextUtils.isEmpty(ssid) && ssid.equals(info.getSSID().replace("\"", ""))
                && info.getFrequency() > 0 && info.getFrequency() < 3000;
    }

    /**
     * Whether the camera on this SSID has to be reset before the app can link it: no SSID of this
     * build's cameras says so.
     */
    public static boolean isResetRequired(String ssid) {
        return false;
    }

    /**
     * Whether the connected camera is linked as a secondary device: the build links its cameras
     * so (AppBuildConfig.secondaryConnectType) and the phone is on a camera's Wi-Fi.
     */
    public static boolean isSecondaryDevice(Context context) {
        return AppBuildConfig.secondaryConnectType && NetworkUtils.isDeviceWifiConnected(context);
    }

    public static boolean isMidRangeDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        boolean isSpecialDevice;
        // Each later block runs only while no earlier one has matched; most compare the start of
        // the SSID.
        isSpecialDevice = deviceName.startsWith("HIKVISION-D1")
            || deviceName.startsWith("HIKVISION-K1")
            || deviceName.startsWith("HIKVISION-K2")
            || deviceName.startsWith("HIKVISION-K5");

        if (!isSpecialDevice) {
            isSpecialDevice = deviceName.startsWith("HIKVISION-H2") || deviceName.startsWith("HIKVISION-H20");
        }

        if (!isSpecialDevice) {
            isSpecialDevice = deviceName.startsWith("HIKVISION-N6PRO")
                    || deviceName.startsWith("HIKVISION-N6PLUS")
                    || deviceName.startsWith("HIKVISION-N6+");
        }

        if (!isSpecialDevice) {
            // The C200 tag is matched anywhere in the SSID, not only after a prefix.
            isSpecialDevice = deviceName.contains("C200");
        }

        if (!isSpecialDevice) {
            isSpecialDevice = deviceName.startsWith("HIKVISION-K60");
        }

        if (!isSpecialDevice) {
            // Two more SSID prefixes that have no counterpart in the model list.
            isSpecialDevice = deviceName.startsWith("EZVIZ-DC2") || deviceName.startsWith("N2Mobil-C100");
        }

        if (!isSpecialDevice) {
            // H6PRO hotspots count as mid-range here, while by model they fall under
            // isH6K3H8Model.
            isSpecialDevice = deviceName.startsWith("HIKVISION-H6PRO");
        }

        if (!isSpecialDevice) {
            // A prefix of another form that also counts as mid-range when it names a K2.
            isSpecialDevice = deviceName.startsWith("CalveRelNeu-K2");
        }

        if (!isSpecialDevice) {
            isSpecialDevice = deviceName.startsWith("HIKVISION-M3");
        }

        if (!isSpecialDevice) {
            isSpecialDevice = deviceName.startsWith("HIKVISION-M5");
        }

        return isSpecialDevice;
    }

    /**
     * 是否K5或N6PRO
     * 
     * @param context
     * @return
     */
    public static boolean isK5OrN6ProDevice(Context context) {
        // Model first, then SSID. The SSID side also accepts an N6PLUS prefix that the model side
        // has no entry for.
        String deviceModel = FirmwareUtil.getInstance(context).getDeviceModel();
        boolean isDevice = isK5OrN6ProModel(deviceModel);
        if (!isDevice) {
            String deviceName = NetworkUtils.getCurrentSsid(context);
            isDevice = isK5OrN6ProDeviceName(deviceName);
        }
        return isDevice;
    }

    /**
     * 是否K5或N6PRO
     * 
     * @param deviceModel
     * @return
     */
    public static boolean isK5OrN6ProModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        return deviceModel.contains("-K5") || deviceModel.contains("-N6PRO");
    }

    public static boolean isK5OrN6ProDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        boolean isDevice;
        isDevice = deviceName.startsWith("HIKVISION-K5");
        if (!isDevice) {
            isDevice = deviceName.startsWith("HIKVISION-N6PRO")
                || deviceName.startsWith("HIKVISION-N6PLUS");
        }
        return isDevice;
    }

    /**
     * 是否K5
     * 
     * @param context
     * @return
     */
    public static boolean isK5Device(Context context) {
        // The same two-step test as the other family checks, narrowed to K5.
        String deviceModel = FirmwareUtil.getInstance(context).getDeviceModel();
        boolean isDevice = isK5Model(deviceModel);
        if (!isDevice) {
            String ssid = NetworkUtils.getCurrentSsid(context);
            isDevice = isK5DeviceName(ssid);
        }
        return isDevice;
    }

    /**
     * 是否K5
     * 
     * @param deviceModel
     * @return
     */
    public static boolean isK5Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        return deviceModel.contains("-K5");
    }

    public static boolean isK5DeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        return deviceName.startsWith("HIKVISION-K5");
    }

    /**
     * 是G2或F6
     * 
     * @param deviceModel
     * @return
     */
    public static boolean isG2OrF6Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        } else {
            // Upper-cased with Locale.US before matching, so case does not matter here.
            return deviceModel.toUpperCase(Locale.US).contains("-G2")
                    || deviceModel.toUpperCase(Locale.US).contains("-F6");
        }
    }

    public static boolean isEvc2Device(Context context) {
        String deviceModel = FirmwareUtil.getInstance(context).getDeviceModel();
        return isEvc2Model(deviceModel);
    }

    public static boolean isEvc2Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        } else {
            return deviceModel.toUpperCase(Locale.US).contains("-EVC2");
        }
    }

    /**
     * Picks a drawable for the model and loads it with Glide; the first matching rule wins.
     * Specific tags are tested before the shorter tags they contain: -C6LITE, -C6S and -C6PRO
     * before -C6; -G2PRO before -G2; -D1+ and -D1PRO before -D1; -C8(XP) and -C8PRO before -C8;
     * -C200S before -C200. Moving a shorter check above these would give those models the wrong
     * image.
     */
    public static void loadPreviewImage(Context context, String deviceModel, ImageView imageView) {
        // An empty or null model shows the unknown-device image, as does any model that no rule
        // matches at the end.
        if (TextUtils.isEmpty(deviceModel)) {
            Glide.with(context).load(R.drawable.previewcard_image_unknown).into(imageView);
            return;
        }
        // Exact full-name matches come first so these two models get their own artwork.
        if (deviceModel.equals("Hi-D20B1")) {
            Glide.with(context).load(R.drawable.previewcard_image_b1_hilook).into(imageView);
            return;
        }

        if (deviceModel.equals("Hi-D32F6/G")) {
            Glide.with(context).load(R.drawable.previewcard_image_f6_hilook).into(imageView);
            return;
        }

        // These F1 and F2 rules use name prefixes and exact names rather than dash tags.
        if (deviceModel.startsWith("AE-DN2016") || deviceModel.startsWith("AE-CN2016") || deviceModel.equals("CS-02-2018")) {
            Glide.with(context).load(R.drawable.previewcard_image_f1).into(imageView);
            return;
        }

        if (deviceModel.startsWith("AE-DN2017") || deviceModel.equals("CS-02-2017")) {
            Glide.with(context).load(R.drawable.previewcard_image_f2).into(imageView);
            return;
        }

        if (deviceModel.contains("-C4")) {
            Glide.with(context).load(R.drawable.previewcard_image_c4).into(imageView);
            return;
        }

        if (deviceModel.contains("-C6LITE") || deviceModel.startsWith("AE-DC5313")) {
            Glide.with(context).load(R.drawable.previewcard_image_c6lite).into(imageView);
            return;
        }

        if (deviceModel.contains("-C6S")) {
            Glide.with(context).load(R.drawable.previewcard_image_c6s).into(imageView);
            return;
        }

        if (deviceModel.contains("-C6PRO")) {
            Glide.with(context).load(R.drawable.previewcard_image_c6pro).into(imageView);
            return;
        }

        if (deviceModel.contains("-C6")) {
            Glide.with(context).load(R.drawable.previewcard_image_c6).into(imageView);
            return;
        }

        if (deviceModel.contains("-G2PRO")) {
            Glide.with(context).load(R.drawable.previewcard_image_g2pro).into(imageView);
            return;
        }

        if (deviceModel.contains("-G2")) {
            Glide.with(context).load(R.drawable.previewcard_image_g2).into(imageView);
            return;
        }

        if (deviceModel.contains("-M2")) {
            Glide.with(context).load(R.drawable.previewcard_image_m2).into(imageView);
            return;
        }

        if (deviceModel.contains("-B1") || deviceModel.contains("-BH1")) {
            Glide.with(context).load(R.drawable.previewcard_image_b1).into(imageView);
            return;
        }

        if (deviceModel.contains("-H1") || deviceModel.contains("-V1")) {
            Glide.with(context).load(R.drawable.previewcard_image_h1).into(imageView);
            return;
        }

        if (deviceModel.contains("-F6") || deviceModel.contains("-FH6S")) {
            Glide.with(context).load(R.drawable.previewcard_image_f6).into(imageView);
            return;
        }

        if (deviceModel.contains("-D1+")) {
            Glide.with(context).load(R.drawable.previewcard_image_d1_plus).into(imageView);
            return;
        }

        if (deviceModel.contains("-D1PRO")) {
            Glide.with(context).load(R.drawable.previewcard_image_d1pro).into(imageView);
            return;
        }

        if (deviceModel.contains("-D1")) {
            Glide.with(context).load(R.drawable.previewcard_image_d1).into(imageView);
            return;
        }

        if (deviceModel.contains("-K5")) {
            Glide.with(context).load(R.drawable.previewcard_image_k5).into(imageView);
            return;
        }

        if (deviceModel.contains("-K7")) {
            Glide.with(context).load(R.drawable.previewcard_image_k7).into(imageView);
            return;
        }

        // EC models match with either separator, as in isEcModel, but case-sensitively here.
        if (deviceModel.contains("_EC") || deviceModel.contains("-EC")) {
            Glide.with(context).load(R.drawable.previewcard_image_avm).into(imageView);
            return;
        }

        if (deviceModel.contains("-K2")) {
            Glide.with(context).load(R.drawable.previewcard_image_k2).into(imageView);
            return;
        }

        if (deviceModel.contains("-C8(XP)")) {
            Glide.with(context).load(R.drawable.previewcard_image_c8xp).into(imageView);
            return;
        }

        if (deviceModel.contains("-C8PRO")) {
            Glide.with(context).load(R.drawable.previewcard_image_c8pro).into(imageView);
            return;
        }

        if (deviceModel.contains("-C8")) {
            Glide.with(context).load(R.drawable.previewcard_image_c8).into(imageView);
            return;
        }

        if (deviceModel.contains("-H2") || deviceModel.contains("-H20") || deviceModel.contains("-H3")) {
            Glide.with(context).load(R.drawable.previewcard_image_h2).into(imageView);
            return;
        }

        if (deviceModel.contains("-N6PRO") || deviceModel.contains("AE-DC3928-N6+")) {
            Glide.with(context).load(R.drawable.previewcard_image_n6pro).into(imageView);
            return;
        }

        if (deviceModel.contains("-H6")) {
            Glide.with(context).load(R.drawable.previewcard_image_h6).into(imageView);
            return;
        }

        // H8 models reuse the H6 image.
        if (deviceModel.contains("-H8")) {
            Glide.with(context).load(R.drawable.previewcard_image_h6).into(imageView);
            return;
        }

        if (deviceModel.contains("-F5")) {
            Glide.with(context).load(R.drawable.previewcard_image_f5).into(imageView);
            return;
        }

        if (deviceModel.contains("-D6")) {
            Glide.with(context).load(R.drawable.previewcard_image_d6).into(imageView);
            return;
        }

        if (deviceModel.contains("-K3")) {
            Glide.with(context).load(R.drawable.previewcard_image_k3).into(imageView);
            return;
        }

        // This is the only rule that upper-cases the model first; every other test here is
        // case-sensitive.
        if (deviceModel.toUpperCase().contains("-C200S")) {
            Glide.with(context).load(R.drawable.previewcard_image_c200s).into(imageView);
            return;
        }

        if (deviceModel.contains("-C200")) {
            Glide.with(context).load(R.drawable.previewcard_image_c200).into(imageView);
            return;
        }

        // These tags have no dash, so EVC1 or EVC2 anywhere in the name matches.
        if (deviceModel.contains("EVC2") || deviceModel.contains("EVC1")) {
            Glide.with(context).load(R.drawable.previewcard_image_evc2).into(imageView);
            return;
        }

        Glide.with(context).load(R.drawable.previewcard_image_unknown).into(imageView);
    }

    public static void clearDeviceFirmwareFiles(Context context) {
        // Reads every saved device row, newest first by the last column (true asks xUtils for
        // descending order). With no database, or on a query error, nothing is cleared.
        List<DeviceInfoDBModel> deviceDBList = null;
        DbManager db = DbHelper.getDb();
        if (db != null) {
            try {
                deviceDBList = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
            } catch (DbException e) {
                LogUtils.logError("dbUtils", e.getMessage());
            }
        }

        if (deviceDBList != null && deviceDBList.size() > 0) {
            LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
            for (int i = 0; i < deviceDBList.size(); i++) {
                DeviceInfoDBModel deviceDB = deviceDBList.get(i);
                DeviceInfoPO result = new DeviceInfoPO(deviceDB);
                if (!TextUtils.isEmpty(result.getModel())) {
                    // Builds the same model_language key as getModelLanguageKey and clears the
                    // per-camera preference file under it; for example, AB/C1 with language en
                    // gives AB-C1_en. Rows with an empty model are skipped, whereas
                    // getModelLanguageKey would use unknown for them.
                    String firmName = result.getModel().replaceAll("/", "-") + "_" + result.getLanguage();
                    if (!TextUtils.isEmpty(firmName)) {
                        boolean clearFile = SharedPrefsUtils.clearFile(context, firmName);
                        LogUtils.logInfo(TAG, "clearFile " + clearFile + " " + firmName);
                    }
                }
            }
        }
    }

    /**
     * 构建固件文件存储路径
     * @param deviceModel
     * @return
     */
    public String buildFirmwareFilePath(String deviceModel, String language, String version) {
        // A missing model falls back to unknown, as in buildDirectoryPath, so the file stays
        // inside the directory that checks and deletes use.
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "unknown";
        }
        String fileName = DAV_FILE_NAME;

        // The file name follows the connected camera (the singleton's model and the current SSID),
        // not the deviceModel argument. A path built for another model therefore gets the current
        // camera's file type.
        if (isMidRangeDevice(MyApplication.getAppContext())) {
            fileName = IMAGE_FILE_NAME;
        } else if (isH6K3H8Device(MyApplication.getAppContext())) {
            fileName = BIN_FILE_NAME;
        }

        // Layout: firmwareDir + model with / turned into - + '-' + language, then the version
        // folder, then the file name. Example: model AB/C1, language en, version V2 on a camera
        // outside both families gives firmwareDir + AB-C1-en, then V2, then digicap.dav, joined by
        // the platform separator.
        String rootPath = AppConfig.firmwareDir;
        return rootPath + deviceModel.replaceAll("/", "-") + "-" + language
                + File.separator + version + File.separator + fileName;
    }

    public String getFirmwarePath() {
        return firmwarePath;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getSha256() {
        return sha256;
    }

    public boolean isFirmwareAvailable() {
        return firmwareAvailable;
    }

    /**
     * Uses the stored identity. It takes the newest version folder that MediaFileUtils reports
     * under the model-language directory and accepts it only when StringUtils.isVersionNewer ranks
     * it above the camera's firmware. The local firmVersion shadows the field, hence
     * this.firmVersion in the test.
     */
    public boolean checkLocalFirmware() {
        LogUtils.logInfo(TAG, "checkLocalFirmware with no version");

        // 检查本地是否有固件
        boolean hasLocalFirm = false;
        String dirPath = buildDirectoryPath(deviceModel, language);
        String firmVersion = MediaFileUtils.getLatestFolderName(dirPath);
        // When either version is empty or the folder is not newer, no state field changes and
        // false is returned.
        if (!TextUtils.isEmpty(firmVersion) && !TextUtils.isEmpty(this.firmVersion)
                && StringUtils.isVersionNewer(firmVersion, this.firmVersion)) {
            String firmPath = buildFirmwareFilePath(deviceModel, language, firmVersion);
            // A newer folder without its package file clears firmwareAvailable but keeps the
            // earlier path and version values.
            if (MediaFileUtils.fileExists(firmPath)) {
                hasLocalFirm = true;
                firmwareAvailable = true;
                latestVersion = firmVersion;
                firmwarePath = firmPath;
                LogUtils.logInfo(TAG, "has local firmware : " + firmPath);
            } else {
                firmwareAvailable = false;
            }
        }
        return hasLocalFirm;
    }

    /**
     * Like checkLocalFirmware, but for the given identity and a reference version, and a local
     * folder equal to it also counts (ignoring case). The path uses the local folder's version,
     * which may be newer than the one asked for. A match overwrites the shared result fields even
     * when the arguments describe another camera.
     */
    public boolean checkLocalFirmwareVersion(String deviceModel, String language, String version) {
        // 检查本地是否有固件
        boolean hasLocalFirm = false;
        String dirPath = buildDirectoryPath(deviceModel, language);
        String firmVersion = MediaFileUtils.getLatestFolderName(dirPath);

        // An empty folder name or reference version returns false with the state untouched.
        if (TextUtils.isEmpty(firmVersion) || TextUtils.isEmpty(version)) {
            return hasLocalFirm;
        }

        // 本地版本不低于指定版本时，检查本地是否存在该版本文件
        if (StringUtils.isVersionNewer(firmVersion, version) || firmVersion.equalsIgnoreCase(version)) {
            String firmPath = buildFirmwareFilePath(deviceModel, language, firmVersion);
            if (MediaFileUtils.fileExists(firmPath)) {
                hasLocalFirm = true;
                firmwareAvailable = true;
                latestVersion = firmVersion;
                firmwarePath = firmPath;
                LogUtils.logInfo(TAG, "has local firmware : " + firmPath);
            } else {
                firmwareAvailable = false;
            }
        }
        return hasLocalFirm;
    }

    /**请求固件升级信息*/
    public void requestFirmwareUpdate() {
        // Asks the update API about the stored identity. The answer arrives later through the
        // callback, so none of the result fields are set when this method returns.
        String url = AppConfig.getApiHost() + "/app/others/updateFirmware";

        RequestParams params = new RequestParams(url);
        // 加入文件内容 固件版本  设备型号  语言区域  设备编码;
        params.addBodyParameter("version", firmVersion);
        params.addBodyParameter("deviceType", DEVICE_TYPE);
        params.addBodyParameter("deviceModel", deviceModel);
        params.addBodyParameter("language", language);
        // The code sent here is the global device serial, not the deviceCode field.
        params.addBodyParameter("deviceCode", GlobalState.deviceSerial);
        // Logging sits in its own try, so a failure to render the parameters is only logged and
        // the request still goes out.
        try {
            LogUtils.logInfo("httpUtils", "get firmware upgrade request: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get firmware upgrade request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get firmware upgrade result: " + result);
                GetNewFirmwareBO bo = new GetNewFirmwareBO();
                // resolve parses the response body into the business object; isSuccess then picks
                // the branch below.
                bo.resolve(result);

                if (bo.isSuccess()) {
                    String firmName = bo.getDeviceModel();
                    String firmDated = bo.getVersion();
                    String resourceUrl = bo.getResourceUrl();
                    LogUtils.logInfo(TAG, "http get platform firmware info success: "
                            + firmName + " / " + firmDated + " / " + resourceUrl);

                    // Stored before the version test, so it is updated even when the offer is not
                    // newer.
                    sha256 = bo.getSha256();

                    // Only a newer server version sets the result fields. The path is built from
                    // the server's version for the stored model and language, inside the directory
                    // that checkLocalFirmware searches.
                    if (StringUtils.isVersionNewer(firmDated, firmVersion)) {
                        LogUtils.logInfo(TAG,
                                "platform version " + firmDated + " greater than current version " + firmVersion);
                        firmwareAvailable = true;
                        firmwarePath = buildFirmwareFilePath(deviceModel, language, firmDated);
                        // Qualified with FirmwareUtil.this because the local resourceUrl shadows
                        // the field inside the callback.
                        FirmwareUtil.this.resourceUrl = resourceUrl;
                        latestVersion = firmDated;

                        boolean isForceUpdate = bo.isForceUpdate();
                        String forceUpdateVersion = bo.getForceUpdateVersion();
                        String updateInfo = bo.getUpdateInfo();
                        // A forced update needs both the server's flag and a forced-from version
                        // that isVersionNewer ranks above the camera's firmware. Otherwise the
                        // same offer is reported as an ordinary new version through onNewVersion.
                        if (isForceUpdate && StringUtils.isVersionNewer(forceUpdateVersion, firmVersion)) {
                            if (listener != null) {
                                listener.onForceUpdate(latestVersion, updateInfo);
                            }
                        } else {
                            if (listener != null) {
                                listener.onNewVersion(bo);
                            }
                        }
                    } else {
                        // Not newer: the listener gets onCheckFailed with the message for the
                        // response code, and firmwareAvailable keeps its earlier value.
                        LogUtils.logInfo(TAG, "platform version " + firmDated + " less than current version " + firmVersion);
                        // 平台固件不高于本地固件 -> 检查失败
                        if (listener != null) {
                            String errorMessage = ErrorMessages.getHttpErrorMessage(bo.getCode());
                            listener.onCheckFailed(errorMessage);
                        }
                    }
                } else {
                    // A server-side rejection clears availability; the other result fields keep
                    // their earlier values.
                    firmwareAvailable = false;
                    if (listener != null) {
                        String errorMessage = ErrorMessages.getHttpErrorMessage(bo.getCode());
                        listener.onCheckFailed(errorMessage);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures send a fixed network.error message through onNetworkError,
                // kept apart from server rejections.
                LogUtils.logError(TAG, "http error,error code is " + ex.getMessage());
                firmwareAvailable = false;
                if (listener != null) {
                    String errorMessage = ErrorMessages.getHttpErrorMessage("network.error");
                    listener.onNetworkError(errorMessage);
                }
            }

            // Cancellation changes no state and notifies no one.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Persists the identity for the next app start; apply writes in the background. It leaves the
     * in-memory fields alone, so setDeviceInfo is still needed for the current session.
     */
    public void saveDeviceInfo(Context ctx, String firmName, String firmVersion, String language) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_FIRM_NAME, firmName);
        editor.putString(KEY_FIRM_VERSION, firmVersion);
        editor.putString(KEY_FIRM_LANGUAGE, language);
        editor.apply();
        LogUtils.logInfo(TAG, "save device info: " + firmName + " / " + firmVersion + " / " + language);
    }

    /**请求指定固件版本信息*/
    public void requestFirmwareUpdateFor(final String deviceModel, final String language, final String version, String deviceCode) {
        // Queries the same endpoint for a caller-supplied identity and version. The three
        // parameters the callback uses are final so the anonymous class can capture them.
        String url = AppConfig.getApiHost() + "/app/others/updateFirmware";
        RequestParams params = new RequestParams(url);
        // 加入文件内容 固件版本  设备型号  语言区域  设备编码;
        params.addBodyParameter("deviceType", DEVICE_TYPE);
        params.addBodyParameter("deviceModel", deviceModel);
        params.addBodyParameter("language", language);
        params.addBodyParameter("version", version);
        params.addBodyParameter("deviceCode", deviceCode);
        try {
            LogUtils.logInfo("httpUtils", "get firmware upgrade request: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get firmware upgrade request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get firmware upgrade result: " + result);
                GetNewFirmwareBO bo = new GetNewFirmwareBO();
                bo.resolve(result);

                if (bo.isSuccess()) {
                    // Unlike requestFirmwareUpdate, any successful response fills every result
                    // field and marks firmware available before the versions are compared, even
                    // when the offer turns out not to be newer.
                    firmwareAvailable = true;
                    String firmDated = bo.getVersion();
                    sha256 = bo.getSha256();
                    firmwarePath = buildFirmwareFilePath(deviceModel, language, firmDated);
                    resourceUrl = bo.getResourceUrl();
                    latestVersion = firmDated;
                    // A newer version goes to onNewVersion; an equal or older one goes to
                    // onCheckFailed. This request has no forced-update branch.
                    if (StringUtils.isVersionNewer(firmDated, version)) {
                        if (listener != null) {
                            listener.onNewVersion(bo);
                        }
                    } else {
                        if (listener != null) {
                            String errorMessage = ErrorMessages.getHttpErrorMessage(bo.getCode());
                            listener.onCheckFailed(errorMessage);
                        }
                    }
                } else {
                    firmwareAvailable = false;
                    if (listener != null) {
                        String errorMessage = ErrorMessages.getHttpErrorMessage(bo.getCode());
                        listener.onCheckFailed(errorMessage);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "http error,error code is " + ex.getMessage());
                // Same failure handling as the other request: availability cleared and
                // onNetworkError with the fixed message.
                firmwareAvailable = false;
                if (listener != null) {
                    String errorMessage = ErrorMessages.getHttpErrorMessage("network.error");
                    listener.onNetworkError(errorMessage);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The upgrade dialog records how far the current upgrade got: the firmware file reached the
     * camera, and the camera began installing it. Both are cleared when an upgrade starts.
     */
    public static void setUpgradeState(Context ctx, boolean uploaded, boolean started) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_FIRMWARE_UPLOADED, uploaded).putBoolean(KEY_UPGRADE_STARTED, started).apply();
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean isFirmwareUploaded(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FIRMWARE_UPLOADED, false);
    }

    public static boolean isUpgradeStarted(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_UPGRADE_STARTED, false);
    }

    /**
     * Replaces any earlier listener; only one receives results.
     */
    public void setListener(FirmwareUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Call this with the connected camera's identity before the checks, requests and keys that
     * read the stored fields; nothing is persisted here.
     */
    public void setDeviceInfo(String deviceModel, String firmVersion, String language, String deviceCode) {
        this.deviceModel = deviceModel;
        this.firmVersion = firmVersion;
        this.language = language;
        this.deviceCode = deviceCode;
    }

    /**删除本地固件升级文件*/
    public void deleteLocalFirmware() {
        // Removes the whole model-language directory, and with it every downloaded version.
        String dirPath = buildDirectoryPath(deviceModel, language);
        MediaFileUtils.deleteRecursively(dirPath);
    }

    public void deleteLocalFirmwareFor(String deviceModel, String language) {
        String dirPath = buildDirectoryPath(deviceModel, language);
        MediaFileUtils.deleteRecursively(dirPath);
    }

    public String getFirmwareKey() {
        // Example: model AB/C1, language en, version V1 and code 123 give AB-C1_en_V1_123; an
        // empty model becomes unknown.
        String firmName = TextUtils.isEmpty(deviceModel) ? "unknown" : deviceModel;
        return firmName.replaceAll("/", "-") + "_" + language + "_" + firmVersion + "_" + this.deviceCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getModelLanguageKey() {
        // Key shared with clearDeviceFirmwareFiles and hasAdasChannel; for example, AB/C1 with en
        // gives AB-C1_en.
        String firmName = TextUtils.isEmpty(deviceModel) ? "unknown" : deviceModel;
        return firmName.replaceAll("/", "-") + "_" + language;
    }

    public String getModelLanguageCodeKey() {
        // Adds the device code, for example AB-C1_en_123, to tell apart cameras of one model and
        // language.
        String firmName = TextUtils.isEmpty(deviceModel) ? "unknown" : deviceModel;
        return firmName.replaceAll("/", "-") + "_" + language + "_" + deviceCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getFirmVersion() {
        return firmVersion;
    }

    /**
     * 构建固件存储目录路径
     * @param deviceModel
     * @return
     */
    public String buildDirectoryPath(String deviceModel, String language) {
        // Must stay in step with buildFirmwareFilePath, whose paths start with this directory.
        // Example: AB/C1 and en give firmwareDir + AB-C1-en.
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "unknown";
        }

        String rootPath = AppConfig.firmwareDir;
        return  rootPath + deviceModel.replaceAll("/", "-") + "-" + language;
    }

    /**
     * Recordings of the Calverel family (any stored model that is not a mid-range or H6/K3/H8
     * one) are the maker's own stream and are cut with its editor; others, and unknown sources,
     * with FFmpeg.
     */
    public static boolean useHikMediaEditor(String deviceModel) {
        return !TextUtils.isEmpty(deviceModel) && !isHighEndModel(deviceModel);
    }

    /**
     * Whether the connected camera records the maker's own stream format.
     */
    public static boolean usePrivateFormat() {
        // False before the singleton exists or while its model is empty.
        return instance != null && useHikMediaEditor(instance.deviceModel);
    }

    /**
     * Audio at 32 kHz instead of the default 16 kHz: no model in this app records at that rate.
     */
    public static boolean useAudioRate32k() {
        return false;
    }

    /**
     * Audio at 8 kHz instead of the default 16 kHz: no model in this app records at that rate.
     */
    public static boolean useAudioRate8k() {
        return false;
    }

    /**
     * Each request ends in at most one call: onNewVersion or onForceUpdate for an offer,
     * onCheckFailed for a rejection or a version that is not newer, and onNetworkError for a
     * transport failure. Cancellation calls nothing.
     */
    public interface FirmwareUpdateListener {
        void onNewVersion(GetNewFirmwareBO bo);

        /**
         * Receives only the new version and the server's update text, not the whole response.
         */
        void onForceUpdate(String version, String desc);

        void onCheckFailed(String errorMessage);

        void onNetworkError(String errorMessage);
    }

}
