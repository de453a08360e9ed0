/*
 * Plays one recorded video in a 16:9 texture view from one of three sources: a local file, a
 * camera file streamed by PlaybackController, or a cloud recording played by EZPlayer. mPlayType
 * and GlobalState.supportEzviz decide which player pause, resume, capture and release reach.
 * Player callbacks drive the UI. onMessage and onStatus serve the record player and handleMessage
 * serves EZPlayer: start messages set totals and show controls, time ticks move the seek bar, and
 * end or error messages call stopPlayback. Camera files first need a playable URL from
 * requestPlayUrl, with a re-login retry keyed on loadState. Frame info in onInfo draws speed,
 * vibration and detection overlays, and the controller bar hides itself 5 s after it is shown
 * during playback.
 */
package com.hikvision.automobile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calverel.library.DeviceClient;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.activity.HikPlayRemoteActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.base.BaseHikPlayActivity;
import com.hikvision.automobile.customview.SREventView;
import com.hikvision.automobile.customview.SRRouteView;
import com.hikvision.automobile.customview.SRSensorView;
import com.hikvision.automobile.customview.SRSpeedView;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetVideoUrlBO;
import com.hikvision.automobile.model.httpdto.GetVideoDownloadUrlDTO;
import com.hikvision.automobile.model.httpdto.GetVideoUrlDTO;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetVideoInfoBO;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedVideoDurationBO;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.PackageFormat;
import com.hikvision.playerlibrary.PlaybackCallback;
import com.hikvision.playerlibrary.PlaybackController;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PlaybackResolution;
import com.hikvision.playerlibrary.PlayerStatusListener;
import com.hikvision.playerlibrary.StorageType;
import com.hikvision.playerlibrary.VideoModel;
import com.hikvision.privateinfo.ImageRegion;
import com.hikvision.privateinfo.RoadSignData;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import app.roadinfo.ExtraRecord;
import app.roadinfo.SRInfoParser;
import app.roadinfo.SpeedInfo;
import app.config.AppConfig;
import app.config.GlobalState;
import thumbnail.ThumbnailModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callback.LingDuCallback;
import callback.PermissionCallback;
import callback.ResultCallback2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 回放Fragment
 */
public class PlaybackFragment extends BaseFragment implements View.OnClickListener, WeakReferenceHandler.HandlerCallback,
    PermissionCallback, PlayerStatusListener, PlaybackCallback {

  /**
   * Argument keys: initViews reads all of them except PARAM_SHOW_MAP, and onViewCreated reads
   * PARAM_SHOW_MAP. A missing int key reads as 0 through Bundle.getInt, which gives a duration and
   * size of 0 and the SD resolution.
   */
  public static final String PARAM_URL = "param_url";
  public static final String PARAM_NAME = "param_name";
  public static final String PARAM_THUMB_URL = "param_thumb_url";
  public static final String PARAM_DURATION = "param_duration";
  public static final String PARAM_SIZE = "param_size";
  public static final String PARAM_RESOLUTION = "param_resolution";
  public static final String PARAM_SHOW_MAP = "param_show_map";

  /**
   * Values of mPlayType. startLocalPlayback sets LOCAL, startRecordPlayback sets DEVICE and
   * startDevicePlayback sets EZVIZ. Only the non-LOCAL types seek over the network and arm the
   * end-of-file stop timer.
   */
  private static final int PLAY_TYPE_LOCAL = 0;
  private static final int PLAY_TYPE_DEVICE = 1;
  private static final int PLAY_TYPE_EZVIZ = 2;

  private static final String TAG = PlaybackFragment.class.getSimpleName();

  /**
   * Delay for the controller bar to hide itself. showControllerBar re-arms it each time the bar is
   * shown during playback.
   */
  private static final int CONTROLLER_HIDE_DELAY_MS = 5000;
  private static final int CONTROLLER_SHOW_DELAY_MS = 300;

  private TextureView mTextureView;
  private ProgressBar mProgressBar;
  private SeekBar mSeekBar;
  private TextView mCurrentTimeText;
  private TextView mTotalTimeText;
  private RelativeLayout mControllerBar;
  private ImageButton mPlayButton;
  private ImageButton mCenterPlayButton;
  private ImageButton mZoomButton;
  private Button mFullCaptureButton;
  private ImageButton mBackButton;
  private ImageView mCoverImage;
  private RelativeLayout mSrLayout;
  private SREventView mSrEventView;
  private RelativeLayout mSrSpeedLayout;
  private SRSpeedView mSrSpeedView;
  private TextView mSrSpeedText;
  private RelativeLayout mSrRouteLayout;
  private SRRouteView mSrRouteView;
  private SRSensorView mSrSensorView;
  private TextView mSrSensorText;
  private TextView mSrAdasLightText;
  private TextView mSrAdasCarText;
  private LinearLayout mSrAdasSpeedLayout;
  private TextView mSrAdasSpeedText;
  private TextView mSrAdasSpeedText2;
  /**
   * Seek bar maximum in seconds, set by updateTotalTime from the player or by setTotalDuration
   * from the media model. When it equals 0xFFFFFFFF, tick handling only updates the time label.
   */
  private long mFileTotalSeconds = 0;
  /**
   * Last accepted playback position in seconds. Tick handling ignores smaller values, so the seek
   * handlers assign the target here before seeking, and stopPlayback resets it to 0.
   */
  private int mPlayedSeconds = 0;
  /**
   * Buffer setting from the play_buffer preference (0, 5 or 10), passed to setBufferMb when a
   * camera record player is built.
   */
  private int mBufferSeconds = 0;
  /**
   * startDevicePlayback sets PLAY_TYPE_EZVIZ even when the SDK is off. Pause, resume and release
   * also check GlobalState.supportEzviz to pick the right player.
   */
  private int mPlayType = PLAY_TYPE_LOCAL;
  /**
   * Wall-clock millis parsed from the player's system time text when the start message arrives.
   * DEVICE ticks measure elapsed seconds from this value.
   */
  private long mStartSystemTime;
  /**
   * Millis of the media model's start time, set in startEzvizPlayback. getOsdPlayedSeconds
   * subtracts it from the EZPlayer OSD time.
   */
  private long mStartTime;
  /**
   * Set first in onViewCreated. Until then stopPlayback and setControlsEnabled return at once,
   * because both touch views.
   */
  private boolean mViewReady;
  /**
   * mPlaying is true from the start message until stopPlayback. mPaused only matters while
   * playing, and it makes pausePlayback and resumePlayback no-ops when repeated.
   */
  protected boolean mPlaying;
  private boolean mPaused;
  /**
   * Set when the user drops the seek bar on a non-local source. onPlayResumed clears it and then
   * asks for the cellular network again.
   */
  private boolean mPendingSeek;
  /**
   * Cleared by startPlay and set by seekTo. onPlayProgress ignores every call until seekTo has set
   * it.
   */
  private boolean mSeeking;
  private EZPlayer mEzPlayer;
  /**
   * Non-null only while an end-of-file stop is pending. It is created lazily by whichever tick
   * arms it and set back to null by the runnable, by onPause and by the end message.
   */
  private Handler mOvertimeHandler;
  private PlaybackController mRecordPlayer;
  /**
   * Shared with ControllerHideThread to tell a single tap from a double tap. It is package-private
   * so that the thread can read and write it.
   */
  boolean mControllerVisible = true;
  private MediaFileModel mMediaFileModel;
  private String mFileUrl = "";
  private String mFileName = "";
  private String mThumbUrl = "";
  private int mDuration = 0;
  private int mFileSize = 0;
  private int mResolution = 0;
  /**
   * Output path and name of the latest snapshot. The capture methods write them, possibly on a
   * worker thread, and saveCapturedImage reads them.
   */
  private String capturePath;
  private String captureFileName;

  /**
   * Delivers EZPlayer messages to handleMessage and runs the controller auto-hide runnable.
   */
  private final WeakReferenceHandler<PlaybackFragment> mHandler = new WeakReferenceHandler<>(this);

  private final View.OnClickListener mTextureClickListener = view -> onTextureClick(view);

  private final SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      LogUtils.logInfo(TAG, "onProgressChanged :" + progress);
      // Only drags by the user update the label here; tick handlers set the label themselves when
      // they move the progress.
      if (fromUser) {
        mSeekBar.setProgress(progress);
        mCurrentTimeText.setText(StringUtils.formatMinutesSeconds((long) progress));
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      LogUtils.logInfo(TAG, "onStartTrackingTouch");
      // Dragging disables texture clicks and both play buttons and pauses the record player.
      // Pausing also makes the tick handlers return early on mPaused, so the thumb stays where the
      // finger leaves it.
      setControlsEnabled(false);
      if (mRecordPlayer != null && !mPaused) {
        pausePlayback();
      }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      LogUtils.logInfo(TAG, "onStopTrackingTouch");
      // The bar stays disabled until enableControls runs again on start or resume. enableControls
      // never re-enables it for EZVIZ playback.
      mSeekBar.setEnabled(false);
      if (mRecordPlayer != null) {
        // Local files seek in place through seekTo, which then resumes. Streams store the target
        // first and seek once the network is ready.
        if (PLAY_TYPE_LOCAL == mPlayType) {
          mPlayedSeconds = seekBar.getProgress();
          seekTo(seekBar.getProgress());
        } else {
          mPendingSeek = true;
          mPlayedSeconds = seekBar.getProgress();
          if (PLAY_TYPE_DEVICE == mPlayType) {
            // The seek continues from a network callback, e.g. onSuccess, which seeks to
            // mPlayedSeconds.
            NetworkUtils.bringUpHttpNetwork(mActivity, PlaybackFragment.this);
          } else {
            LogUtils.logInfo(TAG, "startPlayOnlineAtTime 1");
            seekOnline(mPlayedSeconds);
          }
        }
      }
    }
  };

  /**
   * showControllerBar posts this on mHandler. hideControllerAsync moves to the UI thread before it
   * touches any view.
   */
  private final Runnable mHideControllerRunnable = this::hideControllerAsync;

  /**
   * Runs a few seconds after a tick reaches the end window and stops playback without waiting for
   * an end message. It also sets the handler to null so that a later tick can arm a fresh one.
   */
  private final Runnable mOvertimeRunnable = new Runnable() {
    @Override
    public void run() {
      LogUtils.logInfo(TAG, "mOvertimeRunnable stop play");
      stopPlayback();
      if (mOvertimeHandler != null) {
        mOvertimeHandler.removeCallbacks(mOvertimeRunnable);
        mOvertimeHandler = null;
      }
    }
  };

  /**
   * Posted by getOsdPlayedSeconds. The label is clamped to the total (130 s played of a 120 s file
   * shows 120 s), while the seek bar receives the raw value and clamps it to its own max.
   */
  private void updateProgressUi() {
    int playedSeconds = mPlayedSeconds;
    if (playedSeconds > mFileTotalSeconds) {
      playedSeconds = (int) mFileTotalSeconds;
    }
    mCurrentTimeText.setText(StringUtils.formatMinutesSeconds((long) playedSeconds));
    mSeekBar.setProgress(mPlayedSeconds);
  }

  /**
   * Widens the seek bar's touch target. Touches within 200 px above or below the bar are replayed
   * onto its vertical center. Touches outside that band return false, so other views can take
   * them.
   */
  private boolean onSeekBarTouch(View v, MotionEvent event) {
    Rect seekBarRect = new Rect();
    mSeekBar.getHitRect(seekBarRect);
    if (event.getY() < seekBarRect.top - 200 || event.getY() > seekBarRect.bottom + 200) {
      return false;
    }
    float y = seekBarRect.top + seekBarRect.height() / 2.0f;
    // x is made relative to the bar and then clamped. For example, with the bar at left 40 and
    // width 600, a touch at 700 gives 660, which is clamped to 600.
    float x = event.getX() - seekBarRect.left;
    if (x < 0) {
      x = 0;
    } else if (x > seekBarRect.width()) {
      x = seekBarRect.width();
    }
    MotionEvent mockEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
    return mSeekBar.onTouchEvent(mockEvent);
  }

  /**
   * A tap while the flag is true clears it and starts ControllerHideThread. A second tap within
   * the thread's 300 ms sleep finds the flag false, sets it back and toggles play/pause, so the
   * thread then skips the controller toggle.
   */
  private void onTextureClick(View view) {
    if (mControllerVisible) {
      mControllerVisible = false;
      new ControllerHideThread(PlaybackFragment.this).start();
    } else {
      mControllerVisible = true;
      onPlayToggleClick();
    }
  }

  /**
   * Runs from mHandler. It does nothing when isFragmentActive is false and otherwise moves the
   * hide onto the UI thread.
   */
  private void hideControllerAsync() {
    if (isFragmentActive()) {
      mActivity.runOnUiThread(this::hideControllerOnUi);
    }
  }

  private void hideAdasLight() {
    mSrAdasLightText.setVisibility(View.GONE);
  }

  /**
   * Posted 2 s after onInfo shows the label. Each hide moves to the UI thread and is dropped when
   * isFragmentActive is false.
   */
  private void hideAdasLightAsync() {
    if (isFragmentActive()) {
      mActivity.runOnUiThread(this::hideAdasLight);
    }
  }

  private void hideAdasSpeed() {
    mSrAdasSpeedLayout.setVisibility(View.GONE);
  }

  private void hideAdasSpeedAsync() {
    if (isFragmentActive()) {
      mActivity.runOnUiThread(this::hideAdasSpeed);
    }
  }

  private void hideAdasCar() {
    mSrAdasCarText.setVisibility(View.GONE);
  }

  private void hideAdasCarAsync() {
    if (isFragmentActive()) {
      mActivity.runOnUiThread(this::hideAdasCar);
    }
  }

  /**
   * Snackbar action. It opens the album only while the SD-card flag, which onCaptureClick sets to
   * true, is still set.
   */
  private void onCaptureSnackbarClick(View view) {
    if (!GlobalState.isSdCardReady) {
      return;
    }
    snackbar.dismiss();
    openLocalAlbum();
  }

  /**
   * Finishes both capture paths. It moves the image into the shared album on Android 11+ with
   * scoped storage, asks the media scanner to index it, stores a type-4 row in the local DB, then
   * shows the snackbar and re-enables capture. The record player reaches it through
   * onMessage(236); captureVideoImage calls it directly.
   */
  private void saveCapturedImage() {
    dismissLoading();
    // android11存入相册操作
    if (AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      Uri imageUri = MediaFileUtils.createImageUri(mActivity, captureFileName);
      if (imageUri != null) {
        MediaFileUtils.moveFileToUri(mActivity, capturePath, imageUri);
        // After the move, capturePath points at the Pictures copy, so the scan, the DB row and the
        // snackbar all use the new location. If no Uri could be created, the app-file path is
        // kept.
        capturePath = MediaFileUtils.getPicturesAbsolutePath(mActivity, captureFileName);
        LogUtils.logError("FileUtil", capturePath);
      }
    }
    // 广播刷新相册
    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    localIntent.setData(Uri.fromFile(new File(capturePath)));
    mActivity.sendBroadcast(localIntent);
    // 存入文件列表
    DbManager db = DbHelper.getDb();
    MediaFileDBModel dbModel = new MediaFileDBModel();
    dbModel.setFilePath(capturePath);
    dbModel.setThumbPath(capturePath);
    dbModel.setGpsPath("");
    // The start time is parsed from the name the capture methods build: SC_ followed by
    // yyyyMMdd_HHmmssSSS.
    String timeStr = MediaFileUtils.parseDateTimeFromFileName(capturePath);
    dbModel.setStartTime(timeStr);
    dbModel.setType(4);
    if (db != null) {
      try {
        db.save(dbModel);
      } catch (DbException e) {
        LogUtils.logError(TAG, "DbException :" + e.getMessage());
      }
    }
    showCaptureSnackbar(mActivity, capturePath, getString(R.string.toast_success_video_capture));
    enableControls();
  }

  /**
   * Shared resume handling. EZPlayer reaches it directly and the record player through
   * onMessage(230). It re-enables the controls, restarts the host's progress timer and cancels any
   * pending end-of-file stop. If a network seek is pending, it asks for cellular unless the device
   * is high-end.
   */
  private void onPlayResumed() {
    mPaused = false;

    setControlsEnabled(true);

    mPlayButton.setImageResource(R.drawable.public_btn_pause_white);

    mProgressBar.setVisibility(View.GONE);

    enableControls();
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).startProgressTimer();
    }
    if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).startProgressTimer();
    }
    showControllerBar();
    if (mOvertimeHandler != null) {
      mOvertimeHandler.removeCallbacks(mOvertimeRunnable);
      mOvertimeHandler = null;
    }
    if (mPendingSeek) {
      mPendingSeek = false;
      if (!FirmwareUtil.isHighEndDevice(mActivity)) {
        NetworkUtils.bringUpCellularNetwork(mActivity, this);
      }
    }
  }

  /**
   * Called from onMessage case 216 and from handleMessage case 205. It hides the cover and
   * spinner, shows the controls with auto-hide and starts the host activity's progress timer.
   * HikPlayActivity hosts also request cellular here.
   */
  private void onPlayStarted() {
    mPlaying = true;
    mCoverImage.setVisibility(View.GONE);
    mProgressBar.setVisibility(View.GONE);
    showControllerBar();
    enableControls();
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).startProgressTimer();
      ((HikPlayActivity) mActivity).requestCellularNetwork();
    }
    if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).startProgressTimer();
    }
  }

  /**
   * Three-way switch on mPlaying and mPaused: idle starts from scratch, paused resumes, and
   * playing pauses.
   */
  private void togglePlayPause() {
    if (!mPlaying) {
      startPlay();
    } else if (mPaused) {
      resumePlayback();
    } else {
      pausePlayback();
    }
  }

  /**
   * Returns at once if already paused. The EZPlayer branch needs both the EZVIZ type and the SDK
   * flag; in every other case the record player is paused.
   */
  private void pausePlayback() {
    if (mPaused) {
      return;
    }
    mPaused = true;
    mPlayButton.setImageResource(R.drawable.public_btn_play_white);
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).stopProgressTimer();
    }
    if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).stopProgressTimer();
    }
    showControllerBar();
    if (PLAY_TYPE_EZVIZ == mPlayType && GlobalState.supportEzviz) {
      if (mEzPlayer != null) {
        mEzPlayer.pausePlayback();
      }
    } else {
      if (mRecordPlayer != null) {
        mRecordPlayer.pausePlayback();
      }
    }
  }

  /**
   * Plays a file on disk with a new PlaybackController through prepareLive. Results come back
   * through onMessage and onStatus, and frame overlay data comes through onInfo.
   */
  private void startLocalPlayback() {
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).showMapLoading();
    } else if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).showMapLoading();
    }
    mPlayType = PLAY_TYPE_LOCAL;
    mPaused = false;
    mRecordPlayer = new PlaybackController();
    mRecordPlayer.setListener(PlaybackFragment.this);
    mRecordPlayer.setFrameCallback(PlaybackFragment.this);
    mProgressBar.setVisibility(View.VISIBLE);
    mCenterPlayButton.setVisibility(View.GONE);
    mPlayButton.setImageResource(R.drawable.public_btn_pause_white);
    if (mRecordPlayer != null) {
      VideoModel videoModel = new VideoModel();
      videoModel.setTextureView(mTextureView);
      videoModel.setUrl(mFileUrl);
      // Hardware decoding is on when the hard_decode preference is unset.
      videoModel.setHardDecode(SharedPrefsUtils.getBooleanWithDefault(mActivity, "hard_decode", true));
      mRecordPlayer.prepareLive(videoModel);
    }
  }

  /**
   * Entry point for file types 7 and 8 after storage permission is granted. It uses EZPlayer when
   * the SDK is supported. Otherwise it builds a record player without a frame callback and fetches
   * its URL through requestPlayUrl.
   */
  private void startDevicePlayback() {
    if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).showMapLoading();
    }
    mPlayType = PLAY_TYPE_EZVIZ;
    mPaused = false;
    mProgressBar.setVisibility(View.VISIBLE);
    mCenterPlayButton.setVisibility(View.GONE);
    mPlayButton.setImageResource(R.drawable.public_btn_pause_white);
    if (GlobalState.supportEzviz) {
      startEzvizPlayback();
    } else {
      mRecordPlayer = new PlaybackController();
      mRecordPlayer.setListener(PlaybackFragment.this);
      mRecordPlayer.setBufferMb(mBufferSeconds);
      mRecordPlayer.setTempFilePath(MediaFileUtils.getAppFilePath(mActivity, "temp.txt"));
      mRecordPlayer.setExecutor(MyApplication.getInstance().getExecutor());
      requestPlayUrl();
    }
  }

  /**
   * Needs mMediaFileModel and a ready SurfaceTexture. It plays the window from the model's start
   * time to start plus duration seconds; for example, 10:00:00 with a duration of 60 ends at
   * 10:01:00. Status arrives as messages on mHandler.
   */
  private void startEzvizPlayback() {
    mEzPlayer = EZOpenSDK.getInstance().createPlayer(GlobalState.deviceSerial, mMediaFileModel.getChanNo());
    LogUtils.logInfo("ezviz", GlobalState.deviceSerial + " " + mMediaFileModel.getChanNo());
    mEzPlayer.setHandler(mHandler);
    mEzPlayer.setSurfaceEx(mTextureView.getSurfaceTexture());
    mEzPlayer.setPlayVerifyCode(GlobalState.deviceVerifyCode);
    Calendar startCal = Calendar.getInstance();
    mStartTime = DateTimeUtils.parseDateTimeMillis(mMediaFileModel.getStartTime());
    startCal.setTime(DateTimeUtils.parseDateTime(mMediaFileModel.getStartTime()));
    Calendar endCal = Calendar.getInstance();
    endCal.setTimeInMillis(DateTimeUtils.parseDateTimeMillis(mMediaFileModel.getStartTime()) + mMediaFileModel.getDuration() * 1000);
    mEzPlayer.startPlayback(startCal, endCal);
  }

  /**
   * Called from onSuccess when nothing is playing. Only a HikPlayActivity host reacts, by
   * requesting Wi-Fi GPS.
   */
  private void resumeActivityPlayback() {
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).requestWifiGps();
    }
  }

  /**
   * Does nothing unless paused. EZPlayer resumes synchronously, so onPlayResumed runs right away.
   * The record player reports its resume through message 230, whose handler calls onPlayResumed.
   */
  private void resumePlayback() {
    if (!mPaused) {
      return;
    }
    if (PLAY_TYPE_EZVIZ == mPlayType && GlobalState.supportEzviz) {
      if (mEzPlayer != null) {
        mEzPlayer.resumePlayback();
      }
      onPlayResumed();
    } else {
      if (mRecordPlayer != null) {
        mRecordPlayer.resumePlayback();
      }
    }
  }

  /**
   * Picks the cover source in order. A local video uses its thumbnail file, or else the video
   * itself. A remote video uses a cached thumbnail in app storage, or else ThumbnailModel on
   * channel 1, or else the thumb URL. The same drawable serves as placeholder and fallback.
   */
  private void loadThumbnail() {
    RequestOptions options = new RequestOptions().placeholder(R.drawable.preview_image_vcr).fallback(R.drawable.preview_image_vcr);
    if (MediaFileUtils.isFileAccessible(mFileUrl)) {
      String path;
      if (AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // With scoped storage on Android 11+, the thumbnail path is built under Downloads from the
        // file name rather than from the URL.
        path = MediaFileUtils.getDownloadsAbsolutePath(mActivity, MediaFileUtils.toThumbPath(mFileName));
      } else {
        path = MediaFileUtils.toThumbPath(mFileUrl);
      }
      if (MediaFileUtils.fileExists(path)) {
        Glide.with(this).load(new File(path)).apply(options).into(mCoverImage);
      } else {
        Glide.with(this).load(Uri.fromFile(new File(mFileUrl))).apply(options).into(mCoverImage);
      }
    } else {
      String path = MediaFileUtils.getAppFilePath(mActivity, MediaFileUtils.getFileNameFromPath(mThumbUrl));
      if (MediaFileUtils.fileExists(path)) {
        Glide.with(this).load(new File(path)).apply(options).into(mCoverImage);
      } else {
        if (GlobalState.activeChannel == 1) {
          Glide.with(this).load(new ThumbnailModel(MediaFileUtils.toThumbPath(mFileName), mThumbUrl)).apply(options).into(mCoverImage);
        } else {
          Glide.with(this).load(mThumbUrl).apply(options).into(mCoverImage);
        }
      }
    }
  }

  /**
   * The bar is visible only while playing, and landscape also shows the back and capture buttons.
   * Removing the runnable before posting it keeps at most one auto-hide pending, so each call
   * restarts the 5 s countdown.
   */
  private void showControllerBar() {
    if (mPlaying) {
      mControllerBar.setVisibility(View.VISIBLE);
    } else {
      mControllerBar.setVisibility(View.INVISIBLE);
    }
    if (ScreenUtils.isLandscape(mActivity)) {
      mBackButton.setVisibility(View.VISIBLE);
      mFullCaptureButton.setVisibility(View.VISIBLE);
    }
    if (mPlaying) {
      mHandler.removeCallbacks(mHideControllerRunnable);
      mHandler.postDelayed(mHideControllerRunnable, CONTROLLER_HIDE_DELAY_MS);
    }
  }

  /**
   * The host must be a BaseHikPlayActivity, because its root view anchors the snackbar. content
   * carries the image path.
   */
  private void showCaptureSnackbar(Context context, String content, String message) {
    if (context == null) {
      return;
    }
    snackbar = TSnackbar.make(context, ((BaseHikPlayActivity) mActivity).getRootView(), message, 0, 0, content, this::onCaptureSnackbarClick);
    snackbar.show();
  }

  /**
   * ControllerHideThread calls this on the UI thread after a single tap.
   */
  final void toggleController() {
    if (mControllerBar.getVisibility() != View.VISIBLE) {
      showControllerBar();
    } else {
      hideControllerOnUi();
    }
  }

  /**
   * Plays locally when the URL is an existing file or when a downloaded copy exists under the
   * playback path. Otherwise remote playback waits for storage permission and continues in
   * onStorageGranted.
   */
  private void startPlay() {
    LogUtils.logInfo(TAG, "startPlay file url = " + mFileUrl);
    LogUtils.logInfo(TAG, "mMediaFileModel: " + mMediaFileModel);
    mSeeking = false;
    if (MediaFileUtils.fileExists(mFileUrl)) {
      LogUtils.logInfo(TAG, "playLocal = " + mFileUrl);
      startLocalPlayback();
    } else {
      if (TextUtils.isEmpty(mFileName)) {
        mFileName = MediaFileUtils.getFileNameFromPath(mFileUrl);
      }
      String tempFileName = mFileName;
      // When a media model is set, its file name wins over the argument name in the search for a
      // downloaded copy.
      if (mMediaFileModel != null) {
        tempFileName = mMediaFileModel.getFileName();
      }
      // 已下载到本地的文件直接本地播放
      String pathModel = MediaFileUtils.getFilePathForPlayback(mActivity, tempFileName);
      if (MediaFileUtils.fileExists(pathModel)) {
        mFileUrl = pathModel;
        LogUtils.logInfo(TAG, "playLocal = " + mFileUrl);
        startLocalPlayback();
      } else {
        LogUtils.logInfo(TAG, "playOnline = " + mFileUrl);
        requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file), "permission_storage_device_file");
      }
    }
  }

  /**
   * Setting mSeeking turns on onPlayProgress. The resume call is needed because
   * onStartTrackingTouch paused the player.
   */
  private void seekTo(int time) {
    mSeeking = true;
    if (mRecordPlayer != null) {
      mRecordPlayer.seekLocalTime(time);
    }
    resumePlayback();
  }

  /**
   * Mode 0 is passed when connectionState is 0; any other state passes mode 1.
   */
  private void seekOnline(int time) {
    if (mRecordPlayer != null) {
      if (GlobalState.connectionState == 0) {
        mRecordPlayer.seekOnline(time, 0);
      } else {
        mRecordPlayer.seekOnline(time, 1);
      }
    }
  }

  /**
   * Picks the player the same way pause and resume do. The record player is stopped, its thread is
   * ended and the field is set to null, so the next start builds a new one.
   */
  private void releasePlayer() {
    if (PLAY_TYPE_EZVIZ == mPlayType && GlobalState.supportEzviz) {
      if (mEzPlayer != null) {
        mEzPlayer.stopPlayback();
        mEzPlayer.release();
      }
    } else {
      if (mRecordPlayer != null) {
        mRecordPlayer.stopPlayback();
        mRecordPlayer.quitThread();
        mRecordPlayer = null;
      }
    }
  }

  /**
   * Takes an EZPlayer snapshot on the calling thread. With scoped storage the bitmap goes to app
   * storage, otherwise to the root dir, at quality 100, and it is saved straight away. The OSD
   * time is only logged, although reading it also refreshes mPlayedSeconds and the progress UI.
   */
  private void captureVideoImage() {
    if (mEzPlayer != null) {
      int time = getOsdPlayedSeconds();
      LogUtils.logInfo(TAG, "captureVideoImage at time " + time);
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
      captureFileName = "SC_" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
      Bitmap bitmap = mEzPlayer.capturePicture();
      if (AppConfig.useScopedStorage) {
        capturePath = MediaFileUtils.getAppFilePath(mActivity, captureFileName);
        MediaFileUtils.saveBitmap(bitmap, MediaFileUtils.getTempDirPath(mActivity), capturePath, 100);
      } else {
        capturePath = AppConfig.rootDir + captureFileName;
        MediaFileUtils.saveBitmap(bitmap, AppConfig.rootDir, capturePath, 100);
      }
      saveCapturedImage();
    }
  }

  /**
   * The inverse of enableControls. It dims and disables the capture button, disables the host's
   * capture button and disables the seek bar.
   */
  private void disableControls() {
    mFullCaptureButton.setEnabled(false);
    mFullCaptureButton.setAlpha(0.5f);
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).disableCaptureButton();
    }
    if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).disableCaptureButton();
    }
    mSeekBar.setEnabled(false);
  }

  /**
   * Asks the host activity to go fullscreen, shows the back and capture buttons and swaps the zoom
   * icon. The bar is re-shown only while playing.
   */
  private void onEnterFullscreen() {
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).enterFullScreen();
    }
    if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).enterFullScreen();
    }
    mBackButton.setVisibility(View.VISIBLE);
    mFullCaptureButton.setVisibility(View.VISIBLE);
    mZoomButton.setImageResource(R.drawable.public_btn_fullscreen_2);
    if (mPlaying) {
      showControllerBar();
    }
  }

  /**
   * Double-tap action from onTextureClick. It is ignored while not playing, so a double tap never
   * starts playback.
   */
  private void onPlayToggleClick() {
    if (!mPlaying) {
      return;
    }
    togglePlayPause();
  }

  /**
   * The seek bar is re-enabled for every play type except EZVIZ.
   */
  private void enableControls() {
    mFullCaptureButton.setEnabled(true);
    mFullCaptureButton.setAlpha(1.0f);
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).enableCaptureButton();
    }
    if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).enableCaptureButton();
    }
    if (PLAY_TYPE_EZVIZ != mPlayType) {
      mSeekBar.setEnabled(true);
    }
  }

  /**
   * Elapsed seconds are (OSD time − mStartTime) / 1000; for example, OSD 10:02:30 with a start of
   * 10:00:00 gives 150. The result is also stored in mPlayedSeconds and the progress UI is
   * refreshed. While no OSD time is available, the method returns 0.
   */
  private int getOsdPlayedSeconds() {
    if (mEzPlayer != null && mEzPlayer.getOSDTime() != null) {
      long nowTime = mEzPlayer.getOSDTime().getTimeInMillis();
      LogUtils.logInfo("ezviz", "nowTime " + nowTime);
      LogUtils.logInfo("ezviz", "mStartTime " + mStartTime);
      LogUtils.logInfo("ezviz", "diff " + (nowTime - mStartTime));
      mPlayedSeconds = (int) ((nowTime - mStartTime) / 1000);
      LogUtils.logInfo("ezviz", "playedTime = " + mPlayedSeconds);
      if (isFragmentActive()) {
        mActivity.runOnUiThread(this::updateProgressUi);
      }
      return mPlayedSeconds;
    }
    return 0;
  }

  /**
   * Devices that are connected and ready serve the URL through DeviceHttpUtils. Otherwise the
   * download-URL request is used. Both paths end in prepareFile on success.
   */
  private void requestPlayUrl() {
    // Skips the request unless isAdded() holds.
    if (!isAdded()) {
      return;
    }
    if (GlobalState.isConnectedAndReady()) {
      requestFileUrlMap();
    } else {
      requestVideoDownloadUrl();
    }
  }

  /**
   * Path for TS files on H6K3H8 devices. The duration is fetched first, and prepareFile runs only
   * in onSuccess.
   */
  private void loadLingDuDuration(final VideoModel videoModel) {
    LogUtils.logInfo("lingdu", "getVideoDurationLingDu = " + mFileUrl);
    LingDuClient.getVideoInfo(mFileUrl, new LingDuCallback<LingDuGetVideoInfoBO>() {
      @Override
      public void onSuccess(LingDuGetVideoInfoBO object) {
        videoModel.setTotalTime(object.getTotalTime());
        videoModel.setTotalSize(mFileSize);
        // The player may have been released while the request was in flight.
        if (mRecordPlayer != null) {
          mRecordPlayer.prepareFile(videoModel);
        }
      }

      @Override
      public void onFailure(LingDuBaseBO object) {
      }
    });
  }

  /**
   * Path for mid-range devices. The duration is queried with the camera base URL prefix stripped
   * from mFileUrl. K5 and N6Pro devices also set double TS before prepareFile.
   */
  private void loadOuliDuration(final VideoModel videoModel) {
    LogUtils.logInfo("ouli", "getVideoDurationOneed = " + mFileUrl.replace(CameraConfigClient.baseUrl, ""));
    CameraConfigClient.getVideoDuration(mFileUrl.replace(CameraConfigClient.baseUrl, ""), new ResultCallback2<OneedVideoDurationBO>() {
      @Override
      public void onSuccess(OneedVideoDurationBO result) {
        videoModel.setTotalTime(result.getVideoDuration());
        videoModel.setTotalSize(mFileSize);
        if (FirmwareUtil.isK5OrN6ProDevice(mActivity)) {
          videoModel.setDoubleTS(true);
        }
        if (mRecordPlayer != null) {
          mRecordPlayer.prepareFile(videoModel);
        }
      }

      @Override
      public void onFailure(OneedBaseBO object) {
      }
    });
  }

  private void requestVideoUrl() {
    if (!isAdded()) {
      return;
    }
    GetVideoUrlDTO dto = new GetVideoUrlDTO();
    dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
    dto.setDeviceCode(GlobalState.deviceSerial);
    dto.setChannelNo(mMediaFileModel.getChanNo());
    dto.setName(mMediaFileModel.getFileName());
    dto.setSize(mMediaFileModel.getFileSize());
    dto.setOffsetType(1);
    dto.setOffsetValue(0);
    dto.setStartTime(mMediaFileModel.getStartTime());
    dto.setEndTime(DateTimeUtils.formatDateTime(new Date(DateTimeUtils.parseDateTime(mMediaFileModel.getStartTime()).getTime() + mMediaFileModel.getDuration() * 1000)));
    if (GlobalState.supportedResolutions != null && GlobalState.supportedResolutions.size() > 0) {
      dto.setStreamType(GlobalState.supportedResolutions.get(0));
    } else {
      dto.setStreamType(0);
    }
    RequestParams params = dto.toRequestParams();
    try {
      LogUtils.logInfo("httpUtils", "get video url uri: " + params.getUri());
      LogUtils.logInfo("httpUtils", "get video url request: " + params.toJSONString());
    } catch (Exception e) {
      LogUtils.logInfo("httpUtils", e.getMessage());
    }
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        LogUtils.logInfo("httpUtils", "get video url result: " + result);
        GetVideoUrlBO bo = new GetVideoUrlBO();
        bo.resolve(result);
        if (bo.isSuccess()) {
          mFileUrl = bo.getUrl();
          if (mRecordPlayer != null) {
            VideoModel videoModel = new VideoModel();
            videoModel.setTextureView(mTextureView);
            videoModel.setUrl(mFileUrl);
            videoModel.setHardDecode(SharedPrefsUtils.getBooleanWithDefault(mActivity, "hard_decode", true));
            videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
            videoModel.setTotalTime(mDuration);
            if (mResolution == 0) {
              videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
            } else {
              videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
            }
            mRecordPlayer.prepareFile(videoModel);
          }
        } else {
          if (ErrorMessages.isUserNotLogin(bo.getCode())) {
            loadState = 1;
            autoLogin();
          } else {
            showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
            stopPlayback();
          }
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.logError("httpUtils", "get video url error " + ex.getMessage());
        showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
        stopPlayback();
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
   * Builds the request from the media model. It uses the range from start to start plus duration
   * seconds (computed in long arithmetic), offset type 1 with value 0, and the first supported
   * resolution as the stream type, or 0 when none is known.
   */
  private void requestVideoDownloadUrl() {
    GetVideoDownloadUrlDTO dto = new GetVideoDownloadUrlDTO();
    dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
    dto.setDeviceCode(GlobalState.deviceSerial);
    dto.setChannelNo(mMediaFileModel.getChanNo());
    dto.setName(mMediaFileModel.getFileName());
    dto.setSize(mMediaFileModel.getFileSize());
    dto.setOffsetType(1);
    dto.setOffsetValue(0);
    dto.setStartTime(mMediaFileModel.getStartTime());
    dto.setEndTime(DateTimeUtils.formatDateTime(new Date(DateTimeUtils.parseDateTime(mMediaFileModel.getStartTime()).getTime() + mMediaFileModel.getDuration() * 1000L)));
    if (GlobalState.supportedResolutions != null && GlobalState.supportedResolutions.size() > 0) {
      dto.setStreamType(GlobalState.supportedResolutions.get(0));
    } else {
      dto.setStreamType(0);
    }
    RequestParams params = dto.toRequestParams();
    try {
      LogUtils.logInfo("httpUtils", "get video download url uri: " + params.getUri());
      LogUtils.logInfo("httpUtils", "get video download url request: " + params.toJSONString());
    } catch (Exception e) {
      LogUtils.logInfo("httpUtils", e.getMessage());
    }
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        // Both callbacks return early once isFragmentActive is false.
        if (!isFragmentActive()) {
          return;
        }
        LogUtils.logInfo("httpUtils", "get video download url result: " + result);
        GetVideoUrlBO bo = new GetVideoUrlBO();
        bo.resolve(result);
        // A not-logged-in code sets loadState to 1 and starts auto-login, and onAutoLoginSuccess
        // then calls requestPlayUrl again. Any other code shows a toast and stops.
        if (bo.isSuccess()) {
          mFileUrl = bo.getUrl();
          if (mRecordPlayer != null) {
            VideoModel videoModel = new VideoModel();
            videoModel.setTextureView(mTextureView);
            videoModel.setUrl(mFileUrl);
            videoModel.setHardDecode(SharedPrefsUtils.getBooleanWithDefault(mActivity, "hard_decode", true));
            videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
            videoModel.setTotalTime(mDuration);
            // An mResolution of 0 selects SD; any other value selects HD.
            if (mResolution == 0) {
              videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
            } else {
              videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
            }
            mRecordPlayer.prepareFile(videoModel);
          }
        } else {
          if (ErrorMessages.isUserNotLogin(bo.getCode())) {
            loadState = 1;
            autoLogin();
          } else {
            showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
            stopPlayback();
          }
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        if (!isFragmentActive()) {
          return;
        }
        LogUtils.logError("httpUtils", "get video download url error " + ex.getMessage());
        showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
        stopPlayback();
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
   * Sends a one-item list and looks the reply up by file name. If the key is absent, Map.get
   * leaves mFileUrl null.
   */
  private void requestFileUrlMap() {
    FileUrlModel model = new FileUrlModel();
    model.setFileName(mMediaFileModel.getFileName());
    model.setFileSize(mMediaFileModel.getFileSize());
    LogUtils.logInfo(TAG, "fileUrlModel: " + model);
    List<FileUrlModel> dtoList = new ArrayList<>();
    dtoList.add(model);
    DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(getContext()), dtoList, new DeviceHttpUtils.FileCallback() {
      @Override
      public void onFailure(String code, String msg) {
        if (!isFragmentActive()) {
          return;
        }
        if (ErrorMessages.isUserNotLogin(code)) {
          loadState = 1;
          autoLogin();
        } else {
          showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
          stopPlayback();
        }
      }

      @Override
      public void onFileUrls(Map<String, String> mapFiles) {
        if (!isFragmentActive()) {
          return;
        }
        mFileUrl = mapFiles.get(mMediaFileModel.getFileName());
        LogUtils.logInfo(TAG, "mFileUrl: " + mFileUrl);
        LogUtils.logInfo(TAG, "mDuration: " + mDuration + ", mRecordPlayer: " + mRecordPlayer);
        if (mRecordPlayer != null) {
          VideoModel videoModel = new VideoModel();
          videoModel.setTextureView(mTextureView);
          videoModel.setUrl(mFileUrl);
          videoModel.setHardDecode(SharedPrefsUtils.getBooleanWithDefault(mActivity, "hard_decode", true));
          videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
          videoModel.setTotalTime(mDuration);
          if (mResolution == 0) {
            videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
          } else {
            videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
          }
          mRecordPlayer.prepareFile(videoModel);
        }
      }
    });
  }

  /**
   * The inverse of showControllerBar. It also cancels a pending auto-hide so that none fires after
   * a manual hide.
   */
  private void hideControllerOnUi() {
    mControllerBar.setVisibility(View.INVISIBLE);
    if (ScreenUtils.isLandscape(mActivity)) {
      mBackButton.setVisibility(View.GONE);
      mFullCaptureButton.setVisibility(View.GONE);
    }
    mHandler.removeCallbacks(mHideControllerRunnable);
  }

  /**
   * Used on EZVIZ start. Total seconds come from the media model, so mMediaFileModel must be set.
   */
  private void setTotalDuration() {
    mFileTotalSeconds = mMediaFileModel.getDuration();
    String fileTotalTime = StringUtils.formatMinutesSeconds(mFileTotalSeconds);
    LogUtils.logInfo(TAG, "file total length = " + fileTotalTime);
    mTotalTimeText.setText(fileTotalTime);
    mSeekBar.setMax((int) mFileTotalSeconds);
  }

  /**
   * Reads the player's total after the start message and needs a non-null mRecordPlayer. When the
   * total is 0xFFFFFFFF, the labels are left unchanged, except in DEVICE playback, which falls
   * back to the duration argument (for example 180 s).
   */
  private void updateTotalTime() {
    if (mPlayType == PLAY_TYPE_DEVICE) {
      mFileTotalSeconds = mRecordPlayer.getTotalTime();
      LogUtils.logInfo(TAG, "file total seconds = " + mFileTotalSeconds);
      // Long.toHexString returns "ffffffff" only for exactly 4294967295, so this test matches that
      // one value.
      if (!Long.toHexString(mFileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
        String fileTotalTime = StringUtils.formatMinutesSeconds(mFileTotalSeconds);
        LogUtils.logInfo(TAG, "file total length = " + fileTotalTime);
        mTotalTimeText.setText(fileTotalTime);
        mSeekBar.setMax((int) mFileTotalSeconds);
      } else {
        mFileTotalSeconds = mDuration;
        String fileTotalTime = StringUtils.formatMinutesSeconds(mFileTotalSeconds);
        LogUtils.logInfo(TAG, "file total length = " + fileTotalTime);
        mTotalTimeText.setText(fileTotalTime);
        mSeekBar.setMax((int) mFileTotalSeconds);
      }
    } else {
      mFileTotalSeconds = mRecordPlayer.getTotalTime();
      LogUtils.logInfo(TAG, "file total seconds = " + mFileTotalSeconds);
      if (!Long.toHexString(mFileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
        String fileTotalTime = StringUtils.formatMinutesSeconds(mFileTotalSeconds);
        LogUtils.logInfo(TAG, "file total length = " + fileTotalTime);
        mTotalTimeText.setText(fileTotalTime);
        mSeekBar.setMax((int) mFileTotalSeconds);
      }
    }
  }

  /**
   * Reads the arguments, maps the buffer preference and binds the views. The cover, texture and
   * overlay get a 16:9 box sized from the screen width; for example, a width of 1080 gives
   * 1080*9/16 = 607 high after integer division.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void initViews(View view) {
    if (getArguments() != null) {
      mFileUrl = getArguments().getString(PARAM_URL);
      mFileName = getArguments().getString(PARAM_NAME);
      if (TextUtils.isEmpty(mFileName)) {
        mFileName = MediaFileUtils.getFileNameFromPath(mFileUrl);
      }
      mThumbUrl = getArguments().getString(PARAM_THUMB_URL);
      mDuration = getArguments().getInt(PARAM_DURATION);
      mFileSize = getArguments().getInt(PARAM_SIZE);
      mResolution = getArguments().getInt(PARAM_RESOLUTION);
      LogUtils.logInfo(TAG, "file url = " + mFileUrl);
      LogUtils.logInfo(TAG, "thumb url = " + mThumbUrl);
    }
    String value = SharedPrefsUtils.getStringWithDefault(mActivity, "play_buffer", "play_buffer_0");
    // Unknown or missing preference values fall back to no buffer.
    switch (value) {
      case "play_buffer_5":
        mBufferSeconds = 5;
        break;
      case "play_buffer_10":
        mBufferSeconds = 10;
        break;
      default:
        mBufferSeconds = 0;
        break;
    }
    mCoverImage = view.findViewById(R.id.iv_cover);
    mTextureView = view.findViewById(R.id.tv_player);
    int width = ScreenUtils.getScreenWidth(mActivity);
    int height = width * 9 / 16;
    mCoverImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    mTextureView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    mTextureView.setEnabled(true);
    mTextureView.setOnClickListener(mTextureClickListener);
    mBackButton = view.findViewById(R.id.ib_play_back);
    mBackButton.setOnClickListener(this);
    mFullCaptureButton = view.findViewById(R.id.btn_full_capture);
    mFullCaptureButton.setOnClickListener(this);
    mProgressBar = view.findViewById(R.id.pb_buffering);
    mCenterPlayButton = view.findViewById(R.id.ib_center_play);
    mCenterPlayButton.setOnClickListener(this);
    mSeekBar = view.findViewById(R.id.sb_play);
    mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
    mCurrentTimeText = view.findViewById(R.id.tv_current_time);
    mTotalTimeText = view.findViewById(R.id.tv_total_time);
    mControllerBar = view.findViewById(R.id.rl_controller_bar);
    RelativeLayout relativeLayout = view.findViewById(R.id.rl_seek_bar);
    relativeLayout.setOnTouchListener((v, event) -> onSeekBarTouch(v, event));
    mPlayButton = view.findViewById(R.id.ib_play);
    mPlayButton.setOnClickListener(this);
    mZoomButton = view.findViewById(R.id.ib_zoom);
    mZoomButton.setOnClickListener(this);
    // This must come after the capture button and seek bar are bound, because disableControls
    // touches both; loadThumbnail likewise needs mCoverImage. The controls stay disabled until
    // playback starts.
    disableControls();
    loadThumbnail();
    mSrLayout = view.findViewById(R.id.rl_sr);
    mSrLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    mSrEventView = view.findViewById(R.id.v_sr_event);
    mSrRouteLayout = view.findViewById(R.id.rl_sr_route);
    mSrRouteView = view.findViewById(R.id.v_sr_route);
    mSrSensorView = view.findViewById(R.id.v_sr_sensor);
    mSrSensorText = view.findViewById(R.id.tv_sr_sensor);
    mSrSpeedLayout = view.findViewById(R.id.rl_sr_speed);
    mSrSpeedView = view.findViewById(R.id.v_sr_speed);
    mSrSpeedText = view.findViewById(R.id.tv_sr_speed);
    mSrAdasLightText = view.findViewById(R.id.tv_sr_adas_light);
    mSrAdasCarText = view.findViewById(R.id.tv_sr_adas_car);
    mSrAdasSpeedLayout = view.findViewById(R.id.ll_sr_adas_speed);
    mSrAdasSpeedText = view.findViewById(R.id.tv_sr_adas_speed);
    mSrAdasSpeedText2 = view.findViewById(R.id.tv_sr_adas_speed_2);
  }

  /**
   * Runs on a worker thread started by onCaptureClick. The local copy of the player keeps the call
   * on one instance even if the field is cleared in the meantime. The result arrives as message
   * 236 in onMessage or status 237 in onStatus.
   */
  private void captureRecordPicture() {
    final PlaybackController player = mRecordPlayer;
    if (player != null) {
      int time;
      if (player.isTotalTimeFromHeader()) {
        // Header-based totals count frames and the other case counts seconds. The value is only
        // logged.
        time = player.getPlayedFrames();
      } else {
        time = player.getPlayedTime();
      }
      LogUtils.logInfo(TAG, "captureVideoImage at time " + time);
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
      captureFileName = "SC_" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
      if (AppConfig.useScopedStorage) {
        capturePath = MediaFileUtils.getAppFilePath(mActivity, captureFileName);
      } else {
        capturePath = AppConfig.rootDir + captureFileName;
      }
      player.captureImage(capturePath);
    }
  }

  /**
   * Ignored until seekTo has set mSeeking. Near the end, non-local playback arms a single 3 s
   * stop. The window is 5 s for header totals and 1 s otherwise, so a 60 s header total arms from
   * 55. With the 0xFFFFFFFF total only the label updates, and while paused nothing changes.
   */
  public void onPlayProgress(int time) {
    if (mRecordPlayer == null || !mSeeking) {
      return;
    }
    long playTime;
    long extra;
    if (mRecordPlayer.isTotalTimeFromHeader()) {
      playTime = mRecordPlayer.getTotalTime();
      extra = 5;
    } else {
      playTime = mRecordPlayer.getTotalTime();
      extra = 1;
    }
    if (PLAY_TYPE_LOCAL != mPlayType && time >= (int) (playTime - extra)) {
      if (mOvertimeHandler == null) {
        LogUtils.logInfo(TAG, "mOvertimeHandler postDelayed mOvertimeRunnable");
        mOvertimeHandler = new Handler();
        mOvertimeHandler.postDelayed(mOvertimeRunnable, 3000L);
      }
    }
    LogUtils.logInfo(TAG, "time = " + time + " mFileTotalSeconds = " + mFileTotalSeconds);
    if (Long.toHexString(mFileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
      mCurrentTimeText.setText(StringUtils.formatMinutesSeconds((long) time));
      return;
    }
    if (mPaused) {
      return;
    }
    mPlayedSeconds = time;
    if (time > mFileTotalSeconds) {
      time = (int) mFileTotalSeconds;
    }
    mCurrentTimeText.setText(StringUtils.formatMinutesSeconds((long) time));
    mSeekBar.setProgress(mPlayedSeconds);
  }

  @Override
  public void onError(int errorCode) {

  }

  @Override
  public void onResult(int progress) {

  }

  /**
   * Resets to the idle state: timer stopped, position 0, cover and center play button shown.
   * Because mPlaying is cleared first, showControllerBar hides the bar. Calling
   * setControlsEnabled(true) and then disableControls leaves the play buttons usable but capture
   * and seek off. The player is released before the cover reloads.
   */
  public void stopPlayback() {
    if (!mViewReady) {
      return;
    }
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).stopProgressTimer();
    } else if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).stopProgressTimer();
    }
    mPlaying = false;
    mPlayedSeconds = 0;
    mPlayButton.setImageResource(R.drawable.public_btn_play_white);
    setControlsEnabled(true);
    mCurrentTimeText.setText(getString(R.string.zero_time_2));
    mSeekBar.setProgress(0);
    mCoverImage.setVisibility(View.VISIBLE);
    disableControls();
    mProgressBar.setVisibility(View.GONE);
    mCenterPlayButton.setVisibility(View.VISIBLE);
    showControllerBar();
    releasePlayer();
    loadThumbnail();
  }

  /**
   * Plays a camera file with a full record player. Mid-range devices and TS files on H6K3H8 return
   * early and prepare after an async duration lookup. All others prepare here: packageFormat 0
   * uses PS with the argument duration, the resolution and, for connectionState 1, file storage;
   * any other packageFormat uses MP4.
   */
  public void startRecordPlayback() {
    mPlayType = PLAY_TYPE_DEVICE;
    mPaused = false;
    mRecordPlayer = new PlaybackController();
    mRecordPlayer.setListener(PlaybackFragment.this);
    mRecordPlayer.setFrameCallback(PlaybackFragment.this);
    mRecordPlayer.setBufferMb(mBufferSeconds);
    mRecordPlayer.setTempFilePath(MediaFileUtils.getAppFilePath(mActivity, "temp.txt"));
    mRecordPlayer.setExecutor(MyApplication.getInstance().getExecutor());
    mProgressBar.setVisibility(View.VISIBLE);
    mCenterPlayButton.setVisibility(View.GONE);
    mPlayButton.setImageResource(R.drawable.public_btn_pause_white);
    if (mRecordPlayer != null) {
      VideoModel videoModel = new VideoModel();
      videoModel.setTextureView(mTextureView);
      if (DeviceClient.getInstance().isNewProtocol()) {
        videoModel.setUrl(mFileUrl);
        videoModel.setNewProtocol(true);
      } else {
        videoModel.setUrl(mFileUrl);
      }
      videoModel.setHardDecode(SharedPrefsUtils.getBooleanWithDefault(mActivity, "hard_decode", true));
      // A transferProtocol of 1 selects the private protocol; anything else uses HTTP.
      if (1 == GlobalState.transferProtocol) {
        videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_PRIVATE);
      } else {
        videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
      }

        if (FirmwareUtil.isMidRangeDevice(mActivity)) {
          loadOuliDuration(videoModel);
          return;
        } else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
          // The extension match ignores case, because both .ts and .TS end in TS after
          // upper-casing.
          String upperUrl = mFileUrl.toUpperCase();
          if (upperUrl.endsWith("TS")) {
            loadLingDuDuration(videoModel);
            return;
          }
        }

        if (GlobalState.packageFormat == 0) {
          videoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_PS);
          videoModel.setTotalTime(mDuration);
          if (mResolution == 0) {
            videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
          } else {
            videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
          }
          if (1 == GlobalState.connectionState) {
            videoModel.setStorageType(StorageType.STORAGE_TYPE_FILE);
          }

        } else {
          videoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_MP4);
        }

      mRecordPlayer.prepareFile(videoModel);
    }
  }

  /**
   * Must be called before playing remote or EZVIZ files, because several paths dereference
   * mMediaFileModel without a null check.
   */
  public void setMediaFile(MediaFileModel model) {
    mMediaFileModel = model;
  }

  /**
   * Only toggles texture clicks and the two play buttons; capture and seek belong to
   * enableControls and disableControls.
   */
  public void setControlsEnabled(boolean enabled) {
    if (!mViewReady) {
      return;
    }
    mTextureView.setEnabled(enabled);

    mPlayButton.setEnabled(enabled);
    mPlayButton.setAlpha(enabled ? 1.0f : 0.5f);

    mCenterPlayButton.setEnabled(enabled);
    mCenterPlayButton.setAlpha(enabled ? 1.0f : 0.5f);
  }

  /**
   * initViews runs here, before onViewCreated sets mViewReady.
   */
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_hik_player, container, false);
    initViews(view);
    return view;
  }

  /**
   * loadState 1 marks a URL request that failed because the user was not logged in, and only then
   * is the request repeated.
   */
  @Override
  protected void onAutoLoginSuccess() {
    super.onAutoLoginSuccess();
    // 自动登录后重新请求播放地址
    if (loadState == 1) {
      requestPlayUrl();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Sets the SD flag, disables capture and shows a loading dialog with a 15 s timeout and a
   * failure text. The EZVIZ path captures on this thread. The record player captures on a new
   * thread and reports back through onMessage or onStatus.
   */
  public void onCaptureClick() {
    GlobalState.isSdCardReady = true;
    disableControls();
    startLoadingWithOptions(getString(R.string.loading_video_capture), 15000, false, getString(R.string.toast_failure_video_capture));
    if (PLAY_TYPE_EZVIZ == mPlayType && GlobalState.supportEzviz) {
      captureVideoImage();
    } else {
      new Thread(this::captureRecordPicture).start();
    }
  }

  /**
   * EZPlayer messages. 205 sets the total and marks playback started, 206 shows a toast with the
   * error code from arg1 and stops, and 201 stops. Any other code is only logged.
   */
  @Override
  public void handleMessage(@NonNull Message msg) {
    LogUtils.logInfo("ezviz", "message what = " + msg.what);
    switch (msg.what) {
      case 205:// 播放成功
        setTotalDuration();
        onPlayStarted();
        LogUtils.logInfo("ezviz", "openSoundResult = " + mEzPlayer.openSound());
        break;
      case 206:// 播放失败
        LogUtils.logInfo("ezviz", "message error = " + msg.arg1);
        showToast(mActivity, getString(R.string.toast_failure_video_play_with_error_code, msg.arg1));
        stopPlayback();
        break;
      case 201:
        stopPlayback();
        break;
    }
  }

  /**
   * Draws the overlay data for the current frame. w and h are passed to the event view along with
   * the detection boxes.
   */
  @Override
  public void onInfo(SRInfoParser info, int w, int h) {
    if (info == null) {
      return;
    }
    // 车速
    SpeedInfo speedInfo = info.speedInfo;
    if (speedInfo != null) {
      // The speed field acts as a switch: -1 clears the gauge, 1 shows accelX as the angle and as
      // whole-number text, and any other value leaves the gauge unchanged.
      if (speedInfo.speed == -1) {
        mSrSpeedView.setSweepAngle(0);
        mSrSpeedText.setText("--");
      } else if (speedInfo.speed == 1) {
        mSrSpeedView.setSweepAngle(speedInfo.accelX);
        mSrSpeedText.setText(String.valueOf((int) info.speedInfo.accelX));
      } else {
        LogUtils.logInfo(TAG, "speed remains the same");
      }
    }
    // 震动
    ExtraRecord roadInfo = info.roadInfo;
    if (roadInfo != null) {
      // Vibration magnitude comes from both axes scaled by 0.001; for example, 300 and 400 give
      // sqrt(0.09 + 0.16) = 0.5. The dot offset scales by 0.05 with the first axis negated, which
      // gives (-15, 20) here.
      double gravity = Math.sqrt(
          Math.pow(roadInfo.first * 0.001, 2) + Math.pow(roadInfo.second * 0.001, 2));
      mSrSensorView.setCenterDiff((float) (roadInfo.first * -1 * 0.05),
          (float) (roadInfo.second * 0.05), (float) gravity);
      mSrSensorText.setText(getString(R.string.number_with_gravity, StringUtils.formatDouble(gravity, 2)));
    }
    List<ImageRegion> rectList = new ArrayList<>();
    int[] types = info.eventTypes;
    // Boxes are drawn only when both types and images are present, and images and events are
    // indexed in step with types. Otherwise the event view is cleared.
    if (types != null && types.length > 0 && info.images != null && info.images.length > 0) {
      for (int i = 0; i < types.length; i++) {
        int type = types[i];
        switch (type) {
          // Types 0x10 and 0x220–0x222 only log. 0x21, 0x22 and 0x311 also show a label that is
          // hidden 2 s later. Every other listed type adds a box.
          case 0x10:
            LogUtils.logInfo(TAG, "车道线检测类提醒");
            break;
          case 0x21:
            LogUtils.logInfo(TAG, "前车起步提醒");
            rectList.add((ImageRegion) info.images[i]);
            mSrAdasCarText.setVisibility(View.VISIBLE);
            new Handler().postDelayed(this::hideAdasCarAsync, 2000);
            break;
          case 0x22:
            LogUtils.logInfo(TAG, "红绿灯切换提醒");
            rectList.add((ImageRegion) info.images[i]);
            mSrAdasLightText.setVisibility(View.VISIBLE);
            new Handler().postDelayed(this::hideAdasLightAsync, 2000);
            break;
          case 0x111:
            LogUtils.logInfo(TAG, "前向车辆检测");
            rectList.add((ImageRegion) info.images[i]);
            break;
          case 0x112:
            LogUtils.logInfo(TAG, "前向行人检测");
            rectList.add((ImageRegion) info.images[i]);
            break;
          case 0x114:
            LogUtils.logInfo(TAG, "礼让行人提醒");
            rectList.add((ImageRegion) info.images[i]);
            break;

          // 碰撞预警
          case 0x211:
            LogUtils.logInfo(TAG, "前向碰撞预警-车辆");
            rectList.add((ImageRegion) info.images[i]);
            break;
          case 0x212:
            LogUtils.logInfo(TAG, "前向碰撞预警-行人");
            rectList.add((ImageRegion) info.images[i]);
            break;
          case 0x213:
            LogUtils.logInfo(TAG, "城市前向碰撞预警");
            rectList.add((ImageRegion) info.images[i]);
            break;

          // 车道偏离
          case 0x220:
            LogUtils.logInfo(TAG, "车道偏离类提醒");
            break;
          case 0x221:
            LogUtils.logInfo(TAG, "车道偏离类提醒-左偏");
            break;
          case 0x222:
            LogUtils.logInfo(TAG, "车道偏离类提醒-右偏");
            break;

          // 标志类提醒
          case 0x310:
            LogUtils.logInfo(TAG, "交通标志提醒");
            rectList.add((ImageRegion) info.images[i]);
            break;
          case 0x311:
            LogUtils.logInfo(TAG, "限速标志提醒");
            rectList.add((ImageRegion) info.images[i]);
            // The limit arrives as a level code, which toSpeedKmh converts for display.
            RoadSignData signData = (RoadSignData) info.events[i];
            mSrAdasSpeedLayout.setVisibility(View.VISIBLE);
            mSrAdasSpeedText.setText(String.valueOf(toSpeedKmh(signData.signLimitSpeed)));
            new Handler().postDelayed(this::hideAdasSpeedAsync, 2000);
            break;
          case 0x312:
            LogUtils.logInfo(TAG, "路面标志提醒");
            rectList.add((ImageRegion) info.images[i]);
            break;
          case 0x313:
            LogUtils.logInfo(TAG, "信号灯提醒");
            rectList.add((ImageRegion) info.images[i]);
            break;

          default:
            break;
        }
      }
      mSrEventView.setRectList(rectList, w, h);
    } else {
      mSrEventView.setRectList(null, w, h);
    }
  }

  /**
   * Maps levels 0x01–0x04 to 5, 10, 15 and 20, and 0x05–0x0E to 30 through 120 in steps of 10; for
   * example, 0x07 gives 50. Any other level, 0 included, gives 0.
   */
  private int toSpeedKmh(int signLimitSpeedLevel) {
    int signLimitSpeed = 0;
    switch (signLimitSpeedLevel) {
      case 0x01:
        signLimitSpeed = 5;
        break;
      case 0x02:
        signLimitSpeed = 10;
        break;
      case 0x03:
        signLimitSpeed = 15;
        break;
      case 0x04:
        signLimitSpeed = 20;
        break;
      case 0x05:
        signLimitSpeed = 30;
        break;
      case 0x06:
        signLimitSpeed = 40;
        break;
      case 0x07:
        signLimitSpeed = 50;
        break;
      case 0x08:
        signLimitSpeed = 60;
        break;
      case 0x09:
        signLimitSpeed = 70;
        break;
      case 0x0A:
        signLimitSpeed = 80;
        break;
      case 0x0B:
        signLimitSpeed = 90;
        break;
      case 0x0C:
        signLimitSpeed = 100;
        break;
      case 0x0D:
        signLimitSpeed = 110;
        break;
      case 0x0E:
        signLimitSpeed = 120;
        break;
    }
    return signLimitSpeed;
  }

  /**
   * The inverse of onEnterFullscreen. The back button calls it, and so do onPause in landscape and
   * the zoom button in landscape.
   */
  public void onExitFullscreen() {
    if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
      ((HikPlayActivity) mActivity).exitFullScreen();
    }
    if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
      ((HikPlayRemoteActivity) mActivity).exitFullScreen();
    }
    mBackButton.setVisibility(View.GONE);
    mFullCaptureButton.setVisibility(View.GONE);
    mZoomButton.setImageResource(R.drawable.public_btn_fullscreen_1);
    if (mPlaying) {
      showControllerBar();
    }
  }

  /**
   * Network-ready callback from NetworkUtils. When nothing is playing, it only asks for Wi-Fi GPS.
   */
  @Override
  public void onSuccess() {
    if (!isFragmentActive()) {
      return;
    }
    if (!mPlaying) {
      resumeActivityPlayback();
    } else {
      LogUtils.logInfo(TAG, "startPlayOnlineAtTime 2");
      seekOnline(mPlayedSeconds);
    }
  }

  /**
   * Only BaseHikPlayActivity hosts leave fullscreen and stop playback. The end-of-file timer is
   * cancelled for every host.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (mActivity instanceof BaseHikPlayActivity) {
      if (ScreenUtils.isLandscape(mActivity)) {
        onExitFullscreen();
      }
      stopPlayback();
    }
    if (mOvertimeHandler != null) {
      mOvertimeHandler.removeCallbacks(mOvertimeRunnable);
      mOvertimeHandler = null;
    }
  }

  /**
   * Prefers the record player, reporting frames for header totals and seconds otherwise. Next
   * comes the EZPlayer OSD time, and otherwise 0.
   */
  public int getCurrentPlayTime() {
    if (mRecordPlayer != null) {
      int time = 0;
      if (mRecordPlayer.isTotalTimeFromHeader()) {
        time = mRecordPlayer.getPlayedFrames();
      } else {
        time = mRecordPlayer.getPlayedTime();
      }
      return time;
    }
    if (mEzPlayer != null) {
      return getOsdPlayedSeconds();
    }
    return 0;
  }

  /**
   * Both play buttons toggle playback. Zoom switches fullscreen based on the current orientation,
   * and back only leaves fullscreen.
   */
  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (R.id.ib_play == id || R.id.ib_center_play == id) {
      togglePlayPause();
    } else if (R.id.ib_zoom == id) {
      if (ScreenUtils.isLandscape(mActivity)) {
        onExitFullscreen();
      } else {
        onEnterFullscreen();
      }
    } else if (R.id.ib_play_back == id) {
      onExitFullscreen();
    } else if (R.id.btn_full_capture == id) {
      onCaptureClick();
    }
  }

  /**
   * Landscape fits a 16:9 box to the screen height, so a height of 1080 gives a width of 1920. If
   * that is wider than the screen, say 1800, the width becomes 1800 and the height 1800*9/16 =
   * 1012, centered vertically; otherwise the box is centered horizontally. Overlay and text sizes
   * switch to the larger landscape set.
   */
  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (ScreenUtils.isLandscape(mActivity)) {
      int height = ScreenUtils.getScreenHeight(mActivity);
      int width = height * 16 / 9;
      int screenWidth = ScreenUtils.getScreenWidth(mActivity);
      RelativeLayout.LayoutParams lp;
      if (width > screenWidth) {
        width = screenWidth;
        height = width * 9 / 16;
        lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
      } else {
        lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      }
      mCoverImage.setLayoutParams(lp);
      mTextureView.setLayoutParams(lp);
      mSrLayout.setLayoutParams(lp);
      // speed
      int dimenId = ParamTextUtils.dpToPx(mActivity, 108);
      RelativeLayout.LayoutParams srSpeedLayoutLp = new RelativeLayout.LayoutParams(dimenId, dimenId);
      srSpeedLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_END);
      srSpeedLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      int dimen = ParamTextUtils.dpToPx(mActivity, 8);
      srSpeedLayoutLp.setMargins(0, 0, dimen, dimen);
      mSrSpeedLayout.setLayoutParams(srSpeedLayoutLp);
      mSrSpeedView.setType(1);
      // sensor
      dimenId = ParamTextUtils.dpToPx(mActivity, 56);
      RelativeLayout.LayoutParams srSensorLayoutLp = new RelativeLayout.LayoutParams(dimenId, dimenId);
      mSrSensorView.setLayoutParams(srSensorLayoutLp);
      // route
      dimenId = ParamTextUtils.dpToPx(mActivity, 84);
      RelativeLayout.LayoutParams srRouteLayoutLp = new RelativeLayout.LayoutParams(dimenId, dimenId);
      srRouteLayoutLp.addRule(RelativeLayout.BELOW, R.id.tv_sr_route);
      srRouteLayoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      mSrRouteLayout.setLayoutParams(srRouteLayoutLp);
      // Route points are rescaled to the new square size.
      mSrRouteView.scalePoints(dimenId, dimenId);
      // adas
      mSrAdasLightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
      mSrAdasCarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
      mSrAdasSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
      mSrAdasSpeedText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    } else {
      // Portrait goes back to the full width at 16:9 and the smaller overlay and text sizes.
      int width = ScreenUtils.getScreenWidth(mActivity);
      int height = width * 9 / 16;
      mCoverImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
      mTextureView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
      mSrLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
      // speed
      int dimenId = ParamTextUtils.dpToPx(mActivity, 64);
      RelativeLayout.LayoutParams srSpeedLayoutLp = new RelativeLayout.LayoutParams(dimenId, dimenId);
      srSpeedLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_END);
      srSpeedLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      int dimen = ParamTextUtils.dpToPx(mActivity, 10);
      srSpeedLayoutLp.setMargins(0, 0, dimen, dimen);
      mSrSpeedLayout.setLayoutParams(srSpeedLayoutLp);
      mSrSpeedView.setType(0);
      // sensor
      dimenId = ParamTextUtils.dpToPx(mActivity, 40);
      RelativeLayout.LayoutParams srSensorLayoutLp = new RelativeLayout.LayoutParams(dimenId, dimenId);
      mSrSensorView.setLayoutParams(srSensorLayoutLp);
      // route
      dimenId = ParamTextUtils.dpToPx(mActivity, 42);
      RelativeLayout.LayoutParams srRouteLayoutLp = new RelativeLayout.LayoutParams(dimenId, dimenId);
      srRouteLayoutLp.addRule(RelativeLayout.BELOW, R.id.tv_sr_route);
      srRouteLayoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      mSrRouteLayout.setLayoutParams(srRouteLayoutLp);
      mSrRouteView.scalePoints(dimenId, dimenId);
      // adas
      mSrAdasLightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
      mSrAdasCarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
      mSrAdasSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
      mSrAdasSpeedText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }
  }

  /**
   * File types 8 and 7 play through startDevicePlayback. Any other type waits for the HTTP network
   * and continues in onSuccess.
   */
  @Override
  protected void onStorageGranted() {
    super.onStorageGranted();
    if (mMediaFileModel != null && (8 == mMediaFileModel.getFileType() || 7 == mMediaFileModel.getFileType())) {
      startDevicePlayback();
    } else {
      NetworkUtils.bringUpHttpNetwork(mActivity, this);
    }
  }

  @Override
  public void onStatus(int msgId, String msg, int code) {
    // Skips messages unless isAdded() holds; the same check guards onMessage.
    if (!isAdded()) {
      return;
    }
    LogUtils.logInfo(TAG, "onVideoFailure msgID = " + msgId + " msg = " + msg + " errorCode = " + code);
    // Failure statuses from the record player. Most of them stop playback and show a toast. 237
    // only ends the capture loading and restores the capture controls. For 220, EZVIZ playback
    // shows the generic failure text instead.
    switch (msgId) {
      case 220:// 播放文件不存在
        if (PLAY_TYPE_EZVIZ != mPlayType) {
          showToast(mActivity, getString(R.string.toast_failure_video_play_not_exits));
        } else {
          showToast(mActivity, getString(R.string.toast_failure_video_play));
        }
        stopPlayback();
        break;
      case 237:// 抓图失败
        dismissLoading();
        showToast(mActivity, getString(R.string.toast_failure_video_capture));
        enableControls();
        break;
      case 308:// 存储空间不足
        stopPlayback();
        showToast(mActivity, getString(R.string.toast_failure_download_with_no_space));
        break;
      case 404:// 录像已被覆盖
        stopPlayback();
        showToast(mActivity, getString(R.string.toast_failure_video_override));
        break;
    }
  }

  /**
   * mViewReady is set first so that later calls may touch views. The host's map panel is shown
   * only when PARAM_SHOW_MAP is true.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    mViewReady = true;
    if (isActivityOfClass(mActivity, HikPlayActivity.class) && getArguments() != null
        && getArguments().getBoolean(PARAM_SHOW_MAP, false)) {
      ((HikPlayActivity) mActivity).showMapPanel();
    } else if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class) && getArguments() != null
        && getArguments().getBoolean(PARAM_SHOW_MAP, false)) {
      ((HikPlayRemoteActivity) mActivity).showMapPanel();
    }
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onMessage(int msgID, String msg) {
    if (!isAdded()) {
      return;
    }
    LogUtils.logInfo(TAG, "onVideoSuccess msgID = " + msgID + " msg = " + msg);
    switch (msgID) {
      case 236:// 抓图完成
        saveCapturedImage();
        break;
      case 216:// 开始播放
        if (mRecordPlayer == null) {
          return;
        }
        // This text anchors the tick math for DEVICE playback. Empty or all-zero text leaves
        // mStartSystemTime unchanged.
        String systemTimeStr = mRecordPlayer.getSystemTimeText();
        LogUtils.logInfo(TAG, "mStartSystemTime =" + systemTimeStr);
        if (!TextUtils.isEmpty(systemTimeStr) && !"0-00-00 00:00:00".equals(systemTimeStr)) {
          mStartSystemTime = DateTimeUtils.parseDateTimeMillis(systemTimeStr);
        }
        updateTotalTime();
        onPlayStarted();
        break;
      case 218:// 播放文件结束
        // Stops first, then cancels the pending overtime stop, which would otherwise run
        // stopPlayback a second time.
        stopPlayback();
        if (mOvertimeHandler != null) {
          mOvertimeHandler.removeCallbacks(mOvertimeRunnable);
          mOvertimeHandler = null;
        }
        break;
      case 217:// 播放时间
        if (mRecordPlayer == null) {
          return;
        }
        int time = 0;
        String timeStr = mRecordPlayer.getSystemTimeText();
        // DEVICE ticks use the stream's wall-clock time; for example, a start of 10:00:00 and a
        // tick at 10:01:05 give 65 s. Without usable text, and for other types, the player's frame
        // or second count is used.
        if (PLAY_TYPE_DEVICE == mPlayType) {
          if (!TextUtils.isEmpty(timeStr) && !"0-00-00 00:00:00".equals(timeStr)) {
            long systemTime = DateTimeUtils.parseDateTimeMillis(timeStr);
            time = (int) ((systemTime - mStartSystemTime) / 1000);
          } else {
            if (mRecordPlayer.isTotalTimeFromHeader()) {
              time = mRecordPlayer.getPlayedFrames();
            } else {
              time = mRecordPlayer.getPlayedTime();
            }
          }
        } else {
          if (mRecordPlayer.isTotalTimeFromHeader()) {
            time = mRecordPlayer.getPlayedFrames();
          } else {
            time = mRecordPlayer.getPlayedTime();
          }
        }
        long playTime;
        long extra;
        if (mRecordPlayer.isTotalTimeFromHeader()) {
          playTime = mRecordPlayer.getTotalTime();
          extra = 5;
        } else {
          playTime = mRecordPlayer.getTotalTime();
          extra = 1;
        }
        // Unlike onPlayProgress, every tick in the end window re-arms the stop 1 s ahead, so it
        // fires 1 s after the last tick.
        if (PLAY_TYPE_LOCAL != mPlayType && time >= (int) (playTime - extra)) {
          LogUtils.logInfo(TAG, "mOvertimeHandler postDelayed mOvertimeRunnable");
          if (mOvertimeHandler == null) {
            mOvertimeHandler = new Handler();
          }
          mOvertimeHandler.removeCallbacks(mOvertimeRunnable);
          mOvertimeHandler.postDelayed(mOvertimeRunnable, 1000L);
        }
        LogUtils.logInfo(TAG, "time = " + time + " mFileTotalSeconds = " + mFileTotalSeconds);
        if (Long.toHexString(mFileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
          mCurrentTimeText.setText(StringUtils.formatMinutesSeconds((long) time));
          return;
        }
        if (mPaused) {
          return;
        }
        // Positions never move backwards. Backward seeks still work because the seek handlers
        // lower mPlayedSeconds before seeking.
        if (time < mPlayedSeconds) {
          return;
        }
        mPlayedSeconds = time;
        // Only the label is clamped to the total; the seek bar clamps the raw value to its own
        // max.
        if (time > mFileTotalSeconds) {
          time = (int) mFileTotalSeconds;
        }
        mCurrentTimeText.setText(StringUtils.formatMinutesSeconds((long) time));
        mSeekBar.setProgress(mPlayedSeconds);
        break;
      case 230: // 恢复播放
        onPlayResumed();
        break;
      case 310: // 暂停播放
        // Pause reported by the player. The spinner is shown, the buttons are disabled and the
        // progress timer stops, while the play icon stays as it was.
        mPaused = true;
        setControlsEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        if (isActivityOfClass(mActivity, HikPlayActivity.class)) {
          ((HikPlayActivity) mActivity).stopProgressTimer();
        }
        if (isActivityOfClass(mActivity, HikPlayRemoteActivity.class)) {
          ((HikPlayRemoteActivity) mActivity).stopProgressTimer();
        }
        break;
    }
  }
}
