package com.hikvision.automobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.DeviceDetailActivity;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.MediaFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;

import cloud.CloudServer;
import cloud.FirmwareHandler;

/** Device firmware: the new version from the cloud, its download and the SHA-256 check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class FirmwareTest {
    private CloudServer cloud;
    private final AppDriver app = new AppDriver(new File("target/screens/firmware"));

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        Shadows.shadowOf((Application) AppDriver.context()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.setWifi("HomeNet");
    }

    @After
    public void tearDown() {
        cloud.stop();
        System.clearProperty("cloud.host");
    }

    private static DeviceInfoPO camera() {
        DeviceInfoPO info = new DeviceInfoPO();
        info.setModel("DC-1");
        info.setLanguage("EN");
        info.setVersion("V1.0.0");
        info.setSerialNum("S100");
        info.setSsid("HIKVISION-S100");
        return info;
    }

    @Test
    public void newFirmwareIsFoundDownloadedAndChecked() throws Exception {
        app.start(DeviceDetailActivity.newIntent(AppDriver.context(), camera()));
        app.settle(1500);
        app.shot("detail");
        app.tap("rl_device_upgrade");
        app.settle(1500);
        app.shot("upgrade");
        app.tap("btn_upgrade");
        app.settle(3000);
        app.shot("downloaded");
        String path = FirmwareUtil.getInstance(AppDriver.context()).getFirmwarePath();
        assertEquals(FirmwareHandler.sha256(FirmwareHandler.PACKAGE), MediaFileUtils.getFileSha256(new File(path)));
    }
}
