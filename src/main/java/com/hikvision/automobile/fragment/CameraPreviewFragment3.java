/*
 * Shows one camera's live RTSP preview and manages its on-screen controls. The play button asks
 * NetworkUtils to bring up the HTTP network with this fragment as the callback, and onSuccess then
 * starts the preview, first selecting the camera channel when the SIM flag is set. Player
 * callbacks arrive in onStatus and onMessage, which share previewFailed and failureCount to decide
 * between retrying and falling back to a static cover image. Full-screen changes and photo capture
 * are handed to a parent DeviceConnectFragment2. For preview type 1 a local SD broadcast receiver
 * is registered in onViewCreated and released in onDestroyView together with the player.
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.base.BasePreviewFragment;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.LiveStreamPlayer;

import java.io.File;

import app.config.GlobalState;

import callback.ResultCallback2;

public class CameraPreviewFragment3 extends BasePreviewFragment {

    private static final String TAG = CameraPreviewFragment3.class.getSimpleName();

    @Override
    protected void onViewsBound() {

    }

    /**
     * While MainActivity.deviceLaunched is false, the SD warning and capture button are hidden, reverse and
     * flip are shown, and the method returns before the bottom bar.
     */
    void refreshControls() {
        // 隐藏功能项
        if (!MainActivity.deviceLaunched) {
            sdStatusView.setVisibility(View.GONE);
            fullCaptureButton.setVisibility(View.GONE);
            fullReverseButton.setVisibility(View.VISIBLE);
            flipVerticalButton.setVisibility(View.VISIBLE);
            return;
        }
        // Reached only after launch. The parent is asked to refresh its indicators only when it is
        // a DeviceConnectFragment2; under any other parent only the bottom bar changes.
        showBottomBar();
        if (isFragmentOfClass(getParentFragment(), DeviceConnectFragment2.class)) {
            if (getParentFragment() != null) {
                ((DeviceConnectFragment2) getParentFragment()).updateIndicatorVisibility();
            }
        }
    }

    /**
     * Packs the preview type and camera number as two ints under "param_preview_type" and
     * "param_chan_no", so a new instance can receive them through setArguments.
     */
    public static Bundle createArguments(int previewType, int camera) {
        Bundle bundle = new Bundle();
        bundle.putInt("param_preview_type", previewType);
        bundle.putInt("param_chan_no", camera);
        return bundle;
    }

    /**
     * Keeps registration and unregistration paired. A second register is a no-op, and onDestroyView
     * unregisters only what was registered.
     */
    private boolean receiverRegistered;

    private void hideSdWarning() {
        sdStatusView.setVisibility(View.GONE);
    }

    private void showSdWarning() {
        sdStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent through this app's local
     * manager reach the receiver, and only for the three SD actions added below.
     */
    private void registerSdReceiver() {
        if (receiverRegistered) {
            return;
        }
        // The flag is set before registering so that a repeated call from a recreated view returns
        // early instead of registering the same receiver twice.
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("oneed_sd_removed");
        filter.addAction("oneed_sd_inserted");
        filter.addAction("oneed_sd_error");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(sdStateReceiver, filter);
    }

    /**
     * Actions are matched case-insensitively. A removed or faulty card shows the SD warning, an
     * inserted card hides it, and any other action is ignored.
     */
    private final BroadcastReceiver sdStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("oneed_sd_removed".equalsIgnoreCase(action)
                    || "oneed_sd_error".equalsIgnoreCase(action)) {
                showSdWarning();
            } else if ("oneed_sd_inserted".equalsIgnoreCase(action)) {
                hideSdWarning();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_camera_preview,
                container, false);
        // initViews runs before the view is returned, so the views used later by onViewCreated and
        // the callbacks are already set up.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before unregistering so that the next onViewCreated can register again.
        if (receiverRegistered) {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(sdStateReceiver);
        }
        // The field is read once into a local so the null check and the release call act on the
        // same reference.
        LiveStreamPlayer player = this.player;
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected String buildRtspAddress(int camera) {
        if (GlobalState.isSimActive) {
            return CameraConfigClient.baseUrl.replace("http://", "rtsp://") + "/liveRTSP/v1";
        }
        return CameraConfigClient.baseUrl.replace("http://", "rtsp://") + "/liveRTSP/" + (camera == 1 ? "av4" : "av5");
    }

    @Override
    public void onResult(int recvSize) {

    }

    @Override
    public void onStatus(int statusMsgId, String statusString, int errorNO) {
        // Player callbacks can arrive after the fragment is detached, so they are dropped then
        // instead of touching views or showing toasts.
        if (!isFragmentActive()) {
            return;
        }
        LogUtils.logInfo(TAG, "onVideoFailure msgID = " + statusMsgId
                + " msg = " + statusString + " errorCode = " + errorNO);
        // The failure is counted and the preview stopped here. Whether to retry is decided later
        // in onMessage type 226 from previewFailed and failureCount.
        if (statusMsgId == 103) {// "NPCLIENT_OPEN_FAIL"
            LogUtils.logInfo(TAG, "NPCLIENT_OPEN_FAIL");
            previewFailed = true;
            failureCount++;
            dismissLoading();
            showToast(mActivity, getString(R.string.toast_failure_preview_start_failed));
            stopPreview();
        }
    }

    @Override
    public void onMessage(int type, String message) {
        if (!isFragmentActive()) {
            return;
        }
        switch (type) {
            // Only marks and counts the failure. The stream is not stopped here, and the retry
            // decision is again left to type 226.
            case 108: {// "NPCLIENT_STREAM_CLOSED"
                LogUtils.logInfo(TAG, "NPCLIENT_STREAM_CLOSED");
                previewFailed = true;
                failureCount++;
                break;
            }
            // Clears the failure state so a later drop gets a fresh retry budget, cancels the
            // pending previewTimeoutTask so it does not fire on a running stream, then removes the
            // loading dialog and cover and starts the speed display.
            case 216: {
                previewFailed = false;
                failureCount = 0;
                weakHandler.removeCallbacks(previewTimeoutTask);
                dismissLoading();
                fadeOutCover();
                startSpeedTimer();
                break;
            }
            case 226: {
                // Retries while at most three failures have been counted. Failures one to three
                // each call startPreview. On the fourth, failureCount is 4 and the else branch
                // shows the cover. A 226 with previewFailed false also goes to the cover.
                if (previewFailed && failureCount <= 3) {
                    LogUtils.logInfo(TAG, "restart preview " + failureCount);
                    startPreview();
                } else {
                    LogUtils.logInfo(TAG, "stop preview " + failureCount);
                    // The time-based signature gives each load a new cache key, so Glide rereads
                    // the screenshot file instead of serving an older cached bitmap for the same
                    // path. The VCR drawable is shown while loading.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.preview_image_vcr)
                            .fallback(R.drawable.preview_image_vcr)
                            .signature(new ObjectKey(System.currentTimeMillis()));
                    Glide.with(this).load(new File(screenshotPath)).apply(options).into(coverView);
                    fadeInCover();
                    playButton.setVisibility(View.VISIBLE);
                    showBottomBar();
                    stopSpeedTimer();
                }
                break;
            }
        }
    }

    @Override
    protected void onPreviewStarted() {

    }

    @Override
    protected void onFullScreenEntered() {
        if (isFragmentOfClass(getParentFragment(), DeviceConnectFragment2.class)) {
            if (getParentFragment() != null) {
                ((DeviceConnectFragment2) getParentFragment()).exitFullScreen();
            }
        }
    }

    @Override
    protected void onFullScreenExited() {
        if (isFragmentOfClass(getParentFragment(), DeviceConnectFragment2.class)) {
            if (getParentFragment() != null) {
                ((DeviceConnectFragment2) getParentFragment()).enterFullScreen();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.tv_player == viewId) {
            // 单屏显示预览区域
            if (1 == previewType) {
                if (previewing) {
                    // Tapping the picture in single-screen mode while previewing toggles between
                    // hiding the controls and showing the bottom bar, using the bar's current
                    // visibility as the state.
                    if (bottomBarLayout.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        showBottomBar();
                    }
                }
            }
        } else if (R.id.ib_play == viewId) {
            // The preview itself starts only when the network callback reaches onSuccess.
            NetworkUtils.bringUpHttpNetwork(mActivity, this);
        } else if (R.id.ib_full_back == viewId) {
            onExitFullScreen();
        } else if (R.id.ib_zoom_switch == viewId) {
            // The zoom button acts as a toggle keyed on the current orientation: landscape exits
            // full screen, and portrait enters it.
            if (ScreenUtils.isLandscape(mActivity)) {
                onExitFullScreen();
            } else {
                // 横屏
                enterFullScreen();
            }
        } else if (R.id.btn_full_capture == viewId) {
            // 拍照
            if (isFragmentOfClass(getParentFragment(), DeviceConnectFragment2.class)) {
                if (getParentFragment() != null) {
                    ((DeviceConnectFragment2) getParentFragment()).takePhoto();
                }
            }
        } else if (R.id.btn_full_reverse == viewId) {
            // Acts only while a player exists and is previewing. The button's top drawable is the
            // only record of the mirror state, so no separate flag exists.
            if (player != null && previewing && isFragmentActive()) {
                Drawable normal = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_reverse_n);
                Drawable pressed = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_reverse_p);
                if (normal == null || pressed == null) {
                    return;
                }
                // getCompoundDrawablesRelative returns start, top, end and bottom, so index 1 is
                // the top icon. Matching the pressed drawable's ConstantState means mirroring is
                // on and this tap turns it off.
                if (pressed.getConstantState() == fullReverseButton.getCompoundDrawablesRelative()[1].getConstantState()) {
                    normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
                    fullReverseButton.setCompoundDrawablesRelative(null, normal, null, null);
                    // Horizontal and vertical flipping exclude each other. Turning mirroring off
                    // re-enables the vertical button at full opacity, and turning it on below dims
                    // that button to 0.5 and disables it.
                    player.setFlipHorizontal(false);
                    flipVerticalButton.setAlpha(1.0f);
                    flipVerticalButton.setEnabled(true);
                } else {
                    pressed.setBounds(0, 0, pressed.getMinimumWidth(), pressed.getMinimumHeight());
                    fullReverseButton.setCompoundDrawablesRelative(null, pressed, null, null);
                    player.setFlipHorizontal(true);
                    flipVerticalButton.setAlpha(0.5f);
                    flipVerticalButton.setEnabled(false);
                }
            }
        } else if (R.id.btn_flip_vertical == viewId) {
            if (player != null && previewing && isFragmentActive()) {
                Drawable normal = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_flip_vertical_n);
                Drawable pressed = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_flip_vertical_p);
                if (normal == null || pressed == null) {
                    return;
                }
                // Same toggle as above for vertical flipping. Here the state is read from the
                // vertical button's top icon, and the reverse button is the one dimmed or
                // restored.
                if (pressed.getConstantState() == flipVerticalButton.getCompoundDrawablesRelative()[1].getConstantState()) {
                    normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
                    flipVerticalButton.setCompoundDrawablesRelative(null, normal, null, null);
                    player.setFlipVertical(false);
                    fullReverseButton.setAlpha(1.0f);
                    fullReverseButton.setEnabled(true);
                } else {
                    pressed.setBounds(0, 0, pressed.getMinimumWidth(), pressed.getMinimumHeight());
                    flipVerticalButton.setCompoundDrawablesRelative(null, pressed, null, null);
                    player.setFlipVertical(true);
                    fullReverseButton.setAlpha(0.5f);
                    fullReverseButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void showControlButtons() {
        // Full-screen buttons appear only when MainActivity.deviceLaunched is true. Otherwise refreshControls
        // already set their visibility.
        if (MainActivity.deviceLaunched) {
            fullCaptureButton.setVisibility(View.VISIBLE);
            fullReverseButton.setVisibility(View.VISIBLE);
            flipVerticalButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Only messages with what 101010 are handled. obj is cast to String and shown as the
        // network speed, so a non-String obj would throw.
        if (101010 == msg.what) {
            String netSpeedStr = (String) msg.obj;
            netSpeedView.setText(netSpeedStr);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preview type 1 alone registers the SD receiver, applies the launch-dependent controls
        // and installs the texture listener. Other types skip all three, so onDestroyView finds
        // receiverRegistered false.
        if (1 == previewType) {
            registerSdReceiver();
            refreshControls();
            playerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    // Resizes the texture's buffer to the new view size so frames are produced at
                    // the displayed resolution.
                    surface.setDefaultBufferSize(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false tells TextureView not to release the SurfaceTexture itself
                    // when the view is destroyed.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    @Override
    public void onSuccess() {
        if (!isFragmentActive()) {
            return;
        }
        // When the SIM flag is set, the channel is selected on the camera first and the preview
        // starts only after that succeeds. A failure just shows a toast, and only if the fragment
        // is still active.
        if (GlobalState.isSimActive) {
            CameraConfigClient.setCameraId(channelNo, new ResultCallback2<OneedBaseBO>() {
                @Override
                public void onFailure(OneedBaseBO oneedBaseResponseBO) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    showToast(getContext(), getString(R.string.toast_failure_preview_start_failed));
                }

                @Override
                public void onSuccess(OneedBaseBO oneedBaseResponseBO) {
                    startPreview();
                }
            });
        } else {
            startPreview();
        }
    }

}
