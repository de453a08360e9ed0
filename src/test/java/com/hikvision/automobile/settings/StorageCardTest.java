/*
 * Walks through the storage card page of an AE camera. The test first checks the capacity shown,
 * then locks the card with a password and checks what the StorageHandler recorded. Formatting the
 * locked card needs that password and a confirmation. Giving the password on the lock row
 * afterwards must clear the lock. The test closes the dialog after each lock step and opens the
 * card info again before formatting.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.StorageHandler;

/** The camera's storage card: its space and state, a password set and cleared, a format. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class StorageCardTest {
    @Test
    public void theCardIsShownLockedFormattedAndUnlocked() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.AE, 1, 1, 1, new File("target/screens/storage"))) {
            AppDriver app = phone.settings();
            app.tap("rl_sd_info");
            app.settle(1000);
            app.shot("card");
            // The capacity text comes from the card that the simulated camera reports.
            assertNotNull(app.findText("29.72GB"));

            app.tap("rl_sd_lock");
            app.type("et_sd_password", "123456");
            app.type("et_sd_password_again", "123456");
            app.tap("btn_commit");
            app.settle(1500);
            app.shot("locked");
            // The handler keeps the password in the form the camera received it, and that form
            // must equal this fixed string rather than the typed digits.
            assertEquals("021214022230", phone.handler(StorageHandler.class).password);
            app.tap("dialog_cancel");
            app.back();
            app.tap("rl_sd_info");
            app.settle(1000);

            // Formatting a locked card first asks for its password and then for a confirmation.
            app.tap("rl_sd_format");
            app.type("et_sd_password", "123456");
            app.tap("btn_commit");
            app.settle(500);
            app.tap("dialog_confirm");
            app.settle(3000);
            app.shot("formatted");
            assertEquals(1, phone.handler(StorageHandler.class).formats);

            app.tap("rl_sd_lock");
            app.type("et_sd_password", "123456");
            app.tap("btn_commit");
            app.settle(1500);
            app.shot("unlocked");
            // A null password in the handler shows that the lock was cleared on the camera.
            assertNull(phone.handler(StorageHandler.class).password);
            app.tap("dialog_cancel");
        }
    }
}
