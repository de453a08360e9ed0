/*
 * Connects the phone to device Wi-Fi access points and manages saved configurations through the
 * platform WifiManager. The manager is held in a static field that is set when the lazily created
 * singleton is built. On Android Q and later, connectDeviceWifi asks ConnectivityManager for a
 * network by SSID prefix. Earlier versions use a background thread that turns Wi-Fi on, may forget
 * the current network, then adds and enables a WPA-PSK configuration. Other methods look up,
 * remove or disconnect saved networks, filter scan results to device access points, and start
 * scans, with the paths that turn Wi-Fi on first waiting in ensureWifiEnabled.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.PatternMatcher;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * WiFi连接管理类
 */
public class WifiConnectionManager {
    /**
     * Security types used by createConfiguration and getSecurityType. The connect paths in this
     * class only ever pass SECURITY_PSK.
     */
    private static final int SECURITY_OPEN = 1;
    private static final int SECURITY_WEP = 2;
    private static final int SECURITY_PSK = 3;

    /**
     * Created on the first getInstance call from the application context. doConnect returns early
     * while it is null.
     */
    private static WifiConnectionManager instance = null;
    /**
     * Static so the singleton and doConnect share one manager. doConnect fetches it again if it is
     * null.
     */
    private static WifiManager wifiManager;

    private WifiConnectionManager(Context context) {
        wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiConnectionManager getInstance() {
        if (null == instance) {
            instance = new WifiConnectionManager(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Runs doConnect on a new thread because ensureWifiEnabled sleeps and polls, which would
     * otherwise block the caller.
     */
    private void connectInBackground(final String wifiSSID,
                             final String wifiPwd,
                             final int type) {
        LogUtils.logVerbose("wifi", wifiSSID);
        new Thread(() -> doConnect(wifiSSID, wifiPwd, type)).start();
    }

    private void doConnect(String wifiSSID, String wifiPwd, int type) {
        if (wifiManager == null) {
            // WifiManager尚未获取时重新获取
            wifiManager =
                    (WifiManager)MyApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        if (instance == null) {
            return;
        }

        ensureWifiEnabled();

        // On O_MR1 and later, when isDeviceWifiConnected reports false, the current network is
        // removed and disconnected before the new configuration is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 &&
                !NetworkUtils.isDeviceWifiConnected(MyApplication.getAppContext())) {
            WifiConnectionManager.getInstance().forgetCurrentNetwork();
        }

        // 开始连接指定SSID的WiFi
        WifiConfiguration wifiConfig = createConfiguration(wifiSSID, wifiPwd, type);
        LogUtils.logInfo("wifi", "createWifiInfo finish");
        // A null configuration means an existing saved entry was already enabled on M or later, so
        // nothing is added.
        if (wifiConfig != null) {
            // Passing true to enableNetwork asks the system to prefer this network over the
            // others. The outcome is only logged.
            int netID = wifiManager.addNetwork(wifiConfig);
            boolean enabled = wifiManager.enableNetwork(netID, true);
            LogUtils.logInfo("wifi", "enable " + netID + " result is " + enabled);
        }
    }

    // On Android Q and above, requests a network matching the SSID prefix; otherwise connects through a WifiConfiguration.
    public void connectDeviceWifi(String wifiSSID, String wifiPwd) {
        // Below Q both branches end in connectInBackground with PSK security, so enableLogging
        // alone does not change the path taken.
        if (AppBuildConfig.enableLogging || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The SSID is matched as a prefix, so any access point whose name starts with
                // wifiSSID and accepts the WPA2 passphrase can satisfy the request.
                WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                        .setSsidPattern(new PatternMatcher(wifiSSID, PatternMatcher.PATTERN_PREFIX))
                        .setWpa2Passphrase(wifiPwd)
                        .build();

                // Removing the internet capability lets an access point with no internet access
                // satisfy the request.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(wifiNetworkSpecifier)
                        .build();
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // The callbacks only log, so the caller is never told whether the request
                // succeeded.
                connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        LogUtils.logInfo("wifi", "connectDeviceWifi Q onAvailable");
                    }

                    @Override
                    public void onUnavailable() {
                        LogUtils.logInfo("wifi", "connectDeviceWifi Q onUnavailable");
                    }
                });
            } else {
                connectInBackground(wifiSSID, wifiPwd, SECURITY_PSK);
            }
        } else {
            connectInBackground(wifiSSID, wifiPwd, SECURITY_PSK);
        }
    }

    // Performs a connection by SSID. The SSID is already in the system configuration file netWorkList.
    public void connectWithSystemConfig(String wifi) {
        ensureWifiEnabled();
        // 开始连接指定SSID的WiFi
        WifiConfiguration wifiConfig = findConfiguredNetwork(wifi);
        // The SSID must already be in the configured list, because the lookup result's networkId
        // is read directly.
        boolean enabled = wifiManager.enableNetwork(wifiConfig.networkId, true);
        LogUtils.logInfo("wifi", "connectWifiBySystemConfig " + wifi + " " + enabled);
    }


    // removeNetwork is just the same as forget WiFi in the System Settings.
    // false for failure to removeNetwork; true for removing network successfully or when no such network exists.
    public boolean removeConfiguredNetwork(String wifi) {
        // The return value reflects removeNetwork only, while the save and disable results are
        // just logged. An absent entry counts as success.
        WifiConfiguration existingConfig = findConfiguredNetwork(wifi);
        if (existingConfig != null) {
            boolean removed = wifiManager.removeNetwork(existingConfig.networkId);
            boolean saved = wifiManager.saveConfiguration();
            boolean disabled = wifiManager.disableNetwork(existingConfig.networkId);
            LogUtils.logInfo("wifi", wifi + " " + existingConfig.networkId + "\n" +
                    "remove result is " + removed + "\n" +
                    "save result is " + saved + "\n" +
                    "disable result is " + disabled);
            return removed;
        }
        LogUtils.logInfo("wifi", "tempConfig == null");
        return true;
    }

    /**
     * 查询是否存在指定SSID的设备WiFi
     *
     * @return WifiConfiguration 存在设备WiFi时配置信息，不存在时null
     */
    public WifiConfiguration findConfiguredNetwork(String wifi) {
        // Configured SSIDs are kept wrapped in double quotes, so the plain name is quoted before
        // comparing: CAM01 matches a stored SSID of CAM01 with quotes around it. The first match
        // is returned, and a null list gives null.
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        if (wifiConfigurations == null) return null;// 获取配置表为空
        for (WifiConfiguration w : wifiConfigurations) {
            if (!TextUtils.isEmpty(w.SSID) && w.SSID.equals("\"" + wifi + "\"")) {
                return w;
            }
        }
        return null;
    }

    /**
     * 若当前连接的WiFi为设备WiFi，则删除其配置并断开连接
     */
    public boolean disconnectIfDeviceNetwork() {
        // Null when the privacy flags are not both set, in which case nothing is touched and true
        // is returned.
        WifiInfo connLastInfo = getConnectionInfoIfAgreed();//  当前已连接热点信息
        boolean ret = true;
        if (connLastInfo != null) {
            // Quotes are stripped and the name is upper-cased before the prefix test, so a
            // reported quoted cam_01 is tested as CAM_01.
            String currentWifi = connLastInfo.getSSID().toUpperCase(
                    Locale.US).replace("\"", "");
            if (NetworkUtils.matchesWifiPrefix(currentWifi)) {//  是设备热点
                boolean removed = wifiManager.removeNetwork(connLastInfo.getNetworkId());
                boolean saved = wifiManager.saveConfiguration();
                boolean disabled = wifiManager.disableNetwork(connLastInfo.getNetworkId());
                boolean disconnected = wifiManager.disconnect();//  断开连接
                LogUtils.logInfo("wifi", currentWifi + "\n" +
                        "remove result is " + removed + "\n" +
                        "save result is " + saved + "\n" +
                        "disable result is " + disabled + "\n" +
                        "disconnect result is " + disconnected);

                // True if any of the four calls succeeded. It is also true when the current
                // network is not a device network.
                ret = removed || saved || disabled || disconnected;
            }
        }

        return ret;
    }

    // 获取扫描结果中加密方式为PSK的设备WiFi
    public List<ScanResult> getDeviceScanResults() {
        ArrayList<ScanResult> apList = new ArrayList<>();
        // Reads the results of the most recent completed scan. Here the SSID is passed to
        // matchesWifiPrefix as reported, without case change or quote removal.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult ap = scanResults.get(i);
            if (getSecurityType(ap) != SECURITY_PSK) continue;
            if (!NetworkUtils.matchesWifiPrefix(ap.SSID)) continue;
            apList.add(ap);
        }
        return apList;
    }

    // startScan是异步扫描
    public void startWifiScan() {
        // 扫描时首先需要确保WIFI打开
        ensureWifiEnabled();
        // startScan returns at once, and results show up later through getScanResults.
        wifiManager.startScan();
    }

    public boolean is5GHzSupported() {
        return wifiManager.is5GHzBandSupported();
    }

    //--------------------------------------------------------------------------------------------
    //  Private Functions
    //--------------------------------------------------------------------------------------------

    /**
     * 确保WIFI已打开，并循环等待WIFI启用完成；未能启用时发送广播通知
     */
    private void ensureWifiEnabled() {
        // Without a manager this returns immediately, skipping both the wait and the failure
        // broadcast.
        if (null == wifiManager) return;
        if (!wifiManager.isWifiEnabled()) {
            LogUtils.logInfo("wifi", "setWifiEnabled start");
            wifiManager.setWifiEnabled(true);
        }
        LogUtils.logInfo("wifi", "setWifiEnabled end 1 " + wifiManager.getWifiState());
        try {
            // The fixed wait happens even when Wi-Fi was already on, so every call with a manager
            // takes at least 500 ms.
            Thread.sleep(500); // 等待500ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Polls every 100 ms for as long as the state stays ENABLING. Interruptions are printed
        // and the loop carries on.
        while (WifiManager.WIFI_STATE_ENABLING == wifiManager.getWifiState()) {
            try {
                LogUtils.logInfo("wifi", "setWifiEnabled ongoing");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.logInfo("wifi", "setWifiEnabled end 2 " + wifiManager.getWifiState());

        // Any final state other than ENABLED, such as DISABLED or UNKNOWN, sends a local
        // wifi_disabled broadcast to receivers in the app.
        if (WifiManager.WIFI_STATE_ENABLED != wifiManager.getWifiState()) {
            LogUtils.logInfo("wifi", "setWifiEnabled failure");
            Intent intent = new Intent();
            intent.setAction("wifi_disabled");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
        }
    }

    /**
     * WEP is tested first, so capabilities naming both yield WEP. A string such as
     * [WPA2-PSK-CCMP][ESS] yields PSK, and anything else counts as open.
     */
    private static int getSecurityType(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SECURITY_PSK;
        }
        return SECURITY_OPEN;
    }

    /**
     * Unlike disconnectIfDeviceNetwork, this removes and disconnects whatever network is current,
     * with no prefix check. The results are only logged.
     */
    private void forgetCurrentNetwork() {
        WifiInfo connLastInfo = getConnectionInfoIfAgreed();//  当前已连接热点信息
        if (connLastInfo != null) {
            String currentWifi = connLastInfo.getSSID().toUpperCase(
                    Locale.US).replace("\"", "");
            boolean removed = wifiManager.removeNetwork(connLastInfo.getNetworkId());
            boolean saved = wifiManager.saveConfiguration();
            boolean disabled = wifiManager.disableNetwork(connLastInfo.getNetworkId());
            boolean disconnected = wifiManager.disconnect();//  断开连接
            LogUtils.logInfo("wifi", currentWifi + "\n" +
                    "remove result is " + removed + "\n" +
                    "save result is " + saved + "\n" +
                    "disable result is " + disabled + "\n" +
                    "disconnect result is " + disconnected);
        }
    }

    private WifiInfo getConnectionInfoIfAgreed () {
        // Both stored privacy-agreement flags default to false, so connection info is read only
        // after both have been saved as true.
        boolean boolean1 = SharedPrefsUtils.getBooleanWithDefault(MyApplication.getAppContext(), "privacy_policy_basic_agreed", false);
        boolean boolean2 = SharedPrefsUtils.getBooleanWithDefault(MyApplication.getAppContext(), "privacy_policy_agreed_v2116", false);
        if (boolean1 && boolean2) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    private WifiConfiguration createConfiguration(String wifiSSID, String wifiPwd, int type) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // Starts from empty auth, cipher, key-management and protocol sets, so only the bits
        // chosen below end up set.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        // The SSID is wrapped in double quotes, the same form findConfiguredNetwork looks for.
        wifiConfig.SSID = "\"" + wifiSSID + "\"";

        WifiConfiguration tempConfig = findConfiguredNetwork(wifiSSID);
        if (tempConfig != null) {
            // On M and later an existing entry is enabled and reused, and returning null tells
            // doConnect not to add a duplicate. Below M the old entry is removed and saved so that
            // a fresh one replaces it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // M及以上平台直接启用已有配置，不再新建
                boolean enabled = wifiManager.enableNetwork(tempConfig.networkId, true);
                LogUtils.logInfo("wifi", "Android M enabled " + enabled);
                return null;
            } else {
                boolean removed = wifiManager.removeNetwork(tempConfig.networkId);
                boolean saved = wifiManager.saveConfiguration();
                LogUtils.logInfo("wifi", "remove result is " + removed + " save result is " + saved);
            }
        } else {
            LogUtils.logInfo("wifi", "isExist is null.");
        }

        // Open networks need key management NONE and no key.
        if (type == SECURITY_OPEN) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        // The WEP key is stored in quotes in slot 0, which the platform reads as an ASCII key, and
        // slot 0 is set as the transmit key.
        if (type == SECURITY_WEP) {
            wifiConfig.hiddenSSID = true;
            wifiConfig.wepKeys[0] = "\"" + wifiPwd + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }

        if (type == SECURITY_PSK) {
            // The passphrase is quoted so it is taken as text. TKIP and CCMP are both allowed for
            // group and pairwise ciphers, and hiddenSSID lets the network be joined even when it
            // does not broadcast its name.
            wifiConfig.preSharedKey = "\"" + wifiPwd + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }

        return wifiConfig;
    }
}
