/*
 * Base fragment for a camera live-preview screen. It reads the preview type, channel and RTSP
 * address from its arguments, binds the shared preview layout, and creates a LiveStreamPlayer that
 * renders into a TextureView. The last saved frame is shown as a cover image. startPreview arms a
 * timeout on weakHandler, shows a loading dialog in MODE_ONE and picks a stream protocol.
 * stopPreview saves a frame to screenshotPath, stops the player and cancels the timeout. The flags
 * previewing and loadingPending tie these steps together, and while previewing the bottom bar
 * hides itself through hideBarTask. Subclasses supply the RTSP address, the landscape button
 * visibility and hooks around binding, full screen and preview start.
 */
package com.hikvision.automobile.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ProtocolType;
import com.calverel.library.enums.StreamType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ChannelBO;
import com.calverel.library.model.bean.ChannelHeaderParam;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.StreamRequest;
import com.hikvision.automobile.customview.GuidelineView;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkSpeedMonitor;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.PollTimer;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.LiveStreamPlayer;
import com.hikvision.playerlibrary.PlayerStatusListener;
import com.hikvision.playerlibrary.PreviewProtocol;
import com.hikvision.playerlibrary.VideoModel;

import app.config.DeviceAddresses;
import app.api.CameraApi;
import app.config.GlobalState;
import app.message.StreamChannelRequest;

import net.ResultCallback;

import callback.PermissionCallback;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 预览页面的基类，包含共同功能：
 * - 预览启动/停止
 * - 全屏模式切换
 * - 底部控制栏显示/隐藏
 * - SD卡状态指示和网络速率监测
 */
public abstract class BasePreviewFragment extends BaseFragment implements View.OnClickListener,
        PermissionCallback, PlayerStatusListener, WeakReferenceHandler.HandlerCallback {

    // 参数键名
    protected static final String PARAM_PREVIEW_TYPE = "param_preview_type";
    /**
     * When the channel key is missing, initViews uses channel 1. When the RTSP key is missing or
     * empty, the address comes from buildRtspAddress instead.
     */
    protected static final String PARAM_CHAN_NO = "param_chan_no";
    protected static final String PARAM_RTSP_ADDRESS = "param_rtsp_address";

    /**
     * 预览类型常量
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PreviewMode {
        /**
         * Only MODE_ONE gets extra handling here: onPause restores the full-screen state, and
         * startPreview shows the loading dialog and calls onPreviewStarted. Other modes skip both.
         */
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }

    /**
     * 隐藏控制栏延迟时间（毫秒）
     */
    protected static final int HIDE_BAR_DELAY_MS = 5000;

    /**
     * 预览启动超时时间（毫秒）
     * 超过此时间视为失败，停止预览并显示错误信息
     */
    protected static final int PREVIEW_TIMEOUT_MS = 10000;

    /**
     * 弱引用 Handler
     */
    protected final WeakReferenceHandler<BasePreviewFragment> weakHandler = new WeakReferenceHandler<>(this);

    /** 播放器实例 */
    protected LiveStreamPlayer player;

    /**
     * 视频显示视图，用于底层播放器渲染
     */
    protected TextureView playerView;

    /**
     * 封面视图，显示上次预览保存的截图
     */
    protected ImageView coverView;

    /**
     * 播放按钮，预览启动时隐藏
     */
    protected ImageButton playButton;

    // 底部控制面板控制器
    protected ImageButton fullBackButton;   // 返回按钮
    protected Button fullCaptureButton;     // 拍照按钮
    protected Button fullReverseButton;     // 翻转按钮
    protected Button flipVerticalButton;    // 垂直翻转按钮
    protected TextView sdStatusView;        // SD卡状态指示
    protected TextView netSpeedView;        // 网络速率
    protected RelativeLayout bottomBarLayout; // 控制栏容器
    protected ImageButton zoomSwitchButton;    // 全屏切换按钮

    /**
     * stopPreview hides both of these guideline views each time the fragment stops previewing
     * while it is active.
     */
    protected GuidelineView guidelineView;
    protected ImageButton guidelineCloseButton;

    /** 当前预览类型 */
    @PreviewMode protected int previewType = PreviewMode.MODE_ONE;

    /** 摄像机通道号 */
    protected int channelNo = 1;

    /** 网络速率定时器 */
    protected PollTimer speedTimer;

    /** 媒体数据流的RTSP URL */
    protected String rtspAddress = DeviceAddresses.RTSP_LIVE_URL;

    /**
     * 预览活动标志
     * true 预览正在运行, false 已停止
     */
    protected boolean previewing = false;

    /**
     * SC预览图像的本地路径
     */
    protected String screenshotPath;

    /**
     * 预览启动加载框是否正在显示
     */
    protected boolean loadingPending = false;

    protected float startX;
    protected float startY;

    protected float downX = 0;
    protected float downY = 0;

    /**
     * 预览启动是否超时失败
     */
    protected boolean previewFailed;

    /**
     * 预览启动失败次数
     */
    protected int failureCount;

    /**
     * 预览启动超时任务
     */
    protected final Runnable previewTimeoutTask = new Runnable() {
        // Runs on the UI thread. It dismisses a loading dialog that is still showing, shows a
        // failure toast and marks the attempt as failed with a counted failure. previewing is
        // still true at this point, so stopPreview does the full teardown and saves a frame.
        private void handleTimeout() {
            if (loadingPending) {
                dismissLoading();
                loadingPending = false;
            }
            showToast(mActivity, getString(R.string.toast_failure_preview_start_failed));
            previewFailed = true;
            failureCount++;
            stopPreview();
        }

        @Override
        public void run() {
            // weakHandler runs this on its own schedule, so it hands off to the UI thread. If the
            // activity is already gone, nothing happens: previewFailed stays unchanged and
            // failureCount is not increased.
            Activity aty = mActivity;
            if (null != aty) {
                aty.runOnUiThread(this::handleTimeout);
            }
        }
    };

    /**
     * 隐藏控制栏任务
     */
    protected final Runnable hideBarTask = () -> postHideControls();

    private static final String TAG = BasePreviewFragment.class.getSimpleName();

    /**
     * 创建包含预览配置的实例参数。
     *
     * @param type 预览类型
     * @param chanNo 摄像机通道号
     * @return 初始化好的 Fragment 参数 Bundle
     */
    public static Bundle createArguments(@PreviewMode int type, int chanNo) {
        // The RTSP key is not put here, so fragments built from this Bundle get their address from
        // buildRtspAddress(chanNo).
        Bundle args = new Bundle();
        args.putInt(PARAM_PREVIEW_TYPE, type);
        args.putInt(PARAM_CHAN_NO, chanNo);
        return args;
    }

    /** 在主线程隐藏控制栏。 */
    private void postHideControls() {
        // With no attached activity there is nothing to post to, so the bar is left as it is.
        Activity aty = mActivity;
        if (null == aty) {
            return;
        }
        aty.runOnUiThread(this::hideControls);
    }

    /**
     * 恢复非全屏状态下的按钮并显示控制栏。
     */
    private void restoreFullScreenButton() {
        // Leaves the back button hidden and shows the enter-full-screen icon. showBottomBar then
        // sets the final visibility from the current orientation.
        fullBackButton.setVisibility(View.GONE);
        zoomSwitchButton.setImageResource(R.drawable.public_btn_fullscreen_1);
        showBottomBar();
    }

    /** 请求子码流（TCP）后启动预览。 */
    private void requestSubStreamThenPreview() {
        // Asks for the sub stream over TCP. Success and failure both go on to startPreview, so the
        // request's outcome never blocks the preview. Only a fragment that is no longer active
        // stops it.
        StreamRequest param = new StreamRequest();
        param.setChanNo(channelNo);
        param.setStreamType(StreamType.SUB_STREAM);
        param.setProtocol(ProtocolType.TCP);
        CameraApi.sendPreviewQuery(param, new ResultCallback<ChannelHeaderParam>() {
            @Override
            public void onFailure(BaseResponseBO respInfo) {
                if (!isFragmentActive()) {
                    return;
                }
                startPreview();
            }

            @Override
            public void onSuccess(ChannelHeaderParam data) {
                if (!isFragmentActive()) {
                    return;
                }
                startPreview();
            }
        });
    }

    /** 发送通道请求后停止预览。 */
    private void queryDeviceThenStop() {
        // Both callbacks stop the preview whatever the reply, unless the fragment has become
        // inactive in the meantime.
        ChannelRequest param = new ChannelRequest();
        param.setChanNo(channelNo);
        CameraApi.sendAudioSettingCommand(param, new ResultCallback<ChannelBO>() {
            @Override
            public void onFailure(BaseResponseBO respInfo) {
                if (!isFragmentActive()) {
                    return;
                }
                stopPreview();
            }

            @Override
            public void onSuccess(ChannelBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                stopPreview();
            }
        });
    }

    @Override
    public void onLoadingTimeout() {
        // The loading dialog in startPreview lasts PREVIEW_TIMEOUT_MS + 5000 = 15000 ms, which is
        // later than the 10000 ms previewTimeoutTask. When it fires, the play button comes back so
        // the user can try again.
        super.onLoadingTimeout();
        if (null != playButton) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews runs before the view is returned, so every view field is set before lifecycle
        // callbacks such as onResume call updateSdStatus.
        View rootView = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        initViews(rootView);
        return rootView;
    }

    // ========== 抽象模板方法 - 子类必须实现 ==========

    /**
     * 根据通道号返回RTSP地址
     */
    protected abstract String buildRtspAddress(int channelNo);

    /**
     * 横屏时由 {@link #showBottomBar()} 调用，子类控制全屏下各按钮的可见性。
     */
    protected abstract void showControlButtons();

    /**
     * 绑定子类特定的视图，在 {@link #initViews(View)} 的末尾调用。
     */
    protected abstract void onViewsBound();

    /**
     * 在 {@link #onExitFullScreen()} 中、恢复全屏按钮之前调用。
     */
    protected abstract void onFullScreenEntered();

    /**
     * 在 {@link #enterFullScreen()} 中、显示返回按钮之前调用。
     */
    protected abstract void onFullScreenExited();

    /**
     * 在 {@link #startPreview()} 中、预览类型为 MODE_ONE 时显示加载框后调用。
     */
    protected abstract void onPreviewStarted();

    // ========== 共享实现 ==========

    /**
     * 隐藏控制栏和网络速率。
     */
    protected void hideControls() {
        // Removing hideBarTask here means the next showBottomBar starts a fresh delay rather than
        // a leftover one.
        bottomBarLayout.setVisibility(View.GONE);
        fullBackButton.setVisibility(View.GONE);
        fullCaptureButton.setVisibility(View.GONE);
        fullReverseButton.setVisibility(View.GONE);
        flipVerticalButton.setVisibility(View.GONE);
        weakHandler.removeCallbacks(hideBarTask);
        netSpeedView.setVisibility(View.GONE);
    }

    protected void initViews(View view) {
        // 从参数读取配置
        Bundle args = getArguments();
        if (null != args) {
            // Bundle.getInt returns 0 when the key is absent. 0 matches no PreviewMode constant,
            // so the MODE_ONE-only branches are skipped.
            previewType = args.getInt(PARAM_PREVIEW_TYPE);
            channelNo = args.getInt(PARAM_CHAN_NO, 1);
            String rtsp = args.getString(PARAM_RTSP_ADDRESS);
            if (TextUtils.isEmpty(rtsp)) {
                // With no arguments at all, rtspAddress keeps DeviceAddresses.RTSP_LIVE_URL and
                // channelNo keeps 1.
                rtspAddress = buildRtspAddress(channelNo);
            } else {
                rtspAddress = rtsp;
            }
        }

        // 初始化预览缓存路径（SC 缓存文件）
        String scPath = MediaFileUtils.getAppFilePath(mActivity,
                "SC_PREVIEW_" + channelNo + "_"
                        + SharedPrefsUtils.getString(mActivity, "last_wifi") + ".jpg");
        // The cover file is keyed by channel and by the stored "last_wifi" value. For channel 2
        // the name is "SC_PREVIEW_2_" plus that value plus ".jpg", so each channel and network
        // pair keeps its own cover. stopPreview writes this same file.
        screenshotPath = scPath;
        LogUtils.d(TAG, "scPath = " + scPath);

        // 播放器初始化
        player = new LiveStreamPlayer();
        player.setEventListener(this);
        playerView = view.findViewById(R.id.tv_player);
        playerView.setOnClickListener(this);

        // 加载上次预览的截图作为封面
        coverView = view.findViewById(R.id.iv_cover);
        // The time-based signature gives each load a new cache key, so Glide reads the frame
        // stopPreview just wrote instead of an older cached copy. The same default image serves as
        // placeholder and as error image for when the file does not exist yet.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.preview_image_vcr)
                .error(R.drawable.preview_image_vcr)
                .signature(new ObjectKey(System.currentTimeMillis()));
        Glide
                .with(this)
                .load(new File(screenshotPath))
                .apply(requestOptions)
                .into(coverView);
        playButton = view.findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);

        // 底部控制面板
        fullBackButton = view.findViewById(R.id.ib_full_back);// 全屏返回按钮
        fullBackButton.setOnClickListener(this);
        fullCaptureButton = view.findViewById(R.id.btn_full_capture);
        fullCaptureButton.setOnClickListener(this);
        fullReverseButton = view.findViewById(R.id.btn_full_reverse);
        fullReverseButton.setOnClickListener(this);
        flipVerticalButton = view.findViewById(R.id.btn_flip_vertical);
        flipVerticalButton.setOnClickListener(this);
        sdStatusView = view.findViewById(R.id.tv_sd_status);
        netSpeedView = view.findViewById(R.id.tv_net_speed);
        bottomBarLayout = view.findViewById(R.id.rl_preview_bottom_bar);
        zoomSwitchButton = view.findViewById(R.id.ib_zoom_switch);
        zoomSwitchButton.setOnClickListener(this);

        guidelineView = view.findViewById(R.id.v_guideline);
        guidelineCloseButton = view.findViewById(R.id.ib_guideline_close);
        // Every shared view is bound before the subclass hook below, so subclasses may rely on
        // these fields being set.
        guidelineCloseButton.setOnClickListener(this);
        // 子类特定视图
        onViewsBound();
    }

    /**
     * 退出全屏。
     */
    public void onExitFullScreen() {
        // Sends "D_full" with the suffix 0, e.g. "3_0" for channel 3. Then the subclass hook runs,
        // and last the non-full-screen buttons are restored.
        PageLauncher.openPageWithParam(mActivity, "D_full",
                channelNo + "_" + 0);
        onFullScreenEntered();
        restoreFullScreenButton();
    }

    /**
     * 进入全屏。
     */
    protected void enterFullScreen() {
        // Mirrors onExitFullScreen with the suffix 1 ("3_1"). The subclass hook runs before the
        // back button and the exit icon are shown.
        PageLauncher.openPageWithParam(mActivity, "D_full",
                channelNo + "_" + 1);
        onFullScreenExited();
        fullBackButton.setVisibility(View.VISIBLE);
        zoomSwitchButton.setImageResource(R.drawable.public_btn_fullscreen_2);
        showBottomBar();
    }

    /**
     * 暂停时恢复非全屏状态并停止预览
     */
    @Override
    public void onPause() {
        super.onPause();
        // In MODE_ONE a landscape screen goes through onExitFullScreen, which also restores the
        // buttons. A portrait screen only restores the buttons. In every mode the preview is then
        // stopped, so it never keeps running while paused.
        if (PreviewMode.MODE_ONE == previewType) {
            if (ScreenUtils.isLandscape(mActivity)) {
                onExitFullScreen();
            } else {
                restoreFullScreenButton();
            }
        }
        stopPreview();
    }

    /**
     * SD卡状态正常时隐藏状态提示，否则显示。
     */
    public void updateSdStatus() {
        // The status is compared against the literal without regard to case. A null sdCardStatus
        // compares false, so the indicator is shown.
        sdStatusView.setVisibility("normal".equalsIgnoreCase(GlobalState.sdCardStatus) ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示控制栏。
     * 预览中时重新安排隐藏任务，延迟后自动隐藏。
     */
    protected void showBottomBar() {
        // The back button and the subclass-controlled buttons appear only in landscape. In
        // portrait the four full-screen buttons are always hidden.
        bottomBarLayout.setVisibility(View.VISIBLE);
        // 仅在横屏时显示返回按钮和其他控制按钮
        if (ScreenUtils.isLandscape(mActivity)) {
            fullBackButton.setVisibility(View.VISIBLE);
            showControlButtons();
        } else {
            fullBackButton.setVisibility(View.GONE);
            fullCaptureButton.setVisibility(View.GONE);
            fullReverseButton.setVisibility(View.GONE);
            flipVerticalButton.setVisibility(View.GONE);
        }
        if (previewing) {
            // Removing before posting means repeated calls push the hide to 5000 ms after the last
            // call, instead of queuing several hides. The timer only runs while previewing.
            weakHandler.removeCallbacks(hideBarTask);
            weakHandler.postDelayed(hideBarTask, HIDE_BAR_DELAY_MS);
            netSpeedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 淡出封面视图。
     */
    protected void fadeOutCover() {
        // The cover only fades while it is visible and the fragment is active. Setting GONE right
        // after attaching the 800 ms animation lets the fade play out while the view leaves the
        // layout.
        if (coverView.getVisibility() == View.VISIBLE && isFragmentActive()) {
            Animation fadeOut = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
            fadeOut.setDuration(800);
            coverView.setAnimation(fadeOut);
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * 淡入封面视图。
     */
    protected void fadeInCover() {
        // Returns early when the cover is already visible, so the fade-in does not restart. It
        // also does nothing once the fragment is inactive.
        if (coverView.getVisibility() == View.VISIBLE)
        {
            return;
        }
        if (!isFragmentActive()) {
            return;
        }

        Animation fadeIn = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
        fadeIn.setDuration(800);
        coverView.setAnimation(fadeIn);
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // The SD indicator is refreshed on each resume, since GlobalState may have changed while
        // the fragment was in the background.
        super.onResume();
        // 更新SD卡异常显示
        updateSdStatus();
    }

    /**
     * 启动预览。
     */
    protected void startPreview() {

        // An inactive fragment starts nothing: no timeout, no page notice and no player call.
        if (!isFragmentActive()) {
            return;
        }

        // Sends "D_live" with the suffix 1. stopPreview sends the matching suffix 0.
        PageLauncher.openPageWithParam(mActivity, "D_live",
                channelNo + "_" + 1);
        LogUtils.d(TAG, rtspAddress);

        // 启动超时检测
        weakHandler.postDelayed(previewTimeoutTask, PREVIEW_TIMEOUT_MS);

        if (PreviewMode.MODE_ONE == previewType) {
            // Marks the dialog as shown so that stopPreview or the timeout task can dismiss it
            // exactly once.
            loadingPending = true;
            startLoadingWithOptions(
                    getString(R.string.loading_preview_starting), PREVIEW_TIMEOUT_MS + 5000,
                    false,
                    getString(R.string.toast_failure_preview_start_failed));
            onPreviewStarted();
        }

        // Set before showBottomBar runs at the end, so that call schedules the auto-hide and shows
        // the speed view.
        previewing = true;
        // 隐藏播放按钮
        playButton.setVisibility(View.GONE);

        if (player != null)
        {
            VideoModel videoModel = new VideoModel();
            videoModel.setUrl(rtspAddress);
            videoModel.setTextureView(playerView);
            videoModel.setHardDecode(false);
            videoModel.setPlaySound(false);

            // There are three paths. The new protocol uses the private protocol with a JSON
            // request as its URL. Otherwise, a retryCount of 1 uses the private protocol with the
            // channel number as the URL, e.g. channel 2 gives "2". Any other retryCount plays
            // rtspAddress over RTSP.
            if (DeviceClient.getInstance().isNewProtocol()) {
                videoModel.setPreviewProtocol(PreviewProtocol.PLAYBACK_PROTOCOL_PRIVATE);
                StreamChannelRequest streamChannelRequest = new StreamChannelRequest();
                streamChannelRequest.setParamName("previewData");
                streamChannelRequest.setChannel(channelNo);
                videoModel.setUrl(streamChannelRequest.toJsonString());
                videoModel.setChannelNo(channelNo);
                videoModel.setNewProtocol(true);
            } else {
                if (1 == GlobalState.retryCount) {
                    videoModel.setPreviewProtocol(PreviewProtocol.PLAYBACK_PROTOCOL_PRIVATE);
                    videoModel.setUrl(String.valueOf(channelNo));
                    videoModel.setChannelNo(channelNo);
                } else {
                    videoModel.setPreviewProtocol(PreviewProtocol.PLAYBACK_PROTOCOL_RTSP);
                }
            }
            // Hardware decoding and sound stay off whichever protocol was chosen.
            player.startPreview(videoModel);
        }

        showBottomBar();
    }

    /**
     * 启动网速计
     */
    protected void startSpeedTimer() {
        stopSpeedTimer();
        // Any running timer is cancelled first, so at most one timer posts to weakHandler. Polling
        // starts right away and repeats every 1000 ms.
        speedTimer = new PollTimer(mActivity, new NetworkSpeedMonitor(), weakHandler).setDelay(0).setPeriod(1000);
        speedTimer.start();
        netSpeedView.setVisibility(View.VISIBLE);
    }

    protected void stopSpeedTimer() {
        if (null != speedTimer) {
            speedTimer.cancel();
        }
        // The speed view is hidden even when no timer was ever created.
        netSpeedView.setVisibility(View.GONE);
    }

    /**
     * 停止预览，停止前保存当前画面作为封面。
     */
    public void stopPreview() {
        // When nothing is playing, only the play button is restored. No frame is saved and the
        // timeout is not touched.
        if (!previewing)
        {
            // 未在预览时只显示播放按钮
            playButton.setVisibility(View.VISIBLE);
            return;
        }
        previewing = false;
        PageLauncher.openPageWithParam(mActivity, "D_live",
                channelNo + "_" + 0);

        if (player != null)
        {
            // The frame is saved before the player stops, while it is still available. The next
            // initViews loads this file as the cover.
            player.capturePicture(screenshotPath);
            player.stopPreview();
        }

        // This is done before the active check, so the dialog is dismissed even when the fragment
        // is going away.
        if (loadingPending) {
            dismissLoading();
            loadingPending = false;
        }

        // The timeout cancel and the view resets below happen only while the fragment is active.
        if (!isFragmentActive()) {
            return;
        }
        // 取消启动超时检测
        weakHandler.removeCallbacks(previewTimeoutTask);
        guidelineView.setVisibility(View.GONE);
        guidelineCloseButton.setVisibility(View.GONE);
        // Resets the reverse button's top icon to its default drawable. Its bounds come from the
        // drawable's minimum size.
        Drawable img =
                ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_reverse_n);
        if (img != null) {
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            fullReverseButton.setCompoundDrawablesRelative(null, img, null, null);
        }
    }

    /**
     * Status results from PermissionCallback are accepted but cause no action here.
     */
    @Override
    public void onResult(int status) {
    }

}
