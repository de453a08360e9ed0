/*
 * Tests what the home page takes from the CloudAccountTest server: the advert banner, whose first
 * item opens a web page, and an offered app update, whose download is compared with the published
 * file. Both tests launch the app directly rather than through openMe().
 */
package com.hikvision.automobile.account;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cloud.OthersHandler;

/** What the home page takes from the cloud: the adverts banner and the app update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class HomeCloudTest extends CloudAccountTest {

    @Test
    public void advertOpensItsPage() {
        app.launch();
        // Waits until the banner exists and has at least one item from the server.
        app.until("the adverts", () -> app.find("bn_card_list") != null && ((Banner) app.find("bn_card_list")).getItemCount() > 0, 10000);
        // Lets the banner finish laying out its items before one is tapped.
        app.settle(500);
        app.item("bn_card_list", 0);

        assertTrue(app.current() instanceof WebViewActivity);
        // The advert's page and title come from the server, so the expected URL is built from
        // cloud.url().
        assertEquals(cloud.url() + "/files/ads/1.html",
                Shadows.shadowOf((WebView) app.current().findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals("Dash camera accessories", app.current().<android.widget.TextView>findViewById(R.id.tv_title).getText().toString());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // The version published here, V2.1.30, is newer than the app's own V2.1.29 checked in
        // InfoPagesTest, which is what gets the update offered.
        OthersHandler.publishApp(cloud, "V2.1.30");
        grantStorageAndCamera();
        app.launch();
        app.until("the update offered", () -> app.find("btn_upgrade") != null, 10000);
        app.tap("btn_upgrade");
        File apk = new File(MediaFileUtils.getApkPath(context));
        // No current activity, or one that is finishing, is taken as the download having been
        // handed on.
        app.until("handed to the installer", () -> app.current() == null || app.current().isFinishing(), 10000);

        byte[] published;
        // Fetches the published APK from the server to compare with the one the app saved.
        try (InputStream in = new URL(cloud.url() + "/files/app-release.apk").openStream()) {
            published = in.readAllBytes();
        }
        assertArrayEquals(published, Files.readAllBytes(apk.toPath()));
    }
}
