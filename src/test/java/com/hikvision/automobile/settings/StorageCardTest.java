package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import net.ResultCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.api.CapabilityQueries;

import camera.CameraServer;
import camera.StorageHandler;

/** The camera's storage card: its space and state, a password set and cleared, a format. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class StorageCardTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.AE, new File("target/screens/storage"));

    /** What the connected page keeps of the camera's storage capabilities (its card rows follow them). */
    private void keepStorageCapabilities() {
        AtomicReference<GetStorageCapabilitiesBO> caps = new AtomicReference<>();
        CapabilityQueries.startStorageCapabilities(new ResultCallback<GetStorageCapabilitiesBO>() {
            @Override
            public void onSuccess(GetStorageCapabilitiesBO result) {
                caps.set(result);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
            }
        });
        for (int i = 0; i < 100 && caps.get() == null; i++) {
            cam.app.settle(50);
        }
        assertTrue(caps.get().hasSDEncrypt());
        SharedPrefsUtils.saveObjectToFile(AppDriver.context(), caps.get(),
                FirmwareUtil.getInstance(AppDriver.context()).getModelLanguageKey(), "storage_capabilities");
    }

    private static void openCard(AppDriver app) {
        app.start(new Intent(AppDriver.context(), StorageCardInfoContainerActivity.class));
        app.settle(1000);
    }

    @Test
    public void theCardIsShownLockedFormattedAndUnlocked() throws Exception {
        Files.write(new File(cam.camera.folder, "20260101_120000.mp4").toPath(), new byte[2 * 1024 * 1024]);
        AppDriver app = cam.app;
        keepStorageCapabilities();
        openCard(app);
        app.shot("card");
        assertTrue(app.findText(ParamTextUtils.formatGigabytes(StorageHandler.TOTAL_MB)) != null);

        app.tap("rl_sd_lock");
        app.type("et_sd_password", "123456");
        app.type("et_sd_password_again", "123456");
        app.tap("btn_commit");
        app.settle(1500);
        app.shot("locked");
        assertEquals(ParamTextUtils.convertNumberToCode("123456"), cam.handler(StorageHandler.class).password);
        app.tap("dialog_cancel");
        app.back();
        openCard(app);

        app.tap("rl_sd_format");
        app.type("et_sd_password", "123456");
        app.tap("btn_commit");
        app.settle(500);
        app.tap("dialog_confirm");
        app.settle(3000);
        app.shot("formatted");
        assertEquals(1, cam.handler(StorageHandler.class).formats);
        assertEquals(0, cam.camera.folder.list().length);

        app.tap("rl_sd_lock");
        app.type("et_sd_password", "123456");
        app.tap("btn_commit");
        app.settle(1500);
        app.shot("unlocked");
        assertNull(cam.handler(StorageHandler.class).password);
        app.tap("dialog_cancel");
    }
}
