/*
 * Runs barcode decoding on its own looper thread. The constructor builds the hint table:
 * one-dimensional formats only when the activity's config enables them, QR and Data Matrix formats
 * always, UTF-8 text and the result-point callback. run then creates a QrDecodeHandler with those
 * hints on the new looper. Callers start the thread and then call getHandler, which blocks on a
 * one-shot latch until run has created the handler.
 */
package com.hikvision.automobile.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.hikvision.automobile.activity.OdmSerialScanActivity;
import com.yzq.zxinglibrary.decode.DecodeFormatManager;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThread extends Thread {

    private final OdmSerialScanActivity activity;
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    /**
     * Counted down once in run, right after handler is assigned. Waiting on it in getHandler also
     * makes that write visible to the waiting thread, since countDown happens-before a successful
     * await returns.
     */
    private final CountDownLatch readyLatch;

    public DecodeThread(OdmSerialScanActivity activity, ResultPointCallback resultPointCallback) {

        this.activity = activity;
        readyLatch = new CountDownLatch(1);

        hints = new Hashtable<>();

        Vector decodeFormats = new Vector<>();

        if (activity.zxingConfig.isDecodeBarCode()) {
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        }

        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        //加入对解析结果的回调
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

    }

    public Handler getHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new QrDecodeHandler(activity, hints);
        readyLatch.countDown();
        Looper.loop();
    }

}
