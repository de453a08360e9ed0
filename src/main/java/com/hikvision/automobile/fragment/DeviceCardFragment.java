/*
 * Shows one dashcam device card and runs its two ways of connecting: a direct Wi-Fi link to the
 * device, and a remote link through the platform. The card's DeviceInfoPO arrives in the arguments
 * bundle built by newInstance. initViews copies it into instance fields that every later step
 * reads. The remote path runs onRemoteConnectClick, then autoLoginAndOpenRemote,
 * openRemoteSession, requestDeviceInfo and handleDeviceInfo, and reports results to a parent
 * DeviceCardListFragment when there is one. The Wi-Fi path asks for location permission, and once
 * onGpsEnabled runs it picks one of several ways to reach the device, with process-wide
 * GlobalState flags carrying state between steps and screens.
 */
package com.hikvision.automobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.BaseFileModel;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.activity.BindDeviceActivity;
import com.hikvision.automobile.activity.DeviceAuthorizationActivity;
import com.hikvision.automobile.activity.LoginEntryActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.VehicleOfflineLocationActivity;
import com.hikvision.automobile.activity.WifiConnectActivity;
import com.hikvision.automobile.activity.WifiListActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.GetDeviceInfoBO;
import com.hikvision.automobile.model.httpbo.user.AutoLoginBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.user.AutoLoginDTO;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import java.net.InetAddress;

import callback.PermissionCallback;

import net.CalverelListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 设备卡片页面
 */
public class DeviceCardFragment extends BaseFragment implements View.OnClickListener,
        PermissionCallback {

    /**
     * Bundle key under which newInstance stores the card's DeviceInfoPO, and from which initViews
     * and getDeviceInfoFromArgs read it back.
     */
    private static final String PARAM_DEVICE_INFO = "param_device_info";

    /**
     * Log tag used for argument-reading errors and Wi-Fi password decryption errors.
     */
    public static final String TAG = DeviceCardFragment.class.getSimpleName();
    /**
     * Request code for the login screen; when that screen returns RESULT_OK, onActivityResult
     * continues with openRemoteSession.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_WIFI = 1;
    /**
     * gps
     */
    private static final int REQUEST_LOCATION_SETTINGS = 3;

    /**
     * Recent-location icon, kept so initViews can set its visibility; clicking it opens the
     * offline location screen for serialNum.
     */
    private ImageView locationView;

    /**
     * Device record from the arguments; stays null if the bundle lacks it or the cast fails.
     */
    private DeviceInfoPO deviceInfo;
    /**
     * Copied from deviceInfo in initViews; when it is empty, the SSID is used both as the card
     * title and as GlobalState.deviceName.
     */
    private String deviceName;
    /**
     * Device hotspot SSID. An empty value makes connectDeviceWifi open the Wi-Fi list screen;
     * otherwise it is the network to join and is saved as last_wifi.
     */
    private String ssid;
    /**
     * Stored Wi-Fi password in encrypted form; connectDeviceWifi tries two decryption schemes
     * before asking the user to type it.
     */
    private String wifiPassword;
    /**
     * Device serial, sent as the device code in requestDeviceInfo and published as
     * GlobalState.deviceSerial.
     */
    private String serialNum;
    private String verificationCode;
    private String model;
    /**
     * Status code from the device record, mapped in initViews as 0 logged out, 1 not bound, 2
     * online and anything else offline; a value of 3 also skips the local list refresh in
     * handleDeviceInfo.
     */
    private int onlineStatus;

    private int unusedCounter;

    public DeviceCardFragment() {
    }


    /**
     * 请求用户设备信息与状态
     */
    private void requestDeviceInfo() {

        // Loading overlay with a 60-second timeout; onFinished hides it after success and error
        // alike.
        startLoadingWithTimeout(getString(R.string.loading_common_waiting), 60000);

        BaseDeviceDTO dto = new BaseDeviceDTO();
        // Session id from an earlier login; if it has expired, the server answers with a
        // not-logged-in code, which is handled below.
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setUri(GlobalState.platformUrl + "/app/device/getDeviceInfo");
        dto.setDeviceCode(serialNum);
        dto.setInfo("get device info");
        RequestParams params = dto.toRequestParams();
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // Parses the raw response body; isSuccess and getCode then reflect the server's
                // answer.
                GetDeviceInfoBO bo = new GetDeviceInfoBO();
                bo.setInfo("get device info");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    handleDeviceInfo(bo);
                    return;
                }

                // 用户未登陆则自动登陆
                if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // Marks the pending step so that onAutoLoginSuccess retries requestDeviceInfo
                    // after the automatic login.
                    loadState = 1;
                    autoLogin();
                } else if ("device.notExist".equalsIgnoreCase(bo.getCode())) {
                    showErrorToast(mActivity, getString(R.string.toast_warning_remote_device_not_bound));
                    goToBindDevice();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // A transport failure shows the generic network error; onFinished still hides the
                // overlay.
                LogUtils.logError("httpUtils", "get device info error = " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {
                dismissLoading();
            }
        });
    }

    /**
     * Checks the reply in a fixed order and stops at the first gate that fails: not bound goes to
     * binding, offline shows a toast, upgrade state 2 blocks with a warning, and needing
     * authentication opens the authorization screen. Only a bound, online, non-upgrading,
     * authorized device opens the remote page and updates the parent.
     */
    private void handleDeviceInfo(GetDeviceInfoBO bo) {

        if (!bo.isBinded()) {
            showErrorToast(mActivity, getString(R.string.toast_warning_remote_device_not_bound));
            goToBindDevice();
            return;
        }

        if (!bo.isOnline()) {
            showToast(mActivity, getString(R.string.toast_failure_remote_device_offline));
            // For any local status other than 3, the parent rebuilds its local card list after the
            // platform reports the device offline.
            if (onlineStatus != 3) {
                notifyRemoteOffline();
            }
            return;
        }

        if (2 == bo.getUpgradeState()) {
            showErrorToast(mActivity, getString(R.string.toast_warning_remote_upgrading));
            return;
        }

        if (bo.isNeedAuthentic()) {
            startActivity(DeviceAuthorizationActivity.createIntent(mActivity, deviceName, serialNum));
            return;
        }

        // Reads GlobalState.deviceSerial, which openRemoteSession sets before requesting device info.
        PageLauncher.openLink(mActivity, "connect_card_remote",
                GlobalState.deviceSerial);

        // The parent's type is checked before the cast, so a card hosted anywhere else just skips
        // the update.
        if (isFragmentOfClass(getParentFragment(), DeviceCardListFragment.class) && getParentFragment() != null) {
            ((DeviceCardListFragment) getParentFragment()).notifyDeviceUpdated(bo.getUpgradeState(),
                    bo.getSimOperator(), bo.getH5Link(), deviceInfo);
        }
    }

    private void goToBindDevice()
    {
        // Called from inside a network callback, which runs before onFinished, so the overlay is
        // hidden here before the binding screen opens.
        dismissLoading();
        startActivity(BindDeviceActivity.createIntent(mActivity, deviceInfo));
    }

    private void goToLogin()
    {
        Intent intent = new Intent(mActivity, LoginEntryActivity.class);
        // Started for result so that a successful login resumes the remote flow in
        // onActivityResult.
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private void notifyRemoteOffline()
    {
        if (isFragmentOfClass(getParentFragment(), DeviceCardListFragment.class) && getParentFragment() != null) {
            ((DeviceCardListFragment) getParentFragment()).initCameraCardLocalList();
        }
    }

    /**
     * Wires the three click targets to onClick, unpacks the arguments into fields, then lays out
     * the card depending on whether remote control applies.
     */
    private void initViews(View parent)
    {
        final TextView tvName = (TextView) parent.findViewById(R.id.tv_name);
        final TextView tvOnline = (TextView) parent.findViewById(R.id.tv_online);
        ImageView deviceImage = (ImageView) parent.findViewById(R.id.iv_device);
        Button btnWifi = (Button) parent.findViewById(R.id.btn_connect_wifi);
        btnWifi.setOnClickListener(this);
        Button btnRemote = (Button) parent.findViewById(R.id.btn_connect_remote);
        btnRemote.setOnClickListener(this);
        locationView = (ImageView) parent.findViewById(R.id.iv_location);
        locationView.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A failed cast is logged and leaves deviceInfo null.
            try {
                deviceInfo = (DeviceInfoPO) (bundle.getSerializable(PARAM_DEVICE_INFO));
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
            if (deviceInfo != null) {
                deviceName = deviceInfo.getName();
                ssid = deviceInfo.getSsid();
                wifiPassword = deviceInfo.getPassword();
                serialNum = deviceInfo.getSerialNum();
                verificationCode = deviceInfo.getVerificationCode();
                model = deviceInfo.getModel();
                onlineStatus = deviceInfo.getOnlineStatus();

                LogUtils.logInfo(TAG, deviceInfo.toString());
            }
        }
        // Shows the SSID when the device has no name of its own.
        if (TextUtils.isEmpty(deviceName)) {
            tvName.setText(ssid);
        } else {
            tvName.setText(deviceName);
        }

        FirmwareUtil.loadPreviewImage(mActivity, model, deviceImage);

        LinearLayout llConnectWifi = (LinearLayout) parent.findViewById(R.id.ll_connect);

        // Remote control is offered only when push is off in the build config and the device
        // supports it. This branch uses 14 dp side margins and shows the remote button; the else
        // branch uses 42 dp and hides it. Both branches keep a 56 dp bottom margin.
        if (!AppBuildConfig.enablePush && deviceInfo.isRemoteControl()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    llConnectWifi.getLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            int dp14 = ParamTextUtils.dpToPx(mActivity, 14.0F);
            int dp56 = ParamTextUtils.dpToPx(mActivity, 56.0F);
            params.setMargins(dp14, 0, dp14, dp56);
            llConnectWifi.setLayoutParams(params);

            btnRemote.setVisibility(View.VISIBLE);

            // Any status outside 0 to 2, negative values included, falls to the offline text.
            switch (onlineStatus) {
                case 0:
                    tvOnline.setText(getString(R.string.device_logged_out));
                    break;

                case 1:
                    tvOnline.setText(getString(R.string.device_not_binded));
                    break;

                case 2:
                    tvOnline.setText(getString(R.string.device_online));
                    break;

                default:
                    tvOnline.setText(getString(R.string.device_offline));
                    break;
            }
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    llConnectWifi.getLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            int dp42 = ParamTextUtils.dpToPx(mActivity, 42.0F);
            int dp56 = ParamTextUtils.dpToPx(mActivity, 56.0F);
            params.setMargins(dp42, 0, dp42, dp56);
            llConnectWifi.setLayoutParams(params);
            btnRemote.setVisibility(View.GONE);
        }

        // The location icon needs both remote support and a stored last location.
        if (deviceInfo.isRemoteControl() && deviceInfo.hasLastLocation()) {
            locationView.setVisibility(View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirm opens the system location settings for result; cancel only closes the dialog.
     */
    private void onGpsDialogClick(ConfirmDialog dialog, int id)
    {
        switch (id) {
            case R.id.dialog_confirm:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
                // The settings result comes back to onActivityResult, which checks the location
                // state whatever the result code.
                dialog.dismiss();
                break;

            case R.id.dialog_cancel:
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Writes each peer's name to the same last_wifi key, so after the loop the key holds the name
     * of the last peer in the list; an empty list leaves the earlier value.
     */
    private void saveLastWifi(WifiP2pDeviceList peers)
    {
        for (WifiP2pDevice device : peers.getDeviceList()) {
            SharedPrefsUtils.putString(mActivity, "last_wifi", device.deviceName);
        }
    }

    /**
     * Wi-Fi Direct callback. When the group owner address equals the fixed device address, it sets
     * isTokenExpired, points CameraConfigClient at that address and asks the parent to refresh.
     * Null info, a null address or any other address do not set the flag, so with the false value
     * onGpsEnabled wrote, the final check falls through to connectDeviceWifi.
     */
    private void onConnectionInfoAvailable(WifiP2pInfo info)
    {
        LogUtils.logInfo("ouli", "onConnectionInfoAvailable");
        if (info == null) {
            LogUtils.logInfo("ouli", "onConnectionInfoAvailable null 1");
        } else {
            InetAddress ipAddress = info.groupOwnerAddress;
            if (ipAddress == null) {
                LogUtils.logInfo("ouli", "onConnectionInfoAvailable null 2");
            } else if ("192.168.10.1".equals(ipAddress.getHostAddress())) {
                LogUtils.logInfo("ouli", "onConnectionInfoAvailable success");
                GlobalState.isTokenExpired = true;
                // Builds the device HTTP base URL from the same address, so later
                // CameraConfigClient calls target the device.
                CameraConfigClient.setBaseUrl(app.config.DeviceAddresses.httpUrl("192.168.10.1"));
                if (isFragmentOfClass(getParentFragment(), DeviceCardListFragment.class) && getParentFragment() != null) {
                    ((DeviceCardListFragment) getParentFragment()).refreshDeviceFragment();
                }
            } else {
                LogUtils.logInfo("ouli", "onConnectionInfoAvailable null 3");
            }
        }

        if (!GlobalState.isTokenExpired) {
            connectDeviceWifi();
        }
    }

    /**
     * Confirm clears connectWifiFromApp, because the user will change networks in system settings;
     * it also sets isLaneWarningOn and opens the Wi-Fi settings.
     */
    private void onWifiDialogClick(ConfirmDialog dialog, int id)
    {
        switch (id) {
            case R.id.dialog_confirm:
                GlobalState.connectWifiFromApp = false;
                GlobalState.isLaneWarningOn = true;
                openWifiSettings();
                dialog.dismiss();
                break;

            case R.id.dialog_cancel:
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Hides the overlay started by onRemoteConnectClick before asking the user to leave the device
     * Wi-Fi.
     */
    private void showDisconnectWifiDialog()
    {
        dismissLoading();
        showDialogForResult(
                getString(R.string.dialog_title_sure),
                getString(R.string.dialog_content_disconnect_device_wifi),
                getString(R.string.sure),
                getString(R.string.cancel),
                (dialog, id) -> onWifiDialogClick(dialog, id));
    }

    /**
     * Runs on the worker thread started by onRemoteConnectClick, so the 3-second sleep does not
     * block the UI. If the phone is still on device Wi-Fi after the disconnect attempt and the
     * wait, the dialog is posted to the UI thread. Otherwise the remote flow goes on.
     */
    private void waitAndCheckNetwork()
    {
        WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (NetworkUtils.isDeviceWifiConnected(mActivity)) {
            mActivity.runOnUiThread(() -> showDisconnectWifiDialog());
        } else {
            autoLoginAndOpenRemote();
        }
    }

    /**
     * Needs both a stored session and the auto_login flag; if either is missing, the login screen
     * opens, and a successful login resumes at openRemoteSession.
     */
    private void onRemoteConnectClick()
    {
        if (SharedPrefsUtils.getUserSession(mActivity) == null
                || !SharedPrefsUtils.getBoolean(mActivity, "auto_login")) {
            showToast(mActivity, getString(R.string.http_error_cms_user_user_not_login));
            goToLogin();
            return;
        }

        GlobalState.connectWifiFromApp = false;
        startLoadingWithTimeout(getString(R.string.loading_common_waiting), 60000);

        // Remote access needs the phone off the device hotspot, so in that case the method first
        // tries to drop that network on a background thread.
        if (NetworkUtils.isDeviceWifiConnected(mActivity)) {
            new Thread(() -> waitAndCheckNetwork()).start();
        } else {
            autoLoginAndOpenRemote();
        }
    }

    /**
     * Logs in again with the stored auto-login token to get a new session id, then opens the
     * remote session. Every failure, from the server or the network, hides loading, shows an error
     * and goes to login.
     */
    private void autoLoginAndOpenRemote()
    {
        final UserSession userSession = SharedPrefsUtils.getUserSession(mActivity);
        if (userSession == null) {
            if (isFragmentActive()) {
                showToast(mActivity, getString(R.string.http_error_cms_user_user_not_login));
            }
            goToLogin();
            return;
        }

        // Saved before the request, so last_wifi holds this card's SSID even if the login fails.
        SharedPrefsUtils.putString(mActivity, "last_wifi", ssid);

        String getuiClientId = SharedPrefsUtils
                .getStringWithDefault(mActivity, "getui_id", "");

        AutoLoginDTO dto = new AutoLoginDTO();
        dto.setPhoneNo(userSession.getAccount());
        dto.setAutoLoginToken(userSession.getAutoLoginToken());
        dto.setClientIp(NetworkUtils.getWifiIpAddress(mActivity));
        dto.setClientDeviceId(DeviceUtils.getDeviceUuid(mActivity));
        dto.setClientType(1);
        dto.setNotifyClientId(getuiClientId);
        dto.setAppServerIp(GlobalState.platformUrl);
        dto.setInfo("user auto login");
        RequestParams params = dto.toRequestParams();
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // Replies that arrive after the fragment is no longer active are ignored.
                if (!isFragmentActive()) {
                    return;
                }
                AutoLoginBO bo = new AutoLoginBO();
                bo.setInfo("user auto login");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // The new session keeps the existing token and account but takes the new
                    // session id from the reply.
                    UserSession session = new UserSession();
                    session.setAutoLoginToken(userSession.getAutoLoginToken());
                    session.setSessionId(bo.getSessionId());
                    session.setAccount(userSession.getAccount());
                    SharedPrefsUtils.saveUserSession(mActivity, session);
                    SharedPrefsUtils.putBoolean(mActivity, "auto_login", true);
                    SharedPrefsUtils.putString(mActivity, "mobile_num", session.getAccount());

                    GlobalState.isLiveStarted = true;

                    // Loading is hidden before openRemoteSession, because requestDeviceInfo starts
                    // its own overlay.
                    updateAppSign();
                    dismissLoading();
                    openRemoteSession();
                } else {
                    dismissLoading();
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    goToLogin();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils",
                        "user auto login" + " error " + ex.getMessage());
                dismissLoading();
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                goToLogin();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * Returns only the arguments Bundle, not a fragment; the bundle must become this fragment's
     * arguments for initViews to find the device record.
     */
    public static Bundle newInstance(DeviceInfoPO deviceInfo)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_DEVICE_INFO, deviceInfo);
        return bundle;
    }

    /**
     * Picks the connection method in order. No SSID opens the Wi-Fi list. On API 23 and later, a
     * network the system already saved is joined with that configuration. No stored password asks
     * the user. Otherwise the stored password is decrypted and used. connectWifiFromApp is set to
     * true only on the two paths where the app itself joins.
     */
    private void connectDeviceWifi()
    {
        if (!isFragmentActive()) {
            return;
        }
        // Leaves any device network the phone is on before choosing how to join.
        WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
        if (TextUtils.isEmpty(ssid)) {
            startActivity(new Intent(mActivity, WifiListActivity.class));
            return;
        }

        WifiConfiguration savedConfig = WifiConnectionManager.getInstance().findConfiguredNetwork(ssid);
        if (Build.VERSION.SDK_INT >= 23 && savedConfig != null) {
            LogUtils.logInfo("wifi", "connectDeviceWifi 1");
            GlobalState.connectWifiFromApp = true;
            mActivity.showLoadingForWifi(getString(R.string.loading_connect_to_device), 30000, false,
                    ssid);
            WifiConnectionManager.getInstance().connectWithSystemConfig(ssid);
            return;
        }

        if (TextUtils.isEmpty(wifiPassword)) {
            LogUtils.logInfo("wifi", "connectDeviceWifi 2");
            startActivity(WifiConnectActivity.newIntent(mActivity, ssid));
            return;
        }

        // Tries AESUtils with the public key first. An exception or an empty result falls back to
        // AESUtil with the other key, and if that also yields nothing, the user types the
        // password.
        String password = "";
        try {
            password = AESUtils.decrypt(wifiPassword, SecretKeyUtil.getAESPublicKey());
        } catch (Exception e) {
            LogUtils.logError(TAG, "AESUtils.AESDecrypt exception " + e.getMessage());
        }
        if (TextUtils.isEmpty(password)) {
            try {
                password = AESUtil.decrypt(SecretKeyUtil.getAESKey(), wifiPassword);
            } catch (Exception e) {
                LogUtils.logError(TAG, "AESUtil.decrypt exception " + e.getMessage());
            }
            if (TextUtils.isEmpty(password)) {
                startActivity(WifiConnectActivity.newIntent(mActivity, ssid));
                return;
            }
        }

        LogUtils.logInfo("wifi", "connectDeviceWifi 3");
        GlobalState.connectWifiFromApp = true;
        mActivity.showLoadingForWifi(getString(R.string.loading_connect_to_device), 30000, false,
                ssid);
        WifiConnectionManager.getInstance().connectDeviceWifi(ssid, password);

        // Opens the direct-connection page for this SSID right after starting the join, without
        // waiting for it to finish.
        PageLauncher.openLink(mActivity, "connect_card_direct", ssid);
    }

    /**
     * When needPrivacyPolicyExtra is true, stops at the privacy policy dialog, so no device data
     * is requested first.
     */
    private void openRemoteSession()
    {
        if (needPrivacyPolicyExtra()) {
            mActivity.showPrivacyPolicyDialog();
            return;
        }

        // These globals must be set before requestDeviceInfo, because handleDeviceInfo reads
        // GlobalState.deviceSerial.
        GlobalState.deviceSerial = serialNum;
        // Uses the same SSID fallback as the card title.
        GlobalState.deviceName = TextUtils.isEmpty(deviceName) ? deviceInfo.getSsid() : deviceName;
        GlobalState.deviceVerifyCode = verificationCode;

        requestDeviceInfo();
    }

    /**
     * Reads the device record straight from the arguments, apart from the fields initViews filled;
     * returns null when it is missing or cannot be cast.
     */
    DeviceInfoPO getDeviceInfoFromArgs()
    {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                return (DeviceInfoPO) getArguments().getSerializable(PARAM_DEVICE_INFO);
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-OK result is dropped, except the location settings result.
        if (resultCode != Activity.RESULT_OK && requestCode != REQUEST_LOCATION_SETTINGS) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LOCATION_SETTINGS:
                checkLocationEnabled();
                break;

            // A completed login resumes the remote flow directly, without another automatic login.
            case REQUEST_LOGIN:
                openRemoteSession();
                break;

            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_device_card, container, false);
        // initViews must run here, before any click, because every handler reads the fields it
        // fills.
        initViews(view);
        return view;
    }

    /**
     * In this class, loadState is set to 1 only when requestDeviceInfo got a not-logged-in reply,
     * so that case retries the device request after login.
     */
    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        if (loadState == 1) {
            requestDeviceInfo();
        }
    }

    /**
     * Asks whether to open the location settings; when the user comes back, onActivityResult
     * checks the location state again.
     */
    @Override
    protected void onGpsDisabled()
    {
        super.onGpsDisabled();
        showDialogForResult(
                getString(R.string.dialog_title_sure),
                getString(R.string.dialog_content_gps_failure_with_wifi_connect),
                getString(R.string.dialog_button_open),
                getString(R.string.cancel),
                (dialog, id) -> onGpsDialogClick(dialog, id));
    }

    /**
     * Picks how to reach the device. If the phone is already on its SSID, it reuses that network
     * over HTTP with a 15-second overlay and this fragment as callback. Outside MainActivity it
     * stops. On API 29 and later it opens the system Wi-Fi settings; mid-range models query Wi-Fi
     * Direct; all others go to connectDeviceWifi.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onGpsEnabled()
    {
        super.onGpsEnabled();
        // Cleared here so the Wi-Fi Direct check later in this method starts from false.
        GlobalState.isTokenExpired = false;

        // check if connected to same device
        if (NetworkUtils.isConnectedToSsid(mActivity, ssid)) {
            SharedPrefsUtils.putString(mActivity, "last_wifi", ssid);
            mActivity.showLoadingWithTimeout(getString(R.string.loading_connect_to_device), 15000);
            NetworkUtils.bringUpHttpNetwork(mActivity, this);
            return;
        }

        if (!isActivityOfClass(mActivity, MainActivity.class)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 29) {
            GlobalState.connectWifiFromApp = false;
            openWifiSettings();
        } else if (FirmwareUtil.isMidRangeModel(model)) {
            GlobalState.isTokenExpired = false;
            WifiP2pManager p2pManager = (WifiP2pManager) mActivity
                    .getSystemService(Context.WIFI_P2P_SERVICE);
            if (p2pManager != null) {
                // Both requests share one channel bound to the main looper, so their callbacks run
                // on the UI thread.
                WifiP2pManager.Channel channel = p2pManager.initialize(mActivity, mActivity.getMainLooper(), null);
                // get last device wifi name
                p2pManager.requestPeers(channel, (peers) -> saveLastWifi(peers));
                p2pManager.requestConnectionInfo(channel, info -> onConnectionInfoAvailable(info));
            }
        } else {
            connectDeviceWifi();
        }
    }

    @Override
    protected void onLocationPermissionGranted()
    {
        super.onLocationPermissionGranted();
        checkLocationEnabled();
    }

    /**
     * Ignored once the fragment is inactive; inside MainActivity it asks the activity to verify
     * the connected device.
     */
    @Override
    public void onSuccess()
    {
        if (!isFragmentActive()) {
            return;
        }

        if (isActivityOfClass(mActivity, MainActivity.class)) {
            ((MainActivity) mActivity).verifyDevice();
        }
    }

    @Override
    protected void onLocationPermissionCancelled()
    {
        super.onLocationPermissionCancelled();
    }

    /**
     * When the speed overlay flag is set and the fragment is resumed, clears the flag, hides
     * loading and gives DeviceClient a connection listener that does nothing, so connection events
     * no longer reach this screen.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (GlobalState.isSpeedShown && isFragmentActive() && isResumed()) {
            GlobalState.isSpeedShown = false;
            mActivity.dismissLoading();
            DeviceClient.getInstance().setConnectionListener(new CalverelListener() {
                @Override
                public void onSuccess(BaseFileModel file) {

                }

                @Override
                public void onFailure(BaseFileModel file) {

                }
            });
        }
    }

    /**
     * Both connect buttons are blocked in browse mode. The remote button checks
     * needBasicPrivacyPolicy, while the Wi-Fi button reads the privacy_policy_basic_agreed flag
     * directly and treats a missing flag as not agreed.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btn_connect_remote: // 点击连接到云端
                if (needBasicPrivacyPolicy()) {
                    showErrorToast(mActivity, getString(R.string.toast_warning_browser_mode_now));
                    return;
                }
                onRemoteConnectClick();
                break;

            case R.id.btn_connect_wifi: // 点击连接WiFi
                if (!SharedPrefsUtils
                        .getBooleanWithDefault(mActivity, "privacy_policy_basic_agreed", false)) {
                    showErrorToast(mActivity, getString(R.string.toast_warning_browser_mode_now));
                    return;
                }
                // The Wi-Fi path goes on in onLocationPermissionGranted, which checks location
                // services before a connection is attempted.
                requestLocationPermissionWithHint(
                        getString(R.string.dialog_content_permission_request_location_wifi_connect),
                        "permission_location_wifi_connect");
                break;

            case R.id.iv_location: // 最近位置
                startActivity(VehicleOfflineLocationActivity.createIntent(mActivity, serialNum));
                break;

            default:
                break;
        }
    }

    @Override
    public void onResult(int permGroupType)
    {
        if (!isFragmentActive()) {
            return;
        }

        SharedPrefsUtils.getBooleanWithDefault(mActivity,
                "privacy_policy_basic_agreed", false);
    }
}
