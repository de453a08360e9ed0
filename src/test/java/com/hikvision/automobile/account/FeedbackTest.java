package com.hikvision.automobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.FeedbackActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import cloud.OthersHandler;

/** Feedback: text, contact and pictures, sent to the cloud with the pictures uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = CloudAccountTest.ReturningUser.class)
public class FeedbackTest extends CloudAccountTest {

    @Test
    public void feedbackWithAPictureIsReceived() throws Exception {
        grantStorageAndCamera();
        openMe();
        app.tap("rl_help");
        app.tap("btn_feedback");
        assertTrue(app.current() instanceof FeedbackActivity);

        File picture = new File(context.getCacheDir(), "road.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // the picture chosen in the library's album screen, handed back as it hands it
        Shadows.shadowOf(app.current()).callOnActivityResult(188, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        app.type("et_suggestion", "The screen goes dark at night");
        app.type("et_contact", "13800000001");
        app.tap("btn_submit");
        until(() -> !OthersHandler.feedback(cloud).isEmpty());

        JSONObject feedback = OthersHandler.feedback(cloud).get(0);
        assertEquals("The screen goes dark at night", feedback.getString("feedbackmsg"));
        assertEquals("13800000001", feedback.getString("phonenum"));
        String key = JSON.parseArray(feedback.getString("imgList")).getString(0);
        assertTrue(OthersHandler.uploads(cloud).get(key).length > 0);
    }
}
