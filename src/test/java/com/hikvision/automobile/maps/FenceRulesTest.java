/*
 * Checks two limits of the fence pages against a connected camera. First, the input page keeps its
 * commit button disabled while the text is empty and refuses a radius outside its range. Second, a
 * new fence takes the lowest free index of the camera's fence map until three fences exist. Each
 * test gets a local maps server, named in the maps.host property, along with location permission
 * and a phone fix. The property is cleared again afterwards.
 */
package com.hikvision.automobile.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.ElectronicBarrierListActivity;
import com.hikvision.automobile.activity.ParamInputActivity;
import com.hikvision.automobile.settings.ConnectedCamera;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import camera.CameraServer;
import camera.FenceHandler;
import mapsweb.MapsServer;
import mapsweb.PhoneGeocoder;

/** What the fence pages refuse, and which of the camera's fence places a new fence takes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class, shadows = PhoneGeocoder.class)
public class FenceRulesTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, null);
    private AppDriver app;

    private MapsServer maps;

    @After
    public void stop() {
        maps.stop();
        System.clearProperty("maps.host");
    }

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

    /**
     * Puts a fence straight into the camera's fence map under the given index, bypassing the app,
     * so it must run before the list is opened. Every such fence has the same center, radius 5, is
     * enabled and has alarm type 2.
     */
    private void fence(int index, String name) {
        JSONObject fence = JSONObject.parseObject("{latitude:17355056,longitude:5893948,divisionNS:'N',divisionEW:'E',"
                + "radius:5,enable:1,alarmType:2}");
        fence.put("index", index);
        fence.put("name", name);
        FenceHandler.fences(cam.camera).fences.put(index, fence);
    }

    @Test
    public void emptyNameCannotBeCommittedAndRadiusOutOfRangeIsRefused() {
        app.start(ParamInputActivity.createIntent(AppDriver.context(), 19, ""));
        assertFalse(app.find("btn_commit").isEnabled());
        app.type("et_input", "Home");
        assertTrue(app.find("btn_commit").isEnabled());

        // This page opens with 10 in the field. 101 is one above the range 1 to 100 named in the
        // expected toast.
        app.start(ParamInputActivity.createIntent(AppDriver.context(), 20, "10"));
        app.type("et_input", "101");
        // Waits out the page's fast-click interval, as FenceTest.input does, so the commit tap is
        // not dropped.
        app.settle(1000);
        app.tap("btn_commit");
        assertEquals(AppDriver.context().getString(R.string.toast_warning_input_correct_electronic_barrier_radius, 1, 100),
                ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof ParamInputActivity);
    }

    @Test
    public void newFenceTakesTheFirstFreePlaceUntilTheCameraIsFull() {
        // With indexes 0 and 2 taken, 1 is the lowest free index, so the test tells first-free
        // apart from appending after the highest.
        fence(0, "Work");
        fence(2, "School");
        // through the camera's settings, as the user opens the fence list
        FenceTest.openFences(app);
        // With fences already listed, the add button is ib_add rather than the btn_add that
        // FenceTest taps on an empty list.
        app.tap("ib_add");
        // saved without a name: the fence is named after its place
        FenceTest.center(app, "Prater");
        app.tap("btn_save");
        app.until("a fence in place 1", () -> FenceHandler.fences(cam.camera).fences.containsKey(1), 10000);
        JSONObject added = FenceHandler.fences(cam.camera).fences.get(1);
        // The default name is formatted with 2 for index 1, so it counts places from one.
        assertEquals(AppDriver.context().getString(R.string.electronic_barrier_name_empty, 2), added.getString("name"));

        app.until("three fences listed", () -> app.find("rv_electronic_barrier") != null
                && ((androidx.recyclerview.widget.RecyclerView) app.find("rv_electronic_barrier")).getChildCount() == 3, 10000);
        // Three fences reach the maximum of 3 named in the toast, so this add is refused and the
        // list page stays open.
        app.tap("ib_add");
        assertEquals(AppDriver.context().getString(R.string.toast_warning_add_electronic_barrier_with_maximum_number, 3),
                ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof ElectronicBarrierListActivity);
    }
}
