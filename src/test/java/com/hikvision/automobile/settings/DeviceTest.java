package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.DeviceDetailSettingActivity;
import com.hikvision.automobile.activity.SettingContainerActivity;
import com.hikvision.automobile.model.DeviceInfoPO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.CameraSettingsHandler;
import camera.SystemHandler;

/** The camera itself: its information, a reboot and a reset to defaults. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class DeviceTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, new File("target/screens/device"));

    @Test
    public void deviceInformationIsReadFromTheCamera() {
        DeviceInfoPO info = new DeviceInfoPO();
        info.setModel("DC-1");
        info.setSsid("HIKVISION-DC0000001");
        info.setSerialNum("DC0000001");
        AppDriver app = cam.app;
        app.start(DeviceDetailSettingActivity.createIntent(AppDriver.context(), info));
        app.shot("detail");
        app.tap("rl_device_info");
        app.settle(1000);
        app.shot("device information");
        assertEquals("DC0000001", ((TextView) app.find("tv_serial_num")).getText().toString());
        assertEquals("V1.0.0", ((TextView) app.find("tv_firm_ver")).getText().toString());
    }

    @Test
    public void aResetRestoresTheDefaultsAndARebootIsAsked() {
        AppDriver app = cam.app;
        app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
        app.settle(1500);
        app.tap("tb_sound");
        app.settle(800);
        assertEquals("0", cam.handler(CameraSettingsHandler.class).settings.getString("microphone"));

        app.tap("rl_reset");
        app.tap("dialog_confirm");
        app.settle(800);
        assertEquals("1", cam.handler(CameraSettingsHandler.class).settings.getString("microphone"));
        assertEquals(1, cam.handler(SystemHandler.class).resets);

        app.back();
        app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
        app.settle(1500);
        assertTrue(((ToggleButton) app.find("tb_sound")).isChecked());
        app.tap("rl_reboot");
        app.tap("dialog_confirm");
        app.settle(800);
        assertEquals(1, cam.handler(SystemHandler.class).reboots);
        assertFalse(app.current() instanceof SettingContainerActivity);
    }
}
