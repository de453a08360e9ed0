/*
 * Shows the app's permission status for storage, location, camera and phone, along with
 * per-feature switches whose on/off state is kept in SharedPreferences. onCreate binds the views,
 * restores each switch from its stored boolean (false when absent) and sends every click to
 * onClick. onClick either opens the system settings page for this app or writes the clicked
 * switch's new state back under its key. onResume calls the inherited check methods each time the
 * screen comes forward, including on return from that settings page, and the overridden granted
 * and denied callbacks repaint the matching status label. The switches only record preferences
 * here; nothing in this class requests a permission.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

public class PermissionManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status labels written by the granted and denied callbacks; the toggles that follow are
     * grouped by the row they sit under: eight for storage, seven for location, five for camera.
     */
    private TextView storageStatusText;
    private ToggleButton storageDeviceFileToggle;
    private ToggleButton storageLocalFileToggle;
    private ToggleButton storageDeviceUpgradeToggle;
    private ToggleButton storageAppUpgradeToggle;
    private ToggleButton storageFeedbackAlbumToggle;
    private ToggleButton avatarAlbumToggle;
    private ToggleButton screensaverAlbumToggle;
    private ToggleButton clearCacheToggle;
    private TextView locationStatusText;
    private ToggleButton wifiSearchToggle;
    private ToggleButton wifiConnectToggle;
    private ToggleButton electronicBarrierToggle;
    private ToggleButton offlineLocationToggle;
    private ToggleButton onlineLocationToggle;
    private ToggleButton locationFamilyToggle;
    private ToggleButton locationNotificationToggle;
    private TextView cameraStatusText;
    private ToggleButton cameraFeedbackToggle;
    private ToggleButton cameraAvatarToggle;
    private ToggleButton cameraScreensaverToggle;
    private ToggleButton cameraFamilyToggle;
    private ToggleButton odmSerialToggle;
    /**
     * The phone row has a status label but no toggles.
     */
    private TextView phoneStatusText;

    /**
     * 打开当前应用权限设置
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from any Context, not only an Activity. The data Uri has the
        // form package:<this app's package name>, which selects this app's page in the system
        // settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Each granted handler runs the base handling, then shows the allowed string in
     * color_000000_40; each denied handler shows the denied string in color_0eb4ff. They write to
     * labels bound in onCreate, so they must not run before it.
     */
    @Override
    protected void onCameraGranted() {
        super.onCameraGranted();
        cameraStatusText.setText(getString(R.string.permission_manager_allowed));
        cameraStatusText.setTextColor(ContextCompat.getColor(this, R.color.color_000000_40));
    }

    @Override
    protected void onCameraDenied() {
        super.onCameraDenied();
        cameraStatusText.setText(getString(R.string.permission_manager_denied));
        cameraStatusText.setTextColor(ContextCompat.getColor(this, R.color.color_0eb4ff));
    }

    @Override
    public void onLocationGranted() {
        super.onLocationGranted();
        locationStatusText.setText(getString(R.string.permission_manager_allowed));
        locationStatusText.setTextColor(ContextCompat.getColor(this, R.color.color_000000_40));
    }

    @Override
    protected void onLocationDenied() {
        super.onLocationDenied();
        locationStatusText.setText(getString(R.string.permission_manager_denied));
        locationStatusText.setTextColor(ContextCompat.getColor(this, R.color.color_0eb4ff));
    }

    /**
     * The phone label follows the same pattern; its denied counterpart is onPhoneStateDenied
     * further down.
     */
    @Override
    protected void onPhoneStateGranted() {
        super.onPhoneStateGranted();
        phoneStatusText.setText(getString(R.string.permission_manager_allowed));
        phoneStatusText.setTextColor(ContextCompat.getColor(this, R.color.color_000000_40));
    }

    @Override
    public void onClick(View v) {
        // The key written for each toggle here must match the key read for it in onCreate; if they
        // drift apart, the switch is restored from a different preference than the one it saves
        // to.
        int viewId = v.getId();
        // All four status rows open the same app settings page; any grant changed there is shown
        // by onResume when the user comes back.
        if (R.id.rl_storage_permission == viewId || R.id.rl_location_permission == viewId
                || R.id.rl_camera_permission == viewId || R.id.rl_phone_permission == viewId) {
            openAppSettings(this);
        } else if (R.id.tb_location_wifi_search == viewId) {
            // A ToggleButton flips its checked state before the click listener runs, so
            // isChecked() is already the new value: tapping a switch that was off stores true.
            SharedPrefsUtils.putBoolean(this, "permission_location_wifi_search", wifiSearchToggle.isChecked());
        } else if (R.id.tb_location_wifi_connect == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_location_wifi_connect", wifiConnectToggle.isChecked());
        } else if (R.id.tb_location_electronic_barrier == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_location_electronic_barrier", electronicBarrierToggle.isChecked());
        } else if (R.id.tb_location_offline_location == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_location_offline_location", offlineLocationToggle.isChecked());
        } else if (R.id.tb_location_online_location == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_location_online_location", onlineLocationToggle.isChecked());
        } else if (R.id.tb_location_family == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_location_family", locationFamilyToggle.isChecked());
        } else if (R.id.tb_location_notification == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_location_notification", locationNotificationToggle.isChecked());
        } else if (R.id.tb_storage_device_file == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_storage_device_file", storageDeviceFileToggle.isChecked());
        } else if (R.id.tb_storage_local_file == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_storage_local_file", storageLocalFileToggle.isChecked());
        } else if (R.id.tb_storage_device_upgrade == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_storage_device_upgrade", storageDeviceUpgradeToggle.isChecked());
        } else if (R.id.tb_storage_app_upgrade == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_storage_app_upgrade", storageAppUpgradeToggle.isChecked());
        } else if (R.id.tb_storage_feedback_album == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_storage_feedback_album", storageFeedbackAlbumToggle.isChecked());
        } else if (R.id.tb_storage_avatar_album == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_storage_avatar_album", avatarAlbumToggle.isChecked());
        } else if (R.id.tb_storage_screensaver_album == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_storage_screensaver_album", screensaverAlbumToggle.isChecked());
        } else if (R.id.tb_storage_clear_cache == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_storage_clear_cache", clearCacheToggle.isChecked());
        } else if (R.id.tb_camera_feedback == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_camera_feedback", cameraFeedbackToggle.isChecked());
        } else if (R.id.tb_camera_avatar == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_camera_avatar", cameraAvatarToggle.isChecked());
        } else if (R.id.tb_camera_screensaver == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_camera_screensaver", cameraScreensaverToggle.isChecked());
        } else if (R.id.tb_camera_family == viewId) {
            SharedPrefsUtils.putBoolean(this, "permission_camera_family", cameraFamilyToggle.isChecked());
        } else if (R.id.tb_camera_odm_serial == viewId) {
            // A click from a view whose id matches no branch changes nothing.
            SharedPrefsUtils.putBoolean(this, "permission_camera_odm_serial", odmSerialToggle.isChecked());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manager);
        setupToolbar(getString(R.string.permission_manager));
        // Storage section: the row opens settings, then each toggle is bound, restored from its
        // permission_storage_* key with false as default, and wired to onClick. The same three
        // steps repeat for every toggle below.
        findViewById(R.id.rl_storage_permission).setOnClickListener(this);
        storageStatusText = findViewById(R.id.tv_storage_status);
        storageDeviceFileToggle = findViewById(R.id.tb_storage_device_file);
        // setChecked does not fire an OnClickListener, and the listener is attached only
        // afterwards anyway, so restoring a switch never writes its preference back.
        storageDeviceFileToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_storage_device_file", false));
        storageDeviceFileToggle.setOnClickListener(this);
        storageLocalFileToggle = findViewById(R.id.tb_storage_local_file);
        storageLocalFileToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_storage_local_file", false));
        storageLocalFileToggle.setOnClickListener(this);
        storageDeviceUpgradeToggle = findViewById(R.id.tb_storage_device_upgrade);
        storageDeviceUpgradeToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_storage_device_upgrade", false));
        storageDeviceUpgradeToggle.setOnClickListener(this);
        storageAppUpgradeToggle = findViewById(R.id.tb_storage_app_upgrade);
        storageAppUpgradeToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_storage_app_upgrade", false));
        storageAppUpgradeToggle.setOnClickListener(this);
        storageFeedbackAlbumToggle = findViewById(R.id.tb_storage_feedback_album);
        storageFeedbackAlbumToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_storage_feedback_album", false));
        storageFeedbackAlbumToggle.setOnClickListener(this);
        avatarAlbumToggle = findViewById(R.id.tb_storage_avatar_album);
        avatarAlbumToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_storage_avatar_album", false));
        avatarAlbumToggle.setOnClickListener(this);
        screensaverAlbumToggle = findViewById(R.id.tb_storage_screensaver_album);
        screensaverAlbumToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_storage_screensaver_album", false));
        screensaverAlbumToggle.setOnClickListener(this);
        clearCacheToggle = findViewById(R.id.tb_storage_clear_cache);
        clearCacheToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_storage_clear_cache", false));
        clearCacheToggle.setOnClickListener(this);

        // Location section: seven toggles, each under its own permission_location_* key.
        findViewById(R.id.rl_location_permission).setOnClickListener(this);
        locationStatusText = findViewById(R.id.tv_location_status);
        wifiSearchToggle = findViewById(R.id.tb_location_wifi_search);
        wifiSearchToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_location_wifi_search", false));
        wifiSearchToggle.setOnClickListener(this);
        wifiConnectToggle = findViewById(R.id.tb_location_wifi_connect);
        wifiConnectToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_location_wifi_connect", false));
        wifiConnectToggle.setOnClickListener(this);
        electronicBarrierToggle = findViewById(R.id.tb_location_electronic_barrier);
        electronicBarrierToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_location_electronic_barrier", false));
        electronicBarrierToggle.setOnClickListener(this);
        offlineLocationToggle = findViewById(R.id.tb_location_offline_location);
        offlineLocationToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_location_offline_location", false));
        offlineLocationToggle.setOnClickListener(this);
        onlineLocationToggle = findViewById(R.id.tb_location_online_location);
        onlineLocationToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_location_online_location", false));
        onlineLocationToggle.setOnClickListener(this);
        locationFamilyToggle = findViewById(R.id.tb_location_family);
        locationFamilyToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_location_family", false));
        locationFamilyToggle.setOnClickListener(this);
        locationNotificationToggle = findViewById(R.id.tb_location_notification);
        locationNotificationToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_location_notification", false));
        locationNotificationToggle.setOnClickListener(this);

        // Camera section: five toggles under permission_camera_* keys.
        findViewById(R.id.rl_camera_permission).setOnClickListener(this);
        cameraStatusText = findViewById(R.id.tv_camera_status);
        cameraFeedbackToggle = findViewById(R.id.tb_camera_feedback);
        cameraFeedbackToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_camera_feedback", false));
        cameraFeedbackToggle.setOnClickListener(this);
        cameraAvatarToggle = findViewById(R.id.tb_camera_avatar);
        cameraAvatarToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_camera_avatar", false));
        cameraAvatarToggle.setOnClickListener(this);
        cameraScreensaverToggle = findViewById(R.id.tb_camera_screensaver);
        cameraScreensaverToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_camera_screensaver", false));
        cameraScreensaverToggle.setOnClickListener(this);
        cameraFamilyToggle = findViewById(R.id.tb_camera_family);
        cameraFamilyToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_camera_family", false));
        cameraFamilyToggle.setOnClickListener(this);
        odmSerialToggle = findViewById(R.id.tb_camera_odm_serial);
        odmSerialToggle.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "permission_camera_odm_serial", false));
        odmSerialToggle.setOnClickListener(this);
        // The phone row gets only the settings click and its status label, so onClick only opens
        // settings for it.
        findViewById(R.id.rl_phone_permission).setOnClickListener(this);
        phoneStatusText = findViewById(R.id.tv_phone_status);
    }

    /**
     * Refreshes all four status labels each time the screen becomes visible, both on first launch
     * and on return from the settings page. Switch states are not reloaded here; they are read
     * only in onCreate, so a preference changed elsewhere while this screen is alive is not shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkStoragePermissionState();
        checkLocationPermission();
        checkCameraPermission();
        checkPhonePermission();
    }

    /**
     * Same denied pattern as the other sections, applied to phoneStatusText.
     */
    @Override
    protected void onPhoneStateDenied() {
        super.onPhoneStateDenied();
        phoneStatusText.setText(getString(R.string.permission_manager_denied));
        phoneStatusText.setTextColor(ContextCompat.getColor(this, R.color.color_0eb4ff));
    }

    /**
     * The storage callbacks update storageStatusText with the same strings and colors as the other
     * sections.
     */
    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        storageStatusText.setText(getString(R.string.permission_manager_allowed));
        storageStatusText.setTextColor(ContextCompat.getColor(this, R.color.color_000000_40));
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
        storageStatusText.setText(getString(R.string.permission_manager_denied));
        storageStatusText.setTextColor(ContextCompat.getColor(this, R.color.color_0eb4ff));
    }
}
