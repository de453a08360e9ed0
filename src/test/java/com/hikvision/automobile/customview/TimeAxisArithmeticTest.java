/*
 * Checks the time axis view's arithmetic on microsecond values and drives the view itself to check
 * the order of its playback callbacks. Values come from micros(), which parses a local date and
 * time in the default time zone, so day bounds follow that zone. The second test sets a value and
 * two one-minute recordings, then steps played seconds, lands in the gap between recordings, and
 * finally clears the list.
 */
package com.hikvision.automobile.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The time line's arithmetic: microsecond values, day bounds, tick levels, played seconds, seeking. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TimeAxisArithmeticTest {

    private static long micros(String time) throws Exception {
        // Epoch milliseconds times 1000 give the microseconds that TimeValue and setValue take.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime() * 1000L;
    }

    @Test
    public void valuesAreMicrosecondsWithDayBoundsAndTickLevels() throws Exception {
        TimeAxisView.TimeValue v = new TimeAxisView.TimeValue(micros("2026-01-15 10:20:00"));
        // The getters are compared with a thousandth of the microsecond value, and getDayEnd with
        // the day's last whole second.
        assertEquals(micros("2026-01-15 10:20:00") / 1000, v.getSeconds());
        assertEquals(micros("2026-01-15 00:00:00") / 1000, v.getDayStart());
        assertEquals(micros("2026-01-15 23:59:59") / 1000, v.getDayEnd());
        assertEquals("2026-01-15 10:21:05", v.addSeconds(65).formatDateTime());
        // Values checked here: 10:20:00 gives level 2, 11:00:00 gives 3, 11:02:00 gives 1,
        // 11:03:00 gives 0, and 11:03:07, off the minute, gives -1.
        assertEquals(2, v.getMarkLevel());
        assertEquals(3, new TimeAxisView.TimeValue(micros("2026-01-15 11:00:00")).getMarkLevel());
        assertEquals(1, new TimeAxisView.TimeValue(micros("2026-01-15 11:02:00")).getMarkLevel());
        assertEquals(0, new TimeAxisView.TimeValue(micros("2026-01-15 11:03:00")).getMarkLevel());
        assertEquals(-1, new TimeAxisView.TimeValue(micros("2026-01-15 11:03:07")).getMarkLevel());
    }

    /**
     * Records each callback as a short string in arrival order, so a test can compare whole
     * sequences.
     */
    private static final class Events implements TimeAxisView.PlaybackListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onDownloadStartChanged(String time) {
            seen.add("start " + time);
        }

        @Override
        public void onDownloadEndChanged(String time) {
            seen.add("end " + time);
        }

        @Override
        public void onNoSliderStopped() {
            seen.add("stopped");
        }

        @Override
        public void onNoVideo(String time, long value) {
            seen.add("none " + time);
        }

        @Override
        public void onTouchStart() {
            seen.add("touch");
        }

        @Override
        public void onValueChanged(String time, long value) {
            seen.add("value " + time);
        }

        @Override
        public void onVideoStart(String time, long value) {
            seen.add("video " + time);
        }
    }

    @Test
    public void playedSecondsMoveTheCursor_aGapMovesToTheNextRecording_noRecordingsSayNone() throws Exception {
        TimeAxisView axis = new TimeAxisView(RuntimeEnvironment.getApplication());
        axis.layout(0, 0, 1080, 140);
        Events events = new Events();
        axis.setOnPlaybackViewListener(events);
        axis.setValue(micros("2026-01-15 10:00:00"));
        axis.setVideoList(Arrays.asList(
                new TimeAxisView.VideoSegment(micros("2026-01-15 10:00:00"), micros("2026-01-15 10:01:00"), 0),
                new TimeAxisView.VideoSegment(micros("2026-01-15 10:05:00"), micros("2026-01-15 10:06:00"), 0)));
        // Drops the events fired while the value and the list were set, so only the steps that
        // follow are compared.
        events.seen.clear();

        // Three steps from 10:00:00 give one value event per second, followed by a video event at
        // 10:00:03, inside the first recording.
        axis.moveByOneSecond(3);
        assertEquals(Arrays.asList("value 2026-01-15 10:00:01", "value 2026-01-15 10:00:02",
                "value 2026-01-15 10:00:03", "video 2026-01-15 10:00:03"), events.seen);
        axis.resetPlayedTime();
        events.seen.clear();
        // After the reset, one more step goes on from 10:00:03 to 10:00:04; the cursor is not
        // moved back.
        axis.moveByOneSecond(1);
        assertEquals("value 2026-01-15 10:00:04", events.seen.get(0));

        axis.setValue(micros("2026-01-15 10:03:00"));
        events.seen.clear();
        axis.moveByOneSecond(0);
        // At 10:03:00 the cursor sits between recordings; after a second of looper time the last
        // event is the next recording's start, 10:05:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("video 2026-01-15 10:05:00", events.seen.get(events.seen.size() - 1));

        // With no list left, the view reports no video at the cursor it had moved to.
        axis.setVideoList(null);
        assertEquals("none 2026-01-15 10:05:00", events.seen.get(events.seen.size() - 1));
    }
}
