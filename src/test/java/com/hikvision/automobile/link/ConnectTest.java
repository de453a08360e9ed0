/*
 * Connects a LinkPhone to a camera server of each family and checks which connected page the home
 * fragment shows and what the page asks the camera. An unactivated camera must bring up the
 * activation panel. The LingDu camera is marked activated before showPreviewFragment opens its
 * page, so no activation panel may show. The last test closes the camera and waits for the
 * disconnect hint dialog. Each test builds its own LinkPhone, and tearDown closes it, which
 * releases the client and stops both servers.
 */
package com.hikvision.automobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.fragment.DeviceConnectFragment;
import com.hikvision.automobile.fragment.DeviceConnectFragment2;
import com.hikvision.automobile.fragment.DevicePreviewFragment;
import com.hikvision.automobile.fragment.DisconnectHintDialogFragment;
import com.hikvision.automobile.ConsentGiven;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import camera.CameraServer;
import camera.LingDuHandler;

/** Connecting to a camera of each family over its Wi-Fi, and losing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class ConnectTest {
    private LinkPhone phone;

    @After
    public void tearDown() {
        phone.close();
    }

    /**
     * True only when the activation panel exists and is VISIBLE; it serves both as a wait
     * condition and as a final check.
     */
    private boolean notActivatedShown() {
        View activate = phone.app.find("ll_activate");
        return activate != null && activate.getVisibility() == View.VISIBLE;
    }

    @Test
    public void newDialectCameraShowsItsPageWithWhatItReports() throws Exception {
        phone = new LinkPhone(CameraServer.Family.NEW, "N2Mobil-0001", false);
        // connect() taps through the home page's connect card and returns the fragment in the home
        // fragment's container.
        Fragment page = phone.connect();

        assertTrue(page instanceof DevicePreviewFragment);
        assertTrue(DeviceClient.getInstance().isNewProtocol());
        // the camera reports itself new: the page asks for its activation
        phone.app.until("asks for its activation", this::notActivatedShown, 5000);
        // The page's title is the Wi-Fi SSID the phone was given.
        assertEquals("N2Mobil-0001", ((TextView) phone.app.find("tv_camera_title")).getText().toString());
        // The camera server keeps each request it received, and one of them asked for deviceInfo.
        assertTrue(phone.camera.received.stream().anyMatch(r -> "deviceInfo".equals(r.getString("paramName"))));
    }

    @Test
    public void legacyCameraIsReachedThroughTheJsonClient() throws Exception {
        phone = new LinkPhone(CameraServer.Family.LEGACY, "N2Mobil-0001", false);
        Fragment page = phone.connect();

        assertTrue(page instanceof DevicePreviewFragment);
        assertFalse(DeviceClient.getInstance().hasAesKeySet());
        phone.app.until("asks for its activation", this::notActivatedShown, 5000);
        // The legacy client sent message 1556 in the legacy dialect.
        assertTrue(phone.camera.received.stream().anyMatch(r -> "legacy".equals(r.getString("dialect"))
                && r.getIntValue("msg_id") == 1556));
        // the camera answers the page's requests and the heartbeat, so the link outlasts the heartbeat's 11 s check: it isn't opened again
        phone.app.settle(13000);
        assertEquals(1, phone.camera.received.stream().filter(r -> r.getIntValue("msg_id") == 257).count());
    }

    @Test
    public void oneedCameraShowsItsPage() throws Exception {
        phone = new LinkPhone(CameraServer.Family.ONEED, "N2Mobil-C100", false);
        Fragment page = phone.connect();

        // An ONEED camera gets DeviceConnectFragment2 rather than the preview page.
        assertTrue(page instanceof DeviceConnectFragment2);
        phone.app.until("asks for its activation", this::notActivatedShown, 5000);
    }

    @Test
    public void lingDuCameraAuthenticatesAndShowsItsPage() throws Exception {
        phone = new LinkPhone(CameraServer.Family.LINGDU, "HIKVISION-H6-0001", false);
        // Set before the page opens, so the page must not ask for activation.
        phone.camera.activated = true;
        // no SSID of this build's camera Wi-Fi names a LingDu camera: its page is opened as the home fragment does
        phone.deviceFragment().showPreviewFragment();
        phone.app.settle(300);

        assertTrue(phone.page() instanceof DeviceConnectFragment);
        // The camera's LingDu handler, found by type; get() throws if the server has none.
        LingDuHandler lingDu = (LingDuHandler) phone.camera.handlers.stream().filter(h -> h instanceof LingDuHandler).findFirst().get();
        // Waits up to ten seconds for the handler to report the app authorized.
        phone.app.until("authorised", () -> lingDu.authorized, 10000);
        assertFalse(notActivatedShown());
    }

    @Test
    public void aCameraThatDropsTheLinkShowsTheDisconnectHint() throws Exception {
        phone = new LinkPhone(CameraServer.Family.NEW, "N2Mobil-0001", false);
        phone.connect();

        // Closing the camera server drops the link from the camera's side.
        phone.camera.close();

        // current() can be null between activities, hence the null check before the current
        // activity's fragments are searched for the hint dialog.
        phone.app.until("the disconnect hint", () -> phone.app.current() != null && ((androidx.fragment.app.FragmentActivity) phone.app.current())
                .getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DisconnectHintDialogFragment), 25000);
        // The dialog shows the disconnect_hint string.
        assertTrue(phone.app.findText(phone.app.current().getString(com.hikvision.dashcam.foreignlite.R.string.disconnect_hint)) != null);
    }
}
