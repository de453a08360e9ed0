/*
 * Returns the SSID of the current Wi-Fi connection with its quotes removed. It returns an empty
 * string when the context is null or the supplicant state is not COMPLETED. When
 * CameraConstants.verbose is set, it returns a fixed name without asking the system.
 */
package com.calverel.library.util;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.camera.protocol.CameraConstants;

public class WifiUtils {

    public static String getWifiSsid(Context context) {
        String ssid;
        if (CameraConstants.verbose) {
            ssid = "EXAMPLECAM-RearMirror";
        } else {
            if (context == null) {
                return "";
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            ssid = connectionInfo.getSSID().replace("\"", "");
            if (connectionInfo.getSupplicantState() != SupplicantState.COMPLETED) {
                ssid = "";
            }
        }
        return ssid;
    }

}
