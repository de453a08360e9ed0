/*
 * Draws a scrolling one-day time axis of recorded video segments under a fixed centre cursor, and
 * turns drags, flings, pinches, taps and playback ticks into changes of the time under that
 * cursor. currentValue is the shared state: every draw routine places a time at viewWidth / 2 plus
 * its seconds offset from currentValue times secondWidth, and every move path rewrites it and
 * reports to the PlaybackListener. A Handler runs stepwise animated moves and a one-second delayed
 * snap to a nearby recording. Two download modes draw a selection overlay, and the first lays
 * normal segments end to end; both rely on setVideoList having built the segment tables.
 */
package com.hikvision.automobile.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import androidx.annotation.Nullable;
import androidx.annotation.ColorRes;

import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.luck.picture.lib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Segment and TimeValue times are epoch microseconds: TimeValue builds a Date from micros / 1000,
 * getSeconds returns micros / 1000 and getMillis returns whole seconds, and every x position uses
 * getMillis differences.
 */
public class TimeAxisView extends View {

    // 主/次标线时间标识
    private static final int LEVEL_HOUR_MARK = 3;
    /* 自动移动标识 */
    private static final int AUTO_MOVE = 0;
    /* 延迟移动到附近视频标识 */
    private static final int DELAY_MOVE_TO_NEARBY_VIDEO = 1;
    /**
     * Resource ids only; each draw resolves them to colors through ContextCompat.
     */
    @ColorRes
    private static final int COLOR_WHITE = R.color.white;
    @ColorRes
    private static final int COLOR_EAEAEA = com.hikvision.calverel.foreignlite.R.color.color_eaeaea;
    @ColorRes
    private static final int COLOR_CBF1F7 = com.hikvision.calverel.foreignlite.R.color.color_cbf1f7;
    @ColorRes
    private static final int COLOR_FF9D9D = com.hikvision.calverel.foreignlite.R.color.color_ff9d9d;
    @ColorRes
    private static final int COLOR_FFD99B = com.hikvision.calverel.foreignlite.R.color.color_ffd99b;
    @ColorRes
    private static final int COLOR_0EB4FF = com.hikvision.calverel.foreignlite.R.color.color_0eb4ff;
    @ColorRes
    private static final int COLOR_9696A0 = com.hikvision.calverel.foreignlite.R.color.color_9696a0;
    @ColorRes //蒙版颜色
    private static final int COLOR_000000B3 = com.hikvision.calverel.foreignlite.R.color.color_000000_40;
    /* 半天 小时 */
    private static final int HALF_DAY = 12;
    /* 一分钟 秒 */
    private static final int MINUTE = 60;
    /* 五分钟 秒 */
    private static final int STEP_FIVE = 60 * 5;
    /* 十分钟秒 */
    private static final int TEN_MINUTES = 60 * 10;
    /* 半小时 秒 */
    private static final int STEP_THIRTY = 60 * 30;
    /* 一小时 秒 */
    private static final int HOUR = 60 * 60;
    /* 两小时 秒 */
    private static final int HOUR_TWO = 60 * 60 * 2;
    /* 四小时 秒 */
    private static final int HOUR_FOUR = 60 * 60 * 4;
    /* 圆角半径 */
    private static final int RADIUS = 10;
    /* 点击区域 */
    private static final int HANDLE_RADIUS = 10;
    /* 拖动毫秒 */
    private static final int DRAG_DELAY_MILLIS = 1000;
    private static final String TAG = TimeAxisView.class.getSimpleName();
    /**
     * Bounds for secondWidth; onSizeChanged replaces these starting values with width / 86400
     * (whole day across the view) and width / 300 (five minutes across).
     */
    private float minScale = 5;
    private float maxScale = 30;
    /**
     * Pixels per second, the zoom; a time t is drawn at viewWidth / 2 + (t.getMillis() -
     * currentValue.getMillis()) * secondWidth.
     */
    private float secondWidth = 30;
    /**
     * Seconds that fit across the view, recomputed on each zoom change so that onSizeChanged can
     * restore the zoom when zoomPending is set.
     */
    private int secondsOnScreen = 3600;
    /**
     * Scroller x seen on the previous computeScroll frame; zeroed on every touch event and at the
     * end of a fling so each fling's deltas start from the 0 that autoScroll flings from.
     */
    private int lastScrollX;
    /**
     * Last x of the second and first pointers; handleMove uses their distance as the previous
     * pinch span, and equal values mean no baseline has been recorded yet.
     */
    private float secondTouchX;
    private float lastTouchX;
    private int tapCount;
    private float density;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private float viewWidth;
    private float viewHeight;
    /**
     * Whole seconds of each normal-type segment, indexed like normalSegments rather than like
     * videoList, though the array is sized to videoList.
     */
    private long[] segmentDurations;
    /**
     * For each type-1 segment, the index in normalSegments of the first normal segment that fully
     * contains it; 0 when none does, because the array starts zero-filled.
     */
    private int[] alarmParentIndex;
    private int[] motionParentIndex;
    /**
     * Screen x bounds of the download overlay, set on each overlay draw and reset to -1 when a
     * download mode is turned off.
     */
    private float downloadLeftPx = -1;
    private float downloadRightPx = -1;
    /**
     * Recorded seconds of normal segments before and after the cursor in download mode, on a
     * timeline with the gaps between segments squeezed out; both being 0 tells recalcDownloadRange
     * to rebuild them from currentValue.
     */
    private int downloadBeforeSeconds;
    private int downloadAfterSeconds;
    /**
     * Time under the centre cursor; targetValue is where a running AUTO_MOVE animation stops.
     */
    private TimeValue currentValue;
    private TimeValue targetValue;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private PlaybackListener listener;
    private long lastTapTime;
    /**
     * Last playback position given to moveByOneSecond, in seconds; only the difference from it
     * moves the cursor.
     */
    private int playedTime;
    /**
     * Signed pixels per AUTO_MOVE step, set by moveToValue.
     */
    private float autoMoveDistance;
    private Paint paint;
    /**
     * When set before a resize, onSizeChanged keeps secondsOnScreen instead of resetting to one
     * hour; it is cleared after one use.
     */
    private boolean zoomPending;
    // 屏幕的下载器调整
    private boolean isDownloadMode;
    private boolean isDownloadModeNew;
    private float lastSpan;
    /**
     * True for 200 ms after a non-final finger lifts, so the remaining finger neither pans nor, if
     * released then, flings.
     */
    private boolean suppressMove;
    /**
     * Guards the delayed snap: computeScroll clears it on each running fling frame, so a
     * DELAY_MOVE_TO_NEARBY_VIDEO queued earlier is ignored while the fling continues.
     */
    private boolean delayMovePending = false;
    /**
     * Set on ACTION_DOWN so onTouchStart is reported once, on the first ACTION_MOVE, and never for
     * a tap without movement.
     */
    private boolean pendingTouchStart;
    private boolean touchable = true;
    /**
     * Every segment of the day in the order given; drawVideos and moveToNearbyVideo read it, while
     * the three lists below split it by type.
     */
    private List<VideoSegment> videoList = new ArrayList<>();
    private float downloadLeftX;
    private float downloadRightX;
    /**
     * Sum of segmentDurations, the length in seconds of the squeezed download timeline.
     */
    private int totalVideoSeconds = 0;
    /**
     * Download span in seconds; 300 until a setDownloadDuration call changes it.
     */
    private int downloadDuration = 300;
    /**
     * Wall-clock ends of the download selection, sent to the listener as formatted text on every
     * overlay draw.
     */
    private TimeValue selectionStart;
    private TimeValue selectionEnd;
    private List<VideoSegment> normalSegments = new ArrayList<>();
    private List<VideoSegment> alarmSegments = new ArrayList<>();
    private List<VideoSegment> motionSegments = new ArrayList<>();
    /**
     * Vertical inset in pixels (5 dp) for the ruler lines and every filled bar.
     */
    private int rulerTop;
    /**
     * True while a fling has moved the cursor at least once; lets computeScroll report the fling's
     * end in download mode once.
     */
    private boolean isScrolling = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (hasMessages(DELAY_MOVE_TO_NEARBY_VIDEO)) {
                removeMessages(DELAY_MOVE_TO_NEARBY_VIDEO);
            }
            switch (message.what) {
                case AUTO_MOVE:
                    handleAutoMove();
                    break;
                case DELAY_MOVE_TO_NEARBY_VIDEO: {
                    // A fling that started after this message was queued clears delayMovePending,
                    // which turns the snap into a no-op.
                    if (!delayMovePending) {
                        return;
                    }
                    LogUtils.logInfo(TAG, "DELAY_MOVE_TO_NEARBY_VIDEO moveToNearbyVideo");
                    moveToNearbyVideo();
                    break;
                }
            }
        }
    };

    public TimeAxisView(Context context) {
        this(context, null);
    }

    public TimeAxisView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAxisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Drops queued animation steps and delayed snaps so neither can move the cursor after an
     * explicit jump.
     */
    private void cancelDelayedMessages() {
        handler.removeMessages(DELAY_MOVE_TO_NEARBY_VIDEO);
        handler.removeMessages(AUTO_MOVE);
    }

    /**
     * One animation step. The step in seconds is autoMoveDistance / secondWidth, truncated; if it
     * would pass targetValue the cursor snaps onto the target. On target the listener gets
     * onVideoStart, otherwise the view moves by autoMoveDistance pixels and queues the next step 1
     * ms later. Example: a 50 s gap at 0.3 px/s gives 1.5 px steps of 5 s, about ten steps.
     */
    private void handleAutoMove() {
        TimeValue nextValue = currentValue.addSeconds((int) (autoMoveDistance / secondWidth));
        if (autoMoveDistance > 0) {
            if (nextValue.getMicros() > targetValue.getMicros()) {
                currentValue = new TimeValue(targetValue.getMicros());
                LogUtils.logInfo(TAG, "autoMoving >>> " + currentValue.formatDateTime());
                invalidate();
                handler.removeMessages(AUTO_MOVE);
            }
        } else if (autoMoveDistance < 0) {
            if (nextValue.getMicros() < targetValue.getMicros()) {
                currentValue = new TimeValue(targetValue.getMicros());
                invalidate();
                LogUtils.logInfo(TAG, "autoMoving <<< " + currentValue.formatDateTime());
                handler.removeMessages(AUTO_MOVE);
            }
        }
        // Tested after a possible snap, so the snap and its onVideoStart report happen in the same
        // call.
        if (currentValue.getMicros() == targetValue.getMicros()) {
            if (listener != null) {
                LogUtils.logInfo(TAG, "autoMoving onVideoStart " + currentValue.formatDateTime());
                listener.onVideoStart(currentValue.formatDateTime(), currentValue.getMicros());
                /* 输出下载起始点、结束点 */
                if (isDownloadModeNew) {
                    selectionStart = currentValue;
                    // getMillis yields whole seconds, so the end is the cursor's second plus
                    // downloadDuration, turned back into micros; digits below a second are
                    // dropped.
                    selectionEnd = new TimeValue(
                            (currentValue.getMillis() + downloadDuration) * 1000 * 1000);
                }
            }
        } else {
            moveByPixels(autoMoveDistance);
            handler.sendEmptyMessageDelayed(AUTO_MOVE, 1);
        }
    }

    /**
     * Chooses tick spacing in seconds from how small secondWidth is relative to maxScale: the
     * smaller the fraction, the coarser the ticks. Example: a 1080 px view has maxScale 3.6; the
     * default one-hour view is 0.3 px/s, above 3.6 / 32 but not above 3.6 / 8, so ticks come every
     * 1800 s, 540 px apart.
     */
    private int getScaleMode() {
        int scaleMode = HOUR;
        if (secondWidth <= maxScale * 1 / 128.0) {
            scaleMode = HOUR_FOUR;
        } else if (secondWidth <= maxScale * 1 / 64.0) {
            scaleMode = HOUR_TWO;
        } else if (secondWidth <= maxScale * 1 / 32.0) {
            scaleMode = HOUR;
        } else if (secondWidth <= maxScale * 1 / 8.0) {
            scaleMode = STEP_THIRTY;
        } else if (secondWidth <= maxScale * 5.0 / 16.0) {
            scaleMode = TEN_MINUTES;
        } else if (secondWidth <= maxScale * 5.0 / 8.0) {
            scaleMode = STEP_FIVE;
        } else {
            scaleMode = MINUTE;
        }
        return scaleMode;
    }

    /**
     * Runs on finger release. Velocity is computed in pixels per viewWidth milliseconds and
     * compared with the platform minimum fling velocity; a faster release starts a fling that
     * computeScroll turns into moves, while a slower one, or a release while suppressMove is set,
     * only queues the snap to a nearby recording one second later.
     */
    private void autoScroll() {
        LogUtils.logInfo(TAG, "autoScroll begin");
        if (suppressMove) {
            delayMovePending = true;
            handler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, 1000);
            LogUtils.logInfo(TAG, "autoScroll DELAY_MOVE_TO_NEARBY_VIDEO with needDelay");
            return;
        }
        velocityTracker.computeCurrentVelocity((int) viewWidth, Float.MAX_VALUE);
        float velocity = velocityTracker.getXVelocity();
        LogUtils.logInfo(TAG, "autoScroll xVelocity = " + Math.abs(velocity) + " mMinVelocity = "
                + minFlingVelocity);
        if (Math.abs(velocity) > minFlingVelocity) {
            scroller.forceFinished(false);
            // The fling starts at x 0 with unlimited bounds; the day-edge clamp in moveByPixels is
            // what stops it.
            scroller.fling(0, 0, (int) velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            postInvalidate();
            LogUtils.logInfo(TAG, "autoScroll fling");
        } else {
            delayMovePending = true;
            handler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, 1000);
            LogUtils.logInfo(TAG, "autoScroll DELAY_MOVE_TO_NEARBY_VIDEO without needDelay");
        }
    }

    /**
     * Works on the squeezed timeline of normal segments. It splits recorded seconds into before
     * and after currentValue when both counters are 0, keeps at least half of downloadDuration on
     * each side where the total allows, then walks cumulative segmentDurations to turn the
     * before-count, and that count minus and plus half the duration, back into wall-clock
     * currentValue, selectionStart and selectionEnd.
     */
    private void recalcDownloadRange() {
        // Example with the cursor at 11:02 and normal segments 10:00–10:05 and 11:00–11:10: the
        // first adds 300 s before, the second straddles the cursor and adds 120 s before and 480 s
        // after.
        if (downloadBeforeSeconds == 0 && downloadAfterSeconds == 0) { //初始化时间
            for (int i = 0; i < normalSegments.size(); i++) {
                VideoSegment v = normalSegments.get(i);
                if (v.getEndTime() <= currentValue.getMicros()) {
                    downloadBeforeSeconds += (v.getEndTime() - v.getStartTime()) / 1000 / 1000;
                } else if (v.getStartTime() >= currentValue.getMicros()) {
                    downloadAfterSeconds += (v.getEndTime() - v.getStartTime()) / 1000 / 1000;
                } else {
                    downloadBeforeSeconds +=
                            (currentValue.getMicros() - v.getStartTime()) / 1000 / 1000;
                    downloadAfterSeconds +=
                            (v.getEndTime() - currentValue.getMicros()) / 1000 / 1000;
                }
            }
        }
        if (downloadBeforeSeconds + downloadAfterSeconds <= downloadDuration) {  //如果在片段的时长不足选择的下载时长
            // Stopping the scroller here ends a fling that has pushed the selection against either
            // end of the recordings.
            if (scroller != null) {
                scroller.forceFinished(true);
            }
            downloadBeforeSeconds = downloadDuration / 2;
            downloadAfterSeconds = totalVideoSeconds - downloadBeforeSeconds;

        } else if (downloadBeforeSeconds
                < downloadDuration / 2) {   //如果在片段的前半部的时长不足选择时长的一半
            if (scroller != null) {
                scroller.forceFinished(true);
            }
            // Example: 900 s recorded, a 300 s duration and a before-count of 100 become 150
            // before and 750 after.
            downloadBeforeSeconds = downloadDuration / 2;
            downloadAfterSeconds = totalVideoSeconds - downloadBeforeSeconds;
        } else if (downloadAfterSeconds
                < downloadDuration / 2) {//如果在片段的后半部的时长不足选择时长的一半
            if (scroller != null) {
                scroller.forceFinished(true);
            }
            downloadAfterSeconds = downloadDuration / 2;
            downloadBeforeSeconds = totalVideoSeconds - downloadAfterSeconds;
        }
        // Integer halving: a 301 s duration gives 150 s on each side of the cursor.
        int startDuration = downloadBeforeSeconds - downloadDuration / 2;
        int endDuration = downloadBeforeSeconds + downloadDuration / 2;
        int duration = 0;

        // Example with segments of 300 s ending 10:05 and 600 s ending 11:10 and a before-count of
        // 400: the running sum first reaches 400 at 900, in the second segment, so the cursor
        // lands 500 s before 11:10, at 11:01:40.
        for (int i = 0; i < normalSegments.size(); i++) {   //重置当前时间

            duration += segmentDurations[i];
            if (duration >= downloadBeforeSeconds) {
                currentValue = new TimeValue(
                        ((normalSegments.get(i).getEndTime() / 1000 / 1000) - (duration
                                - downloadBeforeSeconds)) * 1000L * 1000L);

                break;
            }
        }

        duration = 0;
        for (int i = 0; i < normalSegments.size(); i++) { //重置开始时间

            duration += segmentDurations[i];
            if (duration >= startDuration) {
                // A start landing exactly on a segment's end moves to the next segment's start, so
                // the selection does not begin inside the gap between recordings.
                if (duration - startDuration == 0 && i + 1 < normalSegments.size()) {
                    selectionStart = new TimeValue(normalSegments.get(i + 1).getStartTime());
                    break;
                }
                selectionStart = new TimeValue(((normalSegments.get(i).getEndTime() / 1000 / 1000)
                        - (duration - startDuration)) * 1000L * 1000L);
                break;
            }
        }
        duration = 0;
        if (normalSegments.size() > 0) {
            // If the end count runs past all recordings the loop below never matches, and the end
            // stays at the last normal segment's end.
            selectionEnd = new TimeValue(normalSegments.get(normalSegments.size() - 1).getEndTime());
        }
        for (int i = 0; i < normalSegments.size(); i++) { //重置结束时间

            duration += segmentDurations[i];
            if (duration >= endDuration) {
                selectionEnd = new TimeValue(((normalSegments.get(i).getEndTime() / 1000 / 1000)
                        - (duration - endDuration)) * 1000L * 1000L);
                break;
            }
        }

        if (listener != null) {
            listener.onValueChanged(currentValue.formatDateTime(), currentValue.getMicros());
        }
        postInvalidate();

    }

    /**
     * The cursor is a 3 dp rounded bar on the centre line over the full height; the axis moves
     * under it and the cursor itself never moves.
     */
    private void drawCursor(Canvas canvas) {
        canvas.save();
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(ContextCompat.getColor(getContext(), COLOR_0EB4FF));
        paint.setStyle(Paint.Style.FILL);
        RectF red = new RectF((viewWidth - 3 * density) / 2, 0, (viewWidth + 3 * density) / 2,
                viewHeight);
        canvas.drawRoundRect(red, RADIUS, RADIUS, paint);
        canvas.restore();
    }

    /**
     * Fills the date given to setDate from its midnight to the next one, placed against
     * currentValue, so time outside that date stays white. Its bounds go into downloadLeftX and
     * downloadRightX, which drawVideos overwrites in download mode.
     */
    private void drawDayBackground(Canvas canvas) {
        canvas.save();


        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, selectedYear);
        // setDate takes a 1-based month, while Calendar.MONTH counts from 0.
        calendar.set(Calendar.MONTH, selectedMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // Calendar returns milliseconds; times 1000 gives the micros that TimeValue expects.
        TimeValue startValue = new TimeValue(start * 1000);
        float sX = (float) (viewWidth / 2
                + (startValue.getMillis() - currentValue.getMillis()) * secondWidth);
        calendar.add(Calendar.HOUR, 24);
        long end = calendar.getTimeInMillis();
        TimeValue endValue = new TimeValue(end * 1000);
        float eX = (float) (viewWidth / 2
                + (endValue.getMillis() - currentValue.getMillis()) * secondWidth);
        this.downloadLeftX = (sX);
        this.downloadRightX = (eX);
        RectF red = new RectF(sX, rulerTop, eX,
                viewHeight - rulerTop);
        paint.setColor(ContextCompat.getColor(getContext(), COLOR_EAEAEA));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(red, paint);
        canvas.restore();
    }

    /**
     * Places marks at multiples of the tick spacing past each hour, walking outward from the
     * cursor both ways at once: right marks scaleMode - mod + k × scaleMode seconds ahead, left
     * marks mod + k × scaleMode seconds behind, until the walked distance passes 1.1 × viewWidth,
     * which covers both half-widths. Example: at 10:47:30 with 1800 s spacing, mod is 1050, so the
     * first marks are 750 s ahead (11:00) and 1050 s behind (10:30).
     */
    private void drawTicks(Canvas canvas) {
        canvas.save();
        Rect rect = new Rect();

        paint.setColor(ContextCompat.getColor(getContext(), COLOR_9696A0));
        paint.setStrokeWidth(density);
        int scaleMode = getScaleMode();
        int mod = currentValue.secondsModulo(scaleMode);
        // Two- and four-hour modes still walk hourly here and leave the thinning to
        // shouldShowLabel; mod is unaffected since seconds past the hour are always below 3600.
        if (scaleMode > HOUR) {
            scaleMode = 3600;
        }

        LogUtils.logInfo(TAG, "scaleMode = " + scaleMode);
        LogUtils.logInfo(TAG, "mod = " + mod);
        float x = 0;
        int index = 0;
        while (x < viewWidth * 1.1) {
            int offset = scaleMode * index;
            // right
            int rightSeconds = scaleMode - mod + offset;
            float right = viewWidth / 2 + rightSeconds * secondWidth;
            TimeValue timeValue = currentValue.addSeconds(rightSeconds);
            TimeValue greadle = null;
            // isNearRange keeps marks inside the cursor's day plus its closing midnight, which is
            // relabelled 24:00 below.
            if (isNearRange(currentValue, timeValue)) {
                greadle = timeValue;
                String hourMinute = greadle.formatHourMinute();
                //刻度尺时间高
                float gradleTop = 30 * density;
                paint.setTextSize(12 * density);
                paint.getTextBounds(hourMinute, 0, hourMinute.length(), rect);
                // Tick lines are drawn only together with a shown label, so shouldShowLabel also
                // thins the ruler.
                if (shouldShowLabel(greadle, rect.width() * 1.5f)) {
                    // A right-side midnight is the day's end; on the left the same kind of instant
                    // is the day's start and keeps its 00:00 label.
                    if (hourMinute.equals("00:00")) {
                        hourMinute = "24:00";
                    }
                    canvas.drawText(hourMinute, right - rect.width() / 2,
                            gradleTop + rect.height() + 2 * density, paint);
                    drawTickLines(canvas, right, hourMinute);
                }
            }
            // left
            int leftSeconds = offset + mod;
            float lf = (viewWidth / 2) - leftSeconds * secondWidth;
            TimeValue preGreadle = currentValue.addSeconds(-leftSeconds);
            float gradleTop = 30 * density;
            if (isNearRange(currentValue, preGreadle)) {
                String preHourMinute = preGreadle.formatHourMinute();
                paint.getTextBounds(preHourMinute, 0, preHourMinute.length(), rect);
                if (shouldShowLabel(preGreadle, rect.width() * 1.5f)) {
                    canvas.drawText(preHourMinute, lf - rect.width() / 2,
                            gradleTop + rect.height() + 2 * density, paint);
                    drawTickLines(canvas, lf, preHourMinute);
                }
            }
            // x only measures how far the walk has gone; mark positions come from rightSeconds and
            // leftSeconds.
            x += scaleMode * secondWidth;
            index++;
        }
        canvas.restore();
    }

    /**
     * One 24 dp major line at the mark and four 12 dp minor lines on each side, spaced a fifth of
     * getScaleMode() seconds; minor lines are left out after 24:00 and before 00:00 so they stay
     * inside the day.
     */
    private void drawTickLines(Canvas canvas, float right, String hourMinute) {
        float tickEnd = rulerTop + 12 * density;
        canvas.drawLine(right, rulerTop, right, rulerTop + 24 * density, paint);
        float x5 = getScaleMode() * secondWidth / 5;
        if (!hourMinute.equals("24:00")) {
            canvas.drawLine(right + x5, rulerTop, right + x5, tickEnd, paint);
            canvas.drawLine(right + x5 * 2, rulerTop, right + x5 * 2, tickEnd, paint);
            canvas.drawLine(right + x5 * 3, rulerTop, right + x5 * 3, tickEnd, paint);
            canvas.drawLine(right + x5 * 4, rulerTop, right + x5 * 4, tickEnd, paint);
        }
        if (!hourMinute.equals("00:00")) {
            canvas.drawLine(right - x5, rulerTop, right - x5, tickEnd, paint);
            canvas.drawLine(right - x5 * 2, rulerTop, right - x5 * 2, tickEnd, paint);
            canvas.drawLine(right - x5 * 3, rulerTop, right - x5 * 3, tickEnd, paint);
            canvas.drawLine(right - x5 * 4, rulerTop, right - x5 * 4, tickEnd, paint);
        }
    }

    /**
     * Dims downloadDuration seconds centred on the cursor and pushes the selection text to the
     * listener on every draw, with empty strings until both ends are set.
     */
    private void drawDownloadSelection(Canvas canvas) {
        canvas.save();
        // downloadDuration / 2 is integer division done before scaling to pixels.
        downloadLeftPx = viewWidth / 2 - downloadDuration / 2 * secondWidth;
        downloadRightPx = viewWidth / 2 + downloadDuration / 2 * secondWidth;
        RectF red = new RectF(downloadLeftPx, rulerTop, downloadRightPx, viewHeight - rulerTop);
        String downloadStartTime = "";
        String downloadEndTime = "";
        if (selectionStart != null && selectionEnd != null) {
            downloadStartTime = selectionStart.formatDateTime();
            downloadEndTime = selectionEnd.formatDateTime();
        }
        paint.setColor(ContextCompat.getColor(getContext(), COLOR_000000B3));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(red, paint);
        canvas.restore();
        if (listener != null) {
            listener.onDownloadStartChanged(downloadStartTime);
            listener.onDownloadEndChanged(downloadEndTime);
        }
    }

    /**
     * Dims from the cursor to downloadDuration seconds right of it, matching selectionStart at the
     * cursor and selectionEnd downloadDuration later.
     */
    private void drawDownloadSelectionNew(Canvas canvas) {
        canvas.save();
        downloadLeftPx = viewWidth / 2;
        downloadRightPx = viewWidth / 2 + downloadDuration * secondWidth;
        RectF red = new RectF(downloadLeftPx, rulerTop, downloadRightPx, viewHeight - rulerTop);
        String downloadStartTime = "";
        String downloadEndTime = "";
        if (selectionStart != null && selectionEnd != null) {
            downloadStartTime = selectionStart.formatDateTime();
            downloadEndTime = selectionEnd.formatDateTime();
        }
        paint.setColor(ContextCompat.getColor(getContext(), COLOR_000000B3));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(red, paint);
        canvas.restore();
        if (listener != null) {
            listener.onDownloadStartChanged(downloadStartTime);
            listener.onDownloadEndChanged(downloadEndTime);
        }
    }

    // 正常视频两边的视频类型 和 下载的检测
    private void drawVideos(Canvas canvas) {
        // Normal mode draws each segment at its real time, skipping those fully off screen,
        // colored by type 0, 1, 7 or other. Download mode draws one bar for the squeezed normal
        // timeline around the cursor, then places each type-1 and type-7 segment by adding the
        // lengths of the normal segments before its parent to its offset inside that parent.
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        canvas.save();
        if (!isDownloadMode) {
            for (int i = 0; i < videoList.size(); i++) {
                VideoSegment v = videoList.get(i);

                float left = (float) (viewWidth / 2 + (v.getStartValue().getMillis() - currentValue
                        .getMillis()) * secondWidth);
                float right = (float) (viewWidth / 2 + (v.getEndValue().getMillis() - currentValue
                        .getMillis()) * secondWidth);

                if (right < 0 || left > viewWidth) {
                    continue;
                }

                RectF red = new RectF(left, rulerTop, right, viewHeight - rulerTop);
                int normalVideoColor;
                if (v.getType() == 0) {
                    normalVideoColor = ContextCompat.getColor(getContext(), COLOR_CBF1F7);
                    paint.setColor(normalVideoColor);
                } else if (1 == v.getType()) {
                    paint.setColor(ContextCompat.getColor(getContext(), COLOR_FF9D9D));
                } else if (7 == v.getType()) {
                    paint.setColor(ContextCompat.getColor(getContext(), COLOR_FFD99B));
                } else {
                    paint.setColor(ContextCompat.getColor(getContext(), COLOR_EAEAEA));
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(red, paint);
            }

        } else {

            // Example: 400 s before and 500 s after at 0.3 px/s span from 120 px left of centre to
            // 150 px right of it.
            downloadLeftX = viewWidth / 2 - downloadBeforeSeconds * secondWidth;
            downloadRightX = viewWidth / 2 + downloadAfterSeconds * secondWidth;
            RectF red = new RectF(downloadLeftX, rulerTop, downloadRightX,
                    viewHeight - rulerTop);
            paint.setColor(ContextCompat.getColor(getContext(), COLOR_CBF1F7));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(red, paint);
            for (int i = 0; i < alarmSegments.size(); i++) {
                // The int accumulator truncates after each addition, so positions land on whole
                // pixels. Example with normal segments of 300 s and 600 s and a type-1 segment
                // starting 120 s into the second: its left edge is downloadLeftX + (300 + 120) ×
                // secondWidth, and the gap between the two recordings is not drawn.
                int durationA = 0;
                durationA += downloadLeftX;
                for (int j = 0; j < alarmParentIndex[i]; j++) {
                    durationA += (normalSegments.get(j).getEndValue().getMillis()
                            - normalSegments.get(j).getStartValue().getMillis())
                            * secondWidth;
                }
                // With no normal segments index 0 is out of range, so the in-parent offset is
                // skipped.
                if (alarmParentIndex[i] < normalSegments.size()) {
                    durationA += (alarmSegments.get(i).getStartValue().getMillis()
                            - normalSegments.get(alarmParentIndex[i]).getStartValue().getMillis())
                            * secondWidth;
                }
                float aLeft = durationA;
                float aRight = durationA + (alarmSegments.get(i).getEndValue().getMillis()
                        - alarmSegments.get(i).getStartValue().getMillis()) * secondWidth;
                RectF duration = new RectF(aLeft, rulerTop, aRight,
                        viewHeight - rulerTop);
                paint.setColor(ContextCompat.getColor(getContext(), COLOR_FF9D9D));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(duration, paint);
            }

            for (int i = 0; i < motionSegments.size(); i++) {
                int durationM = 0;
                durationM += downloadLeftX;
                for (int j = 0; j < motionParentIndex[i]; j++) {
                    durationM += (normalSegments.get(j).getEndValue().getMillis()
                            - normalSegments.get(j).getStartValue().getMillis())
                            * secondWidth;
                }
                float mLeft = durationM;
                if (motionParentIndex[i] < normalSegments.size()) {
                    mLeft = (int) (durationM + (motionSegments.get(i).getStartValue().getMillis()
                            - normalSegments.get(motionParentIndex[i]).getStartValue().getMillis())
                            * secondWidth);
                }
                float mRight = mLeft + (motionSegments.get(i).getEndValue().getMillis()
                        - motionSegments.get(i).getStartValue().getMillis()) * secondWidth;
                RectF duration = new RectF(mLeft, rulerTop, mRight, viewHeight - rulerTop);
                paint.setColor(ContextCompat.getColor(getContext(), COLOR_FFD99B));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(duration, paint);
            }
        }
        canvas.restore();
    }

    /**
     * Sets up fling, velocity and paint state; the cursor starts at the current system time in
     * micros until setValue or a move changes it.
     */
    private void init(Context context) {

        scroller = new Scroller(context);
        velocityTracker = VelocityTracker.obtain();
        density = context.getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), COLOR_9696A0));
        paint.setAntiAlias(true);
        paint.setDither(true);
        currentValue = new TimeValue(System.currentTimeMillis() * 1000);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        // dp 转 px
        rulerTop = ParamTextUtils.dpToPx(getContext(), 5.0F);
    }

    /**
     * True when timeValue lies from day's midnight to the last second of day's date; the end test
     * compares whole seconds, the start test the millisecond values from getDayStart and
     * getSeconds.
     */
    private boolean isInRange(TimeValue day, TimeValue timeValue) {
        return day.getDayEnd() / 1000 >= timeValue.getSeconds() / 1000 && day.getDayStart()
                <= timeValue
                .getSeconds();
    }

    /**
     * Like isInRange but one second longer, so the next midnight also counts and drawTicks can
     * place the 24:00 mark.
     */
    private boolean isNearRange(TimeValue day, TimeValue timeValue) {
        return day.getDayEnd() / 1000 + 1 >= timeValue.getSeconds() / 1000 && day.getDayStart()
                <= timeValue.getSeconds();
    }

    /**
     * Only whole-minute times get labels. Any of them is shown when ten minutes span more pixels
     * than textWidth (1.5 × label width); otherwise only marks matching the current mode, or every
     * fourth hour of the clock. Example: at 0.3 px/s ten minutes take 180 px, so a 40 px label (60
     * px with the factor) is always shown.
     */
    private boolean shouldShowLabel(TimeValue timeValue, float textWidth) {
        if (timeValue.getMarkLevel() < 0) {
            return false;
        }
        return secondWidth * 600 > textWidth || (STEP_THIRTY == getScaleMode() && timeValue
                .isHalfHourMark()) || (HOUR == getScaleMode() && timeValue.isHourMark()) || (
                HOUR_TWO == getScaleMode() && timeValue.isTwoHourMark()) || timeValue
                .isQuarterDayMark();
    }

    // 处理屏幕滑动
    private synchronized void handleMove(MotionEvent motionEvent) {
        // Two or more pointers zoom: the ratio of the first two fingers' new distance to the
        // previous one scales secondWidth, clamped to the zoom range; when both stored x values
        // are equal, the move only records a baseline. One pointer pans by the finger's movement
        // with its sign reversed, so content follows the finger, unless suppressMove holds.
        // Example: fingers going from 200 px to 250 px apart multiply secondWidth by 1.25.
        if (motionEvent.getPointerCount() > 1) {

            float span = Math.abs(motionEvent.getX(1) - motionEvent.getX(0));
            if (secondTouchX == lastTouchX) {
                lastTouchX = motionEvent.getX(0);
                secondTouchX = motionEvent.getX(1);
                return;
            }


            float scale = (span - Math.abs((secondTouchX - lastTouchX))) / Math
                    .abs(secondTouchX - lastTouchX);
            lastSpan = Math.abs(secondTouchX - lastTouchX);
            lastSpan = span;
            scale += 1;
            scale = secondWidth * scale;
            if (scale > maxScale) {
                scale = maxScale;
            } else if (scale < minScale) {
                scale = minScale;
            }
            if (scale != secondWidth) {
                secondWidth = scale;
                secondsOnScreen = (int) (viewWidth / secondWidth);
                invalidate();
            }
            lastTouchX = motionEvent.getX(0);
            secondTouchX = motionEvent.getX(1);
        } else {
            if (!suppressMove) {
                moveByPixels(lastTouchX - motionEvent.getX(0));
            }
            lastTouchX = motionEvent.getX(0);
        }
    }

    /**
     * Runs after motion settles. In download mode it only reports onNoSliderStopped. Otherwise a
     * cursor inside a segment reports onVideoStart; failing that it animates to the start of the
     * first segment in list order that begins later on the cursor's day, and with none it reports
     * onNoVideo. The loop stops at the first later-starting segment, so a containing segment
     * listed after it is not reached.
     */
    private void moveToNearbyVideo() {
        if (isDownloadMode) {
            LogUtils.logInfo(TAG, "onNoSliderStopped");
            if (listener != null) {
                listener.onNoSliderStopped();
            }
            return;
        }
        LogUtils.logInfo(TAG, "moveToNearbyVideo begin");
        if (videoList == null || videoList.size() == 0) {//如果获取不到视频列表为空
            LogUtils.logInfo(TAG, "moveToNearbyVideo onNoneVideo mVideoList null");
            if (listener != null) {
                listener.onNoVideo(currentValue.formatDateTime(), currentValue.getMicros());
            }
            return;
        }
        LogUtils.logInfo(TAG, "moveToNearbyVideo mValue " + currentValue.formatDateTime());
        // Stays 0 when no later segment on the cursor's day is found.
        long value = 0;
        for (int i = 0; i < videoList.size(); i++) {
            VideoSegment v = videoList.get(i);
            if (v.getStartTime() <= currentValue.getMicros()
                    && v.getEndTime() >= currentValue.getMicros()) {
                LogUtils.logInfo(TAG, "moveToNearbyVideo onVideoStart " + currentValue
                        .formatDateTime());
                if (listener != null) {
                    listener.onVideoStart(currentValue.formatDateTime(),
                            currentValue.getMicros());
                }
                return;
            }
            if (v.getStartTime() > currentValue.getMicros() && isInRange(currentValue,
                    v.getStartValue())) {
                value = v.getStartTime();
                LogUtils.logInfo(TAG, "moveToNearbyVideo value "
                        + DateTimeUtils.formatDateTimeMillis(value));
                break;
            }
        }
        if (value != 0) {
            LogUtils.logInfo(TAG, "moveToNearbyVideo moveToValue "
                    + DateTimeUtils.formatDateTimeMillis(value));
            moveToValue(value);
        } else {
            LogUtils.logInfo(TAG, "moveToNearbyVideo onNoneVideo value == 0");
            if (listener != null) {
                listener.onNoVideo(currentValue.formatDateTime(), currentValue.getMicros());
            }
        }
    }

    /**
     * Starts an animation to value in micros; a target outside the cursor's day is dropped without
     * any report. Each step moves a tenth of the gap in pixels, and when that tenth is below one
     * second's width the step is set to secondWidth. Example: a 5 s gap at 0.3 px/s gives 0.15 px,
     * set to 0.3 px.
     */
    private void moveToValue(long value) {
        if (value == currentValue.getMicros()) {
            return;
        }
        Message message = Message.obtain();
        message.what = AUTO_MOVE;
        targetValue = new TimeValue(value);
        if (isInRange(currentValue, targetValue)) {
            autoMoveDistance =
                    (float) (targetValue.getMillis() - currentValue.getMillis()) * secondWidth
                            / 10;
            if (Math.abs(autoMoveDistance) < secondWidth && autoMoveDistance != 0) {
                autoMoveDistance = autoMoveDistance * secondWidth / autoMoveDistance;
            }
            handler.sendMessage(message);
        }
    }

    // 手动滑动时
    private void moveByPixels(float move) {
        // Turns pixels into whole seconds, rounded in the finest (one-minute) mode and truncated
        // toward zero otherwise: at 3.6 px/s a 6 px move is 2 s rounded but 1 s truncated, and any
        // move under one second's width per event moves nothing. Normal mode clamps the new time
        // to the cursor's day and, on a clamp, stops the fling and queues the snap; download mode
        // shifts the before/after split and lets recalcDownloadRange place the cursor.
        int sec = 0;
        if (MINUTE == getScaleMode()) {
            sec = Math.round(move / secondWidth);
        } else {
            sec = (int) (move / secondWidth);
        }
        LogUtils.logInfo(TAG, "moveX move = " + move + " mSecondWidth = " + secondWidth + " sec = " + sec);
        if (!isDownloadMode) {
            boolean overMarginValue = false;
            TimeValue temp = currentValue.addSeconds(sec);
            if (temp.getSeconds() < currentValue.getDayStart()) {
                LogUtils.logInfo(TAG, "moveX less than min " + temp.formatDateTime());
                overMarginValue = true;
                if (scroller != null) {
                    scroller.forceFinished(true);
                }
                // setSeconds takes the millisecond value that getDayStart returns.
                temp.setSeconds(currentValue.getDayStart());
            } else if (temp.getSeconds() > currentValue.getDayEnd()) {
                LogUtils.logInfo(TAG, "moveX greater than max " + temp.formatDateTime());
                overMarginValue = true;
                if (scroller != null) {
                    scroller.forceFinished(true);
                }
                temp.setSeconds(currentValue.getDayEnd());
            }
            // Only a real change notifies the listener and redraws.
            if (temp.getSeconds() != currentValue.getSeconds()) {
                currentValue = temp;
                LogUtils.logInfo(TAG, "moveX onValueChanged " + currentValue.formatDateTime());
                if (listener != null) {
                    listener.onValueChanged(currentValue.formatDateTime(),
                            currentValue.getMicros());
                }
                postInvalidate();
            }

            if (overMarginValue) {
                delayMovePending = true;
                handler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, 1000);
                LogUtils.logInfo(TAG, "isOverMargin DELAY_MOVE_TO_NEARBY_VIDEO");
            }
            /* 输出下载起始点、结束点 */
            if (isDownloadModeNew) {
                selectionStart = currentValue;
                selectionEnd = new TimeValue((currentValue.getMillis() + downloadDuration) * 1000
                        * 1000);
            }

        } else {
            // Moving forward (positive sec) adds recorded seconds before the cursor and takes them
            // from after it.
            downloadBeforeSeconds += sec;
            downloadAfterSeconds -= sec;
            recalcDownloadRange();

        }
    }

    // 固定时间的移动
    private void moveByStep(float move) {
        // Same as the normal-mode path of moveByPixels but always truncating and never queuing a
        // snap; moveByOneSecond passes plus or minus secondWidth, which divides to exactly one
        // second.
        int sec = (int) (move / secondWidth);
        TimeValue temp = currentValue.addSeconds(sec);
        LogUtils.logInfo(TAG, "moveX2 " + sec + " " + temp.formatDateTime() + " " + currentValue
                .formatDateTime());
        if (temp.getSeconds() < currentValue.getDayStart()) {
            if (scroller != null) {
                scroller.forceFinished(true);
            }
            temp.setSeconds(currentValue.getDayStart());
        } else if (temp.getSeconds() > currentValue.getDayEnd()) {
            if (scroller != null) {
                scroller.forceFinished(true);
            }
            temp.setSeconds(currentValue.getDayEnd());
        }
        if (temp.getSeconds() != currentValue.getSeconds()) {
            currentValue = temp;
            LogUtils.logInfo(TAG, "moveToNearbyVideo moveX2 " + currentValue.formatDateTime());
            if (listener != null) {
                listener.onValueChanged(currentValue.formatDateTime(), currentValue.getMicros());
            }
            postInvalidate();
        }
    }

    // 重置播放过的时间
    public void resetPlayedTime() {
        // Zero makes the next moveByOneSecond call move the cursor by its whole argument.
        playedTime = 0;
    }

    // 按步数缩放时间轴
    public void zoomBy(float scaleFactor) {
        // Each whole step of scaleFactor multiplies (positive) or divides (otherwise) secondWidth
        // by 1.059; the fraction is ignored, so zoomBy(0.9) changes nothing. Example: zoomBy(3)
        // scales by about 1.188 before the clamp.
        float scale = secondWidth;
        if (scaleFactor > 0) {
            for (int i = 0; i < (int) Math.abs(scaleFactor); i++) {
                scale *= 1.059F;
            }
        } else {
            for (int i = 0; i < (int) Math.abs(scaleFactor); i++) {
                scale /= 1.059F;
            }
        }

        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }
        if (secondWidth != scale) {
            secondWidth = scale;
            secondsOnScreen = (int) (viewWidth / secondWidth);
            invalidate();
        }
    }

    /**
     * Drives a fling frame by frame. The scroller's change since the last frame goes through
     * moveByPixels with reversed sign, as a drag does, once it reaches a whole second; a finished
     * or sub-second frame queues the snap instead. Clearing delayMovePending on each running frame
     * skips snaps queued by earlier frames. After the fling, download mode reports
     * onNoSliderStopped once.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            isScrolling = false;
            LogUtils.logInfo(TAG, "computeScrollOffset true");
            delayMovePending = false;
            if (scroller.getCurrX() == scroller.getFinalX()) {
                lastScrollX = 0;
                delayMovePending = true;
                handler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, 1000);
                LogUtils.logInfo(TAG, "computeScrollOffset equal DELAY_MOVE_TO_NEARBY_VIDEO");

            } else {
                int scrolledSeconds = (int) ((lastScrollX - scroller.getCurrX()) / secondWidth);
                LogUtils.logInfo(TAG, "computeScrollOffset not equal (mLastX - xPosition) / mSecondWidth = "
                        + ((lastScrollX - scroller.getCurrX()) / secondWidth));
                if (scrolledSeconds == 0) {
                    delayMovePending = true;
                    handler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, 1000);
                    LogUtils.logInfo(TAG, "computeScrollOffset not equal DELAY_MOVE_TO_NEARBY_VIDEO");
                } else {
                    moveByPixels(lastScrollX - scroller.getCurrX());
                    LogUtils.logInfo(TAG, "computeScrollOffset not equal moveX mLastX = " + lastScrollX);
                    LogUtils.logInfo(TAG, "computeScrollOffset not equal moveX xPosition = " + scroller
                            .getCurrX());
                    isScrolling = true;
                }
                lastScrollX = scroller.getCurrX();
            }
        } else {
            LogUtils.logInfo(TAG, "computeScrollOffset false");
            if (isScrolling) {
                isScrolling = false;
                if (isDownloadMode && listener != null) {
                    listener.onNoSliderStopped();
                }
            }


        }
    }

    /**
     * Paint order sets what covers what: white, the day band, segments, then ticks and cursor in
     * normal mode, and the download overlays last so they dim everything beneath. The two download
     * flags are independent, so both overlays can be drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawColor(ContextCompat.getColor(getContext(), COLOR_WHITE));

        drawDayBackground(canvas);
        drawVideos(canvas);
        if (!isDownloadMode) {
            drawTicks(canvas);
        }
        if (!isDownloadMode) {
            drawCursor(canvas);
        }
        if (isDownloadMode) {
            drawDownloadSelection(canvas);
        }
        if (isDownloadModeNew) {
            drawDownloadSelectionNew(canvas);
        }
    }

    // 获得当前缩放级别
    public int getZoomValue() {
        // Maps secondWidth to a step count: 100 at maxScale, 0 at minScale, otherwise the number
        // of 1.059 divisions needed to reach minScale, matching zoomBy steps from the bottom.
        // Because maxScale / minScale is always 86400 / 300 = 288, in-between values run up to
        // about 99.
        if (secondWidth == maxScale) {
            return 100;
        } else if (secondWidth == minScale) {
            return 0;
        } else {
            int value = 0;
            float scale = secondWidth;
            while (scale > minScale) {
                scale /= 1.059F;
                value++;
            }
            return value;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Sets the zoom range from the new width and resets the zoom to one hour across, unless
     * setZoomed(true) asked to keep secondsOnScreen. Example: 1080 px gives maxScale 3.6, minScale
     * 0.0125 and a one-hour secondWidth of 0.3 px/s.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        LogUtils.logInfo(TAG, "onSizeChanged " + w + " " + h);
        maxScale = viewWidth / 300.0F;
        minScale = viewWidth / 86400.0F;
        if (zoomPending) {
            zoomPending = false;
            secondWidth = viewWidth / secondsOnScreen;
        } else {
            secondWidth = viewWidth / HOUR;
            secondsOnScreen = HOUR;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returning false when setTouchable(false) lets the events go elsewhere. Every event feeds the
     * velocity tracker and force-finishes the scroller, so touching the axis stops a fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        velocityTracker.addMovement(event);
        lastScrollX = 0;
        scroller.forceFinished(true);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                LogUtils.logInfo(TAG, "onTouchEvent ACTION_DOWN " + lastTouchX + " " + event
                        .getPointerCount());

                handler.removeMessages(DELAY_MOVE_TO_NEARBY_VIDEO);
                handler.removeMessages(AUTO_MOVE);
                lastTouchX = event.getX(0);
                tapCount++;
                // A second ACTION_DOWN counts as a double tap only within the 200 ms before
                // tapCount resets and more than 100 ms after the first: taps 150 ms apart zoom to
                // maxScale, taps 80 ms or 250 ms apart do not.
                if (tapCount == 2 && System.currentTimeMillis() - lastTapTime > 100) {
                    // 双击恢复最大缩放
                    secondWidth = maxScale;
                    secondsOnScreen = (int) (viewWidth / secondWidth);
                    LogUtils.logInfo(TAG, "onTouchEvent recover");
                    invalidate();
                }
                lastTapTime = System.currentTimeMillis();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tapCount = 0;
                    }
                }, 200);
                pendingTouchStart = true;
                // Returning true claims the gesture, so the later MOVE and UP events arrive here.
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                LogUtils.logInfo(TAG, "onTouchEvent ACTION_POINTER_DOWN " + secondTouchX + " " + event
                        .getPointerCount());
                if (event.getPointerCount() > 1) {
                    // Index 1 is the second finger's slot; handleMove pairs it with index 0.
                    secondTouchX = event.getX(1);
                }
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_MOVE: {
                LogUtils.logInfo(TAG, "onTouchEvent ACTION_MOVE");

                if (pendingTouchStart) {
                    if (listener != null) {
                        listener.onTouchStart();
                    }
                    pendingTouchStart = false;
                }
                handleMove(event);
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                LogUtils.logInfo(TAG, "onTouchEvent ACTION_UP ACTION_CANCEL");
                lastSpan = 0;
                // autoScroll reads suppressMove before the next line clears it, so a release just
                // after a pinch does not fling.
                autoScroll();
                suppressMove = false;
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_POINTER_UP: {
                LogUtils.logInfo(TAG, "onTouchEvent ACTION_POINTER_UP " + event.getPointerCount());
                lastSpan = 0;
                // For 200 ms the remaining finger neither pans nor, if released, flings.
                suppressMove = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        suppressMove = false;
                    }
                }, 200);
                return super.onTouchEvent(event);
            }
            default: {
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * Month is 1-based; only drawDayBackground reads these, and no redraw is requested here.
     */
    public void setDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        LogUtils.logInfo(TAG, selectedYear + " " + selectedMonth + " " + selectedDay);
    }

    // 下载器的时长调整
    public void setDownloadDuration(int duration) {
        downloadDuration = duration;
        // Zeroed counters make recalcDownloadRange rebuild the split around the current cursor for
        // the new duration.
        downloadBeforeSeconds = 0;
        downloadAfterSeconds = 0;
        recalcDownloadRange();
    }

    /**
     * The selection runs from the cursor to downloadDuration whole seconds after it.
     */
    public void setDownloadDurationNew(int duration) {
        downloadDuration = duration;
        downloadBeforeSeconds = 0;
        downloadAfterSeconds = 0;
        selectionStart = currentValue;
        selectionEnd = new TimeValue(
                (currentValue.getMillis() + downloadDuration) * 1000 * 1000);
        postInvalidate();
    }

    public void setDownloadMode(boolean isDownloadMode) {
        // 是否是下载状态
        this.isDownloadMode = isDownloadMode;
        if (!isDownloadMode) {
            // -1 marks the overlay bounds as unset.
            downloadLeftPx = -1;
            downloadRightPx = -1;
        }
        invalidate();
    }

    public void setDownloadModeNew(boolean isDownloadMode) {
        // 是否是下载状态
        this.isDownloadModeNew = isDownloadMode;
        if (!isDownloadMode) {
            downloadLeftPx = -1;
            downloadRightPx = -1;
        }
        invalidate();
    }

    public void setOnPlaybackViewListener(PlaybackListener playbackViewListener) {
        this.listener = playbackViewListener;
    }

    // 播放时间
    public void setPlayedTime(int playedTime) {
        this.playedTime = playedTime;
    }

    // 是否可手动移动
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    // 设置当前时间
    public void setValue(long micros) {
        // Queued steps and snaps are cancelled first so an older animation cannot pull the cursor
        // away again; the jump is reported as onVideoStart whether or not a segment lies there.
        cancelDelayedMessages();
        currentValue = new TimeValue(micros);
        postInvalidate();
        LogUtils.logInfo(TAG, "mValue = " + currentValue.formatDateTime());
        if (listener != null) {
            listener.onVideoStart(currentValue.formatDateTime(), currentValue.getMicros());
        }
    }

    // 设置该日期的视频列表
    public void setVideoList(List<VideoSegment> videoList) {
        // Replaces the day's segments and rebuilds the type split, segmentDurations,
        // totalVideoSeconds and parent indices used by download mode, then redraws and snaps to a
        // nearby recording. A null or empty list leaves the old arrays in place but empties the
        // split lists, so the loops over them run zero times.
        this.videoList = videoList;
        totalVideoSeconds = 0;
        normalSegments = new ArrayList<>();
        alarmSegments = new ArrayList<>();
        motionSegments = new ArrayList<>();
        if (this.videoList != null && this.videoList.size() > 0) {
            segmentDurations = new long[this.videoList.size()];
            alarmParentIndex = new int[this.videoList.size()];
            motionParentIndex = new int[this.videoList.size()];
            for (int i = 0; i < this.videoList.size(); i++) {
                VideoSegment v = this.videoList.get(i);
                if (v.getType() == 0) {
                    normalSegments.add(v);
                    // Stored at the segment's position in normalSegments so recalcDownloadRange
                    // can pair segmentDurations[i] with normalSegments.get(i); durations are whole
                    // seconds, truncated.
                    segmentDurations[normalSegments.size() - 1] =
                            (v.getEndTime() - v.getStartTime()) / 1000 / 1000;
                    totalVideoSeconds += segmentDurations[normalSegments.size() - 1];
                } else if (1 == v.getType()) {
                    alarmSegments.add(v);
                } else if (7 == v.getType()) {
                    motionSegments.add(v);
                }
            }

            // The first normal segment that fully contains the type-1 segment wins; one that only
            // overlaps is no match and the index stays 0.
            for (int i = 0; i < alarmSegments.size(); i++) {
                for (int j = 0; j < normalSegments.size(); j++) {
                    if (alarmSegments.get(i).getStartTime() >= normalSegments.get(j).getStartTime()
                            && alarmSegments.get(i).getEndTime() <= normalSegments.get(j)
                            .getEndTime()) {
                        alarmParentIndex[i] = j;
                        break;
                    }
                }
            }

            for (int i = 0; i < motionSegments.size(); i++) {
                for (int j = 0; j < normalSegments.size(); j++) {
                    if (motionSegments.get(i).getStartTime() >= normalSegments.get(j).getStartTime()
                            && motionSegments.get(i).getEndTime() <= normalSegments.get(j)
                            .getEndTime()) {
                        motionParentIndex[i] = j;
                        break;
                    }
                }
            }
        }
        invalidate();
        LogUtils.logInfo(TAG, "setVideoList moveToNearbyVideo");
        moveToNearbyVideo();
    }

    public void setZoomed(boolean zoomed) {
        // Takes effect only at the next onSizeChanged, which clears it.
        this.zoomPending = zoomed;
    }

    //正常播放进程的时间轴移动
    public void moveByOneSecond(int time) {
        // Moves the cursor by time minus playedTime seconds, one moveByStep per second with an
        // onValueChanged report each, then stores time and checks for a nearby recording. Example:
        // playedTime 10 and time 13 give three one-second steps forward; equal values move nothing
        // but still run the check.
        LogUtils.logInfo(TAG, "moveToNearbyVideo moveByOneSecond "
                + this.playedTime + " " + time);
        if (this.playedTime < time) {
            for (int i = 0; i < time - this.playedTime; i++) {
                moveByStep(secondWidth);

            }
            this.playedTime = time;
            LogUtils.logInfo(TAG, "moveByOneSecond moveToNearbyVideo");
            moveToNearbyVideo();
            LogUtils.logInfo(TAG, "mPlayedTime = " + playedTime);
        } else {
            for (int i = 0; i < this.playedTime - time; i++) {
                moveByStep(-secondWidth);
            }
            this.playedTime = time;
            LogUtils.logInfo(TAG, "moveByOneSecond moveToNearbyVideo");
            moveToNearbyVideo();
            LogUtils.logInfo(TAG, "mPlayedTime = " + playedTime);
        }

    }

    /**
     * String arguments are formatDateTime text (empty for an unset download end), and long values
     * are TimeValue micros.
     */
    public interface PlaybackListener {
        void onDownloadStartChanged(String time);

        void onDownloadEndChanged(String time);

        void onNoSliderStopped();

        void onNoVideo(String time, long value);

        void onTouchStart();

        void onValueChanged(String time, long value);

        void onVideoStart(String time, long value);
    }

    /**
     * Only setSeconds changes an instance after construction; every calendar method rebuilds a
     * Calendar in the default time zone from micros / 1000 milliseconds.
     */
    public static class TimeValue {
        /**
         * Levels returned by getMarkLevel; coarser marks get higher numbers.
         */
        private static final int LEVEL_HOUR = 3;
        private static final int LEVEL_TEN_MINUTES = 2;
        private static final int LEVEL_TWO_MINUTES = 1;
        private static final int LEVEL_MINUTE = 0;
        private long micros;

        public TimeValue(long time) {
            micros = time;
        }

        /**
         * Passes through Calendar in milliseconds, so digits below a millisecond are dropped from
         * the result.
         */
        TimeValue addSeconds(int seconds) {
            Date date = new Date(micros / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, seconds);
            return new TimeValue(calendar.getTimeInMillis() * 1000);
        }

        //获得当天结束的时间戳
        long getDayEnd() {
            Date date = new Date(micros / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Hour 24 rolls over to the next day's midnight under Calendar's default lenient mode;
            // minus 1000 gives the last whole second of this day, in milliseconds.
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis() - 1000;
        }

        //获得当天开始的时间戳
        long getDayStart() {
            Date date = new Date(micros / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }

        //判断该时间是不是时间刻度级别
        int getMarkLevel() {
            Date date = new Date(micros / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Tests run coarse to fine, so 10:20 returns 2 though it is also a two-minute and
            // whole-minute mark, and 10:20:30 returns -1.
            if ((calendar.get(Calendar.HOUR_OF_DAY) * HOUR + calendar.get(Calendar.MINUTE) * MINUTE
                    + calendar.get(Calendar.SECOND)) % HOUR == 0) {
                return LEVEL_HOUR;
            }
            if ((calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND))
                    % TEN_MINUTES == 0) {
                return LEVEL_TEN_MINUTES;
            }
            if ((calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND))
                    % 120 == 0) {
                return LEVEL_TWO_MINUTES;
            }
            if ((calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND))
                    % MINUTE == 0) {
                return LEVEL_MINUTE;
            }
            return -1;
        }

        String formatHourMinute() {
            SimpleDateFormat formatter;
            // Arabic locales format with Locale.US, which gives ASCII digits, the form the "00:00"
            // and "24:00" comparisons in drawTicks expect.
            if (DeviceUtils.isArabicLocale()) {
                formatter = new SimpleDateFormat("HH:mm",
                        Locale.US);
            } else {
                formatter = new SimpleDateFormat("HH:mm",
                        Locale.getDefault());
            }
            Date curDate = new Date(micros / 1000);
            return formatter.format(curDate);
        }

        String formatDateTime() {
            SimpleDateFormat formatter;
            if (DeviceUtils.isArabicLocale()) {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.US);
            } else {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault());
            }
            Date curDate = new Date(micros / 1000);
            return formatter.format(curDate);
        }

        public long getMicros() {
            return micros;
        }

        /**
         * micros / 1000, the epoch-millisecond value that getDayStart, getDayEnd and setSeconds
         * work with.
         */
        long getSeconds() {
            return micros / 1000;
        }

        /**
         * Whole seconds since the epoch; every x position on the axis is built from differences of
         * these.
         */
        long getMillis() {
            return micros / 1000 / 1000;
        }

        /**
         * Uses the 12-hour HOUR field; 12 hours is a multiple of four, two and one hours and of
         * 1800 s, so the 12-hour fold changes none of these tests.
         */
        boolean isQuarterDayMark() {
            Date date = new Date(micros / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return (calendar.get(Calendar.HOUR) * HOUR +
                    calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND))
                    % HOUR_FOUR
                    == 0;
        }

        boolean isHalfHourMark() {
            Date date = new Date(micros / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return (calendar.get(Calendar.HOUR) * HOUR +
                    calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND))
                    % STEP_THIRTY
                    == 0;
        }

        boolean isHourMark() {
            Date date = new Date(micros / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return (calendar.get(Calendar.HOUR) * HOUR +
                    calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND))
                    % HOUR
                    == 0;
        }

        boolean isTwoHourMark() {
            Date date = new Date(micros / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return (calendar.get(Calendar.HOUR) * HOUR +
                    calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND))
                    % HOUR_TWO
                    == 0;
        }

        /**
         * Seconds past the hour modulo mod; for mod of 3600 or more this is just the seconds past
         * the hour. Example: 10:47:30 with mod 1800 gives 2850 % 1800 = 1050.
         */
        int secondsModulo(int mod) {
            Date date = new Date(micros / 1000);
            Calendar calendar;
            if (DeviceUtils.isArabicLocale()) {
                calendar = Calendar.getInstance(Locale.US);
            } else {
                calendar = Calendar.getInstance(Locale.getDefault());
            }
            calendar.setTime(date);
            return (calendar.get(Calendar.MINUTE) * MINUTE + calendar.get(Calendar.SECOND)) % mod;
        }

        /**
         * Takes a millisecond value, as getDayStart and getDayEnd return, and stores it times
         * 1000.
         */
        void setSeconds(long value) {
            micros = value * 1000;
        }
    }

    /**
     * startTime and endTime are epoch micros, the unit TimeValue expects; the TimeValue copies are
     * built once in the constructor. Type 0 segments form the normal timeline used for download
     * ranges, while types 1 and 7 are drawn on top of it.
     */
    public static class VideoSegment {
        /* 开始时间*/
        private long startTime;
        /* 结束时间*/
        private long endTime;
        /* video的type*/
        private int type;
        /* 开始时间戳*/
        private TimeValue startValue;
        /* 结束时间戳 */
        private TimeValue endValue;

        /**
         * 参数的含义与上面相同
         */
        public VideoSegment(long startTime, long endTime, int type) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.type = type;
            startValue = new TimeValue(startTime);
            endValue = new TimeValue(endTime);
        }

        TimeValue getEndValue() {
            return endValue;
        }

        public long getEndTime() {
            return endTime;
        }

        TimeValue getStartValue() {
            return startValue;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getType() {
            return type;
        }
    }
}
