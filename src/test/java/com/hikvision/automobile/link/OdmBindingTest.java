/*
 * Connects a phone with mobile data to an ONEED camera and lets the clock run so that mobile data
 * gives up. It then follows the ODM binding the app offers, where the serial typed on the scan
 * page is bound on the cloud to the camera's serial DC0000001. After the maintenance dialog is
 * confirmed, the connected page is still DeviceConnectFragment2.
 */
package com.hikvision.automobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.OdmSerialScanActivity;
import com.hikvision.automobile.fragment.DeviceConnectFragment2;
import com.hikvision.automobile.fragment.MaintenanceEnabledDialogFragment;
import com.hikvision.automobile.ConsentGiven;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import camera.CameraServer;
import cloud.ActivationHandler;

/** Binding an ODM camera's serial number, typed from its label, on the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class OdmBindingTest {
    private LinkPhone phone;

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void aTypedSerialIsBoundToTheCamera() throws Exception {
        // Passing true for sim makes the constructor run the clock on once already.
        phone = new LinkPhone(CameraServer.Family.ONEED, "N2Mobil-C100", true);
        assertTrue(phone.connect() instanceof DeviceConnectFragment2);
        // with mobile data the camera is added to the platform, which then asks for its ODM binding
        phone.app.until("asks for the ODM binding", () -> {
            // Each poll runs the clock on another eleven seconds, so the wait goes through as many
            // mobile-data timeouts as the app needs.
            phone.mobileDataTimesOut();
            return phone.app.find("tv_enable") != null;
        }, 20000);
        // each request for mobile data or Wi-Fi withdraws the one before it
        assertTrue(Shadows.shadowOf(AppDriver.context().getSystemService(ConnectivityManager.class)).getNetworkCallbacks().size() <= 1);
        phone.app.tap("tv_enable");
        assertTrue(phone.app.current() instanceof OdmSerialScanActivity);

        phone.app.type("et_serial", "SAP0001");
        phone.app.tap("ib_sure");
        // The clock is run on again after the confirmation so that mobile data gives up before the
        // bind.
        phone.mobileDataTimesOut();

        phone.app.until("the serial bound", () -> ActivationHandler.odmBindings(phone.cloud).containsKey("DC0000001"), 10000);
        // The cloud stores the typed serial under sapSerialNum.
        assertEquals("SAP0001", ActivationHandler.odmBindings(phone.cloud).get("DC0000001").getString("sapSerialNum"));
        phone.app.until("the maintenance hint", () -> ((FragmentActivity) phone.app.current()).getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof MaintenanceEnabledDialogFragment), 5000);
        // Confirming the maintenance dialog leaves the phone on the connected page.
        phone.app.tap("tv_sure");
        assertTrue(phone.page() instanceof DeviceConnectFragment2);
    }
}
