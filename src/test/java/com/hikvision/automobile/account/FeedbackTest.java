/*
 * Sends feedback with a gallery picture and the camera's log, then checks what the cloud server
 * received. The ConnectedCamera rule supplies the app driver, the camera server and the cloud
 * server; the test does not extend CloudAccountTest, so it points the app at that cloud itself.
 * The flow starts on the Me page, opens help and then feedback, picks the picture, ticks the log
 * upload, reports the phone's networks as available, fills in the text and submits, then compares
 * the feedback record and the uploaded files with the sources.
 */
package com.hikvision.automobile.account;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.FeedbackActivity;
import com.hikvision.automobile.activity.PersonalCenterActivity;
import com.hikvision.automobile.settings.ConnectedCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.file.Files;

import app.config.GlobalState;
import camera.CameraServer;
import cloud.OthersHandler;

/** Feedback with a picture and the camera's logs, sent to the cloud with both uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class FeedbackTest {
    /**
     * A camera of the NEW family; the rule gives this test cam.app, cam.cloud and cam.camera.
     */
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, null);

    @Test
    public void feedbackWithAPictureAndTheCameraLogsIsReceived() throws Exception {
        AppDriver app = cam.app;
        Context context = AppDriver.context();
        // The feedback and uploads must go to the rule's cloud server.
        GlobalState.platformUrl = cam.cloud.url();
        AppDriver.setSim(false);
        // The gallery picker needs the media read permissions.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // Starts straight on the Me page rather than through the launcher.
        app.start(new Intent(context, PersonalCenterActivity.class));
        app.tap("rl_help");
        app.tap("btn_feedback");
        assertTrue(app.current() instanceof FeedbackActivity);

        app.tap("iv_content");
        app.tap("btn_picker_gallery");
        app.pick("src/main/res/drawable/preview_image_vcr.png");
        app.tap("cb_upload_log");
        // the phone's Wi-Fi to the camera is available
        for (ConnectivityManager.NetworkCallback network : Shadows.shadowOf(context.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            network.onAvailable(ShadowNetwork.newInstance(1));
        }
        // Gives the app time to act on the network before the form is filled.
        app.settle(1500);
        app.type("et_suggestion", "The screen goes dark at night");
        app.type("et_contact", "13800000001");
        app.tap("btn_submit");
        // The wait ends once the server has at least one feedback record.
        app.until("the feedback received", () -> !OthersHandler.feedback(cam.cloud).isEmpty(), 10000);

        JSONObject feedback = OthersHandler.feedback(cam.cloud).get(0);
        assertEquals("The screen goes dark at night", feedback.getString("feedbackmsg"));
        assertEquals("13800000001", feedback.getString("phonenum"));
        // imgList holds a JSON array as a string; its first entry is the key the picture was
        // uploaded under.
        String picked = JSON.parseArray(feedback.getString("imgList")).getString(0);
        // Only checks that bytes exist under that key, not that they equal the picked file.
        assertTrue(OthersHandler.uploads(cam.cloud).get(picked).length > 0);
        // The log the app sent must match, byte for byte, the "log" file in the camera's folder.
        assertArrayEquals(Files.readAllBytes(new File(cam.camera.folder, "log").toPath()),
                OthersHandler.uploads(cam.cloud).get(feedback.getString("fileName")));
    }
}
