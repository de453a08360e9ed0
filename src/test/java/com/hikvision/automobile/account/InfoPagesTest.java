/*
 * Tests the help, user agreement, privacy policy, version and PDF pages reached from the Me page
 * and the login page. shownPage() reads the URL the web view last loaded, checks that the page
 * exists among the app's assets and holds an h1 heading, and returns the URL for the test to
 * compare. The Spanish test runs with a Spain locale and expects a bundled PDF instead of a web
 * page.
 */
package com.hikvision.automobile.account;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.FeedbackActivity;
import com.hikvision.automobile.activity.PDFViewActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.InputStream;

/** Help, user agreement, privacy policy, version and PDF pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class InfoPagesTest extends CloudAccountTest {

    /** The page the web view shows, which must be bundled with the app. */
    private String shownPage() throws Exception {
        // The URL the web view was last asked to load, not what it rendered.
        String url = Shadows.shadowOf((WebView) app.current().findViewById(R.id.web)).getLastLoadedUrl();
        try (InputStream page = context.getAssets().open(url.replace("file:///android_asset/", ""))) {
            // Any bundled page counts only if its text contains an h1 heading.
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<h1>"));
        }
        return url;
    }

    @Test
    public void helpPageLeadsToFeedback() throws Exception {
        openMe();
        app.tap("rl_help");
        assertTrue(app.current() instanceof WebViewActivity);
        assertEquals("file:///android_asset/help_en.html", shownPage());
        app.tap("btn_feedback");
        assertTrue(app.current() instanceof FeedbackActivity);
    }

    @Test
    public void agreementAndPrivacyPagesFromTheLogin() throws Exception {
        openMe();
        app.tap("rl_user");
        app.tap("btn_login_account");
        app.tap("tv_agreement");
        assertEquals("file:///android_asset/user_agreement_en.html", shownPage());
        // Back returns to the login page, where the privacy link is tapped next.
        app.back();
        app.tap("tv_privacy");
        assertEquals("file:///android_asset/privacy_policy_en.html", shownPage());
    }

    @Test
    public void versionPageShowsTheAppVersion() {
        openMe();
        app.tap("rl_settings");
        app.tap("rl_about");
        // V2.1.29 is the version HomeCloudTest treats as older than the published V2.1.30.
        assertEquals("V2.1.29", ((TextView) app.find("tv_version_name")).getText().toString());
    }

    @Test
    @Config(qualifiers = "es-rES-" + AppDriver.PHONE)
    public void agreementInSpainIsABundledPdf() throws Exception {
        openMe();
        app.tap("rl_user");
        app.tap("btn_login_account");
        app.tap("tv_agreement");
        assertTrue(app.current() instanceof PDFViewActivity);
        assertEquals(context.getString(R.string.user_agreement), ((TextView) app.find("tv_title")).getText().toString());
        // The activity gets the asset name of the PDF through its param_path extra.
        String opened = app.current().getIntent().getStringExtra("param_path");
        assertEquals("user_agreement_es.pdf", opened);
        try (InputStream pdf = context.getAssets().open(opened)) {
            // Every PDF file begins with the four ASCII bytes "%PDF".
            assertEquals("%PDF", new String(pdf.readNBytes(4), "US-ASCII"));
        }
    }
}
