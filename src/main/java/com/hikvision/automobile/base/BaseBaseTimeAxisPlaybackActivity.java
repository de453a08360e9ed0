/*
 * Runs a timeline playback screen for recorded video: a strip of dates picks a day, a TimeAxisView
 * picks a moment, and subclasses load that day's parts, drive a PlaybackController and fill in the
 * map. Playback moves through partList in spans of at most five minutes, which updatePartRange
 * works out before each start. The player reports through onMessage and onStatus codes, and when a
 * span ends, onPlayEnded or the delayed overtimeRunnable starts the next span. Every stop goes
 * through stopPlayCommon after stopAction is set, and onPlayStopped later reads the same value to
 * decide what follows. A download mode reuses the axis with two sliders, splits the chosen range
 * into per-part segments and shows progress on a seek bar instead of the axis.
 */
package com.hikvision.automobile.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.VideoType;
import com.calverel.library.model.VideoTimeRangeModel;
import com.calverel.library.model.bo2.ChannelCapabilityBO;
import com.hikvision.automobile.activity.AlbumDeleteActivity;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.adapter.DateAdapter;
import com.hikvision.automobile.customview.SREventView;
import com.hikvision.automobile.customview.SRRouteView;
import com.hikvision.automobile.customview.SRSensorView;
import com.hikvision.automobile.customview.SRSpeedView;
import com.hikvision.automobile.customview.TimeAxisView;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.fragment.ErrorCardFragment;
import com.hikvision.automobile.fragment.NoCardFragment;
import com.hikvision.automobile.fragment.ChannelSelectDialogFragment;
import com.hikvision.automobile.fragment.VideoDownloadedDialogFragment;
import com.hikvision.automobile.fragment.GraduationDialogFragment;
import com.hikvision.automobile.fragment.SpeedDialogFragment;
import com.hikvision.automobile.fragment.VideoQualityDialog;
import com.hikvision.automobile.utils.ViewHeightAnimator;
import com.hikvision.automobile.utils.PollTimer;
import com.hikvision.automobile.utils.StringUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.NetworkSpeedMonitor;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.PlaybackController;
import com.hikvision.playerlibrary.PlayerStatusListener;
import com.hikvision.playerlibrary.PlaybackCallback;
import com.hikvision.privateinfo.RoadSignData;
import com.hikvision.privateinfo.ImageRegion;

import app.config.GlobalState;
import listener.SingleClickListener;
import app.roadinfo.SRInfoParser;
import app.roadinfo.ExtraRecord;
import app.roadinfo.SpeedInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseBaseTimeAxisPlaybackActivity extends BaseActivity implements View.OnClickListener,
        WeakReferenceHandler.HandlerCallback, PlayerStatusListener, PlaybackCallback {
    /**
     * Longest span handed to the player in one go, in milliseconds: updatePartRange cuts any
     * longer stretch so it ends five minutes after currentTime.
     */
    protected static final int FIVE_MINUTES_MS = 300000;
    /**
     * Delay after showControls before autoHideRunnable hides the controls again; it is only armed
     * while playback has started.
     */
    private static final int AUTO_HIDE_DELAY_MS = 5000;
    /**
     * Grace period after playback should have reached its end; if the player has not ended the
     * span by then, overtimeRunnable moves on by itself.
     */
    private static final int OVERTIME_DELAY_MS = 3000;
    private static final int PROGRESS_INTERVAL_MS = 300;
    /**
     * Values for pendingAction, recording whether the storage permission request came from loading
     * a day or from starting a download.
     */
    protected static final int PERMISSION_ACTION_LOAD = 1;
    protected static final int PERMISSION_ACTION_DOWNLOAD = 2;
    /**
     * Values for stopAction. stopPlayCommon does the common cleanup, and onPlayStopped then does
     * nothing more (ACTION_NONE), starts the next span (ACTION_PLAY) or hands over to
     * onTimeAxisChanged (ACTION_STOP).
     */
    protected static final int ACTION_NONE = 0;
    protected static final int ACTION_PLAY = 1;
    protected static final int ACTION_STOP = 2;
    private static final String TAG = BaseBaseTimeAxisPlaybackActivity.class.getSimpleName();
    protected RecyclerView dateRecyclerView;
    /**
     * Time-lapse ranges of the day: updatePartRange cuts spans at their edges and
     * initNormalAndTimeLapseList splits normal parts around them.
     */
    protected List<VideoTimeRangeModel> timeLapseList;
    /**
     * Length of the download selection in seconds: the radio choice (10, 30, 60 or 180) or the
     * total computed by computeDownloadParts; in download mode it also stands in for the player's
     * total time.
     */
    protected int downloadDuration;
    protected RelativeLayout dateTimeLayout;
    /**
     * Normal parts with the time-lapse ranges cut out and inserted, in time order; built by
     * initNormalAndTimeLapseList and read by computeDownloadParts.
     */
    protected List<VideoTimeRangeModel> normalAndTimeLapseList;
    protected TextView dateText;
    /**
     * Set by updatePartRange when the span lies inside or ends at a time-lapse range; progress
     * then counts frames and the overtime check fires five seconds before the end instead of one.
     */
    protected boolean isInTimeLapseSegment;
    protected TextView timeText;
    protected int selectedPosition;
    /**
     * Device clock at the start of the current span, in milliseconds, from the player's system
     * time text in onPlayPrepared; each progress tick subtracts it to get the seconds played.
     */
    private long startSystemTimeMs;
    protected RelativeLayout legendLayout;
    protected int videoCount;
    protected TimeAxisView timeAxisView;
    protected int videoOffset;
    protected RelativeLayout downloadTimeLayout;
    /**
     * Set when the user releases the seek bar, so the next updatePartRange keeps the chosen
     * currentTime instead of jumping back to the left slider; updatePartRange clears it.
     */
    protected boolean seekFromUser;
    protected TextView titleText;
    protected TextView startTimeText;
    /**
     * downloadStartTimes, downloadEndTimes and downloadSegmentSeconds are parallel lists from
     * computeDownloadParts: index i holds one segment's start text, end text and length in
     * seconds.
     */
    protected ArrayList<String> downloadStartTimes;
    protected TextView endTimeText;
    protected ArrayList<String> downloadEndTimes;
    protected RelativeLayout downloadSelectLayout;
    protected ArrayList<Integer> downloadSegmentSeconds;
    protected RadioGroup durationGroup;
    protected Button downloadButton;
    protected RelativeLayout seekBarLayout;
    protected int timeLapseSeconds;
    protected RelativeLayout playerLayout;
    protected TextView currentTimeText;
    /**
     * Seconds into the download selection, shown on playSeekBar and currentTimeText.
     */
    protected int progressSeconds;
    protected TextView totalTimeText;
    protected String startDate;
    protected SeekBar playSeekBar;
    protected String endDate;
    protected TextView locationText;
    protected String playDate;
    protected RelativeLayout surfaceLayout;
    protected RelativeLayout mapLoadingLayout;
    /**
     * Path of the last capture, read by onCaptureSuccess to save the picture to the album and to
     * build the toast.
     */
    protected String captureFilePath;
    protected RelativeLayout mapEmptyLayout;
    protected boolean isFirstLoad;
    /**
     * refreshTimer and refreshTask are created by startTimer and cancelled and nulled by
     * stopTimer; the null checks in startTimer keep a single task scheduled.
     */
    protected Timer refreshTimer;
    protected boolean isDataLoaded;
    protected TimerTask refreshTask;
    private CardView mapCard;
    private RelativeLayout hideLayout;
    protected PollTimer netSpeedPoller;
    /**
     * Animates hideLayout between collapsed and the height computed in bindMapViews.
     */
    private ViewHeightAnimator slideHelper;
    protected Fragment currentFragment;
    protected ImageView coverImage;
    protected TextureView playerView;
    /**
     * scrollOffset and scrollPosition hold the first visible date item and its left edge, saved
     * while scrolling and reapplied when the screen returns to portrait.
     */
    private int scrollOffset;
    protected ProgressBar bufferingBar;
    private int scrollPosition;
    private VideoDownloadedDialogFragment videoDownloadedFragment;
    private ChannelSelectDialogFragment channelFragment;
    private VideoQualityDialog qualityFragment;
    private GraduationDialogFragment graduationFragment;
    /**
     * savedZoomValue is the axis zoom to return to if the graduation picker is cancelled;
     * zoomValue follows the picker's seek bar as it moves.
     */
    protected int savedZoomValue;
    private SpeedDialogFragment speedFragment;
    protected int zoomValue;
    protected RelativeLayout srLayout;
    protected SREventView srEventView;
    protected RelativeLayout srGpsLayout;
    /**
     * Player for the current span; set by the subclass and null when nothing is playing, which
     * onCenterPlayClicked uses to decide whether a play is needed.
     */
    protected PlaybackController player;
    protected RelativeLayout srRouteLayout;
    /**
     * Moment playback starts from or has reached, as a date and a time separated by a space, with
     * the date split by dashes.
     */
    protected String currentTime;
    protected SRRouteView srRouteView;
    protected ImageButton centerPlayButton;
    /**
     * Date part of currentTime or the tapped date; the delete button turns it into a whole-day
     * range.
     */
    protected String selectedDate;
    protected TextView netSpeedText;
    /**
     * End of the available recordings: outside download mode, updatePlayControls refuses to enable
     * play at or after this time.
     */
    protected String maxTime;
    protected RelativeLayout controllerBar;
    /**
     * partEndTime and nextPartStartTime are the output of updatePartRange: where the span now
     * playing ends and where the following one starts, with an empty next start meaning playback
     * stops after this span.
     */
    protected String partEndTime;
    protected RelativeLayout srSensorLayout;
    protected ImageButton zoomButton;
    protected String nextPartStartTime;
    protected SRSensorView srSensorView;
    protected ImageButton playButton;
    /**
     * Left slider time in download mode; cancelDownloadSelection also resumes normal playback from
     * it.
     */
    protected String defaultStartTime;
    protected TextView srSensorText;
    protected RelativeLayout landscapeControllerLayout;
    /**
     * Right slider time in download mode; updatePartRange never lets a span run past it.
     */
    protected String rightSliderTime;
    protected RelativeLayout srSpeedLayout;
    protected ImageButton playBackButton;
    protected SRSpeedView srSpeedView;
    protected ImageButton landscapePlayButton;
    protected TextView srSpeedText;
    protected LinearLayout optionsLayout;
    protected TextView srAdasLightText;
    protected Button captureButton;
    protected TextView srAdasCarText;
    protected Button topCaptureButton;
    protected boolean isPaused;
    protected LinearLayout srAdasSpeedLayout;
    protected Button qualityButton;
    protected boolean isPlaybackStarted;
    protected TextView srAdasSpeedText;
    /**
     * Which action requested storage permission, one of the PERMISSION_ACTION values.
     */
    protected int pendingAction;
    protected Button speedButton;
    /**
     * True while the two-slider download selection is shown; many methods branch on it, for
     * example to drive the seek bar instead of the axis.
     */
    protected boolean downloadMode;
    protected TextView srAdasSpeedText2;
    /**
     * What to do once the player reports a stop; set by resetPlayback, startPlayback or
     * stopPlayback just before stopPlayCommon.
     */
    protected int stopAction;
    protected Button srButton;
    /**
     * Non-null only while an overtime check is pending; the null tests before
     * scheduleOvertimeCheck keep a second check from being queued.
     */
    private Handler overtimeHandler;
    protected View rootView;
    protected Button deleteButton;
    protected List<VideoTimeRangeModel> partList;
    protected RelativeLayout titleBar;
    protected Button channelButton;
    protected List<VideoTimeRangeModel> normalPartList;
    /**
     * Set when the download duration changes, so the next right-slider update from the axis
     * restarts playback from currentTime once the new end is known.
     */
    private boolean seekPending;
    /**
     * Handler bound to this activity through a weak reference; it carries the auto-hide runnable
     * and is given to the network speed poller.
     */
    private final WeakReferenceHandler<BaseBaseTimeAxisPlaybackActivity> messageHandler = new WeakReferenceHandler<>(this);
    /**
     * Tap state for the player view: true means the next tap is a first tap; a second tap flips it
     * back and toggles play or pause.
     */
    boolean firstTapReady = true;
    protected int timerTicks = 0;
    /**
     * mapVisible is whether the map container has a route to show; showNoVideo, showNoGps and
     * showGpsNotLoaded clear it.
     */
    protected boolean mapVisible = false;
    /**
     * Cleared by stopPlayCommon; while false, opening the map panel shows the loading view and
     * requests GPS data.
     */
    protected boolean gpsLoaded = false;
    /**
     * Set by showMapPanel when it calls requestGpsInfo, so reopening the panel does not send the
     * request again.
     */
    protected boolean mapRequested = false;
    /**
     * Cleared on every stop; while GPS is loaded but this is false, showMapPanel calls
     * restoreTimeAxis instead of showing the map.
     */
    protected boolean mapInitialized = false;
    /**
     * True while the map panel is expanded; then status texts go into the empty-map view in
     * portrait instead of locationText.
     */
    protected boolean mapShown = false;
    protected boolean isSwitching = false;
    /**
     * Set when the axis reports no video at the current time; showMapPanel then shows the no-video
     * state instead of a map.
     */
    protected boolean noVideoFlag = false;
    /** The selected day, month 1-based, parsed from selectedDate by the subclass. */
    protected int selectedYear;
    protected int selectedMonth;
    protected int selectedDay;
    /** The file name or URL of the part handed to the player. */
    protected String nextPartTime;
    /** The name of the last capture file. */
    protected String rightTime;
    /** The target name of the first file of a download. */
    protected String startTime;
    protected boolean isMapLoaded;
    protected boolean mapPendingLoad;
    protected boolean isStartedFlag;
    protected boolean channelSwitchEnabled;
    /**
     * Speed picker positions from 0 to 4; the player receives 4 minus the position, so the default
     * 4 sends 0 and shows the slow_1 icon. savedSpeedValue is the confirmed value that a cancel
     * returns to.
     */
    protected int savedSpeedValue = 4;
    protected int speedValue = 4;
    /**
     * Only in mode 1 does restoreLayoutAfterFragment show the legend and updatePartRange cut spans
     * at time-lapse ranges.
     */
    protected int channelMode = 1;
    /**
     * Selected channel, starting at 1; the SR button is enabled only for channel 1.
     */
    protected int channelIndex = 1;
    /**
     * Selected stream quality; "SUB" shows the sub icon and anything else the main one. onCreate
     * sets it to the first entry of channelList when the device lists any.
     */
    protected String videoQuality = "";
    protected int channelCount = 1;
    /**
     * Guards the local broadcast registration so each resume registers once and each pause
     * unregisters once.
     */
    protected boolean receiverRegistered = false;
    /**
     * Last seconds-played value seen by a progress tick in download mode; the difference to the
     * next value advances the seek bar, and the timer task reports it when there is no player.
     */
    protected int lastPlayedSeconds = 0;
    /**
     * touchDownY and touchUpY hold the finger's vertical position on the map handle; handleSwipe
     * compares them.
     */
    private float touchDownY = 0.0F;
    private float touchUpY = 0.0F;
    protected boolean srSpeedShown = false;
    protected boolean playbackHidden = false;
    /**
     * Quality choices from the current device, filled in onCreate; when empty the quality button
     * is hidden.
     */
    private ArrayList<String> channelList = new ArrayList<>();
    private final View.OnClickListener playerClickListener = view -> onPlayerClicked(view);
    /**
     * Fallback when the player does not end a span by itself: scheduled by scheduleOvertimeCheck,
     * it does what onPlayEnded does for the older protocol, stopping when there is no next part
     * and otherwise moving to nextPartStartTime.
     */
    private final Runnable overtimeRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logInfo(TAG, "mOvertimeRunnable stop play");
            updatePlayControls(false);
            if (TextUtils.isEmpty(nextPartStartTime)) {
                stopPlayback();
            } else {
                if (downloadMode) {
                    currentTime = nextPartStartTime;
                    startPlayback();
                } else {
                    // The axis takes microseconds, so the next start in milliseconds is multiplied
                    // by 1000 before the axis is moved there and playback restarts.
                    TimeAxisView.TimeValue timeValue = new TimeAxisView.TimeValue(DateTimeUtils.parseDateTime(nextPartStartTime).getTime() * 1000L);
                    timeAxisView.setValue(timeValue.getMicros());
                    startPlayback();
                }
            }
            // Clearing overtimeHandler reopens the `overtimeHandler == null` guards in
            // onMessage, so the next span can schedule its own check.
            if (overtimeHandler != null) {
                overtimeHandler.removeCallbacks(overtimeRunnable);
                overtimeHandler = null;
            }
        }
    };
    /**
     * Listens on the local broadcast manager for the results of a multi-part download; every
     * action first lets the subclass refresh its download state, then shows a toast or dialog
     * chosen from the action, the finished count and the failure reason.
     */
    protected BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo(TAG, "mReceiver: " + action);
            refreshDownloadState();
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                // A finished broadcast with a count of 0 is shown as a failure, since no file was
                // saved.
                if (intent.getIntExtra("multi_download_finished_count", 0) == 0) {
                    showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                } else {
                    showDownloadFinishedDialog();
                }
            }
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                // Cancel and failure still count as a success toast when some parts finished; that
                // toast's action opens the album.
                int downloadFinishedCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (downloadFinishedCount == 0) {
                    showToast(context, getString(R.string.toast_failure_download_cancel));
                } else {
                    showDownloadToast(context, getString(R.string.toast_success_download_with_video_count, downloadFinishedCount));
                }
            }
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                int downloadFinishedCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (downloadFinishedCount == 0) {
                    String downloadMultipleErrorMsg = intent.getStringExtra("download_failed_reason");
                    if (!TextUtils.isEmpty(downloadMultipleErrorMsg)) {
                        // The failure reason text chooses the message: text containing
                        // "Forbidden", text equal to "multi_download_no_space", or anything else,
                        // with an empty reason taking the generic message too.
                        if (downloadMultipleErrorMsg.contains("Forbidden")) {
                            showToast(context, getString(R.string.toast_failure_download_video_count_zero_not_exits));
                        } else if (downloadMultipleErrorMsg.equalsIgnoreCase("multi_download_no_space")) {
                            showToast(context, getString(R.string.toast_failure_download_with_no_space));
                        } else {
                            showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                        }
                    } else {
                        showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                    }
                } else {
                    showDownloadToast(context, getString(R.string.toast_success_download_with_video_count, downloadFinishedCount));
                }
            }
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToast(context, getString(R.string.toast_failure_download_with_no_space));
            }
        }
    };
    private final Runnable autoHideRunnable = () -> autoHideControls();

    /**
     * Both capture buttons are disabled and dimmed together; they come back on when playback is
     * prepared, a capture succeeds or the player reports a capture failure.
     */
    private void disableCaptureButtons() {
        captureButton.setEnabled(false);
        captureButton.setAlpha(0.5f);
        topCaptureButton.setEnabled(false);
        topCaptureButton.setAlpha(0.5f);
    }

    private void togglePlayIfStarted() {
        // A second tap before playback has started does nothing, so it cannot start playback.
        if (!isPlaybackStarted) {
            return;
        }
        togglePlayPause();
    }

    /**
     * Returns to the portrait layout: window not fullscreen, title bar shown, the axis 70 dp tall
     * below the date strip on a white background, and the map card back with the container or
     * empty view picked by updateMapVisibility.
     */
    private void switchToPortrait() {
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.color_f6f7f9));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleBar.setVisibility(View.VISIBLE);
        timeAxisView.setZoomed(true);
        int c70dp = ParamTextUtils.dpToPx(this, 70.0f);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, c70dp);

        lp.addRule(RelativeLayout.BELOW, R.id.rv_date);
        timeAxisView.setLayoutParams(lp);

        timeAxisView.setBackgroundColor(ContextCompat.getColor(this, com.luck.picture.lib.R.color.white));
        zoomButton.setImageResource(R.drawable.public_btn_fullscreen_1);
        mapCard.setVisibility(View.VISIBLE);
        updateMapVisibility();
        showControls();
    }

    /**
     * Switches to fullscreen landscape: the axis is laid over the bottom of the player view with a
     * transparent background, and the map card and its views are hidden.
     */
    private void switchToLandscape() {
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleBar.setVisibility(View.GONE);
        timeAxisView.setZoomed(true);
        int c70dp = ParamTextUtils.dpToPx(this, 70.0f);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, c70dp);

        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_player_view);
        timeAxisView.setLayoutParams(lp);

        timeAxisView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        zoomButton.setImageResource(R.drawable.public_btn_fullscreen_2);
        mapCard.setVisibility(View.GONE);
        hideMapViews();
        showControls();
    }

    private void togglePlayPause() {
        // Chooses by isPaused; both called methods return early when already in the wanted state.
        if (isPaused) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    private void enableCaptureButtons() {
        captureButton.setEnabled(true);
        captureButton.setAlpha(1.0f);
        topCaptureButton.setEnabled(true);
        topCaptureButton.setAlpha(1.0f);
    }

    /**
     * Enters the two-slider download selection: recording views hide, the seek bar and start and
     * end texts appear, the axis switches to download mode, and playback is stopped unless the
     * phone is on the device's Wi-Fi with the new protocol.
     */
    private void startDownloadSelection() {
        downloadMode = true;
        hideRecordingViews();
        downloadTimeLayout.setVisibility(View.VISIBLE);
        seekBarLayout.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);
        timeAxisView.setDownloadModeNew(true);
        updatePlayControls(true);
        downloadSelectLayout.setVisibility(View.VISIBLE);
        if (!NetworkUtils.isDeviceWifiConnected(this) || !DeviceClient.getInstance().isNewProtocol()) {
            stopPlayback();
        }
        // check fires onDurationChecked when the selection changes, which sets seekPending, resets
        // playback and sets the axis range to 10 seconds; the two lines after it set the same
        // duration and text directly.
        durationGroup.check(R.id.rb_ten_seconds);
        downloadDuration = 10;
        totalTimeText.setText(StringUtils.formatMinutesSeconds((long) 10));
    }

    /**
     * Leaves download mode and undoes startDownloadSelection; with the device's Wi-Fi and the new
     * protocol, playback resumes from the left slider, otherwise it is stopped.
     */
    private void cancelDownloadSelection() {
        downloadMode = false;
        restoreLayoutAfterFragment();
        downloadTimeLayout.setVisibility(View.GONE);
        // Clearing the choice means the next startDownloadSelection's check call counts as a
        // change and fires the listener again.
        durationGroup.clearCheck();
        seekBarLayout.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        dateText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        zoomButton.setVisibility(View.VISIBLE);
        timeAxisView.setDownloadModeNew(false);
        downloadSelectLayout.setVisibility(View.GONE);
        if (NetworkUtils.isDeviceWifiConnected(this) && DeviceClient.getInstance().isNewProtocol()) {
            currentTime = defaultStartTime;
            playFromCurrentTime();
        } else {
            stopPlayback();
        }
    }

    /**
     * Creates a Handler on the calling thread's Looper and runs overtimeRunnable after
     * OVERTIME_DELAY_MS; callers first check that overtimeHandler is null.
     */
    private void scheduleOvertimeCheck() {
        overtimeHandler = new Handler();
        overtimeHandler.postDelayed(overtimeRunnable, OVERTIME_DELAY_MS);
    }

    /**
     * Works out the segments first and then asks for storage permission, with pendingAction
     * marking the request as a download; repeated fast taps are dropped.
     */
    private void startDownload() {
        LogUtils.logInfo(TAG, "-----> prepareDownload...");
        if (DeviceUtils.isFastClick()) {
            return;
        }
        computeDownloadParts();
        pendingAction = PERMISSION_ACTION_DOWNLOAD;
        requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file),
                "permission_storage_device_file");
    }

    /**
     * Turns the slider range from defaultStartTime to rightSliderTime into one segment per
     * overlapping part of normalAndTimeLapseList, then sets the seek bar's maximum and the total
     * text to the summed seconds.
     */
    private void computeDownloadParts() {
        LogUtils.logInfo(TAG, "--------> getDownloadParts");

        // With no parts the method returns before touching the lists, so earlier segments (or
        // null) stay in place and the seek bar falls back to offsets from defaultStartTime.
        if (normalAndTimeLapseList == null || normalAndTimeLapseList.isEmpty()) {
            LogUtils.logError(TAG,
                    "getDownloadParts() mNormalAndTimeLapseList == null || mNormalAndTimeLapseList.size() <= 0");
            return;
        }

        // Example: range 10:00:00 to 10:03:00 with parts 09:58:00 to 10:01:00 and 10:01:01 to
        // 10:05:00 gives 10:00:00 to 10:01:00 (60 s) and 10:01:01 to 10:03:00 (119 s), 179 s in
        // all.
        downloadStartTimes = new ArrayList<>();
        downloadEndTimes = new ArrayList<>();
        downloadSegmentSeconds = new ArrayList<>();

        int totalDownloadSeconds = 0;

        long downloadStartMillis = DateTimeUtils.parseDateTimeMillis(defaultStartTime);
        long downloadEndMillis = DateTimeUtils.parseDateTimeMillis(rightSliderTime);

        // Each part falls into at most one branch, tried in order: covers the whole range, holds
        // its start, lies inside, holds its end. Parts wholly before or after the range match none
        // and are skipped.
        for (VideoTimeRangeModel part : normalAndTimeLapseList) {
            long partStartMillis = DateTimeUtils.parseDateTimeMillis(part.getStartTime());
            long partEndMillis = DateTimeUtils.parseDateTimeMillis(part.getEndTime());

            if (partStartMillis <= downloadStartMillis && partEndMillis >= downloadEndMillis) {
                // part covers the whole selected range
                downloadStartTimes.add(defaultStartTime);
                downloadEndTimes.add(rightSliderTime);
                // Durations are millisecond differences cast to int and divided by 1000, so a part
                // of 60500 ms counts as 60 s.
                int partDurationMillis = (int) (DateTimeUtils.parseDateTimeMillis(rightSliderTime) - DateTimeUtils.parseDateTimeMillis(defaultStartTime));
                int partDurationSeconds = partDurationMillis / 1000;

                totalDownloadSeconds += partDurationSeconds;
                downloadSegmentSeconds.add(partDurationSeconds);
            } else if (partStartMillis <= downloadStartMillis && partEndMillis >= downloadStartMillis) {
                // part contains the range start
                if (!defaultStartTime.equalsIgnoreCase(part.getEndTime())) {
                    // Skipped when the range starts exactly at this part's end text, which would
                    // give a zero-length segment.
                    downloadStartTimes.add(defaultStartTime);
                    downloadEndTimes.add(part.getEndTime());
                    int partDurationMillis = (int) (DateTimeUtils.parseDateTimeMillis(part.getEndTime()) - DateTimeUtils.parseDateTimeMillis(defaultStartTime));
                    int partDurationSeconds = partDurationMillis / 1000;

                    totalDownloadSeconds += partDurationSeconds;
                    downloadSegmentSeconds.add(partDurationSeconds);
                }
            } else if (partStartMillis >= downloadStartMillis && partEndMillis <= downloadEndMillis) {
                // part lies inside the range
                if (!part.getStartTime().equalsIgnoreCase(part.getEndTime())) {
                    // A part whose start and end texts are equal adds nothing.
                    downloadStartTimes.add(part.getStartTime());
                    downloadEndTimes.add(part.getEndTime());
                    int partDurationMillis = (int) (DateTimeUtils.parseDateTimeMillis(part.getEndTime()) - DateTimeUtils.parseDateTimeMillis(part.getStartTime()));
                    int partDurationSeconds = partDurationMillis / 1000;

                    totalDownloadSeconds += partDurationSeconds;
                    downloadSegmentSeconds.add(partDurationSeconds);
                }
            } else if (partStartMillis <= downloadEndMillis && partEndMillis >= downloadEndMillis) {
                // part contains the range end
                if (!part.getStartTime().equalsIgnoreCase(rightSliderTime)) {
                    // Skipped when the part starts exactly at the right slider, again a
                    // zero-length segment.
                    downloadStartTimes.add(part.getStartTime());
                    downloadEndTimes.add(rightSliderTime);
                    int partDurationMillis = (int) (DateTimeUtils.parseDateTimeMillis(rightSliderTime) - DateTimeUtils.parseDateTimeMillis(part.getStartTime()));
                    int partDurationSeconds = partDurationMillis / 1000;

                    totalDownloadSeconds += partDurationSeconds;
                    downloadSegmentSeconds.add(partDurationSeconds);
                }
            }
        }
        // The seek bar counts whole seconds of the joined segments, not clock time, so gaps
        // between parts take no room on it.
        downloadDuration = totalDownloadSeconds;
        playSeekBar.setMax(totalDownloadSeconds);
        currentTimeText.setText(getString(R.string.zero_time_2));
        totalTimeText.setText(StringUtils.formatMinutesSeconds((long) totalDownloadSeconds));
    }

    /**
     * Starts playback only when no player exists; in download mode progress starts again from 0
     * and the segments are recomputed from the current sliders first.
     */
    private void onCenterPlayClicked() {
        if (DeviceUtils.isFastClick()) {
            return;
        }
        if (player == null) {
            if (downloadMode) {
                progressSeconds = 0;
                computeDownloadParts();
            }
            startPlay();
        }
    }

    /**
     * Stores the first visible child's left edge and adapter position, so
     * scrollToPositionWithOffset can put the strip back to the same pixel later.
     */
    private void saveScrollPosition() {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            View firstVisibleChild = layoutManager.getChildAt(0);
            if (firstVisibleChild != null) {
                scrollOffset = firstVisibleChild.getLeft();
                scrollPosition = layoutManager.getPosition(firstVisibleChild);
            }
        }
    }

    /**
     * Restores the views the sheet hid before dismissing it; dismissAllowingStateLoss avoids an
     * exception when the state has already been saved.
     */
    private void dismissChannelSheet() {
        restoreLayoutAfterFragment();
        if (channelFragment != null && channelFragment.isAdded()) {
            channelFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * In landscape during playback, hides the axis, back button, landscape controller and top
     * capture button; in landscape before playback the axis and those buttons stay and only the
     * controller hides. In portrait, only the bottom controller bar and landscape items are
     * hidden.
     */
    private void hideControls() {
        if (ScreenUtils.isLandscape(this)) {
            if (isPlaybackStarted) {
                timeAxisView.setVisibility(View.INVISIBLE);
                // Margins of the speed and sensor overlays depend on whether the axis is visible,
                // so they are recomputed after each visibility change.
                updateMarginsForControls();
                playBackButton.setVisibility(View.GONE);
                landscapeControllerLayout.setVisibility(View.GONE);
                topCaptureButton.setVisibility(View.GONE);
            } else {
                timeAxisView.setVisibility(View.VISIBLE);
                updateMarginsForControls();
                playBackButton.setVisibility(View.VISIBLE);
                landscapeControllerLayout.setVisibility(View.GONE);
                topCaptureButton.setVisibility(View.VISIBLE);
            }
        } else {
            playBackButton.setVisibility(View.GONE);
            landscapeControllerLayout.setVisibility(View.GONE);
            topCaptureButton.setVisibility(View.GONE);
            controllerBar.setVisibility(View.GONE);
        }
        // Any pending auto-hide is dropped, since the controls are already hidden.
        messageHandler.removeCallbacks(autoHideRunnable);
    }

    /**
     * scrollPosition starts at 0, so a restore before any scroll shows the strip from its first
     * item.
     */
    private void restoreScrollPosition() {
        if (dateRecyclerView.getLayoutManager() != null && scrollPosition >= 0) {
            ((LinearLayoutManager) dateRecyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    private void hideMapViews() {
        mapEmptyLayout.setVisibility(View.GONE);
        mapLoadingLayout.setVisibility(View.GONE);
        findViewById(R.id.fl_map_container).setVisibility(View.GONE);
    }

    /**
     * Sets currentTime and selectedDate and shows them apart. Example: "D 12:30:05" shows D in
     * dateText and "12:30:05" in timeText; a date without two dashes is shown unformatted through
     * the inner catch, and text without a space only logs the error.
     */
    private void updateCurrentTime(String time) {
        this.currentTime = time;
        try {
            // selectedDate is updated before anything can throw, so it changes even when the text
            // cannot be shown.
            String date = selectedDate = time.split(" ")[0];
            try {
                dateText.setText(getString(R.string.string_dash_string_dash_string, date.split("-")[0],
                        selectedDate.split("-")[1], selectedDate.split("-")[2]));
            } catch (Exception e) {
                dateText.setText(selectedDate);
            }
            timeText.setText(time.split(" ")[1]);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
    }

    private void dismissGraduationFragment() {
        restoreLayoutAfterFragment();
        if (graduationFragment != null && graduationFragment.isAdded()) {
            graduationFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Clears the area below the player for a bottom sheet; restoreLayoutAfterFragment puts these
     * views back.
     */
    private void hideRecordingViews() {
        optionsLayout.setVisibility(View.GONE);
        dateRecyclerView.setVisibility(View.GONE);
        mapCard.setVisibility(View.GONE);
        legendLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The sheet receives the number of channels and the current one; its confirm and cancel
     * buttons come back through onClick by view id.
     */
    private void showChannelSelector() {
        hideRecordingViews();
        channelFragment = new ChannelSelectDialogFragment();
        Bundle args = ChannelSelectDialogFragment.createArguments(channelCount, channelIndex);
        channelFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        channelFragment.show(fm, ChannelSelectDialogFragment.TAG);
    }

    private void dismissSpeedFragment() {
        restoreLayoutAfterFragment();
        if (speedFragment != null && speedFragment.isAdded()) {
            speedFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the controls for the current orientation and axis, and during playback re-arms the
     * auto-hide, removing any earlier post first so only one is pending.
     */
    private void showControls() {
        if (ScreenUtils.isLandscape(this)) {
            playBackButton.setVisibility(View.VISIBLE);
            topCaptureButton.setVisibility(View.VISIBLE);
            if (isPlaybackStarted) {
                landscapeControllerLayout.setVisibility(View.VISIBLE);
            } else {
                landscapeControllerLayout.setVisibility(View.GONE);
            }
            controllerBar.setVisibility(View.GONE);
        } else {
            playBackButton.setVisibility(View.GONE);
            topCaptureButton.setVisibility(View.GONE);
            landscapeControllerLayout.setVisibility(View.GONE);
            controllerBar.setVisibility(View.VISIBLE);
        }
        timeAxisView.setVisibility(View.VISIBLE);
        updateMarginsForControls();
        if (isPlaybackStarted) {
            messageHandler.removeCallbacks(autoHideRunnable);
            messageHandler.postDelayed(autoHideRunnable, AUTO_HIDE_DELAY_MS);
        }
    }

    private void dismissQualityFragment() {
        restoreLayoutAfterFragment();
        if (qualityFragment != null && qualityFragment.isAdded()) {
            qualityFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the map container when a route is loaded, otherwise the empty-map view, never both.
     */
    private void updateMapVisibility() {
        if (mapVisible) {
            mapEmptyLayout.setVisibility(View.GONE);
            findViewById(R.id.fl_map_container).setVisibility(View.VISIBLE);
        } else {
            mapEmptyLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_map_container).setVisibility(View.GONE);
        }
    }

    private void bindDateViews() {
        dateTimeLayout = findViewById(R.id.rl_date_time);
        dateText = findViewById(R.id.tv_date);
        timeText = findViewById(R.id.tv_time);
        playButton = findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        // Hidden until playback starts or pauses, since there is nothing to toggle before then.
        playButton.setVisibility(View.INVISIBLE);
        legendLayout = findViewById(R.id.rl_legend);
        dateRecyclerView = findViewById(R.id.rv_date);
    }

    /**
     * Binds the download selection views. The seek bar pauses while dragged, updates only its
     * label during the drag, and on release turns the chosen second into a clock time and restarts
     * playback there.
     */
    private void bindDownloadViews() {
        downloadTimeLayout = findViewById(R.id.rl_download_time);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        durationGroup = findViewById(R.id.rg_duration);
        durationGroup.setOnCheckedChangeListener(this::onDurationChecked);
        seekBarLayout = findViewById(R.id.rl_seek_bar);
        currentTimeText = findViewById(R.id.tv_current_time);
        totalTimeText = findViewById(R.id.tv_total_time);
        playSeekBar = findViewById(R.id.sb_play);
        // Progress is counted in whole seconds of the selection, matching setMax in
        // computeDownloadParts.
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentTimeText.setText(StringUtils.formatMinutesSeconds((long) progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing while dragging stops progress ticks from moving the thumb under the
                // finger.
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekFromUser = true;
                progressSeconds = seekBar.getProgress();
                // Dropping the thumb at the end resets playback instead of starting a span with no
                // time left.
                if (progressSeconds >= seekBar.getMax()) {
                    resetPlayback();
                    return;
                }
                if (downloadSegmentSeconds != null) {
                    // find the download segment that holds the selected second
                    int total = 0;
                    for (int i = 0; i < downloadSegmentSeconds.size(); i++) {
                        total += downloadSegmentSeconds.get(i);
                        if (total >= progressSeconds) {
                            int segmentStart = total - downloadSegmentSeconds.get(i);
                            currentTime = DateTimeUtils.formatDateTimeMillis(
                                    DateTimeUtils.parseDateTimeMillis(downloadStartTimes.get(i))
                                            + (progressSeconds - segmentStart) * 1000);
                            break;
                        }
                    }
                    startPlayback();
                    return;
                }
                // Without computed segments the selection is treated as continuous from the left
                // slider, so 45 s means defaultStartTime plus 45 s.
                currentTime = DateTimeUtils.formatDateTimeMillis(DateTimeUtils.parseDateTimeMillis(defaultStartTime)
                        + progressSeconds * 1000L);
                playFromCurrentTime();
            }
        });
        downloadSelectLayout = findViewById(R.id.rl_download_select);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // SingleClickListener drops repeated taps; startDownload also checks
        // DeviceUtils.isFastClick.
        findViewById(R.id.tv_save).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startDownload();
            }
        });
    }

    /**
     * Binds the map panel and works out how far it slides: screen height minus the 16:9 player
     * height minus 44 or 66 dp (by GlobalState.isCompactTitle) plus 44 and 70 dp. Example at
     * density 3 on a 1080 by 2340 px screen with the 66 dp title: 2340 - 607 - 540 = 1193 px.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindMapViews() {
        mapLoadingLayout = findViewById(R.id.rl_map_loading);
        mapEmptyLayout = findViewById(R.id.rl_map_empty);
        locationText = findViewById(R.id.tv_location);
        // initMapView runs before mapCard, hideLayout and slideHelper are set, so implementations
        // must not use those.
        initMapView();
        mapCard = findViewById(R.id.rl_map);
        hideLayout = findViewById(R.id.rl_hide);
        int slideHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.getScreenWidth(this) * 9 / 16
                - ParamTextUtils.dpToPx(this, (GlobalState.isCompactTitle ? 44 : 66) + 44 + 70);
        slideHelper = new ViewHeightAnimator(this, slideHeight);
        findViewById(R.id.rl_show).setOnTouchListener(this::onMapHandleTouch);
    }

    /**
     * Opens the zoom picker; the axis follows the seek bar live and savedZoomValue keeps the
     * starting zoom for cancel.
     */
    private void showGraduationPicker() {
        hideRecordingViews();
        savedZoomValue = zoomValue;
        graduationFragment = new GraduationDialogFragment();
        graduationFragment.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zoom is applied as a difference: moving from 3 to 5 calls zoomBy(2), and
                // zoomValue then holds 5 for the next step.
                timeAxisView.zoomBy(progress - zoomValue);
                zoomValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Bundle args = GraduationDialogFragment.newInstance(zoomValue);
        graduationFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        graduationFragment.show(fm, GraduationDialogFragment.TAG);
    }

    /**
     * Binds the controller buttons and resets channel mode and index to 1. It reads channelList,
     * so onCreate fills that list before calling it.
     */
    private void bindControllerViews() {
        channelMode = 1;
        channelIndex = 1;

        controllerBar = findViewById(R.id.rl_controller_bar);
        zoomButton = findViewById(R.id.ib_zoom);
        zoomButton.setOnClickListener(this);

        landscapeControllerLayout = findViewById(R.id.rl_controller_landscape);
        playBackButton = findViewById(R.id.ib_play_back);
        playBackButton.setOnClickListener(this);
        landscapePlayButton = findViewById(R.id.ib_play_landscape);
        landscapePlayButton.setOnClickListener(this);

        srButton = findViewById(R.id.btn_sr);
        srButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        channelButton = findViewById(R.id.btn_channel);
        channelButton.setOnClickListener(this);

        // The subclass binds its SR and sensor views here, before the options and capture buttons
        // are looked up.
        bindSrViews();
        bindSensorViews();

        optionsLayout = findViewById(R.id.ll_options);
        captureButton = findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this);
        topCaptureButton = findViewById(R.id.btn_full_capture);
        topCaptureButton.setOnClickListener(this);
        qualityButton = findViewById(R.id.btn_video_quality);
        qualityButton.setOnClickListener(this);
        if (channelList.isEmpty()) {
            qualityButton.setVisibility(View.GONE);
        } else {
            qualityButton.setVisibility(View.VISIBLE);
        }
        updateQualityIcon();
        findViewById(R.id.btn_graduation).setOnClickListener(this);
        speedButton = findViewById(R.id.btn_speed);
        speedButton.setOnClickListener(this);

        // Capture stays off until onPlayPrepared, since there is no picture to capture before
        // playback.
        disableCaptureButtons();
    }

    /**
     * Sizes the cover, player view and SR overlay to the screen width at 16:9; a 1080 px wide
     * screen gives 1080 * 9 / 16 = 607 px of height.
     */
    private void bindPlayerViews() {
        playerLayout = findViewById(R.id.rl_player);
        surfaceLayout = findViewById(R.id.rl_surface_view);
        coverImage = findViewById(R.id.iv_cover);
        playerView = findViewById(R.id.tv_player);
        playerView.setOnClickListener(playerClickListener);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int playerHeight = screenWidth * 9 / 16;
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, playerHeight));
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, playerHeight));
        bufferingBar = findViewById(R.id.pb_buffering);
        centerPlayButton = findViewById(R.id.ib_center_play);
        centerPlayButton.setOnClickListener(this);
        netSpeedText = findViewById(R.id.tv_net_speed);
        srLayout = findViewById(R.id.rl_sr);
        srLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, playerHeight));
        srEventView = findViewById(R.id.v_sr_event);
        srGpsLayout = findViewById(R.id.rl_sr_gps);
        srRouteLayout = findViewById(R.id.rl_sr_route);
        srRouteView = findViewById(R.id.v_sr_route);
        srSensorLayout = findViewById(R.id.rl_sr_sensor);
        srSensorView = findViewById(R.id.v_sr_sensor);
        srSensorText = findViewById(R.id.tv_sr_sensor);
        srSpeedLayout = findViewById(R.id.rl_sr_speed);
        srSpeedView = findViewById(R.id.v_sr_speed);
        srSpeedText = findViewById(R.id.tv_sr_speed);
        srAdasLightText = findViewById(R.id.tv_sr_adas_light);
        srAdasCarText = findViewById(R.id.tv_sr_adas_car);
        srAdasSpeedLayout = findViewById(R.id.ll_sr_adas_speed);
        srAdasSpeedText = findViewById(R.id.tv_sr_adas_speed);
        srAdasSpeedText2 = findViewById(R.id.tv_sr_adas_speed_2);
    }

    /**
     * Connects the axis callbacks: dragging and value changes update currentTime and the texts,
     * video or no-video at the pointer toggles the play controls, and in download mode the two
     * sliders set defaultStartTime and rightSliderTime.
     */
    private void bindTimeAxisView() {
        timeAxisView = findViewById(R.id.time_axis_view);
        timeAxisView.setOnPlaybackViewListener(new TimeAxisView.PlaybackListener() {
            @Override
            public void onTouchStart() {
                onTimeAxisChanged();
            }

            @Override
            public void onNoVideo(String time, long value) {
                // No video under the pointer: play is disabled and the message goes to the map
                // panel when open, otherwise into locationText.
                LogUtils.logInfo(TAG, "onNoneVideo " + time);
                updatePlayControls(false);
                noVideoFlag = true;
                if (mapShown) {
                    showNoVideo();
                } else {
                    locationText.setText(getString(R.string.no_video));
                }
            }

            @Override
            public void onValueChanged(String time, long value) {
                LogUtils.logInfo(TAG, "onValueChanged " + time);
                updateCurrentTime(time);
            }

            @Override
            public void onNoSliderStopped() {
                // Gpsloaded is cleared so the map panel asks again for the next span's route.
                updatePlayControls(false);
                gpsLoaded = false;
                resetPlayback();
            }

            @Override
            public void onVideoStart(String time, long value) {
                LogUtils.logInfo(TAG, "onVideoStart " + time);
                updateCurrentTime(time);
                // With the older protocol and the device not connected and ready, an empty
                // partList means nothing can play, so a placeholder image is shown instead of
                // enabling play.
                if (!DeviceClient.getInstance().isNewProtocol() && !GlobalState.isConnectedAndReady()) {
                    List<VideoTimeRangeModel> parts = partList;
                    if (parts == null || parts.size() <= 0) {
                        noVideoFlag = true;
                        updatePlayControls(false);
                        showNoVideo();
                        Glide.with(BaseBaseTimeAxisPlaybackActivity.this).load(R.drawable.preview_image_vcr)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(coverImage);
                        coverImage.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                noVideoFlag = false;
                updatePlayControls(true);
                // Before playback, a pointer on video tells the subclass about the new position;
                // with the panel open it shows GPS not loaded, or no video when currentTime is
                // empty or equals maxTime.
                if (!isPlaybackStarted) {
                    onTimeAxisChanged();
                    if (mapShown) {
                        if (!TextUtils.isEmpty(currentTime) && !currentTime.equalsIgnoreCase(maxTime)) {
                            showGpsNotLoaded();
                            return;
                        }
                        showNoVideo();
                    }
                }
            }

            @Override
            public void onDownloadEndChanged(String time) {
                LogUtils.logInfo(TAG, "onRightSliderChanged " + time);
                try {
                    // Shows only the time after the space, falling back to the whole text when
                    // there is none.
                    endTimeText.setText(time.split(" ")[1]);
                } catch (Exception e) {
                    endTimeText.setText(time);
                }
                rightSliderTime = time;
                // A duration change sets seekPending; playback restarts only once the new right
                // edge has arrived, so updatePartRange clamps to the right end.
                if (seekPending) {
                    seekPending = false;
                    playFromCurrentTime();
                }
            }

            @Override
            public void onDownloadStartChanged(String time) {
                LogUtils.logInfo(TAG, "onLeftSliderChanged " + time);
                try {
                    startTimeText.setText(time.split(" ")[1]);
                } catch (Exception e) {
                    startTimeText.setText(time);
                }
                // Both fields move with the left slider, so the next play and the seek bar's zero
                // point start there.
                defaultStartTime = time;
                currentTime = time;
            }
        });
        // The second-step buttons move the axis one second from currentTime through onClick.
        findViewById(R.id.iv_second_minus).setOnClickListener(this);
        findViewById(R.id.iv_second_add).setOnClickListener(this);
    }

    /**
     * Binds the title bar; its back button cancels download mode first instead of closing the
     * screen.
     */
    private void initToolbar() {
        rootView = findViewById(R.id.v_root);
        setupToolbar(getString(R.string.playback));
        ImageButton backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(this::onBackButtonClicked);
        titleBar = findViewById(R.id.rl_title_bar);
        titleText = findViewById(R.id.tv_title);
        downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Reverses hideRecordingViews: with the map panel open the options and dates stay hidden and
     * the GPS-not-loaded state is shown instead; the legend returns only in channel mode 1.
     */
    private void restoreLayoutAfterFragment() {
        if (mapShown) {
            showGpsNotLoaded();
        } else {
            optionsLayout.setVisibility(View.VISIBLE);
            dateRecyclerView.setVisibility(View.VISIBLE);
        }
        mapCard.setVisibility(View.VISIBLE);
        if (1 == channelMode) {
            legendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops playback, centres the tapped date, and loads it when its index is in range.
     */
    private void onDateItemClicked(List<String> dates, View itemView, int position) {
        resetPlayback();
        // Example: an item whose left edge is at 600 px and width 120 px on a 1080 px screen
        // scrolls by 600 - 540 + 60 = 120 px, putting its centre at the screen centre.
        int scrollBy = itemView.getLeft() - ScreenUtils.getScreenWidth(this) / 2 + itemView.getWidth() / 2;
        dateRecyclerView.smoothScrollBy(scrollBy, 0);
        // Adapter positions are one ahead of the dates list, so position 1 is dates.get(0);
        // positions outside the list are ignored.
        int index = position - 1;
        if (index >= 0 && index < dates.size()) {
            String date = selectedDate = dates.get(index);
            try {
                dateText.setText(getString(R.string.string_dash_string_dash_string, date.split("-")[0],
                        selectedDate.split("-")[1], selectedDate.split("-")[2]));
            } catch (Exception e) {
                dateText.setText(selectedDate);
            }
            loadSelectedDate();
        }
    }

    /**
     * Each choice stops playback, sets the axis selection and downloadDuration to the same
     * seconds, and marks seekPending so playback restarts when the axis reports the new right
     * slider; an unknown id (such as after clearCheck) changes neither.
     */
    private void onDurationChecked(RadioGroup radioGroup, int checkedId) {
        seekPending = true;
        resetPlayback();
        if (R.id.rb_ten_seconds == checkedId) {
            timeAxisView.setDownloadDurationNew(10);
            downloadDuration = 10;
        } else if (R.id.rb_thirty_seconds == checkedId) {
            timeAxisView.setDownloadDurationNew(30);
            downloadDuration = 30;
        } else if (R.id.rb_one_minute == checkedId) {
            timeAxisView.setDownloadDurationNew(60);
            downloadDuration = 60;
        } else if (R.id.rb_three_minutes == checkedId) {
            timeAxisView.setDownloadDurationNew(180);
            downloadDuration = 180;
        }
        totalTimeText.setText(StringUtils.formatMinutesSeconds((long) downloadDuration));
    }

    /**
     * Handle touches always return true to keep the gesture; on release a swipe is handled by
     * handleSwipe, and otherwise the tap opens a collapsed panel or closes an open one.
     */
    private boolean onMapHandleTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                touchUpY = event.getY();
                if (handleSwipe()) {
                    return true;
                }
                if (hideLayout.getVisibility() == View.GONE) {
                    slideHelper.expand(hideLayout);
                    showMapPanel();
                } else {
                    slideHelper.collapse(hideLayout);
                    hideMapPanel();
                }
                return true;
        }
        return true;
    }

    /**
     * Opens the speed picker; speedValue follows the seek bar and is only applied or rolled back
     * by the sheet's confirm or cancel in onClick.
     */
    private void showSpeedPicker() {
        hideRecordingViews();
        speedFragment = new SpeedDialogFragment();
        speedFragment.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Bundle args = SpeedDialogFragment.newInstance(speedValue);
        speedFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        speedFragment.show(fm, SpeedDialogFragment.TAG);
    }

    /**
     * Title back button: leaving download mode takes priority over closing the screen.
     */
    private void onBackButtonClicked(View view) {
        if (downloadMode) {
            cancelDownloadSelection();
        } else {
            finish();
        }
    }

    /**
     * Shown when a finished broadcast reports at least one part; its check button comes back
     * through onClick to open the album.
     */
    private void showDownloadFinishedDialog() {
        videoDownloadedFragment = new VideoDownloadedDialogFragment();
        FragmentManager fm = getSupportFragmentManager();
        videoDownloadedFragment.showDialog(fm);
    }

    private void autoHideControls() {
        // The auto-hide can fire after the activity is finishing, so it checks isActivityAlive
        // before touching views.
        if (isActivityAlive()) {
            runOnUiThread(this::hideControls);
        }
    }

    /**
     * The quality sheet receives the device's choices and the current one; its confirm restarts
     * playback when the choice changes.
     */
    private void showQualityPicker() {
        hideRecordingViews();
        qualityFragment = new VideoQualityDialog();
        Bundle args = VideoQualityDialog.createArguments(channelList, videoQuality);
        qualityFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        qualityFragment.show(fm, VideoQualityDialog.TAG);
    }

    // a single tap toggles the controls after a delay, a second tap toggles play/pause
    private void onPlayerClicked(View view) {
        // The delayed task decides what a lone tap does; a tap that arrives while firstTapReady is
        // false counts as the second of a double tap.
        if (firstTapReady) {
            firstTapReady = false;
            new DelayedHideTask(this).start();
        } else {
            firstTapReady = true;
            togglePlayIfStarted();
        }
    }

    /**
     * Before playback, only the axis toggles, and only in landscape. Once playing, the visibility
     * of the axis (landscape) or controller bar (portrait) decides whether to hide or show
     * everything.
     */
    final void toggleControls() {
        if (!isPlaybackStarted) {
            if (ScreenUtils.isLandscape(this)) {
                View view = timeAxisView;
                view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                updateMarginsForControls();
            }
            return;
        }
        if (ScreenUtils.isLandscape(this)) {
            if (timeAxisView.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        } else if (controllerBar.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * ADAS banners are hidden through a two-second delayed post from onInfo; each helper checks
     * the activity is alive and then switches to the UI thread.
     */
    private void hideAdasCarOnUi() {
        if (isActivityAlive()) {
            runOnUiThread(this::hideAdasCarText);
        }
    }

    private void hideAdasLightText() {
        this.srAdasLightText.setVisibility(View.GONE);
    }

    private void hideAdasLightOnUi() {
        if (isActivityAlive()) {
            runOnUiThread(this::hideAdasLightText);
        }
    }

    private void hideAdasSpeedLayout() {
        this.srAdasSpeedLayout.setVisibility(View.GONE);
    }

    /**
     * The speed and sensor overlays sit 10 dp above the bottom, or 80 dp in landscape while the
     * axis is visible so they stay clear of it. Their parents must give them RelativeLayout
     * parameters for the cast.
     */
    private void updateMarginsForControls() {
        int margin = ParamTextUtils.dpToPx(this, 10.0f);
        if (ScreenUtils.isLandscape(this) && timeAxisView.getVisibility() == View.VISIBLE) {
            margin = ParamTextUtils.dpToPx(this, 80.0f);
        }

        ViewGroup.MarginLayoutParams lp = (RelativeLayout.LayoutParams) srSpeedLayout.getLayoutParams();
        lp.setMargins(0, 0, 0, margin);
        srSpeedLayout.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) srSensorLayout.getLayoutParams();
        lp.setMargins(0, 0, 0, margin);
        srSensorLayout.setLayoutParams(lp);
    }

    private void hideAdasSpeedOnUi() {
        if (isActivityAlive()) {
            runOnUiThread(this::hideAdasSpeedLayout);
        }
    }

    private void hideAdasCarText() {
        this.srAdasCarText.setVisibility(View.GONE);
    }

    /**
     * Snackbar action after a download: closes the snackbar and stops playback before opening the
     * album.
     */
    private void onAlbumClicked(View view) {
        snackbar.dismiss();
        resetPlayback();
        Intent intent = AlbumLocalActivity.createIntent(this, 1);
        startActivity(intent);
    }

    /**
     * Chooses the icon from videoQuality; anything other than "SUB", including the empty string,
     * gets the main icon.
     */
    private void updateQualityIcon() {
        Drawable drawable;
        if ("SUB".equals(videoQuality)) {
            drawable = getResources().getDrawable(R.drawable.icon_videoquality_sub);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_videoquality_main);
        }
        qualityButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * The snackbar action only opens the picture while GlobalState.captureRequested is set.
     */
    private void onCaptureClicked(View view) {
        if (!GlobalState.captureRequested) {
            return;
        }
        snackbar.dismiss();
        viewCapturedPicture();
    }

    /**
     * Compares the finger's press and release heights: more than 200 px upward opens the panel,
     * more than 200 px downward closes it, and either counts as handled even when the panel is
     * already there. Example: 900 then 600 gives 300 and opens it.
     */
    private boolean handleSwipe() {
        float diff = touchDownY - touchUpY;
        int threshold = 200;

        if (diff > threshold) {
            if (hideLayout.getVisibility() == View.GONE) {
                slideHelper.expand(hideLayout);
                showMapPanel();
            }
            return true;
        } else if (diff < -threshold) {
            if (hideLayout.getVisibility() == View.VISIBLE) {
                slideHelper.collapse(hideLayout);
                hideMapPanel();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Capture finished: the file is added to the album with a date read from its name, a toast
     * offers to view it, and the capture buttons come back.
     */
    protected void onCaptureSuccess() {
        dismissLoading();
        String filePath = captureFilePath;
        MediaFileUtils.savePicture2Album(this, filePath, null,
                MediaFileUtils.parseDateTimeFromFileName(filePath));
        showCaptureToast(this, captureFilePath, getString(R.string.toast_success_video_capture));
        enableCaptureButtons();
    }

    /**
     * Stops the per-second progress task; cancelling both the Timer and the task and nulling them
     * lets startTimer build new ones.
     */
    public void stopTimer() {
        LogUtils.logInfo("GaodeMap", "stopTimer");
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Player resumed: restores the pause icons, enables play, hides the buffering spinner and
     * re-arms auto-hide.
     */
    protected void onPlayResumed() {
        isPaused = false;
        playButton.setImageResource(R.drawable.public_btn_pause_black);
        landscapePlayButton.setImageResource(R.drawable.public_btn_pause_white);
        playButton.setVisibility(View.VISIBLE);
        updatePlayControls(true);
        bufferingBar.setVisibility(View.GONE);
        showControls();
    }

    protected void unregisterDownloadReceiver() {
        // Returns early when not registered, so a second pause does nothing.
        if (!receiverRegistered) return;
        receiverRegistered = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    /**
     * Player ready: enables the controls, hides cover and spinner, resets the played counters for
     * the new span, and records the device time at the start so progress ticks can measure seconds
     * played.
     */
    protected void onPlayPrepared() {
        updatePlayControls(true);
        enableCaptureButtons();
        coverImage.setVisibility(View.GONE);
        bufferingBar.setVisibility(View.GONE);
        showControls();
        if (downloadMode) {
            seekBarLayout.setVisibility(View.VISIBLE);
            playSeekBar.setEnabled(true);
        }
        lastPlayedSeconds = 0;
        timeLapseSeconds = 0;
        PlaybackController player = this.player;
        if (player == null) {
            return;
        }
        String startSystemTime = player.getSystemTimeText();
        LogUtils.logInfo(TAG, "mStartSystemTime =" + startSystemTime);
        LogUtils.logInfo(TAG, "mCurrentTime =" + currentTime);
        // Empty text and "0-00-00 00:00:00" are both treated as no device time, leaving
        // startSystemTimeMs unchanged.
        if (!TextUtils.isEmpty(startSystemTime) && !"0-00-00 00:00:00".equals(startSystemTime)) {
            startSystemTimeMs = DateTimeUtils.parseDateTimeMillis(startSystemTime);
        }
        // Outside download mode the axis jumps to the device time; the value in milliseconds is
        // multiplied by 1000 because the axis works in microseconds.
        if (!downloadMode && !TextUtils.isEmpty(startSystemTime) && !"0-00-00 00:00:00".equals(startSystemTime)) {
            timeAxisView.setValue(DateTimeUtils.parseDateTimeMillis(startSystemTime) * 1000L);
        }
        restoreTimeAxis();
        // A new span has started, so any overtime check left from the previous one is dropped and
        // the null handler lets a new one be scheduled.
        if (overtimeHandler != null) {
            overtimeHandler.removeCallbacks(overtimeRunnable);
        }
        overtimeHandler = null;
    }

    /**
     * Runs when onMessage reports the player stopped; the last stopAction decides whether to
     * re-enable play, start the next span, or tell the subclass the axis position changed.
     */
    protected void onPlayStopped() {
        int action = this.stopAction;
        if (action == ACTION_NONE) {
            if (!downloadMode) {
                updatePlayControls(true);
            }
        } else if (action == ACTION_PLAY) {
            startPlay();
        } else if (action == ACTION_STOP) {
            onTimeAxisChanged();
        }
        showControls();
    }

    public void pausePlayback() {
        // A second pause returns at once; otherwise the icons switch to play before the subclass
        // pauses the player.
        if (isPaused) {
            return;
        }
        isPaused = true;
        playButton.setImageResource(R.drawable.public_btn_play_black);
        landscapePlayButton.setImageResource(R.drawable.public_btn_play_white);
        playButton.setVisibility(View.VISIBLE);
        showControls();
        pausePlaybackInternal();
    }

    /**
     * Last millisecond of the given day in the default time zone. The month is 1-based, so 3
     * becomes Calendar.MONTH 2; every field down to the millisecond is set, so the current time
     * does not leak in.
     */
    protected long endOfDayMillis(int endYear, int endMonth, int endDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, endYear);
        calendar.set(Calendar.MONTH, endMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, endDay);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    /**
     * First millisecond of the given day in the default time zone, with the same 1-based month as
     * endOfDayMillis.
     */
    protected long startOfDayMillis(int startYear, int startMonth, int startDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, startYear);
        calendar.set(Calendar.MONTH, startMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, startDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * When permissionDenied is false, onNoVideoFound is called straight away; otherwise the
     * storage request is made with pendingAction marking it as a load.
     */
    protected void loadSelectedDate() {
        if (!permissionDenied) {
            onNoVideoFound();
        } else {
            pendingAction = PERMISSION_ACTION_LOAD;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file),
                    "permission_storage_device_file");
        }
    }

    // works out where the current part ends and where the next one starts
    protected void updatePartRange() {
        // Without parts nothing is computed, so partEndTime and nextPartStartTime keep their
        // earlier values.
        if (null == partList) {
            return;
        }
        // In download mode, with no next span queued and no seek by the user, playback starts
        // again from the left slider.
        if (downloadMode && TextUtils.isEmpty(nextPartStartTime) && !seekFromUser) {
            currentTime = defaultStartTime;
        }
        // normalIndex only moves forward, across every pass of the loop, while searching
        // normalPartList for gaps.
        int normalIndex = 0;
        seekFromUser = false;
        int i = 0;
        // Finds the first part that currentTime falls in and sets the span's end. Example: one
        // part 10:00:00 to 10:10:00 and currentTime 10:02:00 gives 8 minutes left, so the span
        // ends at 10:07:00; from 10:07:00 it ends at 10:10:00 with the next part's start or ""
        // next.
        partLoop:
        while (i < partList.size()) {
            VideoTimeRangeModel part = partList.get(i);
            long currentTimeStamp = DateTimeUtils.parseDateTime(currentTime).getTime();
            long endTimeStamp = DateTimeUtils.parseDateTime(part.getEndTime()).getTime();
            int partIndex;
            // Standing exactly on a part's end: if the next part is a normal video starting at
            // that same text, the two join and the end moves to the next part's end; otherwise the
            // loop ends with partEndTime equal to currentTime.
            if (currentTimeStamp == endTimeStamp) {
                partEndTime = currentTime;
                String nextPartEndTime;
                if (i < partList.size() - 1) {
                    partIndex = i + 1;
                    VideoTimeRangeModel nextPart = partList.get(partIndex);
                    if (VideoType.NORMAL_VIDEO == nextPart.getType()) {
                        nextPartStartTime = nextPart.getStartTime();
                        LogUtils.logInfo(TAG, "mNextPartStartTime 111 " + nextPartStartTime);
                        nextPartEndTime = nextPart.getEndTime();
                    } else {
                        nextPartStartTime = "";
                        nextPartEndTime = "";
                    }
                } else {
                    partIndex = i;
                    nextPartEndTime = "";
                }
                if (!partEndTime.equals(nextPartStartTime)) {
                    break;
                }
                endTimeStamp = DateTimeUtils.parseDateTimeMillis(nextPartEndTime);
            } else {
                partIndex = i;
            }
            // Parts that end at or before currentTime are skipped.
            if (currentTimeStamp >= endTimeStamp) {
                i++;
                continue;
            }
            isInTimeLapseSegment = false;
            boolean cutAtTimeLapseStart = false;
            // In channel mode 1 a span stops where a later time-lapse range begins, or, when
            // currentTime is inside one, runs to its end and marks isInTimeLapseSegment.
            if (1 == channelMode) {
                if (timeLapseList != null && timeLapseList.size() > 0) {
                    for (int k = 0; k < timeLapseList.size(); k++) {
                        long timeLapseStart = DateTimeUtils.parseDateTimeMillis(timeLapseList.get(k).getStartTime());
                        long timeLapseEnd = DateTimeUtils.parseDateTimeMillis(timeLapseList.get(k).getEndTime());
                        if (currentTimeStamp < timeLapseStart && endTimeStamp > timeLapseStart) {
                            endTimeStamp = timeLapseStart;
                            cutAtTimeLapseStart = true;
                            break;
                        }
                        if (currentTimeStamp >= timeLapseStart && currentTimeStamp < timeLapseEnd) {
                            isInTimeLapseSegment = true;
                            endTimeStamp = timeLapseEnd;
                            break;
                        }
                    }
                }
            }
            // A span longer than five minutes ends five minutes later, and the next span starts at
            // that same text, so playback continues without a gap.
            if (endTimeStamp - currentTimeStamp > FIVE_MINUTES_MS) {
                // play at most five minutes at a time
                nextPartStartTime = partEndTime = DateTimeUtils.formatDateTimeMillis(currentTimeStamp + FIVE_MINUTES_MS);
                LogUtils.logInfo(TAG, "mNextPartStartTime 222 " + nextPartStartTime);
            } else {
                partEndTime = DateTimeUtils.formatDateTimeMillis(endTimeStamp);
                // After a span cut by a time-lapse range (unless it ends at 23:59:59), the next
                // span starts one second later; past the last normal part it is set to empty.
                if (!partEndTime.contains("23:59:59") && (cutAtTimeLapseStart || isInTimeLapseSegment)) {
                    LogUtils.logInfo(TAG, "mNextPartStartTime 333 " + nextPartStartTime);
                    nextPartStartTime = DateTimeUtils.formatDateTimeMillis(DateTimeUtils.parseDateTimeMillis(partEndTime) + 1000L);
                    long nextStartMillis = DateTimeUtils.parseDateTimeMillis(nextPartStartTime);
                    if (nextStartMillis > DateTimeUtils.parseDateTimeMillis(normalPartList.get(normalPartList.size() - 1).getEndTime())) {
                        nextPartStartTime = "";
                    }
                    // if the next start falls in a gap between recordings, jump to the following recording
                    long gapStart;
                    // Example: normal parts 10:00:00 to 10:20:00 and 10:30:00 to 10:40:00 and a
                    // next start of 10:20:01: the first gap runs from 10:20:00 to 10:30:00 and
                    // holds it, so the next start becomes 10:30:00. When no later gap holds it,
                    // partLoop is left with the one-second start unchanged.
                    long gapEnd;
                    long nextStartTime;
                    do {
                        if (normalIndex >= normalPartList.size() - 1) {
                            break partLoop;
                        }
                        gapStart = DateTimeUtils.parseDateTimeMillis(normalPartList.get(normalIndex).getEndTime());
                        normalIndex++;
                        gapEnd = DateTimeUtils.parseDateTimeMillis(normalPartList.get(normalIndex).getStartTime());
                        nextStartTime = DateTimeUtils.parseDateTimeMillis(nextPartStartTime);
                    } while (gapStart >= nextStartTime || gapEnd <= nextStartTime);
                    nextPartStartTime = normalPartList.get(normalIndex).getStartTime();
                    LogUtils.logInfo(TAG, "mNextPartStartTime 444 " + nextPartStartTime);
                    LogUtils.logInfo(TAG, "mNextPartStartTime change to " + nextPartStartTime);
                    break;
                }
                // Otherwise the next span starts at the following part when it is a normal video,
                // and is empty at the last part or before a non-normal one.
                if (partIndex < partList.size() - 1) {
                    VideoTimeRangeModel nextPart = partList.get(partIndex + 1);
                    if (VideoType.NORMAL_VIDEO == nextPart.getType()) {
                        nextPartStartTime = nextPart.getStartTime();
                        LogUtils.logInfo(TAG, "mNextPartStartTime 555 " + nextPartStartTime);
                    } else {
                        nextPartStartTime = "";
                    }
                } else {
                    nextPartStartTime = "";
                }
            }
            break;
        }
        // In download mode no span runs past the right slider, and reaching it ends playback.
        if (downloadMode && DateTimeUtils.parseDateTimeMillis(partEndTime) > DateTimeUtils.parseDateTimeMillis(rightSliderTime)) {
            partEndTime = rightSliderTime;
            nextPartStartTime = "";
        }
    }

    /**
     * Registers for the four download actions once per resume; the flag stops a second
     * registration of the same receiver.
     */
    protected void registerDownloadReceiver() {
        if (receiverRegistered) return;
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("multi_download_finished");
        intentFilter.addAction("multi_download_failed");
        intentFilter.addAction("multi_download_canceled");
        intentFilter.addAction("multi_download_no_space");

        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Only a paused player is resumed; the UI is updated later in onPlayResumed, when the player
     * reports it.
     */
    public void resumePlayback() {
        if (!isPaused) {
            return;
        }
        resumePlaybackInternal();
    }

    /**
     * Sets the three play buttons together. Enabling is refused, by calling itself with false,
     * when currentTime is at or after maxTime outside download mode, or with the older protocol
     * and no parts; those cases show "no video".
     */
    protected void updatePlayControls(boolean enabled) {
        if (!downloadMode
                && DateTimeUtils.parseDateTimeMillis(currentTime) >= DateTimeUtils.parseDateTimeMillis(maxTime)) {
            if (enabled) {
                updatePlayControls(false);
                return;
            }
            locationText.setText(getString(R.string.no_video));
        } else if (!DeviceClient.getInstance().isNewProtocol()
                && (partList == null || partList.size() <= 0 && !GlobalState.isConnectedAndReady())) {
            if (enabled) {
                updatePlayControls(false);
                return;
            }
            locationText.setText(getString(R.string.no_video));
        } else if (!isPlaybackStarted) {
            locationText.setText(getString(R.string.gps_not_loaded));
        }
        playButton.setEnabled(enabled);
        playButton.setAlpha(enabled ? 1.0f : 0.5f);
        landscapePlayButton.setEnabled(enabled);
        landscapePlayButton.setAlpha(enabled ? 1.0f : 0.5f);
        centerPlayButton.setEnabled(enabled);
        centerPlayButton.setAlpha(enabled ? 1.0f : 0.5f);
        // In download mode on the device's Wi-Fi with the new protocol and the device not
        // connected and ready, the centre play button stays usable while the others are disabled.
        if (downloadMode && !enabled && NetworkUtils.isDeviceWifiConnected(this)
                && DeviceClient.getInstance().isNewProtocol() && !GlobalState.isConnectedAndReady()) {
            centerPlayButton.setEnabled(true);
            centerPlayButton.setAlpha(1.0f);
        }
    }

    /**
     * Collapses the map panel, hides its views and returns locationText to its plain black look
     * with the location icon; outside download mode the options and dates come back.
     */
    public void hideMapPanel() {
        slideHelper.collapse(hideLayout);
        mapShown = false;
        mapEmptyLayout.setVisibility(View.GONE);
        mapLoadingLayout.setVisibility(View.GONE);
        findViewById(R.id.fl_map_container).setVisibility(View.GONE);
        if (!downloadMode) {
            optionsLayout.setVisibility(View.VISIBLE);
            dateRecyclerView.setVisibility(View.VISIBLE);
        }
        locationText.setVisibility(View.VISIBLE);
        locationText.setTextColor(ContextCompat.getColor(this, R.color.black));
        locationText.setBackground(null);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.preview_icon_location);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            locationText.setCompoundDrawablesRelative(drawable, null, null, null);
        }
    }

    /**
     * Fills the date strip horizontally, requests a scroll to position dates.size() + 2, and
     * selects and loads the last date. The list must not be empty, since its last entry is read.
     */
    protected void setupDateList(List<String> dates) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        DateAdapter adapter = new DateAdapter(this, dates);
        dateRecyclerView.setAdapter(adapter);
        dateRecyclerView.smoothScrollToPosition(dates.size() + 2);
        adapter.setOnDateClickListener((itemView, position) -> onDateItemClicked(dates, itemView, position));
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (view.getLayoutManager() != null) {
                    // Saves the position on every scroll state change, so a restore after rotation
                    // uses the latest one.
                    saveScrollPosition();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
        });
        selectedDate = dates.get(dates.size() - 1);
        loadSelectedDate();
    }

    /**
     * Marks the map as empty and shows "GPS not loaded": in the empty-map view when the panel is
     * open in portrait, otherwise in locationText. showNoGps and showNoVideo follow the same
     * pattern with other texts.
     */
    protected void showGpsNotLoaded() {
        mapVisible = false;
        mapLoadingLayout.setVisibility(View.GONE);
        findViewById(R.id.fl_map_container).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_map_empty)).setText(getString(R.string.gps_not_loaded));
        if (mapShown && ScreenUtils.isPortrait(this)) {
            locationText.setVisibility(View.INVISIBLE);
            mapEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(getString(R.string.gps_not_loaded));
        }
    }

    /**
     * Clears the axis and puts it at the current clock time (milliseconds times 1000, the axis's
     * microseconds), with play and download disabled.
     */
    protected void resetTimeAxis() {
        downloadButton.setVisibility(View.GONE);
        updatePlayControls(false);
        timeAxisView.setVideoList(null);
        timeAxisView.setValue(new TimeAxisView.TimeValue(new Date().getTime() * 1000L).getMicros());
    }

    /**
     * Replaces the map area with the error card; the argument 2 is passed to the fragment as
     * given.
     */
    protected void showStorageError() {
        setMapVisible(false);
        currentFragment = new ErrorCardFragment();
        currentFragment.setArguments(ErrorCardFragment.newArguments(2));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;
        transaction.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    /**
     * The parameter hides the mapVisible field, which stays unchanged; only the download button,
     * map card and fragment container switch, with the container shown when the map is not.
     */
    protected void setMapVisible(boolean mapVisible) {
        downloadButton.setVisibility(mapVisible ? View.VISIBLE : View.GONE);
        mapCard.setVisibility(mapVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_container).setVisibility(mapVisible ? View.GONE : View.VISIBLE);
    }

    // splits the recordings around the time-lapse ranges into one list
    protected void initNormalAndTimeLapseList() {
        // Merges two sorted lists, assuming each time-lapse range lies inside one normal part.
        // Example: normal 10:00:00 to 10:20:00 with time-lapse 10:05:00 to 10:10:00 gives 10:00:00
        // to 10:04:59, the time-lapse range, then 10:10:01 to 10:20:00. Both lists must be
        // non-null.
        LogUtils.logInfo(TAG, "-----> initNormanAndTimeLapseList...");
        normalAndTimeLapseList = new ArrayList<>();
        int timeLapseIndex = 0;
        for (int i = 0; i < normalPartList.size(); i++) {
            VideoTimeRangeModel part = normalPartList.get(i);
            // A normal part that does not contain the current time-lapse range is added whole, and
            // the time-lapse index stays put for the next part.
            if (timeLapseIndex < timeLapseList.size()) {
                VideoTimeRangeModel timeLapse = timeLapseList.get(timeLapseIndex);
                if (DateTimeUtils.parseDateTimeMillis(timeLapse.getStartTime()) >= DateTimeUtils.parseDateTimeMillis(part.getStartTime())
                        && DateTimeUtils.parseDateTimeMillis(timeLapse.getEndTime())
                        <= DateTimeUtils.parseDateTimeMillis(part.getEndTime())) {
                    if (!part.getStartTime().equalsIgnoreCase(timeLapse.getStartTime())) {
                        VideoTimeRangeModel before = new VideoTimeRangeModel();
                        before.setStartTime(part.getStartTime());
                        before.setEndTime(DateTimeUtils.formatDateTimeMillis(DateTimeUtils.parseDateTimeMillis(timeLapse.getStartTime())
                                - 1000L));
                        normalAndTimeLapseList.add(before);
                    }
                    normalAndTimeLapseList.add(timeLapse);
                    if (!part.getEndTime().equalsIgnoreCase(timeLapse.getEndTime())) {
                        VideoTimeRangeModel after = new VideoTimeRangeModel();
                        after.setStartTime(DateTimeUtils.formatDateTimeMillis(DateTimeUtils.parseDateTimeMillis(timeLapse.getEndTime())
                                + 1000L));
                        after.setEndTime(part.getEndTime());
                        normalAndTimeLapseList.add(after);
                    }
                    timeLapseIndex++;
                } else {
                    normalAndTimeLapseList.add(part);
                }
            } else {
                // Once every time-lapse range is used, a normal part starting exactly at the last
                // range's end is added starting one second later, so the two do not share a
                // second.
                if (timeLapseList.size() > 0) {
                    int lastIndex = timeLapseIndex - 1;
                    if (lastIndex < timeLapseList.size() && part.getStartTime().equalsIgnoreCase(timeLapseList.get(lastIndex).getEndTime())) {
                        VideoTimeRangeModel rest = new VideoTimeRangeModel();
                        rest.setStartTime(DateTimeUtils.formatDateTimeMillis(DateTimeUtils.parseDateTimeMillis(part.getStartTime()) + 1000L));
                        rest.setEndTime(part.getEndTime());
                        normalAndTimeLapseList.add(rest);
                        continue;
                    }
                }
                normalAndTimeLapseList.add(part);
            }
        }
    }

    /**
     * Opens the map panel outside download mode. Without a usable currentTime, or when no video
     * was found, it shows no video; otherwise locationText becomes a badge and the map state
     * chooses between loading and requesting GPS once, restoring the axis, the map, or the empty
     * view.
     */
    public void showMapPanel() {
        if (downloadMode) {
            return;
        }
        mapShown = true;
        optionsLayout.setVisibility(View.GONE);
        dateRecyclerView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(currentTime) && !currentTime.equalsIgnoreCase(maxTime)) {
            if (noVideoFlag) {
                showNoVideo();
                return;
            }
            locationText.setVisibility(View.VISIBLE);
            locationText.setTextColor(ContextCompat.getColor(this, com.luck.picture.lib.R.color.white));
            locationText.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_rectangle_solid_0eb4ff));
            locationText.setCompoundDrawablesRelative(null, null, null, null);
            if (!gpsLoaded) {
                mapLoadingLayout.setVisibility(View.VISIBLE);
                if (mapRequested) {
                    return;
                }
                mapRequested = true;
                updatePlayControls(false);
                requestGpsInfo();
            } else if (!mapInitialized) {
                restoreTimeAxis();
            } else if (mapVisible) {
                mapEmptyLayout.setVisibility(View.GONE);
                findViewById(R.id.fl_map_container).setVisibility(View.VISIBLE);
            } else {
                locationText.setVisibility(View.INVISIBLE);
                mapEmptyLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.fl_map_container).setVisibility(View.GONE);
            }
            return;
        }
        showNoVideo();
    }

    /**
     * Replaces the map area with the no-card fragment, passing 2 as its argument.
     */
    protected void showNoMapFragment() {
        setMapVisible(false);
        currentFragment = new NoCardFragment();
        currentFragment.setArguments(NoCardFragment.newArguments(2));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;
        transaction.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    protected void showNoGps() {
        LogUtils.logInfo("GaodeMap", "showNoMap 1");
        mapVisible = false;
        mapLoadingLayout.setVisibility(View.GONE);
        findViewById(R.id.fl_map_container).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_map_empty)).setText(getString(R.string.video_no_gps));
        if (mapShown && ScreenUtils.isPortrait(this)) {
            locationText.setVisibility(View.INVISIBLE);
            mapEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(getString(R.string.video_no_gps));
        }
        LogUtils.logInfo("GaodeMap", "showNoMap 2");
    }

    protected void showNoVideo() {
        mapVisible = false;
        mapLoadingLayout.setVisibility(View.GONE);
        findViewById(R.id.fl_map_container).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_map_empty)).setText(getString(R.string.no_video));
        if (mapShown && ScreenUtils.isPortrait(this)) {
            locationText.setVisibility(View.INVISIBLE);
            mapEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(getString(R.string.no_video));
        }
    }

    /**
     * Draws SR overlays from one parsed record, only while playback has started. The speed field
     * picks "--" (-1), the accelX value (1), or no change; the road record gives a combined value
     * and offset for the sensor view; event rectangles are collected for the event view.
     */
    @Override
    public void onInfo(SRInfoParser info, int width, int height) {
        if (info == null) {
            return;
        }
        if (!isPlaybackStarted) {
            return;
        }
        SpeedInfo speedInfo = info.speedInfo;
        if (speedInfo != null) {
            byte state = speedInfo.speed;
            if (state == -1) {
                srSpeedView.setSweepAngle(0.0F);
                srSpeedText.setText("--");
            } else if (state == 1) {
                srSpeedView.setSweepAngle(speedInfo.accelX);
                srSpeedText.setText(String.valueOf((int) info.speedInfo.accelX));
            } else {
                LogUtils.logInfo(TAG, "tvSRSpeed remain the same");
            }
        }
        ExtraRecord sensorInfo = info.roadInfo;
        if (sensorInfo != null) {
            // Combined value = sqrt((first * 0.001)^2 + (second * 0.001)^2); first 600 and second
            // 800 give sqrt(0.36 + 0.64) = 1.0, and the offsets passed are -30 and 40.
            double gravity = Math.sqrt(Math.pow(sensorInfo.first * 0.001, 2.0) + Math.pow(info.roadInfo.second * 0.001, 2.0));
            SRSensorView sensorView = this.srSensorView;
            ExtraRecord sensor = info.roadInfo;
            sensorView.setCenterDiff((float) (sensor.first * -1 * 0.05), (float) (sensor.second * 0.05), (float) gravity);
            srSensorText.setText(getString(R.string.number_with_gravity, StringUtils.formatDouble(gravity, 2)));
        }
        List<ImageRegion> regions = new ArrayList<>();
        int[] eventTypes = info.eventTypes;
        if (eventTypes != null && eventTypes.length > 0) {
            Object[] eventRects = info.images;
            if (eventRects != null && eventRects.length > 0) {
                // Each event type's image (and for one type its event) is read at the same index,
                // so those arrays must be at least as long as eventTypes; some types only log,
                // others add their region, and three also show a banner hidden after two seconds.
                for (int i = 0; i < eventTypes.length; i++) {
                    switch (eventTypes[i]) {
                        case 16:
                            LogUtils.logInfo(TAG, "\u8f66\u9053\u7ebf\u68c0\u6d4b\u7c7b\u63d0\u9192");
                            break;
                        case 276:
                            LogUtils.logInfo(TAG, "\u793c\u8ba9\u884c\u4eba\u63d0\u9192");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        case 33:
                            LogUtils.logInfo(TAG, "\u524d\u8f66\u8d77\u6b65\u63d0\u9192");
                            regions.add((ImageRegion) info.images[i]);
                            srAdasCarText.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(this::hideAdasCarOnUi, 2000L);
                            break;
                        case 34:
                            LogUtils.logInfo(TAG, "\u7ea2\u7eff\u706f\u5207\u6362\u63d0\u9192");
                            regions.add((ImageRegion) info.images[i]);
                            srAdasLightText.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(this::hideAdasLightOnUi, 2000L);
                            break;
                        case 273:
                            LogUtils.logInfo(TAG, "\u524d\u5411\u8f66\u8f86\u68c0\u6d4b");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        case 274:
                            LogUtils.logInfo(TAG, "\u524d\u5411\u884c\u4eba\u68c0\u6d4b");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        case 529:
                            LogUtils.logInfo(TAG, "\u524d\u5411\u78b0\u649e\u9884\u8b66-\u8f66\u8f86");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        case 530:
                            LogUtils.logInfo(TAG, "\u524d\u5411\u78b0\u649e\u9884\u8b66-\u884c\u4eba");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        case 531:
                            LogUtils.logInfo(TAG, "\u57ce\u5e02\u524d\u5411\u78b0\u649e\u9884\u8b66");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        case 544:
                            LogUtils.logInfo(TAG, "\u8f66\u9053\u504f\u79bb\u7c7b\u63d0\u9192");
                            break;
                        case 545:
                            LogUtils.logInfo(TAG, "\u8f66\u9053\u504f\u79bb\u7c7b\u63d0\u9192-\u5de6\u504f");
                            break;
                        case 546:
                            LogUtils.logInfo(TAG, "\u8f66\u9053\u504f\u79bb\u7c7b\u63d0\u9192-\u53f3\u504f");
                            break;
                        case 784:
                            LogUtils.logInfo(TAG, "\u4ea4\u901a\u6807\u5fd7\u63d0\u9192");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        case 785:
                            LogUtils.logInfo(TAG, "\u9650\u901f\u6807\u5fd7\u63d0\u9192");
                            regions.add((ImageRegion) info.images[i]);
                            RoadSignData roadSign = (RoadSignData) info.events[i];
                            srAdasSpeedLayout.setVisibility(View.VISIBLE);
                            srAdasSpeedText.setText(String.valueOf(toSpeedLimitKmh(roadSign.signLimitSpeed)));
                            new Handler().postDelayed(this::hideAdasSpeedOnUi, 2000L);
                            break;
                        case 786:
                            LogUtils.logInfo(TAG, "\u8def\u9762\u6807\u5fd7\u63d0\u9192");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        case 787:
                            LogUtils.logInfo(TAG, "\u4fe1\u53f7\u706f\u63d0\u9192");
                            regions.add((ImageRegion) info.images[i]);
                            break;
                        default:
                            break;
                    }
                }
                // Regions are drawn only when both event types and images are non-empty; any other
                // case clears the overlay.
                srEventView.setRectList(regions, width, height);
                return;
            }
        }
        srEventView.setRectList(null, width, height);
    }

    /**
     * Replaces the shared snackbar with a download message whose action opens the album; a null
     * context shows nothing.
     */
    protected void showDownloadToast(Context context, String displayText) {
        if (context == null)
            return;
        snackbar = TSnackbar.make(context, rootView, displayText, 0, 0, "", this::onAlbumClicked);
        snackbar.show();
    }

    /**
     * Like showDownloadToast, but the snackbar carries the capture path and its action opens the
     * pictures.
     */
    protected void showCaptureToast(Context context, String filePath, String displayText) {
        if (context == null)
            return;
        snackbar = TSnackbar.make(context, rootView, displayText, 0, 0, filePath, this::onCaptureClicked);
        snackbar.show();
    }

    /**
     * Back first leaves landscape, then leaves download mode, and only then closes through goBack.
     */
    @Override
    public void onBackPressed() {
        if (ScreenUtils.isLandscape(this)) {
            switchToPortrait();
        } else if (downloadMode) {
            cancelDownloadSelection();
        } else {
            goBack();
        }
    }

    /**
     * Closes the screen; subclasses close what they opened first.
     */
    public void goBack() {
        finish();
    }

    /**
     * Opens the phone album on its pictures, where the capture was saved.
     */
    private void viewCapturedPicture() {
        startActivity(AlbumLocalActivity.createIntent(this, 0));
    }

    /**
     * Dispatches every click by view id, including buttons inside the sheets, which use this
     * activity as their listener.
     */
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (R.id.btn_download == viewId) {
            startDownloadSelection();
        } else if (R.id.tv_cancel == viewId) {
            cancelDownloadSelection();
        } else if (R.id.ib_center_play == viewId) {
            onCenterPlayClicked();
        } else if (R.id.ib_play == viewId || R.id.ib_play_landscape == viewId) {
            if (isPlaybackStarted) {
                togglePlayPause();
            } else {
                onCenterPlayClicked();
            }
        } else if (R.id.ib_play_back == viewId) {
            switchToPortrait();
        } else if (R.id.ib_zoom == viewId) {
            if (ScreenUtils.isLandscape(this)) {
                switchToPortrait();
            } else {
                switchToLandscape();
            }
        } else if (R.id.btn_channel == viewId) {
            showChannelSelector();
        } else if (R.id.tv_channel_cancel == viewId) {
            dismissChannelSheet();
        } else if (R.id.tv_video_quality_cancel == viewId) {
            dismissQualityFragment();
        } else if (R.id.tv_video_quality_sure == viewId) {
            // Playback is stopped before the quality is compared, so it stops even when the choice
            // did not change.
            resetPlayback();
            if (qualityFragment != null && qualityFragment.isAdded()) {
                if (!videoQuality.equals(qualityFragment.getSelectedQuality())) {
                    videoQuality = qualityFragment.getSelectedQuality();
                    updateQualityIcon();
                }
            }
            dismissQualityFragment();
        } else if (R.id.tv_channel_sure == viewId) {
            // A changed channel refreshes the list and resets the SR icon; SR is only enabled for
            // channel 1.
            resetPlayback();
            if (channelFragment != null && channelFragment.isAdded()) {
                if (channelIndex != channelFragment.getSelectedChannel()) {
                    channelIndex = channelFragment.getSelectedChannel();
                    refreshChannelList();
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_speed);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        srButton.setCompoundDrawablesRelative(null, drawable, null, null);
                    }
                    if (1 == channelIndex) {
                        srButton.setEnabled(true);
                        srButton.setAlpha(1.0f);
                    } else {
                        srButton.setEnabled(false);
                        srButton.setAlpha(0.5f);
                    }
                }
            }
            dismissChannelSheet();
        } else if (R.id.btn_capture == viewId || R.id.btn_full_capture == viewId) {
            captureScreenshot();
        } else if (R.id.btn_graduation == viewId) {
            zoomValue = timeAxisView.getZoomValue();
            showGraduationPicker();
        } else if (R.id.btn_video_quality == viewId) {
            showQualityPicker();
        } else if (R.id.tv_graduation_cancel == viewId) {
            // Cancel undoes the live zoom by the difference: from 5 back to a saved 3 calls
            // zoomBy(-2).
            timeAxisView.zoomBy(savedZoomValue - zoomValue);
            dismissGraduationFragment();
        } else if (R.id.tv_graduation_sure == viewId) {
            savedZoomValue = zoomValue;
            dismissGraduationFragment();
        } else if (R.id.btn_speed == viewId) {
            showSpeedPicker();
        } else if (R.id.btn_sr == viewId) {
            // Opening the SR overlay also expands the map panel when the SR speed has not been
            // shown and a map is available.
            if (srLayout.getVisibility() == View.VISIBLE) {
                srLayout.setVisibility(View.INVISIBLE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_speed);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    srButton.setCompoundDrawablesRelative(null, drawable, null, null);
                }
            } else {
                srLayout.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_speed_p);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    srButton.setCompoundDrawablesRelative(null, drawable, null, null);
                }
                if (!srSpeedShown && mapVisible) {
                    slideHelper.expand(hideLayout);
                    showMapPanel();
                }
            }
        } else if (R.id.tv_speed_cancel == viewId) {
            speedValue = savedSpeedValue;
            dismissSpeedFragment();
        } else if (R.id.tv_speed_sure == viewId) {
            savedSpeedValue = speedValue;
            if (player != null) {
                // The player takes 4 minus the picker position: position 2 sends 2 and shows the
                // slow_4 icon; position 4 sends 0 and slow_1.
                player.setSpeed(4 - savedSpeedValue);
            }
            applyPlaySpeed();
            dismissSpeedFragment();
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_slow_1);
            switch (speedValue) {
                case 0:
                    drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_slow_16);
                    break;
                case 1:
                    drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_slow_8);
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_slow_4);
                    break;
                case 3:
                    drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_slow_2);
                    break;
                case 4:
                    drawable = ContextCompat.getDrawable(this, R.drawable.public_btn_video_slow_1);
                    break;
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                speedButton.setCompoundDrawablesRelative(null, drawable, null, null);
            }
        } else if (R.id.tv_check == viewId) {
            if (videoDownloadedFragment != null && videoDownloadedFragment.isAdded()) {
                videoDownloadedFragment.dismissAllowingStateLoss();
            }
            Intent intent = AlbumLocalActivity.createIntent(this, 1);
            startActivity(intent);
        } else if (R.id.iv_second_minus == viewId) {
            // The axis works in microseconds, so 1000_000 moves it one second back from
            // currentTime; the next branch moves it one second forward.
            timeAxisView.setValue(DateTimeUtils.parseDateTimeMillis(currentTime) * 1000L - 1000_000L);
        } else if (R.id.iv_second_add == viewId) {
            timeAxisView.setValue(DateTimeUtils.parseDateTimeMillis(currentTime) * 1000L + 1000_000L);
        } else if (R.id.btn_delete == viewId) {
            // Opens deletion for the whole selected day, from 00:00:00 to 23:59:59.
            Intent intent = AlbumDeleteActivity.createIntent(this, 0,
                    selectedDate + " 00:00:00", selectedDate + " 23:59:59");
            startActivity(intent);
        }
    }

    /**
     * Re-lays out the player for the new orientation: landscape fits 16:9 into the screen and
     * enlarges the SR overlays and texts; portrait goes back to full width at 16:9 with smaller
     * overlays and restores the date strip's scroll.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isLandscape(this)) {
            int screenHeight = ScreenUtils.getScreenHeight(this);
            surfaceLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, screenHeight));

            // Example: a landscape screen 1080 px tall and 2340 px wide gives 1920 px, which fits,
            // so the video is 1920 by 1080 centred horizontally; a narrower screen keeps its width
            // and gets 9/16 of it as height, centred vertically.
            int preferredWidth = screenHeight * 16 / 9;
            int screenWidth = ScreenUtils.getScreenWidth(this);
            RelativeLayout.LayoutParams layoutParams;

            // 修改播放视图的比例
            if (preferredWidth > screenWidth) {
                int adjustedHeight = screenWidth * 9 / 16;
                layoutParams = new RelativeLayout.LayoutParams(screenWidth, adjustedHeight);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(preferredWidth, screenHeight);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            // 修改尺寸
            coverImage.setLayoutParams(layoutParams);
            playerView.setLayoutParams(layoutParams);
            srLayout.setLayoutParams(layoutParams);

            // 修改角标位置
            int speedSize = ParamTextUtils.dpToPx(this, 108.0f);
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(speedSize, speedSize);
            overlayParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int margin = ParamTextUtils.dpToPx(this, 8.0f);
            overlayParams.setMargins(0, 0, margin, margin);
            srSpeedLayout.setLayoutParams(overlayParams);
            srSpeedView.setType(1);

            int sensorSize = ParamTextUtils.dpToPx(this, 56.0f);
            overlayParams = new RelativeLayout.LayoutParams(sensorSize, sensorSize);
            srSensorView.setLayoutParams(overlayParams);

            updateMarginsForControls();

            // 修改地图线路图大小
            int routeSize = ParamTextUtils.dpToPx(this, 84.0f);
            overlayParams = new RelativeLayout.LayoutParams(routeSize, routeSize);
            overlayParams.addRule(RelativeLayout.BELOW, R.id.tv_sr_route);
            overlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            srRouteLayout.setLayoutParams(overlayParams);
            srRouteView.scalePoints(routeSize, routeSize);

            // 修改角标字体大小
            srAdasLightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            srAdasCarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            srAdasSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            srAdasSpeedText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        } else {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            int adjustedHeight = screenWidth * 9 / 16;
            surfaceLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, adjustedHeight));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, adjustedHeight);
            coverImage.setLayoutParams(layoutParams);
            playerView.setLayoutParams(layoutParams);
            srLayout.setLayoutParams(layoutParams);

            int speedSize = ParamTextUtils.dpToPx(this, 64.0f);
            RelativeLayout.LayoutParams speedParams = new RelativeLayout.LayoutParams(speedSize, speedSize);
            speedParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            speedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int margin = ParamTextUtils.dpToPx(this, 10.0f);
            speedParams.setMargins(0, 0, margin, margin);
            srSpeedLayout.setLayoutParams(speedParams);
            srSpeedView.setType(0);

            int sensorSize = ParamTextUtils.dpToPx(this, 40.0f);
            RelativeLayout.LayoutParams sensorParams = new RelativeLayout.LayoutParams(sensorSize, sensorSize);
            srSensorView.setLayoutParams(sensorParams);

            updateMarginsForControls();

            int routeSize = ParamTextUtils.dpToPx(this, 42.0f);
            RelativeLayout.LayoutParams routeParams = new RelativeLayout.LayoutParams(routeSize, routeSize);
            routeParams.addRule(RelativeLayout.BELOW, R.id.tv_sr_route);
            routeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            srRouteLayout.setLayoutParams(routeParams);
            srRouteView.scalePoints(routeSize, routeSize);

            srAdasLightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
            srAdasCarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
            srAdasSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
            srAdasSpeedText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);

            restoreScrollPosition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // channelList is filled before bindControllerViews, which reads it to show or hide the
        // quality button; the map views come last because they call the subclass's initMapView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_axis_playback);
        ChannelCapabilityBO channelCapabilityBO = GlobalState.currentDevice;
        if (channelCapabilityBO != null && !channelCapabilityBO.getTimelinePlaybackList().isEmpty()) {
            channelList.addAll(GlobalState.currentDevice.getTimelinePlaybackList());
            videoQuality = channelList.get(0);
        }
        initToolbar();
        bindPlayerViews();
        bindDateViews();
        bindControllerViews();
        bindDownloadViews();
        bindTimeAxisView();
        bindMapViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaving the screen unregisters the download receiver, stops any playback without restarting
     * it, and returns to portrait.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterDownloadReceiver();
        if (isPlaybackStarted) {
            resetPlayback();
        }
        if (ScreenUtils.isLandscape(this)) {
            switchToPortrait();
        }
    }

    /**
     * Registers for download broadcasts again; the channel list is refreshed only outside download
     * mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerDownloadReceiver();
        if (!downloadMode) {
            refreshChannelList();
        }
    }

    /**
     * Error codes from the player: 237 ends a capture as failed, 308 and 404 stop playback with a
     * toast and re-enable play, and 405 ends the span like a normal end; other codes are only
     * logged.
     */
    @Override
    public void onStatus(int errorCode, String message, int extra) {
        LogUtils.logError(TAG, "onVideoFailure " + errorCode + " " + message + " " + extra);
        switch (errorCode) {
            case 237:
                dismissLoading();
                showToast(this, getString(R.string.toast_failure_video_capture));
                enableCaptureButtons();
                break;
            case 308:
                resetPlayback();
                updatePlayControls(true);
                showToast(this, getString(R.string.toast_failure_download_with_no_space));
                break;
            case 404:
                resetPlayback();
                updatePlayControls(true);
                showToast(this, getString(R.string.toast_failure_video_override));
                break;
            case 405:
                onPlayEnded();
                break;
            default:
                break;
        }
    }

    /**
     * Computes the span first, then shows the playing look with the buffering spinner and play
     * disabled until onPlayPrepared enables it.
     */
    protected void startPlay() {
        updatePartRange();
        LogUtils.logInfo(TAG,
                "startPlay, getPartEndAndStartTime: " + partEndTime + ", mNextPartStartTime: " + nextPartStartTime);
        isPaused = false;
        isPlaybackStarted = true;
        updatePlayControls(false);
        bufferingBar.setVisibility(View.VISIBLE);
        centerPlayButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.public_btn_pause_black);
        if (ScreenUtils.isLandscape(this)) {
            landscapeControllerLayout.setVisibility(View.VISIBLE);
        }
        landscapePlayButton.setImageResource(R.drawable.public_btn_pause_white);
    }

    /**
     * Cancels any running poller before creating a new one, which posts through messageHandler at
     * once and then every second.
     */
    protected void startNetSpeedMonitor() {
        stopNetSpeedMonitor();
        netSpeedPoller = new PollTimer(this, new NetworkSpeedMonitor(), messageHandler)
                .setDelay(0L)
                .setPeriod(1000L);
        netSpeedPoller.start();
        netSpeedText.setVisibility(View.VISIBLE);
    }

    /**
     * Reports progress once a second on the Timer's background thread, so updatePlayedTime runs
     * off the UI thread; time-lapse spans report frames, and -1 from the player skips that tick.
     */
    public void startTimer() {
        timerTicks = 0;
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTask == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    PlaybackController controller = player;
                    int playedTime;
                    if (controller != null) {
                        if (isInTimeLapseSegment) {
                            playedTime = controller.getPlayedFrames();
                        } else {
                            playedTime = controller.getPlayedTime();
                        }
                    } else {
                        playedTime = lastPlayedSeconds;
                    }
                    if (playedTime == -1) {
                        LogUtils.logInfo("GaodeMap", "playedTime -1 stopTimer");
                        return;
                    }
                    updatePlayedTime(playedTime);
                }
            };
            refreshTimer.schedule(refreshTask, 0L, 1000L);
        }
    }

    /**
     * Flags a capture request, disables the capture buttons and shows a loading view given 15000
     * and a failure text, then hands over to the subclass; onMessage or onStatus later reports
     * success or failure.
     */
    public void captureScreenshot() {
        GlobalState.captureRequested = true;
        disableCaptureButtons();
        showLoadingForWifi(getString(R.string.loading_video_capture), 15000, false,
                getString(R.string.toast_failure_video_capture));
        startPlayerInternal();
    }

    /**
     * The three stop variants differ only in the stopAction they leave for onPlayStopped: none,
     * play again, or report the new axis position.
     */
    protected void resetPlayback() {
        stopAction = ACTION_NONE;
        stopPlayCommon();
    }

    protected void startPlayback() {
        stopAction = ACTION_PLAY;
        stopPlayCommon();
    }

    /**
     * Success and progress codes from the player. 226, 230 and 236 call the stop, resume and
     * capture handlers; 310 shows a paused look with the spinner; 216 prepares the span; 217 is a
     * progress tick; 218 ends the span.
     */
    @Override
    public void onMessage(int code, String message) {
        LogUtils.logInfo(TAG, "onVideoSuccess " + code + " " + message);
        switch (code) {
            case 226:
                onPlayStopped();
                break;
            case 230:
                onPlayResumed();
                break;
            case 236:
                onCaptureSuccess();
                break;
            case 310:
                isPaused = true;
                playButton.setImageResource(R.drawable.public_btn_play_black);
                landscapePlayButton.setImageResource(R.drawable.public_btn_play_white);
                updatePlayControls(false);
                bufferingBar.setVisibility(View.VISIBLE);
                break;
            case 216:
                onPlayPrepared();
                // A short time-lapse span (total time of 5 or less) may never reach the tick-based
                // check, so the overtime check is scheduled at once.
                if (isInTimeLapseSegment) {
                    PlaybackController controller = this.player;
                    if (controller != null && controller.getTotalTime() <= 5L && overtimeHandler == null) {
                        LogUtils.logInfo(TAG, "mOvertimeHandler postDelayed mOvertimeRunnable 1");
                        scheduleOvertimeCheck();
                    }
                }
                startNetSpeedMonitor();
                break;
            // Progress tick: played is the device time minus the span's start time, in seconds.
            // The overtime check is armed once played reaches the duration minus 1, or minus 5 in
            // a time-lapse span; with 120 s that is at 119 s, and three seconds later
            // overtimeRunnable moves on if the player has not.
            case 217: {
                PlaybackController controller = this.player;
                if (controller == null) {
                    return;
                }
                long duration;
                if (downloadMode) {
                    duration = downloadDuration;
                } else {
                    duration = controller.getTotalTime();
                }
                boolean inTimeLapse = isInTimeLapseSegment;
                if (inTimeLapse) {
                    int seconds = timeLapseSeconds;
                    if (seconds < duration) {
                        timeLapseSeconds = seconds + 1;
                    }
                }
                if (inTimeLapse && duration <= 5L && overtimeHandler == null) {
                    LogUtils.logInfo(TAG, "mOvertimeHandler postDelayed mOvertimeRunnable 2");
                    scheduleOvertimeCheck();
                }
                String startSystemTime = this.player.getSystemTimeText();
                if (TextUtils.isEmpty(startSystemTime) || "0-00-00 00:00:00".equals(startSystemTime)) {
                    return;
                }
                int played = (int) ((DateTimeUtils.parseDateTimeMillis(startSystemTime) - startSystemTimeMs) / 1000L);
                LogUtils.logInfo(TAG, isInTimeLapseSegment + " & " + startSystemTime + " & " + played + " & " + duration);
                if (played >= (int) (isInTimeLapseSegment ? duration - 5L : duration - 1L) && overtimeHandler == null) {
                    LogUtils.logInfo(TAG, "mOvertimeHandler postDelayed mOvertimeRunnable 3");
                    scheduleOvertimeCheck();
                }
                if (downloadMode) {
                    // Download progress advances by the change in played seconds (4 to 6 adds 2),
                    // capped at the duration, while currentTime moves forward one second for each
                    // tick that changed.
                    int lastPlayed = lastPlayedSeconds;
                    if (lastPlayed != played) {
                        progressSeconds += played - lastPlayed;
                        lastPlayedSeconds = played;
                        currentTime = DateTimeUtils.formatDate(new Date(DateTimeUtils.parseDateTime(currentTime)
                                .getTime() + 1000L));
                        if (progressSeconds > duration) {
                            progressSeconds = (int) duration;
                        }
                        playSeekBar.setProgress(progressSeconds);
                        currentTimeText.setText(StringUtils.formatMinutesSeconds((long) progressSeconds));
                    }
                } else {
                    timeAxisView.moveByOneSecond(played);
                }
                srRouteView.setPointIndex(played);
                break;
            }
            case 218:
                LogUtils.logInfo(TAG, "PLAYER_ON_PLAY_END stop play");
                onPlayEnded();
                break;
            default:
                break;
        }
    }

    /**
     * Stop after which onPlayStopped calls onTimeAxisChanged.
     */
    protected void stopPlayback() {
        stopAction = ACTION_STOP;
        stopPlayCommon();
    }

    /**
     * Common stop used by all three variants: resets the playing state and icons, chooses whether
     * the centre play button may show, resets the seek bar unless restarting, and stops the
     * monitor, timer, SR info and any overtime check.
     */
    protected void stopPlayCommon() {
        LogUtils.logInfo(TAG, "stopPlayCommon " + stopAction);
        gpsLoaded = false;
        mapInitialized = false;
        isPlaybackStarted = false;
        playbackHidden = false;
        bufferingBar.setVisibility(View.GONE);
        playButton.setVisibility(View.INVISIBLE);
        playButton.setImageResource(R.drawable.public_btn_play_black);
        landscapePlayButton.setImageResource(R.drawable.public_btn_play_white);
        // The centre play button is hidden when GlobalState.connectMode is 1 and frame rate 12 is
        // supported, or when the device says playback is not supported; a missing device allows
        // it.
        if (GlobalState.connectMode != 1 || !GlobalState.supportedFrameRates.contains(12)) {
            ChannelCapabilityBO channelCapabilityBO = GlobalState.currentDevice;
            if (channelCapabilityBO == null || channelCapabilityBO.isPlaybackSupported()) {
                centerPlayButton.setVisibility(View.VISIBLE);
            } else {
                centerPlayButton.setVisibility(View.GONE);
            }
        } else {
            centerPlayButton.setVisibility(View.GONE);
        }
        if (downloadMode) {
            playSeekBar.setEnabled(false);
            // A restart keeps the seek bar's progress; otherwise it returns to zero, and only when
            // not on the device's Wi-Fi with the new protocol are progressSeconds and the total
            // text reset too.
            if (ACTION_PLAY != stopAction) {
                if (NetworkUtils.isDeviceWifiConnected(this) && DeviceClient.getInstance().isNewProtocol()) {
                    playSeekBar.setProgress(0);
                    currentTimeText.setText(getString(R.string.zero_time_2));
                } else {
                    progressSeconds = 0;
                    playSeekBar.setProgress(0);
                    currentTimeText.setText(getString(R.string.zero_time_2));
                    totalTimeText.setText(StringUtils.formatMinutesSeconds((long) downloadDuration));
                }
            }
        } else {
            seekBarLayout.setVisibility(View.GONE);
        }
        onStopExtra();
        stopNetSpeedMonitor();
        stopTimer();
        clearSrInfo();
        timeAxisView.resetPlayedTime();
        disableCaptureButtons();
        if (overtimeHandler != null) {
            overtimeHandler.removeCallbacks(overtimeRunnable);
            overtimeHandler = null;
        }
    }

    /**
     * Span finished: the new protocol always restarts through startPlayback, where updatePartRange
     * picks the following span; the older one stops without a next start, or moves currentTime
     * (download mode) or the axis there first.
     */
    protected void onPlayEnded() {
        updatePlayControls(false);
        if (DeviceClient.getInstance().isNewProtocol()) {
            startPlayback();
        } else if (TextUtils.isEmpty(nextPartStartTime)) {
            stopPlayback();
        } else if (downloadMode) {
            currentTime = nextPartStartTime;
            startPlayback();
        } else {
            TimeAxisView.TimeValue timeValue = new TimeAxisView.TimeValue(
                    DateTimeUtils.parseDateTime(nextPartStartTime).getTime() * 1000L);
            timeAxisView.setValue(timeValue.getMicros());
            startPlayback();
        }
        if (overtimeHandler != null) {
            overtimeHandler.removeCallbacks(overtimeRunnable);
            overtimeHandler = null;
        }
    }

    /**
     * The poller is cancelled but its reference is kept; startNetSpeedMonitor replaces it with a
     * new one.
     */
    protected void stopNetSpeedMonitor() {
        if (netSpeedPoller != null) {
            netSpeedPoller.cancel();
        }
        netSpeedText.setVisibility(View.GONE);
    }

    /**
     * Maps a sign level to a speed for display: levels 1 to 4 give 5 to 20 in steps of 5, levels 5
     * to 14 give 30 to 120 in steps of 10 (level 7 gives 50), and anything else gives 0.
     */
    private int toSpeedLimitKmh(int level) {
        switch (level) {
            case 1:
                return 5;
            case 2:
                return 10;
            case 3:
                return 15;
            case 4:
                return 20;
            case 5:
                return 30;
            case 6:
                return 40;
            case 7:
                return 50;
            case 8:
                return 60;
            case 9:
                return 70;
            case 10:
                return 80;
            case 11:
                return 90;
            case 12:
                return 100;
            case 13:
                return 110;
            case 14:
                return 120;
            default:
                return 0;
        }
    }

    /**
     * Called first for every download broadcast, before the toast or dialog for it.
     */
    protected abstract void refreshDownloadState();

    /**
     * Called once a second from the Timer's background thread with seconds played, or frames in a
     * time-lapse span.
     */
    protected abstract void updatePlayedTime(int second);

    protected void releasePlayer() {
    }

    /**
     * Called by pausePlayback after the icons have switched to play.
     */
    protected abstract void pausePlaybackInternal();

    /**
     * Called when a span is prepared and when the map panel opens with GPS loaded but the map not
     * yet set up.
     */
    protected abstract void restoreTimeAxis();

    /**
     * Called from showMapPanel once per stop, when the route for the current span is not loaded
     * yet.
     */
    protected abstract void requestGpsInfo();

    protected abstract void loadVideosOfDay();

    protected void restartPlay() {
    }

    /**
     * Called on resume outside download mode and after a different channel is confirmed.
     */
    protected abstract void refreshChannelList();

    /**
     * Called when the axis is touched, when it reaches video before playback, and when a stop with
     * ACTION_STOP is reported.
     */
    protected abstract void onTimeAxisChanged();

    /**
     * Called from loadSelectedDate when permissionDenied is false.
     */
    protected abstract void onNoVideoFound();

    /**
     * Called by resumePlayback only when paused; onPlayResumed updates the UI once the player
     * confirms.
     */
    protected abstract void resumePlaybackInternal();

    /**
     * Called after the confirmed speed has been sent to the player, when there is one.
     */
    protected abstract void applyPlaySpeed();

    /**
     * Called from bindMapViews before the map card, panel and slide helper are bound.
     */
    protected abstract void initMapView();

    @Override
    public void handleMessage(@NonNull Message message) {

    }

    protected abstract void showSrHint();

    protected abstract void showSrDetail();

    @Override
    public void onError(int event) {

    }

    protected abstract void setLocation(double kmValue, double mileValue);

    /**
     * Called by captureScreenshot after the capture flag and loading view are set up.
     */
    protected abstract void startPlayerInternal();

    /**
     * Called from bindControllerViews, after the SR views are bound and before the option buttons.
     */
    protected abstract void bindSensorViews();

    protected abstract void bindSrViews();

    /**
     * Called to start playing at currentTime after a seek, a slider change or leaving download
     * mode; does nothing here.
     */
    protected void playFromCurrentTime() {

    }

    /**
     * Called first inside stopPlayCommon's cleanup, before the speed monitor, timer and SR info
     * are stopped; does nothing here.
     */
    protected void onStopExtra() {

    }

    /**
     * Called by stopPlayCommon on every stop to clear the SR overlays.
     */
    protected abstract void clearSrInfo();

    /**
     * The route is read: shows it and, during playback, starts the progress updates.
     */
    protected abstract void onPlaybackPrepared();

    /**
     * Starts whatever follows the progress of a playback that has begun.
     */
    protected abstract void refreshPlayerState();
}
