// Stand-in for the yzq QR scanner library (com.yzq.zxinglibrary.camera.CameraManager, its camera manager), not served,
// under the name the app uses. The camera is a device and is not rebuilt: this plain stand-in "opens" on the
// preview surface and draws nothing on it; each frame it is asked for is a blank grey frame of
// PREVIEW_WIDTH x PREVIEW_HEIGHT (YUV 4:2:0), sent one frame interval later as the camera would.
// isOpen, openDriver (on a surface), startPreview/stopPreview, requestPreviewFrame (one frame: arg1 width, arg2 height,
// obj data), switchFlashLight (the torch; tells the handler 8 on / 9 off), closeDriver.
package com.yzq.zxinglibrary.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.IOException;
import java.util.Arrays;

public final class CameraManager {
    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;
    private static final long FRAME_INTERVAL_MS = 200;
    private static final int MSG_FLASH_ON = 8;
    private static final int MSG_FLASH_OFF = 9;

    private boolean open;
    private boolean previewing;
    private boolean torch;

    public CameraManager(Context context, ZxingConfig config) {
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No preview surface");
        }
        open = true;
    }

    public synchronized void startPreview() {
        previewing = open;
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    public synchronized void closeDriver() {
        open = false;
        previewing = false;
        torch = false;
    }

    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (handler != null && previewing) {
            byte[] frame = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
            Arrays.fill(frame, (byte) 0x80);
            handler.sendMessageDelayed(handler.obtainMessage(what, PREVIEW_WIDTH, PREVIEW_HEIGHT, frame), FRAME_INTERVAL_MS);
        }
    }

    public synchronized void switchFlashLight(Handler handler) {
        if (!open) {
            return;
        }
        torch = !torch;
        if (handler != null) {
            handler.sendEmptyMessage(torch ? MSG_FLASH_ON : MSG_FLASH_OFF);
        }
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
