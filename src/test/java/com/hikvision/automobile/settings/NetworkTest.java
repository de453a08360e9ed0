/*
 * Checks that the camera's network settings can be changed from the phone, and that bad APN input
 * is refused on the phone. One test walks the Wi-Fi, mobile data, APN and GPS pages of a
 * CameraPhone with a NEW-family camera, checking each change on the NetworkHandler or on the
 * camera. The other test opens the APN page by itself and shows that a refused commit leaves the
 * camera's APN unchanged. Both tests hold their harness in try-with-resources, so the simulated
 * camera is closed even when an assertion fails.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.activity.NetworkAPNSettingActivity;
import com.hikvision.automobile.activity.SettingContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import camera.CameraServer;
import camera.NetworkHandler;

/** The camera's network: its Wi-Fi, mobile data and APN, GPS and satellites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class NetworkTest {
    private static final File SCREENS = new File("target/screens/network");

    @Test
    public void wifiMobileDataApnAndGpsAreSetOnTheCamera() throws Exception {
        // Closing the phone at the end of the block also stops its simulated camera, including
        // after a failed assertion.
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.NEW, 1, 1, 1, SCREENS)) {
            AppDriver app = phone.settings();

            app.tap("rl_wifi_config");
            app.settle(800);
            app.shot("wifi");
            app.tap("rl_wifi_frequency");
            // Row 1 of the band list must arrive at the handler as "5G".
            app.item("rv_param", 1);
            app.tap("btn_commit");
            app.settle(800);
            assertEquals("5G", phone.handler(NetworkHandler.class).band);
            app.tap("rl_wifi_config");
            app.settle(500);
            app.type("et_wifi_password", "camera-secret-1");
            app.type("et_wifi_password_second", "camera-secret-1");
            app.tap("btn_commit");
            app.settle(1500);
            // Both password fields get the same text, and the camera's access point password must
            // then equal it.
            assertEquals("camera-secret-1", phone.camera.apPassword);
            app.back();

            app.tap("rl_mobile_data");
            app.settle(800);
            app.tap("rl_cloud_module");
            app.settle(800);
            app.shot("4G module");
            // The module page shows the network standard that the simulated camera reports.
            assertEquals("4G", ((TextView) app.find("tv_standard_status")).getText().toString());
            app.back();
            app.tap("tb_mobile_data");
            app.settle(800);
            // One tap on the mobile data switch must leave "mobileData" at 0 in the handler's
            // switch map.
            assertEquals(0, phone.handler(NetworkHandler.class).switches.getIntValue("mobileData"));
            app.tap("rl_apn_config");
            app.settle(800);
            app.type("et_apn", "camera.apn");
            app.type("et_mtu", "1400");
            app.shot("apn");
            app.tap("btn_commit");
            app.settle(800);
            assertEquals("camera.apn", phone.handler(NetworkHandler.class).apn.getString("apn"));
            // The MTU is typed as text but must reach the handler as the integer 1400.
            assertEquals(1400, phone.handler(NetworkHandler.class).apn.getIntValue("mtu"));
            app.back();

            app.tap("rl_gps");
            app.settle(800);
            app.tap("tb_gps");
            app.settle(800);
            // As with mobile data, one tap on the GPS switch must set "gps" to 0.
            assertEquals(0, phone.handler(NetworkHandler.class).switches.getIntValue("gps"));
            app.tap("rl_satellites_info");
            app.settle(1500);
            app.shot("satellites");
            // The total comes from the satellite list that the simulated camera returns.
            assertEquals("12", ((TextView) app.find("tv_total_number")).getText().toString());
        }
    }

    @Test
    public void anApnWithoutNameOrWithAnMtuOutOfRangeIsRefusedByThePage() throws Throwable {
        // Used outside its rule form here, the harness is opened by hand and closed by
        // try-with-resources.
        try (ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, SCREENS).open()) {
            AppDriver app = cam.app;
            app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
            app.settle(1500);
            app.start(new Intent(AppDriver.context(), NetworkAPNSettingActivity.class));
            app.settle(800);
            app.type("et_apn", "");
            app.tap("btn_commit");
            // An empty name shows the app's own input hint as a toast.
            assertEquals(AppDriver.context().getString(com.hikvision.dashcam.foreignlite.R.string.apn_name_input_hint),
                    ShadowToast.getTextOfLatestToast());
            app.type("et_apn", "camera.apn");
            app.type("et_mtu", "9000");
            app.tap("btn_commit");
            // An MTU of 9000 is refused, with a toast that names 1500.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("1500"));
            // The handler still holds its starting APN "internet", so neither refused commit
            // reached the camera.
            assertEquals("internet", cam.handler(NetworkHandler.class).apn.getString("apn"));
        }
    }
}
