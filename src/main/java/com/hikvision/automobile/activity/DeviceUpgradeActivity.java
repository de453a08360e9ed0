/*
 * Checks for, downloads and starts a firmware upgrade for the device passed in the intent.
 * onCreate registers with the shared FirmwareUtil and brings up cellular networking; onResult then
 * either queries the server or, with no mobile network, falls back to firmware already on disk.
 * The update callbacks fill in the version, date, size and notes, and set the button to download
 * or upgrade depending on whether the local file's SHA-256 matches. For entry type 1 a click
 * checks device storage before opening the upgrade dialog; otherwise it downloads the file or
 * joins the device Wi-Fi using the decrypted stored password.
 */
package com.hikvision.automobile.activity;

import app.config.GlobalState;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.StorageList;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.FirmwareDownloadDialog;
import com.hikvision.automobile.fragment.UpgradeDialogFragment;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import app.api.SettingParamCommands;

import net.ResultCallback;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.message.StorageMediumRequest;

import callback.PermissionCallback;

public class DeviceUpgradeActivity extends BaseActivity implements PermissionCallback, FirmwareUtil.FirmwareUpdateListener, 			FirmwareDownloadDialog.FirmwareDownloadListener {

	private static final String TAG = "DeviceUpgradeActivity";
	private static final String PARAM_DEVICE_INFO = "param_device_info";
	private static final String PARAM_ENTRY = "param_entry";

    /**
     * Selects what onResult does once the cellular request answers.
     */
    private static final int ACTION_CHECK_CELLULAR = 1;
    /**
     * When cellularAction holds this value, onResult opens UpgradeDialogFragment with the download
     * URL, local path and checksum.
     */
    private static final int ACTION_DOWNLOAD_CELLULAR = 2;

    /**
     * Decides which branch onResult takes; onCreate sets it to ACTION_CHECK_CELLULAR before it
     * brings up the cellular network.
     */
    private int cellularAction;

	private DeviceInfoPO deviceInfo;

	/**
	 * Read from PARAM_ENTRY, defaulting to 0. Type 0 registers the Wi-Fi receiver, and its clicks
	 * download or connect. Type 1 closes on device disconnect, and its clicks check storage first.
	 */
	private int entryType;

	private LinearLayout newFirmwareLayout;
	private TextView versionView;
	private TextView dateView;
	private TextView firmwareSizeView;
	private TextView updateInfoView;
	private TextView firmwareHintView;

	private Button upgradeButton;

	/**
	 * Kept so that onDestroy and onDisconnectShutdown can check whether the upgrade dialog is
	 * showing and still upgrading.
	 */
	private UpgradeDialogFragment upgradeFragment;

	/**
	 * The shared FirmwareUtil instance; it supplies the resource URL, the local firmware path and
	 * the SHA-256 used by every dialog and file check here.
	 */
	private FirmwareUtil cellularManager;

	/**
	 * True only when the cached storage capabilities list more than one driver; on the
	 * old-protocol path this opens the upgrade dialog without checking the SD card status.
	 */
	private boolean hasMultipleDrivers;

	public static Intent createIntent(Context context, DeviceInfoPO deviceInfoPO, int entryType) {
		Intent intent = new Intent(context, DeviceUpgradeActivity.class);
		// The cast selects the Serializable overload of putExtra, which matches
		// getSerializableExtra in onCreate.
		intent.putExtra(PARAM_DEVICE_INFO, (Serializable) deviceInfoPO);
		intent.putExtra(PARAM_ENTRY, entryType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_upgrade);
		setupToolbar(getString(R.string.my_calverel_upgrade));

		newFirmwareLayout = findViewById(R.id.ll_new_firmware);
		versionView = findViewById(R.id.tv_update_version);
		dateView = findViewById(R.id.tv_update_date);
		firmwareSizeView = findViewById(R.id.tv_firmware_size);
		updateInfoView = findViewById(R.id.tv_update_info);

		upgradeButton = findViewById(R.id.btn_upgrade);
		upgradeButton.setOnClickListener(v -> {
			onUpgradeClicked(v);
		});

		firmwareHintView = findViewById(R.id.tv_firmware_hint);

		deviceInfo = (DeviceInfoPO) getIntent().getSerializableExtra(PARAM_DEVICE_INFO);
		entryType = getIntent().getIntExtra(PARAM_ENTRY, 0);

		cellularManager = FirmwareUtil.getInstance(this);
		// Registering as listener routes the update-check and download callbacks of FirmwareUtil
		// back to this activity.
		cellularManager.setListener(this);

		// Must be set before the cellular request, because onResult reads it to choose the update
		// check.
		cellularAction = ACTION_CHECK_CELLULAR;
        NetworkUtils.bringUpCellularNetwork(this, DeviceUpgradeActivity.this);

		// Only entry type 0 registers the Wi-Fi receiver.
		if (0 == entryType) {
			registerWifiReceiver(null, null);
		}

		// The capabilities are cached in a file under the model-language key. A missing object, a
		// missing driver list or a single driver all count as not having multiple drivers.
		GetStorageCapabilitiesBO storageCapabilities = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(),
				"storage_capabilities");
		if (null == storageCapabilities || null == storageCapabilities.getDriverList() || storageCapabilities.getDriverList().size() <= 1) {
			hasMultipleDrivers = false;
		} else {
			hasMultipleDrivers = true;
		}

		// If storage access is denied, onStorageDenied closes the screen.
		requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_upgrade),
				"permission_storage_device_upgrade");
	}

	@Override
	protected void onStorageGranted() {
		super.onStorageGranted();
	}

	@Override
	protected void onStorageDenied() {
		super.onStorageDenied();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The dialog is dismissed only when it exists and isAdded() holds.
		if (null != upgradeFragment && upgradeFragment.isAdded()) {
			upgradeFragment.dismiss();
		}
	}

	@Override
	public void onWifiConnected() {
		super.onWifiConnected();

		// Tells the caller RESULT_OK once Wi-Fi reports a connection, then closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDisconnectShutdown() {
		super.onDisconnectShutdown();

		// With entry type 1 a disconnect always closes the screen. If an upgrade is in progress,
		// firmware that was neither uploaded nor started shows a failure toast; otherwise the
		// step-4 message is shown.
		if (1 == entryType) {
			if (null != upgradeFragment && upgradeFragment.isAdded()) {
				if (upgradeFragment.isUpgrading()) {
					if (!FirmwareUtil.isFirmwareUploaded(this) && !FirmwareUtil.isUpgradeStarted(this)) {
						showToast(this, getString(R.string.toast_failure_upgrade_fail));
					} else {
						showToastReplaced(this, getString(R.string.dialog_device_upgrade_step_4));
					}
				}
			}
			finish();
		}
	}

	@Override
	public void onSuccess() {

	}

    @Override
    public void onNewVersion(GetNewFirmwareBO info) {
		if (!isActivityAlive()) {
			return;
		}

		newFirmwareLayout.setVisibility(View.VISIBLE);
		upgradeButton.setVisibility(View.VISIBLE);

		// Removes every "V" from the version, so "V1.2.3" shows as "1.2.3".
		versionView.setText(info.getVersion().replace("V", ""));
		// Converts bytes to megabytes with one decimal; for example, 15728640 bytes gives 15.0.
		firmwareSizeView.setText(getString(R.string.mb_with_unit, StringUtils.formatDouble(info.getFileSize() / 1024d / 1024d, 1)));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		// The server's update time is parsed to milliseconds and shown as yyyy.MM.dd in the
		// default locale.
		String dateStr = sdf.format(new Date(com.hikvision.automobile.utils.DateTimeUtils.parseDateTimeMillis(info.getUpdateTime())));
		dateView.setText(dateStr);

        updateInfoView.setText(info.getUpdateInfo());

		// An existing file is reused only if its SHA-256 equals the expected one, in which case
		// onDownloadSuccess switches the button to upgrade. A missing or mismatching file keeps
		// the download label.
		if (MediaFileUtils.fileExists(cellularManager.getFirmwarePath())) {
			File firmwareFile = new File(cellularManager.getFirmwarePath());
			String sha256 = MediaFileUtils.getFileSha256(firmwareFile);
			if (info.getSha256().equals(sha256)) {
				onDownloadSuccess();
			} else {
				upgradeButton.setText(getString(R.string.new_firmware_download));
				firmwareHintView.setText(getString(R.string.new_firmware_download_hint));
			}
		} else {
			upgradeButton.setText(getString(R.string.new_firmware_download));
			firmwareHintView.setText(getString(R.string.new_firmware_download_hint));
		}
    }

    @Override
    public void onCheckFailed(String message) {
		if (!isActivityAlive()) {
			return;
		}

		newFirmwareLayout.setVisibility(View.GONE);
		upgradeButton.setVisibility(View.GONE);
    }

    @Override
    public void onForceUpdate(String message, String sha256) {

    }

    @Override
    public void onDownloadError(String message) {
        showToast(this, message);
    }

	@Override
	public void onDownloadSuccess() {
		// Only the labels change; onUpgradeClicked still decides by whether the file exists, not
		// by this text.
		upgradeButton.setText(getString(R.string.new_firmware_upgrade));
		firmwareHintView.setText(getString(R.string.new_firmware_upgrade_hint));
	}

    @Override
    public void onNetworkError(String message) {
		if (!isActivityAlive()) {
			return;
		}

		newFirmwareLayout.setVisibility(View.GONE);
		upgradeButton.setVisibility(View.GONE);

		// Without a reachable server the local firmware is tried instead, which can show again the
		// views hidden just above.
		showFirmwareInfo();
    }

    @Override
    public void onResult(int state) {
		if (!isActivityAlive()) {
			return;
		}

        switch (cellularAction) {
            case ACTION_CHECK_CELLULAR:
                // With no mobile network the online check is skipped, and any firmware already on
                // disk is shown.
                if (NetworkUtils.CODE_NO_MOBILE == state) {
                    showFirmwareInfo();

                } else {
                    // Asks for newer firmware for this model, language, version and serial number;
                    // the outcome returns through the FirmwareUpdateListener callbacks.
                    cellularManager.requestFirmwareUpdateFor(deviceInfo.getModel(), deviceInfo.getLanguage(),
                            deviceInfo.getVersion(), deviceInfo.getSerialNum());
                }
                break;

            case ACTION_DOWNLOAD_CELLULAR:
                // The dialog gets the same URL, path and checksum that the download dialog in
                // onUpgradeClicked receives.
                upgradeFragment = new UpgradeDialogFragment();
                Bundle argument = new Bundle();
                argument.putSerializable("param_firmware_url", cellularManager.getResourceUrl());
                argument.putSerializable("param_firmware_path", cellularManager.getFirmwarePath());
                argument.putSerializable("param_firmware_sha256", cellularManager.getSha256());
                upgradeFragment.setArguments(argument);
                upgradeFragment.showDialog(getSupportFragmentManager());

                break;

            default:
                LogUtils.logError(TAG, "invalid cellular action " + cellularAction);
                break;
        }
    }
 
    // ui event

    @Override
    public void onDownloadCancel() {
		// Cancelling the download dialog falls through to connecting to the device Wi-Fi.
		connectDeviceToUpgrade();
    }

    // local

	private void showFirmwareInfo() {
		// Shown only when checkLocalFirmwareVersion accepts the device's model, language and
		// version. The date is today because no server date exists here; the size comes from the
		// file on disk, and the notes are cleared.
		if (cellularManager.checkLocalFirmwareVersion(deviceInfo.getModel(), deviceInfo.getLanguage(), deviceInfo.getVersion())) {
			newFirmwareLayout.setVisibility(View.VISIBLE);
			upgradeButton.setVisibility(View.VISIBLE);

			versionView.setText(FirmwareUtil.getInstance(this).getLatestVersion().replace("V", ""));

			SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_cn), Locale.getDefault());
			String dateStr = sdf.format(new Date());
			dateView.setText(dateStr);

			File firmwareFile = new File(cellularManager.getFirmwarePath());
			firmwareSizeView.setText(getString(R.string.mb_with_unit, StringUtils.formatDouble(firmwareFile.length() / 1024d / 1024d, 1)));
			updateInfoView.setText("");
		}
	}

	private void checkStorageCapabilities() {
		SettingParamCommands.sendActiveSettingsRequest(new StorageMediumRequest(), new ResultCallback<ParamBaseBO>() {

			@Override
			public void onSuccess(ParamBaseBO paramBaseBO) {
				// Assumes the answer to StorageMediumRequest is a StorageList.
				StorageList storageList = (StorageList) paramBaseBO;
				List<StorageList.StorageEntry> list = storageList.getEntries();

				int sdCardStatus = 0;
				boolean noCardStatus = false;
				boolean errorCardStatus = false;

				// The scan stops at the first sdNormal entry; otherwise the flags record any
				// missing or faulty card. For example, [sdNotExist, sdNormal] opens the dialog,
				// while [sdNotExist, sdError] shows the no-card toast, because that check comes
				// first.
				if (null != list && list.size() > 0) {
					for (StorageList.StorageEntry storageInfo : list) {
						if (storageInfo.getStatus().equals("sdNormal")) {
							sdCardStatus = 1;
							break;
						} else if (storageInfo.getStatus().equals("sdNotExist")) {
							noCardStatus = true;
						} else if (storageInfo.getStatus().equals("sdError")) {
							errorCardStatus = true;
						}
					}
				}

				if (1 == sdCardStatus) {
					showUpgradeFragment();

				} else if (noCardStatus) {
					showToastNoDup(DeviceUpgradeActivity.this, getString(R.string.toast_failure_firmware_no_card_to_upgrade));

				} else if (errorCardStatus) {
					showToastNoDup(DeviceUpgradeActivity.this, getString(R.string.sd_card_error_2));
				}
			}

			@Override
			public void onFailure(BaseResponseBO baseResponseBO) {
				// When the storage query fails, the upgrade dialog opens anyway.
				showUpgradeFragment();
			}
		});
	}
 
	// ui event

	private void onUpgradeClicked(View view) {
    	if (1 == entryType) {
			handleStorageState();

		} else {
			LogUtils.logInfo(TAG, "getNewFirmLocalPath " + cellularManager.getFirmwarePath());
			// A file already on disk goes straight to connecting. Otherwise the download dialog
			// gets the URL, path and checksum, and cancelling it also leads to connecting.
			if (MediaFileUtils.fileExists(cellularManager.getFirmwarePath())) {
				connectDeviceToUpgrade();

			} else {
				FirmwareDownloadDialog firmwareDownloadDialog = new FirmwareDownloadDialog();
				Bundle argument = new Bundle();
				argument.putSerializable("param_firmware_url", cellularManager.getResourceUrl());
				argument.putSerializable("param_firmware_path", cellularManager.getFirmwarePath());
				argument.putSerializable("param_firmware_sha256", cellularManager.getSha256());
				firmwareDownloadDialog.setArguments(argument);
				firmwareDownloadDialog.showDialog(getSupportFragmentManager());
			}
		}
	}

	private void showUpgradeFragment() {
		upgradeFragment = new UpgradeDialogFragment();
		upgradeFragment.setArguments(UpgradeDialogFragment.createArguments(cellularManager.getResourceUrl(),
				cellularManager.getFirmwarePath(), cellularManager.getSha256()));
		upgradeFragment.showDialog(getSupportFragmentManager());
	}

	private void connectDeviceToUpgrade() {
    	// Without device info, an SSID or a password, the user is sent to the system Wi-Fi
    	// settings instead.
    	if (null == deviceInfo) {
			openWifiSettings();
			return;
		}

		String deviceSSID = deviceInfo.getSsid();
		final String deviceWifiPwd = deviceInfo.getPassword();
		LogUtils.logInfo(TAG, "startConnectDeviceToUpgrade " + deviceSSID);

		if (TextUtils.isEmpty(deviceSSID) || TextUtils.isEmpty(deviceWifiPwd)) {
			openWifiSettings();
			return;
		}

		// decrypt password
		String decryptedPwd = "";
		try {
			// Two decryption routines are tried in turn. An exception leaves decryptedPwd empty so
			// that the second one runs; if both produce nothing, the user connects by hand through
			// the settings.
			decryptedPwd = AESUtils.decrypt(deviceWifiPwd, SecretKeyUtil.getAESPublicKey());
		} catch (Exception e) {
			LogUtils.logError(TAG, "AESUtils.AESDecrypt exception " + e.getMessage());
		}

		if (TextUtils.isEmpty(decryptedPwd)) {
			try {
				decryptedPwd = AESUtil.decrypt(SecretKeyUtil.getAESKey(), deviceWifiPwd);
			} catch (Exception e2) {
				LogUtils.logError(TAG, "AESUtil.decrypt exception " + e2.getMessage());
			}

			if (TextUtils.isEmpty(decryptedPwd)) {
				openWifiSettings();
				return;
			}
		}

		// Clears the stored upgrade-hint version for this serial number before connecting.
		SharedPrefsUtils.putString(this, "device_upgrade_hint_version" + deviceInfo.getSerialNum(), "");

		LogUtils.logInfo(TAG, "startConnectDeviceToUpgrade " + deviceSSID);
		// Marks the connection as started by the app and shows a 30-second loading dialog for this
		// SSID while the connection is attempted.
		GlobalState.connectWifiFromApp = true;
		showLoadingForWifi(getString(R.string.loading_connect_to_device), 30000, false, deviceSSID);
		WifiConnectionManager.getInstance().connectDeviceWifi(deviceSSID, decryptedPwd);
	}

	private void handleStorageState() {
		// New-protocol devices are asked for their storage live. Older ones rely on the cached
		// driver count and on the global SD card status, matched case-insensitively, with any
		// other status opening the dialog.
		if (com.calverel.library.DeviceClient.getInstance().isNewProtocol()) {
			checkStorageCapabilities();

		} else {
			if (hasMultipleDrivers) {
				showUpgradeFragment();
			} else if ("no card".equalsIgnoreCase(GlobalState.sdCardStatus)) {
				showToastNoDup(DeviceUpgradeActivity.this, getString(R.string.toast_failure_firmware_no_card_to_upgrade));
			} else if ("card error".equalsIgnoreCase(GlobalState.sdCardStatus)) {
				showToastNoDup(DeviceUpgradeActivity.this, getString(R.string.sd_card_error_2));
			} else {
				showUpgradeFragment();
			}
		}
	}
}
