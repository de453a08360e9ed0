/*
 * Drives a simulated charging station from first connection through activation, a charge, its
 * schedule, its cards and its records. Each step checks both the page and the ChargerHandler's
 * state. The phone and the handler share the one simulated camera, and ChargerHandler.station sets
 * it up before the app launches. The steps depend on order: the record from the charge is the one
 * later listed in statistics and in the log.
 */
package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import camera.CameraServer;
import camera.ChargerHandler;

/** A charging station (a new-dialect camera of product "chargingPile"): activated, charging, its schedule, cards and records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class ChargerTest {
    @Rule
    public DriveCamera cam = new DriveCamera();

    private static String status(AppDriver app) {
        return ((TextView) app.find("tv_charge_status")).getText().toString();
    }

    private static int rows(AppDriver app, String list) {
        return ((RecyclerView) app.find(list)).getAdapter().getItemCount();
    }

    /** Turns the picker {@code picker} on by one, as a finger drags it up by a row. */
    private static void turn(AppDriver app, String picker) {
        View v = app.find(picker);
        // With a picker 300 high the drag goes y = 150, 110, 10, 10: first 40 up, then one row of
        // 100 more, and it is released there.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, row = v.getHeight() / 3f;
        float[] ys = {y, y - 40, y - 40 - row, y - 40 - row};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Events are spaced 200 ms apart on one down time, so the picker sees a single drag.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * i, actions[i], x, ys[i], 0));
        }
        // Lets the picker settle on its new value before it is read or confirmed.
        app.settle(300);
    }

    @Test
    public void aNewStationIsActivatedChargesAndKeepsItsScheduleCardsAndRecords() throws Exception {
        CameraPhone phone = cam.phone(CameraServer.Family.NEW, "charger");
        ChargerHandler.station(phone.camera);
        ChargerHandler station = phone.handler(ChargerHandler.class);
        AppDriver app = phone.app;
        app.launch();
        // Permission prompts appear once after launch and again after the Wi-Fi step, so each is
        // allowed in turn.
        app.allow();
        app.tap("btn_connect_wifi");
        app.tap("dialog_confirm");
        app.allow();
        // a new station asks at once for its activation: a Wi-Fi password
        app.until("the station's activation", () -> phone.shown("dialog_confirm"), 20000);
        app.shot("not activated");
        app.tap("dialog_confirm");
        // The same password goes into both fields, so the commit is accepted.
        app.type("et_wifi_password", "12345678");
        app.type("et_wifi_password_second", "12345678");
        app.tap("btn_commit");
        // the station restarts its Wi-Fi with the new password; the phone joins it again and is offered new firmware
        app.until("the station's page, new firmware offered", () -> app.findText("Later") != null, 30000);
        app.tapText("Later");
        app.shot("standby");
        assertEquals("Standby", status(app));

        app.tap("charging_btn");
        app.until("charging", () -> "Charging".equals(status(app)), 5000);
        app.shot("charging");
        assertEquals(1, station.settings.getIntValue("chargingSwitch"));
        app.tap("charging_btn");
        app.tap("dialog_confirm");
        // Stopping needs a confirmation, and the wait holds until both the saved record and the
        // status have updated.
        app.until("stopped, its record kept", () -> station.records.size() == 1 && "Standby".equals(status(app)), 5000);
        assertEquals(0, station.settings.getIntValue("chargingSwitch"));

        app.tap("ib_setting");
        app.until("the station's settings", () -> phone.shown("rl_reserve_charge"), 10000);
        app.tap("rl_reserve_charge");
        app.settle(1000);
        // a start time turned but closed without OK is dropped, also once the end time is then set
        app.tapText("Start time");
        turn(app, "start_time_np");
        app.tap("close_btn");
        app.tapText("End time");
        turn(app, "end_time_np");
        app.tap("confirm_button");
        app.tap("cb_charge_saturday");
        app.tap("btn_submit");
        // Only Saturday was ticked, so repeat becomes the one-entry array ["Sat"].
        app.until("charging on Saturdays", () -> "[\"Sat\"]".equals(station.schedule.getJSONArray("repeat").toJSONString()), 5000);
        // The start keeps 22:00 because its turn was closed, while the end, turned once and
        // confirmed, moves to 06:01.
        assertEquals("22:00-06:01", station.schedule.getString("startChargingTime") + "-" + station.schedule.getString("stopChargingTime"));
        app.shot("schedule");
        app.back();

        app.tap("charge_card_layout");
        app.settle(1000);
        app.shot("cards");
        // The station reports two cards; deleting row 0 in edit mode leaves only 10000002.
        assertEquals(2, rows(app, "rv_charge_card"));
        app.tap("btn_edit");
        app.item("rv_charge_card", 0);
        app.tap("btn_delete");
        app.until("the first card deleted", () -> JSON.parseArray("['10000002']").equals(station.cards), 5000);
        app.back();

        app.tap("rl_charge_statistics");
        app.settle(1000);
        app.shot("records");
        // The single charge made earlier is the one row shown here, and again in the log below.
        assertEquals(1, rows(app, "rv_charge_list"));
        app.back();
        app.tap("rl_charge_log");
        app.settle(1000);
        assertEquals(1, rows(app, "rv_charge_list"));
    }
}
