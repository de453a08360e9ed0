/*
 * Hosts the device home fragment, watches Wi-Fi state and drives the dashcam connection once the
 * phone joins the device network. A Wi-Fi connection leads to MSG_WIFI_CONNECTED on mHandler. That
 * brings up the HTTP network, whose onSuccess runs verifyDevice; verifyDevice calls connectDevice,
 * and a successful connect starts a session through notifyConnectSuccess. Camera responses arrive
 * through postMessage into handleMessage, and device events arrive through onDeviceEvent; both
 * update the shared GlobalState fields and send the local broadcasts "connect_success",
 * "connect_error" and "disconnect_shutdown". Startup also runs the privacy-policy hint and a
 * permission chain from storage to write-settings to notifications.
 */
package com.hikvision.automobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.BaseFileModel;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ProtocolParam;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.StartUpPermissionDialogFragment;
import com.hikvision.automobile.fragment.PrivacyPolicyFragment;
import com.hikvision.automobile.fragment.DeviceFragment;
import com.hikvision.automobile.model.oldjson.OldGetTokenNumberJson;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.SecondaryDeviceClient;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.UdpReceiverThread;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import app.api.SessionCommands;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.config.AppConfig;
import app.config.GlobalState;

import listener.BackPressHelper;
import callback.MessageCallback;

import callback.PermissionCallback;

import listener.ConnectCallback;
import net.CalverelListener;
import net.DeviceEventListener;
import net.ResultCallback;

/**
 * 监听 wifi 状态，连接到设备 wifi 后连接设备
 */
public class MainActivity extends BaseActivity implements MessageCallback, WeakReferenceHandler.HandlerCallback, PermissionCallback, DeviceEventListener {
    /**
     * Used both as the log tag and as the key under which this activity registers with
     * CameraClient.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Shares mHandler with the registered camera message ids, so it must stay distinct from every
     * id added in registerMessageTypes or handleMessage would treat a camera response as a Wi-Fi
     * event.
     */
    private static final int MSG_WIFI_CONNECTED = 153;
    /**
     * Used for both the vendor permission editor and the write-settings screen; onActivityResult
     * matches on it to recheck permissions afterwards.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Receives both the camera responses from postMessage and MSG_WIFI_CONNECTED, so all of them
     * are handled in order by handleMessage.
     */
    private final WeakReferenceHandler<MainActivity> mHandler = new WeakReferenceHandler<>(this);
    private DeviceFragment mHomeFragment;
    /**
     * Makes onWifiConnected and onWifiDisconnected act only on a real transition; a repeated
     * callback in the same state returns early.
     */
    private boolean mWifiConnected = false;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms
     * finishes the activity.
     */
    private long mLastBackPressTime = 0;
    /**
     * onStorageGranted moves on to the write-settings check only while this is false; both denied
     * handlers reset it to false before asking again.
     */
    private boolean mPermissionRequested;
    private View mRootView;
    /**
     * Shown from onResume while the basic privacy policy is not agreed, and hidden when the user
     * agrees.
     */
    private RelativeLayout browserHintLayout;

    public static boolean deviceLaunched;
    /** Whether the connected camera reports itself activated (its connected page sets it). */
    public static boolean isActivated;
    /** Set by ChargingUtils: true once a charging station is activated. */
    public static boolean chargingEnabled;

    /**
     * Registers these response ids with CameraClient under TAG, so only responses for them reach
     * postMessage and then handleMessage; an id not listed here never reaches the switch there.
     */
    private void registerMessageTypes() {
        List<Integer> msgIds = new ArrayList<>();
        msgIds.add(257);
        msgIds.add(258);
        msgIds.add(-10);
        msgIds.add(-9);
        msgIds.add(1);
        msgIds.add(7);
        msgIds.add(1537);
        CameraClient.getInstance().registerListener(TAG, msgIds, this);
    }

    /**
     * 判断系统时间与设备时间差值，超过3秒向设备发送设置时间指令
     *
     * @param content 时间JsonString
     */
    private void syncTimeFromDevice(String content) {
        // Both start empty, so a JSON parse failure leaves type not equal to "date_time" and the
        // method does nothing.
        String type = "";
        String param = "";
        try {
            JSONObject jsonObject = JSON.parseObject(content);
            type = jsonObject.getString("type");
            param = jsonObject.getString("param");
        } catch (Exception ignored) {
        }
        if ("date_time".equalsIgnoreCase(type)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                if (TextUtils.isEmpty(param)) {
                    return;
                }
                // Parses the device time as local time with the same pattern used later to format
                // the phone time, so both sides compare in one zone.
                Date dateTime = dateFormat.parse(param);
                if (dateTime != null) {
                    long dateTimeLong = dateTime.getTime();
                    long currentMillis = System.currentTimeMillis();
                    // The gap must exceed 3000 ms. Example: device 12:00:00 and phone 12:00:05
                    // gives 5000, so the phone time is sent; a gap of exactly 3000 sends nothing.
                    if (Math.abs(dateTimeLong - currentMillis) > 3 * 1000) {
                        LogUtils.d(TAG, "auto sync time");
                        String systemTime = dateFormat.format(currentMillis);
                        // The device receives the formatted phone time followed by a space and
                        // GlobalState.timeZone, as command 2 with type "date_time".
                        String setTimeParam = systemTime + " " + GlobalState.timeZone;
                        CameraClient.getInstance().sendCommand(2, setTimeParam, "date_time");
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * 应用确保通知权限是打开的
     */
    private void checkNotificationEnabled() {
        // When notifications are off the user is only sent to settings; nothing here checks the
        // switch again after returning.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled) {
            openAppNotificationSettings();
        }
    }

    /**
     * Android 6.0 需要申请修改系统设置权限，否则检查通知权限
     */
    private void checkWriteSettingPermission() {
        // The write-settings check runs on API 23 exactly; every other version goes straight to
        // the notification check.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                showWriteSettingDialog();
            } else {
                checkNotificationEnabled();
            }
        } else {
            checkNotificationEnabled();
        }
    }

    /**
     * 小米系统需要在其权限编辑器中开启权限
     */
    private void openMiuiPermissionEditor() {
        // Queries for a handler first, so startActivityForResult runs only when some activity
        // accepts this action; with no match nothing opens and onActivityResult is not called.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", getPackageName());
        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            startActivityForResult(intent, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 打开应用通知开关
     */
    private void openAppNotificationSettings() {
        Intent intent = new Intent();
        try {
            // From API 26 the public action and package extra are used; older versions use the
            // string action with "app_package" and "app_uid" extras.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e1) {
            LogUtils.e(TAG, "e1: " + e1.getMessage());
            try {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Exception e2) {
                LogUtils.e(TAG, "e2: " + e2.getMessage());
            }
        }
    }

    /**
     * The exit button on the browser hint reopens the privacy dialog instead of closing the app.
     */
    private void onBrowserExitClick(View view) {
        showPrivacyDialog();
    }

    private void onPrivacyDialogClick(PrivacyPolicyFragment dialog, View view) {
        int id = view.getId();
        // Agreeing sets both preference keys, hides the hint and initializes the application SDKs.
        // Denying only clears the basic key and leaves the hint visible.
        if (R.id.btn_agree == id) {
            // 同意隐私政策，标记 true
            SharedPrefsUtils.putBoolean(this, "privacy_policy_basic_agreed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_agreed_v2116", true);
            dialog.dismiss();
            browserHintLayout.setVisibility(View.GONE);
            ((BaseApplication) MyApplication.getInstance()).initAllSdks();

        } else if (R.id.btn_deny == id) {
            // 不同意隐私政策，标记 false
            SharedPrefsUtils.putBoolean(this, "privacy_policy_basic_agreed", false);
            dialog.dismiss();
        }
    }

    /**
     * Confirm starts the storage permission request, which leads through onStorageGranted to the
     * write-settings and notification checks; cancel only dismisses.
     */
    private void onConfirmDialogClick(StartUpPermissionDialogFragment dialog, View view) {
        int id = view.getId();
        if (R.id.dialog_confirm == id) {
            checkStoragePermission();
            dialog.dismiss();
        } else if (R.id.dialog_cancel == id) {
            dialog.dismiss();
        }
    }

    /**
     * The which argument is ignored. The dialog is dismissed first, and the outer try only logs
     * failures from the vendor check or the editor launch.
     */
    private void onWriteSettingDialogClick(ConfirmDialog dialog, int which) {
        dialog.dismiss();
        try {
            if (DeviceUtils.isXiaomi()) {
                openMiuiPermissionEditor();
            } else {
                // The package: URI opens this app's own write-settings page; the result returns to
                // onActivityResult with REQUEST_CODE_PERMISSION.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                try {
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                } catch (Exception exception) {
                    LogUtils.e(TAG, exception.getMessage());
                }
            }
        } catch (Exception exception) {
            LogUtils.e(TAG, "showWriteSettingPermissionDialog exception : " + exception.getMessage());
        }
    }

    /**
     * 通知首页 Fragment 更新连接状态
     *
     * @param flag 0:断开，1：连接
     */
    private void setHomeFragmentVisible(int flag) {
        // Flag 1 refreshes the fragment and 0 reports a disconnect; any other value, or a call
        // before onCreate creates the fragment, does nothing.
        if (mHomeFragment != null) {
            if (1 == flag) {
                mHomeFragment.onDataRefresh();
            } else if (flag == 0) {
                mHomeFragment.onWifiDisconnected();
            }
        }
    }

    /**
     * 通知首页 Fragment 远程登录状态
     *
     * @param flag 0:登出，1：登录
     */
    private void notifyHomeFragmentLifecycle(int flag) {
        // Same mapping as setHomeFragmentVisible, but for remote login state: 1 logged in, 0
        // logged out, anything else ignored.
        if (mHomeFragment != null) {
            if (1 == flag) {
                mHomeFragment.onRemoteLoggedIn();
            } else if (flag == 0) {
                mHomeFragment.onRemoteLoggedOut();
            }
        }
    }

    /**
     * 连接 Wi-Fi 后通过 IP 连接设备
     */
    private void connectDevice() {
        // The device list is cleared before every attempt, so results from an earlier connection
        // do not remain.
        GlobalState.deviceList.clear();
        String currentSsid = NetworkUtils.getCurrentSsid(this);
        boolean is2GWifi = FirmwareUtil.is2GWifi(currentSsid);
        // 连接 192.168.1.1
        if (FirmwareUtil.isMidRangeDeviceName(currentSsid)) {
            dismissLoading();
            CameraConfigClient.setBaseUrl(app.config.DeviceAddresses.httpUrl("192.168.1.1"));
            if (mHomeFragment != null) {
                mHomeFragment.showWifiFragment();
            }
            return;
        } else if (FirmwareUtil.isResetRequired(currentSsid)) {
            dismissLoading();
            if (mHomeFragment != null) {
                mHomeFragment.showFactoryResetGuide();
            }
            return;
        }
        // The secondary type wins over the extra type. Both flags true sets EXTRA and then
        // SECONDARY, so SECONDARY is used. Only the extra flag leaves EXTRA. Neither flag sets
        // PRIMARY.
        if (AppBuildConfig.extraConnectType) {
            DeviceClient.getInstance().setConnectType(AppConfig.CONNECT_TYPE_EXTRA);
        }
        if (AppBuildConfig.secondaryConnectType) {
            DeviceClient.getInstance().setConnectType(AppConfig.CONNECT_TYPE_SECONDARY);
        } else if (!AppBuildConfig.extraConnectType) {
            DeviceClient.getInstance().setConnectType(AppConfig.CONNECT_TYPE_PRIMARY);
        }
        // On connection success CameraClient is initialized with this activity; the failure
        // callback takes no action.
        DeviceClient.getInstance().setConnectionListener(new CalverelListener() {
            @Override
            public void onSuccess(BaseFileModel baseFileModel) {
                CameraClient.getInstance().initClient(MainActivity.this);
            }

            @Override
            public void onFailure(BaseFileModel baseFileModel) {

            }
        });
        // Connects with GlobalState.connectParam and the 2G flag derived from the current SSID.
        DeviceClient.getInstance().connect(this, new ConnectCallback() {
            /**
             * 连接成功回调
             */
            @Override
            public void onConnectSuccess(BaseFileModel baseFileModel) {
                LogUtils.d(TAG, "onConnectSuccess");
                GlobalState.isConnecting = false;
                notifyConnectSuccess();
            }

            /**
             * 连接失败回调
             */
            @Override
            public void onConnectFailed(BaseFileModel baseFileModel) {
                LogUtils.d(TAG, "onConnectFailed");
                dismissLoading();
                // After a failure, staying on device Wi-Fi means the connection itself failed, so
                // connect_error is broadcast; otherwise the fragment is told Wi-Fi dropped.
                if (NetworkUtils.isDeviceWifiConnected(MainActivity.this)) {
                    broadcastConnectError();
                } else {
                    if (mHomeFragment != null) {
                        mHomeFragment.onWifiDisconnected();
                    }
                }
            }
        }, GlobalState.connectParam, is2GWifi);
    }

    /**
     * Sends the same local "disconnect_shutdown" action that onWifiDisconnected sends, for
     * device-reported shutdowns.
     */
    private void sendDisconnectBroadcast() {
        LogUtils.d(TAG, "device send disconnect shutdown");
        Intent intent = new Intent();
        intent.setAction("disconnect_shutdown");
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
    }

    /**
     * Codes 1 inserted, 2 removed and 3 error set GlobalState.sdCardStatus and show a toast; any
     * other value changes nothing and shows nothing.
     */
    private void updateSdCardState(int sdStatus) {
        switch (sdStatus) {
            case 1:
                GlobalState.sdCardStatus = "normal";
                showToast(this, getString(R.string.toast_warning_sd_insert));
                break;
            case 2:
                GlobalState.sdCardStatus = "no card";
                showToast(this, getString(R.string.toast_warning_sd_remove));
                break;
            case 3:
                GlobalState.sdCardStatus = "card error";
                showToast(this, getString(R.string.toast_warning_sd_error));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the Wi-Fi receiver on every resume, with null arguments.
        registerWifiReceiver(null, null);
        // While the basic privacy policy is not agreed, the hint is shown and its exit button is
        // wired again on each resume.
        if (isPrivacyBasicNotAgreed()) {
            browserHintLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_browser_exit).setOnClickListener(this::onBrowserExitClick);
        } else {
            browserHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The listener captures the fragment so the click handler can dismiss it.
     */
    private void showPrivacyDialog() {
        PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
        privacyPolicyFragment.setClickListener(view -> onPrivacyDialogClick(privacyPolicyFragment, view));
        privacyPolicyFragment.showDialog(getSupportFragmentManager());
    }

    private void showStartUpPermissionDialog() {
        StartUpPermissionDialogFragment confirmDialogFragment = new StartUpPermissionDialogFragment();
        confirmDialogFragment.setButtonClickListener(view -> onConfirmDialogClick(confirmDialogFragment, view));
        confirmDialogFragment.showDialog(getSupportFragmentManager());
    }

    /**
     * Only reached on API 23, from checkWriteSettingPermission; the message text depends on the
     * vendor check.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showWriteSettingDialog() {
        String s = DeviceUtils.isXiaomi() ? getString(R.string.permission_check_write_setting_for_miui) : getString(R.string.permission_check_write_setting);
        showConfirmDialog(getString(R.string.dialog_title_sure),
                s, getString(R.string.sure), this::onWriteSettingDialogClick);
    }

    private void notifyConnectSuccess() {
        // connect_success and the fragment refresh wait until the protocol parameters arrive. On
        // failure loading is dismissed and connect_error is broadcast.
        SessionCommands.sendStartSession(new ResultCallback<ProtocolParam>() {
            @Override
            public void onSuccess(ProtocolParam response) {
                // Resets the send-failure counter used by handleMessage, so a later failure starts
                // counting from zero again.
                statusCode = 0;
                Intent intent = new Intent();
                intent.setAction("connect_success");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                setHomeFragmentVisible(1);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                dismissLoading();
                broadcastConnectError();
            }
        });
    }

    /**
     * Calls DeviceClient.disconnect and ignores both outcomes; it is used on every logout result
     * and when only a connection exists.
     */
    private void loginCalverel() {
        DeviceClient.getInstance().disconnect(new CalverelListener() {
            @Override
            public void onSuccess(BaseFileModel baseFileModel) {
            }

            @Override
            public void onFailure(BaseFileModel baseFileModel) {
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        // When keepConnection is set, only the fragment is told; no client is stopped or
        // disconnected.
        if (GlobalState.keepConnection) {
            setHomeFragmentVisible(0);
            return;
        }
        // Exactly one teardown runs, chosen in this order: config-client heartbeat, secondary
        // device, logged-in session stop, plain connection, and otherwise CameraClient stop.
        if (GlobalState.useCameraConfigClient) {
            CameraConfigClient.stopHeartBeat();
        } else if (FirmwareUtil.isSecondaryDevice(this)) {
            SecondaryDeviceClient.disconnect();
        } else if (DeviceClient.getInstance().isLoggedIn()) {
            // loginCalverel runs on both outcomes, so a failed logout still ends in
            // DeviceClient.disconnect.
            SessionCommands.sendStopSession(new ResultCallback<BaseResponseBO>() {
                @Override
                public void onSuccess(BaseResponseBO response) {
                    loginCalverel();
                }

                @Override
                public void onFailure(BaseResponseBO error) {
                    loginCalverel();
                }
            });
        } else if (DeviceClient.getInstance().isConnected()) {
            loginCalverel();
        } else {
            CameraClient.getInstance().stopClient();
        }
        // The fragment is notified of the disconnect whichever teardown branch ran.
        setHomeFragmentVisible(0);
    }

    @Override
    public void postMessage(int msgType, String message) {
        // Puts the response onto mHandler: what carries the registered id and obj the raw string
        // that handleMessage reads.
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDeviceEvent(FileListModel fileListModel) {
        // Types are matched case-insensitively, and any type not listed here is ignored.
        if ("disconnectShutdown".equalsIgnoreCase(fileListModel.getType()) || "wifiShutdown".equalsIgnoreCase(fileListModel.getType())
                || "disconnect".equalsIgnoreCase(fileListModel.getType())) {
            sendDisconnectBroadcast();
        } else if ("SDInsert".equalsIgnoreCase(fileListModel.getType()) || "sdInsert".equalsIgnoreCase(fileListModel.getType())) {
            updateSdCardState(1);
        } else if ("SDRemove".equalsIgnoreCase(fileListModel.getType())) {
            JSONArray jsonArray;
            try {
                // A param that fails to parse as a JSON array is treated as a plain card removal.
                jsonArray = JSON.parseArray(fileListModel.getParam());
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                updateSdCardState(2);
                return;
            }
            // With multiple storage, an entry whose driver is "TF" only shows the toast and
            // returns, leaving GlobalState.sdCardStatus unchanged. Otherwise the state becomes "no
            // card".
            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                if (jsonArray.getJSONObject(i).containsKey("driver")) {
                    if (GlobalState.hasMultipleStorage && jsonArray.getJSONObject(i).getString("driver").equals("TF")) {
                        showToast(this, getString(R.string.toast_warning_sd_remove));
                        return;
                    }
                }
            }

            updateSdCardState(2);
        } else if ("sdPullout".equalsIgnoreCase(fileListModel.getType())) {
            updateSdCardState(2);
        } else if ("SDErr".equalsIgnoreCase(fileListModel.getType()) || "SDErr".equalsIgnoreCase(fileListModel.getType())) {
            updateSdCardState(3);
        }
    }

    /**
     * 验证设备，验证通过或超时后连接设备
     */
    public void verifyDevice() {
        // Timeout also leads to connectDevice, so only an explicit failed verification stops the
        // connection, with a toast and the loading dialog dismissed.
        UdpReceiverThread thread = new UdpReceiverThread("verify");
        thread.startListening(this, new UdpReceiverThread.ResultListener() {
            @Override
            public void onReceiveTimeout() {
                LogUtils.d(TAG, "onReceiveTimeout");
                connectDevice();
            }

            @Override
            public void onVerifyResult(boolean isVerified) {
                LogUtils.d(TAG, "startUDPListener onVerifyResult: " + isVerified);
                if (isVerified) {
                    connectDevice();
                } else {
                    showToast(MainActivity.this, getString(R.string.verify_device_toast));
                    dismissLoading();
                }
            }
        });
    }

    /**
     * 返回键逻辑
     */
    public void handleBackPress() {
        // BackPressHelper gets the first chance; when it consumes the press, the exit logic does
        // not run.
        if (BackPressHelper.handleBackPress(this)) {
            return;
        }
        // Example: a press at t=0 shows the toast; one at t=1500 ms exits; one at t=2500 ms
        // instead shows the toast again and restarts the window.
        if (System.currentTimeMillis() - mLastBackPressTime > 2000) {
            showToast(this, getString(R.string.toast_warning_click_exit_app));
            mLastBackPressTime = System.currentTimeMillis();
        } else {
            // Only while on device Wi-Fi are the network dropped and both clients released before
            // finish; onDestroy releases them again.
            if (NetworkUtils.isDeviceWifiConnected(this)) {
                GlobalState.deviceWifiConnected = false;
                WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
                DeviceClient.getInstance().release();
                CameraClient.getInstance().reset();
            }
            finish();
        }
    }

    /**
     * Returns the v_root view found in onCreate; it is null before onCreate runs.
     */
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // The Wi-Fi message carries no payload and is handled before the empty-response check
        // below.
        if (MSG_WIFI_CONNECTED == msg.what) {
            LogUtils.d(TAG, "MSG_WIFI_CONNECTED bringUpHttpNetwork");
            // Bring-up reports back through onSuccess, which leads to verifyDevice and
            // then connectDevice.
            NetworkUtils.bringUpHttpNetwork(this, this);
        } else {
            // A null payload becomes empty and the message is dropped.
            String response = (msg.obj == null) ? "" : msg.obj.toString();
            if (TextUtils.isEmpty(response)) {
                LogUtils.d(TAG, "handleMessage == null");
                return;
            }
            // Send failures are counted only for id 257. Counts 1, 2, 4 and 5 resend id 257, count
            // 3 restarts the init thread, and count 6 gives up with connect_error. Failures for
            // other ids are only dropped.
            if ("amba_send_failed".equalsIgnoreCase(response)) {
                if (msg.what == 257) {
                    statusCode++;
                    LogUtils.e(TAG, "receiver send failed count is " + statusCode);
                    if (statusCode == 3) {
                        CameraClient.getInstance().restartInitThread();
                    } else if (statusCode > 5) {
                        LogUtils.e(TAG, "send failed time max than 5");
                        dismissLoading();
                        broadcastConnectError();
                    } else {
                        CameraClient.getInstance().sendJson(0, 257, null, null);
                    }
                }
                return;
            }
            // A connect failure is ignored while DeviceClient still reports a connection.
            if ("amba_connect_failed".equals(response) && !DeviceClient.getInstance().isConnected()) {
                LogUtils.e(TAG, "connect failed");
                dismissLoading();
                broadcastConnectError();
                return;
            }
            // In discovery-only mode, id 258 makes the phone leave the device network, and nothing
            // else is processed.
            if (258 == msg.what && GlobalState.discoveryOnly) {
                WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
                return;
            }
            // A failed response is dropped unless its id is 1 or 258; a failed 257 also broadcasts
            // connect_error.
            if (!checkResponseSuccess(response) && msg.what != 1 && msg.what != 258) {
                if (msg.what == 257) {
                    broadcastConnectError();
                }
                return;
            }
            switch (msg.what) {
                // Format results only set the status without a toast. The other SD types either go
                // through updateSdCardState or set "card error" with their own toast.
                case 7:
                    // 推送结果
                    OldNotificationJson notificationJson = CameraClient.parseOldNotification(response);
                    String type = notificationJson.getType();
                    if ("disconnect_shutdown".equalsIgnoreCase(type) || "wifi_shutdown".equalsIgnoreCase(type)) {
                        sendDisconnectBroadcast();
                    } else if ("format_success".equalsIgnoreCase(notificationJson.getType())) {
                        GlobalState.sdCardStatus = "normal";
                    } else if ("format_error".equalsIgnoreCase(notificationJson.getType())) {
                        GlobalState.sdCardStatus = "card error";
                    } else if ("SD_rm".equalsIgnoreCase(type)) {
                        updateSdCardState(2);
                    } else if ("SD_insert".equalsIgnoreCase(type)) {
                        updateSdCardState(1);
                    } else if ("SD_err".equalsIgnoreCase(type)) {
                        updateSdCardState(3);
                    } else if ("SD_abnormal".equalsIgnoreCase(type)) {
                        GlobalState.sdCardStatus = "card error";
                        showToast(this, getString(R.string.toast_warning_sd_abnormal));
                    } else if ("SD_full".equalsIgnoreCase(type)) {
                        GlobalState.sdCardStatus = "card error";
                        showToast(this, getString(R.string.toast_warning_sd_full));
                    } else if ("SD_panic".equalsIgnoreCase(type)) {
                        GlobalState.sdCardStatus = "card error";
                        showToast(this, getString(R.string.toast_warning_sd_panic));
                    } else if ("SD_format_err".equalsIgnoreCase(type)) {
                        GlobalState.sdCardStatus = "card error";
                        showToast(this, getString(R.string.toast_warning_sd_format_err));
                    }
                    break;
                // Each id-1 response starts the heartbeat and compares the reported time with the
                // phone clock.
                case 1:
                    CameraClient.getInstance().startHeartBeat();
                    syncTimeFromDevice(response);
                    break;
                // Success for id 257 resets the failure counter, broadcasts connect_success,
                // stores the token from param, starts the heartbeat, refreshes the fragment and
                // sends command 1 with type "date_time".
                case 257: {
                    statusCode = 0;
                    Intent intent = new Intent();
                    intent.setAction("connect_success");
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    OldGetTokenNumberJson getTokenJson = JSON.parseObject(response, OldGetTokenNumberJson.class);
                    int param1 = getTokenJson.getParam();
                    CameraClient.getInstance().setToken(param1);
                    CameraClient.getInstance().startHeartBeat();
                    setHomeFragmentVisible(1);
                    CameraClient.getInstance().sendCommand(1, null, "date_time");
                    break;
                }
            }
        }
    }

    /**
     * Public so that all connection failure paths, here and in callers, raise the same local
     * "connect_error" action.
     */
    public void broadcastConnectError() {
        Intent intent = new Intent();
        intent.setAction("connect_error");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onSuccess() {
        // A network bring-up result that arrives after the activity is gone is ignored instead of
        // starting verification.
        if (!isActivityAlive()) {
            return;
        }
        verifyDevice();
    }

    @Override
    public void onResult(int reason) {
    }

    @Override
    public void onRemoteLoggedIn() {
        super.onRemoteLoggedIn();
        notifyHomeFragmentLifecycle(1);
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        notifyHomeFragmentLifecycle(0);
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // A storage grant continues the chain to the write-settings check, and from there to
        // notifications.
        if (!mPermissionRequested) {
            checkWriteSettingPermission();
        }
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
        // Storage denial and phone-state denial both clear the flag and call
        // checkStoragePermission again.
        mPermissionRequested = false;
        checkStoragePermission();
    }

    @Override
    protected void onPhoneStateDenied() {
        super.onPhoneStateDenied();
        mPermissionRequested = false;
        checkStoragePermission();
    }

    @Override
    protected void onNotificationGranted() {
        super.onNotificationGranted();
        // The notification permission result is stored under "notification_switch", true when
        // granted and false when denied.
        SharedPrefsUtils.putBoolean(this, "notification_switch", true);
    }

    @Override
    protected void onNotificationDenied() {
        super.onNotificationDenied();
        SharedPrefsUtils.putBoolean(this, "notification_switch", false);
    }

    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        LogUtils.d("wifi", "onWifiConnected isConnected = " + mWifiConnected);
        if (mWifiConnected) {
            return;
        }
        mWifiConnected = true;
        // When the app was launched already on device Wi-Fi, the flag is cleared and the SSID
        // saved, but no connection is started here.
        if (GlobalState.launchedOnDeviceWifi) {
            LogUtils.d("wifi", "onWifiConnected sAppLaunchWithDeviceWiFi true");
            GlobalState.launchedOnDeviceWifi = false;
            GlobalState.deviceIndex = -1;
            String currentSsid = NetworkUtils.getCurrentSsid(this);
            LogUtils.d("wifi", "onWifiConnected currentSsid = " + currentSsid);
            SharedPrefsUtils.putString(MainActivity.this, "last_wifi", currentSsid);
        } else if (NetworkUtils.isDeviceWifiConnected(this)) {
            GlobalState.deviceIndex = -1;
            String currentSsid = NetworkUtils.getCurrentSsid(this);
            LogUtils.d("wifi", "onWifiConnected currentSsid = " + currentSsid);
            SharedPrefsUtils.putString(MainActivity.this, "last_wifi", currentSsid);
            LogUtils.d("wifi", "onWifiConnected connectWifiFromApp = " + GlobalState.connectWifiFromApp);
            GlobalState.deviceWifiConnected = true;
            // On device Wi-Fi the SSID and state are recorded, but connecting starts only when the
            // Wi-Fi join was requested by the app.
            if (!GlobalState.connectWifiFromApp) {
                return;
            }
            GlobalState.isConnecting = true;
            // The loading dialog times out after 30 s; the message then starts the bring-up,
            // verify and connect chain in handleMessage.
            showLoadingWithTimeout(getString(R.string.loading_connect_to_device), 30 * 1000);
            mHandler.sendEmptyMessage(MSG_WIFI_CONNECTED);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        LogUtils.d("wifi", "onWifiDisconnected " + mWifiConnected);
        if (!mWifiConnected) {
            return;
        }
        mWifiConnected = false;
        // A landscape request is switched back to portrait when device Wi-Fi is lost.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LogUtils.d("wifi", "device Wi-Fi disconnected");
        Intent intent = new Intent();
        intent.setAction("disconnect_shutdown");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for either settings screen. On API 23 a toast reports a still-missing write
        // permission, and the notification check then runs on every version.
        if (REQUEST_CODE_PERMISSION == requestCode) {
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    showToast(this, getString(R.string.permission_modify_system_setting_denied));
                }
            }
            checkNotificationEnabled();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved support-fragment state keeps old fragments from being restored, so
        // only the freshly added DeviceFragment exists.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            LogUtils.d(TAG, getClass().getSimpleName() + " restart");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRootView = findViewById(R.id.v_root);
        // mHomeFragment is added under its class simple name; the helper methods use this same
        // instance.
        mHomeFragment = new DeviceFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, mHomeFragment, mHomeFragment.getClass().getSimpleName())
                .commit();
        browserHintLayout = findViewById(R.id.rl_browser_hint);
        // Registers as a device event listener so that onDeviceEvent receives disconnect and SD
        // events.
        DeviceClient.getInstance().addEventListener(this);
        // 注册接收消息类型
        registerMessageTypes();
        // When launched from a notification, message type 7 opens the offline location screen for
        // the device extra; any other type opens the message detail, with id defaulting to 0.
        if (getIntent().getBooleanExtra("launchFromNotification", false)) {
            long id = getIntent().getLongExtra("param_message_id_from_notification", 0);
            String title = getIntent().getStringExtra("param_message_title_from_notification");
            if (7 == getIntent().getIntExtra("param_message_type_from_notification", 0)) {
                startActivity(VehicleOfflineLocationActivity.createIntent(this,
                        getIntent().getStringExtra("param_message_device_from_notification")));
            } else {
                startActivity(MessageDetailActivity.createIntent(this, id, title));
            }
        }

        // The notification permission is requested on every create.
        requestNotificationPermission(getString(R.string.dialog_content_permission_request_notification), "permission_notification");
    }

    @Override
    protected void onDestroy() {
        // Both device clients are released when the activity is destroyed.
        super.onDestroy();
        DeviceClient.getInstance().release();
        CameraClient.getInstance().reset();
    }

    /**
     * super is not called, so no instance state is saved; this matches onCreate dropping saved
     * fragment state.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
    }

    @Override
    public void onReconnectDevice() {
        super.onReconnectDevice();
        // 连接上次连接的 Wi-Fi ssid
        String lastWifi = SharedPrefsUtils.getStringWithDefault(this, "last_wifi", "");
        // The stored password sits under the SSID plus "_AES"; with no saved SSID both reads fall
        // back to empty strings.
        String psd = SharedPrefsUtils.getStringWithDefault(this, lastWifi + "_AES", "");
        String decrypt = AESUtils.decrypt(psd, SecretKeyUtil.getAESPublicKey());
        // If AESUtils decryption yields nothing, AESUtil with the other key is tried; a non-empty
        // result is stored again with AESUtils so the next read succeeds on the first attempt.
        if (TextUtils.isEmpty(decrypt)) {
            psd = AESUtil.decrypt(SecretKeyUtil.getAESKey(), psd);
            if (!TextUtils.isEmpty(psd)) {
                SharedPrefsUtils.putString(MainActivity.this, lastWifi + "_AES", AESUtils.encrypt(psd, SecretKeyUtil.getAESPublicKey()));
            }
        } else {
            psd = decrypt;
        }
        LogUtils.i(TAG, "reconnect device last wifi is " + lastWifi);
        // Already on the saved SSID: the chain starts directly. Otherwise connectWifiFromApp is
        // set so onWifiConnected proceeds, and a join is requested with a 30 s loading dialog.
        if (NetworkUtils.isConnectedToSsid(this, lastWifi)) {
            showLoadingDefault(getString(R.string.loading_connect_to_device));
            mHandler.sendEmptyMessage(MSG_WIFI_CONNECTED);
        } else {
            GlobalState.connectWifiFromApp = true;
            showLoadingForWifi(getString(R.string.loading_connect_to_device), 30000, false, lastWifi);
            WifiConnectionManager.getInstance().connectDeviceWifi(lastWifi, psd);
        }
    }

    @Override
    protected void onPrivacyAgreeExitClick() {
        super.onPrivacyAgreeExitClick();
    }

    /**
     * 设置浅色背景
     */
    public void setLightBackground() {
        // Sets the root background color; setDarkBackground sets the same view to black.
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.color_f6f7f9));
    }

    /**
     * 设置深色背景
     */
    public void setDarkBackground() {
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.black));
    }
}
