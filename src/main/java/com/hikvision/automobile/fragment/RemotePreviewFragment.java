/*
 * Plays a live preview of one dash-camera channel in a TextureView from one of three sources
 * picked in startPreview: a family-share URL or a live address from the server, both played by
 * LiveStreamPlayer, or the Ezviz SDK player. LiveStreamPlayer events arrive through onMessage and
 * onStatus. Ezviz and network-speed events arrive as Messages on the shared handler. Both paths
 * drive the same flags: isPreviewing, needRestart and retryCount. A delayed watchdog and a bounded
 * retry count decide when a failed start is restarted. Stopping saves a frame to screenshotPath,
 * which is then shown again as the cover.
 */
package com.hikvision.automobile.fragment;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.httpbo.GetLivePreviewAddressBO;
import com.hikvision.automobile.model.httpbo.GetShareVideoHlsBO;
import com.hikvision.automobile.model.httpdto.GetLivePreviewAddressDTO;
import com.hikvision.automobile.model.httpdto.GetShareVideoHlsDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkSpeedMonitor;
import com.hikvision.automobile.utils.PollTimer;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.LiveStreamPlayer;
import com.hikvision.playerlibrary.PlayerStatusListener;
import com.hikvision.playerlibrary.VideoModel;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.GlobalState;

/**
 * 远程预览
 */
public class RemotePreviewFragment extends BaseFragment
        implements View.OnClickListener, WeakReferenceHandler.HandlerCallback, PlayerStatusListener {

    public static final String LOG_TAG = RemotePreviewFragment.class.getSimpleName();
    private final static int HIDE_DELAY_MS = 5000;  // 延迟隐藏浮动菜单等控件的延迟时间
    private final static String PARAM_PLAY_ENABLED = "param_play_enabled";
    private final static String PARAM_IS_FAMILY_SHARE = "param_is_family_share";
    /**
     * retryCount is incremented before the check retryCount <= MAX_RETRY_COUNT. With 3, the first
     * three failures each restart, and the fourth, at retryCount 4, ends the preview.
     */
    private final static int MAX_RETRY_COUNT = 3;   // 远程预览对接口的调用最多重试 3 次
    private final static String PARAM_CHAN_NO = "param_chan_no";
    /**
     * Delay of the start watchdog startPreviewRunnable, which is armed on player event 105: 5 *
     * 1000 = 5000 ms.
     */
    private final static int TIMEOUT_MS = 5 * 1000;

    private TextureView playerView;
    private LiveStreamPlayer player;
    private PollTimer netSpeedTimer;
    private final WeakReferenceHandler<RemotePreviewFragment> handler = new WeakReferenceHandler<>(this);
    private ImageButton playButton;
    private ImageView coverView;
    private TextView netSpeedView;
    private ImageButton zoomSwitchButton;
    private ImageButton stopButton;
    private ImageButton captureButton;
    private RelativeLayout bottomBar;
    private ImageButton fullBackButton;
    private LinearLayout fullCameraLayout;
    private TextView sdStatusView;
    private EZPlayer ezPlayer;
    /**
     * Set by startPreview and cleared only by the watchdog, which uses it to dismiss the loading
     * dialog just once.
     */
    private boolean startPending = false;
    /**
     * 记录是否需要重新请求正在预览的视频
     */
    private boolean needRestart;
    /**
     * 预览启动失败后的重试次数
     */
    private int retryCount;
    /**
     * Channel used for the live-address request, the Ezviz player and the screenshot file name. It
     * defaults to 1 when the arguments carry none.
     */
    private int chanNo = 1;
    /**
     * Last URL returned by either server request; playUrl reads it.
     */
    private String url = "";
    private boolean isFamilyShare;
    private String screenshotPath;
    /**
     * True from startPreview until a server error, a stop or resetPreviewState. It gates control
     * auto-hide, tap handling and whether stopPreview tears anything down.
     */
    private boolean isPreviewing = false;
    /**
     * Wraps hideControls in runOnUiThread, so the views are touched on the UI thread whichever
     * thread the handler delivers on.
     */
    private final Runnable hideControlsRunnable = this::hideControlsOnUi;

    /**
     * Start watchdog: posted on event 105 and removed on success (216 or 102) or by stopPreview.
     * If it fires, the start is treated as failed.
     */
    private final Runnable startPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null) {
                // Moves to the UI thread before touching views and flags. Nothing happens if the
                // fragment has no activity.
                mActivity.runOnUiThread(this::onStartFailed);
            }
        }

        // Marks a restart and counts a retry before stopping, so a later 226 or 133 event sees
        // needRestart set. For example, a first timeout leaves retryCount at 1, which passes
        // retryCount <= 3 and allows a restart.
        private void onStartFailed() {
            if (startPending) {
                dismissLoading();
                startPending = false;
            }
            showToast(mActivity, getString(R.string.toast_failure_preview_start_failed));
            needRestart = true;
            retryCount += 1;
            stopPreview();
        }
    };

    public RemotePreviewFragment() {
        // ignore
    }

    /**
     * 构建预览界面的参数
     */
    public static Bundle buildPreviewArgs(int chanNo, boolean playEnabled) {
        // Omits PARAM_IS_FAMILY_SHARE, so initViews reads it as false and the preview takes the
        // Ezviz or live-address path.
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_CHAN_NO, chanNo);
        bundle.putBoolean(PARAM_PLAY_ENABLED, playEnabled);
        return bundle;
    }

    /**
     * @param checked 是否为家人共享
     * @return 家人共享预览界面的参数
     */
    public static Bundle buildFamilyShareArgs(int chanNo, boolean playEnabled, boolean checked) {
        // Same arguments as buildPreviewArgs plus the family-share flag. When that flag is true,
        // startPreview requests the share URL and the capture controls are hidden.
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_CHAN_NO, chanNo);
        bundle.putBoolean(PARAM_PLAY_ENABLED, playEnabled);
        bundle.putBoolean(PARAM_IS_FAMILY_SHARE, checked);
        return bundle;
    }

    /**
     * 向服务器请求当前行车记录仪的直播地址
     */
    private void requestLivePreviewAddress() {
        // 请求直播预览地址
        GetLivePreviewAddressDTO dto = new GetLivePreviewAddressDTO();
        // The request carries the stored session ID, the current device serial and chanNo.
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setChannelNo(chanNo);
        // 请求码流的地址，码流1
        dto.setStreamType(1);
        dto.setInfo("get live preview address");
        RequestParams params = dto.toRequestParams();
        // On success the returned URL is played through playUrl. A not-logged-in code triggers
        // autoLogin instead. Any other code shows the HTTP error and restores the play button.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetLivePreviewAddressBO bo = new GetLivePreviewAddressBO();
                bo.setInfo("get live preview address");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    url = bo.getUrl();
                    playUrl();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // loadState 1 makes onAutoLoginSuccess resend this same request after login.
                    loadState = 1;
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    dismissLoading();
                    // isPreviewing is cleared and the play button shown again, so the user can
                    // retry from the button.
                    isPreviewing = false;
                    playButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get live preview address" + " error " + ex.getMessage());
                dismissLoading();
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                isPreviewing = false;
                playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // ignore
            }

            @Override
            public void onFinished() {
                // ignore
            }
        });
    }

    /**
     * 在主线程隐藏播放控件
     */
    private void hideControlsOnUi() {
        if (mActivity != null) {
            mActivity.runOnUiThread(this::hideControls);
        }
    }

    /**
     * 重置预览状态并恢复封面
     */
    private void resetPreviewState() {
        // The speed timer is stopped even when the fragment is inactive; the view work runs only
        // while it is active.
        isPreviewing = false;
        stopNetSpeedTimer();
        if (isFragmentActive()) {
            // A fresh ObjectKey from the current time gives every load a new cache key, so Glide
            // reads the screenshot just written instead of an earlier cached copy. The placeholder
            // and error image stand in when the file is missing.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.preview_image_vcr)
                    .error(R.drawable.preview_image_vcr)
                    .signature(new ObjectKey(System.currentTimeMillis()));
            Glide.with(this)
                    .load(new File(screenshotPath))
                    .apply(options)
                    .into(coverView);
            fadeInCover();
            playButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            showControls();
        }
    }

    /**
     * 用于请求数据后刷新 url 之后，重新覆盖播放地址
     */
    private void playUrl() {
        // Only LiveStreamPlayer is started here; the Ezviz path never goes through playUrl. A
        // server reply that arrives after the fragment became inactive is dropped.
        if (!isFragmentActive()) {
            return;
        }
        LogUtils.logInfo(LOG_TAG, url);
        if (player != null) {
            VideoModel model = new VideoModel();
            model.setUrl(url);
            model.setTextureView(playerView);
            model.setHardDecode(false);// 是否硬解码，true硬解码 false软解码
            model.setPlaySound(true);// 是否播放声音
            player.setMediaInfoMode(false);
            player.startPreview(model);
        }
    }

    /**
     * 开始预览
     */
    private void startPreview() {
        // Flags and UI are set before any request goes out, so taps and events during the wait see
        // a preview in progress. showControls runs after isPreviewing is true, which arms the
        // auto-hide timer. The loading dialog is given a 30000 ms limit.
        isPreviewing = true;
        playButton.setVisibility(View.GONE);
        startPending = true;
        startLoadingWithOptions(getString(R.string.loading_preview_starting),
                30000,
                false,
                getString(R.string.toast_failure_preview_start_failed));
        showControls();
        // Family share takes priority over the Ezviz flag. Only the path that is neither family
        // share nor Ezviz asks the server for a live address.
        if (isFamilyShare) {
            requestShareVideoUrl();
        } else if (GlobalState.supportEzviz) {
            startPlayByEzviz();
        } else {
            requestLivePreviewAddress();
        }
    }

    /**
     * 将各个控件的位置设置为 竖版时各个控件的展现
     */
    private void showPortraitLayout() {
        fullBackButton.setVisibility(View.GONE);
        sdStatusView.setVisibility(View.GONE);
        zoomSwitchButton.setImageResource(R.drawable.public_btn_fullscreen_1);
        fullCameraLayout.setVisibility(View.GONE);
        // The capture button is hidden for family share. showControls then reapplies the
        // orientation-based visibility of the back button and capture layout.
        captureButton.setVisibility(isFamilyShare ? View.GONE : View.VISIBLE);
        showControls();
    }

    /**
     * 横屏时显示的是“返回”及“拍照”按钮
     */
    private void showFullscreenLayout() {
        // Calls a parent DeviceLocationFragment's exitFullScreen before switching to the landscape
        // control set. The cast is guarded by the class check and the null check.
        if (isFragmentOfClass(getParentFragment(), DeviceLocationFragment.class)
                && getParentFragment() != null) {
            ((DeviceLocationFragment) getParentFragment()).exitFullScreen();
        }
        fullBackButton.setVisibility(View.VISIBLE);
        sdStatusView.setVisibility(View.GONE);
        zoomSwitchButton.setImageResource(R.drawable.public_btn_fullscreen_2);
        fullCameraLayout.setVisibility(isFamilyShare ? View.GONE : View.VISIBLE);
        captureButton.setVisibility(View.GONE);
        showControls();
    }

    @Override
    protected void onAutoLoginSuccess() {
        // loadState records which request failed for lack of login: 1 resends the live-address
        // request, 2 resends the share-URL request, and any other value does nothing.
        super.onAutoLoginSuccess();
        // 登录成功后重新请求上一次请求失败的接口
        switch (loadState) {
            case 1:
                requestLivePreviewAddress();
                break;
            case 2:
                requestShareVideoUrl();
            default:
                break;
        }
    }

    /**
     * 显示播放控件，播放中会延迟自动隐藏
     */
    private void showControls() {
        bottomBar.setVisibility(View.VISIBLE);
        // Orientation decides the back button and the fullscreen capture layout: in landscape they
        // show, except the capture layout under family share; in portrait both are hidden.
        if (ScreenUtils.isLandscape(mActivity)) {
            // 横屏时显示“返回”按钮，家人共享不显示拍照按钮
            fullBackButton.setVisibility(View.VISIBLE);
            fullCameraLayout.setVisibility(isFamilyShare ? View.GONE : View.VISIBLE);
        } else {
            // 竖屏时不显示“返回”和“拍照”按钮
            fullBackButton.setVisibility(View.GONE);
            fullCameraLayout.setVisibility(View.GONE);
        }
        if (isFragmentOfClass(getParentFragment(), DeviceLocationFragment.class)
                && getParentFragment() != null) {
            ((DeviceLocationFragment) getParentFragment()).updateRadioGroupVisibility();
        }
        // 萤石预览播放中显示网速
        if (GlobalState.supportEzviz && isPreviewing) {
            netSpeedView.setVisibility(View.VISIBLE);
        }
        // 播放中延迟隐藏控件
        if (isPreviewing) {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, HIDE_DELAY_MS);
        } else {
            handler.removeCallbacks(hideControlsRunnable);
        }
    }

    /**
     * Hides the overlay and the speed view and tells the parent to hide its radio group. It also
     * cancels any pending auto-hide, so a queued timer does not fire on controls that are already
     * hidden.
     */
    private void hideControls() {
        bottomBar.setVisibility(View.GONE);
        fullBackButton.setVisibility(View.GONE);
        fullCameraLayout.setVisibility(View.GONE);
        // 通知父界面控件已隐藏
        if (isFragmentOfClass(getParentFragment(), DeviceLocationFragment.class)
                && getParentFragment() != null) {
            ((DeviceLocationFragment) getParentFragment()).hideRadioGroup();
        }
        netSpeedView.setVisibility(View.GONE);
        handler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * 退出全屏，恢复竖屏布局
     */
    public void toggleFullscreen() {
        // Calls the parent's enterFullScreen, then applies the portrait control layout. It is used
        // by the back button, by the zoom switch in landscape and by onPause.
        if (isFragmentOfClass(getParentFragment(), DeviceLocationFragment.class)
                && getParentFragment() != null) {
            ((DeviceLocationFragment) getParentFragment()).enterFullScreen();
        }
        showPortraitLayout();
    }

    /**
     * 渐显覆盖
     */
    private void fadeInCover() {
        // Runs only if the cover is not already visible and the fragment is attached, since the
        // animation is loaded from mActivity. The fade lasts 500 + 300 = 800 ms.
        if (coverView.getVisibility() != View.VISIBLE) {
            if (isAdded()) {
                Animation animation =
                        AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
                animation.setDuration(500 + 300);
                coverView.setAnimation(animation);
                coverView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 渐隐覆盖
     */
    private void fadeOutCover() {
        // Mirror of fadeInCover: runs only while the cover is visible and the fragment is
        // attached, and uses the same 800 ms fade.
        if (coverView.getVisibility() == View.VISIBLE) {
            if (isAdded()) {
                Animation animation =
                        AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
                animation.setDuration(500 + 300);
                coverView.setAnimation(animation);
                coverView.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_preview_remote, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases LiveStreamPlayer together with the view; the Ezviz player is released in
        // stopPlayByEzviz instead.
        if (player != null) {
            player.release();
        }
    }

    /**
     * 初始化各个控件的引用
     */
    private void initViews(View parent) {
        if (getArguments() != null) {
            chanNo = getArguments().getInt(PARAM_CHAN_NO, 1);
        }
        // Channel 2, for example, gives SC_PREVIEW_2_ followed by the device serial and .jpg, so
        // each channel and device keeps its own cover image.
        screenshotPath = MediaFileUtils.getAppFilePath(mActivity,
                "SC_PREVIEW_" + chanNo + "_" + GlobalState.deviceSerial + ".jpg");
        // The player is created together with the views and reports its events to this fragment
        // through onMessage and onStatus.
        player = new LiveStreamPlayer();
        player.setEventListener(this);

        playerView = parent.findViewById(R.id.tv_player);
        playerView.setOnClickListener(this);
        coverView = parent.findViewById(R.id.iv_cover);
        LogUtils.logInfo(LOG_TAG, "scPath = " + screenshotPath);
        // Shows the last saved screenshot as the cover before any preview starts, with the same
        // time-based signature and placeholder as resetPreviewState.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.preview_image_vcr)
                .error(R.drawable.preview_image_vcr)
                .signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(mActivity)
                .load(new File(screenshotPath))
                .apply(options)
                .into(coverView);

        playButton = parent.findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        // The play button stays disabled unless the arguments allow it; enablePlayButton can turn
        // it on later.
        playButton.setEnabled(getArguments().getBoolean(PARAM_PLAY_ENABLED, false));
        fullBackButton = parent.findViewById(R.id.ib_full_back);
        fullBackButton.setOnClickListener(this);

        sdStatusView = parent.findViewById(R.id.tv_sd_status);

        netSpeedView = parent.findViewById(R.id.tv_net_speed);

        bottomBar = parent.findViewById(R.id.rl_preview_bottom_bar);

        zoomSwitchButton = parent.findViewById(R.id.ib_zoom_switch);
        zoomSwitchButton.setOnClickListener(this);
        fullCameraLayout = parent.findViewById(R.id.ll_full_camera);
        View btnFullCapture = parent.findViewById(R.id.btn_full_capture);
        btnFullCapture.setOnClickListener(this);
        captureButton = parent.findViewById(R.id.ib_capture);
        captureButton.setOnClickListener(this);
        stopButton = parent.findViewById(R.id.ib_stop);
        stopButton.setOnClickListener(this);

        // Missing flag reads as false, so only buildFamilyShareArgs can switch the family-share
        // path on.
        isFamilyShare = getArguments().getBoolean(PARAM_IS_FAMILY_SHARE);
        if (isFamilyShare) {
            // 家人共享的话去掉拍照按钮
            captureButton.setVisibility(View.GONE);
            fullCameraLayout.setVisibility(View.GONE);
        }
    }

    private void startNetSpeedTimer() {
        // Any previous timer is cancelled first, so only one polls at a time. The new timer fires
        // at once and then every 1000 ms, posting through the shared handler.
        stopNetSpeedTimer();
        netSpeedTimer = new PollTimer(mActivity, new NetworkSpeedMonitor(), handler).setDelay(0L).setPeriod(1000L);
        netSpeedTimer.start();
        netSpeedView.setVisibility(View.VISIBLE);
    }

    private void startPlayByEzviz() {
        LogUtils.logInfo("ezviz", "Preview startPlayByEzviz " + GlobalState.deviceSerial + " " + chanNo);
        // A new Ezviz player is created on each start for the device serial and chanNo and draws
        // into the TextureView's surface. It is given the shared handler, so its status messages
        // arrive in handleMessage.
        ezPlayer = EZOpenSDK.getInstance().createPlayer(GlobalState.deviceSerial, chanNo);
        ezPlayer.setHandler(handler);
        ezPlayer.setSurfaceEx(playerView.getSurfaceTexture());
        ezPlayer.setPlayVerifyCode(GlobalState.deviceVerifyCode);
        ezPlayer.startRealPlay();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        LogUtils.logInfo("ezviz", "message what = " + msg.what);
        LogUtils.logInfo("ezviz", "message arg1 = " + msg.arg1);
        if (msg.obj != null) {
            LogUtils.logInfo("ezviz", "message obj = " + msg.obj);
        }
        // 101010 carries the speed text as a String. Of the player codes, 102 is handled as
        // success and 103 as a failure that stops the preview. 133 restarts only when needRestart
        // is set and retryCount is at most MAX_RETRY_COUNT.
        switch (msg.what) {
            case 101010:
                // 网速
                String netSpeed = (String) msg.obj;
                netSpeedView.setText(netSpeed);
                break;
            case 102:
                // View updates are skipped once the fragment is inactive.
                if (!isFragmentActive()) {
                    return;
                }
                // Sound is opened on success. The retry state is then cleared and the watchdog
                // cancelled before the cover fades out and the speed display starts.
                ezPlayer.openSound();
                // 播放成功
                needRestart = false;
                retryCount = 0;
                handler.removeCallbacks(startPreviewRunnable);
                dismissLoading();
                fadeOutCover();
                startNetSpeedTimer();
                stopButton.setVisibility(View.VISIBLE);
                break;
            case 133:
                if (!isFragmentActive()) {
                    return;
                }
                if (needRestart && retryCount <= MAX_RETRY_COUNT) {
                    LogUtils.logInfo(LOG_TAG, "restart preview " + retryCount);
                    startPreview();
                } else {
                    LogUtils.logInfo(LOG_TAG, "stop preview " + retryCount);
                }
                break;
            case 103:
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToast(mActivity, getString(R.string.toast_failure_preview_start_failed));
                stopPreview();
                break;
            default:
                break;
        }
    }

    private void stopPlayByEzviz() {
        LogUtils.logInfo("ezviz", "Preview stopPlayByEzviz");
        // 保存图片到本地
        if (ezPlayer != null) {
            // The frame is grabbed and saved to screenshotPath before the player stops and is
            // released, so resetPreviewState can show it as the cover.
            Bitmap bitmap = ezPlayer.capturePicture();
            MediaFileUtils.saveBitmap(bitmap, MediaFileUtils.getTempDirPath(mActivity), screenshotPath, 100);
            ezPlayer.stopRealPlay();
            ezPlayer.release();
        }
        // The preview state is reset even when no Ezviz player exists.
        resetPreviewState();
    }

    private void stopNetSpeedTimer() {
        // Does nothing to the timer if none was started, but hides the speed view in every case.
        if (netSpeedTimer != null) {
            netSpeedTimer.cancel();
        }
        netSpeedView.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(int msgID, String msg) {
        // LiveStreamPlayer events are ignored once the fragment is inactive.
        if (!isFragmentActive()) {
            return;
        }
        LogUtils.logInfo(LOG_TAG, "onVideoSuccess msgID = " + msgID + " msg = " + msg);
        switch (msgID) {
            case 105:
                // 非家人共享时启动超时检测
                if (!isFamilyShare) {
                    // A second 105 before success posts another copy; stopPreview and a success
                    // event remove every pending copy.
                    handler.postDelayed(startPreviewRunnable, TIMEOUT_MS);
                }
                break;
            case 108:
                // 码流关闭，标记需要重启预览
                LogUtils.logInfo(LOG_TAG, "NPCLIENT_STREAM_CLOSED");
                // Only flags the restart and counts it; the restart itself waits for event 226.
                needRestart = true;
                retryCount += 1;
                break;
            case 216:
                // 播放成功
                needRestart = false;
                retryCount = 0;
                handler.removeCallbacks(startPreviewRunnable);
                dismissLoading();
                fadeOutCover();
                stopButton.setVisibility(View.VISIBLE);
                break;
            // For example, after two stream closes retryCount is 2 and needRestart is true, so
            // startPreview runs again. After a success both are reset, so a later 226 just resets
            // the view.
            case 226:
                if (isFamilyShare) {
                    // 家人共享不重试
                    dismissLoading();
                    resetPreviewState();
                } else if (needRestart && retryCount <= MAX_RETRY_COUNT) {
                    LogUtils.logInfo(LOG_TAG, "restart preview " + retryCount);
                    startPreview();
                } else {
                    LogUtils.logInfo(LOG_TAG, "stop preview " + retryCount);
                    resetPreviewState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Returns to the portrait layout, through toggleFullscreen when in landscape, and then
        // stops the preview.
        if (ScreenUtils.isLandscape(mActivity)) {
            toggleFullscreen();
        } else {
            showPortraitLayout();
        }
        this.stopPreview();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Taps on the video toggle the overlay only while a preview is running.
        if (R.id.tv_player == id) {
            // 图片被点击，显示或隐藏浮动按钮
            if (isPreviewing) {
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        } else if (R.id.ib_play == id) {
            this.startPreview();
        } else if (R.id.ib_full_back == id) {
            this.toggleFullscreen();
        } else if (R.id.ib_zoom_switch == id) {
            // The zoom switch goes back to portrait from landscape and to the fullscreen layout
            // from portrait.
            if (ScreenUtils.isLandscape(mActivity)) {
                toggleFullscreen();
            } else {
                showFullscreenLayout();
            }
        } else if (R.id.btn_full_capture == id || R.id.ib_capture == id) {
            // Both capture buttons delegate the photo request to a parent DeviceLocationFragment
            // and do nothing without one.
            if (isFragmentOfClass(getParentFragment(), DeviceLocationFragment.class)
                    && getParentFragment() != null) {
                ((DeviceLocationFragment) getParentFragment()).requestTakePhoto();
            }
        } else if (R.id.ib_stop == id) {
            this.stopPreview();
        }
    }

    /**
     * 向服务器请求当前行车记录仪的共享直播视频流地址
     */
    private void requestShareVideoUrl() {
        // 请求直播预览地址
        GetShareVideoHlsDTO dto = new GetShareVideoHlsDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setDeviceCode(GlobalState.deviceSerial);
        // Always requests channel 1, independent of chanNo.
        dto.setChanNo(1);
        dto.setInfo("get share video url");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetShareVideoHlsBO bo = new GetShareVideoHlsBO();
                bo.setInfo("get share video url");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    url = bo.getUrl();
                    // 显示共享名称
                    if (isFragmentOfClass(getParentFragment(), DeviceLocationFragment.class)
                            && getParentFragment() != null) {
                        ((DeviceLocationFragment) getParentFragment()).setTitle(bo.getShareName());
                    }
                    playUrl();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // loadState 2 makes onAutoLoginSuccess resend this share request after login.
                    loadState = 2;
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    isPreviewing = false;
                    playButton.setVisibility(View.VISIBLE);
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get share video url" + " error: " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                isPreviewing = false;
                playButton.setVisibility(View.VISIBLE);
                dismissLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // ignore
            }

            @Override
            public void onFinished() {
                // ignore
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        this.hideSdStatus();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.hideSdStatus();
        // The listener only logs when the surface becomes available or is destroyed. On a size
        // change it resizes the surface buffer to the new view size.
        playerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtils.logInfo(LOG_TAG, "onSurfaceTextureAvailable");
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtils.logInfo(LOG_TAG, "onSurfaceTextureDestroyed");
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                surface.setDefaultBufferSize(width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // ignore
            }
        });
    }

    /**
     * 隐藏SD卡状态提示
     */
    public void hideSdStatus() {
        // Called from both onViewCreated and onResume, so the SD status stays hidden each time the
        // screen returns.
        sdStatusView.setVisibility(View.GONE);
    }

    /**
     * 启用播放按钮
     */
    public void enablePlayButton() {
        // The null check covers calls made before onCreateView has bound the button.
        if (playButton != null) {
            playButton.setEnabled(true);
        }
    }

    @Override
    public void onStatus(int msgID, String msg, int prevStatus) {
        // Only event 103 is acted on: it ends loading, shows the failure toast and stops the
        // preview, just as code 103 does in handleMessage.
        if (!isFragmentActive()) {
            return;
        }
        LogUtils.logInfo(LOG_TAG, "onVideoFailure msgID = " + msgID + " msg = " + msg +
                " errorCode = " + prevStatus);
        if (msgID == 103) {
            dismissLoading();
            showToast(mActivity, getString(R.string.toast_failure_preview_start_failed));
            stopPreview();
        }
    }

    @Override
    public void onLoadingTimeout() {
        super.onLoadingTimeout();
        // Restores the play button before stopping, so a start that hit the loading limit can be
        // tried again.
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
        this.stopPreview();
    }

    /**
     * 停止预览
     */
    void stopPreview() {
        // 移除开始播放的回调
        handler.removeCallbacks(startPreviewRunnable);
        // Only a preview in progress is torn down, through Ezviz or LiveStreamPlayer depending on
        // GlobalState.supportEzviz. isPreviewing is cleared first, so a repeated call finds
        // nothing to stop.
        if (isPreviewing) {
            isPreviewing = false;
            if (GlobalState.supportEzviz) {
                stopPlayByEzviz();
            } else {
                // The snapshot is captured before stopping. resetPreviewState later loads the
                // cover from this same path.
                player.capturePicture(screenshotPath);
                player.stopPreview();
            }
        } else if (!isFragmentActive()) {
            // With no preview running and the fragment inactive, the play button is shown and the
            // stop button hidden.
            playButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
        }
    }
}
