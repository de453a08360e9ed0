/*
 * Tests the app's settings pages reached from the Me page against the server and helpers of
 * CloudAccountTest: the general page's cache size and play buffer, the permission page, the
 * notification switch and the WeChat push switch. Results are read from views by resource id
 * through text() and from the app's preferences by key. Two tests click views the build hides by
 * calling performClick directly on them instead of tapping through the driver.
 */
package com.hikvision.automobile.account;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import cloud.UserHandler;

/** App settings: general (cache, play buffer), permissions, notifications and the WeChat push switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class AppSettingsTest extends CloudAccountTest {

    /**
     * Looks the id up in the current activity only; the result is null when that page has no such
     * view.
     */
    private TextView text(int id) {
        return app.current().findViewById(id);
    }

    @Test
    public void generalClearsTheCacheAndSetsThePlayBuffer() throws Exception {
        grantStorageAndCamera();
        openMe();
        // The file goes into the app's temp directory, whose size the general page reports as the
        // cache.
        File cached = new File(MediaFileUtils.getTempDirPath(context), "cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2 * 1024 * 1024 = 2,097,152 zero bytes.
            out.write(new byte[2 * 1024 * 1024]);
        }
        app.tap("rl_settings");
        app.tap("rl_general");
        // 2,097,152 bytes are shown as "2.00", so the unit is 1024 * 1024 bytes, and the temp
        // directory must hold nothing else when the test starts.
        assertEquals("2.00", text(R.id.tv_cache_size).getText().toString());

        app.tap("rl_clear_cache");
        app.tap("dialog_confirm");
        // Both must hold: the file is gone and the label has dropped to "0.00".
        app.until("the cache cleared", () -> !cached.exists() && "0.00".equals(text(R.id.tv_cache_size).getText().toString()), 10000);

        app.tap("rl_play_buffer");
        // Row 1, the second entry of the parameter list, is the one stored as "play_buffer_5".
        app.item("rv_param", 1);
        app.tap("btn_commit");
        // The preference keeps the resource name, while the next line checks the translated text
        // the page shows.
        assertEquals("play_buffer_5", SharedPrefsUtils.getStringWithDefault(context, "play_buffer", ""));
        assertEquals(context.getString(R.string.play_buffer_5), text(R.id.tv_play_buffer).getText().toString());
    }

    @Test
    public void permissionsPageShowsWhatIsAllowed() {
        // Only the camera is granted, so location is reported as denied at the end.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        openMe();
        app.tap("rl_settings");
        app.tap("rl_general");
        // this build hides the row (AppBuildConfig.enableLogging); its own listener opens the page
        app.current().findViewById(R.id.rl_permission_manager).performClick();
        // Gives the newly started permission page time to open and fill its rows.
        app.settle(300);

        assertEquals(context.getString(R.string.permission_manager_allowed), text(R.id.tv_camera_status).getText().toString());
        assertEquals(context.getString(R.string.permission_manager_denied), text(R.id.tv_location_status).getText().toString());
    }

    @Test
    public void notificationSwitchIsKeptOnceLocationIsAllowed() {
        // Both location permissions are granted before the switch is touched.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        openMe();
        app.tap("rl_settings");
        app.tap("rl_notification");
        app.tap("tb_notification");
        // The first tap turns the switch on; the default false means the app had to write true.
        assertTrue(SharedPrefsUtils.getBooleanWithDefault(context, "notification_switch", false));
        app.tap("tb_notification");
        // The second tap turns it off again; the default true means the app had to write false.
        assertFalse(SharedPrefsUtils.getBooleanWithDefault(context, "notification_switch", true));
    }

    @Test
    public void wechatPushSwitchReachesTheCloud() {
        UserHandler.Account account = signedIn();
        // The server record is given a WeChat id, which the first click below needs to be
        // accepted.
        account.wechatId = "wechat-user";
        openMe();
        app.tap("rl_settings");
        app.tap("rl_notification");
        // hidden in this build (AppBuildConfig.enableLogging), like the WeChat sign-in
        ToggleButton push = app.current().findViewById(R.id.tb_wechat_push);
        push.performClick();
        // The wait reads the flag on the server's record, so it ends only after the request
        // arrived.
        app.until("the push on at the cloud", () -> account.wechatPush, 10000);

        // Clearing the id on the server makes the second click's request fail with the unbound
        // error.
        account.wechatId = null;
        push.performClick();
        app.until("the unbound refusal", () -> app.findText(context.getString(R.string.http_error_wechat_unbind)) != null, 10000);
        // After the refusal the app puts the switch back, so it reads as checked again.
        assertTrue("the switch goes back", push.isChecked());
    }
}
