package com.hikvision.automobile.account;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import app.config.GlobalState;
import cloud.CloudServer;
import cloud.UserHandler;

/**
 * The user's side of the cloud, started from the home page with the cloud stand-in running: a
 * user who gave consent and chose a region earlier.
 */
public abstract class CloudAccountTest {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "Dashcam#2024";

    protected CloudServer cloud;
    protected final AppDriver app = new AppDriver(null);
    protected Context context;

    @Before
    public void startCloud() throws Exception {
        GlobalState.platformUrl = null;
        GlobalState.isFirstLaunch = false;
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        context = AppDriver.context();
        app.verbose = false;
    }

    @After
    public void stopCloud() {
        cloud.stop();
        System.clearProperty("cloud.host");
    }

    /** An account the stand-in holds, as a registration leaves it. */
    protected UserHandler.Account registered(String phoneNo, String password) {
        UserHandler.Account account = new UserHandler.Account();
        account.phoneNo = phoneNo;
        account.password = StringUtils.sha256(password);
        UserHandler.accounts(cloud).put(phoneNo, account);
        return account;
    }

    /** The app signed in with an account, as a login leaves it. */
    protected UserHandler.Account signedIn() {
        UserHandler.Account account = registered(PHONE, PASSWORD);
        JSONObject data = UserHandler.signIn(cloud, account);
        UserSession session = new UserSession();
        session.setSessionId(data.getString("sessionId"));
        session.setAutoLoginToken(data.getString("autoLoginToken"));
        session.setAccount(PHONE);
        SharedPrefsUtils.saveUserSession(context, session);
        SharedPrefsUtils.putBoolean(context, "auto_login", true);
        SharedPrefsUtils.putString(context, "mobile_num", PHONE);
        return account;
    }

    /** Home page, then the "Me" page. */
    protected void openMe() {
        app.launch();
        app.settle(1000);
        app.tap("ib_personal_center");
    }

    /** The user allows the app's storage and camera requests. */
    protected void grantStorageAndCamera() {
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.CAMERA);
    }

    protected UserSession session() {
        return SharedPrefsUtils.getUserSession(context);
    }
}
