// Stand-in for the EZVIZ Open SDK (com.videogo.openapi.EZPlayer), a remote-video service that is not served.
// A plain stand-in: it "plays" the stream that the device serial and channel name by posting to the app's
// handler the messages the app waits for (live: 102 started / 103 failed; playback: 205 started / 206 failed,
// with an error code in arg1, and 201 when the played time reaches the end), draws nothing on the surface,
// keeps the on-screen (OSD) time moving with the clock at the set rate, and captures a plain grey picture.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Calendar;

public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    private static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    /** Error code in arg1 when there is no device serial or no time span to play. */
    private static final int ERROR_INVALID_PARAM = 1;
    private static final int CAPTURE_WIDTH = 640;
    private static final int CAPTURE_HEIGHT = 360;

    private final String deviceSerial;
    private final Runnable finishPlayback = this::onPlaybackEnd;
    private Handler handler;
    /** Played position (epoch millis) at anchorUptime; -1 before playback. */
    private long osdMillis = -1;
    private long anchorUptime;
    private long endMillis;
    private int speed = 1;
    private boolean playing;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean setSurfaceEx(SurfaceTexture surface) {
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) {
    }

    public synchronized boolean startRealPlay() {
        boolean valid = !TextUtils.isEmpty(deviceSerial);
        send(valid ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL, valid ? 0 : ERROR_INVALID_PARAM);
        return valid;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public synchronized boolean startPlayback(Calendar start, Calendar end) {
        boolean valid = !TextUtils.isEmpty(deviceSerial) && start != null && end != null
                && end.getTimeInMillis() > start.getTimeInMillis();
        if (!valid) {
            send(MSG_REMOTEPLAYBACK_PLAY_FAIL, ERROR_INVALID_PARAM);
            return false;
        }
        osdMillis = start.getTimeInMillis();
        endMillis = end.getTimeInMillis();
        anchorUptime = SystemClock.uptimeMillis();
        playing = true;
        send(MSG_REMOTEPLAYBACK_PLAY_SUCCESS, 0);
        scheduleEnd();
        return true;
    }

    public synchronized boolean pausePlayback() {
        if (playing) {
            osdMillis = position();
            playing = false;
            cancelEnd();
        }
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (!playing && osdMillis >= 0 && osdMillis < endMillis) {
            anchorUptime = SystemClock.uptimeMillis();
            playing = true;
            scheduleEnd();
        }
        return true;
    }

    public synchronized boolean stopPlayback() {
        pausePlayback();
        return true;
    }

    public synchronized boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        if (osdMillis >= 0) {
            osdMillis = position();
            anchorUptime = SystemClock.uptimeMillis();
        }
        speed = rate.speed;
        if (playing) {
            cancelEnd();
            scheduleEnd();
        }
        return true;
    }

    public synchronized Calendar getOSDTime() {
        if (osdMillis < 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(position());
        return calendar;
    }

    public boolean openSound() {
        return true;
    }

    public Bitmap capturePicture() {
        Bitmap bitmap = Bitmap.createBitmap(CAPTURE_WIDTH, CAPTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    public synchronized void release() {
        pausePlayback();
        handler = null;
    }

    private long position() {
        if (!playing) {
            return osdMillis;
        }
        return Math.min(endMillis, osdMillis + (SystemClock.uptimeMillis() - anchorUptime) * speed);
    }

    private void scheduleEnd() {
        if (handler != null) {
            handler.postDelayed(finishPlayback, Math.max(0, (endMillis - osdMillis) / speed));
        }
    }

    private void cancelEnd() {
        if (handler != null) {
            handler.removeCallbacks(finishPlayback);
        }
    }

    private synchronized void onPlaybackEnd() {
        if (playing) {
            osdMillis = endMillis;
            playing = false;
            send(MSG_REMOTEPLAYBACK_PLAY_FINISH, 0);
        }
    }

    private void send(int what, int arg1) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }
}
