/*
 * Shows a live RTSP preview of one camera channel inside a parent DeviceConnectFragment, with a
 * bottom bar, full-screen buttons and an SD-card warning. Pressing play hands this fragment to
 * NetworkUtils.bringUpHttpNetwork, and onSuccess then sends a channel command and starts the
 * preview whatever the reply is. The player reports back through onStatus and onMessage, which
 * share previewFailed and failureCount to decide between retrying and falling back to a still
 * cover image. For preview type 1 the view registers a local SD-card receiver and a surface
 * listener, and onDestroyView undoes the registration and releases the player.
 */
package com.hikvision.automobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.base.BasePreviewFragment;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;

import callback.LingDuCallback;

public class CameraPreviewFragment2 extends BasePreviewFragment {


    private static final String TAG = CameraPreviewFragment2.class.getSimpleName();

    /**
     * 是否注册了广播
     */
    private boolean receiverRegistered;

    /**
     * Builds the argument bundle for a new instance. The keys are plain strings, so any reader
     * must use exactly param_preview_type, param_chan_no and param_rtsp_address.
     */
    public static Bundle createArguments(int previewType, int channelNo, final String rtspAddress) {
        Bundle arguments = new Bundle();
        arguments.putInt("param_preview_type", previewType);
        arguments.putInt("param_chan_no", channelNo);
        arguments.putString("param_rtsp_address", rtspAddress);
        return arguments;
    }

    @Override
    protected String buildRtspAddress(int chanNo) {
        // chanNo does not enter the address: every channel gets the same URL, built from the host
        // that DeviceAddresses.host returns for the given default.
        return "rtsp://" + app.config.DeviceAddresses.host("192.168.1.254") + "/xxx.mov";
    }

    @Override
    protected void onViewsBound() {

    }

    @Override
    protected void onPreviewStarted() {

    }

    @Override
    protected void onFullScreenEntered() {
        // Forwarded only when getParentFragment() is a DeviceConnectFragment; otherwise nothing happens.
        if (isFragmentOfClass(getParentFragment(), DeviceConnectFragment.class) && getParentFragment() != null) {
            ((DeviceConnectFragment) getParentFragment()).exitFullScreen();
        }
    }

    @Override
    protected void onFullScreenExited() {
        // Leaving full screen here calls the parent's enterFullScreen, the mirror image of
        // onFullScreenEntered.
        if (isFragmentOfClass(getParentFragment(), DeviceConnectFragment.class) && getParentFragment() != null) {
            ((DeviceConnectFragment) getParentFragment()).enterFullScreen();
        }
    }

    @Override
    public void onSuccess() {
        // The callback can arrive after the view is gone, and returning early keeps the channel
        // command and the preview from running for a fragment that is no longer active.
        if (!isFragmentActive()) {
            return;
        }
        // Maps the local channel to the remote one: channelNo 1 becomes 0, and any other value,
        // such as 0 or 2, becomes 1.
        int remoteChanNo = channelNo == 1 ? 0 : 1;
        // 打开切换前后摄数据请求
        LingDuClient.setCmd3028(remoteChanNo, new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO response) {
                // Success and failure of the channel command both start the preview, so a rejected
                // switch still opens the stream; only a fragment that is no longer active stops
                // here.
                if (!isFragmentActive()) {
                    return;
                }

                startPreview();
            }

            @Override
            public void onFailure(LingDuBaseBO response) {
                if (!isFragmentActive()) {
                    return;
                }

                startPreview();
            }
        });

    }

    /**
     * SD卡广播
     */
    private final BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matching ignores case. Removal and error share the warning, insertion hides it, and
            // any other action changes nothing.
            String action = intent.getAction();
            if ("oneed_sd_removed"
                    .equalsIgnoreCase(action)
                    || "oneed_sd_error"
                    .equalsIgnoreCase(action)) {
                showSdCardWarning();
            } else if ("oneed_sd_inserted"
                    .equalsIgnoreCase(action)) {
                hideSdCardWarning();
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (R.id.tv_player == view.getId()) {
            // A tap on the picture toggles the controls only for preview type 1 while a preview
            // runs, and the bottom bar's visibility is the toggle state; in any other case the tap
            // does nothing.
            if (1 == previewType && previewing) {
                if (bottomBarLayout.getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    showBottomBar();
                }
            }
        } else if (R.id.ib_play == view.getId()) {
            // The preview itself does not start here: this fragment is passed as the helper's
            // callback, and starting happens in onSuccess.
            NetworkUtils.bringUpHttpNetwork(mActivity, this);
        } else if (R.id.ib_full_back == view.getId()) {
            onExitFullScreen();
        } else if (R.id.ib_zoom_switch == view.getId()) {
            // Orientation picks the direction: landscape leaves full screen and portrait enters
            // it.
            if (ScreenUtils.isLandscape(mActivity)) {
                onExitFullScreen();
            } else {
                enterFullScreen();
            }
        } else if (R.id.btn_full_capture == view.getId()) {
            if (isFragmentOfClass(getParentFragment(), DeviceConnectFragment.class) && getParentFragment() != null) {
                ((DeviceConnectFragment) getParentFragment()).startCapture();
            }
        } else if (R.id.btn_full_reverse == view.getId()) {
            // Rotation and vertical flip are kept mutually exclusive. Turning one on dims the
            // other to half alpha and disables it, and turning it off restores it.
            if (null != player && previewing && isFragmentActive()) {
                Drawable reverseNorm = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_reverse_n);
                Drawable reversePres = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_reverse_p);
                if (null == reverseNorm || null == reversePres) {
                    return;
                }

                // The current state is read back from the button itself. Index 1 of the relative
                // compound drawables is the top icon, and it counts as "on" when it shares its
                // constant state with the pressed drawable. For example, with the pressed icon
                // showing, a click puts back the normal icon and rotation 0.
                if (reversePres.getConstantState() == fullReverseButton.getCompoundDrawablesRelative()[1].getConstantState()) {
                    // setCompoundDrawablesRelative draws with the drawables' own bounds, so the
                    // bounds are set first; without them the icon would have empty bounds.
                    reverseNorm.setBounds(0, 0, reverseNorm.getMinimumWidth(), reverseNorm.getMinimumHeight());
                    fullReverseButton.setCompoundDrawablesRelative(null, reverseNorm, null, null);
                    player.setRotation(0);
                    flipVerticalButton.setAlpha(1f);
                    flipVerticalButton.setEnabled(true);
                } else {
                    reversePres.setBounds(0, 0, reversePres.getMinimumWidth(), reversePres.getMinimumHeight());
                    fullReverseButton.setCompoundDrawablesRelative(null, reversePres, null, null);
                    player.setRotation(180);
                    flipVerticalButton.setAlpha(0.5f);
                    flipVerticalButton.setEnabled(false);
                }
            }
        } else if (R.id.btn_flip_vertical == view.getId()) {
            if (null != player && previewing && isFragmentActive()) {
                Drawable flipVerticalNorm = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_flip_vertical_n);
                Drawable flipVerticalPres = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_flip_vertical_p);
                if (null == flipVerticalNorm || null == flipVerticalPres) {
                    return;
                }

                // This is the same toggle as rotation. With the pressed icon on top, a click
                // clears the flip and re-enables rotation; otherwise it sets the flip and disables
                // rotation.
                if (flipVerticalPres.getConstantState() == flipVerticalButton.getCompoundDrawablesRelative()[1].getConstantState()) {
                    flipVerticalNorm.setBounds(0, 0, flipVerticalNorm.getMinimumWidth(), flipVerticalNorm.getMinimumHeight());
                    flipVerticalButton.setCompoundDrawablesRelative(null, flipVerticalNorm, null, null);
                    player.setFlipVertical(false);
                    fullReverseButton.setAlpha(1f);
                    fullReverseButton.setEnabled(true);
                } else {
                    flipVerticalPres.setBounds(0, 0, flipVerticalPres.getMinimumWidth(), flipVerticalPres.getMinimumHeight());
                    flipVerticalButton.setCompoundDrawablesRelative(null, flipVerticalPres, null, null);
                    player.setFlipVertical(true);
                    fullReverseButton.setAlpha(0.5f);
                    fullReverseButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void showControlButtons() {
        // When MainActivity.deviceLaunched is false the three buttons are left as they are.
        if (MainActivity.deviceLaunched) {
            fullCaptureButton.setVisibility(View.VISIBLE);
            fullReverseButton.setVisibility(View.VISIBLE);
            flipVerticalButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(int progress) {
    }

    @Override
    public void onStatus(int msgId, String msg, int errorCode) {
        if (!isFragmentActive()) {
            return;
        }

        LogUtils.logInfo(TAG, "onVideoFailure msgID = " + msgId + " msg = " + msg + " errorCode = " + errorCode);
        // Every status is logged, but only msgId 103, logged as NPCLIENT_OPEN_FAIL, acts on it. It
        // counts one more failure, dismisses the loading state, shows a toast and stops the
        // preview.
        if (103 == msgId) {
            LogUtils.logInfo(TAG, "NPCLIENT_OPEN_FAIL");
            previewFailed = true;
            failureCount++;

            dismissLoading();
            showToast(mActivity, getString(R.string.toast_failure_preview_start_failed));
            stopPreview();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only preview type 1 gets the SD-card receiver, the visibility refresh and the surface
        // listener.
        if (1 == previewType) {
            registerSdCardReceiver();

            refreshPreviewVisibility();

            playerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false tells TextureView not to release the SurfaceTexture itself,
                    // which leaves its release to the code that uses it.
                    return false;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    // Keeps the surface's buffer size equal to the new view size.
                    surface.setDefaultBufferSize(width, height);
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    @Override
    public void onMessage(int msgId, String msg) {
        if (!isFragmentActive()) {
            return;
        }

        switch (msgId) {
            // Success resets the failure state and removes the pending timeout task, so that task
            // cannot fire once the stream is up.
            case 216: // 预览成功
                previewFailed = false;
                failureCount = 0;
                weakHandler.removeCallbacks(previewTimeoutTask);
                dismissLoading();
                fadeOutCover();
                startSpeedTimer();
                break;

            // A closed stream (logged NPCLIENT_STREAM_CLOSED) only records the failure; the
            // decision to retry waits for message 226.
            case 108:
                LogUtils.logInfo(TAG, "NPCLIENT_STREAM_CLOSED");
                previewFailed = true;
                failureCount++;
                break;

            case 226: // 预览失败，重试或停止
                // Retries while failureCount is at most 3. Failures counted as 1, 2 and 3 each
                // restart the preview, and the fourth counted failure falls through to the stop
                // branch. A 226 that arrives with previewFailed false also stops.
                if (previewFailed && failureCount <= 3) {
                    LogUtils.logInfo(TAG, "restart preview " + failureCount);
                    startPreview();
                } else {
                    LogUtils.logInfo(TAG, "stop preview " + failureCount);

                    // The cover shows the last screenshot from screenshotPath. A signature of the
                    // current time gives each load a new cache key, so Glide reads the file again
                    // instead of reusing an image cached for the same path.
                    RequestBuilder<Drawable> cacheFirstBuilder = Glide.with(this)
                            .load(new File(screenshotPath))
                            .apply(
                                    new RequestOptions()
                                            .placeholder(R.drawable.preview_image_vcr)
                                            .fallback(R.drawable.preview_image_vcr)
                                            .signature(new ObjectKey(System.currentTimeMillis()))
                            );
                    cacheFirstBuilder.into(coverView);

                    fadeInCover();
                    playButton.setVisibility(View.VISIBLE);
                    showBottomBar();
                    stopSpeedTimer();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // msg.obj is cast to String, so any sender of what 101010 must put the speed text there as
        // a String.
        if (101010 == msg.what) { // 视频流传送的网速
            String msgStr = (String) msg.obj;
            netSpeedView.setText(msgStr);
        }
    }

    private void hideSdCardWarning() {
        sdStatusView.setVisibility(View.GONE);
    }

    private void showSdCardWarning() {
        sdStatusView.setVisibility(View.VISIBLE);
    }

    private void registerSdCardReceiver() {
        // The flag keeps a second call from registering the receiver twice. onDestroyView clears
        // it, so a recreated view registers again.
        if (!receiverRegistered) {
            receiverRegistered = true;

            final IntentFilter filter = new IntentFilter();
            filter.addAction("oneed_sd_removed");
            filter.addAction("oneed_sd_inserted");
            filter.addAction("oneed_sd_error");
            // The receiver is registered with LocalBroadcastManager, so it only gets these actions
            // when they are sent through the local manager of this process.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(sdCardReceiver, filter);
        }
    }

    void refreshPreviewVisibility() {
        // When MainActivity.deviceLaunched is false the SD warning and capture button are hidden. Otherwise the
        // bottom bar is shown and getParentFragment() is told, if it is a DeviceConnectFragment.
        if (!MainActivity.deviceLaunched) {
            sdStatusView.setVisibility(View.GONE);
            fullCaptureButton.setVisibility(View.GONE);
        } else {
            showBottomBar();

            if (isFragmentOfClass(getParentFragment(), DeviceConnectFragment.class) && getParentFragment() != null) {
                ((DeviceConnectFragment) getParentFragment()).updateIndicatorVisibility();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews binds the views that the other methods use; it runs here, before onViewCreated
        // touches them.
        View fragmentView = inflater.inflate(R.layout.fragment_camera_preview, container, false);

        initViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters and resets the flag so the next onViewCreated can register again. The player
        // is released whenever one exists.
        if (receiverRegistered) {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(sdCardReceiver);
        }
        if (player != null) {
            player.release();
        }
    }
}
