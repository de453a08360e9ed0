package com.hikvision.automobile.remote;

import android.Manifest;
import android.app.Application;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.config.GlobalState;
import camera.CameraMedia;
import camera.CameraServer;
import cloud.CloudServer;
import cloud.DeviceHandler;
import cloud.UserHandler;

/**
 * A signed-in user whose phone knows a camera with a mobile link from an earlier Wi-Fi connection; it is online on
 * the cloud stand-in through its mobile link (a new-dialect camera stand-in with photos and videos).
 */
public abstract class CloudDeviceTest {
    protected static final String PHONE = "13800000009";
    protected static final String SERIAL = "DC0000001";
    protected static final String VERIFY_CODE = "ABCDEF";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected CloudServer cloud;
    protected CameraServer camera;
    protected DeviceHandler.Device device;
    protected final AppDriver app = new AppDriver(null);

    @Before
    public void startStandIns() throws Exception {
        GlobalState.platformUrl = null;
        GlobalState.isFirstLaunch = false;
        app.verbose = false;
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        Shadows.shadowOf((Application) AppDriver.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        File card = tmp.newFolder("card");
        new CameraMedia(card).fill(3, 1, 1);
        // away, on a loopback address of its own: the ports of its files are free
        camera = CameraServer.start(CameraServer.Family.NEW, card, "127.0.1." + (2 + new java.util.Random().nextInt(250)), 0, 0);
        device = DeviceHandler.attach(cloud, SERIAL, VERIFY_CODE, false, camera::relay, card);
        signedIn();
        storeCamera(VERIFY_CODE);
    }

    @After
    public void stopStandIns() {
        // the remote page (left open) marked the entry through the cloud: later tests link to a camera directly
        GlobalState.activeChannel = 0;
        GlobalState.isDeviceOnline = false;
        camera.close();
        cloud.stop();
        System.clearProperty("cloud.host");
    }

    /** An account signed in on the cloud and in the app, as a login leaves them. */
    private void signedIn() throws Exception {
        UserHandler.Account account = new UserHandler.Account();
        account.phoneNo = PHONE;
        account.password = "secret";
        UserHandler.accounts(cloud).put(PHONE, account);
        HttpURLConnection login = (HttpURLConnection) new URL(cloud.url() + "/app/user/userLogin").openConnection();
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            out.write(("phoneNo=" + PHONE + "&password=secret").getBytes(StandardCharsets.UTF_8));
        }
        JSONObject data = JSON.parseObject(new Scanner(login.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("data");
        UserSession session = new UserSession();
        session.setSessionId(data.getString("sessionId"));
        session.setAutoLoginToken(data.getString("autoLoginToken"));
        session.setAccount(PHONE);
        SharedPrefsUtils.saveUserSession(AppDriver.context(), session);
        SharedPrefsUtils.putBoolean(AppDriver.context(), "auto_login", true);
    }

    /** The camera as the app stored it when it was connected over Wi-Fi, with the code it read then. */
    protected static void storeCamera(String verifyCode) throws Exception {
        DbHelper.deleteDevice(SERIAL, "HIKVISION-" + VERIFY_CODE);
        DeviceInfoDBModel stored = new DeviceInfoDBModel();
        stored.setSsid("HIKVISION-" + VERIFY_CODE);
        stored.setName("HIKVISION-" + VERIFY_CODE);
        stored.setSerialNum(SERIAL);
        stored.setVerificationCode(verifyCode);
        stored.setModel("DC-1");
        stored.setRemoteControl(1);
        stored.setLast(1);
        DbHelper.getDb().save(stored);
    }

    /** Home page, the camera's card, then its remote button. */
    protected void openRemote() {
        app.launch();
        app.settle(1500);
        ((ViewPager) app.find("vp_camera_card")).setCurrentItem(1);
        app.settle(300);
        app.tap("btn_connect_remote");
        app.settle(1500);
    }
}
