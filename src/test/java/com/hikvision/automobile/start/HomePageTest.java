/*
 * Robolectric tests of the main screen's camera cards, start-up permission answer and back-press
 * exit. Each test gets its own cloud server, whose address goes into the "cloud.host" system
 * property and is removed again in tearDown. Cameras are written to the app's database before the
 * AppDriver launches MainActivity, so the card pager is built from them. Two tests call
 * MainActivity's permission-result and back-press handlers directly and check the preference or
 * finishing state that follows.
 */
package com.hikvision.automobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.fragment.DeviceCardFragment;
import com.hikvision.automobile.fragment.WifiConnectFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloud.CloudServer;

/** The home page: the connect card, a card per stored camera, the start-up prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class HomePageTest {
    /**
     * Started in setUp and stopped in tearDown, so no server outlives its test.
     */
    private CloudServer cloud;
    /**
     * JUnit makes a new instance for each test, so each test also gets a new driver.
     */
    private final AppDriver app = new AppDriver(null);

    @Before
    public void setUp() throws Exception {
        AppProcess.reset();
        cloud = CloudServer.start(0);
        // Set before any test launches the app, and cleared in tearDown so the address does not
        // carry over to later tests in the same JVM.
        System.setProperty("cloud.host", cloud.url());
        app.verbose = false;
    }

    @After
    public void tearDown() {
        cloud.stop();
        System.clearProperty("cloud.host");
    }

    /**
     * Saves one camera row, with its name set to the SSID; "last" orders the cards, and the larger
     * value comes first: with last 1 and 2, S2 is page 1 and S1 is page 2.
     */
    private static void storeCamera(String ssid, String serial, long last) throws Exception {
        DeviceInfoDBModel camera = new DeviceInfoDBModel();
        camera.setSsid(ssid);
        camera.setSerialNum(serial);
        camera.setName(ssid);
        camera.setModel("DC-1");
        camera.setLast(last);
        DbHelper.getDb().save(camera);
    }

    /**
     * Looked up again on each call, so it reads whatever pager the current activity shows.
     */
    private ViewPager cards() {
        return (ViewPager) app.find("vp_camera_card");
    }

    @Test
    public void storedCamerasGetACardAfterTheConnectCard() throws Exception {
        storeCamera("N2Mobil-8A3F", "S100", 1);
        app.launch();
        app.settle(1000);

        assertTrue(app.current() instanceof MainActivity);
        // One stored camera plus the connect card makes 2 pages, with the connect card at index 0.
        assertEquals(2, cards().getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) cards().getAdapter()).getItem(0) instanceof WifiConnectFragment);
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) cards().getAdapter()).getItem(1) instanceof DeviceCardFragment);
        assertEquals(0, cards().getCurrentItem());
    }

    @Test
    public void onACameraWifiItsCardIsShown() throws Exception {
        storeCamera("N2Mobil-0001", "S1", 1);
        storeCamera("N2Mobil-0002", "S2", 2);
        // The phone is on S1's network, and S1 has the smaller "last", so its card is page 2.
        AppDriver.setWifi("N2Mobil-0001");
        AppDriver.setSim(false);
        app.launch();
        app.settle(1000);

        // newest first: S2 is page 1, S1 page 2
        assertEquals(2, cards().getCurrentItem());
    }

    @Test
    public void notificationPromptAnswerIsStored() {
        MainActivity main = startMain();
        // The grant must store true. The default of false means a missing value would fail this
        // check.
        main.onRequestPermissionsResult(5, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(SharedPrefsUtils.getBooleanWithDefault(main, "notification_switch", false));

        main.onRequestPermissionsResult(5, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The default is now true, so only a stored false passes: the denial has to overwrite the
        // earlier grant.
        assertFalse(SharedPrefsUtils.getBooleanWithDefault(main, "notification_switch", true));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity main = startMain();
        // The first press only warns with a toast. The second press, right after it, finishes the
        // activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(com.hikvision.dashcam.foreignlite.R.string.toast_warning_click_exit_app),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Launches the app, waits 500 ms and hands back the running MainActivity.
     */
    private MainActivity startMain() {
        app.launch();
        app.settle(500);
        return (MainActivity) app.current();
    }
}
