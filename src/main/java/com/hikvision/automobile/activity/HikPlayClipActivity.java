/*
 * Plays a local recording and lets the user pick a 15, 30 or 60 second window on a horizontally
 * scrolling thumbnail strip, then saves that window as a new clip. Playback runs through a
 * PlaybackController whose onMessage callbacks drive the flow: message 216 reads the total length
 * and starts a background ThumbnailThread that fills the strip, and message 217 moves the cursor
 * and loops playback to cutStart once it passes cutEnd. Scrolling the strip sets cutStart and
 * cutEnd. cutAndSave either copies the whole file, when the recording is no longer than the
 * window, or hands the window to HikMediaEditor or FFmpeg on a worker thread. Those results return
 * through runOnUiThread to move the file, write a thumbnail and save a database record.
 * clipDuration, thumbSpan, cutStart, cutEnd and the paused flag are shared by all these paths, so
 * every duration change resets them together and releases the player.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.hikvision.automobile.adapter.ThumbGalleryAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ClipDurationDialogFragment;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.VideoEditFinishedDialogFragment;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.mediaedit.HikMediaEditor;
import com.hikvision.playerlibrary.PlaybackController;
import com.hikvision.playerlibrary.PlayerStatusListener;
import com.hikvision.playerlibrary.VideoModel;

import app.config.AppConfig;
import app.config.GlobalState;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 截取视频页面
 */
public class HikPlayClipActivity extends BaseActivity implements View.OnClickListener, PlayerStatusListener {

    /**
     * Intent extra key under which createIntent stores, and initData reads, the path of the
     * recording to clip.
     */
    private static final String EXTRA_CLIP_PATH = "param_clip_path";
    private static final int RESUME_DELAY_MS = 300;
    private static final String TAG = HikPlayClipActivity.class.getSimpleName();

    private TextureView textureView;
    private RelativeLayout clipContainer;
    private ImageButton playButton;
    private ProgressBar bufferingBar;
    private ImageView thumbCursor;
    private RecyclerView thumbRecycler;
    private ThumbGalleryAdapter thumbAdapter;
    private TextView clipDurationView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView coverView;

    private ClipDurationDialogFragment durationDialog;
    private VideoEditFinishedDialogFragment editFragment;
    private MediaMetadataRetriever metadataRetriever;
    private ThumbnailThread thumbThread;
    private AudioManager audioManager;
    private PlaybackController player;

    /**
     * Shared with DelayedResumeThread to tell a single tap on the preview from a double tap; it is
     * false only while a 300 ms tap window is open.
     */
    boolean previewActive = true;
    private String filePath = "";
    /**
     * Scratch file path passed to HikMediaEditor.startEdit together with the destination path.
     */
    private String tmpPath;
    /**
     * Destination of the clip; cutAndSave replaces it with a timestamped VC_ name and
     * onEditSucceeded may replace it again after a scoped-storage move, so later steps must read
     * it only after those assignments.
     */
    private String cutDestPath;
    /**
     * Size of the source in bytes; divided by totalTime to give the per-unit figure handed to the
     * duration dialog.
     */
    private long fileSize;
    /**
     * Length of the recording as reported by the player in message 216; it stays 0 until then,
     * which keeps the duration dialog from opening.
     */
    private long totalTime = 0;
    private int playedTime = 0;
    private boolean hasAudio;

    private final List<String> videoThumbs = new ArrayList<>();
    private final int defaultClipStep = 5;
    private int clipDuration = 15;
    /**
     * Seconds covered by one thumbnail: clipDuration divided by defaultClipStep, so 15, 30 and 60
     * give 3, 6 and 12, and a selection window always spans five thumbnails.
     */
    private int thumbSpan = clipDuration / defaultClipStep;
    /**
     * Selected window in seconds; after a scroll, cutEnd is cutStart plus clipDuration, clamped to
     * totalTime.
     */
    private int cutStart = 0;
    private int cutEnd = clipDuration;
    /**
     * Set when the clip duration changes so that the next message 226 rebuilds playback through
     * preparePlayback; cleared when the surface is destroyed.
     */
    private boolean seekPending;
    /**
     * Lets pausePlayer and resumePlayer return early when playback is already in the requested
     * state.
     */
    private boolean paused;
    /**
     * Last played second the cursor was animated to, so each second is animated once.
     */
    private int lastCursorPos = 0;
    /**
     * Set when playback passes cutEnd and the jump back to cutStart begins, so a repeat report in
     * that state does not start it again; resumePlayer clears it.
     */
    private boolean cursorStopped = false;

    // 录像所属设备
    private String deviceModel = "";

    /**
     * Created lazily by startCursorTimer and cancelled in onDestroy; while scheduled they run
     * updatePlaybackCursor once a second.
     */
    protected Timer timer;
    protected TimerTask timerTask;


    /**
     * Builds the launch intent; initData reads this path on create and opens it straight into a
     * File.
     */
    public static Intent createIntent(Context sourceActivity, String filePath) {
        Intent intent = new Intent(sourceActivity, HikPlayClipActivity.class);
        intent.putExtra(EXTRA_CLIP_PATH, filePath);
        return intent;
    }

    //启动线程获取thumb缩略图
    private void createThumbnails() {
        // The previous retriever is released before a new one is made, so each call starts from a
        // fresh data source; nothing happens if the path is empty or the file is gone.
        LogUtils.logInfo(TAG, "mThumbThread start");
        if (TextUtils.isEmpty(filePath) || !MediaFileUtils.fileExists(filePath)) {
            return;
        }
        if (metadataRetriever != null) {
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        metadataRetriever = new MediaMetadataRetriever();
        createThumbnailsFromVideo();
    }

    private void createThumbnailsFromVideo() {
        if (TextUtils.isEmpty(filePath) || !MediaFileUtils.fileExists(filePath)) {
            LogUtils.logError(TAG, "createThumbnailsFromVideo error return " + filePath + " " + MediaFileUtils.fileExists(filePath));
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        // Audio presence is read here because startEditTask later picks audioType from hasAudio; a
        // failure only logs and leaves hasAudio at its previous value.
        try {
            metadataRetriever.setDataSource(filePath);
            String hasAudioText = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            // The metadata may be empty or the literal text "null"; both count as no audio.
            hasAudio = !TextUtils.isEmpty(hasAudioText) && !"null".equalsIgnoreCase(hasAudioText);
            LogUtils.logInfo(TAG, "METADATA_KEY_HAS_AUDIO " + hasAudioText);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        // The strip is emptied and any running thumbnail thread is stopped before a new one
        // starts, so thumbnails from an earlier duration are not mixed in.
        videoThumbs.clear();
        thumbAdapter.notifyDataSetChanged();
        LogUtils.logInfo(TAG, "mThumbThread mVideoThumbs clear");
        if (thumbThread != null) {
            thumbThread.stopThread();
        }
        thumbThread = new ThumbnailThread();
        // The thread remembers the duration it was started for and stops adding thumbnails once
        // clipDuration no longer matches.
        thumbThread.setClipLength(clipDuration);
        thumbThread.start();
    }

    /**
     * ffmpeg 命令剪切
     */
    private void cutVideoWithFFmpeg() {
        LogUtils.logInfo(TAG, "mFilePath: " + filePath +
                "\nmCutStartSecond: " + cutStart + ", mClipDuration: " + clipDuration + "\nmCutDesPath: " + cutDestPath);
        // FFmpeg receives a start and a length (clipDuration), whereas startEditTask passes start
        // and end seconds.
        String[] cmd = FFmpegUtils.cutVideo2(filePath, cutStart, clipDuration, cutDestPath);
        // These callbacks are not assumed to be on the UI thread, so completion and error go
        // through postEditSucceeded and postEditFailed; a cancel only logs, and the loading dialog
        // is left to its own timeout.
        FFmpegCommand.runAsync(cmd, new IFFmpegCallBack() {

            @Override
            public void onStart() {
                LogUtils.logError(TAG, "FFmpegCommand runAsync onStart");
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.logError(TAG, "FFmpegCommand runAsync onProgress " + progress);
            }

            @Override
            public void onComplete() {
                LogUtils.logError(TAG, "FFmpegCommand runAsync onComplete");
                postEditSucceeded();
            }

            @Override
            public void onError(Throwable error) {
                LogUtils.logError(TAG, "FFmpegCommand runAsync onError " + error.getMessage());
                postEditFailed();
            }

            @Override
            public void onCancel() {
                LogUtils.logError(TAG, "FFmpegCommand runAsync onCancel");
            }
        });
    }


    /**
     * 注册监听器，开始视频剪辑任务
     */
    private void editVideoWithHikEditor() {
        // The result listener is registered before the worker thread starts, so a result from
        // startEdit always has a receiver; startEdit itself runs on a new thread, not the UI
        // thread.
        HikMediaEditor.getInstance().setMediaEditListener(this::onMediaEditResult);
        new Thread(this::startEditTask).start();
    }


    private void resumeFromPreview() {
        togglePlayback();
    }

    private void generateThumbnailAsync(String thumbPath) {
        // Frame extraction and bitmap saving run on their own thread, away from the UI thread.
        new Thread(() -> generateThumbnail(thumbPath)).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveVideoToMediaStore() {
        // Used only with scoped storage on API 30 and above; the thread extracts the thumbnail and
        // then writes the database record.
        new Thread(this::saveThumbnailToMediaStore).start();
    }

    /**
     * 当前滚动进度
     */
    private int getScrollProgressMs() {
        // Turns the scroll distance into a share of totalTime: scrolled pixels times totalTime,
        // divided by the width of all thumbnails. With 60 px items and 20 thumbnails (1200 px),
        // and the counted item at position 5 with its left edge at -20, the scroll is 5*60+20 =
        // 320 px, which gives 320*60/1200 = 16 for a totalTime of 60.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) thumbRecycler.getLayoutManager();
        if (linearLayoutManager == null) {
            return 0;
        }
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition() + 1;   //不要第一个空白item
        View firstVisibleChildView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        // Returns 0 when that item is not laid out, for instance before any thumbnail has been
        // added.
        if (firstVisibleChildView == null) {
            LogUtils.logError(TAG, "firstVisibleChildView == null");
            return 0;
        }
        int itemWidth = firstVisibleChildView.getWidth();
        int contentWidth = (videoThumbs.size()) * itemWidth;
        int scrollWidth = (firstVisibleItemPosition) * itemWidth - firstVisibleChildView.getLeft();
        return (int) (scrollWidth * totalTime / contentWidth);
    }

    /**
     * 根据滚动位置计算剪辑开始秒数
     */
    private int getStartSecondFromScroll() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) thumbRecycler.getLayoutManager();
        if (linearLayoutManager == null) {
            return 0;
        }
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition() + 1;   //不要第一个空白item
        View firstVisibleChildView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleChildView == null) {
            LogUtils.logError(TAG, "firstVisibleChildView == null");
            return 0;
        }
        int itemWidth = firstVisibleChildView.getWidth();
        // Screen x of the strip's left edge, with the strip of fixed width centred on the screen.
        int galleryStartPoint = (ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.thumb_gallery_width)) / 2;
        // Whole thumbnails before the edge times thumbSpan, plus the fraction of the current
        // thumbnail already past the edge. With thumbSpan 3, 60 px items, position 4, the edge at
        // 100 px and the item's left at 40 px: (4-1)*3 + (100-40)/60*3 = 9 + 3 = 12 s.
        long startSecond = Math.round((firstVisibleItemPosition - 1) * thumbSpan + 1.0 * (galleryStartPoint - firstVisibleChildView.getLeft()) / itemWidth * thumbSpan);
        LogUtils.logInfo(TAG, "mClipSpan = " + thumbSpan + " " + itemWidth + "  " + firstVisibleItemPosition + " " + firstVisibleChildView.getLeft() +
                " " + itemWidth + (itemWidth - firstVisibleChildView.getLeft()) / (double) itemWidth * thumbSpan);
        LogUtils.logInfo(TAG, "start second = " + startSecond);
        return (int) startSecond;
    }


    /**
     * 剪辑任务开始、结果监听
     */
    private void onMediaEditResult(String info, int result) {
        LogUtils.logInfo(TAG, "info: " + info + " , result: " + result);
        // A result of 0 counts as success and any other value as failure; both outcomes are posted
        // to the UI thread because the handlers touch views.
        if (result == 0) {
            postEditSucceeded();
        } else {
            postEditFailed();
        }
    }

    // 开启视频剪辑
    private void startEditTask() {
        // 音频类型：0为不需要音频，1为有音频，2为有音频且使用8k
        int audioType = 0;
        // 音频采样率
        int sampleRate = FirmwareUtil.useAudioRate32k() ? 32000 : 16000;
        // The 8k check runs after the 32k/16k choice, so a firmware that reports 8k ends at 8000
        // whatever the 32k flag says.
        if (FirmwareUtil.useAudioRate8k()) {
            sampleRate = 8000;
        }
        // isNeedAudio is 1 only for private-format firmware and is passed to startEdit whatever
        // audioType is.
        int isNeedAudio = 0;
        if (FirmwareUtil.usePrivateFormat()) {
            isNeedAudio = 1;
        }
        // The 8k flag matters only when the source has audio; it then selects type 2 over type 1.
        if (!hasAudio) {
            audioType = 0;
        } else {
            if (FirmwareUtil.useAudioRate8k()) {
                audioType = 2;
            } else {
                audioType = 1;
            }
        }
        LogUtils.logInfo(TAG, "start edit with audio type = " + audioType + " with audio rate = " + sampleRate + " with private = " + isNeedAudio);
        // The editor receives the window as start and end seconds and writes through tmpPath on
        // the way to cutDestPath.
        HikMediaEditor.getInstance().startEdit(filePath, cutDestPath, tmpPath, cutStart, cutEnd, audioType, sampleRate, isNeedAudio);
    }


    /**
     * 生成缩略图
     */
    private void generateThumbnail(String thumbPath) {
        // The retriever is released on every path, including the early return when the cut file is
        // missing.
        MediaMetadataRetriever clipRetriever = new MediaMetadataRetriever();
        if (TextUtils.isEmpty(cutDestPath) || !MediaFileUtils.fileExists(cutDestPath)) {
            LogUtils.logError(TAG, "generateThumbnailInBackground error return " + cutDestPath + " " + MediaFileUtils.fileExists(cutDestPath));
            try {
                clipRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        try {
            clipRetriever.setDataSource(cutDestPath);
            // Time 0 with OPTION_CLOSEST_SYNC takes the sync frame nearest the start of the clip.
            Bitmap firstFrame = clipRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (firstFrame == null) {
                LogUtils.logError(TAG, "clip saveBitmap null");
            } else {
                // Saved at quality 100 under AppConfig.rootDir, at the thumbPath that
                // onEditSucceeded already stored in the database.
                MediaFileUtils.saveBitmap(firstFrame, AppConfig.rootDir, thumbPath, 100);
                LogUtils.logInfo(TAG, "clip saveBitmap " + MediaFileUtils.toThumbPath(cutDestPath));
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        } finally {
            try {
                clipRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * 保存缩略图到媒体库
     */
    private void saveThumbnailToMediaStore() {
        MediaMetadataRetriever clipRetriever = new MediaMetadataRetriever();
        // Stays empty unless a Downloads URI is obtained, and that empty value is what the record
        // gets whenever the thumbnail step fails.
        String galleryThumbPath = "";
        if (TextUtils.isEmpty(cutDestPath) || !MediaFileUtils.fileExists(cutDestPath)) {
            LogUtils.logError(TAG, "generateThumbnailInBackground error return " + cutDestPath + " " + MediaFileUtils.fileExists(cutDestPath));
            try {
                clipRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        try {
            clipRetriever.setDataSource(cutDestPath);
            Bitmap firstFrame = clipRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (firstFrame == null) {
                LogUtils.logError(TAG, "clip saveBitmap null");
                // This return still runs the finally block, so the database record is saved
                // without a thumbnail path.
                return;
            }
            String thumbFileName = MediaFileUtils.toThumbPath(MediaFileUtils.getFileNameFromPath(cutDestPath));
            // The bitmap is first written to an app-private temp file and then moved into a
            // Downloads entry with the same name.
            String thumbTmpPath = MediaFileUtils.getAppFilePath(HikPlayClipActivity.this, thumbFileName);
            MediaFileUtils.saveBitmap(firstFrame, MediaFileUtils.getTempDirPath(HikPlayClipActivity.this), thumbTmpPath, 100);
            Uri galleryThumbUri = MediaFileUtils.getDownloadsFileUri(HikPlayClipActivity.this, thumbFileName);
            if (galleryThumbUri != null) {
                MediaFileUtils.moveFileToUri(HikPlayClipActivity.this, thumbTmpPath, galleryThumbUri);
                galleryThumbPath = MediaFileUtils.getDownloadsAbsolutePath(HikPlayClipActivity.this, thumbFileName);
            }
            LogUtils.logInfo(TAG, "clip saveBitmap " + MediaFileUtils.toThumbPath(cutDestPath));
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        } finally {
            try {
                clipRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // save thumb into db
            DbManager dbManager = DbHelper.getDb();
            // Only the early return for a missing cut file skips this record; a null frame, an
            // exception and success all reach it.
            MediaFileDBModel localMediaModel = new MediaFileDBModel();
            localMediaModel.setFilePath(cutDestPath);
            localMediaModel.setThumbPath(galleryThumbPath);
            localMediaModel.setGpsPath("");
            localMediaModel.setStartTime(MediaFileUtils.parseDateTimeFromFileName(cutDestPath));
            localMediaModel.setType(5);
            // deviceModel comes from the lookup in cutAndSave and may be null when the source had
            // no database entry.
            localMediaModel.setDeviceModel(deviceModel != null ? deviceModel : "");

            if (dbManager != null) {
                try {
                    dbManager.save(localMediaModel);
                } catch (DbException e) {
                    LogUtils.logError(TAG, "DbException :" + e.getMessage());
                }
            }
        }
    }

    /**
     * A first tap clears previewActive and starts a 300 ms DelayedResumeThread. A second tap
     * within that window finds the flag false, sets it back and toggles playback, and the thread
     * then sees true and does nothing, so only a double tap pauses or resumes.
     */
    private void onPreviewClick(View v) {
        if (previewActive) {
            previewActive = false;
            new DelayedResumeThread(this).start();
        } else {
            previewActive = true;
            resumeFromPreview();
        }
    }

    /**
     * Runs on the UI thread through postEditFailed, closing the loading dialog that cutAndSave
     * opened.
     */
    private void onEditFailed() {
        dismissLoading();
        showToast(this, getString(R.string.toast_failure_video_edit));
    }

    /**
     * 视频编辑完成
     */
    private void onEditSucceeded() {
        // 当前编译为debug模式，系统版本Android 11以上时，保存裁剪视频文件到公共目录
        if(AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The public entry is named after the file in app storage.
            String cutDestPathFileName = MediaFileUtils.getFileNameFromPath(cutDestPath);
            // 创建视频Uri
            Uri cutDestUri = MediaFileUtils.createVideoUri(HikPlayClipActivity.this, cutDestPathFileName);
            // cutDestPath switches to the public path only when the URI was created, so the scan
            // broadcast and database record below point at where the file now is; otherwise they
            // keep the app-private path.
            if (cutDestUri != null) {
                // 剪辑完成后移动临时文件到公共目录
                MediaFileUtils.moveFileToUri(HikPlayClipActivity.this, cutDestPath, cutDestUri);
                cutDestPath = MediaFileUtils.getVideoPathByName(HikPlayClipActivity.this, cutDestPathFileName);
            }
        }

        // The finished dialog appears before the thumbnail work, which carries on in the
        // background.
        dismissLoading();
        // 显示截取视频成功页面
        editFragment = new VideoEditFinishedDialogFragment();
        editFragment.showDialog(getSupportFragmentManager());
        // 通知相册扫描刷新
        Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        updateIntent.setData(Uri.fromFile(new File(cutDestPath)));
        sendBroadcast(updateIntent);
        // 根据编译环境分别存缩略图
        if(AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11及以上，保存剪辑视频的缩略图到公共文件路径
            saveVideoToMediaStore();
        } else {
            // save video thumb into album
            String thumbPath = MediaFileUtils.toThumbPath(cutDestPath);
            // Here the record is saved at once with the expected thumbnail path, while the image
            // itself is written afterwards on another thread.
            DbManager dbManager = DbHelper.getDb();
            MediaFileDBModel localMediaModel = new MediaFileDBModel();
            localMediaModel.setFilePath(cutDestPath);
            localMediaModel.setThumbPath(thumbPath);
            localMediaModel.setGpsPath("");
            localMediaModel.setStartTime(MediaFileUtils.parseDateTimeFromFileName(cutDestPath));
            localMediaModel.setType(5);
            localMediaModel.setDeviceModel(deviceModel != null ? deviceModel : "");

            if (dbManager != null) {
                try {
                    dbManager.save(localMediaModel);
                } catch (DbException e) {
                    LogUtils.logError(TAG, "DbException :" + e.getMessage());
                }
            }
            // 生成缩略图
            generateThumbnailAsync(thumbPath);
        }
    }

    private void onShareDialogAction(ConfirmDialog dialog, int viewId) {
        // Confirm sets GlobalState.isParkingMode, drops the device network connection and then
        // shares; cancel only dismisses.
        switch (viewId) {
            case R.id.dialog_cancel:
                // Here and in the other dialog handlers, dismiss and the related calls are used as they
                // stand.
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                GlobalState.isParkingMode = true;
                WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
                shareVideo();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void postEditFailed() {
        // Both helpers exist because edit results arrive from editor or FFmpeg callbacks, while
        // the handlers update views.
        runOnUiThread(this::onEditFailed);
    }

    private void postEditSucceeded() {
        runOnUiThread(this::onEditSucceeded);
    }

    /**
     * Called each second by the cursor timer. The cursor moves only for a new second that lies 1
     * to min(clipDuration, totalTime) seconds past cutStart.
     */
    private void updatePlaybackCursor() {
        if (player == null) {
            return;
        }
        int playedSec = player.getPlayedTime();
        if (playedSec != lastCursorPos && (playedSec - cutStart <= Math.min(clipDuration, totalTime)) && (playedSec - cutStart - 1) >= 0) {
            // Pixels per second is one thumbnail's width over thumbSpan. With a 90 px item and
            // thumbSpan 3 that is 30 px, so at second 7 with cutStart 5 the cursor slides from 30
            // to 60 px over one second.
            int thumbWidthPx = getResources().getDimensionPixelSize(R.dimen.thumb_gallery_item_width) / thumbSpan;
            TranslateAnimation animation =
                    new TranslateAnimation(thumbWidthPx * (playedSec - cutStart - 1), thumbWidthPx * (playedSec - cutStart), 0, 0);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(true);
            thumbCursor.startAnimation(animation);
            lastCursorPos = playedSec;
        }
        // Once past cutEnd, playback jumps back to cutStart so the window repeats; a cutEnd of 0
        // turns this off.
        if (cutEnd != 0 && playedSec > cutEnd) {
            if (cursorStopped) return;
            cursorStopped = true;
            pausePlayer();
            player.seekLocalTime(cutStart);
            resumePlayer();
        }
    }

    /**
     * With no player a new one is built; otherwise the call flips between pause and resume
     * according to the paused flag.
     */
    private void togglePlayback() {
        if (player == null) {
            preparePlayback();
        } else if (paused) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    /**
     * The flag and icons are updated even when no player exists, so the UI shows the paused state.
     */
    private void pausePlayer() {
        if (paused) {
            return;
        }
        if (player != null) {
            player.pausePlayback();
        }
        paused = true;
        bufferingBar.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.public_btn_play_black);
    }

    // 初始化视频
    private void startPlayer() {
        player = new PlaybackController();
        // The listener is attached before prepareLive so that messages produced while preparing
        // reach onMessage.
        player.setListener(this);
        if (player != null) {
            VideoModel videoModel = new VideoModel();
            videoModel.setTextureView(textureView);
            videoModel.setUrl(filePath);
            // 获取硬解码,软解码
            boolean hardDecode = SharedPrefsUtils.getBooleanWithDefault(this, "hard_decode", true);
            videoModel.setHardDecode(hardDecode);
            player.prepareLive(videoModel);
        }
    }

    private void resumePlayer() {
        if (!paused) {
            return;
        }
        paused = false;
        cursorStopped = false;
        if (player != null) {
            player.resumePlayback();
        }
        // The cover image is hidden once playback resumes.
        coverView.setVisibility(View.GONE);
        bufferingBar.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.public_btn_pause_black);
    }


    /**
     * Resets the window to start at 0 with the new length and releases the player. Playback
     * returns through preparePlayback, on message 226 with seekPending or on the play button; the
     * thumbnails follow when message 216 arrives again.
     */
    private void setClipDuration(int durationSec) {
        clipDuration = durationSec;
        thumbSpan = durationSec / defaultClipStep;
        cutStart = 0;
        cutEnd = durationSec;
        lastCursorPos = 0;
        clipDurationView.setText(String.format(Locale.US, getString(R.string.time_second), durationSec));
        currentTimeView.setText(StringUtils.formatDuration((long) cutStart));
        totalTimeView.setText(StringUtils.formatDuration((long) cutEnd));
        seekPending = true;
        // 修改裁剪时长时释放播放器
        releasePlayer();
    }

    /**
     * The player is paused first because resumePlayer, called by seekTo, does nothing unless
     * paused is set.
     */
    private void restartFromClipStart() {
        pausePlayer();
        seekTo(cutStart);
    }

    private void showShareDialog() {
        // Shown only when the phone is on the device's Wi-Fi; the text differs by SDK level.
        String dialogContent = "";
        if (android.os.Build.VERSION.SDK_INT >= 100) {
            dialogContent = getString(R.string.dialog_content_share_to_disconnect_device_new);
        } else {
            dialogContent = getString(R.string.dialog_content_share_to_disconnect_device);
        }
        showFourTextDialog(
                getString(R.string.dialog_title_sure),
                dialogContent,
                getString(R.string.continue_go),
                getString(R.string.cancel),
                this::onShareDialogAction
        );
    }

    private void shareClip() {
        // Without a device Wi-Fi connection the clip is shared directly, with no dialog.
        boolean isDeviceConnected = NetworkUtils.isDeviceWifiConnected(this);

        if (isDeviceConnected) {
            showShareDialog();
        } else {
            shareVideo();
        }
    }

    private void initData() {
        // Runs first in onCreate; the default clip and scratch paths live in app storage.
        filePath = getIntent().getStringExtra(EXTRA_CLIP_PATH);
        LogUtils.logInfo(TAG, "mFilePath = " + filePath);
        fileSize = new File(filePath).length();
        // Placeholder until cutAndSave assigns a timestamped name.
        cutDestPath = MediaFileUtils.getAppFilePath(this, "clip_des.mp4");
        tmpPath = MediaFileUtils.getAppFilePath(this, "clip_tmp.mp4");
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    private void shareVideo() {
        LogUtils.logInfo(TAG, "cutDesPath = " + cutDestPath);
        // A URI from getFileUri lets another app read the clip.
        Uri videoUri = MediaFileUtils.getFileUri(this, new File(cutDestPath));
        if (videoUri == null) {
            LogUtils.logError(TAG, "video uri = null");
        } else {
            LogUtils.logInfo(TAG, "video uri = " + videoUri);

            Intent mIntent = new Intent();
            // 设置intent的Action属性
            mIntent.setAction(Intent.ACTION_SEND);
            // 设置intent的data和Type属性。
            mIntent.setType("video/mp4");
            mIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            // NEW_TASK plus the read grant let the chosen app open the URI from outside this task.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(mIntent, getString(R.string.dialog_title_third_party_share)));
            // 跳转分享页面打点
            PageLauncher.openLink(HikPlayClipActivity.this, "A_share", String.valueOf(5));
        }
    }

    private void cutAndSave() {
        // 打开编辑界面时，视频处在暂停状态
        pausePlayer();

        // 查询录像来源于哪个设备，在保存剪切视频时需要存储来源设备的信息
        MediaFileDBModel localMediaFile = DbHelper.findMediaByPath(filePath);
        if (localMediaFile != null) {
            deviceModel = localMediaFile.getDeviceModel();
            LogUtils.logInfo(TAG, "device model = " + deviceModel);
        }

        LogUtils.logInfo(TAG, "startCut " + cutStart + " " + cutEnd + ", mTotalTime: " + totalTime);
        // When the whole recording fits in the window, no editing is needed and the file is copied
        // synchronously, with no loading dialog.
        if (totalTime <= clipDuration) {
            // The timestamp runs to milliseconds, so saves in quick succession get distinct VC_
            // names.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
            String date = formatter.format(new Date(System.currentTimeMillis()));
            String fileName = "VC_" + date + ".mp4";
            String galleryDestThumbPath = "";
            // 当前的时长小于剪辑的时长，不需要调用剪辑算法，直接复制文件
            if(AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 分别复制视频文件及缩略图到公共文件路径
                MediaFileUtils.copyFileToMedia(HikPlayClipActivity.this, filePath, MediaFileUtils.createVideoUri(HikPlayClipActivity.this, fileName));
                // The source thumbnail is expected in Downloads under the source's thumbnail name
                // and is copied next to the new clip's thumbnail.
                cutDestPath = MediaFileUtils.getVideoPathByName(HikPlayClipActivity.this, fileName);
                String thumbCutName = MediaFileUtils.toThumbPath(fileName);
                MediaFileUtils.copyFileToMedia(HikPlayClipActivity.this,
                        MediaFileUtils.getDownloadsAbsolutePath(HikPlayClipActivity.this, MediaFileUtils.getFileNameFromPath(MediaFileUtils.toThumbPath(filePath))),
                        MediaFileUtils.getDownloadsFileUri(HikPlayClipActivity.this, thumbCutName));
                galleryDestThumbPath = MediaFileUtils.getDownloadsAbsolutePath(HikPlayClipActivity.this, thumbCutName);
            } else {
                // Legacy storage copies the video and its thumbnail into AppConfig.rootDir.
                cutDestPath = AppConfig.rootDir + fileName;
                MediaFileUtils.copyFile(new File(filePath), new File(cutDestPath));
                galleryDestThumbPath = MediaFileUtils.toThumbPath(cutDestPath);
                MediaFileUtils.copyFile(new File(MediaFileUtils.toThumbPath(filePath)), new File(galleryDestThumbPath));
            }
            // In this branch the finished dialog, scan broadcast and database record all happen
            // right away.
            editFragment = new VideoEditFinishedDialogFragment();
            editFragment.showDialog(getSupportFragmentManager());
            LogUtils.logInfo(TAG, "no cut just copy mCutDesPath = " + cutDestPath);

            Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            updateIntent.setData(Uri.fromFile(new File(cutDestPath)));
            sendBroadcast(updateIntent);

            // save thumb into db
            DbManager dbManager = DbHelper.getDb();
            MediaFileDBModel localMediaModel = new MediaFileDBModel();
            localMediaModel.setFilePath(cutDestPath);
            localMediaModel.setThumbPath(galleryDestThumbPath);
            localMediaModel.setGpsPath("");
            localMediaModel.setStartTime(MediaFileUtils.parseDateTimeFromFileName(cutDestPath));
            localMediaModel.setType(5);
            localMediaModel.setDeviceModel(deviceModel != null ? deviceModel : "");

            if (dbManager != null) {
                try {
                    dbManager.save(localMediaModel);
                } catch (DbException e) {
                    LogUtils.logError(TAG, "DbException :" + e.getMessage());
                }
            }
        } else {
            // 剪辑前展示loadingDialog，剪辑最长等待时间设置为60s，60s未回调，显示失败。
            showLoadingForWifi(getString(R.string.loading_video_edit), 60000, false, getString(R.string.toast_failure_video_edit));
            // Same naming rule as the copy branch.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
            String date = formatter.format(new Date(System.currentTimeMillis()));
            String fileName = "VC_" + date + ".mp4";
            // With scoped storage the clip is first written into app storage; onEditSucceeded
            // moves it public only on API 30 and above, so below that it stays in app storage.
            if(AppConfig.useScopedStorage) {
                cutDestPath = MediaFileUtils.getAppFilePath(this, fileName);
            } else {
                cutDestPath = AppConfig.rootDir + fileName;
            }
            if (FirmwareUtil.useHikMediaEditor(deviceModel)) {
                // 采用sdk去做剪辑
                editVideoWithHikEditor();
            } else {
                cutVideoWithFFmpeg();
            }
        }
    }


    private void seekTo(int position) {
        // 非硬解码时开启定时器更新光标
        if (!SharedPrefsUtils.getBooleanWithDefault(HikPlayClipActivity.this, "hard_decode", true)) {
            startCursorTimer();
        }
        if (player != null) {
            // A seek with no player is ignored; otherwise playback resumes at the new position.
            player.seekLocalTime(position);
            resumePlayer();
        }
    }

    private void releasePlayer() {
        // Stops playback, ends the player's thread and clears the field, so togglePlayback and
        // preparePlayback build a new player.
        if (player != null) {
            player.stopPlayback();
            player.quitThread();
            player = null;
        }
    }


    /**
     * Called when the surface becomes available, from the play button when no player exists, and
     * on message 226 while seekPending is set. It resets the flags and scrolls the strip to the
     * start before creating the player.
     */
    public void preparePlayback() {
        paused = false;
        cursorStopped = false;
        coverView.setVisibility(View.GONE);
        bufferingBar.setVisibility(View.VISIBLE);
        thumbRecycler.scrollToPosition(0);
        playButton.setImageResource(R.drawable.public_btn_pause_black);
        startPlayer();
    }

    /**
     * 更新光标位置
     */
    public void startCursorTimer() {
        // Runs once per timer lifetime: the task fires at once and then every 1000 ms until
        // cancelTimers.
        if(timer == null) {
            timer = new Timer();
        }

        if (timerTask == null){
            timerTask = new PlaybackCursorTask();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ib_play == id) {
            togglePlayback();
        } else if (R.id.btn_complete == id) {
            cutAndSave();
        } else if (R.id.tv_clip_duration == id) {
            // 防止用户多次快速点击
            if (DeviceUtils.isFastClick()) {
                return;
            }
            // totalTime must be positive because it divides fileSize on the next lines.
            if (totalTime <= 0) {
                return;
            }
            thumbRecycler.stopScroll();
            durationDialog = new ClipDurationDialogFragment();
            //加载选择剪辑时长dialog
            durationDialog.setArguments(ClipDurationDialogFragment.newArguments(clipDuration, totalTime, fileSize / totalTime));
            durationDialog.show(getSupportFragmentManager(), ClipDurationDialogFragment.TAG);
        } else if (R.id.rl_15s == id) {
            // These rows belong to the duration dialog, so durationDialog is already set when they
            // are clicked.
            setClipDuration(15);
            durationDialog.dismiss();
        } else if (R.id.rl_30s == id) {
            setClipDuration(30);
            durationDialog.dismiss();
        } else if (R.id.rl_1m == id) {
            setClipDuration(60);
            durationDialog.dismiss();
        } else if (R.id.tv_share == id) {
            if (editFragment != null && editFragment.isAdded()) {
                // Dismissal allows state loss so a click after state saving does not throw.
                editFragment.dismissAllowingStateLoss();
            }
            shareClip();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_play_clip);
        // initThumbnailGallery must run before initPlayerView, which sizes clipContainer found
        // there.
        initData();
        initThumbnailGallery();
        initPlayerView();
    }

    private void initThumbnailGallery() {
        setupToolbar(getString(R.string.video_edit));

        findViewById(R.id.btn_complete).setOnClickListener(this);
        //时长
        clipDurationView = findViewById(R.id.tv_clip_duration);
        clipDurationView.setOnClickListener(this);
        // Matches the default clipDuration of 15.
        clipDurationView.setText(String.format(Locale.US, getString(R.string.time_second), 15));

        //current time显示
        currentTimeView = findViewById(R.id.tv_current_time);
        currentTimeView.setText(StringUtils.formatDuration((long) cutStart));
        totalTimeView = findViewById(R.id.tv_total_time);
        totalTimeView.setText(StringUtils.formatDuration((long) cutEnd));
        thumbRecycler = findViewById(R.id.rv_video_thumbs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbRecycler.setLayoutManager(linearLayoutManager);
        thumbAdapter = new ThumbGalleryAdapter(this, videoThumbs);
        thumbRecycler.setAdapter(thumbAdapter);
        thumbRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the whole recording fits in the window, scrolling never moves the
                // selection.
                if (totalTime <= clipDuration) {
                    return;
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //拖动结束
                        cutStart = getStartSecondFromScroll();
                        // Clamped to the recording: with totalTime 40, cutStart 30 and a 15 s
                        // window, cutEnd is 40.
                        cutEnd = Math.min((int) totalTime, cutStart + clipDuration);
                        currentTimeView.setText(StringUtils.formatDuration((long) cutStart));
                        totalTimeView.setText(StringUtils.formatDuration((long) cutEnd));
                        playButton.setEnabled(true);
                        seekTo(cutStart);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //开始拖动
                        playButton.setEnabled(false);
                        pausePlayer();
                        thumbCursor.clearAnimation();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //开始顺性滚动（松手后）
                        break;
                    default:
                        break;
                }

            }
        });
        // clipContainer is found here but sized in initPlayerView.
        thumbCursor = findViewById(R.id.iv_thumb_cursor);
        clipContainer = findViewById(R.id.rl_sr);
    }

    private void initPlayerView() {
        findViewById(R.id.ib_center_play).setVisibility(View.GONE);
        bufferingBar = findViewById(R.id.pb_buffering);
        playButton = findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        coverView = findViewById(R.id.iv_cover);

        // A 16:9 frame at screen width: 1080 px gives 1080*9/16 = 607 px after integer division.
        int width = ScreenUtils.getScreenWidth(this);
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams imageViewPreviewParams = new RelativeLayout.LayoutParams(width, height);
        coverView.setLayoutParams(imageViewPreviewParams);
        textureView = findViewById(R.id.tv_player);
        RelativeLayout.LayoutParams levitationViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
        textureView.setLayoutParams(levitationViewLayoutParams);

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtils.logInfo(TAG, "onSurfaceTextureAvailable");
                // The first playback starts only once the surface exists, not in onCreate.
                preparePlayback();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogUtils.logInfo(TAG, "onSurfaceTextureSizeChanged");
                surface.setDefaultBufferSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtils.logInfo(TAG, "onSurfaceTextureDestroyed");
                if (player != null) {
                    // The played position is kept in playedTime, then the window returns to 0 with
                    // the same duration and the player is released; a new surface starts from the
                    // beginning.
                    playedTime = player.getPlayedTime();
                    LogUtils.logInfo(TAG, "getPlayedTime = " + playedTime);
                }
                thumbSpan = clipDuration / defaultClipStep;
                cutStart = 0;
                cutEnd = clipDuration;
                lastCursorPos = 0;
                clipDurationView.setText(String.format(Locale.US, getString(R.string.time_second), clipDuration));
                currentTimeView.setText(StringUtils.formatDuration((long) cutStart));
                totalTimeView.setText(StringUtils.formatDuration((long) cutEnd));
                seekPending = false;
                releasePlayer();
                // Returning true lets the TextureView release the SurfaceTexture
                // itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        textureView.setEnabled(true);
        // Taps on the video go to the single/double tap logic in onPreviewClick.
        textureView.setOnClickListener(this::onPreviewClick);
        clipContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor timer is cancelled here; the thumbnail thread and retriever are handled in
        // onPause.
        cancelTimers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The volume keys adjust the music stream with on-screen UI and a sound, and return
            // true so the default handling is skipped.
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The played time is captured before pausing.
        if (player != null) {
            playedTime = player.getPlayedTime();
        }
        pausePlayer();

        if (thumbThread != null) {
            thumbThread.stopThread();
        }
        // The retriever is released and set to null; a ThumbnailThread that is still running
        // returns when it reaches an uncached frame and sees null.
        if (metadataRetriever != null) {
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            metadataRetriever = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStatus(int mediaStreamId, String streamId, int streamStatus) {
        // Status reports are only logged.
        LogUtils.logInfo(TAG, "onVideoFailure msgID = " + mediaStreamId + " msg = " + streamId + " errorCode = " + streamStatus);
    }

    @Override
    public void onMessage(int mediaStreamId, String streamId) {
        switch (mediaStreamId) {
            case 226:
                // Message 226 rebuilds playback only while seekPending is set after a duration
                // change.
                if (seekPending) {
                    preparePlayback();
                    return;
                }
                break;
            case 216:
                // Message 216 is ignored without a player, since it reads totalTime from it.
                if (player == null) {
                    return;
                }
                bufferingBar.setVisibility(View.GONE);
                totalTime = player.getTotalTime();
                clipDurationView.setEnabled(true);
                // Under 15 the selector is hidden, under 30 it shows but cannot be opened, and
                // only at 30 or more is it enabled.
                if (totalTime < 15) {
                    clipDurationView.setVisibility(View.INVISIBLE);
                } else if (totalTime < 30) {
                    clipDurationView.setVisibility(View.VISIBLE);
                    clipDurationView.setEnabled(false);
                } else {
                    clipDurationView.setVisibility(View.VISIBLE);
                    clipDurationView.setEnabled(true);
                }
                if (totalTime <= clipDuration) { //总播放时间小于最小剪辑时长，剪辑结束时间就是视频结束
                    totalTimeView.setText(StringUtils.formatDuration(totalTime));
                }
                // Thumbnails are generated here because ThumbnailThread needs totalTime.
                createThumbnails();
                break;
            case 217:
                if (player == null) {
                    return;
                }
                // Message 217 repeats updatePlaybackCursor, and also restarts the cursor timer for
                // software decoding before jumping back.
                int playedSec = player.getPlayedTime();
                if (playedSec != lastCursorPos && (playedSec - cutStart <= Math.min(clipDuration, totalTime)) && (playedSec - cutStart - 1) >= 0) {
                    int thumbWidthPx = getResources().getDimensionPixelSize(R.dimen.thumb_gallery_item_width) / thumbSpan;
                    TranslateAnimation animation =
                            new TranslateAnimation(thumbWidthPx * (playedSec - cutStart - 1), thumbWidthPx * (playedSec - cutStart), 0, 0);
                    animation.setDuration(1000);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setFillAfter(true);
                    thumbCursor.startAnimation(animation);
                    lastCursorPos = playedSec;
                }
                if (cutEnd != 0 && playedSec > cutEnd) {
                    if (cursorStopped) return;
                    cursorStopped = true;
                    pausePlayer();
                    if (!SharedPrefsUtils.getBooleanWithDefault(HikPlayClipActivity.this, "hard_decode", true)) {// 非硬解码时，且已停止渲染流的时候，重新打开定时器
                        startCursorTimer();
                    }
                    player.seekLocalTime(cutStart);
                    resumePlayer();
                }
                break;
            case 218:
                // Message 218 pauses playback and seeks to cutStart.
                restartFromClipStart();
                break;

            default:
                break;
        }
    }

    /**
     * 关闭定时器
     */
    public void cancelTimers() {
        // Both fields are nulled so a later startCursorTimer can create them again.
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
     * Posted on the UI thread by DelayedResumeThread when a single tap's 300 ms window expires.
     */
    final void onPauseDelayElapsed() {
    }


    /**
     * Fills the strip with one thumbnail per thumbSpan seconds, caching each frame as a file and
     * posting its path to the UI thread.
     */
    private class ThumbnailThread extends Thread {
        /**
         * Cleared by stopThread from the UI thread and checked both by the loop and by addThumb.
         */
        private boolean isRunning = true;
        /**
         * Index of the next thumbnail; its frame is taken at i*thumbSpan seconds.
         */
        private int i = 0;
        private int clipLength = 0;

        void setClipLength(int length) {
            this.clipLength = length;
        }

        private void notifyAdapterChanged() {
            thumbAdapter.notifyDataSetChanged();
            LogUtils.logInfo(TAG, "mThumbThread mAdapter notifyDataSetChanged");
        }

        private void addThumb(String path) {
            // Runs on the UI thread and drops paths from a stopped thread or one started for
            // another duration.
            if (!isRunning || clipLength != clipDuration) {
                return;
            }
            videoThumbs.add(path);
            notifyAdapterChanged();
        }


        void stopThread() {
            LogUtils.logInfo(TAG, "stopData");
            isRunning = false;
        }

        @Override
        public void run() {
            // One thumbnail per started thumbSpan: totalTime 46 with span 3 gives indexes 0 to 15
            // (16 thumbnails), while totalTime 45 stops after index 14 because the final index
            // would start exactly at the end.
            while (isRunning && i <= totalTime / thumbSpan) {
                // 时长刚好整除时，最后一个位置不生成缩略图
                if (i == totalTime / thumbSpan && (totalTime % (thumbSpan) == 0)) {
                    break;
                }

                // Cached per source file and duration as clipDuration_i.thm in a folder named
                // after the source file, so reopening the same recording reuses the files.
                final String saveThumbFilePath = MediaFileUtils.getAppFilePath(HikPlayClipActivity.this,
                        MediaFileUtils.getFileNameWithoutExtension(filePath) + File.separator +
                                clipDuration + "_" + i + ".thm");
                if (MediaFileUtils.fileExists(saveThumbFilePath)) {
                    LogUtils.logInfo(TAG, "mThumbThread saveBitmap exited " + saveThumbFilePath);
                } else {
                    // The retriever is null after onPause, which ends the thread.
                    if (metadataRetriever == null) {
                        return;
                    }
                    Bitmap bitmap;
                    try {
                        // The time is in microseconds and computed in long: index 10 with span 6
                        // gives 60,000,000 µs.
                        bitmap = metadataRetriever.getFrameAtTime((long) i * (long) thumbSpan * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bitmap == null) {
                            LogUtils.logError(TAG, "mThumbThread saveBitmap null");
                        } else {
                            // Saved at quality 1 into the per-file folder.
                            MediaFileUtils.saveBitmap(bitmap,
                                    MediaFileUtils.getAppFilePath(HikPlayClipActivity.this,
                                            MediaFileUtils.getFileNameWithoutExtension(filePath) + File.separator),
                                    saveThumbFilePath, 1);
                            LogUtils.logInfo(TAG, "mThumbThread saveBitmap new " + saveThumbFilePath);
                        }
                    } catch (Exception e) {
                        LogUtils.logError(TAG, e.getMessage());
                    }
                }
                // The thread stops once the duration has changed during its run.
                if (clipLength != clipDuration) { // 传入的时长，与当前的时长不一致，终止生成
                    break;
                }
                // The adapter's list is changed only on the UI thread.
                runOnUiThread(() -> addThumb(saveThumbFilePath));
                i++;
            }
        }
    }

    /**
     * Moves each timer tick from the timer thread onto the UI thread, where updatePlaybackCursor
     * animates views.
     */
    class PlaybackCursorTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(HikPlayClipActivity.this::updatePlaybackCursor);
        }
    }
}
