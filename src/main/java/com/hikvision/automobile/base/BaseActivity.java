/*
 * Serves as the abstract parent for the app's activities and gathers their shared behaviour:
 * runtime permission prompts routed through EasyPermissions, one reusable toast, a loading dialog
 * bounded by a countdown timer, confirm-style dialogs, status bar styling and session auto-login
 * over xUtils HTTP. Lifecycle callbacks drive most of the shared state. onResume registers a
 * local-broadcast receiver for device connection, push and account events. onStart and onStop
 * check app visibility on a worker thread, then return to the UI thread to reconnect to, or
 * release, the device Wi-Fi link. Subclasses react by overriding the many empty hook methods. The
 * static GlobalState flags read and written here are shared by every activity, so the order in
 * which they are updated matters.
 */
package com.hikvision.automobile.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.BaseFileModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.LoginEntryActivity;
import com.hikvision.automobile.activity.MessageDetailActivity;
import com.hikvision.automobile.activity.SplashActivity;
import com.hikvision.automobile.activity.VehicleOfflineLocationActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.DisconnectHintDialogFragment;
import com.hikvision.automobile.fragment.LoadingDialogFragment;
import com.hikvision.automobile.fragment.PrivacyDialogFragment2;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.event.MessagePushEvent;
import com.hikvision.automobile.model.httpbo.QuerySimFlowBO;
import com.hikvision.automobile.model.httpbo.user.AutoLoginBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.UpdateAppSignDTO;
import com.hikvision.automobile.model.httpdto.user.AutoLoginDTO;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.RetryCounter;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import app.api.SessionCommands;
import app.config.AppConfig;
import app.config.GlobalState;

import callback.LingDuCallback;
import callback.PermissionCallback;
import callback.ResultCallback2;

import net.CalverelListener;
import net.ResultCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/*
 * App基础父类
 */
public abstract class BaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {

	public static final String TAG = "BaseActivity";
	public static final String PARAM_INTENT = "param_intent";

	/**
	 * True from onResume until onPause. The connection receiver stays registered while the
	 * activity is paused, so each branch that shows UI checks this flag first.
	 */
	protected boolean resumed;
	/**
	 * The hint dialog created on connect_error. It is kept so that a second error while it is
	 * attached does not stack another one, and so that disconnect_shutdown and connect_success can
	 * dismiss it.
	 */
	private DisconnectHintDialogFragment disconnectHintDialog;
	/**
	 * Keeps the local connection receiver to one registration per instance, because onResume runs
	 * many times. onDestroy clears it when it unregisters.
	 */
	private boolean connectionReceiverRegistered;
	/**
	 * Set by registerWifiReceiver and cleared by unregisterReceivers. onDestroy unregisters only
	 * while it is set.
	 */
	private boolean wifiReceiverRegistered;
	/**
	 * Only one of this field and customWifiReceiver is registered by a registerWifiReceiver call:
	 * the built-in receiver when none is passed in, otherwise the caller's receiver.
	 */
	private WifiStateReceiver wifiReceiver;
	private BroadcastReceiver customWifiReceiver;
	/**
	 * Runs alongside loadingDialog. Its onFinish is the loading timeout, and dismissLoading
	 * cancels it.
	 */
	private CountDownTimer loadingTimer;
	/**
	 * Non-null while a loading dialog is up. showLoadingDialog returns early in that case, so at
	 * most one loading dialog exists at a time.
	 */
	private LoadingDialogFragment loadingDialog;
	/**
	 * Written by the storage hooks: onStorageDenied sets it and onStorageGranted clears it.
	 * Overrides of those hooks should call super to keep it in step.
	 */
	protected boolean permissionDenied;
	/**
	 * The last toast shown by the showToast family. It is cancelled before a new one is made, so
	 * messages replace each other instead of queueing.
	 */
	private Toast toast;
	protected TSnackbar snackbar;
	/**
	 * querySimFlow sets this to 3 before it falls back to autoLogin, so subclasses can see which
	 * request hit the session error.
	 */
	protected int authErrorType;
	protected int statusCode;
	/**
	 * Parameters for the next loading dialog, set by the showLoading methods just before
	 * showLoadingDialog runs. wifiSsid holds either a device SSID, which turns on the back-key
	 * handler and the Wi-Fi-settings fallback, or plain text to toast when the dialog times out.
	 */
	private boolean wifiDisconnected = false;
	private String wifiSsid = "";
	/**
	 * Timeout in milliseconds for the next loading dialog. The 15000 default means about 15
	 * seconds.
	 */
	private int loadingTimeoutMs = 15000;

	/**
	 * Message numbers of DeviceClient requests that are still pending. Subclasses add to this
	 * list, and onDestroy cancels each entry so replies no longer arrive for a destroyed activity.
	 */
	protected List<Integer> pendingMsgNos = new ArrayList<>();

	/**
	 * Tries the Settings app's Wi-Fi screen by explicit component first. If starting it throws,
	 * the error is logged and the generic ACTION_WIFI_SETTINGS intent is used instead.
	 */
	protected void openWifiSettings() {
		try {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
			intent.setComponent(comp);
			startActivity(intent);
		} catch (Exception e) {
			LogUtils.logError(TAG, e.getMessage());
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	}

	/**
	 * Default receiver for system Wi-Fi broadcasts, used when registerWifiReceiver gets no
	 * receiver of its own. It turns network and supplicant changes into calls to the onWifi hooks.
	 */
	private class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean privacyAgreed = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_basic_agreed", false);
			boolean privacyAgreedV2116 = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_agreed_v2116", false);

			// Nothing is reported until both privacy flags are stored as agreed. onStart and
			// onStop use the same gate.
			if (!privacyAgreed || !privacyAgreedV2116) {
				return;
			}
			String action = intent.getAction();

			LogUtils.logInfo("wifi", "action = " + action);

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
				NetworkInfo networkInfo = null;

				// The read is wrapped so that a bad parcel only logs. The null check below then
				// skips the state dispatch.
				try {
					networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				} catch (Exception e) {
					LogUtils.logError(TAG, e.getMessage());
				}

				if(networkInfo == null){
					LogUtils.logError("wifi", "NetworkInfo == null");
				}else {
					if (NetworkInfo.State.DISCONNECTED.equals(networkInfo.getState())) {
						onWifiDisconnected();
					} else if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
						// A CONNECTED state is not enough on its own. onWifiConnected fires only
						// when NetworkUtils also sees the phone on the device Wi-Fi, so joining
						// any other network does not trigger it.
						if (NetworkUtils.isDeviceWifiConnected(BaseActivity.this)) {
							onWifiConnected();
						}
					}
				}
			}

			// This is a separate if, not an else branch. An intent carries one action, so at most
			// one of the two blocks matches.
			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				// Defaults to -1 when the extra is absent. That never equals ERROR_AUTHENTICATING,
				// so ordinary supplicant changes are only logged.
				int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
				try {
					SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
					LogUtils.logInfo("wifi", "errorCode = " + errorCode);
					LogUtils.logInfo("wifi", "newState = " + supplicantState);

					// Only an authentication error that leaves the supplicant DISCONNECTED counts,
					// as with a rejected password. Every other supplicant change is only logged.
					if (errorCode == WifiManager.ERROR_AUTHENTICATING && supplicantState == SupplicantState.DISCONNECTED) {
						onWifiSupplicantDisconnected();
					}

				} catch (Exception e) {
					LogUtils.logError(TAG, e.getMessage());
				}
			}
		}
	}

	public boolean isPermissionDenied() {
		return permissionDenied;
	}

	/**
	 * Calls exactly one of onGpsEnabled or onGpsDisabled. A missing LocationManager counts as
	 * disabled.
	 */
	protected void checkGpsAndProceed() {
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			onGpsEnabled();
		} else {
			onGpsDisabled();
		}
	}

	protected void onGpsEnabled() {
	}

	protected void onGpsDisabled() {
	}

	/**
	 * Re-establishes a server session from the stored auto-login token. When
	 * AppBuildConfig.enablePush is set it returns at once, and no hook is called. When there is no
	 * usable stored session it sends the user to LoginEntryActivity. Otherwise it posts an
	 * AutoLoginDTO; on success it saves a fresh session and calls updateAppSign and then
	 * onLoginSuccess.
	 */
	protected void autoLogin() {
		if (AppBuildConfig.enablePush) {
			return;
		}

		UserSession userSession = SharedPrefsUtils.getUserSession(this);

		// Same test as isNotLoggedIn. A missing session, an empty session id or a cleared
		// auto_login flag each mean a full login is needed.
		if (null == userSession || TextUtils.isEmpty(userSession.getSessionId())
				|| !SharedPrefsUtils.getBooleanWithDefault(this, "auto_login", false)) {
			dismissLoading();
			showToastNoDup(this, getString(R.string.http_error_cms_user_user_not_login));
			startActivity(new Intent(this, LoginEntryActivity.class));
			GlobalState.isLiveStarted = false;
			return;
		}

		// The stored push client id is sent as it is, and is empty when none was stored.
		String getuiNotifyId = SharedPrefsUtils.getStringWithDefault(this, "getui_id", "");

		AutoLoginDTO autoLoginDTO = new AutoLoginDTO();
		autoLoginDTO.setPhoneNo(userSession.getAccount());
		autoLoginDTO.setAutoLoginToken(userSession.getAutoLoginToken());
		autoLoginDTO.setClientIp(NetworkUtils.getWifiIpAddress(this));
		autoLoginDTO.setClientDeviceId(DeviceUtils.getDeviceUuid(this));
		autoLoginDTO.setClientType(1);
		autoLoginDTO.setNotifyClientId(getuiNotifyId);
		autoLoginDTO.setAppServerIp(GlobalState.platformUrl);
		autoLoginDTO.setInfo("user auto login");

		RequestParams params = autoLoginDTO.toRequestParams();

		// The callbacks use the userSession captured above. The new session therefore keeps the
		// stored token and account and takes only the new session id from the response.
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				dismissLoading();

				final AutoLoginBO autoLoginBO = new AutoLoginBO();
				autoLoginBO.setInfo("user auto login");
				autoLoginBO.resolve(result);

				// AutoLoginBO.resolve parses the reply. isSuccess then decides between saving the
				// session and opening the login screen with the message mapped from the returned
				// code.
				if (autoLoginBO.isSuccess()) {
					UserSession newSession = new UserSession();
					newSession.setAutoLoginToken(userSession.getAutoLoginToken());
					newSession.setSessionId(autoLoginBO.getSessionId());
					newSession.setAccount(userSession.getAccount());
					SharedPrefsUtils.saveUserSession(BaseActivity.this, newSession);
					SharedPrefsUtils.putBoolean(BaseActivity.this, "auto_login", true);
					SharedPrefsUtils.putString(BaseActivity.this, "mobile_num", newSession.getAccount());
					// isLiveStarted becomes true only after a successful auto-login. Every failure
					// branch here, and a resumed remote logout or kick-out, set it back to false.
					GlobalState.isLiveStarted = true;
					updateAppSign();
					onLoginSuccess();
				} else {
					showToast(BaseActivity.this, ErrorMessages.getHttpErrorMessage(autoLoginBO.getCode()));
					startActivity(new Intent(BaseActivity.this, LoginEntryActivity.class));
					GlobalState.isLiveStarted = false;
				}
			}

			// A network failure only dismisses loading and shows a toast. Unlike a refused login,
			// it does not open the login screen, so the user stays where they were.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logError("httpUtils", "user auto login" + " error " + ex.getMessage());

				dismissLoading();
                showToast(BaseActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Mirrors the guard in autoLogin. True means autoLogin would redirect to the login screen
	 * instead of calling the server.
	 */
	protected boolean isNotLoggedIn() {
		UserSession userSession = SharedPrefsUtils.getUserSession(this);
		return null == userSession || TextUtils.isEmpty(userSession.getSessionId())
				|| !SharedPrefsUtils.getBooleanWithDefault(this, "auto_login", false);
	}

	/**
	 * Calls onPhoneStateGranted without checking any permission. checkPhonePermission is the
	 * variant that checks READ_PHONE_STATE.
	 */
	protected void checkPhoneStateGranted() {
		onPhoneStateGranted();
	}

	protected void checkPhonePermission() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
			onPhoneStateGranted();
		} else {
			onPhoneStateDenied();
		}
	}

	protected void onLoginSuccess() {

	}

	/**
	 * Tells the server which app build the session belongs to, choosing the sign from the package
	 * name. An unknown package sends an empty sign. The reply is only logged and a failure is not
	 * retried.
	 */
	protected void updateAppSign() {
		UpdateAppSignDTO updateAppSignDTO = new UpdateAppSignDTO();
		updateAppSignDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
		String packageName = AppUtils.getPackageName();

		if ("com.hikvision.dashcam.foreign".equalsIgnoreCase(packageName)) {
			updateAppSignDTO.setAppSign("APP_HUIYAN_OVERSEAS");
		} else if ("com.hikvision.dashcam.neutral".equalsIgnoreCase(packageName)) {
			updateAppSignDTO.setAppSign("APP_HUIYAN_NEUTRAL");
		} else if ("com.hikvision.dashcam.foreignlite".equalsIgnoreCase(packageName)) {
			updateAppSignDTO.setAppSign("APP_HUIYAN_OVERSEAS_LITE");
		} else {
			updateAppSignDTO.setAppSign("");
		}

		String region = DeviceUtils.getRegionCode(this);
		updateAppSignDTO.setAppLanguage(region);
		RequestParams params = updateAppSignDTO.toRequestParams();

		// Logging the URI is wrapped so that a failure while building it cannot stop the request
		// below.
		try {
			LogUtils.logInfo("httpUtils", "update app sign uri: " + params.getUri());
		} catch (Exception e) {
			LogUtils.logInfo("httpUtils", e.getMessage());
		}

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.logInfo("httpUtils", "update app sign result: " + result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.logError("httpUtils", "bind device error " + ex.getMessage());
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
	 * Compares the exact runtime class, so a subclass of clazz does not count. The fragment must
	 * also be attached.
	 */
	protected boolean isFragmentShowing(Fragment fragment, Class clazz) {
		return fragment != null && fragment.getClass() == clazz && fragment.isAdded();
	}

	/**
	 * Stops the session and continues to loginCalverel on either result.
	 */
	private void reconnectCalverel() {
		SessionCommands.sendStopSession(new ResultCallback<BaseResponseBO>() {

			@Override
			public void onSuccess(BaseResponseBO baseResponseBO) {
				loginCalverel();
			}

			@Override
			public void onFailure(BaseResponseBO baseResponseBO) {
				loginCalverel();
			}
		});
	}

	protected void onStorageGranted() {
		permissionDenied = false;
	}

	protected void onStorageDenied() {
		permissionDenied = true;
	}

	/**
	 * Clears the registration flag, then unregisters each receiver that registerWifiReceiver
	 * created or was given.
	 */
	protected void unregisterReceivers() {
		wifiReceiverRegistered = false;

		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
		}

		if (customWifiReceiver != null) {
			unregisterReceiver(customWifiReceiver);
		}
	}

	/**
	 * Returns quietly on a null context. The previous toast is cancelled first so the new message
	 * replaces it at once.
	 */
	@SuppressLint("ShowToast")
	public void showToast(Context context, String msg) {
		if (null == context) {
			return;
		}

		if (toast != null) {
			toast.cancel();
		}

		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * True only when both privacy flags are agreed and the application reports a visible activity.
	 * notifyForeground and notifyBackground call it off the UI thread. On start, true means the
	 * app came to the foreground. On stop, false means no screen of the app is visible any more.
	 */
	public boolean isPrivacyAgreedAndReady() {
		final boolean privacyAgreed = SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_basic_agreed", false);
		final boolean privacyAgreedV2116 = SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_agreed_v2116", false);

		if (privacyAgreed && privacyAgreedV2116) {
			// The cast expects MyApplication.getInstance() to return a BaseApplication, otherwise
			// it throws ClassCastException.
			BaseApplication app = (BaseApplication) MyApplication.getInstance();
			if (app.hasVisibleActivity()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Works the same as showToast and showToastNoDup: it cancels the shared toast and then shows a
	 * new short one.
	 */
	@SuppressLint("ShowToast")
	public void showToastReplaced(Context context, String msg) {
		if (null == context) {
			return;
		}

		if (toast != null) {
			toast.cancel();
		}

		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	@SuppressLint("ShowToast")
	public void showToastNoDup(Context context, String msg) {
		if (null == context) {
			return;
		}

		if (toast != null) {
			toast.cancel();
		}

		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Same GPS provider test as checkGpsAndProceed, returned as a value instead of dispatched to
	 * hooks.
	 */
	protected boolean isGpsEnabled() {
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locManager != null && locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 检查是否需要显示扩展隐私弹框
	 * @return true 如果基础隐私已同意但扩展隐私未同意
	 */
	protected boolean shouldShowPrivacyExtraDialog() {
		boolean basicPrivacyAgreed = SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_basic_agreed", false);
		boolean extraPrivacyAgreed = SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_extra_agreed", false);
		return basicPrivacyAgreed && !extraPrivacyAgreed;
	}

	/**
	 * 检查是否需要显示基础隐私弹框
	 * @return true 如果基础隐私未同意
	 */
	protected boolean isPrivacyBasicNotAgreed() {
		return !SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_basic_agreed", false);
	}

	/**
	 * True when the phone is on the network that NetworkUtils.isDeviceWifiConnected recognises and
	 * has no mobile data path, either because mobile data is off or because there is no SIM. For
	 * example, device Wi-Fi plus a SIM with mobile data off gives true.
	 */
	protected boolean needsNetworkSetup() {
		return NetworkUtils.isDeviceWifiConnected(this)
				&& (!NetworkUtils.isMobileDataEnabled(this) || !NetworkUtils.hasSimCard(this));
	}

	/**
	 * Registers only once until unregisterReceivers clears the flag. Later calls are ignored even
	 * if they pass other actions or another receiver. The four system Wi-Fi and connectivity
	 * actions are always included, and actions adds more. A supplied receiver replaces the
	 * built-in WifiStateReceiver, so the onWifi hooks fire only if that receiver calls them
	 * itself.
	 */
	protected void registerWifiReceiver(@Nullable String[] actions, @Nullable BroadcastReceiver receiver) {
		if (!wifiReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

			if (actions != null && actions.length > 0) {
				for (String action : actions) {
					filter.addAction(action);
				}
			}

			// The flag is set before registering so that onDestroy unregisters whichever receiver
			// is chosen below.
			wifiReceiverRegistered = true;

			if (null != receiver) {
				customWifiReceiver = receiver;
				// From API 33 the export flag is passed explicitly. System broadcasts such as
				// these Wi-Fi actions reach only an exported receiver.
				if (Build.VERSION.SDK_INT >= 33) {
					registerReceiver(receiver, filter, RECEIVER_EXPORTED);
				} else {
					registerReceiver(receiver, filter);
				}
			} else {
				wifiReceiver = new WifiStateReceiver();
				if (Build.VERSION.SDK_INT >= 33) {
					registerReceiver(wifiReceiver, filter, RECEIVER_EXPORTED);
				} else {
					registerReceiver(wifiReceiver, filter);
				}
			}
		}
	}

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent inside this process arrive. It
	 * is called from every onResume but registers once, and the receiver stays registered through
	 * pauses until onDestroy.
	 */
	private void registerConnectionReceiver() {
		if (!connectionReceiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("connect_error");
			intentFilter.addAction("connect_success");
			intentFilter.addAction("disconnect_shutdown");
			intentFilter.addAction("reconnect_device");
			intentFilter.addAction("notification_arrived");
			intentFilter.addAction("notification_arrived_family");
			intentFilter.addAction("remote_kicked_out");
			intentFilter.addAction("remote_logged_out");
			intentFilter.addAction("remote_logged_in");
			intentFilter.addAction("wifi_disabled");
			intentFilter.addAction("sync_time_rtc_error");
			connectionReceiverRegistered = true;
			LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, intentFilter);
		}
	}

	/**
	 * Broadcasts disconnect_shutdown locally. Every registered BaseActivity, this one included,
	 * then dismisses its hint dialog and runs onDisconnectShutdown.
	 */
	private void sendDisconnectShutdown() {
		Intent intent = new Intent();
		intent.setAction("disconnect_shutdown");
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Checks a device reply that carries an rval field. Empty text, or a non-zero rval, dismisses
	 * loading and returns false; a non-zero rval also shows a toast from
	 * ErrorMessages.getOldDeviceError. For example, a reply with rval -4 toasts that mapping and
	 * returns false, while rval 0 returns true. A parse exception also returns false, but with no
	 * toast.
	 */
	protected boolean checkResponseSuccess(String response) {
		if (TextUtils.isEmpty(response)) {
			dismissLoading();
			showToast(BaseActivity.this, "Message is null!");
			return false;
		}
		try {
			final JSONObject jsonObject = JSON.parseObject(response);
			int rVal = jsonObject.getIntValue("rval");
			if (rVal != 0) {
				dismissLoading();
				showToast(BaseActivity.this, ErrorMessages.getOldDeviceError(rVal, this));
				return false;
			}
			return true;
		} catch (Exception e) {
			dismissLoading();
			return false;
		}
	}

	/**
	 * Handles the app's local broadcasts for device connection, push notices, account state and
	 * Wi-Fi for as long as it is registered, including while the activity is paused. Only the
	 * branches that show UI look at resumed.
	 */
	private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.logInfo(TAG, "mDisconnectReceiver action = " + action + ' ' + BaseActivity.this.getClass().getSimpleName());

			if ("connect_error".equalsIgnoreCase(action)) {
				LogUtils.logInfo(TAG, "BROADCAST_CONNECT_ERROR " + resumed + ' ' + GlobalState.isWifiConnected);
				// Only a resumed activity reacts, and only after connect_success has set
				// GlobalState.isWifiConnected, so errors before the first connection are ignored.
				if (resumed && GlobalState.isWifiConnected) {
					// A new hint dialog is created only when the stored one is null or fails isAdded().
					// onConnectError runs only together with a new dialog.
					if (null != disconnectHintDialog && disconnectHintDialog.isAdded()) {
						LogUtils.logInfo(TAG, "BROADCAST_CONNECT_ERROR mDisconnectHintDialogFragment is showing");
						return;
					}

                    disconnectHintDialog = new DisconnectHintDialogFragment();
                    disconnectHintDialog.showDialog(getSupportFragmentManager());

					LogUtils.logInfo(TAG, "BROADCAST_CONNECT_ERROR");
					onConnectError();
                }
			} else if ("disconnect_shutdown".equalsIgnoreCase(action)) {
				if (null != disconnectHintDialog && disconnectHintDialog.isAdded()) {
					disconnectHintDialog.dismiss();
				}
				LogUtils.logInfo(TAG, "BROADCAST_DISCONNECT_SHUTDOWN");
				// onDisconnectShutdown runs whether or not a dialog was showing and whether or not
				// the activity is resumed.
				onDisconnectShutdown();
			} else if ("reconnect_device".equalsIgnoreCase(action)) {
				onReconnectDevice();
			} else if ("connect_success".equalsIgnoreCase(action)) {
				// the app has been connected to the camera (read as "has connected once")
				GlobalState.isWifiConnected = true;
				// A successful connection closes any hint dialog and any loading dialog that the
				// connect attempt started.
				if (null != disconnectHintDialog  && disconnectHintDialog.isAdded()) {
					disconnectHintDialog.dismiss();
				}
				dismissLoading();
			} else if (resumed && "notification_arrived".equalsIgnoreCase(action)) {
				String title = intent.getStringExtra("notification_arrived_title");
				String content = intent.getStringExtra("notification_arrived_content");
				// Missing extras read as 0 for the numbers and null for the strings.
				long messageId = intent.getLongExtra("notification_arrived_id", 0);
				int messageType = intent.getIntExtra("notification_arrived_message_type", 0);
				int eventType = intent.getIntExtra("notification_arrived_event_type", 0);
				String deviceCode = intent.getStringExtra("notification_arrived_device");

                showFourTextDialog(title, content, getString(R.string.dialog_button_check_now), getString(R.string.dialog_button_known), (dialog, which) -> {
					switch (which) {
						case R.id.dialog_confirm:
							// Message type 4 is routed by event type: 1 opens the offline location
							// screen, 2 queries the SIM flow page, and any other value only closes
							// the dialog. Every other message type opens the message detail
							// screen.
							if (4 == messageType) {
								if (1 == eventType) {
									startActivity(VehicleOfflineLocationActivity.createIntent(BaseActivity.this, deviceCode));
								} else if (2 == eventType) {
									querySimFlow(deviceCode);
								}
							} else {
								startActivity(MessageDetailActivity.createIntent(BaseActivity.this, messageId, title));
							}
							dialog.dismiss();
							break;
						case R.id.dialog_cancel:
							dialog.dismiss();
							break;
						default:
							break;
					}
				});
			} else if ("notification_arrived_family".equalsIgnoreCase(action)) {
				// When paused, the family notice is only logged and onFamilyDismissed runs without
				// a dialog.
				if (resumed) {
					String title = intent.getStringExtra("notification_arrived_title");
					String content = intent.getStringExtra("notification_arrived_content");

                    showConfirmDialog(title, content, getString(R.string.sure), (dialog, which) -> {
                    	dialog.dismiss();
						onFamilyDismissed();
                    });
				} else {
					LogUtils.logInfo(TAG, "familyDismissed");
					onFamilyDismissed();
				}
			} else if ("remote_kicked_out".equalsIgnoreCase(action)) {
				// The toast and the cleared auto_login flag apply only when resumed.
				// onRemoteLoggedOut runs in every instance that receives the broadcast.
				if (resumed) {
					showToast(BaseActivity.this, getString(R.string.http_error_user_Info_login_other_device));
					SharedPrefsUtils.putBoolean(BaseActivity.this, "auto_login", false);
					GlobalState.isLiveStarted = false;
				}
				onRemoteLoggedOut();
			} else if ("remote_logged_out".equalsIgnoreCase(action)) {
				if (resumed) {
					SharedPrefsUtils.putBoolean(BaseActivity.this, "auto_login", false);
					GlobalState.isLiveStarted = false;
				}
				onRemoteLoggedOut();
			} else if ("remote_logged_in".equalsIgnoreCase(action)) {
				onRemoteLoggedIn();
			} else if ("wifi_disabled".equalsIgnoreCase(action)) {
				// Handled whether or not the activity is resumed, so a paused activity can also
				// show this toast.
				dismissLoading();
				showToast(BaseActivity.this, getString(R.string.toast_failure_wifi_disabled));
			} else if ("sync_time_rtc_error".equalsIgnoreCase(action)) {
				if (resumed) {
					String title = getString(R.string.dialog_title_sync_time_rtc_error);
					String content = getString(R.string.dialog_content_sync_time_rtc_error);
					showTipDialog(title, content, getString(R.string.dialog_button_known), (dialog, which) -> dialog.dismiss());
				}
			}
		}
	};

	protected void onPhoneStateGranted() {
	}

	protected void onPhoneStateDenied() {
	}

	/**
	 * Shows the app's own explanation dialog first. Only confirming it starts the system request
	 * with code 3, whose result comes back through onPermissionsGranted or onPermissionsDenied.
	 * Cancelling calls onCameraDenied directly.
	 */
	public void requestCameraPermission() {
		final String[] permissions = new String[]{Manifest.permission.CAMERA};

		if (EasyPermissions.hasPermissions(this, permissions)) {
			onCameraGranted();
		} else {
            showCustomDialog(getString(R.string.dialog_title_permission_request_camera),
                    getString(R.string.dialog_content_permission_request_camera),
                    getString(R.string.sure),
                    getString(R.string.cancel),
                    (dialog, which) -> onCameraPermissionDialogResult(permissions, dialog, which));
        }
	}

	private void onCameraPermissionDialogResult(String[] permissions, ConfirmDialog dialog, int which) {
		switch (which) {
			case R.id.dialog_confirm:
				dialog.dismiss();
				EasyPermissions.requestPermissions(BaseActivity.this,
						getString(R.string.permission_camera_denied_forever),
						3, permissions);
				break;
			case R.id.dialog_cancel:
				dialog.dismiss();
				onCameraDenied();
				break;
			default:
				break;
		}
	}

	/**
	 * The dialog appears when the permission is missing or the prefKey flag is false, so the first
	 * call shows it even if the permission is already held. Confirming stores true, so later calls
	 * with the permission held go straight to onCameraGranted. Cancelling stores false.
	 */
	public void requestCameraPermissionWithCheck(String message, final String prefKey) {
		final String[] permissions = new String[]{Manifest.permission.CAMERA};

		if (!EasyPermissions.hasPermissions(this, permissions) || !SharedPrefsUtils.getBooleanWithDefault(this, prefKey, false)) {
            showCustomDialog(getString(R.string.dialog_title_permission_request_camera),
                    message,
                    getString(R.string.sure),
                    getString(R.string.cancel),
                    (dialog, which) -> onCameraSettingDialogResult(permissions, prefKey, dialog, which));
        } else {
			onCameraGranted();
		}
	}

	private void onCameraSettingDialogResult(String[] permissions, String prefKey, ConfirmDialog dialog, int which) {
		switch (which) {
			case R.id.dialog_confirm:
				dialog.dismiss();
				EasyPermissions.requestPermissions(BaseActivity.this,
						getString(R.string.permission_camera_denied_forever),
						3, permissions);
				// The flag is stored as soon as the user confirms, before the system result is
				// known, so a later system denial still leaves it true.
				SharedPrefsUtils.putBoolean(BaseActivity.this, prefKey, true);
				break;
			case R.id.dialog_cancel:
				dialog.dismiss();
				onCameraDenied();
				SharedPrefsUtils.putBoolean(BaseActivity.this, prefKey, false);
				break;
			default:
				break;
		}
	}

	/**
	 * 检查摄像头权限授权情况，授权后会回调onCameraGranted，拒绝后会回调onCameraDenied
	 */
	public void checkCameraPermission() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
			onCameraGranted();
		} else {
			onCameraDenied();
		}
	}

	/* 摄像头权限授权 */
	protected void onCameraGranted() {
	}

	/* 摄像头权限拒绝 */
	protected void onCameraDenied() {
	}

	/**
	 * Calls AppConfig.initDirectories first, then builds the storage permission set for the
	 * running API level: three media permissions from 34, two from 33, and the legacy read and
	 * write pair below that. Full grant goes to onStorageGranted. Otherwise a dialog leads to
	 * request code 2.
	 */
	public void requestStoragePermission() {
		AppConfig.initDirectories(this);

		List<String> permissionList = new ArrayList<>();

		// On API 34 all three entries must be held for hasPermissions to pass,
		// READ_MEDIA_VISUAL_USER_SELECTED included.
		if (Build.VERSION.SDK_INT >= 34) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
			permissionList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		} else if (Build.VERSION.SDK_INT == 33) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
		} else {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		final String[] permissions = new String[permissionList.size()];
		permissionList.toArray(permissions);

		if (EasyPermissions.hasPermissions(this, permissions)) {
			onStorageGranted();
		} else {
			showCustomDialog(getString(R.string.dialog_title_permission_request_storage),
                    getString(R.string.dialog_content_permission_request_storage),
                    getString(R.string.sure),
                    getString(R.string.cancel),
                    (dialog, which) -> onStorageDialogResult(permissions, dialog, which));
        }
	}

	private void onStorageDialogResult(String[] permissions, ConfirmDialog dialog, int which) {
		switch (which) {
			case R.id.dialog_confirm:
				dialog.dismiss();
				EasyPermissions.requestPermissions(BaseActivity.this,
						getString(R.string.permission_write_storage_denied_forever),
						2, permissions);
				break;
			case R.id.dialog_cancel:
				dialog.dismiss();
				onStorageDenied();
				break;
			default:
				break;
		}
	}

	/**
	 * When AppBuildConfig.enableLogging is set, the prefKey flag is ignored and the plain
	 * requestStoragePermission flow runs. Otherwise it works like
	 * requestCameraPermissionWithCheck: the dialog shows when the permission set is not fully held
	 * or the flag is false.
	 */
	public void requestStoragePermissionWithCheck(String message, final String prefKey) {
		AppConfig.initDirectories(this);

		if (AppBuildConfig.enableLogging) {
			requestStoragePermission();
			return;
		}

		List<String> permissionList = new ArrayList<>();

		if (Build.VERSION.SDK_INT >= 34) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
			permissionList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		} else if (Build.VERSION.SDK_INT == 33) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
		} else {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		final String[] permissions = new String[permissionList.size()];
		permissionList.toArray(permissions);

		if (!EasyPermissions.hasPermissions(this, permissions) || !SharedPrefsUtils.getBooleanWithDefault(this, prefKey, false)) {
            showCustomDialog(getString(R.string.dialog_title_permission_request_storage),
                    message,
                    getString(R.string.sure),
                    getString(R.string.cancel),
                    (dialog, which) -> onStorageSettingDialogResult(permissions, prefKey, dialog, which));
        } else {
			onStorageGranted();
		}
	}

	private void onStorageSettingDialogResult(String[] permissions, String prefKey, ConfirmDialog dialog, int which) {
		switch (which) {
			case R.id.dialog_confirm:
				dialog.dismiss();
				EasyPermissions.requestPermissions(BaseActivity.this,
						getString(R.string.permission_write_storage_denied_forever),
						2, permissions);
				// As with the camera variant, the flag turns true on confirm even if the system
				// request that follows is denied.
				SharedPrefsUtils.putBoolean(BaseActivity.this, prefKey, true);
				break;
			case R.id.dialog_cancel:
				dialog.dismiss();
				onStorageDenied();
				SharedPrefsUtils.putBoolean(BaseActivity.this, prefKey, false);
				break;
			default:
				break;
		}
	}

	/**
	 * 检查读写权限授权情况，已授权时回调onStorageGranted，否则发起授权请求
	 */
	public void checkStoragePermission() {
		List<String> permissionList = new ArrayList<>();

		if (Build.VERSION.SDK_INT >= 34) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
			permissionList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		} else if (Build.VERSION.SDK_INT == 33) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
		} else {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		final String[] permissions = new String[permissionList.size()];
		permissionList.toArray(permissions);

		if (EasyPermissions.hasPermissions(this, permissions)) {
			onStorageGranted();
		} else {
			// Requests directly, with no explanation dialog. The result still arrives through
			// request code 2.
			EasyPermissions.requestPermissions(BaseActivity.this,
					getString(R.string.permission_write_storage_denied_forever),
					2, permissions);
		}
	}

	public void setPermissionDenied(boolean permissionDenied) {
		this.permissionDenied = permissionDenied;
	}

	/**
	 * 不触发授权，仅检查授权情况
	 */
	public void checkStoragePermissionState() {
		AppConfig.initDirectories(this);

		List<String> permissionList = new ArrayList<>();

		if (Build.VERSION.SDK_INT >= 34) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
			permissionList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		} else if (Build.VERSION.SDK_INT == 33) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
		} else {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		final String[] permissions = new String[permissionList.size()];
		permissionList.toArray(permissions);

		if (EasyPermissions.hasPermissions(this, permissions)) {
			onStorageGranted();
		} else {
			onStorageDenied();
		}
	}

	/**
	 * 不触发授权，仅在已授权时回调onStorageGranted
	 */
	public void checkStorageGranted() {
		List<String> permissionList = new ArrayList<>();

		if (Build.VERSION.SDK_INT >= 34) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
			permissionList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		} else if (Build.VERSION.SDK_INT == 33) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
		} else {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		final String[] permissions = new String[permissionList.size()];
		permissionList.toArray(permissions);

		// Nothing is called when the permissions are missing, so onStorageDenied does not run and
		// permissionDenied keeps its value.
		if (EasyPermissions.hasPermissions(this, permissions)) {
			onStorageGranted();
		}
	}

	/**
	 * Acts only from API 33, where POST_NOTIFICATIONS is a runtime permission; below that no hook
	 * is called. While the permission is missing and the RetryCounter limit for retryKey is not
	 * reached, it asks again. Once the limit is reached it reports onNotificationDenied without
	 * asking. With AppBuildConfig.enableCrashReport set, the system request with code 5 starts
	 * with no explanation dialog.
	 */
	public void requestNotificationPermission(String message, String retryKey) {
		if (Build.VERSION.SDK_INT >= 33) {
			final String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};

			if (!EasyPermissions.hasPermissions(this, permissions) && !RetryCounter.isRetryLimitReached(getBaseContext(), retryKey)) {
				if (AppBuildConfig.enableCrashReport) {
					EasyPermissions.requestPermissions(this,
							getString(R.string.permission_notification_denied_forever),
							5, permissions);
					return;
				}

                showCustomDialog(getString(R.string.dialog_title_permission_request_notification),
                        message,
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        (dialog, which) -> onNotificationDialogResult(permissions, retryKey, dialog, which));
            } else if (EasyPermissions.hasPermissions(this, permissions)) {
				onNotificationGranted();
			} else {
				onNotificationDenied();
			}
		}
	}

	private void onNotificationDialogResult(String[] permissions, String retryKey, ConfirmDialog dialog, int which) {
		switch (which) {
			case R.id.dialog_confirm:
				dialog.dismiss();
				EasyPermissions.requestPermissions(BaseActivity.this,
						getString(R.string.permission_notification_denied_forever),
						5, permissions);
				break;
			case R.id.dialog_cancel:
				dialog.dismiss();
				onNotificationDenied();
				// Each cancel counts toward the retry limit for retryKey. Confirming does not
				// count, even if the system request is then denied.
				RetryCounter.incrementRetryCount(this, retryKey);
				break;
			default:
				break;
		}
	}

	protected void onNotificationGranted() {
	}

	protected void onNotificationDenied() {
	}

	/**
	 * Request code 1, which needs both fine and coarse location. Cancelling the explanation dialog
	 * calls onLocationDenied without a system request.
	 */
	public void requestLocationPermission() {
		final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

		if (EasyPermissions.hasPermissions(this, permissions)) {
			onLocationGranted();
		} else {
			showCustomDialog(getString(R.string.dialog_title_permission_request_location),
					getString(R.string.dialog_content_permission_request_location),
					getString(R.string.sure),
					getString(R.string.cancel),
					(dialog, which) -> {
						switch (which) {
							case R.id.dialog_confirm:
								dialog.dismiss();
								EasyPermissions.requestPermissions(BaseActivity.this,
										getString(R.string.permission_location_denied_forever),
										1, permissions);
								break;
							case R.id.dialog_cancel:
								dialog.dismiss();
								onLocationDenied();
								break;
							default:
								break;
						}
					});
		}
	}

	/**
	 * Same pattern as requestStoragePermissionWithCheck: enableLogging bypasses the prefKey flag,
	 * and confirm or cancel store true or false under prefKey.
	 */
	public void requestLocationPermissionWithCheck(String message, final String prefKey) {
		if (AppBuildConfig.enableLogging) {
			requestLocationPermission();
			return;
		}

		final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

		if (!EasyPermissions.hasPermissions(this, permissions) || !SharedPrefsUtils.getBooleanWithDefault(this, prefKey, false)) {
			showCustomDialog(getString(R.string.dialog_title_permission_request_location),
					message,
					getString(R.string.sure),
					getString(R.string.cancel),
					(dialog, which) -> {
						switch (which) {
							case R.id.dialog_confirm:
								dialog.dismiss();
								EasyPermissions.requestPermissions(BaseActivity.this,
										getString(R.string.permission_location_denied_forever),
										1, permissions);
								SharedPrefsUtils.putBoolean(BaseActivity.this, prefKey, true);
								break;
							case R.id.dialog_cancel:
								dialog.dismiss();
								onLocationDenied();
								SharedPrefsUtils.putBoolean(BaseActivity.this, prefKey, false);
								break;
							default:
								break;
						}
					});
		} else {
			onLocationGranted();
		}
	}

	protected void onLocationGranted() {
	}

	protected void onLocationDenied() {
	}

	/**
	 * 检查定位权限授权情况，授权后会回调onLocationGranted，拒绝后会回调onLocationDenied
	 */
	public void checkLocationPermission() {
		// Both fine and coarse must be held, so holding coarse alone reports denied.
		if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			onLocationGranted();
		} else {
			onLocationDenied();
		}
	}

	/**
	 * Empty hooks called from connectionReceiver. Subclasses override only the ones they need, and
	 * none requires a call to super.
	 */
	public void onConnectError() {
	}

	public void onReconnectDevice() {
	}

	public void onDisconnectShutdown() {
	}

	public void onFamilyDismissed() {
	}

	public void onRemoteLoggedOut() {
	}

	public void onRemoteLoggedIn() {
	}

	/**
	 * Uses the 15000 ms default and sets the timeout error text as wifiSsid. On timeout that text
	 * is toasted and onLoadingTimeout runs.
	 */
	public void showLoadingDefault(String message) {
        wifiSsid = getString(R.string.toast_failure_loading_timeout_error);
		wifiDisconnected = false;
        loadingTimeoutMs = 15000;
        showLoadingDialog(getSupportFragmentManager(), message);
    }

    /**
     * Same as showLoadingDefault, but with a timeout given in milliseconds.
     */
    public void showLoadingWithTimeout(String message, int timeout) {
		wifiSsid = getString(R.string.toast_failure_loading_timeout_error);
		wifiDisconnected = false;
		loadingTimeoutMs = timeout;
		showLoadingDialog(getSupportFragmentManager(), message);
	}

	public String getSessionId() {
		return SharedPrefsUtils.getSessionId(this);
	}

    /**
     * With an SSID that matches the device prefix, a timeout opens the Wi-Fi settings instead of
     * calling a hook, and the back key cancels the connection. For any other text,
     * wifiDisconnected picks onWifiDisconnected over onLoadingTimeout when the dialog times out.
     */
    public void showLoadingForWifi(String message, int timeoutMillis, boolean wifiDisconnected, String ssid) {
        this.wifiSsid = ssid;
        this.wifiDisconnected = wifiDisconnected;
        this.loadingTimeoutMs = timeoutMillis;
        showLoadingDialog(getSupportFragmentManager(), message);
    }

    /**
     * Can be called at any time, even with nothing shown. The timer is cancelled even when dismissAllowingStateLoss()
     * throws.
     */
    public void dismissLoading() {
		try {
			// Setting the field to null lets the next showLoadingDialog create a new dialog.
			if (null != loadingDialog) {
				loadingDialog.dismissAllowingStateLoss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			LogUtils.logError(TAG, e.getMessage());
		}

		if (null != loadingTimer) {
			loadingTimer.cancel();
			loadingTimer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.logInfo(TAG, "onCreate " + getClass().getSimpleName());

		// A non-null bundle means the system recreated the activity. Instead of restoring it, the
		// app restarts at SplashActivity and resets GlobalState.isGpsEnabled, which
		// onAppForeground reads. setupStatusBar still runs after finish because this branch has no
		// return.
		if (savedInstanceState != null) {
			LogUtils.logInfo(TAG, "savedInstanceState is not null, restart app");
			GlobalState.isGpsEnabled = false;
			startActivity(new Intent(this, SplashActivity.class));

			finish();
		}

		setupStatusBar();
	}

	/**
	 * Lays content under a transparent status bar. From Android N it also asks for dark status-bar
	 * icons; below N it uses the translucent-status flag.
	 */
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);

			// clear the semi-transparent tint some systems draw behind the status bar
			try {
				// Reaches a hidden platform DecorView field by reflection. Where the class or
				// field does not exist, the exception is only printed and the window keeps the
				// settings made above.
				Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
				Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Window window = getWindow();
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Releases what the activity holds: the loading dialog and timer, the Wi-Fi and connection
	 * receivers if registered, and every pending DeviceClient request.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		LogUtils.logInfo(TAG, "onDestroy " + getClass().getSimpleName());

		dismissLoading();

		if (wifiReceiverRegistered) {
			unregisterReceivers();
		}

		if (connectionReceiverRegistered) {
			connectionReceiverRegistered = false;
			LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
		}

		if (null != pendingMsgNos && pendingMsgNos.size() > 0) {
			for (int i = 0; i < pendingMsgNos.size(); i++) {
				LogUtils.logInfo(TAG, "cancel request with msgNo = " + pendingMsgNos.get(i));
				DeviceClient.getInstance().cancelRequest(pendingMsgNos.get(i));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.logInfo(TAG, "onPause " + getClass().getSimpleName());
		// Records the simple class name of the activity being paused under last_activity_name.
		SharedPrefsUtils.putString(this, "last_activity_name", getClass().getSimpleName());
		resumed = false;
		// Undoes the keep-screen-on flag that onResume sets.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (null != snackbar && snackbar.isShown()) {
			snackbar.dismiss();
		}
	}

	/**
	 * Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
	 * onPermissionsDenied on this activity with the same request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logInfo(TAG, "onResume " + getClass().getSimpleName());

		resumed = true;
		registerConnectionReceiver();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The flag is cleared before the dialog is shown, so a stored family notice appears once
		// even if onResume runs again.
		if (SharedPrefsUtils.getBooleanWithDefault(this, "family_dismissed", false)) {
			SharedPrefsUtils.putBoolean(this, "family_dismissed", false);

            showConfirmDialog(SharedPrefsUtils.getString(this, "family_dismissed_title"),
                    SharedPrefsUtils.getString(this, "family_dismissed_content"),
                    getString(R.string.sure),
                    (dialog, which) -> onFamilyDismissedConfirm(dialog, which));
        }
	}

	@Override
	protected void onStart() {
		super.onStart();

		// EventBus is registered here and unregistered in onStop, so onMessageEvent receives
		// events only while the activity is started.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		boolean privacyAgreed = SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_basic_agreed", false);
		boolean privacyAgreedV2116 = SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_agreed_v2116", false);

		if (!privacyAgreed || !privacyAgreedV2116) {
			return;
		}

		// Each gate returns without the foreground check: privacy not agreed, activeChannel 1,
		// GlobalState.isParkingMode, GlobalState.isLaneWarningOn, or the GPS provider off.
		if (1 == GlobalState.activeChannel) {
			LogUtils.logInfo(TAG, "onStart GlobalConfiguration.sEntry == 1 " + getClass().getSimpleName());
			return;
		}

		if (GlobalState.isParkingMode) {
			LogUtils.logInfo(TAG, "onStart GlobalConfiguration.sDisconnectToShare == true");
			return;
		}

		if (GlobalState.isLaneWarningOn) {
			LogUtils.logInfo(TAG, "onStart GlobalConfiguration.sDisconnectToSystemWiFi == true");
			return;
		}

		if (!isGpsEnabled()) {
			LogUtils.logInfo(TAG, "onStart isGPSEnabled == false");
			return;
		}

		// isPrivacyAgreedAndReady runs on a new thread, and its result is handed back to the UI
		// thread.
		new Thread(() -> notifyForeground()).start();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(BaseActivity.this);
		}

		boolean privacyAgreed = SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_basic_agreed", false);
		boolean privacyAgreedV2116 = SharedPrefsUtils.getBooleanWithDefault(this, "privacy_policy_agreed_v2116", false);

		if (!privacyAgreed || !privacyAgreedV2116) {
			return;
		}

		if (1 == GlobalState.activeChannel) {
			LogUtils.logInfo(TAG, "onStop GlobalConfiguration.sEntry == 1 " + getClass().getSimpleName());
			return;
		}

		// Only the privacy and activeChannel gates apply on stop, so the background cleanup does
		// not depend on GPS or the other mode flags.
		new Thread(() -> notifyBackground()).start();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessagePushEvent event) {
	}

	/**
	 * Any caller that asks this activity whether to show a permission rationale gets false for
	 * every permission.
	 */
	@Override
	public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
		return false;
	}

	/**
	 * Request codes used in this class: 1 location, 2 storage, 3 camera, 4 phone state, 5
	 * notification. Any other code is ignored.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		if (requestCode == 3) {
			onCameraGranted();
		} else if (requestCode == 2) {
			onStorageGranted();
		} else if (requestCode == 1) {
			onLocationGranted();
		} else if (requestCode == 4) {
			onPhoneStateGranted();
		} else if (requestCode == 5) {
			onNotificationGranted();
		}
	}

	/**
	 * Same code map as the granted path. Each denial also shows the matching permanently-denied
	 * toast.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		if (requestCode == 3) {
			onCameraDenied();
			showToastNoDup(this, getString(R.string.permission_camera_denied_forever));
		} else if (requestCode == 2) {
			onStorageDenied();
			showToastNoDup(this, getString(R.string.permission_write_storage_denied_forever));
		} else if (requestCode == 1) {
			onLocationDenied();
			showToastNoDup(this, getString(R.string.permission_location_denied_forever));
		} else if (requestCode == 4) {
			onPhoneStateDenied();
			showToastNoDup(this, getString(R.string.permission_read_phone_state_denied_forever));
		} else if (requestCode == 5) {
			onNotificationDenied();
			showToastNoDup(this, getString(R.string.permission_notification_denied_forever));
		}
	}

	private void onFamilyDismissedConfirm(ConfirmDialog dialog, int which) {
		dialog.dismiss();
		onFamilyDismissed();
	}

	/**
	 * Runs on the UI thread with the result of isPrivacyAgreedAndReady. It acts only when the app
	 * is visible and onAppBackground set GlobalState.isGpsEnabled. It clears that flag first, so
	 * the reconnect is tried once per return from background. It then reads the last device SSID
	 * and its stored encrypted password, and stops if either yields nothing.
	 */
	private void onAppForeground(boolean appHasEnteredForeground) {
		LogUtils.logInfo("lifecycle", "onStart app is on foreground " + appHasEnteredForeground +
				" appHasEnteredBackground is " + GlobalState.isGpsEnabled);

		if (appHasEnteredForeground && GlobalState.isGpsEnabled) {
			GlobalState.isGpsEnabled = false;
			final String lastSSID = SharedPrefsUtils.getStringWithDefault(this, "last_wifi", "");
			// The password is stored under a key made of the SSID followed by _AES.
			final String encryptedPsd = SharedPrefsUtils.getStringWithDefault(this, lastSSID + "_AES", "");

			if (TextUtils.isEmpty(encryptedPsd)) {
				return;
			}

			String lastPassword = AESUtils.decrypt(encryptedPsd, SecretKeyUtil.getAESPublicKey());

			if (TextUtils.isEmpty(lastPassword)) {
				// fall back to the older key and store the password again with the current one
				lastPassword = AESUtil.decrypt(SecretKeyUtil.getAESKey(), encryptedPsd);

				if (TextUtils.isEmpty(lastPassword)) {
					return;
				}

				SharedPrefsUtils.putString(this, lastSSID + "_AES", AESUtils.encrypt(lastPassword, SecretKeyUtil.getAESPublicKey()));
			}

			LogUtils.logVerbose("wifi", "onStart last wifi is "
					+ lastSSID
					+ " hasConnectedOnce is " + GlobalState.isWifiConnected);

			// Reconnects only when the phone is not already on the last device SSID and
			// GlobalState.isWifiConnected is set. GlobalState.connectWifiFromApp is set here and reset by the
			// back-key handler, by the device-SSID timeout path and by onAppBackground.
			if (!NetworkUtils.isConnectedToSsid(this, lastSSID)
					&& !TextUtils.isEmpty(lastSSID)
					&& !TextUtils.isEmpty(lastPassword)
					&& GlobalState.isWifiConnected) {
				if (null != disconnectHintDialog && disconnectHintDialog.isAdded()) {
					disconnectHintDialog.dismiss();
				}

				GlobalState.connectWifiFromApp = true;
				// The 30000 ms loading dialog carries the SSID. If it matches the device prefix, a
				// timeout opens the Wi-Fi settings, and the back key cancels and removes the
				// network.
				showLoadingForWifi(getString(R.string.loading_connect_to_device), 30000, false, lastSSID);
				WifiConnectionManager.getInstance().connectDeviceWifi(lastSSID, lastPassword);
			}
		}
	}

	/**
	 * Started on a worker thread from onStart. Only the visibility check runs off the UI thread;
	 * the reconnect logic runs back on it.
	 */
	private void notifyForeground() {
		final boolean appHasEnteredForeground = isPrivacyAgreedAndReady();
		runOnUiThread(() -> onAppForeground(appHasEnteredForeground));
	}

	/**
	 * Acts only when no screen of the app is visible, meaning the whole app went to the
	 * background. It counts that in GlobalState.backgroundCount, sets GlobalState.isGpsEnabled so
	 * the next onAppForeground tries to reconnect, and clears connectWifiFromApp.
	 */
	private void onAppBackground(boolean hasEnteredBackground) {
		LogUtils.logInfo("lifecycle", "onStop app is on foreground " + hasEnteredBackground + " hasConnectedOnce is " + GlobalState.isWifiConnected);

		if (!hasEnteredBackground) {
			GlobalState.backgroundCount++;
			GlobalState.isGpsEnabled = true;
			GlobalState.connectWifiFromApp = false;

			// Device cleanup runs only while the phone is still on the device's Wi-Fi. Each device
			// family releases its link differently. Every path ends in disconnectIfDeviceNetwork,
			// whether the release call succeeds or fails, except two: the stopClient path, and a
			// denied bringUpHttpNetwork.
			if (NetworkUtils.isDeviceWifiConnected(this)) {
				// The local disconnect_shutdown broadcast goes out before the release of the
				// specific device, so every activity closes its hint dialog first.
				sendDisconnectShutdown();

				if (FirmwareUtil.isMidRangeDevice(this)) {
					fetchOneedAuth();
				} else if (FirmwareUtil.isH6K3H8Device(this)) {
					fetchLingDuAuth();
				} else if (GlobalState.isWifiConnected) {
					// GlobalState.isRecording is set before the reconnect starts. When
					// DeviceClient has no AES key set, the session is not stopped and only
					// stopClient runs.
					GlobalState.isRecording = true;
					if (DeviceClient.getInstance().hasAesKeySet()) {
						reconnectCalverel();
					} else {
						CameraClient.getInstance().stopClient();
					}
				} else {
					WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
				}
			}
		}
	}

	/**
	 * The stop-time twin of notifyForeground, started from onStop.
	 */
	private void notifyBackground() {
		final boolean hasEnteredBackground = isPrivacyAgreedAndReady();
		runOnUiThread(() -> onAppBackground(hasEnteredBackground));
	}

	/**
	 * Returns true only for the back key, so only that key is consumed. GlobalState.connectWifiFromApp is
	 * reset because onAppForeground sets it before starting the reconnect.
	 */
	private boolean onLoadingKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GlobalState.connectWifiFromApp = false;
			dismissLoading();
			// This listener is installed only when wifiSsid matches the device prefix, so the
			// entry removed here is always a device SSID.
			WifiConnectionManager.getInstance().removeConfiguredNetwork(wifiSsid);
			return true;
		}

		return false;
	}

	/**
	 * Called by WifiStateReceiver once the phone is on the device Wi-Fi.
	 */
	public void onWifiConnected() {

	}

	/**
	 * Called by WifiStateReceiver on a DISCONNECTED network state, and by the loading timer when
	 * wifiDisconnected was set.
	 */
	public void onWifiDisconnected() {

	}

	/**
	 * Called by WifiStateReceiver after an authentication error that leaves the supplicant
	 * disconnected.
	 */
	public void onWifiSupplicantDisconnected() {

	}

	/**
	 * Called when a loading dialog times out and neither the device-SSID path nor wifiDisconnected
	 * applies.
	 */
	public void onLoadingTimeout(){

	}

	/**
	 * Stores the extra privacy answer either way and closes the dialog. dismissAllowingStateLoss
	 * avoids an exception if the click lands after the state is saved.
	 */
	private void onPrivacyAgreeClick(PrivacyDialogFragment2 dialog, View v) {
		int id = v.getId();
		if (R.id.btn_agree == id) {
			SharedPrefsUtils.putBoolean(this, "privacy_policy_extra_agreed", true);
			dialog.dismissAllowingStateLoss();
		} else if (R.id.btn_deny == id) {
			SharedPrefsUtils.putBoolean(this, "privacy_policy_extra_agreed", false);
			dialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * An empty no-argument hook. The private overload with the same name below is the one the exit
	 * dialog calls.
	 */
	protected void onPrivacyAgreeExitClick() {
	}

	/**
	 * Differs from onPrivacyAgreeClick only in that a deny also finishes the activity.
	 */
	private void onPrivacyAgreeExitClick(PrivacyDialogFragment2 dialog, View v) {
	    int id = v.getId();
	    if (R.id.btn_agree == id) {
	        SharedPrefsUtils.putBoolean(this, "privacy_policy_extra_agreed", true);
	        dialog.dismissAllowingStateLoss();
	    } else if (R.id.btn_deny == id) {
	        SharedPrefsUtils.putBoolean(this, "privacy_policy_extra_agreed", false);
	        dialog.dismissAllowingStateLoss();
	        finish();
	    }
	}

	/**
	 * Posts the device code with the current session. Each callback first checks isActivityAlive,
	 * because the reply can arrive after the activity has finished. Success opens the returned H5
	 * link in WebViewActivity. A not-logged-in code sets authErrorType and runs autoLogin. Any
	 * other code shows a toast.
	 */
	private void querySimFlow(String deviceCode) {
		BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
		// GlobalState.platformUrl is the URI prefix here, just as it is the app server IP in
		// autoLogin.
		baseDeviceDTO.setUri(GlobalState.platformUrl + "/app/device/querySimFlow");
		baseDeviceDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
		baseDeviceDTO.setDeviceCode(deviceCode);
		baseDeviceDTO.setInfo("query sim flow");

		RequestParams params = baseDeviceDTO.toRequestParams();

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (!isActivityAlive()) {
					return;
				}
				LogUtils.logError("httpUtils", "query sim flow" + " error " + ex.getMessage());

				dismissLoading();
                showToast(BaseActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

			@Override
			public void onSuccess(String result) {
				if (!isActivityAlive()) {
					return;
				}
				dismissLoading();

				QuerySimFlowBO querySimFlowBO = new QuerySimFlowBO();
				querySimFlowBO.setInfo("query sim flow");
				querySimFlowBO.resolve(result);

				if (querySimFlowBO.isSuccess()) {
					startActivity(WebViewActivity.newIntentWithExtra(BaseActivity.this, WebViewActivity.PageType.TYPE_FLOW_EZVIZ, querySimFlowBO.getH5Link()));
				} else if (ErrorMessages.isUserNotLogin(querySimFlowBO.getCode())) {
					authErrorType = 3;
					autoLogin();
				} else {
					showToast(BaseActivity.this, ErrorMessages.getHttpErrorMessage(querySimFlowBO.getCode()));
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
	 * Brings up the HTTP network path, then cancels all CameraConfigClient work and leaves the
	 * device network whatever the cancel result. onResult is empty, so if bringUpHttpNetwork
	 * reports only through it, nothing further happens.
	 */
	private void fetchOneedAuth() {
		NetworkUtils.bringUpHttpNetwork(this, new PermissionCallback() {

			@Override
			public void onSuccess() {
				CameraConfigClient.cancelAll(new ResultCallback2<OneedBaseBO>() {

					@Override
					public void onSuccess(OneedBaseBO oneedBaseBO) {
						WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
					}

					@Override
					public void onFailure(OneedBaseBO oneedBaseBO) {
						WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
					}

				});
			}

			@Override
			public void onResult(int requestCode) {

			}
		});
	}

	/**
	 * Same sequence as fetchOneedAuth, but cancels LingDuClient work instead.
	 */
	private void fetchLingDuAuth() {
		NetworkUtils.bringUpHttpNetwork(this, new PermissionCallback() {

			@Override
			public void onSuccess() {
				LingDuClient.cancelAll(new LingDuCallback<LingDuBaseBO>() {

					@Override
					public void onSuccess(LingDuBaseBO lingDuBaseBO) {
						WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
					}

					@Override
					public void onFailure(LingDuBaseBO lingDuBaseBO) {
						WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
					}
				});
			}

			@Override
			public void onResult(int requestCode) {

			}
		});
	}

	/**
	 * Logs DeviceClient out, then leaves the device network whether logout succeeds or fails. It
	 * is the second step of reconnectCalverel.
	 */
	private void loginCalverel() {
		DeviceClient.getInstance().logout(new CalverelListener() {

			@Override
			public void onSuccess(BaseFileModel baseFileModel) {
				WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
			}

			@Override
			public void onFailure(BaseFileModel baseFileModel) {
				WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
			}
		});
	}

	/**
	 * Returns at once if a dialog already exists. The fields the caller just set have still
	 * changed, so the running timer uses the new wifiSsid and wifiDisconnected when it finishes
	 * but keeps its original length. Ticks come every second and do nothing; only onFinish
	 * matters. With the 15000 ms default, onFinish runs after about 15 seconds.
	 */
	private void showLoadingDialog(@NonNull FragmentManager fragmentManager, @Nullable CharSequence message) {
		if (loadingDialog != null) {
			return;
		}

		loadingDialog = LoadingDialogFragment.obtain();
		loadingDialog.showWithContent(fragmentManager, message);

		loadingTimer = new CountDownTimer(loadingTimeoutMs, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				dismissLoading();

				// For a device SSID, a timeout shows a toast naming the SSID, resets
				// connectWifiFromApp and opens the Wi-Fi settings, and no hook is called.
				if (NetworkUtils.matchesWifiPrefix(wifiSsid)) {
					Toast.makeText(BaseActivity.this,
							getString(R.string.toast_warning_system_wifi_connect,
									wifiSsid), Toast.LENGTH_SHORT).show();

					GlobalState.connectWifiFromApp = false;
					openWifiSettings();
					return;
				}

				// Outside the device path, wifiSsid holds message text and is toasted as it is.
				// The default loading methods put the timeout error text here.
				if (!TextUtils.isEmpty(wifiSsid)) {
					showToast(BaseActivity.this, wifiSsid);
				}

				if (wifiDisconnected) {
					LogUtils.logInfo(TAG, "loading timeout onWifiDisconnected");
					onWifiDisconnected();
				} else {
					LogUtils.logInfo(TAG, "loading timeout onLoadingTimeout");
					onLoadingTimeout();
				}

			}
		}.start();

		// The back-key handler is installed only for device SSIDs. Otherwise any earlier key
		// listener is cleared.
		if (NetworkUtils.matchesWifiPrefix(wifiSsid)) {
			loadingDialog.setOnKeyListener((dialog, keyCode, event) -> onLoadingKeyDown(dialog, keyCode, event));
		} else {
			loadingDialog.setOnKeyListener(null);
		}
	}

	public boolean isActivityAlive() {
		return !isDestroyed() && !isFinishing();
	}

	public void openAlbum() {
		if (isActivityAlive()) {
			startActivity(AlbumLocalActivity.createIntent(BaseActivity.this, 0));
		}
	}

	/**
	 * Both views are optional, so a layout without them is left as it is. The title id comes from
	 * the com.luck.picture.lib R class. The back button simply finishes the activity.
	 */
	public void setupToolbar(String title) {
		final ImageButton ibBack = findViewById(R.id.ib_back);

		if (null != ibBack) {
			ibBack.setOnClickListener(v -> onBackClick(v));
		}

		TextView textView = findViewById(com.luck.picture.lib.R.id.tv_title);

		if (null != textView) {
			textView.setText(title);
		}
	}

	private void onBackClick(View v) {
		finish();
	}

	/**
	 * Splits value on spaces: the first part becomes the title and the second the subtitle. A
	 * 12-character second part is cut to its first 8, so 10:15:30.123 shows as 10:15:30. A null
	 * value, or one with no second part, throws inside the try and falls back to the parts
	 * MediaFileUtils takes from date.
	 */
	public void setupTitle(String date, String value) {
		final ImageButton ibBack = findViewById(R.id.ib_back);

		if (null != ibBack) {
			ibBack.setOnClickListener(v -> onBackClickAlt(v));
		}

		final TextView textView = findViewById(com.luck.picture.lib.R.id.tv_title);

		if (null != textView) {
			try {
				String[] strings = value.split(" ");
				textView.setText(strings[0]);
			} catch (Exception e) {
				textView.setText(MediaFileUtils.getDatePart(date));
			}
		}

		final TextView tvTitleSub = findViewById(R.id.tv_title_sub);

		if (null != tvTitleSub) {
			try {
				String[] strings = value.split(" ");
				String timePart = strings[1];

				if (timePart.length() == 12) {
					tvTitleSub.setText(timePart.substring(0, 8));
				} else {
					tvTitleSub.setText(timePart);
				}
			} catch (Exception e) {
				tvTitleSub.setText(MediaFileUtils.getTimePart(date));
			}
		}
	}

	private void onBackClickAlt(View v) {
		finish();
	}

	/**
	 * Each dialog helper creates a new ConfirmDialog, so two calls show two dialogs. Listeners
	 * receive the dialog and the clicked button id, which the lambdas in this class compare with
	 * R.id.dialog_confirm and R.id.dialog_cancel.
	 */
	public void showConfirmDialog(@Nullable CharSequence title, @Nullable CharSequence message,
								  @Nullable CharSequence confirmText, @Nullable ConfirmDialog.ButtonClickListener listener) {
        ConfirmDialog.newInstance().showMessageWithContent(getSupportFragmentManager(), title, message, confirmText, listener);
    }

	public void showTipDialog(@Nullable CharSequence title, @Nullable CharSequence message,
							  @Nullable CharSequence confirmText, @Nullable ConfirmDialog.ButtonClickListener listener) {
		ConfirmDialog dialog = ConfirmDialog.newInstance();
		dialog.showLeftAlignedMessage(getSupportFragmentManager(), title, message, confirmText, listener);
	}

	public void showOneButtonDialog(@Nullable CharSequence message, @Nullable ConfirmDialog.ButtonClickListener listener) {
		ConfirmDialog.newInstance().showConfirm(getSupportFragmentManager(), message, listener);
	}

	public void showTwoButtonDialog(@Nullable CharSequence title, @Nullable CharSequence message, @Nullable ConfirmDialog.ButtonClickListener listener) {
		ConfirmDialog dialog = ConfirmDialog.newInstance();
        dialog.showWithButtons(getSupportFragmentManager(), title, message, getString(R.string.sure), getString(R.string.cancel), listener);
    }

    public void showFourTextDialog(@Nullable CharSequence title, @Nullable CharSequence message,
                                   @Nullable CharSequence confirmText, CharSequence cancelText,
                                   @Nullable ConfirmDialog.ButtonClickListener listener) {
        ConfirmDialog.newInstance().showWithButtons(getSupportFragmentManager(), title, message, confirmText, cancelText, listener);
    }

    /**
     * The left-aligned two-button layout that every permission explanation prompt in this class
     * uses.
     */
    public void showCustomDialog(@Nullable CharSequence title, @Nullable CharSequence message,
                                 @Nullable CharSequence confirmText, CharSequence cancelText,
                                 @Nullable ConfirmDialog.ButtonClickListener listener) {
        ConfirmDialog.newInstance().showConfirmLeftAligned(getSupportFragmentManager(), title, message, confirmText, cancelText, listener);
    }

    /**
     * Records only the extra privacy answer, and the activity stays open either way, unlike with
     * showPrivacyExitDialog.
     */
    public void showPrivacyPolicyDialog() {
        final PrivacyDialogFragment2 dialog = new PrivacyDialogFragment2();
		dialog.setAgreeListener(v -> onPrivacyAgreeClick(dialog, v));
		dialog.showDialog(getSupportFragmentManager());
	}

    public void showPrivacyExitDialog() {
        final PrivacyDialogFragment2 dialog = new PrivacyDialogFragment2();
        dialog.setAgreeListener(v -> onPrivacyAgreeExitClick(dialog, v));
        dialog.showDialog(getSupportFragmentManager());
    }
}
