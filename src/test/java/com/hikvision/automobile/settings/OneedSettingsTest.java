package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.SettingContainerActivity;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.OneedSettingsHandler;

/** An Oneed camera (CGI over HTTP): its settings (a switch, a list choice, a reset) and its card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class OneedSettingsTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.ONEED, new File("target/screens/oneed"));

    private void openSettings() {
        cam.app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
        cam.app.settle(2000);
    }

    @Test
    public void oneedSettingsAreSetAndResetOnTheCamera() {
        AppDriver app = cam.app;
        openSettings();
        app.shot("oneed settings");
        assertTrue(((ToggleButton) app.find("tb_sound")).isChecked());
        app.tap("tb_sound");
        app.settle(800);
        assertEquals("OFF", cam.camera.properties.get("Camera.Menu.SoundRecord"));

        app.tap("rl_video_duration");
        app.item("rv_param", 2);
        app.settle(600); // the page takes no second tap within half a second
        app.tap("btn_commit");
        app.settle(800);
        app.shot("oneed set");
        assertEquals("3MIN", cam.camera.properties.get("Camera.Menu.VideoClipTime"));

        app.back();
        openSettings();
        assertFalse(((ToggleButton) app.find("tb_sound")).isChecked());

        app.tap("rl_reset");
        app.tap("dialog_confirm");
        app.settle(800);
        assertEquals(1, cam.handler(OneedSettingsHandler.class).resets);
    }

    @Test
    public void theCardIsShownAndFormatted() {
        AppDriver app = cam.app;
        app.start(new Intent(AppDriver.context(), StorageCardInfoContainerActivity.class));
        app.settle(1500);
        app.shot("card");
        app.tap("rl_sd_format");
        app.tap("dialog_confirm");
        app.settle(1000);
        // the outcome comes back as an "sd_format" datagram, which the connected page hears
        assertEquals(1, cam.handler(OneedSettingsHandler.class).formats);
    }
}
