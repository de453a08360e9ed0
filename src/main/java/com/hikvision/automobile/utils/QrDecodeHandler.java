/*
 * Decodes camera preview frames for barcodes on the thread whose looper runs this handler, and
 * reports the outcome to the activity's capture handler. Message code 1 carries a portrait frame
 * with its width and height. decodeFrame rotates the frame, runs a multi-barcode search and keeps
 * the longest numeric text. It replies with code 3 and that result, or with code 2 when nothing
 * usable was found. Message code 5 stops further work and quits the current looper.
 */
package com.hikvision.automobile.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.LuminanceSource;
import com.hikvision.automobile.activity.OdmSerialScanActivity;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class is meant to decode the encoded image.
 */
public final class QrDecodeHandler extends Handler {
    private static final String TAG = QrDecodeHandler.class.getSimpleName();

    /**
     * Cleared on code 5. Once it is false, every later message is ignored, including frames
     * already queued.
     */
    private boolean running = true;
    private final com.google.zxing.MultiFormatReader reader;
    private final OdmSerialScanActivity activity;
    private final Map<DecodeHintType, Object> hints;

    /**
     * The same hints configure the shared reader and are also copied into each decode call.
     */
    QrDecodeHandler(OdmSerialScanActivity activity, Map<DecodeHintType, Object> hints) {
        reader = new com.google.zxing.MultiFormatReader();
        reader.setHints(hints);
        this.hints = hints;
        this.activity = activity;
    }

    /**
     * 解码数据
     *
     * @param data The YUV preview frame.
     * @param width The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        // data是竖屏，解码需要横屏图像
        byte[] yuvData = new byte[data.length];
        // Rotates the luminance plane 90 degrees clockwise. With width 4 and height 3, the pixel
        // at x 0, y 0 moves to index 0*3+3-0-1 = 2. Only width*height bytes are written, and any
        // bytes beyond that in the copy stay zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                yuvData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are passed swapped because the rotated image is height pixels wide and
        // width pixels tall.
        LuminanceSource source = activity.getCameraManager().buildLuminanceSource(yuvData, height, width);

        com.google.zxing.Result result = null;
        if (null != source) {
            BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
            try {
                // 尝试做解码操作
                Hashtable tempHashtable = new Hashtable();
                if (hints != null) {
                    tempHashtable.putAll(hints);
                }
                // TRY_HARDER goes into a per-call copy, so the stored hints map itself is never
                // changed.
                tempHashtable.put(DecodeHintType.TRY_HARDER, true);

                com.google.zxing.Result[] results = new com.google.zxing.multi.GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, tempHashtable);
                LogUtils.logInfo("zxing", "results size = " + results.length);
                // Only texts that pass StringUtils.isNumeric are kept. Among them the longest
                // wins, and on equal length the earlier one stays.
                if (results.length > 0) {
                    for (com.google.zxing.Result candidate : results) {
                        LogUtils.logInfo("zxing", "result = " + candidate.getText());
                        if (StringUtils.isNumeric(candidate.getText())) {
                            if (result == null || TextUtils.isEmpty(result.getText())) {
                                result = candidate;
                            } else if (candidate.getText().length() > result.getText().length()) {
                                // 选取最长字串作为解码结果
                                result = candidate;
                            }
                        }
                    }
                }
            } catch (ReaderException re) {
                // continue
            } finally {
                // Reset runs whether decoding succeeded or threw, so the reader starts fresh for
                // the next frame. A ReaderException simply leaves result null, which leads to the
                // code 2 reply.
                reader.reset();
            }
        }

        // No reply of either kind is sent if the activity has no capture handler.
        Handler handler = activity.getCaptureHandler();
        if (null != result) {
            if (handler != null) {// 通知成功解码返回
                Message message = Message.obtain(handler, 3, result);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                // 通知预览
                Message message = Message.obtain(handler, 2);
                message.sendToTarget();
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case 1:
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 5:
                running = false;
                // Quits the looper of the thread handling this message, ending that thread's
                // message loop.
                Looper.myLooper().quit();
                break;
        }
    }
}
