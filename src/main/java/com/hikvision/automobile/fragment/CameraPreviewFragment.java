/*
 * Hosts a live camera preview that can run in three modes chosen by the preview type: the main
 * player (type 1), a draggable guideline calibration screen inside HorizontalLineActivity (type
 * 2), and a bare player with its controls hidden (type 3). onViewCreated registers this fragment
 * for device notifications and installs a per-type SurfaceTextureListener, and onDestroyView
 * undoes those registrations for the same type. Start-up runs through onSuccess, the capability
 * queries and the address builders to decide on an RTSP URL, which startPreview or startPlayback
 * then plays. Player status and messages drive retry, cover-image and speed-timer logic. Touch,
 * percent and pixel conversions keep the guideline point in startX/startY in step with GlobalState
 * and the host activity.
 */
package com.hikvision.automobile.fragment;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ImageCapability.PreviewProtocolType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CredentialsParam;
import com.calverel.library.model.bean.GetImageCapabilitiesBO;
import com.calverel.library.model.bean.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo2.MirrorSettings;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.ChannelTextList;
import com.calverel.library.model.FileListModel;
import com.hikvision.automobile.activity.HorizontalLineActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.base.BasePreviewFragment;
import com.hikvision.automobile.model.httpbo.GetLivePreviewAddressBO;
import com.hikvision.automobile.model.httpdto.GetLivePreviewAddressDTO;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.VideoModel;

import app.config.DeviceAddresses;
import app.api.CameraApi;
import app.api.CapabilityQueries;
import app.api.CustomSettingsQueries;
import app.api.SettingParamCommands;
import callback.MessageCallback;
import app.config.GlobalState;
import app.message.HorizonRequest;
import net.DeviceEventListener;
import net.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设备实时预览流播放
 */

public class CameraPreviewFragment extends BasePreviewFragment implements MessageCallback, DeviceEventListener {

    /**
     * Used as the listener key for every CameraClient register and unregister call, so each
     * registration made here replaces the previous one and onDestroyView can remove it by the same
     * key.
     */
    public static final String TAG = CameraPreviewFragment.class.getSimpleName();

    /**
     * Set only for preview type 1 when an AES key is set, and used in onDestroyView to remove that listener.
     */
    private int playerHandle;

    /**
     * Subscribes this fragment, under TAG, to command ids 7 and 802; handleMessage turns 7 into
     * SD-card icon changes and 802 into a preview start.
     */
    private void requestNotificationSubscribe() {
        List<Integer> cmdList = new ArrayList<>();
        cmdList.add(7);
        cmdList.add(802);
        CameraClient.getInstance().registerListener(TAG, cmdList, this);
    }

    /**
     * Registers under TAG for id 802 only, so in type 2 only the 802 restart reaches handleMessage
     * and the id 7 SD-card updates do not.
     */
    private void requestNotificationUnsubscribe() {
        List<Integer> cmdList = new ArrayList<>();
        cmdList.add(802);
        CameraClient.getInstance().registerListener(TAG, cmdList, this);
    }

    /**
     * Asks the HTTP service for a stream URL for this device serial and channel, using stream type
     * 1 and the stored session id. The post is asynchronous, so the result arrives in the callback
     * below.
     */
    private void requestLivePreviewAddress() {
        GetLivePreviewAddressDTO dto = new GetLivePreviewAddressDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setChannelNo(channelNo);
        dto.setStreamType(1);
        dto.setInfo("get live preview address");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetLivePreviewAddressBO bo = new GetLivePreviewAddressBO();
                bo.setInfo("get live preview address");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // On success the returned URL becomes rtspAddress and is played straight
                    // through the player, not through startPreview.
                    rtspAddress = bo.getUrl();
                    startPlayback();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // Sets loadState to 1 before autoLogin when the session is no longer logged
                    // in.
                    loadState = 1;
                    autoLogin();
                } else {
                    // Any other error code shows its mapped message, then resets the loading,
                    // previewing and play-button state so the user can tap play again.
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    dismissLoading();
                    previewing = false;
                    playButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure is reported with the generic "network.error" message and
                // leaves the fragment in the same idle state as a server error.
                LogUtils.logError("httpUtils", "get live preview address" + " error " + ex.getMessage());
                dismissLoading();
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                previewing = false;
                playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds the RTSP URL from the device's preview credentials and then starts the preview. It
     * never gives up: if the credential query fails it falls back to the URL without credentials.
     */
    private void requestDeviceRtspAddress() {
        CameraApi.queryPreviewStatus(new ResultCallback<CredentialsParam>() {
            @Override
            public void onSuccess(CredentialsParam param) {
                rtspAddress = "rtsp://" + param.getUserName() + ":"
                        + param.getPassword() + "@" + DeviceAddresses.HOTSPOT_IP + "/ch"
                        + channelNo + "/sub/av_stream";
                startPreview();
            }

            @Override
            public void onFailure(BaseResponseBO responseBO) {
                rtspAddress = buildRtspAddress(channelNo);
                startPreview();
            }
        });
    }

    /**
     * Packs the preview type (1, 2 or 3 in the branches here) and the channel number under the two
     * argument keys, for use when creating this fragment.
     */
    public static Bundle createArguments(int type, int channel) {
        Bundle args = new Bundle();
        args.putInt("param_preview_type", type);
        args.putInt("param_chan_no", channel);
        return args;
    }

    public int getChannelNo() {
        return channelNo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        initViews(view);
        return view;
    }

    /**
     * 拼接rtsp码流地址
     */
    @Override
    protected String buildRtspAddress(int channel) {
        return "rtsp://" + DeviceAddresses.HOTSPOT_IP + "/ch"
                + channel + "/sub/av_stream";
    }

    @Override
    public void postMessage(int msgID, String msgStr) {
        Message msg = Message.obtain();
        msg.what = msgID;
        msg.obj = msgStr;
        weakHandler.sendMessage(msg);
    }

    @Override
    public void onResult(int errorState) {
    }

    @Override
    public void onStatus(int status, String info, int errStatus) {
        // Player callbacks can arrive after the view is gone, so they are dropped unless the
        // fragment is still active.
        if (!isFragmentActive()) {
            return;
        }
        LogUtils.logInfo(TAG, "onVideoFailure msgID = " + status + " msg = " + info + " errorCode = " + errStatus);
        switch (status) {
            // Status 103 (logged as NPCLIENT_OPEN_FAIL) counts as a failure and stops the preview.
            // previewFailed and failureCount feed the retry check for message 226 in onMessage.
            case 103:
                LogUtils.logInfo(TAG, "NPCLIENT_OPEN_FAIL");
                previewFailed = true;
                ++failureCount;
                dismissLoading();
                showToast(mActivity, getString(R.string.toast_failure_preview_start_failed));
                stopPreview();
                break;

            default:
                break;
        }
    }

    @Override
    public void onMessage(int msgID, String msg) {
        if (!isFragmentActive()) {
            return;
        }
        switch (msgID) {
            // Message 108 (logged as NPCLIENT_STREAM_CLOSED) only records the failure; the retry
            // decision waits for message 226.
            case 108:
                LogUtils.logInfo(TAG, "NPCLIENT_STREAM_CLOSED");
                previewFailed = true;
                ++failureCount;
                break;
            // playback started
            case 216:
                // A good start clears the failure state so later errors get a fresh retry budget,
                // and it cancels the pending preview timeout before revealing the video.
                previewFailed = false;
                failureCount = 0;
                weakHandler.removeCallbacks(previewTimeoutTask);
                dismissLoading();
                fadeOutCover();
                startSpeedTimer();
                NetworkUtils.bringUpCellularNetwork(mActivity, this);
                break;
            // stream error: retry a few times, then show the last frame
            case 226:
                // Retries while the failure count is at most 3. With one increment per failure,
                // failures 1 to 3 restart the preview and the fourth falls through to the cover
                // image.
                if (previewFailed && failureCount <= 3) {
                    LogUtils.logInfo(TAG, "restart preview " + failureCount);
                    startPreview();
                } else {
                    LogUtils.logInfo(TAG, "stop preview " + failureCount);
                    // The signature changes on every call, so Glide reloads the screenshot file
                    // even though its path stays the same. The VCR drawable shows while loading or
                    // when there is no image.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.preview_image_vcr)
                            .fallback(R.drawable.preview_image_vcr)
                            .signature(new ObjectKey(System.currentTimeMillis()));
                    Glide.with(this)
                            .load(new File(screenshotPath))
                            .apply(options)
                            .into(coverView);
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
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes exactly what onViewCreated registered: a DeviceClient listener handle for type 1
        // with an AES key, otherwise the CameraClient registration under TAG. Type 3 registers
        // nothing, so it only releases the player.
        if (1 == previewType) {
            if (DeviceClient.getInstance().hasAesKeySet()) {
                DeviceClient.getInstance().removeListener(playerHandle);
            } else {
                CameraClient.getInstance().unregisterListener(TAG);
            }
        } else if (2 == previewType && !DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onDeviceEvent(FileListModel evt) {
        // SD events are ignored until MainActivity.deviceLaunched is true.
        if (!MainActivity.deviceLaunched) return;
        // Event types are compared case-insensitively. Removal events rebuild the icon from the
        // driver list in the event param, error events show the SD warning and insert events hide
        // it.
        if ("SDRemove".equalsIgnoreCase(evt.getType())
                || "sdPullout".equalsIgnoreCase(evt.getType())) {
            updateStorageIcon(evt.getParam());
        } else if ("SDErr".equalsIgnoreCase(evt.getType())
                || "SDErr".equalsIgnoreCase(evt.getType())) {
            showSdErrorIcon();
        } else if ("SDInsert".equalsIgnoreCase(evt.getType())
                || "sdInsert".equalsIgnoreCase(evt.getType())) {
            hideSdErrorIcon();
        }
    }

    private void showSdErrorIcon() {
        sdStatusView.setVisibility(View.VISIBLE);
    }

    private void hideSdErrorIcon() {
        sdStatusView.setVisibility(View.GONE);
    }

    /**
     * Shows the SD warning unless the param, parsed as a JSON array, has an entry whose "driver"
     * is "TF" while GlobalState.isConnecting is true. An empty array or a parse failure leaves the
     * warning visible.
     */
    private void updateStorageIcon(String param) {
        JSONArray drivers;
        try {
            drivers = JSON.parseArray(param);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            sdStatusView.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < drivers.size(); i++) {
            if (drivers.getJSONObject(i).containsKey("driver") && GlobalState.isConnecting
                    && drivers.getJSONObject(i).getString("driver").equals("TF")) {
                sdStatusView.setVisibility(View.GONE);
                return;
            }
        }
        sdStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFullScreenEntered() {
        // Calls the parent DevicePreviewFragment's exitFullScreen, but only when this fragment is
        // nested inside one.
        if (isFragmentOfClass(getParentFragment(), DevicePreviewFragment.class) && getParentFragment() != null) {
            ((DevicePreviewFragment) getParentFragment()).exitFullScreen();
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        // Message id 101010 carries the network speed text and skips the response check; every
        // other id needs checkResponseOk to pass on its payload first.
        String info = msg.obj == null ? "" : msg.obj.toString();
        if (101010 == what) {
            String content = (String) msg.obj;
            netSpeedView.setText(content);
            return;
        }
        if (!checkResponseOk(info)) {
            return;
        }
        switch (what) {
            case 7:
                // Id 7 is a notification in the older format. SD removal or any type that
                // CameraClient.isSdCardError accepts shows the warning, and SD_insert hides it.
                if (!MainActivity.deviceLaunched) return;
                OldNotificationJson json = CameraClient.parseOldNotification(info);
                if ("SD_rm".equalsIgnoreCase(json.getType())
                        || CameraClient.isSdCardError(json.getType())) {
                    showSdErrorIcon();
                } else if ("SD_insert".equalsIgnoreCase(json.getType())) {
                    hideSdErrorIcon();
                }
                break;
            case 802:
                startPreview();
                break;
            default:
                break;
        }
    }

    /**
     * Turns percentages into pixels in a 16:9 frame as wide as the screen, with yPer measured up
     * from the bottom. For a width of 1080 the height is 1080*9/16 = 607 (integer division), so
     * xPer 50 and yPer 30 give startX 540 and startY 0.7*607 = 424.9.
     */
    public void setPointFromPercent(int xPer, int yPer) {
        startY = (100 - yPer) / 100f * (ScreenUtils.getScreenWidth(mActivity) * 9 / 16);
        startX = xPer / 100f * ScreenUtils.getScreenWidth(mActivity);
        guidelineView.setPoint(startX, startY);
    }

    /**
     * Places the point from the cached GlobalState levels, volumeLevel as the x percent and
     * brightnessLevel as the y percent. Here y is measured from the top, unlike in
     * setPointFromPercent. It then moves the close button to the new height.
     */
    void restoreSavedPoint() {
        int xPer = GlobalState.volumeLevel;
        int yPer = GlobalState.brightnessLevel;
        if (ScreenUtils.isLandscape(mActivity)) {
            // In landscape the frame is the full screen height with a 16:9 width; for a height of
            // 1080, xPer 50 gives 50/100*1080*16/9 = 960.
            startX = xPer / 100f * ScreenUtils.getScreenHeight(mActivity) * 16 / 9;
            startY = yPer / 100f * ScreenUtils.getScreenHeight(mActivity);
        } else {
            startX = xPer / 100f * ScreenUtils.getScreenWidth(mActivity);
            startY = yPer / 100f * (ScreenUtils.getScreenWidth(mActivity) * 9 / 16);
        }
        guidelineView.setPoint(startX, startY);
        layoutGuideline();
    }

    @Override
    protected void onFullScreenExited() {
        if (isFragmentOfClass(getParentFragment(), DevicePreviewFragment.class) && getParentFragment() != null) {
            ((DevicePreviewFragment) getParentFragment()).enterFullScreen();
        }
    }

    /**
     * Before the device is launched, the SD and capture controls are hidden and only the flip
     * buttons are shown; afterwards the bottom bar comes back and the parent refreshes its
     * indicators.
     */
    void refreshControls() {
        if (!MainActivity.deviceLaunched) {
            sdStatusView.setVisibility(View.GONE);
            fullCaptureButton.setVisibility(View.GONE);
            fullReverseButton.setVisibility(View.VISIBLE);
            flipVerticalButton.setVisibility(View.VISIBLE);
        } else {
            showBottomBar();
            if (isFragmentOfClass(getParentFragment(), DevicePreviewFragment.class) && getParentFragment() != null) {
                ((DevicePreviewFragment) getParentFragment()).updateIndicatorVisibility();
            }
        }
    }

    @Override
    protected void onViewsBound() {
        // Once the views are bound, type 1 only positions the close button. Type 2 seeds the point
        // from the activity's current vertical (x) and horizontal (y) values.
        if (1 == previewType) {
            layoutGuideline();
        } else if (2 == previewType && isActivityOfClass(mActivity, HorizontalLineActivity.class)) {
            setPointFromPercent(
                    ((HorizontalLineActivity) mActivity).getVerticalValue(),
                    ((HorizontalLineActivity) mActivity).getHorizontalValue()
            );
        }
    }

    @Override
    public void onSuccess() {
        if (!isFragmentActive()) {
            return;
        }
        // When logged in, the device is first switched with switchMode 0. With an AES key this
        // goes through a custom request and startPreview follows on success; without one the param
        // array is sent through CameraClient and no preview is started here.
        if (GlobalState.isLoggedIn) {
            if (DeviceClient.getInstance().hasAesKeySet()) {
                switchToPhotoMode();
            } else {
                JSONArray paramList = new JSONArray();
                JSONObject paramObject = new JSONObject();
                paramObject.put("switchMode", 0);
                paramList.add(paramObject);
                CameraClient.getInstance().sendParamArray(paramList);
            }
        } else {
            // New-protocol devices start the preview at once. Otherwise the preview protocol type
            // decides whether the URL needs the device credentials.
            if (DeviceClient.getInstance().isNewProtocol()) {
                startPreview();
            } else if (!MainActivity.deviceLaunched && DeviceClient.getInstance().hasAesKeySet()) {
                ChannelRequest request = new ChannelRequest();
                request.setChanNo(1);
                // Asks channel 1 for its picture capabilities and takes the first listed preview
                // protocol type. Type 2 goes the credential route; an empty list or a failed query
                // also falls back to the credential route.
                CapabilityQueries.startPictureCapabilities(request, new ResultCallback<GetPictureCapabilitiesBO>() {
                    @Override
                    public void onSuccess(GetPictureCapabilitiesBO pictureCapabilitiesBO) {
                        List<String> previewTypeList = pictureCapabilitiesBO.getPreviewProtocolTypeList();
                        if (previewTypeList != null && previewTypeList.size() > 0) {
                            // The mapped protocol type is stored in GlobalState.retryCount and
                            // read again by the synchronous check below on later calls.
                            GlobalState.retryCount = PreviewProtocolType.getTypeByDescription(previewTypeList.get(0));
                            if (2 == GlobalState.retryCount) {
                                requestDeviceRtspAddress();
                            } else {
                                startPreview();
                            }
                        } else {
                            requestDeviceRtspAddress();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponseBO responseBO) {
                        requestDeviceRtspAddress();
                    }
                });
                // The asynchronous branch returns here so that the check below does not start a
                // second preview with a retryCount that is not yet updated.
                return;
            }
            if (2 == GlobalState.retryCount) {
                requestDeviceRtspAddress();
            } else {
                startPreview();
            }
        }
    }

    @Override
    protected void onPreviewStarted() {
        // Both capability objects come from the per-model cache file. Either one offering a
        // horizon or vertical vanishing line, or a new-protocol device, allows the guideline.
        GetPictureCapabilitiesBO bo = (GetPictureCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity,
                FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "picture_capabilities");
        GetImageCapabilitiesBO capabilitiesBO = (GetImageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity,
                FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "image_capabilities");
        if ((bo != null && (bo.hasHorizonVanishLine() || bo.hasVerticalVanishLine()))
                || (capabilitiesBO != null && (capabilitiesBO.hasHorizonVanishLine() || capabilitiesBO.hasVerticalVanishLine()))
                || DeviceClient.getInstance().isNewProtocol()) {
            // Only channel 1 shows the guideline, and only while the per-serial preference is
            // still true (the default). It is drawn at the cached point first and then corrected
            // by the device query.
            if (1 == channelNo && SharedPrefsUtils.getBooleanWithDefault(mActivity, "preview_horizontal_line" + GlobalState.deviceSerial, true)) {
                restoreSavedPoint();
                guidelineView.setVisibility(View.VISIBLE);
                guidelineCloseButton.setVisibility(View.VISIBLE);
                requestPreviewCapabilities();
            }
        }
    }

    /**
     * Reads the device's horizontal and vertical values into GlobalState. A value of 0 or less
     * becomes 50 before positioning, and a failed query centres the point at 50/50.
     */
    private void requestPreviewCapabilities() {
        SettingParamCommands.sendNetworkSettingsRequest(new HorizonRequest(), new ResultCallback<MirrorSettings>() {
            @Override
            public void onSuccess(MirrorSettings mirrorSettings) {
                GlobalState.brightnessLevel = mirrorSettings.getHorizontal();
                GlobalState.volumeLevel = mirrorSettings.getVertical();
                int xPer = mirrorSettings.getHorizontal() > 0 ? mirrorSettings.getHorizontal() : 50;
                int yPer = mirrorSettings.getVertical() > 0 ? mirrorSettings.getVertical() : 50;
                // Arguments are swapped: the vertical value becomes the x percent and 100 minus
                // the horizontal value becomes yPer. setPointFromPercent inverts it again, so
                // startY equals horizontal percent of the frame height.
                setPointFromPercent(yPer, 100 - xPer);
            }

            @Override
            public void onFailure(BaseResponseBO responseBO) {
                setPointFromPercent(50, 50);
            }
        });
    }

    /**
     * Dragging moves the point by the distance since the last event, because downX and downY are
     * reset on every move. A move is applied only if the resulting percentages stay inside the
     * activity's min and max limits.
     */
    private boolean onLinePointTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetXD = event.getX() - downX;
                float offsetYD = event.getY() - downY;
                downX = event.getX();
                downY = event.getY();
                // This is the inverse of setPointFromPercent: with width 1080 (frame 607) and
                // startY 424.9, the y value is 100 - 70 = 30.
                int yValue = (100 - (int) ((startY + offsetYD) * 100f / (ScreenUtils.getScreenWidth(mActivity) * 9 / 16)));
                int xValue = (int) ((startX + offsetXD) * 100f / ScreenUtils.getScreenWidth(mActivity));
                if (isActivityOfClass(mActivity, HorizontalLineActivity.class)) {
                    HorizontalLineActivity line = (HorizontalLineActivity) mActivity;
                    // Horizontal limits are compared against 100 minus each limit, because yValue
                    // is measured up from the bottom.
                    if (yValue >= 100 - line.getHorizontalMax() && yValue <= 100 - line.getHorizontalMin()) {
                        if (xValue <= line.getVerticalMax() && xValue >= line.getVerticalMin()) {
                            startX += offsetXD;
                            startY += offsetYD;
                            guidelineView.setPoint(startX, startY);
                            line.setHorizontalValue(yValue);
                            line.setVerticalValue(xValue);
                        }
                    }
                }
                // Every move is reported as consumed, even when it is rejected for being out of
                // range.
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Type 2 layout hides the bottom bar, SD icon and zoom switch and shows the guideline, which
     * can be dragged through the player's touch listener.
     */
    private void showHorizontalLineControls() {
        bottomBarLayout.setVisibility(View.GONE);
        sdStatusView.setVisibility(View.GONE);
        zoomSwitchButton.setVisibility(View.GONE);
        guidelineView.setVisibility(View.VISIBLE);
        bindTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    void bindTouchListener() {
        playerView.setOnTouchListener((view, event) -> CameraPreviewFragment.this.onLinePointTouch(view, event));
    }

    private void startPlayback() {
        // An HTTP reply can arrive after the fragment has gone, so it is dropped unless the
        // fragment is still active.
        if (!isFragmentActive()) {
            return;
        }
        LogUtils.logInfo(TAG, rtspAddress);
        previewing = true;
        playButton.setVisibility(View.GONE);
        // Plays rtspAddress on playerView with software decoding and no sound; if there is no
        // player only the flags change.
        if (player != null) {
            VideoModel model = new VideoModel();
            model.setUrl(rtspAddress);
            model.setTextureView(playerView);
            model.setHardDecode(false);
            model.setPlaySound(false);
            player.setMediaInfoMode(false);
            player.startPreview(model);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_player == id) {
            // Tapping the player toggles the bottom bar, but only in type 1 while previewing.
            if (1 == previewType && previewing) {
                if (bottomBarLayout.getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    showBottomBar();
                }
            }
        } else if (R.id.ib_play == id) {
            NetworkUtils.bringUpHttpNetwork(mActivity, this);
        } else if (R.id.ib_full_back == id) {
            onExitFullScreen();
        } else if (R.id.ib_zoom_switch == id) {
            if (ScreenUtils.isLandscape(mActivity)) {
                onExitFullScreen();
            } else {
                enterFullScreen();
            }
        } else if (R.id.btn_full_capture == id) {
            if (isFragmentOfClass(getParentFragment(), DevicePreviewFragment.class) && getParentFragment() != null) {
                ((DevicePreviewFragment) getParentFragment()).takePhoto();
            }
        } else if (R.id.btn_full_reverse == id) {
            if (player != null && previewing && isFragmentActive()) {
                Drawable original = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_reverse_n);
                Drawable clicked = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_reverse_p);
                if (original != null && clicked != null) {
                    // The toggle state is read from the button itself: if its top drawable shares
                    // the pressed drawable's constant state, the flip is on and gets turned off.
                    if (clicked.getConstantState() == fullReverseButton.getCompoundDrawablesRelative()[1].getConstantState()) {
                        // setCompoundDrawablesRelative uses the drawable's existing bounds, so the
                        // bounds are set first or the icon would not show.
                        original.setBounds(0, 0, original.getMinimumWidth(), original.getMinimumHeight());
                        fullReverseButton.setCompoundDrawablesRelative(null, original, null, null);
                        player.setFlipHorizontal(false);
                        flipVerticalButton.setAlpha(1.0f);
                        flipVerticalButton.setEnabled(true);
                    } else {
                        clicked.setBounds(0, 0, clicked.getMinimumWidth(), clicked.getMinimumHeight());
                        fullReverseButton.setCompoundDrawablesRelative(null, clicked, null, null);
                        player.setFlipHorizontal(true);
                        // Horizontal and vertical flip exclude each other: turning one on dims and
                        // disables the other button until it is turned off.
                        flipVerticalButton.setAlpha(0.5f);
                        flipVerticalButton.setEnabled(false);
                    }
                }
            }
        } else if (R.id.btn_flip_vertical == id) {
            if (player != null && previewing && isFragmentActive()) {
                Drawable original = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_flip_vertical_n);
                Drawable clicked = ContextCompat.getDrawable(mActivity, R.drawable.fullscreen_btn_flip_vertical_p);
                if (original != null && clicked != null) {
                    if (clicked.getConstantState() == flipVerticalButton.getCompoundDrawablesRelative()[1].getConstantState()) {
                        original.setBounds(0, 0, original.getMinimumWidth(), original.getMinimumHeight());
                        flipVerticalButton.setCompoundDrawablesRelative(null, original, null, null);
                        player.setFlipVertical(false);
                        fullReverseButton.setAlpha(1.0f);
                        fullReverseButton.setEnabled(true);
                    } else {
                        clicked.setBounds(0, 0, clicked.getMinimumWidth(), clicked.getMinimumHeight());
                        flipVerticalButton.setCompoundDrawablesRelative(null, clicked, null, null);
                        player.setFlipVertical(true);
                        fullReverseButton.setAlpha(0.5f);
                        fullReverseButton.setEnabled(false);
                    }
                }
            }
        } else if (R.id.ib_guideline_close == id) {
            guidelineView.setVisibility(View.GONE);
            guidelineCloseButton.setVisibility(View.GONE);
            if (1 == previewType) {
                showToastMessage(mActivity, getString(R.string.toast_close_preview_horizontal_line));
                // Only type 1 remembers the close, by storing false in the per-serial preference
                // that onPreviewStarted checks.
                SharedPrefsUtils.putBoolean(mActivity, "preview_horizontal_line" + GlobalState.deviceSerial, false);
            }
        }
    }

    /**
     * Sends switchMode 0 for channel 1 as a text setting and starts the preview only after the
     * device accepts it; a failure shows the device error message.
     */
    private void switchToPhotoMode() {
        ChannelTextList textList = new ChannelTextList();
        textList.setChanNo(1);
        androidx.collection.ArrayMap<String, String> texts = new androidx.collection.ArrayMap<>();
        texts.put("switchMode", String.valueOf(0));
        textList.setTexts(texts);
        CustomSettingsQueries.startCustomRequest(textList, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                startPreview();
            }

            @Override
            public void onFailure(BaseResponseBO responseBO) {
                showToast(mActivity, ErrorMessages.getDeviceError(responseBO.getResult()));
            }
        });
    }

    private void layoutGuideline() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        // Centres the 26dp close button on the guideline height; for startY 300 on a screen where
        // 26dp is 78px, the top margin is 300 - 39 = 261.
        params.topMargin = (int) startY - ParamTextUtils.dpToPx(mActivity, 26.0f) / 2;
        params.setMarginEnd(ParamTextUtils.dpToPx(mActivity, 50.0f));
        guidelineCloseButton.setLayoutParams(params);
    }

    @Override
    protected void showControlButtons() {
        // Control buttons are shown only after launch. Capture stays hidden when the cached
        // picture capabilities disable local capture.
        if (MainActivity.deviceLaunched) {
            GetPictureCapabilitiesBO bo = (GetPictureCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity,
                    FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "picture_capabilities");
            if (bo != null && bo.isDisableLocalCapture()) {
                fullCaptureButton.setVisibility(View.GONE);
            } else {
                fullCaptureButton.setVisibility(View.VISIBLE);
            }
            fullReverseButton.setVisibility(View.VISIBLE);
            flipVerticalButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Type 1 with an AES key listens through DeviceClient and keeps the handle for removal;
        // otherwise it subscribes through CameraClient.
        if (1 == previewType) {
            if (DeviceClient.getInstance().hasAesKeySet()) {
                playerHandle = DeviceClient.getInstance().addListener(this);
            } else {
                requestNotificationSubscribe();
            }
            refreshControls();
            playerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    // Resizes the texture buffer to match the view so that the frames fill the new
                    // size.
                    surfaceTexture.setDefaultBufferSize(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Returning false leaves the SurfaceTexture unreleased by the view at this
                    // point.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });
        } else if (2 == previewType) {
            if (!DeviceClient.getInstance().hasAesKeySet()) {
                requestNotificationUnsubscribe();
            }
            showHorizontalLineControls();
            playerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    // Type 2 fetches the stream URL over HTTP when already connected and ready;
                    // otherwise, when isResumed() holds, it brings the network up first.
                    if (GlobalState.isConnectedAndReady()) {
                        requestLivePreviewAddress();
                    } else if (isResumed()) {
                        NetworkUtils.bringUpHttpNetwork(mActivity, CameraPreviewFragment.this);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    surfaceTexture.setDefaultBufferSize(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });
        } else if (3 == previewType) {
            // Type 3 hides its overlays and starts the network path once the surface exists, but
            // only if the fragment is resumed.
            bottomBarLayout.setVisibility(View.GONE);
            sdStatusView.setVisibility(View.GONE);
            zoomSwitchButton.setVisibility(View.GONE);
            playerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    if (isResumed()) {
                        NetworkUtils.bringUpHttpNetwork(mActivity, CameraPreviewFragment.this);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    surfaceTexture.setDefaultBufferSize(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });
        }
    }
}
