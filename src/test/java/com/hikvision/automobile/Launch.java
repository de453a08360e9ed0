package com.hikvision.automobile;

import android.content.Context;
import android.content.Intent;

import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.service.HikIntentService;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;

import camera.CameraServer;
import camera.UploadPorts;
import cloud.CloudServer;
import cloud.DeviceHandler;
import cloud.MessageHandler;

/**
 * The start command: runs the app in its host, Robolectric, from the manifest's launcher activity,
 * with the stand-ins listening on loopback, follows the activities it starts, saves each screen to
 * target/screens/ and prints its visible texts.
 * <pre>
 * mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dwifi.ssid=N2Mobil-8A3F] [-Dsim=none] [-Dremote=true]
 *     [-Dremote.code=ZZZZZZ] [-Dcloud.locked=true] [-Dcloud.events="Collision,Parking alarm"]
 *     [-Dcamera.family=new|ae|legacy|oneed|lingdu] [-Dcamera.card=25,3,2] [-Dconsent=given|refused] [-Dcountry=US]
 *     [-Dcloud.host=http://127.0.0.1:8090] [-Dcamera.host=127.0.0.1] [-Dsteps="tap:btn_agree;tapText:Austria (AT)"]
 * </pre>
 * With a Wi-Fi SSID the phone is on that camera's Wi-Fi, and the camera stand-in of the family
 * (default new) runs on loopback with its card in target/camera, unless camera.host names another
 * camera; camera.card=photos,videos,events puts that many sample files on its card first. With remote=true the phone knows a camera that is away, online on the cloud through its mobile link
 * (locked, needing the unlock, with cloud.locked=true; remote.code: the verify code the phone
 * holds for it, when not the camera's own); cloud.events files the events it reported as its
 * messages on the cloud (the remote page's messages button lists them once it is bound). Without consent the app shows its consent page as to a new user; without country the region
 * picker follows. On a camera's Wi-Fi with a SIM the app first tries mobile data for the cloud
 * (10 s until it gives up in this host; add a wait:12000 step); without one (sim=none) it goes on
 * at once. The app asks for its permissions as it starts: answer with an allow step first. Steps: tap:id, tapText:text, link:id=text (a link in a text), type:id=text,
 * item:id=index (a list's item, a pager's page), hold:id=ms (a button held down), more:id (the next page of a list), back, allow (the permission prompt), wait:ms, pick:file (answers a picker),
 * surface:id (the window gives a video view its surface, which this host never does), camera:drop|off (the camera stand-in drops its
 * links, or is switched off), home (the app goes to the background), push:title (the remote camera reports an
 * event, which the cloud files and pushes to the phone), notification (the last notification tapped). -Dphone.locale=es-rES: the phone's language and region (default en-rUS). Maps, family and cloud devices: see maps/StartSettings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Launch.App.class, qualifiers = AppDriver.PHONE, shadows = mapsweb.PhoneGeocoder.class)
public class Launch {
    private static CloudServer cloud;
    private static CameraServer camera;
    private static UploadPorts uploads;

    /**
     * The app as the phone holds it before its start: the consents already given or refused
     * (BaseApplication reads them as it starts), the stored country, and the stand-ins' addresses.
     */
    public static class App extends BaseApplication {
        @Override
        public void onCreate() {
            startStandIns();
            presetPhone(this, System.getProperty("consent", ""), System.getProperty("country", ""));
            // the phone's storage has 2 GB free (this host reports none, and downloads would be refused for space)
            org.robolectric.shadows.ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
            com.hikvision.automobile.maps.StartSettings.phone(this, cloud);
            super.onCreate();
        }
    }

    /** Starts the cloud stand-in unless a cloud address is given, and the camera's when the phone is on its Wi-Fi. */
    static void startStandIns() {
        try {
            if (System.getProperty("cloud.host") == null) {
                cloud = CloudServer.start(0);
                System.setProperty("cloud.host", cloud.url());
            }
            if (System.getProperty("camera.host") == null) {
                // a loopback address of its own, so that the camera's fixed ports are free
                String host = "127.0.0." + (2 + new java.util.Random().nextInt(250));
                System.setProperty("camera.host", host);
                if (System.getProperty("wifi.ssid") != null) {
                    File card = new File("target/camera");
                    card.mkdirs();
                    String[] files = System.getProperty("camera.card", "").split(",");
                    if (files.length == 3) {
                        new camera.CameraMedia(card).fill(Integer.parseInt(files[0].trim()),
                                Integer.parseInt(files[1].trim()), Integer.parseInt(files[2].trim()));
                    }
                    String family = System.getProperty("camera.family", "new").toUpperCase(java.util.Locale.ROOT);
                    camera = CameraServer.start(CameraServer.Family.valueOf(family), card, host,
                            CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
                    // the ports the phone uploads a screen saver picture and firmware to
                    uploads = UploadPorts.start(card, host);
                    CameraServer started = camera;
                    // camera:drop - it drops its links; camera:off - it is switched off (its Wi-Fi stays in the phone's list)
                    AppDriver.cameraSteps = action -> {
                        if ("drop".equals(action)) {
                            started.dropLinks();
                        } else if ("off".equals(action)) {
                            started.close();
                        } else {
                            throw new IllegalArgumentException("camera:" + action);
                        }
                    };
                }
            }
            if (camera == null && Boolean.getBoolean("remote")) {
                // away from the phone: the camera is reached through the cloud only
                File card = new File("target/camera");
                card.mkdirs();
                // on a loopback address of its own, so that the ports of its files are free
                camera = CameraServer.start(CameraServer.Family.NEW, card, "127.0.1." + (2 + new java.util.Random().nextInt(250)), 0, 0);
            }
            if (camera != null && cloud != null) {
                // the camera's mobile link: online on the cloud, locked with -Dcloud.locked=true
                DeviceHandler.attach(cloud, camera.device.getString("serialNum"), camera.device.getString("verifyCode"),
                        Boolean.getBoolean("cloud.locked"), camera::relay, camera.folder);
                // push:title - the camera reports an event; the cloud files it and pushes it to the phone
                String serial = camera.device.getString("serialNum");
                CloudServer reporting = cloud;
                AppDriver.pushSteps = title -> {
                    PushManager.getInstance().sendPayload(MessageHandler.post(reporting, serial, 2, 1, title,
                            title + " was recorded", 30.5, 120.2, "Main Street").toJSONString().getBytes(StandardCharsets.UTF_8));
                    Intent pushed;
                    while ((pushed = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                        if (HikIntentService.class.getName().equals(pushed.getComponent().getClassName())) {
                            Robolectric.buildService(HikIntentService.class, pushed).create().startCommand(0, 1);
                        }
                    }
                };
                // events the camera reported while away, as its messages on the cloud
                for (String title : System.getProperty("cloud.events", "").split(",")) {
                    if (!title.trim().isEmpty()) {
                        MessageHandler.post(cloud, camera.device.getString("serialNum"), 2, 1, title.trim(),
                                title.trim() + " was recorded", 30.5, 120.2, "Main Street");
                    }
                }
            }
            com.hikvision.automobile.maps.StartSettings.standIns(cloud, camera, new File("target/camera"));
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins", e);
        }
    }

    /** consent "given" or "refused" as the consent page would have stored it; a country code as the picker would. */
    static void presetPhone(Context context, String consent, String country) {
        if ("given".equals(consent) || "refused".equals(consent)) {
            boolean given = "given".equals(consent);
            SharedPrefsUtils.putBoolean(context, "privacy_policy_dialog_showed", true);
            SharedPrefsUtils.putBoolean(context, "privacy_policy_basic_agreed", given);
            SharedPrefsUtils.putBoolean(context, "privacy_policy_agreed_v2116", true);
            SharedPrefsUtils.putBoolean(context, "privacy_policy_extra_agreed", true);
        }
        if (!country.isEmpty()) {
            SharedPrefsUtils.setCountryCode(context, country);
        }
    }

    /** The camera as the phone stored it when it was last connected over Wi-Fi, with its mobile link. */
    static void knownCamera(CameraServer camera) {
        try {
            DeviceInfoDBModel known = new DeviceInfoDBModel();
            known.setSsid("HIKVISION-" + camera.device.getString("serialNum"));
            known.setName(known.getSsid());
            known.setSerialNum(camera.device.getString("serialNum"));
            // remote.code: the code the phone read then, when the camera's code has since changed
            known.setVerificationCode(System.getProperty("remote.code", camera.device.getString("verifyCode")));
            known.setModel(camera.device.getString("deviceType"));
            known.setRemoteControl(1);
            known.setLast(System.currentTimeMillis());
            DbHelper.getDb().save(known);
        } catch (Exception e) {
            throw new IllegalStateException("known camera", e);
        }
    }

    @Test
    public void start() {
        String ssid = System.getProperty("wifi.ssid");
        if (ssid != null) {
            AppDriver.setWifi(ssid);
        }
        if ("none".equals(System.getProperty("sim"))) {
            AppDriver.setSim(false);
        }
        // the phone has a browser for the web links the app hands on (a shop's page)
        android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "org.example.browser.Main");
        org.robolectric.shadows.ShadowPackageManager packages = Shadows.shadowOf(AppDriver.context().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        if (System.getProperty("phone.locale") != null) {
            org.robolectric.RuntimeEnvironment.setQualifiers("+" + System.getProperty("phone.locale"));
        }
        if (camera != null && Boolean.getBoolean("remote")) {
            knownCamera(camera);
        }
        AppDriver driver = new AppDriver(new File("target/screens"));
        driver.launch();
        driver.follow(Long.getLong("wait", 3000L));
        driver.run(System.getProperty("steps"));
    }

    @After
    public void stop() {
        if (cloud != null) {
            cloud.stop();
            cloud = null;
            System.clearProperty("cloud.host");
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (uploads != null) {
            uploads.close();
            uploads = null;
        }
        com.hikvision.automobile.maps.StartSettings.stop();
    }
}
