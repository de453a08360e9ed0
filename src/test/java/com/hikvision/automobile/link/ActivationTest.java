/*
 * Runs a camera's activation through a LinkPhone, where the activation panel of the connected page
 * opens the password form. The form's commit sets the camera's Wi-Fi password and marks it
 * activated. The AE test follows the link until the camera is found again, then leaves the page so
 * the activation reaches the cloud under serial DC0000001. The LingDu test opens its page by hand,
 * and the last test checks the form's refusals. Each test builds its own LinkPhone, which tearDown
 * closes.
 */
package com.hikvision.automobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import camera.CameraServer;
import cloud.ActivationHandler;

/** Activating a new camera: its Wi-Fi password set on it, the activation time reported to the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class ActivationTest {
    private LinkPhone phone;

    @After
    public void tearDown() {
        phone.close();
    }

    /**
     * A view counts as shown only if it exists and is VISIBLE, so a missing id or a gone or
     * invisible view gives false.
     */
    private boolean shown(String id) {
        View v = phone.app.find(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /**
     * Leaves the test on the password form of an AE camera that still needs activation.
     */
    private void openActivation() throws Exception {
        phone = new LinkPhone(CameraServer.Family.AE, "N2Mobil-0001", false);
        phone.connect();
        phone.app.until("asks for its activation", () -> shown("ll_activate"), 5000);
        phone.app.tap("btn_activate");
        assertTrue(phone.app.current() instanceof ParamMultiInputActivity);
    }

    @Test
    public void aNewCameraIsActivatedAndTheTimeReported() throws Exception {
        openActivation();
        phone.app.type("et_wifi_password", "secret123");
        phone.app.type("et_wifi_password_second", "secret123");
        phone.app.tap("btn_commit");

        // The password is already on the camera when the commit tap returns, before the link is
        // opened again.
        assertEquals("secret123", phone.camera.apPassword);
        // the camera restarts its Wi-Fi; the app links again and finds it activated
        phone.app.until("linked again, activated", () -> shown("btn_album") && !shown("ll_activate"), 20000);
        assertTrue(phone.camera.activated);

        // back on the home page the activation time goes to the cloud
        phone.app.tap("btn_disconnect");
        // Polls the cloud's recorded activations for the camera's serial after the connected page
        // is left.
        phone.app.until("the activation reported", () -> ActivationHandler.activations(phone.cloud).containsKey("DC0000001"), 15000);
    }

    @Test
    public void aLingDuCameraIsActivatedWithItsNewPassword() throws Exception {
        // Built without connect(), since this SSID doesn't bring up the camera's page.
        phone = new LinkPhone(CameraServer.Family.LINGDU, "HIKVISION-H6-0001", false);
        // its page is opened as the home fragment does (see ConnectTest)
        phone.deviceFragment().showPreviewFragment();
        phone.app.until("asks for its activation", () -> shown("ll_activate"), 10000);
        phone.app.tap("btn_activate");
        assertTrue(phone.app.current() instanceof ParamMultiInputActivity);
        phone.app.type("et_wifi_password", "secret123");
        phone.app.type("et_wifi_password_second", "secret123");
        phone.app.tap("btn_commit");

        // Waits up to five seconds for both the activated flag and the new password on the camera.
        phone.app.until("activated with the new password", () -> phone.camera.activated && "secret123".equals(phone.camera.apPassword), 5000);
    }

    @Test
    public void aShortOrUnequalPasswordIsRefused() throws Exception {
        openActivation();
        phone.app.type("et_wifi_password", "1234567");
        phone.app.type("et_wifi_password_second", "1234567");
        // Seven equal characters keep the commit button disabled.
        assertFalse(phone.app.find("btn_commit").isEnabled());

        phone.app.type("et_wifi_password", "12345678");
        phone.app.type("et_wifi_password_second", "12345679");
        // Eight characters enable commit even though the two entries differ, so the mismatch is
        // caught only on tapping.
        assertTrue(phone.app.find("btn_commit").isEnabled());
        phone.app.tap("btn_commit");

        assertEquals(phone.app.current().getString(R.string.toast_warning_psd_different), ShadowToast.getTextOfLatestToast());
        // After the mismatch toast the camera stays unactivated and the form stays open.
        assertFalse(phone.camera.activated);
        assertTrue(phone.app.current() instanceof ParamMultiInputActivity);
    }
}
