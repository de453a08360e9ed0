/*
 * Tests the cloud account flows by driving the app's screens with AppDriver against the
 * CloudServer that CloudAccountTest starts before each test, then checking that server's account
 * records and the app's saved preferences. Each test starts from nothing, from registered() (an
 * account on the server only) or from signedIn() (an account plus a saved session and the
 * auto_login flag), then opens the Me page with openMe() and taps views by their id names. The
 * network calls finish asynchronously, so results are awaited with app.until and a 10-second
 * limit. Passwords are compared as sha256 hashes, which is how registered() stores them.
 */
package com.hikvision.automobile.account;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.LoginActivity;
import com.hikvision.automobile.activity.PersonalCenterActivity;
import com.hikvision.automobile.activity.UserInfoActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cloud.OthersHandler;
import cloud.UserHandler;

/** The cloud account: register, log in and out, passwords, automatic log-in, log-off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class AccountTest extends CloudAccountTest {

    @Test
    public void registerWithTheSentCodeThenLoggedIn() {
        openMe();
        app.tap("rl_user");
        app.tap("btn_login_account");
        app.tap("tv_register");
        app.type("et_mobile", PHONE);
        app.tap("tv_get_code");
        // The code is the one the server recorded for PHONE after tv_get_code was tapped, so the
        // tap has to come first.
        app.type("et_code", UserHandler.smsCode(cloud, PHONE));
        app.type("et_password", PASSWORD);
        app.tap("cb_agreement");
        app.tap("btn_register");
        // A successful registration ends back on the Me page; the checks below run only after
        // that.
        app.until("back on the Me page", () -> app.current() instanceof PersonalCenterActivity, 10000);

        UserHandler.Account account = UserHandler.accounts(cloud).get(PHONE);
        // The server keeps the sha256 hash of the password, not the typed text.
        assertEquals(StringUtils.sha256(PASSWORD), account.password);
        // assertSame checks identity: the session id the app saved maps on the server to the very
        // record registered for PHONE.
        assertSame(account, UserHandler.account(cloud, session().getSessionId()));
        // The default is false, so this passes only if the app wrote true itself.
        assertTrue(SharedPrefsUtils.getBooleanWithDefault(context, "auto_login", false));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        registered(PHONE, PASSWORD);
        openMe();
        app.tap("rl_user");
        app.tap("btn_login_account");
        app.type("et_mobile", PHONE);
        app.tap("cb_agreement");
        // With the password field empty the login button stays disabled, so the tap below must
        // leave no session behind.
        assertFalse(app.find("btn_login").isEnabled());
        app.tap("btn_login");
        assertNull(session());

        // This differs from PASSWORD, which registered() stored for PHONE.
        app.type("et_password", "Dashcam#2025");
        app.tap("btn_login");
        // Any toast ends the wait; the next line checks that its text is the app's message for the
        // server's error code.
        app.until("a refusal", () -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(ErrorMessages.getHttpErrorMessage("userInfo.userNameOrPasswordIsError"), ShadowToast.getTextOfLatestToast());
        assertNull(session());
        // A refused login keeps the user on the login page.
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void autoLoginOnTheNextStart() {
        signedIn();
        // The id is kept so that the wait below can tell a new session from the old one.
        String before = session().getSessionId();
        // Sessions are invalidated on the server while the app keeps its stored ones; the relaunch
        // passes once the app holds a different session id that maps to PHONE's account.
        UserHandler.expireSessions(cloud);
        app.launch();
        app.until("a new session", () -> !before.equals(session().getSessionId()), 10000);
        assertEquals(PHONE, UserHandler.account(cloud, session().getSessionId()).phoneNo);
    }

    @Test
    public void logOutEndsTheSession() {
        signedIn();
        openMe();
        // The id is read before logging out, because the wait below asks the server about this id
        // after the app's own session may be gone.
        String sessionId = session().getSessionId();
        app.tap("rl_settings");
        app.tap("tv_logout");
        app.tap("dialog_confirm");
        // The server no longer maps the old session id to any account.
        app.until("the session ended on the cloud", () -> UserHandler.account(cloud, sessionId) == null, 10000);
        // The default is true, so this passes only if logout wrote false.
        assertFalse(SharedPrefsUtils.getBooleanWithDefault(context, "auto_login", true));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() {
        // The test keeps the object put into the server's map and reads its password at the end,
        // so the reset has to update this record in place.
        UserHandler.Account account = registered(PHONE, PASSWORD);
        openMe();
        app.tap("rl_user");
        app.tap("btn_login_account");
        app.tap("tv_forget_password");
        app.type("et_mobile", PHONE);
        app.tap("tv_get_code");
        app.type("et_code", UserHandler.smsCode(cloud, PHONE));
        app.type("et_password", "Dashcam#2025");
        app.type("et_password_again", "Dashcam#2025");
        app.tap("btn_commit");
        // A completed reset returns to the login page.
        app.until("the login page", () -> app.current() instanceof LoginActivity, 10000);

        assertEquals(StringUtils.sha256("Dashcam#2025"), account.password);
    }

    @Test
    public void passwordIsChangedThenLoggedOut() {
        UserHandler.Account account = signedIn();
        openMe();
        app.tap("rl_settings");
        app.tap("rl_account");
        app.tap("rl_password");
        app.type("et_old_password", PASSWORD);
        app.type("et_new_password", "Dashcam#2025");
        app.type("et_new_password_again", "Dashcam#2025");
        app.tap("btn_commit");
        // The default is true, so the wait ends only once the app has stored false, which is how
        // it shows the logout after the change.
        app.until("logged out", () -> !SharedPrefsUtils.getBooleanWithDefault(context, "auto_login", true), 10000);

        assertEquals(StringUtils.sha256("Dashcam#2025"), account.password);
    }

    @Test
    public void logOffDeletesTheAccount() {
        signedIn();
        openMe();
        app.tap("rl_settings");
        app.tap("rl_account");
        app.tap("rl_logoff");
        // Log-off asks for confirmation twice, hence the two taps in a row.
        app.tap("dialog_confirm");
        app.tap("dialog_confirm");
        app.until("the Me page left", () -> !(app.current() instanceof PersonalCenterActivity), 10000);

        // The account is removed from the server's map, not just signed out.
        assertNull(UserHandler.accounts(cloud).get(PHONE));
        assertFalse(SharedPrefsUtils.getBooleanWithDefault(context, "auto_login", true));
    }

    @Test
    public void nicknameAndAvatarAreSaved() throws Exception {
        UserHandler.Account account = signedIn();
        grantStorageAndCamera();
        openMe();
        app.tap("rl_user");
        // The wait requires the nickname row too, not only the activity, before tapping it.
        app.until("the profile page", () -> app.current() instanceof UserInfoActivity && app.find("rl_nickname") != null, 10000);
        app.tap("rl_nickname");
        app.type("et_input", "Driver");
        app.tap("btn_commit");
        // The wait reads the server's record for the account, not the app's screen.
        app.until("the nickname saved", () -> "Driver".equals(account.nickname), 10000);

        app.tap("rl_head");
        app.tap("btn_album");
        // The path is relative to the working directory, the project root, and names a PNG from
        // the app's own resources.
        File picture = new File("src/main/res/drawable/car_image_dasauto.png");
        app.pick(picture.getPath());
        app.tap("btn_commit");
        app.until("back on the profile page", () -> app.current() instanceof UserInfoActivity, 10000);

        // The upload key is what follows "/oss/" in the saved URL: for ".../oss/a1.png", indexOf
        // finds "/oss/" and adding its 5 characters leaves "a1.png".
        String key = account.headImageUrl.substring(account.headImageUrl.indexOf("/oss/") + 5);
        // The server must hold exactly the bytes of the picked file under that key.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), OthersHandler.uploads(cloud).get(key));
    }
}
