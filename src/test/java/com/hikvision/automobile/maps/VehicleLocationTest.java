/*
 * Checks the vehicle's last-location page and the handoff of that place to a map app, on top of
 * MapsCloud's signed-in account, maps server and phone fix. openLastLocation records a location on
 * the cloud for the account's own camera, opens the card's location button and waits until the
 * time shows. navigateWith then picks a map app and returns the intent the app sent out. The
 * default time zone is set to Europe/Vienna for each test and restored afterwards, so the expected
 * time text does not depend on the machine.
 */
package com.hikvision.automobile.maps;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.hikvision.automobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.TimeZone;

import cloud.DeviceHandler;
import cloud.HomeHandler;
import mapsweb.PhoneGeocoder;

/** The vehicle's last location, opened from its card on the home page, and the navigation handed to a map app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class, shadows = PhoneGeocoder.class)
public class VehicleLocationTest extends MapsCloud {
    /**
     * Read when the test instance is created, before inVienna changes the default, so zoneBack can
     * restore the machine's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The phone is set to the zone of the vehicle's place, whatever the zone of the machine running the test. */
    @Before
    public void inVienna() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vienna"));
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    /**
     * Registers a package so the app finds that map app installed.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(AppDriver.context().getPackageManager()).installPackage(info);
    }

    /** Home page, then the location of the camera's card. */
    DeviceHandler.Device openLastLocation(double latitude, double longitude) throws Exception {
        signedIn();
        DeviceHandler.Device device = ownCamera();
        // The fixed epoch seconds are what tv_time shows, rendered in the Vienna zone.
        HomeHandler.located(cloud, SERIAL, latitude, longitude, 1768471200L, Collections.emptyList());
        app.launch();
        app.until("the camera's card", () -> app.find("iv_location") != null, 10000);
        app.tap("iv_location");
        app.until("the location's time", () -> text("tv_time").length() > 0, 10000);
        return device;
    }

    String text(String id) {
        // Gives an empty string while the view is missing, so wait conditions can poll it before
        // the page is up.
        return app.find(id) == null ? "" : String.valueOf(((TextView) app.find(id)).getText());
    }

    /** The map app the app hands the destination to. */
    Intent navigateWith(String button) {
        app.tap("btn_navigate");
        app.tap(button);
        return app.lastLeft();
    }

    @Test
    public void lastLocationIsShownAndHandedToAMapApp() throws Exception {
        install("com.google.android.apps.maps");
        openLastLocation(48.20849, 16.37208);
        assertEquals("Stephansplatz 1, 1010 Wien, Austria", text("tv_location"));
        assertEquals("2026.01.15 11:00:00", text("tv_time"));

        Intent navigation = navigateWith("btn_google_map");
        // Google Maps gets the fix unchanged, latitude first.
        assertEquals("google.navigation:q=48.20849,16.37208", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }

    @Test
    public void clearedLocationIsGone() throws Exception {
        DeviceHandler.Device device = openLastLocation(48.20849, 16.37208);
        app.tap("btn_clear");
        app.tap("dialog_confirm");
        // The wait ends once no activity is current or the current one is no longer the location
        // page.
        app.until("the location page closed", () -> app.current() == null || !(app.current() instanceof com.hikvision.automobile.activity.VehicleOfflineLocationActivity), 10000);
        // The cloud has marked the device's position as no longer valid.
        assertFalse(device.gpsValid);
        assertNull(app.find("tv_location"));
    }

    @Test
    public void amapGetsChineseMapCoordinatesOthersTheFix() throws Exception {
        install("com.autonavi.minimap");
        openLastLocation(31.1774276, 121.5272106);
        Intent amap = navigateWith("btn_gaode_map");
        // WGS-84 to GCJ-02, the datum of Chinese maps
        assertEquals(31.17530398, Double.parseDouble(amap.getData().getQueryParameter("lat")), 1e-6);
        assertEquals(121.53154186, Double.parseDouble(amap.getData().getQueryParameter("lon")), 1e-6);
        assertEquals("com.autonavi.minimap", amap.getPackage());
    }
}
