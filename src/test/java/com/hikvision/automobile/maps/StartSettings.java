/*
 * Turns system properties of the start command into cloud, camera and phone state. standIns fills
 * the cloud's accounts, family and camera record, starting a maps server when no maps.host is
 * given. phone signs the app in, writes the family's invite QR code, sets the GPS fix and installs
 * packages. standIns must run first, because phone reads the invite code that standIns leaves in a
 * static field. stop resets both.
 */
package com.hikvision.automobile.maps;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import camera.CameraServer;
import camera.Recordings;
import cloud.CloudServer;
import cloud.DeviceHandler;
import cloud.HomeHandler;
import cloud.UserHandler;
import app.qrcode.QrCodeBitmap;
import mapsweb.MapsServer;

/**
 * The start command's settings for maps, the family and the cloud devices:
 * <pre>
 * -Dcloud.account=PHONE:PASSWORD  an account the cloud holds; -Dsignedin=true: the app is signed in with it
 * -Dcloud.owner=PHONE             the camera (online on the cloud: -Dremote=true or a wifi.ssid) is bound to that account, with a recording
 * -Dcloud.location=LAT,LNG        where the camera was last seen
 * -Dphone.location=LAT,LNG        the phone's position (GPS on)
 * -Dphone.apps=PACKAGE,...        apps installed on the phone (e.g. com.google.android.apps.maps)
 * -Dcloud.family=NAME:CREATOR[:MEMBER...]  a family of those accounts; its invite QR code is in target/family-invite.png
 * </pre>
 * The map web services run as the maps stand-in unless -Dmaps.host names others.
 */
public final class StartSettings {
    /**
     * Set only when this class started the server, so stop leaves a maps.host given from outside
     * untouched.
     */
    private static MapsServer maps;
    private static String inviteCode;

    private StartSettings() {
    }

    public static void standIns(CloudServer cloud, CameraServer camera, File card) throws Exception {
        if (System.getProperty("maps.host") == null) {
            maps = MapsServer.start(0);
            System.setProperty("maps.host", maps.url());
        }
        if (cloud == null) {
            return;
        }
        // Splits at the first colon only, so the password may hold colons: 123:pa:ss gives account
        // 123 with password pa:ss, stored as its SHA-256 hash. A value without a colon adds no
        // account.
        String[] account = System.getProperty("cloud.account", "").split(":", 2);
        if (account.length == 2) {
            UserHandler.Account a = new UserHandler.Account();
            a.phoneNo = account[0];
            a.password = StringUtils.sha256(account[1]);
            UserHandler.accounts(cloud).put(a.phoneNo, a);
        }
        // The first part names the family, the second is its creator and any further parts are
        // members. A value without a colon makes no family.
        String[] family = System.getProperty("cloud.family", "").split(":");
        if (family.length >= 2) {
            HomeHandler.Home home = null;
            for (int i = 1; i < family.length; i++) {
                // An account not created above gets its own phone number as its password.
                if (!UserHandler.accounts(cloud).containsKey(family[i])) {
                    UserHandler.Account a = new UserHandler.Account();
                    a.phoneNo = family[i];
                    a.password = StringUtils.sha256(family[i]);
                    UserHandler.accounts(cloud).put(a.phoneNo, a);
                }
                // The home is created on the first pass with family[1] as creator, and every
                // account from the creator on is added to its members. For example, Home:111:222
                // gives a home created by 111 with members 111 and 222.
                home = home == null ? HomeHandler.create(cloud, family[0], family[i]) : home;
                home.members.add(family[i]);
            }
            inviteCode = HomeHandler.inviteCode(home);
        }
        if (camera != null) {
            // The cloud must already hold a device under the camera's serial. The card argument is
            // replaced by the camera's own folder.
            DeviceHandler.Device device = DeviceHandler.devices(cloud).get(camera.device.getString("serialNum"));
            card = camera.folder;
            device.model = camera.device.getString("displayDeviceType");
            // Without wifi.ssid, the SSID ends with the serial's last four characters: DC0000001
            // gives N2Mobil-0001.
            device.ssid = System.getProperty("wifi.ssid", "N2Mobil-" + device.serial.substring(device.serial.length() - 4));
            device.owner = System.getProperty("cloud.owner");
            // Only an owned camera gets a name, equal to its SSID.
            device.name = device.owner == null ? null : device.ssid;
            if (device.owner != null && Recordings.list(card).isEmpty()) {
                // a camera that has been recording on the road: its live view shows that
                Recordings.write(new File(card, "video"), "ch1_drive.mp4", System.currentTimeMillis() / 1000 - 60, 3);
            }
            String[] at = System.getProperty("cloud.location", "").split(",");
            if (at.length == 2) {
                // The camera is placed at the two comma-separated numbers, seen 600 seconds before
                // now.
                HomeHandler.located(cloud, device.serial, Double.parseDouble(at[0]), Double.parseDouble(at[1]),
                        System.currentTimeMillis() / 1000 - 600, Collections.emptyList());
            }
        }
    }

    public static void phone(Application app, CloudServer cloud) {
        String account = System.getProperty("cloud.account", "").split(":", 2)[0];
        // Signs in only when signedin is true and the cloud holds the account. The session is
        // stored as a login stores it, with auto login on.
        if (cloud != null && Boolean.getBoolean("signedin") && UserHandler.accounts(cloud).containsKey(account)) {
            JSONObject data = UserHandler.signIn(cloud, UserHandler.accounts(cloud).get(account));
            UserSession session = new UserSession();
            session.setSessionId(data.getString("sessionId"));
            session.setAutoLoginToken(data.getString("autoLoginToken"));
            session.setAccount(account);
            SharedPrefsUtils.saveUserSession(app, session);
            SharedPrefsUtils.putBoolean(app, "auto_login", true);
            SharedPrefsUtils.putString(app, "mobile_num", account);
        }
        if (inviteCode != null) {
            // the family's invite code as its creator's phone shows it, photographed
            Bitmap code = QrCodeBitmap.createQrCodeBitmap(inviteCode, 420, 420, null);
            try (FileOutputStream out = new FileOutputStream("target/family-invite.png")) {
                code.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String[] at = System.getProperty("phone.location", "").split(",");
        if (at.length == 2) {
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Shadows.shadowOf(lm).setLocationEnabled(true);
            Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(at[0]));
            fix.setLongitude(Double.parseDouble(at[1]));
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf(lm).simulateLocation(fix);
        }
        // An empty property splits into one empty name, which the check below skips, as it does
        // empty entries between commas.
        for (String name : System.getProperty("phone.apps", "").split(",")) {
            if (!name.isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                Shadows.shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
    }

    public static void stop() {
        // Cleared so that a later phone call writes no QR code for an earlier run's family.
        inviteCode = null;
        if (maps != null) {
            maps.stop();
            maps = null;
            System.clearProperty("maps.host");
        }
    }
}
