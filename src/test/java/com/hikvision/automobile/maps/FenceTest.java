/*
 * Takes one fence through its whole life on a connected camera: added with a center picked from
 * the place search and a typed name and radius, edited to a new center and radius, then deleted.
 * Each step is checked in the camera's fence map, not only on screen. The helpers openFences,
 * input and center are shared with FenceRulesTest and expect the driver to be on the page they
 * start from. Each test gets a local maps server named in the maps.host property, location
 * permission and a phone fix.
 */
package com.hikvision.automobile.maps;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.SettingContainerActivity;
import com.hikvision.automobile.settings.ConnectedCamera;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.FenceHandler;
import mapsweb.MapsServer;
import mapsweb.PhoneGeocoder;

/** The geo-fences of a connected camera: added at a searched place, changed and deleted, from its settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class, shadows = PhoneGeocoder.class)
public class FenceTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, new File("target/screens/fence"));
    private MapsServer maps;
    private AppDriver app;

    @Before
    public void phone() throws Exception {
        app = cam.app;
        maps = MapsServer.start(0);
        System.setProperty("maps.host", maps.url());
        Shadows.shadowOf((Application) AppDriver.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedPrefsUtils.putBoolean(AppDriver.context(), "permission_location_electronic_barrier", true);
        MapsCloud.phoneAt(48.2, 16.37);
    }

    @After
    public void stop() {
        maps.stop();
        System.clearProperty("maps.host");
    }

    /** The fence list of the camera's settings. */
    static void openFences(AppDriver app) {
        app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
        app.until("the camera's settings", () -> app.find("rl_electronic_barrier") != null, 10000);
        app.tap("rl_electronic_barrier");
        // Either view ends the wait: btn_add shows on an empty list, and tv_barrier_name shows
        // once a fence is listed.
        app.until("the fence list", () -> app.find("btn_add") != null || app.find("tv_barrier_name") != null, 10000);
    }

    static void input(AppDriver app, String row, String text) {
        app.tap(row);
        app.type("et_input", text);
        app.settle(1000); // the page takes no second tap within its fast-click interval
        app.tap("btn_commit");
    }

    /** Picks the fence's center from the place search. */
    static void center(AppDriver app, String place) {
        app.tap("rl_center");
        app.type("et_center", place);
        // The result list fills asynchronously from the maps server. The first result is picked,
        // so the wanted place must come first for the query.
        app.until("places found", () -> ((androidx.recyclerview.widget.RecyclerView) app.find("rv_center")).getChildCount() > 0, 10000);
        app.item("rv_center", 0);
    }

    @Test
    public void fenceIsAddedAtASearchedPlaceChangedAndDeleted() {
        openFences(app);
        app.tap("btn_add");
        center(app, "Prater");
        input(app, "rl_name", "Home");
        input(app, "rl_radius", "5");
        app.tap("btn_save");
        // On an empty camera the new fence takes index 0.
        app.until("the fence on the camera", () -> FenceHandler.fences(cam.camera).fences.containsKey(0), 10000);
        app.settle(500);
        app.shot("added");

        JSONObject fence = FenceHandler.fences(cam.camera).fences.get(0);
        assertEquals("Home", fence.getString("name"));
        assertEquals(5, fence.getIntValue("radius"));
        // Latitude is stored as degrees times 360000, truncated by the cast. For example, 48.21667
        // gives 17358001, so the first result for Prater must carry latitude 48.21667.
        assertEquals((long) (48.21667 * 360000), fence.getLongValue("latitude"));
        assertEquals("N", fence.getString("divisionNS"));
        // The test sets neither the alarm type nor the hemisphere letter, so both come from the
        // app.
        assertEquals(2, fence.getIntValue("alarmType"));

        // a place searched with a space in its name
        maps.add("Wien Mitte", "Landstrasse 1, 1030 Wien, Austria", "Wien", 48.20611, 16.385);
        app.tap("ib_edit");
        center(app, "Wien Mitte");
        input(app, "rl_radius", "8");
        app.tap("btn_save");
        // Waiting for the new radius makes sure the save reached the camera before the latitude
        // changed in the same save is checked.
        app.until("the radius changed on the camera", () -> FenceHandler.fences(cam.camera).fences.get(0).getIntValue("radius") == 8, 10000);
        app.settle(500);
        // 48.20611 times 360000 is 17354199.6, which the cast truncates to 17354199.
        assertEquals((long) (48.20611 * 360000), FenceHandler.fences(cam.camera).fences.get(0).getLongValue("latitude"));

        app.tap("ib_delete");
        app.tap("dialog_confirm");
        // The map is fetched once for the method reference, so the wait polls that one map object.
        app.until("the fence deleted on the camera", FenceHandler.fences(cam.camera).fences::isEmpty, 10000);
        app.shot("deleted");
    }
}
