package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.SummerTimeNewActivity;
import com.hikvision.automobile.activity.TimezoneActivity;
import com.hikvision.automobile.fragment.SummerTimeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.TimeHandler;

/** The camera's time zone and summer time, set from the phone (a camera of the AE dialect). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class TimeTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.AE, new File("target/screens/time"));

    @Test
    public void timeZoneAndSummerTimeAreSetOnTheCamera() {
        AppDriver app = cam.app;
        app.start(new Intent(AppDriver.context(), TimezoneActivity.class));
        app.item("lv_timezone", 3);
        app.shot("time zone");
        app.tap("btn_commit");
        app.settle(800);
        assertEquals(com.hikvision.automobile.utils.DateTimeUtils.getTimezones(AppDriver.context()).get(3).get("gmt"),
                cam.handler(TimeHandler.class).timeZone);

        app.start(new Intent(AppDriver.context(), SummerTimeNewActivity.class));
        app.settle(800);
        app.tap("rl_start_date");
        ((WheelView) app.find("v_wheel_month")).setCurrentItem(3);
        ((WheelView) app.find("v_wheel_index")).setCurrentItem(1);
        ((WheelView) app.find("v_wheel_day")).setCurrentItem(0);
        ((WheelView) app.find("v_wheel_hour")).setCurrentItem(2);
        app.tap("btn_sure");
        app.shot("summer time");
        app.tap("btn_commit");
        app.settle(800);
        assertArrayEquals(new int[]{1, 4, 2, 0, 2, 10, 99, 0, 3}, cam.handler(TimeHandler.class).dst);

        app.start(new Intent(AppDriver.context(), SummerTimeNewActivity.class));
        app.settle(800);
        assertEquals(SummerTimeDialog.formatSelection(4, 2, 0, 2), ((TextView) app.find("tv_start_date")).getText().toString());
        assertEquals(SummerTimeDialog.formatSelection(10, 99, 0, 3), ((TextView) app.find("tv_end_date")).getText().toString());
    }
}
