/*
 * Tests binding, listing, renaming and unbinding a camera of the signed-in account against the
 * cloud and camera that CloudDeviceTest sets up. After each step the test checks the cloud's
 * device record. Binding sends the verify code of the phone's stored camera. It succeeds when that
 * code matches the cloud's; otherwise it is refused and the device keeps no owner.
 */
package com.hikvision.automobile.remote;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.BindDeviceActivity;
import com.hikvision.automobile.activity.DeviceDetailActivity;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The cameras of the account: bind by serial and verify code, the list, details, rename, unbind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class DevicesTest extends CloudDeviceTest {

    @Test
    public void unboundCameraIsBoundWithItsSerialAndCode() {
        openRemote();
        // An unowned camera's remote button leads to the bind page, with the serial filled in from
        // the stored camera.
        assertTrue(app.current() instanceof BindDeviceActivity);
        assertEquals(SERIAL, String.valueOf(((android.widget.EditText) app.find("et_serial_num")).getText()));

        app.tap("btn_save");
        app.until("the camera bound", () -> PHONE.equals(device.owner), 10000);
    }

    @Test
    public void wrongVerifyCodeIsRefused() throws Exception {
        // Replaces the stored camera with one whose code does not match the cloud's ABCDEF.
        storeCamera("ZZZZZZ");
        openRemote();
        app.tap("btn_save");
        app.until("a refusal", () -> ShadowToast.getLatestToast() != null, 10000);

        assertEquals(ErrorMessages.getHttpErrorMessage("device.verificationCodeError"), ShadowToast.getTextOfLatestToast());
        assertNull(device.owner);
    }

    @Test
    public void boundCameraIsListedRenamedAndUnbound() throws Exception {
        // The device is made owned directly on the cloud, so the account's device list shows it
        // without binding through the app.
        device.owner = PHONE;
        app.launch();
        app.settle(1000);
        app.tap("ib_personal_center");
        app.tap("rl_my_device");
        app.item("rv_device", 0);
        assertTrue(app.current() instanceof DeviceDetailActivity);
        assertEquals(SERIAL, String.valueOf(((android.widget.TextView) app.find("tv_device_serial_number")).getText()));

        app.tap("rl_device_name");
        app.type("et_input", "Family car");
        app.tap("btn_commit");
        app.until("renamed on the cloud", () -> "Family car".equals(device.name), 10000);
        assertEquals("Family car", String.valueOf(((android.widget.TextView) app.find("tv_device_name")).getText()));

        app.tap("btn_delete_device");
        app.tap("dialog_confirm");
        app.until("unbound on the cloud", () -> device.owner == null, 10000);
        // Unbinding also deletes the phone's stored record of the camera.
        assertNull(DbHelper.getDb().selector(DeviceInfoDBModel.class).where("serial_num", "=", SERIAL).findFirst());
    }
}
