/*
 * Runs the remote time-axis playback screen: it asks the connected camera over HTTP for the
 * selected day's recordings, draws them on the time axis, and plays a chosen range through either
 * the EZ SDK player (when GlobalState.supportEzviz is set) or an RTMP PlaybackController fed with
 * a URL from the device. A typical path is loadVideosOfDay filling the axis, axis moves fetching a
 * cover thumbnail, then startPlay fetching GPS points if needed, a stream URL, and finally
 * showSrDetail or startEzvizPlayback. Each request that fails with a not-logged-in code stores a
 * number in authErrorType and calls autoLogin, and onLoginSuccess replays the matching request. On
 * the EZ path a Timer polls the player's on-screen time to move the axis or the download progress,
 * while player events arrive in handleMessage.
 */
package com.hikvision.automobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.enums.VideoType;
import com.calverel.library.model.VideoTimeRangeModel;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.BaseTimeAxisPlaybackActivity;
import com.hikvision.automobile.customview.TimeAxisView;
import com.hikvision.automobile.fragment.DownloadFragment3;
import com.hikvision.automobile.model.httpbo.GetVideoByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoByTimeListBO;
import com.hikvision.automobile.model.httpbo.GetVideoDateBO;
import com.hikvision.automobile.model.httpbo.GetVideoDateListBO;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeListBO;
import com.hikvision.automobile.model.httpbo.GetVideoThmByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoUrlByTimeBO;
import com.hikvision.automobile.model.httpdto.GetVideoDateDTO;
import com.hikvision.automobile.model.httpdto.GetVideoDownloadUrlByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoGPSByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoListByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoThmByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoUrlByTimeDTO;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.PlaybackController;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PlaybackResolution;
import com.hikvision.playerlibrary.VideoModel;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.AppConfig;
import app.config.GlobalState;

public class TimeAxisPlaybackRemoteActivity extends BaseTimeAxisPlaybackActivity implements WeakReferenceHandler.HandlerCallback {
    private static final String TAG = TimeAxisPlaybackRemoteActivity.class.getSimpleName();
    /**
     * Points for the current range, filled by requestGpsData and drawn in order by drawGpsPoints;
     * null until the first successful GPS reply.
     */
    private List<GetVideoGPSByTimeBO> gpsList;
    // the thumbnail image url
    private String thumbnailUrl;
    // represents whether the gps is for playback or not
    private boolean gpsForPlayback;
    /**
     * Passed to the EZ player in startEzvizPlayback; this class implements its callback as
     * handleMessage.
     */
    private final WeakReferenceHandler<TimeAxisPlaybackRemoteActivity> mHandler = new WeakReferenceHandler<>(this);
    private EZPlayer ezPlayer;
    /**
     * Polling interval of the progress timer in milliseconds; refreshPlayerState sets 40 for
     * time-lapse segments on the EZ path and 1000 otherwise.
     */
    private int progressPeriod = 1000;
    /**
     * The timer and its task are created by startProgressTimer and cancelled and nulled together
     * by stopProgressTimer, so a later start builds a fresh pair.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Set by onStopExtra and cleared by startProgressTimer; updateTimeAxis checks it so a tick
     * already queued on the UI thread does not move the axis after playback stops.
     */
    private boolean playbackStopped;

    /**
     * Grabs the current EZ frame, saves it at full quality under AppConfig.cacheDir with an SC_
     * timestamp name, then reports success; does nothing when no EZ player exists.
     */
    private void captureVideoImage() {
        if (ezPlayer != null) {
            // The played second is computed here only for the log line.
            int i = getPlayedTime();
            LogUtils.logInfo(TAG, "captureVideoImage at time " + i);
            rightTime = "SC_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).
                    format(new Date(System.currentTimeMillis())) + ".jpg";
            Bitmap bitmap = ezPlayer.capturePicture();
            captureFilePath = AppConfig.cacheDir + rightTime;
            MediaFileUtils.saveBitmap(bitmap, AppConfig.cacheDir, captureFilePath, 100);
            onCaptureSuccess();
        }
    }

    /**
     * Returns whole seconds between the player's OSD time and startTimeMillis, rounded half up.
     * Example: OSD time 10:00:12.600 with playback starting at 10:00:00 gives 12.6, which rounds
     * to 13. Returns 0 when there is no player or no OSD time yet.
     */
    private int getPlayedTime() {
        int playPosition = 0;
        if (ezPlayer != null && ezPlayer.getOSDTime() != null) {
            double popupInterval = (ezPlayer.getOSDTime().getTimeInMillis() - startTimeMillis) / 1000.0;
            BigDecimal bd = new BigDecimal(popupInterval);
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            playPosition = bd.intValue();
        }
        return playPosition;
    }

    /**
     * Start of the EZ playback range in epoch milliseconds, set by startEzvizPlayback from
     * currentTime; getPlayedTime measures from it.
     */
    private long startTimeMillis;

    /**
     * Called on the Timer thread each progressPeriod, so all view updates are posted with
     * runOnUiThread and skipped once the activity is no longer alive.
     */
    private void updatePlayedTime() {
        if (ezPlayer != null) {
            int i = getPlayedTime();
            LogUtils.logInfo("ezviz", "getEZOSDTime playedTime = " + i);
            if (downloadMode) {
                // In download mode progress advances only when the rounded second changes, so with
                // a 40 ms period several ticks within the same second cause one step, not many.
                if (lastPlayedSeconds != i) {
                    lastPlayedSeconds = i;
                    if (isActivityAlive()) {
                        runOnUiThread(() -> {
                            // Moves currentTime forward by exactly one second and increments
                            // progressSeconds to match; the displayed progress counts ticks rather
                            // than reading the OSD time again.
                            currentTime = DateTimeUtils.formatDateTime(new Date(DateTimeUtils.parseDateTime(currentTime).getTime() + 1000));

                            progressSeconds += 1;
                            refreshProgress();
                        });
                    }
                }
            } else {
                // Outside download mode every tick passes the current played second to the axis,
                // even if it equals the previous value.
                lastPlayedSeconds = i;
                if (isActivityAlive()) {
                    runOnUiThread(() -> updateTimeAxis(i));
                }
            }
        }
    }

    /**
     * Fetches the stream URL for currentTime to partEndTime and starts the RTMP player with it; on
     * the EZ path no URL is needed and playback starts directly.
     */
    private void requestDownloadUrl() {
        if (GlobalState.supportEzviz) {
            startEzvizPlayback();
            return;
        }

        GetVideoDownloadUrlByTimeDTO aDto = new GetVideoDownloadUrlByTimeDTO();

        aDto.setSessionId(SharedPrefsUtils.getSessionId(this));
        aDto.setDeviceCode(GlobalState.deviceSerial);
        aDto.setStartTime(currentTime);
        aDto.setEndTime(partEndTime);
        aDto.setChannelNo(channelIndex);
        // channelMode 0 requests stream type 1 and any other mode stream type 0; the same mapping
        // is repeated in every request built in this class.
        if (channelMode == 0) {
            aDto.setStreamType(1);
        } else {
            aDto.setStreamType(0);
        }

        aDto.setInfo("get video download url by time");

        // Each request is sent once: no auto-resume, no retries, and the connection is closed
        // after the reply.
        RequestParams params = aDto.toRequestParams();
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                GetVideoUrlByTimeBO aBo = new GetVideoUrlByTimeBO();
                aBo.setInfo("get video download url by time");
                aBo.resolve(result);

                // A successful reply with an empty URL starts nothing and leaves the controls as
                // they are.
                if (aBo.isSuccess()) {
                    if (!TextUtils.isEmpty(aBo.getUrl())) {
                        // nextPartTime carries the stream URL here; showSrDetail reads it as the
                        // player URL.
                        nextPartTime = aBo.getUrl();
                        showSrDetail();
                    }
                } else {
                    // Code 5 makes onLoginSuccess call requestDownloadUrl again after the new
                    // login.
                    if (ErrorMessages.isUserNotLogin(aBo.getCode())) {
                        authErrorType = 5;
                        autoLogin();
                    } else {
                        showToast(TimeAxisPlaybackRemoteActivity.this, ErrorMessages.getHttpErrorMessage(aBo.getCode()));
                        resetPlayback();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video download url by time" + " error " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }

                // A network failure resets playback and re-enables the play controls so the user
                // can retry.
                showToast(TimeAxisPlaybackRemoteActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                resetPlayback();
                updatePlayControls(true);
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
     * Builds the same request as requestDownloadUrl from a GetVideoUrlByTimeDTO and handles the
     * reply the same way, including the login replay through code 5.
     */
    private void requestVideoUrl() {
        if (GlobalState.supportEzviz) {
            startEzvizPlayback();
            return;
        }

        GetVideoUrlByTimeDTO aDto = new GetVideoUrlByTimeDTO();

        aDto.setSessionId(SharedPrefsUtils.getSessionId(this));
        aDto.setDeviceCode(GlobalState.deviceSerial);
        aDto.setStartTime(currentTime);
        aDto.setEndTime(partEndTime);
        aDto.setChannelNo(channelIndex);
        if (channelMode == 0) {
            aDto.setStreamType(1);
        } else {
            aDto.setStreamType(0);
        }

        aDto.setInfo("get video url");

        RequestParams params = aDto.toRequestParams();
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                GetVideoUrlByTimeBO aBo = new GetVideoUrlByTimeBO();
                aBo.setInfo("get video url");
                aBo.resolve(result);

                if (aBo.isSuccess()) {
                    if (!TextUtils.isEmpty(aBo.getUrl())) {
                        nextPartTime = aBo.getUrl();
                        showSrDetail();
                    }
                } else {
                    if (ErrorMessages.isUserNotLogin(aBo.getCode())) {
                        authErrorType = 5;
                        autoLogin();
                    } else {
                        showToast(TimeAxisPlaybackRemoteActivity.this, ErrorMessages.getHttpErrorMessage(aBo.getCode()));
                        resetPlayback();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video url" + " error " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }

                showToast(TimeAxisPlaybackRemoteActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                resetPlayback();
                updatePlayControls(true);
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
     * Saves a frame from the RTMP player to the cache directory under an SC_ timestamp name. It is
     * run on a new thread by startPlayerInternal; copying player into a local keeps the null check
     * and the capture call on the same reference even if onStopExtra clears the field meanwhile.
     */
    private void takeSnapshot() {
        final PlaybackController snapshotPlayer = player;
        if (snapshotPlayer != null) {
            // 保存图片的名字
            rightTime = "SC_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS",
                    Locale.US).format(new Date(System.currentTimeMillis())) + ".jpg";
            captureFilePath = AppConfig.cacheDir + rightTime;
            snapshotPlayer.captureImage(captureFilePath);
        }
    }

    private DownloadFragment3 fragment;

    /**
     * Shows progressSeconds both as the seek bar position and as minutes and seconds text.
     */
    private void refreshProgress() {
        playSeekBar.setProgress(progressSeconds);
        currentTimeText.setText(StringUtils.formatMinutesSeconds(Long.valueOf(progressSeconds)));
    }

    private void updateTimeAxis(int playedSeconds) {
        if (!playbackStopped) {
            timeAxisView.moveByOneSecond(playedSeconds);
        }
    }

    /**
     * When the screen is not ready to accept touches, a download receiver is registered; a ready
     * state does nothing here.
     */
    private void handleTouchableState(boolean isTouchable) {
        if (!isTouchable) {
            registerDownloadReceiver();
        }
    }

    /**
     * The readiness check runs on the caller's thread (a background thread from onPause) and only
     * the result is handed to the UI thread.
     */
    private void postTouchableCheck() {
        final boolean touchable = isPrivacyAgreedAndReady();
        runOnUiThread(() -> handleTouchableState(touchable));
    }

    /**
     * Fetches the GPS track for the current range. forPlayback is kept in gpsForPlayback so the
     * reply knows whether to continue into playback and so a login replay repeats the same choice.
     */
    private void requestGpsData(boolean forPlayback) {
        gpsForPlayback = forPlayback;
        // The axis stays locked while the request is pending; every reply path that reaches the
        // activity unlocks it.
        timeAxisView.setTouchable(false);

        updatePartRange();

        GetVideoGPSByTimeDTO aDto = new GetVideoGPSByTimeDTO();

        aDto.setSessionId(SharedPrefsUtils.getSessionId(this));
        aDto.setDeviceCode(GlobalState.deviceSerial);
        // Download mode asks for the whole slider selection, defaultStartTime to rightSliderTime;
        // otherwise only the current part, currentTime to partEndTime.
        if (downloadMode) {
            aDto.setStartTime(defaultStartTime);
            aDto.setEndTime(rightSliderTime);
        } else {
            aDto.setStartTime(currentTime);
            aDto.setEndTime(partEndTime);
        }
        aDto.setChannelNo(channelIndex);
        if (channelMode == 0) {
            aDto.setStreamType(1);
        } else {
            aDto.setStreamType(0);
        }

        aDto.setInfo("get video gps");

        RequestParams params = aDto.toRequestParams();
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                // Cleared before parsing so another GPS request can be started by startPlay even
                // if this reply fails.
                mapRequested = false;

                GetVideoGPSByTimeListBO aBo = new GetVideoGPSByTimeListBO();
                aBo.setInfo("get video gps");
                aBo.resolve(result);

                if (aBo.isSuccess()) {
                    gpsList = aBo.getGPSList();

                    // Marks that GPS data is already held, so the next startPlay skips this
                    // request and goes straight to the URL.
                    mapPendingLoad = true;
                    if (gpsForPlayback) {
                        isMapLoaded = true;
                        // For playback the track is not drawn yet; the URL request follows at once
                        // and the points are drawn later through restoreTimeAxis.
                        requestDownloadUrl();
                    } else {
                        updatePlayControls(true);
                        restoreTimeAxis();
                    }
                } else {
                    if (ErrorMessages.isUserNotLogin(aBo.getCode())) {
                        // After login, onLoginSuccess reissues this with the same forPlayback value.
                        authErrorType = 4;
                        autoLogin();
                    } else {
                        // Any other error does not block playback: the URL is requested without
                        // GPS data, and the same happens on a network error below.
                        requestDownloadUrl();
                    }
                }

                // Runs for both success and error replies, including the login path, so the axis
                // is not left locked while the login is in progress.
                timeAxisView.setTouchable(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video gps" + " error " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                mapRequested = false;
                timeAxisView.setTouchable(true);
                requestDownloadUrl();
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
     * Replaces the map overlay with the points of gpsList in list order and then signals that
     * playback is prepared. gpsList must be non-null; restoreTimeAxis checks this before calling.
     */
    private void drawGpsPoints() {
        clearSrInfo();

        for (int i = 0; i < gpsList.size(); i++) {
            // invalid points are drawn at 0, 0
            double lat = 0;
            double lon = 0;
            if (gpsList.get(i).isValid()) {
                lat = gpsList.get(i).getLatitude();
                lon = gpsList.get(i).getLongitude();
            }

            LogUtils.logInfo("GaodeMap", lat + " " + lon);
            setLocation(lat, lon);
        }

        // Called after all points are placed, so the prepared state is reported with the full
        // track drawn.
        onPlaybackPrepared();
    }


    /**
     * Loads a cover image for the current time into coverImage. Both error replies and network
     * errors show the placeholder drawable, and the play controls are enabled in every reply path
     * that reaches the activity.
     */
    private void requestThumbnail() {
        GetVideoThmByTimeDTO aDto = new GetVideoThmByTimeDTO();

        aDto.setSessionId(SharedPrefsUtils.getSessionId(this));
        aDto.setDeviceCode(GlobalState.deviceSerial);
        // Download mode uses the start of the selection; otherwise the current axis time.
        if (downloadMode) {
            aDto.setStartTime(defaultStartTime);
        } else {
            aDto.setStartTime(currentTime);
        }
        aDto.setChannelNo(channelIndex);
        if (channelMode == 0) {
            aDto.setStreamType(1);
        } else {
            aDto.setStreamType(0);
        }

        aDto.setInfo("get video thm");

        RequestParams params = aDto.toRequestParams();
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                updatePlayControls(true);

                GetVideoThmByTimeBO aBo = new GetVideoThmByTimeBO();
                aBo.setInfo("get video thm");
                aBo.resolve(result);

                if (aBo.isSuccess()) {
                    thumbnailUrl = aBo.getUrl();
                    if (!TextUtils.isEmpty(aBo.getUrl())) {
                        // skipMemoryCache plus a signature keyed on the current time makes Glide
                        // treat each load as a new image, so a device that reuses the same
                        // thumbnail URL still shows the new frame.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.preview_image_vcr)
                                .error(R.drawable.preview_image_vcr)
                                .skipMemoryCache(true)
                                .signature(new ObjectKey(System.currentTimeMillis()));
                        Glide.with(TimeAxisPlaybackRemoteActivity.this)
                                .load(thumbnailUrl)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(options)
                                .into(coverImage);
                        coverImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ErrorMessages.isUserNotLogin(aBo.getCode())) {
                        // Code 3 makes onLoginSuccess call requestThumbnail again.
                        authErrorType = 3;
                        autoLogin();
                    } else {
                        Glide.with(TimeAxisPlaybackRemoteActivity.this)
                                .load(R.drawable.preview_image_vcr)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(coverImage);
                        coverImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video thm" + " error " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                updatePlayControls(true);
                Glide.with(TimeAxisPlaybackRemoteActivity.this)
                        .load(R.drawable.preview_image_vcr)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(coverImage);
                coverImage.setVisibility(View.VISIBLE);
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
     * Starts polling updatePlayedTime at progressPeriod, with the first call at once. An existing
     * timer is reused and a task is scheduled only when none exists, so repeated calls never run
     * two tasks; a changed period only takes effect after stopProgressTimer clears the task.
     */
    private void startProgressTimer() {
        playbackStopped = false;
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    updatePlayedTime();
                }
            };
            progressTimer.schedule(progressTask, 0, progressPeriod);
        }
    }

    /**
     * Creates a new EZ player for the device and channel, draws into playerView's surface, and
     * plays from currentTime to partEndTime. startTimeMillis is set before startPlayback so
     * getPlayedTime measures from the range start.
     */
    private void startEzvizPlayback() {

        ezPlayer = EZOpenSDK.getInstance().createPlayer(GlobalState.deviceSerial, channelIndex);

        ezPlayer.setHandler(mHandler);

        ezPlayer.setSurfaceEx(playerView.getSurfaceTexture());

        ezPlayer.setPlayVerifyCode(GlobalState.deviceVerifyCode);

        Calendar calStart = Calendar.getInstance();
        startTimeMillis = DateTimeUtils.parseDateTimeMillis(currentTime);
        calStart.setTime(DateTimeUtils.parseDateTime(currentTime));
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(DateTimeUtils.parseDateTime(partEndTime));

        LogUtils.logInfo("ezviz", "startPlayback mCurrentTime " + currentTime);
        LogUtils.logInfo("ezviz", "startPlayback mCurrentPartEndTime " + partEndTime);
        ezPlayer.startPlayback(calStart, calEnd);

        // In download mode the progress timer starts right after startPlayback instead of waiting
        // for a player event.
        if (downloadMode) {
            refreshPlayerState();
        }
    }

    /**
     * Cancels both the Timer and the TimerTask and nulls them, so startProgressTimer will create
     * and schedule new ones.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Closes the download dialog if it is currently attached.
     */
    @Override
    protected void refreshDownloadState() {
        if (fragment != null && fragment.isAdded()) {
            fragment.dismiss();
        }
    }

    /**
     * The EZ path pauses the player and stops the progress timer through stopTimer; the RTMP path
     * only pauses the player.
     */
    @Override
    protected void pausePlaybackInternal() {
        if (GlobalState.supportEzviz) {
            if (ezPlayer != null) {
                ezPlayer.pausePlayback();
            }
            stopTimer();
        } else {
            if (player != null) {
                player.pausePlayback();
            }
        }
    }

    /**
     * Marks the map as initialized and either shows the no-GPS state or draws the stored track; an
     * empty list counts as no GPS.
     */
    @Override
    protected void restoreTimeAxis() {
        mapInitialized = true;
        if (gpsList == null || gpsList.size() == 0) {
            showNoGps();
        } else {
            drawGpsPoints();
        }
    }

    @Override
    protected void requestGpsInfo() {
        // Fetches GPS only for drawing, without continuing into playback.
        requestGpsData(false);
    }

    @Override
    protected void onNoVideoFound() {
        loadVideosOfDay();
    }

    /**
     * Picks the polling interval first, because startProgressTimer schedules with progressPeriod.
     * Time-lapse segments on the EZ path use 40 ms so the axis follows the faster on-screen time;
     * every other case uses 1000 ms.
     */
    @Override
    protected void refreshPlayerState() {
        if (GlobalState.supportEzviz && isInTimeLapseSegment) {
            progressPeriod = 40;
        } else {
            progressPeriod = 1000;
        }

        startProgressTimer();
    }

    /**
     * Asks the device which days have recordings on the current channel and passes them,
     * normalized and sorted, to setupDateList. An empty list or an error shows a toast, disables
     * play controls and resets the axis; a network error leaves the axis as it is.
     */
    @Override
    protected void refreshChannelList() {
        GetVideoDateDTO aDto = new GetVideoDateDTO();

        aDto.setSessionId(SharedPrefsUtils.getSessionId(this));
        aDto.setDeviceCode(GlobalState.deviceSerial);
        aDto.setChannelNo(channelIndex);
        if (channelMode == 0) {
            aDto.setStreamType(1);
        } else {
            aDto.setStreamType(0);
        }

        aDto.setInfo("get video date");

        RequestParams params = aDto.toRequestParams();
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                GetVideoDateListBO aBo = new GetVideoDateListBO();
                aBo.setInfo("get video date");
                aBo.resolve(result);

                if (aBo.isSuccess()) {
                    List<GetVideoDateBO> dateBOList = aBo.getDateList();

                    // A null or empty date list is treated the same as a channel with no video.
                    if (dateBOList != null && dateBOList.size() > 0) {
                        List<String> dateStrList = new ArrayList<String>(dateBOList.size());
                        for (GetVideoDateBO aGetDateBo : dateBOList) {
                            String date = aGetDateBo.getDate();

                            // pad month and day to two digits so the dates sort correctly
                            String[] str = date.split("-");
                            // Dates that do not split into exactly three parts are kept unchanged.
                            // Example: as strings month 3 sorts after month 10, but padded to 03
                            // it sorts before 10.
                            if (str.length == 3) {
                                if (str[1].length() == 1) {
                                    str[1] = "0" + str[1];
                                }

                                if (str[2].length() == 1) {
                                    str[2] = "0" + str[2];
                                }

                                date = str[0] + "-" + str[1] + "-" + str[2];
                            }

                            dateStrList.add(date);
                        }
                        Collections.sort(dateStrList);
                        setupDateList(dateStrList);
                    } else {
                        dateText.setEnabled(true);
                        showToastNoDup(TimeAxisPlaybackRemoteActivity.this, getString(R.string.toast_failure_no_video_in_current_channel));
                        updatePlayControls(false);
                        resetTimeAxis();
                    }
                } else {
                    if (ErrorMessages.isUserNotLogin(aBo.getCode())) {
                        // Code 2 makes onLoginSuccess call refreshChannelList again.
                        authErrorType = 2;
                        autoLogin();
                    } else {
                        dateText.setEnabled(true);
                        showToastNoDup(TimeAxisPlaybackRemoteActivity.this, ErrorMessages.getHttpErrorMessage(aBo.getCode()));
                        updatePlayControls(false);
                        resetTimeAxis();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video date" + " error " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }

                dateText.setEnabled(true);
                showToast(TimeAxisPlaybackRemoteActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                updatePlayControls(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onTimeAxisChanged() {
        // 获取背景帧
        requestThumbnail();
    }

    /**
     * Loads the recording segments of selectedDate, sorts them by start time, clips them to that
     * day and hands them to the time axis. The axis value is set to maxTime, the end of the latest
     * normal segment or of the latest segment if none are normal.
     */
    @Override
    protected void loadVideosOfDay() {
        // 先获取文件分段，找到地址
        showLoadingForWifi(getString(R.string.pull_up_loading), 60000, false, getString(R.string.pull_up_load_fail));

        GetVideoListByTimeDTO aDto = new GetVideoListByTimeDTO();

        aDto.setSessionId(SharedPrefsUtils.getSessionId(this));
        aDto.setDeviceCode(GlobalState.deviceSerial);
        aDto.setChannelNo(channelIndex);
        if (channelMode == 0) {
            aDto.setStreamType(1);
        } else {
            aDto.setStreamType(0);
        }

        // Splits selectedDate as year-month-day; any parse failure falls back to today, with one
        // added to the month because Calendar months start at zero.
        try {
            selectedYear = Integer.parseInt(selectedDate.split("-")[0]);
            selectedMonth = Integer.parseInt(selectedDate.split("-")[1]);
            selectedDay = Integer.parseInt(selectedDate.split("-")[2]);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        aDto.setDate(selectedDate);

        aDto.setInfo("get video file list by time");

        RequestParams params = aDto.toRequestParams();
        // The 60 second connect and read timeouts match the 60 second loading dialog shown above.
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();

                GetVideoByTimeListBO aBo = new GetVideoByTimeListBO();
                aBo.setInfo("get video file list by time");
                aBo.resolve(result);

                if (aBo.isSuccess()) {
                    List<GetVideoByTimeBO> videoBOList = aBo.getVideoList();

                    // A successful reply with no segments only resets the axis, without a toast.
                    if (videoBOList == null || videoBOList.size() == 0) {
                        resetTimeAxis();
                        return;
                    }

                    partList = new ArrayList<>();
                    for (GetVideoByTimeBO aVideoBo : videoBOList) {
                        // Segments with zero duration are dropped and never reach the axis.
                        if (aVideoBo.getDuration() == 0) {
                            continue;
                        }

                        VideoTimeRangeModel segment = new VideoTimeRangeModel();
                        // file type 2 is an event video, 7 a time-lapse video, anything else a normal one
                        int type = 0;
                        int fileType = aVideoBo.getFileType();
                        if (fileType == 2) {
                            type = 1;
                        } else if (fileType == 7) {
                            type = 7;
                        }
                        segment.setType(VideoType.getValue(type));
                        segment.setStartTime(aVideoBo.getStartTime());
                        segment.setEndTime(aVideoBo.getEndTime());
                        partList.add(segment);
                    }

                    // Sorts ascending by parsed start time; maxTime below relies on the last
                    // element being the latest start.
                    Collections.sort(partList, new Comparator<VideoTimeRangeModel>() {
                        @Override
                        public int compare(VideoTimeRangeModel first, VideoTimeRangeModel second) {
                            long firstStart = DateTimeUtils.parseDateTimeMillis(first.getStartTime());
                            long secondStart = DateTimeUtils.parseDateTimeMillis(second.getStartTime());
                            if (firstStart > secondStart) {
                                return 1;
                            }
                            if (firstStart < secondStart) {
                                return -1;
                            }
                            return 0;
                        }
                    });

                    normalPartList = new ArrayList<>();
                    timeLapseList = new ArrayList<>();

                    // Reached with an empty list when every reported segment had zero duration.
                    if (partList == null || partList.size() == 0) {
                        resetTimeAxis();
                        return;
                    }

                    setMapVisible(true);
                    List<TimeAxisView.VideoSegment> allParts = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> normalParts = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> eventParts = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> timeLapseParts = new ArrayList<>();
                    for (int i = 0; i < partList.size(); i++) {
                        VideoTimeRangeModel segment = (VideoTimeRangeModel) partList.get(i);
                        // A segment that crosses midnight is cut to the day bounds, and the
                        // changed times are written back into the model as well.
                        long dayStart = startOfDayMillis(selectedYear, selectedMonth, selectedDay);
                        long dayEnd = endOfDayMillis(selectedYear, selectedMonth, selectedDay);
                        long segmentStart = DateTimeUtils.parseDateTimeMillis(segment.getStartTime());
                        long segmentEnd = DateTimeUtils.parseDateTimeMillis(segment.getEndTime());
                        // clip segments to the selected day
                        if (segmentStart < dayStart) {
                            segment.setStartTime(DateTimeUtils.formatDateTimeMillis(dayStart));
                        }
                        if (segmentEnd > dayEnd) {
                            segment.setEndTime(DateTimeUtils.formatDateTimeMillis(dayEnd));
                        }

                        // parseDateTimeMillis gives milliseconds and the factor 1000 makes
                        // microseconds, the unit also used for setValue below. Example: 1,000 ms
                        // becomes 1,000,000.
                        TimeAxisView.VideoSegment timePart = new TimeAxisView.VideoSegment(
                                DateTimeUtils.parseDateTimeMillis(segment.getStartTime()) * 1000L,
                                DateTimeUtils.parseDateTimeMillis(segment.getEndTime()) * 1000L,
                                segment.getType().getType());
                        // Normal segments go to both the axis list and normalPartList; event
                        // segments only to the axis; time-lapse segments to normalParts and
                        // timeLapseParts, so each time-lapse segment appears twice in allParts.
                        if (VideoType.NORMAL_VIDEO == segment.getType()) {
                            normalParts.add(timePart);
                            normalPartList.add(segment);
                        } else if (VideoType.EVENT_VIDEO == segment.getType()) {
                            eventParts.add(timePart);
                        } else if (VideoType.TIME_LAPSE_VIDEO == segment.getType()) {
                            normalParts.add(timePart);
                            timeLapseParts.add(timePart);
                            timeLapseList.add(segment);
                        }
                    }
                    // The axis list is built in this order: normal and time-lapse, then event,
                    // then time-lapse again.
                    allParts.addAll(normalParts);
                    allParts.addAll(eventParts);
                    allParts.addAll(timeLapseParts);

                    // The axis opens at the end of the latest normal segment. With no normal
                    // segments, it opens at the end of the latest segment.
                    if (!normalPartList.isEmpty()) {
                        maxTime = ((VideoTimeRangeModel) normalPartList.get(normalPartList.size() - 1)).getEndTime();
                    } else {
                        maxTime = ((VideoTimeRangeModel) partList.get(partList.size() - 1)).getEndTime();
                    }
                    initNormalAndTimeLapseList();
                    // A failure while setting the axis date is logged and the segment list is
                    // still applied.
                    try {
                        timeAxisView.setDate(selectedYear, selectedMonth, selectedDay);
                    } catch (Exception e) {
                        LogUtils.logError(TAG, e.getMessage());
                    }
                    timeAxisView.setVideoList(allParts);
                    timeAxisView.setValue(new TimeAxisView.TimeValue(
                            DateTimeUtils.parseDateTime(maxTime).getTime() * 1000L).getMicros());
                } else {
                    if (ErrorMessages.isUserNotLogin(aBo.getCode())) {
                        // Code 1 makes onLoginSuccess call loadVideosOfDay again.
                        authErrorType = 1;
                        autoLogin();
                    } else if ("capture.sdCardNotExists".equals(aBo.getCode())) {
                        showNoMapFragment();
                    } else {
                        showToast(TimeAxisPlaybackRemoteActivity.this, ErrorMessages.getHttpErrorMessage(aBo.getCode()));
                        resetTimeAxis();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtils.logError("httpUtils", "get video file list by time error: " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }

                dismissLoading();
                dateText.setEnabled(true);
                showToast(TimeAxisPlaybackRemoteActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                resetTimeAxis();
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
     * The EZ path resumes the player, restarts the timer through startTimer and reports the
     * resume; the RTMP path only resumes the player.
     */
    @Override
    protected void resumePlaybackInternal() {
        if (GlobalState.supportEzviz) {
            if (ezPlayer != null) {
                ezPlayer.resumePlayback();
            }
            startTimer();
            onPlayResumed();
        } else {
            if (player != null) {
                player.resumePlayback();
            }
        }
    }

    /**
     * Applies speedValue to the EZ player only after playback has started; 0 through 4 select 16x,
     * 8x, 4x, 2x and 1x, and any other value leaves the rate unchanged. The RTMP path gets its
     * speed as 4 minus speedValue in showSrDetail.
     */
    @Override
    protected void applyPlaySpeed() {
        if (ezPlayer != null && isPlaybackStarted) {
            switch (speedValue) {
                case 0:
                    LogUtils.logInfo("ezviz", "EZ_PLAYBACK_RATE_16 " + ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16_1));
                    break;
                case 1:
                    LogUtils.logInfo("ezviz", "EZ_PLAYBACK_RATE_8 " + ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8_1));
                    break;
                case 2:
                    LogUtils.logInfo("ezviz", "EZ_PLAYBACK_RATE_4 " + ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4_1));
                    break;
                case 3:
                    LogUtils.logInfo("ezviz", "EZ_PLAYBACK_RATE_2 " + ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2_1));
                    break;
                case 4:
                    LogUtils.logInfo("ezviz", "EZ_PLAYBACK_RATE_1 " + ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After the base login handling, repeats the request whose not-logged-in reply set
     * authErrorType. Values other than 1 to 5 repeat nothing.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();

        // repeat the request that failed because the session had expired
        switch (authErrorType) {
            case 1:
                loadVideosOfDay();
                break;
            case 2:
                refreshChannelList();
                break;
            case 3:
                requestThumbnail();
                break;
            case 4:
                // gpsForPlayback still holds the value of the failed call, so playback continues
                // if that call was made for playback.
                requestGpsData(gpsForPlayback);
                break;
            case 5:
                requestDownloadUrl();
                break;
        }
    }

    /**
     * Handles EZ player events by their what code: 206 shows an error toast with arg1 and stops
     * playback, 201 ends play, 205 finishes preparation, 221 reports a stop, and 101010 shows net
     * speed text. Other codes are only logged.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        LogUtils.logInfo("ezviz", "message what = " + msg.what);
        LogUtils.logInfo("ezviz", "message arg1 = " + msg.arg1);
        LogUtils.logInfo("ezviz", "message obj = " + (msg.obj != null ? msg.obj.toString() : "null"));

        switch (msg.what) {
            case 206:
                showToast(this, getString(R.string.toast_failure_video_play_with_error_code, msg.arg1));
                stopPlayback();
                break;
            case 201:
                onPlayEnded();
                break;
            case 205:
                onPlayPrepared();
                // The player is assumed non-null here because only the EZ player sends these
                // events.
                boolean openSoundResult = ezPlayer.openSound();
                LogUtils.logInfo("ezviz", "openSoundResult = " + openSoundResult);
                int playedTime = 0;
                // The axis starts from zero played time, except in a time-lapse segment, where the
                // offset from the range start is read from the OSD time.
                if (isInTimeLapseSegment) {
                    playedTime = getPlayedTime();
                }
                timeAxisView.setPlayedTime(playedTime);
                startNetSpeedMonitor();
                // Reapplied at this point because applyPlaySpeed does nothing before playback has
                // started.
                applyPlaySpeed();
                break;
            case 221:
                onPlayStopped();
                break;
            case 101010:
                // The object of this message must be a String; any other type throws a
                // ClassCastException in the cast.
                String flowStr = (String) msg.obj;
                netSpeedText.setText(flowStr);
                break;
        }
    }

    /**
     * Closes any open download dialog before finishing, so it is not left attached to a finishing
     * activity.
     */
    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        if (fragment != null && fragment.isAdded()) {
            fragment.dismiss();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is reset when leaving the screen, so returning needs a new startPlay.
        if (isPlaybackStarted) {
            resetPlayback();
        }
        // The readiness check is done on a new thread; postTouchableCheck moves the result back to
        // the UI thread.
        new Thread(() -> postTouchableCheck()).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the download dialog for the selected ranges after resetting playback. If a dialog is
     * already attached nothing new starts; with no start times a toast reports zero videos.
     */
    @Override
    protected void showSrHint() {
        resetPlayback();
        if (fragment != null && fragment.isAdded()) {
            LogUtils.logError("httpUtils", "is downloading, do not start again");
        } else if (downloadStartTimes != null && downloadStartTimes.size() > 0) {

            ArrayList<String> starts = new ArrayList<>();
            ArrayList<String> ends = new ArrayList<>();
            ArrayList<String> mFileNameList = new ArrayList<>();
            // downloadEndTimes is read with the same index, so it must hold at least as many
            // entries as downloadStartTimes.
            for (int i = 0; i < downloadStartTimes.size(); i++) {
                starts.add(downloadStartTimes.get(i));
                ends.add(downloadEndTimes.get(i));

                // Each file is named with the prefix ch plus channel index and an underscore, a
                // timestamp from the range start, and the mp4 extension.
                String fileName = DateTimeUtils.buildTimestampFileName("ch" + channelIndex + "_",
                        DateTimeUtils.parseDateTime(downloadStartTimes.get(i)), ".mp4");
                mFileNameList.add(fileName);

                // startTime receives the file name of the first range, not a time value.
                if (i == 0) {
                    startTime = fileName;
                }
            }

            fragment = new DownloadFragment3();
            Bundle args = DownloadFragment3.createArguments(false, starts, null, null, starts, ends, mFileNameList, null, channelIndex, 9);
            fragment.setArguments(args);
            fragment.showDialog(getSupportFragmentManager());
        } else {
            LogUtils.logError("httpUtils", "mDownloadStartTimeList == null");
            showToast(this, getString(R.string.toast_failure_download_video_count_zero));
        }
    }

    /**
     * When GPS data is already held or download mode is on, goes straight to the URL request;
     * otherwise GPS is requested first with forPlayback true, and its reply then requests the URL.
     */
    @Override
    protected void startPlay() {
        super.startPlay();

        if (mapPendingLoad || downloadMode) {
            isMapLoaded = false;
            requestDownloadUrl();
        } else {
            mapRequested = true;
            requestGpsData(true);
        }
    }

    /**
     * Starts the RTMP player for nextPartTime, which holds the stream URL from the last URL reply;
     * on the EZ path the EZ player is started instead.
     */
    @Override
    protected void showSrDetail() {
        if (GlobalState.supportEzviz) {
            startEzvizPlayback();
            return;
        }

        // The millisecond difference is cast to int before dividing by 1000. Example: currentTime
        // 10:00:00 and partEndTime 10:05:00 give 300,000 ms, so 300 seconds.
        int duration = (int) (DateTimeUtils.parseDateTime(partEndTime).getTime() - DateTimeUtils.parseDateTime(currentTime).getTime()) / 1000;

        player = new PlaybackController();
        player.setListener(this);
        player.setTempFilePath(MediaFileUtils.getAppFilePath(this, "temp.txt"));
        player.setExecutor(MyApplication.getInstance().getExecutor());
        player.setBufferMb(10);
        // Reverses the speed index: speedValue 4 gives 0 and speedValue 0 gives 4.
        player.setSpeed(4 - speedValue);

        VideoModel videoModel = new VideoModel();
        // 设置显示用的控件
        videoModel.setTextureView(playerView);
        videoModel.setUrl(nextPartTime);
        // Hardware decoding is on unless the hard_decode preference is set to false.
        videoModel.setHardDecode(SharedPrefsUtils.getBooleanWithDefault(this, "hard_decode", true));
        videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_RTMP);
        videoModel.setTotalTime(duration);
        // channelMode 0 plays in HD and any other mode in SD, matching the stream type chosen in
        // the requests.
        if (channelMode == 0) {
            videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
        } else {
            videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
        }
        videoModel.setVideoQuality(videoQuality);
        player.prepareFile(videoModel);
    }

    /**
     * Resumes the action that waited for the storage permission: 1 loads the day's videos, 2 opens
     * the download dialog; other values do nothing.
     */
    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();

        if (1 == pendingAction) {
            onNoVideoFound();
        } else if (2 == pendingAction) {
            showSrHint();
        }
    }

    /**
     * Only pending action 1 needs cleanup on denial; the axis is reset because the video list will
     * not load.
     */
    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
        if (1 == pendingAction) {
            resetTimeAxis();
        }
    }

    /**
     * The EZ capture runs on the calling thread, while the RTMP snapshot runs on a new thread.
     */
    @Override
    protected void startPlayerInternal() {
        if (GlobalState.supportEzviz) {
            captureVideoImage();
            return;
        }

        new Thread(() -> takeSnapshot()).start();
    }

    @Override
    protected void bindSensorViews() {
        channelSwitchEnabled = true;
        // A single-channel camera is fixed to channel 1 and the channel switch is disabled and
        // hidden.
        if (GlobalState.cameraChannel == 1) {
            channelIndex = 1;
            channelSwitchEnabled = false;
            channelButton.setVisibility(View.GONE);
        }
        channelCount = GlobalState.cameraChannel;
    }

    @Override
    protected void bindSrViews() {
        // Mode 1 makes every request ask for stream type 0 and the RTMP player use SD.
        channelMode = 1;
        legendLayout.setVisibility(View.VISIBLE);
        // isStartedFlag is true only when more than one resolution is reported.
        isStartedFlag = GlobalState.supportedResolutions != null && GlobalState.supportedResolutions.size() > 1;
        // The center play button is hidden when the supported frame rates include 12.
        if (GlobalState.supportedFrameRates != null && GlobalState.supportedFrameRates.contains(12)) {
            centerPlayButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStopExtra() {
        super.onStopExtra();
        if (GlobalState.supportEzviz) {
            // The flag is set before the player is stopped so axis updates already posted to the
            // UI thread are ignored.
            playbackStopped = true;
            if (ezPlayer != null) {
                ezPlayer.stopPlayback();
                ezPlayer.release();
            }
            stopProgressTimer();
        } else {
            if (player != null) {
                player.stopPlayback();
                player.quitThread();
                // Clearing the field lets takeSnapshot and the pause and resume paths see that no
                // player exists.
                player = null;
            }
        }
        // The net speed monitor is stopped on both player paths.
        stopNetSpeedMonitor();
    }
}
