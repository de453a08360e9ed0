package com.hikvision.automobile.remote;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.HikPlayRemoteActivity;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.utils.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The camera's album through the cloud: its photos and event videos listed, one downloaded, one opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class RemoteAlbumTest extends CloudDeviceTest {

    @Test
    public void filesAreListedDownloadedAndOpened() throws Exception {
        device.owner = PHONE;
        openRemote();
        app.tap("btn_album_image");
        until(() -> app.findText("10:13:00") != null);
        assertNotNull(app.findText("10:15:00"));

        app.tapText("Event videos");
        until(() -> app.findText("10:10:00") != null);
        app.tap("btn_select");
        app.item("rv_video", 1);
        app.tap("btn_download");
        until(() -> app.findText("Downloaded") != null);
        assertNotNull(DbHelper.getDb().selector(MediaFileDBModel.class).findFirst());

        app.item("rv_video", 1);
        assertTrue(app.current() instanceof HikPlayRemoteActivity);
    }
}
