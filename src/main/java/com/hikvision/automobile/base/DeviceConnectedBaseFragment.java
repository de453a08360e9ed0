/*
 * Runs the camera screen shown once a device is connected. It inflates one shared layout, wires
 * the title bar, the preview pager and the function buttons, and hands the rest to subclasses
 * through abstract hooks. Building the view starts a timed loading indicator, sets connectState to
 * connecting and brings up the HTTP network. Later calls to updateDeviceInfo and saveDeviceInfo
 * record the device in the local database and in static GlobalState fields, which other methods
 * then read. Firmware results come back through FirmwareUtil listener callbacks and lead to hint
 * or confirm dialogs; each accepted upgrade ends in a storage permission request tagged with
 * upgradeType 2 or 3.
 */
package com.hikvision.automobile.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.customview.BadgeButton;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.DeviceUpgradeHintDialogFragment;
import com.hikvision.automobile.fragment.UpgradeDialogFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.GlobalState;

import callback.PermissionCallback;

/**
 * Acts as the click listener for the disconnect, setting, activate, capture, album and playback
 * buttons. Through PermissionCallback and FirmwareUpdateListener it also receives
 * storage-permission results and firmware-check results.
 */
public abstract class DeviceConnectedBaseFragment extends BaseFragment implements View.OnClickListener, PermissionCallback, FirmwareUtil.FirmwareUpdateListener {

    private static final String TAG = DeviceConnectedBaseFragment.class.getSimpleName();

    protected static final int STATE_IDLE = 1;
    protected static final int STATE_CONNECTING = 1;
    protected static final int STATE_UPGRADE_PROMPT = 2;
    protected static final int STATE_UPGRADING = 3;

    protected TextView titleText;
    protected RelativeLayout titleLayout;
    protected Button disconnectButton;
    protected BadgeButton settingButton;

    protected LinearLayout activateLayout;
    protected RelativeLayout previewLayout;
    protected NoScrollViewPager previewPager;
    protected RadioGroup pageIndicator;
    protected RelativeLayout functionLayout;

    protected ImageButton captureButton;

    /**
     * When true, both upgrade paths ask for storage permission at once and skip the SD card
     * checks; this class never assigns it.
     */
    protected boolean needStoragePermission;
    /**
     * The only assignment in this class is STATE_CONNECTING, made while the view is built.
     */
    protected int connectState;
    /**
     * Written just before each storage permission request: 2 for an optional upgrade (hint or
     * confirm dialog), 3 for the mandatory one.
     */
    protected int upgradeType;
    protected int mode;
    protected String serialNumber;
    /**
     * Holds the version last passed to showUpgradeHint, and is kept even when the hint dialog
     * itself is suppressed.
     */
    protected String latestVersion;

    /**
     * Kept so that showUpgradeHint can avoid stacking a second hint and so that the click handlers
     * can dismiss this one.
     */
    protected DeviceUpgradeHintDialogFragment upgradeHintFragment;
    protected UpgradeDialogFragment connectFragment;

    /**
     * initPager replaces this with a new empty list, and updatePageIndicator builds one indicator
     * dot per entry.
     */
    protected List<Fragment> pageFragments = new ArrayList<>();
    /**
     * Mirrors the pager position reported by onPageSelected, and is reset to 0 by initPager.
     */
    protected int currentPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_device_connected, container, false);
        initViews(rootView);

        return rootView;
    }

    private void initTitleBar(View rootView) {
        titleLayout = rootView.findViewById(R.id.rl_camera_title);
        titleText = rootView.findViewById(R.id.tv_camera_title);
        disconnectButton = rootView.findViewById(R.id.btn_disconnect);
        disconnectButton.setOnClickListener(this);
        // Stays disabled until onNotActivated enables it; no other method in this class enables
        // it.
        disconnectButton.setEnabled(false);
        settingButton = rootView.findViewById(R.id.ib_setting);
        settingButton.setOnClickListener(this);
    }

    protected abstract void initExtraViews();

    private void initFunctionViews(View rootView) {
        activateLayout = rootView.findViewById(R.id.ll_activate);
        functionLayout = rootView.findViewById(R.id.rl_function);
        rootView.findViewById(R.id.btn_activate).setOnClickListener(this);
        captureButton = rootView.findViewById(R.id.ib_capture);
        Button btnAlbum = rootView.findViewById(R.id.btn_album);
        Button btnPlayback = rootView.findViewById(R.id.btn_playback);
        captureButton.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnPlayback.setOnClickListener(this);
        initSubViews(rootView);
    }

    protected abstract void initSubViews(View rootView);

    private void initPreviewViews(View rootView) {
        previewLayout = rootView.findViewById(R.id.rl_preview);
        // Gives the preview a 16:9 height derived from the screen width; for example, 1080 px wide
        // gives 1080 * 9 / 16 = 607 px, since integer division drops the .5.
        int newHeight = (ScreenUtils.getScreenWidth(mActivity) * 9) / 16;
        previewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
        previewPager = rootView.findViewById(R.id.vp_preview);
        previewPager.setNoScroll(false);
        pageIndicator = rootView.findViewById(R.id.rg_preview);
        initPreviewOptions(rootView);
    }

    protected abstract void initPreviewOptions(View rootView);

    /**
     * Each private init method fills its base fields before calling its abstract hook, so subclass
     * hooks can use those fields; initExtraViews runs last, with every base view set.
     */
    private void initViews(View rootView) {

        initTitleBar(rootView);

        initPreviewViews(rootView);

        initFunctionViews(rootView);

        initExtraViews();

        // If this times out, onLoadingTimeout runs, and that re-enables captureButton.
        startLoadingWithDefaultTimeout(getString(R.string.loading_connect_to_device));
        connectState = STATE_CONNECTING;
        NetworkUtils.bringUpHttpNetwork(mActivity, this);
    }

    /**
     * Handles the mandatory-update dialog. Cancel leaves full screen first. On confirm, a pending
     * storage permission is requested at once. Otherwise the upgrade is blocked while
     * sdCardStatus reads "no card" or "card error", compared ignoring case.
     */
    private void handleForceUpdateDialog(ConfirmDialog dialog, int id) {
        switch (id) {
            case R.id.dialog_cancel:
                exitFullScreenDialogDismiss();
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                if (needStoragePermission) {
                    upgradeType = 3;
                    requestStoragePermissionWithHint(
                            getString(R.string.dialog_content_permission_request_storage_device_upgrade),
                            "permission_storage_device_upgrade"
                    );
                    dialog.dismiss();
                    return;
                }
                if ("no card".equalsIgnoreCase(GlobalState.sdCardStatus)) {
                    showErrorToast(
                            mActivity,
                            getString(R.string.toast_failure_firmware_no_card_to_upgrade)
                    );
                    // The dialog stays open after an SD card error, so the user can confirm again
                    // or cancel.
                    return;
                }
                if ("card error".equalsIgnoreCase(GlobalState.sdCardStatus)) {
                    showErrorToast(
                            mActivity,
                            getString(R.string.sd_card_error_2)
                    );
                    return;
                }
                // A card is present and readable, so this makes the same request as the
                // pending-permission branch; 3 marks the mandatory path.
                upgradeType = 3;
                requestStoragePermissionWithHint(
                        getString(R.string.dialog_content_permission_request_storage_device_upgrade),
                        "permission_storage_device_upgrade"
                );
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the two buttons of the optional hint. Upgrade runs the same permission and SD card
     * checks as the forced dialog, then opens the do-not-shutdown confirm instead of asking for
     * permission directly. Later stores the version under a key built from the device serial.
     */
    private void onUpgradeHintClick(final String latestVersion, View view) {
        int id = view.getId();
        if (R.id.btn_upgrade == id) {
            if (needStoragePermission) {
                upgradeType = 2;
                requestStoragePermissionWithHint(
                        getString(R.string.dialog_content_permission_request_storage_device_upgrade),
                        "permission_storage_device_upgrade"
                );
                // The hint dialog is not dismissed here, so it is still shown while the permission
                // request is pending.
                return;
            }
            if ("no card".equalsIgnoreCase(GlobalState.sdCardStatus)) {
                showErrorToast(
                        mActivity,
                        getString(R.string.toast_failure_firmware_no_card_to_upgrade)
                );
                return;
            }
            if ("card error".equalsIgnoreCase(GlobalState.sdCardStatus)) {
                showErrorToast(
                        mActivity,
                        getString(R.string.sd_card_error_2)
                );
                return;
            }
            upgradeHintFragment.dismissAllowingStateLoss();
            showUpgradeConfirm(latestVersion);
            return;
        }
        if (R.id.btn_later == id) {
            upgradeHintFragment.dismissAllowingStateLoss();
            // showUpgradeHint compares against this per-device key, so this version is not offered
            // again to this serial; a newer version string will be offered.
            SharedPrefsUtils.putString(
                    mActivity,
                    "device_upgrade_hint_version" + GlobalState.deviceSerial,
                    latestVersion
            );
        }
    }

    /**
     * Cancel records the version as declined, just as Later does in the hint. Confirm requests
     * storage permission with upgradeType 2. When this is reached from the hint, the SD card
     * checks have already run.
     */
    private void onUpgradeDialogClick(final String newVersion, ConfirmDialog dialog, int id) {
        switch (id) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                SharedPrefsUtils.putString(
                        mActivity,
                        "device_upgrade_hint_version" + GlobalState.deviceSerial,
                        newVersion
                );
                break;
            case R.id.dialog_confirm:
                dialog.dismiss();
                upgradeType = 2;
                requestStoragePermissionWithHint(
                        getString(R.string.dialog_content_permission_request_storage_device_upgrade),
                        "permission_storage_device_upgrade"
                );
                break;
            default:
                break;
        }
    }

    /**
     * A failed firmware check changes nothing on this screen.
     */
    @Override
    public void onCheckFailed(String error) {

    }

    /**
     * Builds the upgrade dialog from FirmwareUtil's resource URL, firmware path and SHA-256 value,
     * and shows it in the child fragment manager; it does nothing when isFragmentActive is false.
     */
    protected void showConnectFragment() {
        if (!isFragmentActive()) {
            return;
        }

        FirmwareUtil firmwareUtil = FirmwareUtil.getInstance(mActivity);
        connectFragment = new UpgradeDialogFragment();
        connectFragment.setArguments(UpgradeDialogFragment.createArguments(
                firmwareUtil.getResourceUrl(),
                firmwareUtil.getFirmwarePath(),
                firmwareUtil.getSha256()
        ));
        connectFragment.showDialog(getChildFragmentManager());
    }

    /**
     * latestVersion must not be null, because it is the receiver of equalsIgnoreCase below.
     */
    protected void showUpgradeHint(
            String updateTime,
            String fileSize,
            final String latestVersion,
            String changeLog)  {
        if (!isFragmentActive()) {
            return;
        }
        this.latestVersion = latestVersion;
        // The badge is set before the suppression checks, so the setting button marks a newer
        // version even when the hint dialog is skipped.
        if (null != settingButton) {
            settingButton.setBadgeVisible(true);
        }
        // Stops if the user has already declined this exact version for the current
        // GlobalState.deviceSerial; the comparison ignores case, and a missing key reads as "".
        if (latestVersion.equalsIgnoreCase(SharedPrefsUtils.getStringWithDefault(
                mActivity, "device_upgrade_hint_version" + GlobalState.deviceSerial, "")
        )) {
            return;
        }
        // Stops if a hint is already attached, so repeated firmware callbacks never stack dialogs.
        if (null != upgradeHintFragment && upgradeHintFragment.isAdded()) {
            return;
        }
        upgradeHintFragment = new DeviceUpgradeHintDialogFragment();
        upgradeHintFragment.setArguments(DeviceUpgradeHintDialogFragment.newArguments(
                updateTime, fileSize, latestVersion, changeLog));
        // The lambda captures this call's version, so a later call that overwrites the field does
        // not change what this dialog records.
        upgradeHintFragment.setClickListener(view -> onUpgradeHintClick(latestVersion, view));
        upgradeHintFragment.showDialog(getChildFragmentManager());
    }

    /**
     * Routes both buttons to onUpgradeDialogClick together with the version that was offered.
     */
    protected void showUpgradeConfirm(final String newVersion) {
        showDialogForResult(
                getString(R.string.dialog_title_do_not_shutdown),
                getString(R.string.dialog_content_do_not_shutdown),
                getString(R.string.dialog_button_go_upgrade),
                getString(R.string.dialog_button_not_upgrade),
                (dialog, id) -> onUpgradeDialogClick(newVersion, dialog, id)
        );
    }

    public void updateIndicatorVisibility() {
        // onActivated and onNotActivated both set languageIndex to 1, so right after either of
        // them this hides the indicator.
        if (GlobalState.languageIndex > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the Wi-Fi password in encrypted form and saves the device row. The lookup is by
     * serial number first and falls back to the current SSID, newest "last" first. The first match
     * is updated; otherwise a new row with an empty name is saved. deviceName is cleared first and
     * set only from a matched row's name, so it stays empty for a new device. A DbException is
     * logged and swallowed.
     */
    protected void saveDeviceInfo(String serialNumber, String validateCode,
                                  String deviceType, String firmwareVersion, String languageList) {
        String ssid = NetworkUtils.getCurrentSsid(mActivity);
        // Each SSID has two preference keys: "<ssid>_AES" for the encrypted password and the bare
        // SSID for a plain one. The encrypted entry wins; if neither exists,
        // GlobalState.wifiPassword is used as it is, without an encrypt call.
        String encryptedPassword = SharedPrefsUtils.getString(mActivity, ssid + "_AES");
        String decryptedPassword = SharedPrefsUtils.getString(mActivity, ssid);
        if (TextUtils.isEmpty(encryptedPassword)) {
            if (TextUtils.isEmpty(decryptedPassword)) {
                encryptedPassword = GlobalState.wifiPassword;
            } else {
                // Replace the plain stored password with its encrypted entry
                encryptedPassword = AESUtils.encrypt(
                    decryptedPassword,
                    SecretKeyUtil.getAESPublicKey()
                );
                SharedPrefsUtils.removeKey(mActivity, ssid);
                SharedPrefsUtils.putString(mActivity, ssid + "_AES", encryptedPassword);
            }
        }
        GlobalState.deviceName = "";
        long timestamp = System.currentTimeMillis();
        this.serialNumber = serialNumber;
        // GlobalState.deviceSerial is the suffix of the declined-version preference key, so this
        // changes which hint history applies.
        GlobalState.deviceSerial = serialNumber;
        DbManager dbManager = DbHelper.getDb();
        List<DeviceInfoDBModel> devices = null;
        try {
            if (null != dbManager) {
                devices = dbManager.selector(DeviceInfoDBModel.class)
                        .where("serial_num", "=", serialNumber)
                        .orderBy("last", true).findAll();
            }
            // The SSID fallback finds rows that cannot match by serial; for example, a row saved
            // from onNotActivated with an empty serial is found again by its SSID.
            if (null == devices || devices.size() == 0) {
                if (null != dbManager) {
                    devices = dbManager.selector(DeviceInfoDBModel.class)
                            .where("ssid", "=", ssid).orderBy("last", true).findAll();
                }
            }
            if (null != devices && devices.size() > 0) {
                DeviceInfoDBModel deviceInfo = devices.get(0);
                GlobalState.deviceName = deviceInfo.getName();
                deviceInfo.setSsid(ssid);
                deviceInfo.setPassword(encryptedPassword);
                deviceInfo.setModel(deviceType);
                deviceInfo.setVersion(firmwareVersion);
                deviceInfo.setLanguage(languageList);
                deviceInfo.setLast(timestamp);
                deviceInfo.setSerialNum(serialNumber);
                deviceInfo.setVerificationCode(validateCode);
                // Only the listed columns are written, so the stored name and columns such as
                // new_version keep their values.
                dbManager.update(deviceInfo, "ssid", "password", "model",
                        "version", "language", "last",
                        "serial_num", "verification_code");
            } else {
                DeviceInfoDBModel newDevice = new DeviceInfoDBModel();
                newDevice.setSsid(ssid);
                newDevice.setPassword(encryptedPassword);
                newDevice.setName("");
                newDevice.setLast(timestamp);
                newDevice.setModel(deviceType);
                newDevice.setVersion(firmwareVersion);
                newDevice.setLanguage(languageList);
                newDevice.setSerialNum(serialNumber);
                newDevice.setVerificationCode(validateCode);
                // With no database, nothing is saved and no exception is raised, so the method
                // ends silently.
                if (null != dbManager) {
                    dbManager.save(newDevice);
                }
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
    }

    @Override
    public void onLoadingTimeout() {
        super.onLoadingTimeout();
        if (null != captureButton) {
            captureButton.setEnabled(true);
        }
    }

    /**
     * Returns at once when AppBuildConfig.enablePush is true. Otherwise it reads the row for
     * this.serialNumber, so saveDeviceInfo must have run first, and posts its model, version and
     * language as JSON. onAddDeviceFinished is reached only through the HTTP callback's
     * onFinished; the early returns for enablePush, a missing row or a DbException never call it.
     */
    protected void addDeviceToPlatform() {
        if (AppBuildConfig.enablePush) {
            return;
        }
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/addDevice");
        List<DeviceInfoDBModel> devices = null;
        DbManager dbManager = DbHelper.getDb();
        try {
            if (null != dbManager) {
                devices = dbManager.selector(DeviceInfoDBModel.class).where("serial_num", "=", serialNumber).findAll();
            }
            if (null == devices || devices.size() <= 0) {
                return;
            }
        } catch (DbException e) {
            LogUtils.logInfo(TAG, e.getMessage());
            return;
        }
        DeviceInfoDBModel deviceInfo = devices.get(0);
        JSONObject paramJson = new JSONObject();
        // The push id comes from the "getui_id" preference and is sent as "" when that is absent.
        paramJson.put("gtId", SharedPrefsUtils.getStringWithDefault(
                mActivity, "getui_id", ""
        ));
        paramJson.put("phoneType", "ANDROID");
        paramJson.put("deviceCode", serialNumber);
        paramJson.put("deviceType", deviceInfo.getModel());
        paramJson.put("firmwareVersion", deviceInfo.getVersion());
        paramJson.put("language", deviceInfo.getLanguage());
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(paramJson.toJSONString());
        LogUtils.logInfo("httpUtils", "add device to platform request: " + params.getUri());
        try {
            // The request is only logged here; any exception is caught so that logging cannot stop
            // the post below.
            String reqString = params.toJSONString();
            LogUtils.logInfo("httpUtils", "add device to platform request: " + reqString);
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", "add device to platform request: " + e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "add device to platform result: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "add device to platform ex: " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                onAddDeviceFinished();
            }
        });
    }

    /**
     * Shows a toast, then sends the local broadcast action "disconnect_shutdown"; this does
     * nothing when the fragment is inactive.
     */
    protected void sendDisconnectBroadcast() {
        if (!isFragmentActive()) {
            return;
        }
        showToast(getContext(), getString(R.string.device_error_old_0));
        Intent intent = new Intent();
        intent.setAction("disconnect_shutdown");
        if (null != getContext()) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onForceUpdate(String newVersion, String changeLog) {
        showDialogForResult(
                getString(R.string.dialog_title_force_update),
                getString(R.string.dialog_content_force_update),
                getString(R.string.dialog_button_force_update_yes),
                getString(R.string.dialog_button_force_update_no),
                (dialog, id) -> handleForceUpdateDialog(dialog, id)
        );
    }

    @Override
    public void onNetworkError(String error) {
        if (FirmwareUtil.getInstance(mActivity).checkLocalFirmware()) {
            showUpgradeHint(
                    "",
                    "",
                    FirmwareUtil.getInstance(mActivity).getLatestVersion(),
                    ""
            );
        }
    }

    protected abstract void onConnectFailed();

    protected abstract void onAddDeviceFinished();

    protected void loadPreview() {
        onPreviewStart();
    }

    /**
     * Hides the activation panel and resets languageIndex to 1 before rebuilding the pager. With
     * the default loadPreview, this ends in onPreviewStart.
     */
    protected void onActivated() {
        LogUtils.logInfo(TAG, "getActiveStatusActivated");
        activateLayout.setVisibility(View.GONE);
        MainActivity.isActivated = true;
        GlobalState.languageIndex = 1;
        initPager();
        loadPreview();
    }

    /**
     * Hides the function panel, turns time sync off, enables disconnect and hides settings. It
     * then saves the device with all fields empty, which sets both the serial field and
     * GlobalState.deviceSerial to "".
     */
    protected void onNotActivated() {
        LogUtils.logInfo(TAG, "getActiveStatusNotActivated");
        functionLayout.setVisibility(View.GONE);
        activateLayout.setVisibility(View.VISIBLE);
        DeviceClient.getInstance().setTimeSyncOptions(false, false);
        MainActivity.isActivated = false;
        GlobalState.languageIndex = 1;
        initPager();
        disconnectButton.setEnabled(true);
        settingButton.setVisibility(View.GONE);
        updateDeviceInfo("", "",
                "", "", "");
        // Cleared after updateDeviceInfo, which neither reads nor sets this flag.
        GlobalState.isLoggedIn = false;

        onPreviewStart();
    }

    /**
     * The title shows the stored device name, or, for a new or unnamed device, the "last_wifi"
     * preference, which defaults to "".
     */
    protected void updateDeviceInfo(String serialNumber, String validateCode, String deviceType,
                                    String firmwareVersion, String languageList) {
        // Must run before the title is set: it resets deviceName and fills it from the matched
        // row.
        saveDeviceInfo(serialNumber, validateCode, deviceType, firmwareVersion, languageList);

        LogUtils.logInfo(TAG, GlobalState.deviceName);
        LogUtils.logInfo(TAG, SharedPrefsUtils.getStringWithDefault(mActivity, "last_wifi", ""));
        // Fall back to the last Wi-Fi name when the device has no stored name
        if (TextUtils.isEmpty(GlobalState.deviceName)) {
            GlobalState.deviceName = SharedPrefsUtils.getStringWithDefault(mActivity, "last_wifi", "");
        }
        titleText.setText(GlobalState.deviceName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops firmware callbacks while the screen is paused; onResume in this class does not
        // register the listener again.
        FirmwareUtil.getInstance(mActivity).setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after a file download does this clear the flag and refresh the title. Its fallback
        // is the current SSID, unlike the "last_wifi" fallback in updateDeviceInfo.
        if (GlobalState.isFileDownloading) {
            GlobalState.isFileDownloading = false;
            if (null != titleText) {
                titleText.setText(TextUtils.isEmpty(GlobalState.deviceName)
                        ? NetworkUtils.getCurrentSsid(mActivity) : GlobalState.deviceName);
            }
        }
    }

    /**
     * Adds one disabled radio button per page, with ids 0 to n-1, so that the id equals the pager
     * position used by check(position); for 3 pages that gives ids 0, 1 and 2, each with 5 dp
     * margins. With one page or none, the indicator is hidden.
     */
    protected void updatePageIndicator() {
        pageIndicator.removeAllViews();
        if (pageFragments.size() > 1) {
            int margin = ParamTextUtils.dpToPx(mActivity, 5.0F);
            pageIndicator.setVisibility(View.VISIBLE);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            for (int i = 0; i < pageFragments.size(); i++) {
                RadioButton radioButton = new RadioButton(mActivity);
                radioButton.setId(i);
                radioButton.setEnabled(false);
                radioButton.setButtonDrawable(R.drawable.selector_radio_btn_preview);
                pageIndicator.addView(radioButton, params);
            }
            // RadioGroup ignores check(id) for the id it already records as checked, so clearing
            // first makes button 0 truly checked even if 0 was recorded from the removed buttons.
            pageIndicator.check(-1);
            pageIndicator.check(0);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Each call adds one more page listener, and earlier listeners stay attached to previewPager;
     * the page list and position are reset before initPreviewPages refills them.
     */
    public void initPager() {
        if (!isFragmentActive()) {
            return;
        }
        pageFragments = new ArrayList<>();
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // This relies on the radio button ids matching pager positions, as set in
                // updatePageIndicator.
                pageIndicator.check(position);
                currentPage = position;
                onPageChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        currentPage = 0;
        initPreviewPages();
    }

    protected abstract void initPreviewPages();

    protected abstract void onPageChanged();

    @Override
    public void onNewVersion(GetNewFirmwareBO firmwareInfo) {
        // Stores the offered version in the row's new_version column, then builds the hint from
        // the update time and file size.
        DeviceInfoDBModel deviceInfo = DbHelper.findDeviceBySerial(serialNumber);
        if (null != deviceInfo) {
            deviceInfo.setNewVersion(firmwareInfo.getVersion());
            DbManager dbManager = DbHelper.getDb();
            if (null != dbManager) {
                try {
                    dbManager.update(deviceInfo, "new_version");
                } catch (DbException e) {
                    LogUtils.logError("dbUtils", e.getMessage());
                }
            }
        }
        String date;
        try {
            // Keeps the text before the first space; for example, "A B" becomes "A". If
            // getUpdateTime is null, the split throws and date is left as that null.
            date = firmwareInfo.getUpdateTime().split(" ")[0];
        } catch (Exception e) {
            date = firmwareInfo.getUpdateTime();
        }
        // The size is bytes divided by 1024 * 1024; for example, 52428800 bytes gives 50.0 before
        // formatDouble is applied with 1.
        showUpgradeHint(date, getString(R.string.mb_with_unit, StringUtils.formatDouble(firmwareInfo.getFileSize() / (1024.0 * 1024), 1)),
                firmwareInfo.getVersion(), firmwareInfo.getUpdateInfo());
    }

    /**
     * Requires the host activity to be a MainActivity, because of the cast. It restores portrait,
     * clears the fullscreen flag and shows the title; the indicator returns only when
     * languageIndex is above 1, the same rule as in updateIndicatorVisibility.
     */
    public void exitFullScreen() {
        ((MainActivity) mActivity).setLightBackground();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleLayout.setVisibility(View.VISIBLE);
        if (GlobalState.languageIndex > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of exitFullScreen: landscape, the fullscreen flag set, and both the title and
     * the indicator hidden, whatever languageIndex is.
     */
    public void enterFullScreen() {
        ((MainActivity) mActivity).setDarkBackground();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleLayout.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
    }

    /**
     * Called from the cancel branch of the mandatory-update dialog before that dialog is
     * dismissed.
     */
    protected void exitFullScreenDialogDismiss() {
    }

    /** Called when the camera is not activated; pages that keep a session alive meanwhile start it here. */
    protected void onPreviewStart() {
    }

    /** Storage access granted: the page goes on with what asked for it (upgradeType), in hideActivityLoading. */
    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        hideActivityLoading();
    }

    /** Storage access refused: the page drops what asked for it, in showActivityLoading. */
    @Override
    protected void onStorageDialogCancelled() {
        super.onStorageDialogCancelled();
        showActivityLoading();
    }

    /** Hooks around the loading shown while the page waits on the camera or an upgrade. */
    protected void showActivityLoading() {
    }

    protected void hideActivityLoading() {
        dismissLoading();
    }

    protected void dismissUpgradeHint() {
        // Safe to call before any hint has been shown, because a null field is skipped.
        if (upgradeHintFragment != null) {
            upgradeHintFragment.dismissAllowingStateLoss();
        }
    }

    /** The user declined an upgrade the page offered. */
    protected void onCancelUpgrade() {
    }
}
