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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.CameraSettingsHandler;

/** General camera settings of a new-dialect camera: a list choice and a switch, read back from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class GeneralSettingsTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, new File("target/screens/settings"));

    private void openSettings() {
        cam.app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
        cam.app.settle(1500);
    }

    @Test
    public void aListChoiceAndASwitchAreSetOnTheCameraAndReadBack() {
        AppDriver app = cam.app;
        openSettings();
        app.shot("settings");
        app.tap("rl_video_resolution");
        app.item("rv_param", 2);
        app.tap("btn_commit");
        app.settle(800);
        assertEquals("1920*1080 30p 16:9", cam.handler(CameraSettingsHandler.class).settings.getString("resolution"));

        app.tap("tb_sound");
        app.settle(800);
        app.shot("set");
        assertEquals("0", cam.handler(CameraSettingsHandler.class).settings.getString("microphone"));

        app.back();
        openSettings();
        app.shot("read back");
        assertEquals("1920*1080 30p 16:9", ((TextView) app.find("tv_video_resolution")).getText().toString());
        assertFalse(((ToggleButton) app.find("tb_sound")).isChecked());
    }
}
