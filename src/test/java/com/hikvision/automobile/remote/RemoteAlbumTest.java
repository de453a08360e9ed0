package com.hikvision.automobile.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.activity.HikPlayRemoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The camera's album through the cloud, as the start command reaches it: the camera bound in the app, its remote page,
 * the album button; its photos and event videos listed, one downloaded, one opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class RemoteAlbumTest extends CloudDeviceTest {

    @Test
    public void filesAreListedDownloadedAndOpened() {
        openRemote();
        app.tap("btn_save");
        app.until("Device online", () -> app.findText("Device online") != null, 10000);
        app.tap("btn_connect_remote");
        // a layout of the remote page comes to rest: one that asks for a layout in every frame keeps the album from starting
        int[] layouts = {0};
        View menu = app.find("v_expand_menu");
        menu.getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        menu.requestLayout();
        app.settle(1000);
        assertTrue(layouts[0] + " layouts", layouts[0] < 5);

        app.tap("btn_album_image");
        app.until("10:13:00", () -> app.findText("10:13:00") != null, 10000);
        assertNotNull(app.findText("10:15:00"));

        app.tapText("Event videos");
        app.until("10:11:00", () -> app.findText("10:11:00") != null, 10000);
        View page = app.findText("10:11:00");
        while (page.getParent() != app.find("vp_album")) {
            page = (View) page.getParent();
        }
        assertEquals("on the second page", app.find("vp_album").getWidth(), page.getLeft());
        app.tap("btn_select");
        app.item("rv_video", 1);
        app.tap("btn_download");
        app.until("Downloaded", () -> app.findText("Downloaded") != null, 10000);

        app.item("rv_video", 1);
        assertTrue(app.current() instanceof HikPlayRemoteActivity);
        assertNotNull(app.findText("Downloaded"));
    }
}
