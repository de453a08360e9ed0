/*
 * Abstract playback screen that pages through the stored media items of one type, with one
 * PlaybackFragment per item, and offers capture, edit, download, delete and share for the page in
 * view. onCreate loads the item list from the database, then builds the title, the buttons, the
 * location panel and the pager in that order, and finally listens for local download broadcasts.
 * Subclasses supply the map, player and download hooks. currentIndex, currentModel and currentPath
 * describe the visible page, are rewritten on every page change, and most actions read them. A
 * one-second timer polls the visible fragment's play time and forwards it to onProgressTick.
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
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import app.config.GlobalState;

import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.HikPlayClipActivity;
import com.hikvision.automobile.adapter.FragmentStateListAdapter;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.fragment.DownloadFragment2;
import com.hikvision.automobile.fragment.DownloadFragment3;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.PlaybackFragment;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileComparator;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.ViewHeightAnimator;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Base activity for playback
 */
public abstract class BaseBaseHikPlayActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Intent extra keys read by initData: the path of the item to open first, the media type used
     * to filter database rows, and a deletable flag.
     */
    protected static final String PARAM_FILE_PATH_KEY = "param_file_path";
    protected static final String PARAM_TYPE_KEY = "param_type";
    protected static final String PARAM_IS_DELETE_KEY = "param_is_delete";
    private static final String TAG = BaseBaseHikPlayActivity.class.getSimpleName();
    /**
     * Values for pendingAction, which records the action to resume once a download finishes; the
     * download receiver resumes only ACTION_CLIP and ACTION_SHARE.
     */
    protected static final int ACTION_DOWNLOAD = 0;
    protected static final int ACTION_CLIP = 1;
    protected static final int ACTION_SHARE = 2;
    //view
    protected RelativeLayout titleBar;
    protected LinearLayout optionsLayout;
    protected Button captureButton;
    protected Button editButton;
    protected Button downloadButton;
    protected Button deleteButton;
    protected Button shareButton;
    protected RelativeLayout playerLayout;
    protected View rootView;
    protected RelativeLayout mapLoadingLayout;
    protected RelativeLayout hideContainer;
    protected CardView mapCard;
    protected TextView locationText;
    protected ViewHeightAnimator slideAnimator;
    protected RelativeLayout mapEmptyLayout;
    protected NoScrollViewPager viewPager;
    //other
    protected int mediaType;
    protected boolean isDeletable;
    protected int pendingAction;
    /**
     * Passed to every PlaybackFragment as "param_resolution"; initData resets it to 1 before the
     * fragments are built.
     */
    protected int resolution = 1;
    protected List<MediaFileModel> mediaList;
    protected MediaFileModel currentModel;
    /**
     * updateDownloadButton swaps these two, so currentPath points at the local copy when one
     * exists and can fall back to the earlier path when it does not.
     */
    protected String previousPath = "";
    protected String currentPath = "";
    /**
     * Index of the visible pager page; fragments, mediaList and the timer task all index by it, so
     * it must stay within mediaList.
     */
    protected int currentIndex;
    /**
     * Map panel state: mapShown means a map is on screen, gpsLoaded means location data was read
     * for the current page (reset on every page change), and mapExpanded means the panel is open.
     * showMapPanel and resetMapPanel choose their views from these three flags.
     */
    protected boolean mapShown = false;
    protected boolean gpsLoaded = false;
    protected boolean mapExpanded = false;
    /**
     * One fragment per mediaList entry, in the same order, built in initPlayer; the code casts
     * every entry to PlaybackFragment.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    protected FragmentStateListAdapter mediaPagerAdapter;
    /**
     * Set when a delete is confirmed; back navigation then returns RESULT_OK.
     */
    protected boolean resultChanged = false;

    protected AudioManager audioManager;
    /**
     * Keeps downloadReceiver from being registered or unregistered twice.
     */
    protected boolean receiverRegistered = false;

    /**
     * startProgressTimer creates these together and stopProgressTimer nulls both, so at most one
     * polling task runs at a time.
     */
    protected Timer timer;
    protected TimerTask timerTask;
    // Touch positions used to detect swipe gestures
    protected float touchStartY = 0;
    protected float touchEndY = 0;

    protected DownloadFragment3 overlayFragment;
    protected DownloadFragment2 extraPlayerFragment;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtils.logInfo(TAG, "mReceiver " + action);
            refreshAfterDownload();

            if ("multi_download_finished".equalsIgnoreCase(action)) {
                int finishedCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (finishedCount == 0) {
                    showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                } else {
                    showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finishedCount));
                    // On success the path is rebuilt from the current model's file name, so the
                    // resumed clip or share reads the local copy.
                    currentPath = MediaFileUtils.getFilePathForPlayback(context, currentModel.getFileName());
                    setDownloadedState();
                    // Resumes the action that asked for storage access; ACTION_DOWNLOAD needs
                    // nothing further.
                    if (pendingAction == ACTION_CLIP) {
                        if (isVideoUnreadable(currentPath)) {
                            showToast(BaseBaseHikPlayActivity.this, getString(R.string.toast_warning_video_edit_not_support));
                        } else {
                            startActivity(HikPlayClipActivity.createIntent(BaseBaseHikPlayActivity.this, currentPath));
                        }
                    } else if (pendingAction == ACTION_SHARE) {
                        checkAndShare();
                    }
                }
            }
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                int finishedCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (finishedCount == 0) {
                    showToast(context, getString(R.string.toast_failure_download_cancel));
                } else {
                    showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finishedCount));
                }
            }

            if ("multi_download_failed".equalsIgnoreCase(action)) {

                int finishedCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (finishedCount == 0) {
                    // With nothing finished, the reason picks the message: a reason containing
                    // "Forbidden" gets the not-exists text, "multi_download_no_space" (any case)
                    // gets the storage text, and an empty or other reason gets the generic
                    // failure.
                    String failedReason = intent.getStringExtra("download_failed_reason");
                    if (!TextUtils.isEmpty(failedReason)) {
                        if (failedReason.contains("Forbidden")) {
                            showToast(context, getString(R.string.toast_failure_download_video_count_zero_not_exits));
                        } else if (failedReason.equalsIgnoreCase("multi_download_no_space")) {
                            showToast(context, getString(R.string.toast_failure_download_with_no_space));
                        } else {
                            showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                        }
                    } else {
                        showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                    }
                } else {
                    showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finishedCount));
                }
            }
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToast(context, getString(R.string.toast_failure_download_with_no_space));
            }
        }
    };

    /**
     * Hooks for the concrete player screen. This class calls initMapView from initLocationViews,
     * showMapLoading from showMapPanel, pausePlayback from stopCurrentPlayer, clearMapView from
     * releasePlayer, setupButtonState from initOptionButtons, setupPlaybackUi after storage
     * permission is granted, and startDownload when a delete is confirmed.
     */
    protected abstract void showLocation(double latitude, double longitude);

    protected abstract void showMapLoading();

    protected abstract void initMapView();

    protected abstract void initPlayerState();

    protected abstract void pausePlayback();

    protected abstract void startDownload();

    /**
     * Called when a download broadcast arrives
     */
    protected abstract void refreshAfterDownload();

    /**
     * Called every second with the current play time
     *
     * @param seconds current play time
     */
    protected abstract void onProgressTick(int seconds);

    protected abstract void setupButtonState();

    protected abstract void clearMapView();

    protected abstract void setupPlaybackUi();

    /**
     * Binds the location views, lets the subclass build its map, and sizes the slide-out panel to
     * about half the usable height. For example, a 2000 px screen with 30 dp = 90 px gives (2000 -
     * 90) / 2 - 15 = 940 px. Touches on rl_show go to onTouchRoot; ClickableViewAccessibility is
     * the lint check for touch listeners that never call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initLocationViews() {
        locationText = findViewById(R.id.tv_location);
        mapLoadingLayout = findViewById(R.id.rl_map_loading);
        mapEmptyLayout = findViewById(R.id.rl_map_empty);

        initMapView();

        mapCard = findViewById(R.id.rl_map);
        hideContainer = findViewById(R.id.rl_hide);
        int heightPx = ScreenUtils.getScreenHeight(this) - ParamTextUtils.dpToPx(this, 30.0F);
        int targetHeight = (heightPx / 2) - 15;
        slideAnimator = new ViewHeightAnimator(this, targetHeight);

        final RelativeLayout touchPanel = findViewById(R.id.rl_show);
        touchPanel.setOnTouchListener((v, event) -> onTouchRoot(v, event));
    }

    /**
     * Runs the base handling first, then lets the subclass set up its playback UI.
     */
    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        setupPlaybackUi();
    }

    /**
     * Records Y on down. On up, a swipe is handled by isSwipeGesture; otherwise the tap toggles
     * the hidden panel, expanding it with the map if it is gone and collapsing both if not.
     * Returning true on ACTION_DOWN is what makes the view receive the later ACTION_UP.
     */
    private boolean onTouchRoot(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchEndY = event.getY();
                if (isSwipeGesture()) return true;
                if (hideContainer.getVisibility() == View.GONE) {
                    slideAnimator.expand(hideContainer);
                    showMapPanel();
                } else {
                    slideAnimator.collapse(hideContainer);
                    collapseMapPanel();
                }
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Compares vertical travel against 200 px. An upward swipe, for example down at 900 and up at
     * 650 (250 > 200), opens the panel if it is gone. Downward travel over 200 px closes the panel
     * if it is visible. Either swipe returns true even when the panel is already in that state, so
     * the caller skips the tap toggle. Moves of 200 px or less return false.
     */
    protected boolean isSwipeGesture() {
        float deltaY = touchStartY - touchEndY;
        float swipeThreshold = 200;
        if (deltaY > swipeThreshold) {
            if (hideContainer.getVisibility() == View.GONE) {
                slideAnimator.expand(hideContainer);
                showMapPanel();
            }
            return true;
        }
        deltaY = touchEndY - touchStartY;
        if (deltaY > swipeThreshold) {
            if (hideContainer.getVisibility() == View.VISIBLE) {
                slideAnimator.collapse(hideContainer);
                collapseMapPanel();
            }
            return true;
        }
        return false;
    }

    /**
     * onPageSelected calls this again on every page change, which rebinds the listener.
     */
    protected void initBackButton() {
        View btnBack = findViewById(R.id.ib_back);
        btnBack.setOnClickListener(v -> onBackButtonClick(v));
    }

    /**
     * Same exit as onBackPressed in portrait: RESULT_OK only after a confirmed delete, otherwise
     * no result is set.
     */
    private void onBackButtonClick(View v) {
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Pauses through the subclass hook, then stops the visible fragment only if it is attached, so
     * a page whose fragment is not added is only paused. Callers must run this before moving
     * currentIndex.
     */
    protected void stopCurrentPlayer() {
        pausePlayback();
        PlaybackFragment currentFragment = (PlaybackFragment) fragments.get(currentIndex);
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.stopPlayback();
        }
    }

    /**
     * Opens the map panel and locks pager swiping, so drags inside the panel do not change page.
     * It shows the loading layout while GPS data is not loaded, the map container if a map is
     * already shown, and otherwise the empty state through resetMapPanel. The label switches to
     * the highlighted style with no icon; collapseMapPanel restores it.
     */
    public void showMapPanel() {
        mapExpanded = true;
        viewPager.setNoScroll(true);
        if (!gpsLoaded) {
            mapLoadingLayout.setVisibility(View.VISIBLE);
            showMapLoading();
        } else if (mapShown) {
            mapEmptyLayout.setVisibility(View.GONE);
            findViewById(R.id.fl_map_container).setVisibility(View.VISIBLE);
        } else {
            resetMapPanel();
        }

        locationText.setTextColor(ContextCompat.getColor(this, com.luck.picture.lib.R.color.white));
        locationText.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_rectangle_solid_0eb4ff));
        locationText.setCompoundDrawablesRelative(null, null, null, null);
    }

    /**
     * Marks the map as not shown and hides the loading and map views. With the panel open it shows
     * the empty layout and hides the label with INVISIBLE, which keeps its space. With the panel
     * closed it shows the "no GPS" text instead.
     */
    protected void resetMapPanel() {
        mapShown = false;
        mapLoadingLayout.setVisibility(View.GONE);
        findViewById(R.id.fl_map_container).setVisibility(View.GONE);
        if (mapExpanded) {
            locationText.setVisibility(View.INVISIBLE);
            mapCard.setVisibility(View.VISIBLE);
            mapEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(getString(R.string.video_no_gps));
        }
    }

    /**
     * Stops the visible player, then lets the subclass clear its map.
     */
    protected void releasePlayer() {
        stopCurrentPlayer();
        clearMapView();
    }

    /**
     * A second call while timerTask exists changes nothing. The task runs on the Timer's
     * background thread, first at once and then every 1000 ms.
     */
    public void startProgressTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // A value of -1 from the fragment ends polling; the task cancels its own timer
                    // and returns before reporting anything.
                    int seconds = ((PlaybackFragment) fragments.get(currentIndex)).getCurrentPlayTime();
                    if (seconds == -1) {
                        stopProgressTimer();
                        return;
                    }
                    // The fragment hears of progress only when "hard_decode" is off (it defaults
                    // to on), and that call is posted to the UI thread. onProgressTick is called
                    // directly on the timer thread, so subclass code there must post any view
                    // changes to the UI thread.
                    boolean decode = SharedPrefsUtils.getBooleanWithDefault(BaseBaseHikPlayActivity.this, "hard_decode", true);
                    if (!decode && fragments != null && fragments.size() > currentIndex) {
                        PlaybackFragment fragment = (PlaybackFragment) fragments.get(currentIndex);
                        if (fragment != null) {
                            runOnUiThread(() -> fragment.onPlayProgress(seconds));
                        }
                    }
                    onProgressTick(seconds);
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both objects are dropped and the next
     * startProgressTimer builds fresh ones. Calling this when nothing runs does nothing.
     */
    public void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Undoes enterFullScreen: pager swiping on, light background, portrait orientation, the
     * full-screen flag cleared, and the title bar, option row and map card shown again.
     */
    public void exitFullScreen() {
        viewPager.setNoScroll(false);
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.color_f6f7f9));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleBar.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
        mapCard.setVisibility(View.VISIBLE);
    }

    /**
     * Locks swiping, blackens the background, requests landscape and a full-screen window, hides
     * the title bar and map card, and makes the options row INVISIBLE rather than GONE.
     * onBackPressed treats the requested landscape orientation as full screen.
     */
    public void enterFullScreen() {
        viewPager.setNoScroll(true);
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleBar.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.INVISIBLE);
        mapCard.setVisibility(View.GONE);

    }

    /**
     * Re-derives the download button from whether the current item's local file exists. Type 5
     * hides the button. Types 7 and 8 only move currentPath to the local file when that file
     * exists.
     */
    protected void updateDownloadButton() {
        if (5 == mediaType) {
            downloadButton.setVisibility(View.GONE);
        } else if (8 == mediaType || 7 == mediaType) {
            String filePathForPlayback = MediaFileUtils.getFilePathForPlayback(this, currentModel.getFileName());
            if (MediaFileUtils.fileExists(filePathForPlayback)) {
                currentPath = filePathForPlayback;
                setDownloadedState();
            } else {
                setNotDownloadedState();
            }
        } else {
            // Other types swap paths. When the file is downloaded and currentPath is not an
            // existing file, currentPath is saved in previousPath before it becomes the local
            // path. When the file is not downloaded, an existing currentPath is replaced by
            // previousPath; otherwise currentPath is copied into previousPath and left as is.
            String filePathForPlayback = MediaFileUtils.getFilePathForPlayback(this, currentModel.getFileName());
            if (MediaFileUtils.fileExists(filePathForPlayback)) {
                if (!MediaFileUtils.fileExists(currentPath)) {
                    previousPath = currentPath;
                }
                currentPath = filePathForPlayback;
                setDownloadedState();
            } else {
                if (MediaFileUtils.fileExists(currentPath)) {
                    currentPath = previousPath;
                } else {
                    previousPath = currentPath;
                }
                setNotDownloadedState();
            }
        }
    }

    /**
     * A disabled capture button is drawn at half opacity; enableCaptureButton restores full
     * opacity.
     */
    public void disableCaptureButton() {
        captureButton.setEnabled(false);
        captureButton.setAlpha(0.5f);
    }

    /**
     * Disables the button and shows the downloaded label and icon; setNotDownloadedState reverses
     * all three.
     */
    public void setDownloadedState() {
        downloadButton.setEnabled(false);
        downloadButton.setText(getString(R.string.downloaded));
        downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.public_btn_video_downloaded), null, null);
    }

    public void enableCaptureButton() {
        captureButton.setEnabled(true);
        captureButton.setAlpha(1f);
    }

    public void setNotDownloadedState() {
        downloadButton.setEnabled(true);
        downloadButton.setText(getString(R.string.download));
        downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.public_btn_video_download), null, null);
    }

    /**
     * The view bound in initTopViews, which showSnackbar uses as its anchor.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Edit Click
     */
    public void onEditClick() {
        // If currentPath is not accessible, records ACTION_CLIP and asks for storage permission;
        // the download receiver later opens the clip screen once a download succeeds. Otherwise it
        // stops playback first and opens the clip screen only if the file can be read as media.
        if (!MediaFileUtils.isFileAccessible(currentPath)) {
            pendingAction = ACTION_CLIP;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file), "permission_storage_device_file");
        } else {
            stopCurrentPlayer();
            if (isVideoUnreadable(currentPath)) {
                showToast(BaseBaseHikPlayActivity.this, getString(R.string.toast_warning_video_edit_not_support));
            } else {
                startActivity(HikPlayClipActivity.createIntent(BaseBaseHikPlayActivity.this, currentPath));
            }
        }
    }

    /**
     * Returns true when MediaMetadataRetriever cannot open the path and false when it can; the
     * retriever is released on both paths. An IOException from release is rethrown unchecked.
     */
    private boolean isVideoUnreadable(String filePath) {
        LogUtils.logInfo(TAG, "isVideoClippable " + filePath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            try {
                retriever.release();
                return true;
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
        try {
            retriever.release();
            return false;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Collapse
     */
    public void collapseMapPanel() {
        // Closes the panel and unlocks swiping. Any location text stays if a map was shown;
        // otherwise the label goes back to "no GPS". The icon needs explicit bounds because
        // setCompoundDrawablesRelative, unlike the WithIntrinsicBounds variant, draws with
        // whatever bounds are already set.
        mapExpanded = false;
        viewPager.setNoScroll(false);
        mapEmptyLayout.setVisibility(View.GONE);
        findViewById(R.id.fl_map_container).setVisibility(View.GONE);
        locationText.setVisibility(View.VISIBLE);
        if (!mapShown) {
            locationText.setText(getString(R.string.video_no_gps));
        }
        locationText.setTextColor(ContextCompat.getColor(this, R.color.black));
        locationText.setBackground(null);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.preview_icon_location);
        if (icon != null) {
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            locationText.setCompoundDrawablesRelative(icon, null, null, null);
        }
    }

    /**
     * In landscape the current fragment handles back by leaving full screen. In portrait the page
     * closes, with RESULT_OK only after a confirmed delete.
     */
    @Override
    public void onBackPressed() {
        PlaybackFragment fragment = (PlaybackFragment) fragments.get(currentIndex);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fragment.onExitFullscreen();
        } else {
            if (resultChanged) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Dispatches the buttons bound in initOptionButtons plus ib_play_back. Download only records
     * ACTION_DOWNLOAD and asks for storage permission. Capture is forwarded only to an attached
     * fragment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ib_play_back == id) {// full - port
            exitFullScreen();
        } else if (R.id.btn_capture == id) {// capture
            PlaybackFragment currentFragment = (PlaybackFragment) fragments.get(currentIndex);
            if (currentFragment == null || !currentFragment.isAdded()) {
            } else {
                currentFragment.onCaptureClick();
            }
        } else if (R.id.btn_edit == id) {// edit
            onEditClick();
        } else if (R.id.btn_download == id) {// download
            pendingAction = ACTION_DOWNLOAD;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file), "permission_storage_device_file");
        } else if (R.id.btn_delete == id) {// delete
            showDeleteDialog();
        } else if (R.id.btn_share == id) {// share
            onShareRequested();
        }
    }

    /**
     * The answer goes to onDeleteConfirmed.
     */
    private void showDeleteDialog() {
        showFourTextDialog(getString(R.string.dialog_title_sure), getString(R.string.dialog_content_delete_video), getString(R.string.delete), getString(R.string.cancel), (dialog, which) -> onDeleteConfirmed(dialog, which));
    }

    /**
     * Confirm marks the result as changed, so closing the page returns RESULT_OK, then calls the
     * subclass's startDownload hook and dismisses.
     */
    private void onDeleteConfirmed(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                resultChanged = true;
                startDownload();
                dialog.dismiss();
            default:
                break;
        }
    }

    /**
     * With no local file, the share waits on storage permission with ACTION_SHARE recorded, and
     * the download receiver calls checkAndShare after a successful download. An existing file is
     * shared at once, after playback stops.
     */
    private void onShareRequested() {
        if (!MediaFileUtils.fileExists(currentPath)) {
            pendingAction = ACTION_SHARE;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file), "permission_storage_device_file");
        } else {
            stopCurrentPlayer();
            checkAndShare();
        }
    }

    /**
     * Shares straight away unless NetworkUtils reports the device Wi-Fi as connected, in which
     * case the user confirms first.
     */
    private void checkAndShare() {
        if (NetworkUtils.isDeviceWifiConnected(this)) {
            showShareDialog();
        } else {
            shareVideoFile();
        }
    }

    /**
     * Picks one of two message strings by SDK level and routes the answer to onShareConfirmed.
     */
    private void showShareDialog() {

        String message;
        if (Build.VERSION.SDK_INT >= 100) {
            message = getString(R.string.dialog_content_share_to_disconnect_device_new);
        } else {
            message = getString(R.string.dialog_content_share_to_disconnect_device);
        }

        showFourTextDialog(getString(R.string.dialog_title_sure), message, getString(R.string.continue_go), getString(R.string.cancel), (dialog, which) -> onShareConfirmed(dialog, which));
    }

    /**
     * On confirm, sets GlobalState.isParkingMode, asks WifiConnectionManager to drop the device
     * network, then shares. Cancel only dismisses.
     */
    private void onShareConfirmed(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                GlobalState.isParkingMode = true;
                WifiConnectionManager wifiManager = WifiConnectionManager.getInstance();
                wifiManager.disconnectIfDeviceNetwork();
                shareVideoFile();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Sends currentPath through the system chooser as video/mp4. FLAG_GRANT_READ_URI_PERMISSION
     * lets the chosen app read the content URI. A null URI from MediaFileUtils is only logged, and
     * nothing is shown.
     */
    private void shareVideoFile() {
        LogUtils.logInfo(TAG, "cutDesPath = " + currentPath);
        File file = new File(currentPath);
        Uri uri = MediaFileUtils.getFileUri(this, file);
        if (uri != null) {
            LogUtils.logInfo(TAG, "video uri = " + uri.toString());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.dialog_title_third_party_share)));
            PageLauncher.openLink(BaseBaseHikPlayActivity.this, "A_share", "5");
        } else {
            LogUtils.logError(TAG, "video uri = null");
        }
    }

    /**
     * Resizes the player and pager for the new orientation. In landscape the player takes the full
     * screen height and the pager keeps 16:9 inside it. For 1080 x 2340 the width is 1080*16/9 =
     * 1920, which fits, so the pager is 1920 wide and centred. On an 1800 px wide screen the width
     * would overflow, so the height becomes 1800*9/16 = 1012, centred vertically. In portrait the
     * player height is width*9/16 (1080 gives 607).
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isLandscape(this)) {
            // landscape: player fills the screen height
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            int newHeight = ScreenUtils.getScreenHeight(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    newHeight
            );
            playerLayout.setLayoutParams(params);
            int newWidth = newHeight * 16 / 9;
            int maxWidth = ScreenUtils.getScreenWidth(this);
            if (newWidth > maxWidth) {
                // resetHeight
                int heightFromWidth = (maxWidth * 9) / 16;
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        heightFromWidth
                );
                params.addRule(RelativeLayout.CENTER_VERTICAL);

            } else {
                // resetWidth
                final RelativeLayout.LayoutParams finalParams = new RelativeLayout.LayoutParams(newWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                finalParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params = finalParams;
            }
            viewPager.setLayoutParams(params);
            viewPager.setNoScroll(true);

        } else {
            // portrait: 16:9 player
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            int height = ScreenUtils.getScreenWidth(this) * 9 / 16;
            playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(params);
            viewPager.setNoScroll(false);

            // Reapplies the open map panel's views after rotating back to portrait.
            if (mapExpanded) {
                showMapPanel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_play);

        // Order matters. initData fills mediaList, currentModel and currentPath, which the later
        // steps read. The buttons and location views must exist before initPlayer, because its
        // page logic calls updateDownloadButton and sets locationText. When initData finishes the
        // page (no file to show), nothing else is set up.
        initData();
        if (isFinishing()) {
            return;
        }
        initTopViews();
        initOptionButtons();
        initLocationViews();
        initPlayer();
        // Registered last, once the views its handlers touch exist; onDestroy unregisters it.
        registerDownloadReceiver();
    }

    /**
     * Builds mediaList from database rows whose type column equals mediaType, skipping rows with
     * an empty file path, and sorts it with MediaFileComparator. A query error, a missing database
     * and an empty list each call finish and return, which onCreate detects through isFinishing.
     */
    private void initData() {
        mediaList = new ArrayList<>();
        currentPath = getIntent().getStringExtra(PARAM_FILE_PATH_KEY);

        LogUtils.logInfo(TAG, "mFileUrl = " + currentPath);

        mediaType = getIntent().getIntExtra(PARAM_TYPE_KEY, 0);
        isDeletable = getIntent().getBooleanExtra(PARAM_IS_DELETE_KEY, false);
        resolution = 1;
        List<MediaFileDBModel> tableList = null;
        DbManager db = DbHelper.getDb();
        if (db != null) {
            try {
                tableList = db.selector(MediaFileDBModel.class).where("type", "=", String.valueOf(mediaType)).findAll();
            } catch (DbException e) {
                LogUtils.logError(TAG, "DbException :" + e.getMessage());
                finish();
                return;
            }
        }
        if (tableList == null) {
            LogUtils.logError(TAG, "tableList == null");
            finish();
            return;
        }
        for (int i = 0; i < tableList.size(); i++) {
            MediaFileModel model = new MediaFileModel();
            if (!TextUtils.isEmpty(tableList.get(i).getFilePath())) {
                model.setPath(tableList.get(i).getFilePath());
                model.setThumbPath(tableList.get(i).getThumbPath());
                model.setGpsPath(tableList.get(i).getGpsPath());
                model.setStartTime(tableList.get(i).getStartTime());
                model.setTime(MediaFileUtils.parseTimeMillis(tableList.get(i).getStartTime()));
                model.setDuration(tableList.get(i).getDuration());
                model.setFileName(tableList.get(i).getFileName());
                model.setFileSize(tableList.get(i).getFileSize());
                // The end time is derived from the start time and duration rather than read from
                // the row.
                model.setEndTime(DateTimeUtils.addSecondsToDateTime(tableList.get(i).getStartTime(), tableList.get(i).getDuration()));
                model.setChanNo(tableList.get(i).getChanNo());
                model.setOriginPath(tableList.get(i).getOriginPath());
                mediaList.add(model);
            }
        }
        Collections.sort(mediaList, new MediaFileComparator());
        if (mediaList.size() <= 0) {
            LogUtils.logError(TAG, "mDataList size <= 0");
            finish();
            return;
        }
        // Matching ignores case. If no path matches, currentIndex keeps its prior value, 0 on a
        // new activity, so the first sorted item opens.
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getPath().equalsIgnoreCase(currentPath)) {
                currentIndex = i;
                break;
            }
        }
        currentModel = mediaList.get(currentIndex);
        if (currentModel == null) {
            LogUtils.logError(TAG, "mItem == null finish and return");
            finish();
            return;
        }
        // Set only after the list loads; onKeyDown uses it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Volume keys always adjust the music stream, with a sound and the system volume UI, and are
     * consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds all five action buttons to this activity's onClick, then lets the subclass set their
     * state.
     */
    private void initOptionButtons() {
        optionsLayout = findViewById(R.id.ll_options);
        captureButton = findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this);
        editButton = findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
        downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        setupButtonState();
    }

    /**
     * Needs currentModel from initData for the title; rootView bound here is the snackbar anchor.
     */
    private void initTopViews() {
        rootView = findViewById(R.id.v_root);
        setupTitle(currentPath, currentModel.getStartTime());
        initBackButton();
        titleBar = findViewById(R.id.rl_title_bar);
    }

    /**
     * Sizes the player to 16:9 of the screen width, then creates one PlaybackFragment per item,
     * passing path, name, thumbnail, duration, size and resolution as arguments.
     */
    private void initPlayer() {
        playerLayout = findViewById(R.id.rl_player);
        int height = ScreenUtils.getScreenWidth(this) * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        playerLayout.setLayoutParams(params);
        viewPager = findViewById(R.id.vp_player);
        viewPager.setNoScroll(false);
        for (int i = 0; i < mediaList.size(); i++) {
            Fragment fragment = new PlaybackFragment();
            Bundle bundle = new Bundle();
            bundle.putString("param_url", mediaList.get(i).getPath());
            bundle.putString("param_name", mediaList.get(i).getFileName());
            bundle.putString("param_thumb_url", mediaList.get(i).getThumbPath());
            bundle.putInt("param_duration", mediaList.get(i).getDuration());
            bundle.putInt("param_size", mediaList.get(i).getFileSize());
            bundle.putInt("param_resolution", resolution);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        mediaPagerAdapter = new FragmentStateListAdapter(getSupportFragmentManager(), 1, fragments);
        viewPager.setAdapter(mediaPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // NoOpt
            }

            @Override
            public void onPageSelected(int position) {
                // The old page is stopped while currentIndex still points at it; only then do
                // index, model and path move to the new page. GPS state and the label reset so the
                // new page's location loads afresh.
                gpsLoaded = false;
                locationText.setText(getString(R.string.gps_not_loaded));
                stopCurrentPlayer();
                currentIndex = position;
                currentModel = mediaList.get(position);
                currentPath = mediaList.get(position).getPath();
                updateDownloadButton();
                setupTitle(currentPath, mediaList.get(position).getStartTime());
                initBackButton();
                // Types 7 and 8 also hand the model, tagged with the media type, to the fragment.
                if (7 == mediaType || 8 == mediaType) {
                    currentModel.setFileType(mediaType);
                    PlaybackFragment currentFrag = (PlaybackFragment) fragments.get(currentIndex);
                    currentFrag.setMediaFile(currentModel);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // NoOpt
            }

        });
        // Jumps without animation to the item named in the intent.
        viewPager.setCurrentItem(currentIndex, false);
        if (currentIndex == 0) {
            // onPageSelected is not called for the first page
            updateDownloadButton();
            if (7 == mediaType || 8 == mediaType) {
                currentModel.setFileType(mediaType);
                PlaybackFragment currentFrag = (PlaybackFragment) fragments.get(currentIndex);
                currentFrag.setMediaFile(currentModel);
            }
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach
     * downloadReceiver.
     */
    private void registerDownloadReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (!receiverRegistered) {
            return;
        }
        receiverRegistered = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    /**
     * Does nothing when context is null. The snackbar's action opens the local album through
     * openAlbum.
     */
    private void showSnackbar(Context context, String message) {
        if (context == null) {
            return;
        }
        snackbar = TSnackbar.make(context, rootView, message, 0, 0, "", BaseBaseHikPlayActivity.this::openAlbum);
        snackbar.show();
    }

    /**
     * Dismisses the stored snackbar and stops playback before opening the album screen.
     */
    private void openAlbum(View view) {
        snackbar.dismiss();
        stopCurrentPlayer();
        startActivity(AlbumLocalActivity.createIntent(this, 1));
    }

    /**
     * Unregisters the receiver and cancels the timer, so neither keeps calling into the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
        stopProgressTimer();
    }

    /**
     * For types 2 and 3, the extra player fragment is dismissed on pause if it is attached.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (2 == mediaType || 3 == mediaType) {
            if (extraPlayerFragment != null && extraPlayerFragment.isAdded()) {
                extraPlayerFragment.dismiss();
            }
        }
    }

    /**
     * Re-checks the local file on every resume, so the download button and currentPath match what
     * is on storage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateDownloadButton();
    }

}
