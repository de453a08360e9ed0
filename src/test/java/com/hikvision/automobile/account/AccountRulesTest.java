package com.hikvision.automobile.account;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.LoginEntryActivity;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.PasswordLevelUtil;
import com.hikvision.automobile.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cloud.UserHandler;

/** The rules the account jobs rest on: password strength, the reply envelope and session expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class AccountRulesTest extends CloudAccountTest {

    @Test
    public void passwordLevels() {
        // Every level is computed against the account name, so each call passes PHONE. Level 0
        // holds all refused cases: too short, one kind of character, the account itself or
        // reversed, and a common password.
        assertEquals(0, PasswordLevelUtil.getPasswordLevelInt(PHONE, ""));
        assertEquals("too short", 0, PasswordLevelUtil.getPasswordLevelInt(PHONE, "Ab1!"));
        assertEquals("one kind", 0, PasswordLevelUtil.getPasswordLevelInt(PHONE, "dashcamera"));
        assertEquals("the account", 0, PasswordLevelUtil.getPasswordLevelInt(PHONE, PHONE));
        assertEquals("the account reversed", 0, PasswordLevelUtil.getPasswordLevelInt(PHONE, "10000000831"));
        assertEquals("a common one", 0, PasswordLevelUtil.getPasswordLevelInt(PHONE, "admin123"));
        assertEquals("digits and letters", 1, PasswordLevelUtil.getPasswordLevelInt(PHONE, "dashcam24"));
        // For the same nine characters, letters with a symbol score 2 while letters with digits
        // score 1, so a symbol counts for more than a digit.
        assertEquals("letters and a symbol", 2, PasswordLevelUtil.getPasswordLevelInt(PHONE, "dashcam#!"));
        assertEquals("three kinds", 3, PasswordLevelUtil.getPasswordLevelInt(PHONE, PASSWORD));
    }

    @Test
    public void weakPasswordIsRefusedAtRegistration() {
        openMe();
        app.tap("rl_user");
        app.tap("btn_login_account");
        app.tap("tv_register");
        app.type("et_mobile", PHONE);
        app.tap("tv_get_code");
        app.type("et_code", UserHandler.smsCode(cloud, PHONE));
        // Digits only is one kind of character, so this password is level 0 by the rules in
        // passwordLevels.
        app.type("et_password", "12345678");
        app.tap("cb_agreement");
        app.tap("btn_register");
        app.until("a refusal", () -> ShadowToast.getLatestToast() != null, 10000);

        assertEquals(ErrorMessages.getHttpErrorMessage("system.login.passwordIsNotStrength"), ShadowToast.getTextOfLatestToast());
        // The refusal has to come from the cloud's rule and leave no account behind, not only a
        // toast.
        assertNull(UserHandler.accounts(cloud).get(PHONE));
    }

    @Test
    public void replyEnvelope() {
        BaseHttpBO ok = new BaseHttpBO();
        // A reply with code 0 and success true exposes its data field as a JSON object.
        ok.resolve("{\"code\":\"0\",\"msg\":\"success\",\"success\":true,\"data\":{\"sessionId\":\"s1\"}}");
        assertTrue(ok.isSuccess());
        assertEquals("s1", ok.getData().getString("sessionId"));

        BaseHttpBO refused = new BaseHttpBO();
        refused.resolve("{\"code\":\"cms.user.userNotLogin\",\"msg\":\"user not login\",\"success\":false}");
        assertFalse(refused.isSuccess());
        assertTrue(ErrorMessages.isUserNotLogin(refused.getCode()));
        // The not-logged-in check ignores case, as the upper-case copy shows.
        assertTrue(ErrorMessages.isUserNotLogin("CMS.USER.USERNOTLOGIN"));
        // A known code maps to a text of its own, while an unknown code comes back as the code
        // itself.
        assertNotEquals(refused.getCode(), ErrorMessages.getHttpErrorMessage(refused.getCode()));
        assertEquals("unknown.code", ErrorMessages.getHttpErrorMessage("unknown.code"));

        BaseHttpBO empty = new BaseHttpBO();
        // An empty body does not throw; it resolves to a failed reply with code result.empty.
        empty.resolve("");
        assertFalse(empty.isSuccess());
        assertEquals("result.empty", empty.getCode());
    }

    @Test
    public void expiredSessionIsRenewedWithTheTokenAndTheChangeGoesThrough() {
        UserHandler.Account account = signedIn();
        openMe();
        app.tap("rl_settings");
        app.tap("rl_account");
        app.tap("rl_password");
        // Sessions expire after the page is open and before commit, so the commit meets an expired
        // session. The wait ends only once the cloud stores the SHA-256 of the new password, which
        // means the session was renewed and the change went through.
        UserHandler.expireSessions(cloud);
        app.type("et_old_password", PASSWORD);
        app.type("et_new_password", "Dashcam#2025");
        app.type("et_new_password_again", "Dashcam#2025");
        app.tap("btn_commit");
        app.until("the password changed", () -> StringUtils.sha256("Dashcam#2025").equals(account.password), 10000);
    }

    @Test
    public void unknownTokenSendsTheUserToLogIn() {
        signedIn();
        openMe();
        app.tap("rl_settings");
        app.tap("rl_account");
        app.tap("rl_password");
        UserHandler.expireSessions(cloud);
        Map<String, String> tokens = cloud.state("tokens", HashMap::new);
        tokens.clear();
        app.type("et_old_password", PASSWORD);
        app.type("et_new_password", "Dashcam#2025");
        app.type("et_new_password_again", "Dashcam#2025");
        app.tap("btn_commit");
        app.until("sent to log in", () -> app.current() instanceof LoginEntryActivity, 10000);
    }
}
