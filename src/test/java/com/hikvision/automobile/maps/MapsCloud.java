/*
 * Base for tests that need a signed-in cloud account together with maps. Before each test it
 * starts a local maps server named in the maps.host property, grants location and camera
 * permissions, sets four of the app's permission flags to true and places the phone's GPS fix.
 * After each test it stops the server and clears the property. JUnit runs the superclass's @Before
 * methods first, so the context and cloud from CloudAccountTest are ready when startMaps runs.
 */
package com.hikvision.automobile.maps;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.account.CloudAccountTest;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;

import java.io.File;

import camera.Recordings;
import cloud.DeviceHandler;
import mapsweb.MapsServer;

/**
 * The cloud account's side of the maps and the family: a signed-in user, the map web services, the
 * phone's position, and a camera of the account online on the cloud.
 */
public abstract class MapsCloud extends CloudAccountTest {
    protected static final String SERIAL = "DC0000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected MapsServer maps;

    @Before
    public void startMaps() throws Exception {
        maps = MapsServer.start(0);
        System.setProperty("maps.host", maps.url());
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        for (String asked : new String[]{"permission_location_family", "permission_camera_family",
                "permission_location_offline_location", "permission_location_electronic_barrier"}) {
            SharedPrefsUtils.putBoolean(context, asked, true);
        }
        phoneAt(48.2, 16.37);
    }

    @After
    public void stopMaps() {
        maps.stop();
        System.clearProperty("maps.host");
    }

    /** The phone's GPS fix. */
    static void phoneAt(double latitude, double longitude) {
        // Turns on location and the GPS provider before reporting a fix stamped with the current
        // time. The fence tests also call it statically, though they do not extend this class.
        LocationManager lm = (LocationManager) AppDriver.context().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setLocationEnabled(true);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    /** A camera of the signed-in account, online on the cloud, that has recorded a drive. */
    protected DeviceHandler.Device ownCamera() throws Exception {
        File card = tmp.newFolder("card");
        // The card gets one recording whose start time is 60 seconds before now.
        Recordings.write(new File(card, "video"), "ch1_drive.mp4", System.currentTimeMillis() / 1000 - 60, 3);
        DeviceHandler.Device device = DeviceHandler.attach(cloud, SERIAL, "ABCDEF", false, null, card);
        device.model = "DC-1";
        device.ssid = "N2Mobil-0001";
        device.name = "Family car";
        // PHONE from CloudAccountTest makes the signed-in account the camera's owner.
        device.owner = PHONE;
        return device;
    }
}
