/*
 * Message handler for the scan activity that runs the scan loop with a background DecodeThread.
 * The constructor starts that thread and the camera preview and asks for the first frame. After
 * that, each decode message either requests another frame or hands the Result to the activity.
 * State is PREVIEW while a frame is requested, SUCCESS after a result, and DONE once
 * quitSynchronously has stopped preview and the decode thread.
 */
package com.hikvision.automobile.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hikvision.automobile.activity.OdmSerialScanActivity;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class ZxingCaptureActivityHandler extends Handler {

    private static final String logTag = ZxingCaptureActivityHandler.class.getSimpleName();

    private final OdmSerialScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    private final com.yzq.zxinglibrary.camera.CameraManager cameraManager;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public ZxingCaptureActivityHandler(OdmSerialScanActivity activity, com.yzq.zxinglibrary.camera.CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, new com.yzq.zxinglibrary.view.ViewfinderResultPointCallback(activity.getViewfinderView()));//新建 decode 解码类
        decodeThread.start();// 开始执行
        // Starts as SUCCESS so the restartPreviewAndDecode call below passes its guard;
        // startPreview must run before that first frame request.
        state = State.SUCCESS;//当前状态
        this.cameraManager = cameraManager;//camera  管理
        cameraManager.startPreview();

        restartPreviewAndDecode();//预览与解码
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case 2:
                state = State.PREVIEW;
                // Frames are delivered to the decode thread's handler, so decoding stays off this
                // handler's thread.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
                break;
            case 3:
                state = State.SUCCESS;//进入成功状态
                activity.handleScanResult((com.google.zxing.Result) message.obj);//进行 扫描结果的处理
                break;
            case 6:
                restartPreviewAndDecode();//开始预览并进行解码
                break;
            case 7:
                activity.setResult(-1, (Intent) message.obj);
                activity.finish();
                break;
            case 8:
                activity.updateFlashIcon(8);
                break;
            case 9:
                activity.updateFlashIcon(9);
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;//当前状态
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), 5);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms; an interrupt is ignored so shutdown still clears the pending
            // messages.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Runs after the join so results posted by the decode thread before it quit are dropped
        // instead of reaching a finishing activity.
        removeMessages(3);// 处理消息 key decode_succeeded
        removeMessages(2);// key decode_failed
    }

    public void restartPreviewAndDecode() {
        // Only the SUCCESS state starts a new frame, so calls made while a frame is pending or
        // after DONE do nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
            activity.refreshViewfinder();//刷新 屏幕遮罩层 回到最初状态
        }
    }

}
