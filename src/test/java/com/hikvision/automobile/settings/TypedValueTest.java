package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.ParamInputActivity;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import camera.CameraServer;
import camera.CameraSettingsHandler;

/** A typed setting of an AE camera (the pre-record time): refused when empty or out of range, else set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class TypedValueTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.AE, new File("target/screens/typed-value"));

    @Test
    public void emptyAndOutOfRangeValuesAreRefusedAndAValidOneIsSet() {
        AppDriver app = cam.app;
        Activity page = app.start(ParamInputActivity.createIntent(AppDriver.context(), 21, "5"));
        app.type("et_input", "");
        app.tap("btn_commit");
        assertEquals(page.getString(R.string.input_number_hint), ShadowToast.getTextOfLatestToast());
        app.settle(1000); // a second tap within a second counts as one
        app.type("et_input", "1000");
        app.tap("btn_commit");
        assertEquals(page.getString(R.string.toast_warning_input_correct_pre_record_time, 0, 999), ShadowToast.getTextOfLatestToast());
        assertEquals("5", cam.handler(CameraSettingsHandler.class).ae.getString("preRecordTime"));

        app.settle(1000);
        app.type("et_input", "12");
        app.shot("pre-record time");
        app.tap("btn_commit");
        app.settle(800);
        assertEquals("12", cam.handler(CameraSettingsHandler.class).ae.getString("preRecordTime"));
        assertTrue(page.isFinishing());
    }
}
