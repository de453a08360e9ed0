package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.fragment.DeviceFragment;
import com.hikvision.automobile.utils.ChargingUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

import camera.CameraServer;
import camera.ChargerHandler;

/** A charging station (a new-dialect camera of product "chargingPile"): charging, its schedule, cards and records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class ChargerTest {
    @Rule
    public DriveCamera cam = new DriveCamera(CameraServer.Family.NEW, "charger");
    private ChargerHandler station;

    @Before
    public void station() {
        ChargerHandler.station(cam.camera);
        station = cam.handler(ChargerHandler.class);
    }

    /** The home page's step once the camera is connected: its page, the station's for a station. */
    private void connected(AppDriver app) {
        FragmentActivity main = (FragmentActivity) app.current();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceFragment) {
                ((DeviceFragment) f).onDataRefresh();
            }
        }
        app.settle(2500);
    }

    private String status(AppDriver app) {
        return ((TextView) app.find("tv_charge_status")).getText().toString();
    }

    @Test
    public void aNewStationIsActivatedThenChargingStartsAndStops() {
        AppDriver app = cam.app;
        app.launch();
        app.follow(3000);
        connected(app);
        app.shot("not activated");
        app.tap("dialog_confirm");
        app.settle(800);
        app.type("et_wifi_password", "12345678");
        app.type("et_wifi_password_second", "12345678");
        int sessions = cam.sessions;
        app.tap("btn_commit");
        // the camera restarts its Wi-Fi with the new password; the phone joins it again
        cam.awaitSession(sessions + 1);
        assertTrue(cam.camera.activated);

        connected(app);
        app.shot("standby");
        assertEquals(app.current().getString(com.hikvision.dashcam.foreignlite.R.string.charge_status_standby), status(app));
        app.tap("charging_btn");
        app.settle(3000);
        app.shot("charging");
        assertEquals(1, station.settings.getIntValue("chargingSwitch"));
        assertEquals(app.current().getString(com.hikvision.dashcam.foreignlite.R.string.charge_status_charging), status(app));
        app.tap("charging_btn");
        app.tap("dialog_confirm");
        app.settle(3000);
        assertEquals(0, station.settings.getIntValue("chargingSwitch"));
        assertEquals(1, station.records.size());
    }

    @Test
    public void theScheduleIsSetAndCardsAndRecordsAreListed() {
        station.answer(2000, "chargingSwitch", JSON.parseObject("{content:'1'}"));
        station.answer(2000, "chargingSwitch", JSON.parseObject("{content:'0'}"));
        AppDriver app = cam.app;
        // the home page registers the connected camera first (its model decides the settings shown)
        ChargingUtils.registerDevice(AppDriver.context(), DriveCamera.result(new AtomicReference<>()));
        app.settle(500);
        AdasTest.openSettings(app);
        app.tap("rl_reserve_charge");
        app.settle(1000);
        app.tap("cb_charge_saturday");
        app.tap("btn_submit");
        app.settle(800);
        app.shot("schedule");
        assertEquals("[\"Sat\"]", station.schedule.getJSONArray("repeat").toJSONString());
        app.back();

        app.tap("charge_card_layout");
        app.settle(1000);
        app.shot("cards");
        assertEquals(2, ((RecyclerView) app.find("rv_charge_card")).getAdapter().getItemCount());
        app.tap("btn_edit");
        app.item("rv_charge_card", 0);
        app.tap("btn_delete");
        app.settle(800);
        assertEquals(JSON.parseArray("['10000002']"), station.cards);
        app.back();

        app.tap("rl_charge_statistics");
        app.settle(1000);
        app.shot("records");
        assertEquals(1, ((RecyclerView) app.find("rv_charge_list")).getAdapter().getItemCount());
        app.back();
        app.tap("rl_charge_log");
        app.settle(1000);
        assertEquals(1, ((RecyclerView) app.find("rv_charge_list")).getAdapter().getItemCount());
    }
}
