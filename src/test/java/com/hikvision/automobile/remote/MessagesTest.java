/*
 * Drives the camera's message list and pushed messages against the cloud and device set up by
 * CloudDeviceTest. event posts a message for SERIAL to the cloud, and text reads a TextView by id.
 * The first test posts two events and opens the list from the personal centre. It then opens the
 * newest message and marks all of them read. The second test feeds the same kind of events in as
 * push payloads, runs each service they start by hand, and opens the notifications they raise.
 */
package com.hikvision.automobile.remote;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.MessageDetailActivity;
import com.hikvision.automobile.service.HikIntentService;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import cloud.MessageHandler;

/** The camera's messages: the list with its unread count, one opened, all read; a pushed one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class MessagesTest extends CloudDeviceTest {

    /**
     * The content is the title followed by " was recorded", which the detail assertions compare
     * against; the returned JSON's messageId is the tag the push test looks the notification up
     * by.
     */
    private JSONObject event(String title) {
        return MessageHandler.post(cloud, SERIAL, 2, 1, title, title + " was recorded", 30.5, 120.2, "Main Street");
    }

    private String text(String id) {
        // while a loading dialog covers the screen its views are not found
        TextView view = (TextView) app.find(id);
        // A missing view yields "" rather than null, so a condition polled by app.until simply
        // stays false while a dialog hides the page; String.valueOf makes the CharSequence
        // comparable with equals.
        return view == null ? "" : String.valueOf(view.getText());
    }

    @Test
    public void messagesAreListedOpenedAndAllMarkedRead() {
        // The camera is bound to this phone before launch, so the first request to the cloud
        // already finds it.
        device.owner = PHONE;
        // "Parking alarm" is posted after "Collision", and the detail check below expects it at
        // row 0, so the list is expected newest first.
        event("Collision");
        event("Parking alarm");
        app.launch();
        app.settle(1000);
        app.tap("ib_personal_center");
        app.tap("rl_message");
        // The badge is filled from the cloud after the page shows, so it is polled for up to ten
        // seconds instead of read at once.
        app.until("two unread", () -> "2".equals(text("tv_red_number")), 10000);

        // Row 0 of the device list, then row 0 of that camera's messages, the newest one.
        app.item("rv_device", 0);
        app.item("rv_message", 0);
        assertTrue(app.current() instanceof MessageDetailActivity);
        app.until("the newest message", () -> "Parking alarm".equals(text("tv_message_title")), 10000);
        assertEquals("Parking alarm was recorded", text("tv_message_content"));

        // Read-all is pressed on the list, and the wait for every iv_unread to vanish proves the
        // rows were redrawn as read.
        app.back();
        app.tap("btn_read_all");
        app.until("the list shown read", () -> app.find("iv_unread") == null, 10000);
        app.back();
        // the list asks the cloud for the unread count again as it shows
        app.settle(1500);
        // Finding a device name shows the device list is back on screen before the badge's absence
        // is checked.
        assertNotNull(app.find("tv_device_name"));
        assertNull("the unread badge is gone", app.find("tv_red_number"));
    }

    @Test
    public void pushedMessageRaisesANotificationThatOpensIt() {
        // The notification switch is turned on in shared preferences before launch, and the test
        // expects a notification with it on.
        device.owner = PHONE;
        Context context = AppDriver.context();
        SharedPrefsUtils.putBoolean(context, "notification_switch", true);
        app.launch();
        app.settle(1000);
        // The top activity is paused and stopped so that the app is in the background when the
        // pushes arrive.
        app.stack.get(app.stack.size() - 1).pause().stop();
        JSONObject payload = event("Collision");
        JSONObject later = event("Overspeed");

        // Both payloads are sent before any service runs, so they queue up as started services in
        // order.
        PushManager.getInstance().sendPayload(payload.toJSONString().getBytes(StandardCharsets.UTF_8));
        PushManager.getInstance().sendPayload(later.toJSONString().getBytes(StandardCharsets.UTF_8));
        Intent delivered;
        // Robolectric records started services without running them; the loop drains the queue and
        // runs each intent through a freshly built HikIntentService, ending when
        // getNextStartedService returns null.
        while ((delivered = Shadows.shadowOf((Application) context).getNextStartedService()) != null) {
            Robolectric.buildService(HikIntentService.class, delivered).create().startCommand(0, 1);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by tag messageId and id 1; both share id 1, so only the
        // differing tags keep the later one from replacing the first.
        Notification shown = Shadows.shadowOf(manager).getNotification(payload.getString("messageId"), 1);
        assertNotNull(shown);
        assertEquals("Collision", Shadows.shadowOf(shown).getContentTitle());
        // Starting the content intent's saved intent stands for a tap on the notification.
        app.start(Shadows.shadowOf(shown.contentIntent).getSavedIntent());
        app.until("the pushed message", () -> "Collision".equals(text("tv_message_title")), 10000);
        assertEquals("Collision was recorded", text("tv_message_content"));

        // the later notification opens its own message, not the first one's
        app.start(Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(later.getString("messageId"), 1).contentIntent).getSavedIntent());
        // The second notification must open Overspeed, so each notification carries its own
        // message rather than the first one's.
        app.until("the later message", () -> "Overspeed".equals(text("tv_message_title")), 10000);
    }
}
