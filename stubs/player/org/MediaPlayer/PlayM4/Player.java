// Stand-in for the maker's native PlayM4 player library (org.MediaPlayer.PlayM4.Player), which is not
// served and is not rebuilt here: it decodes nothing. It takes the bytes the app hands it (inputData
// after openStream/openStreamAdvanced, or the file given to openFile), plays them out in real time and
// reports what the player classes of com.hikvision.playerlibrary wait for:
// - the display callback once per frame. A frame is one MPEG-PS pack (starting 00 00 01 BA), timed by
//   the pack's SCR. Bytes that hold no PS packs are cut into frames of 1/25 s at a nominal 2 Mbit/s,
//   or, for an MP4 file, at the rate its 'mvhd' duration gives. RTP packets (openStreamAdvanced, or
//   input that starts with an RTP header) lose their RTP header first.
// - the additional callback registered for type 2050, once per MPEG-PS private_stream_2 packet
//   (00 00 01 BF, 16-bit big-endian length) in a frame: the packet's first byte is the record type
//   (1 and 7 are the SR records the app parses), the rest is the record.
// - the play-end callback once a file, or a stream whose end inputData(null, -1) signalled, is played
//   out; played time and frames, file time and the byte offset of a time.
// - the frame's wall-clock time (getSystemTime): the start time in epoch seconds that a 40-byte
//   stream header beginning "IMKH" carries at offset 24 (little-endian), as the camera stand-in writes
//   it, plus the played time; false for a stream without it or before the first frame.
// - a snapshot: a small solid-colour JPEG (getJPEG) or BMP (getBMP, getBmpEx) once a frame has shown.
// - false, with the reason in getLastError, for a bad port, a call out of order, a full source buffer
//   or a missing file.
// The window (SurfaceHolder or SurfaceTexture) is filled with one placeholder colour when the first
// frame shows; a null window plays without display. Sound, keys, flips and rotation are accepted and
// change nothing.
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Player {

    private static final int ERR_NONE = 0;
    /** Bad port or argument. */
    private static final int ERR_PARAM = 1;
    /** Call out of order: nothing open, already open, no picture yet, speed at its limit. */
    private static final int ERR_ORDER = 2;
    /** File missing or unreadable. */
    private static final int ERR_FILE = 3;
    /** The source buffer is full; the caller feeds the data again later. */
    private static final int ERR_BUF_OVER = 4;
    /** The picture could not be made. */
    private static final int ERR_PICTURE = 5;

    private static final int MAX_PORTS = 16;
    private static final int EXTRA_INFO_TYPE = 2050;
    private static final int WIDTH = 320;
    private static final int HEIGHT = 180;
    private static final int COLOR = 0xFF2E3B4E;
    private static final long DEFAULT_BYTE_RATE = 250_000L;
    private static final int FRAME_MS = 40;
    private static final int PS_PROBE = 256 * 1024;
    private static final int FILE_READ = 256 * 1024;
    private static final int MAX_FRAME = 8 * 1024 * 1024;

    private static Player instance;

    private final Port[] ports = new Port[MAX_PORTS];
    private int globalError = ERR_NONE;

    public static class MPInteger {
        public int value;
    }

    public static class SESSION_INFO {
        public int nInfoType;
        public int nInfoLen;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    private static final class Port {
        final int index;
        boolean used;
        int lastError;
        boolean streamOpen;
        boolean rtp;
        boolean inputSeen;
        int capacity;
        byte[] buf = new byte[0];
        int head;
        int tail;
        /** Source offset of buf[head]: a file offset, or the stream bytes consumed so far. */
        long base;
        boolean endOfInput;
        RandomAccessFile file;
        long fileLength;
        long filePos;
        long durationMs = -1;
        long byteRate = DEFAULT_BYTE_RATE;
        Boolean ps;
        boolean hardDecode;
        Object window;
        boolean painted;
        boolean playing;
        boolean paused;
        boolean ended;
        int speed;
        int generation;
        Thread thread;
        long frames;
        long firstMediaMs = -1;
        long lastMediaMs = -1;
        long playedMs;
        long headerStartSec = -1;
        long streamBytes;
        long anchorWall;
        long anchorMedia = -1;
        boolean preRecord;
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        PlayerCallBack.PlayerAdditionalCB extraCB;
        int extraType;

        Port(int index) {
            this.index = index;
        }
    }

    /** One frame cut from the source, with the records found in it. */
    private static final class Frame {
        byte[] data;
        long mediaMs;
        int generation;
        List<byte[]> records;
    }

    private Player() {
        for (int i = 0; i < MAX_PORTS; i++) {
            ports[i] = new Port(i);
        }
    }

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    public int getSdkVersion() {
        return 0x01000000;
    }

    public synchronized int getPort() {
        for (Port p : ports) {
            synchronized (p) {
                if (!p.used) {
                    resetPort(p);
                    p.used = true;
                    return p.index;
                }
            }
        }
        globalError = ERR_PARAM;
        return -1;
    }

    public boolean freePort(int port) {
        return call(port, p -> {
            stopLocked(p);
            closeFileLocked(p);
            resetPort(p);
            return true;
        });
    }

    public int getLastError(int port) {
        if (port < 0 || port >= MAX_PORTS) {
            return globalError != ERR_NONE ? globalError : ERR_PARAM;
        }
        synchronized (ports[port]) {
            return ports[port].lastError;
        }
    }

    public boolean setStreamOpenMode(int port, int mode) {
        return call(port, p -> !p.streamOpen && p.file == null || fail(p, ERR_ORDER));
    }

    public boolean openStream(int port, byte[] header, int headerLength, int bufferSize) {
        boolean opened = open(port, false, bufferSize);
        if (opened) {
            synchronized (ports[port]) {
                ports[port].headerStartSec = headerStart(header, header == null ? 0 : Math.min(headerLength, header.length));
            }
        }
        return opened;
    }

    /** The start time a camera stream header carries, or -1. */
    private static long headerStart(byte[] h, int length) {
        if (h == null || length < 28 || h[0] != 'I' || h[1] != 'M' || h[2] != 'K' || h[3] != 'H') {
            return -1;
        }
        return (h[24] & 0xffL) | (h[25] & 0xffL) << 8 | (h[26] & 0xffL) << 16 | (h[27] & 0xffL) << 24;
    }

    public boolean openStreamAdvanced(int port, int protocol, SESSION_INFO sessionInfo, byte[] info, int bufferSize) {
        return open(port, true, bufferSize);
    }

    private boolean open(int port, boolean rtp, int bufferSize) {
        return call(port, p -> {
            if (p.streamOpen || p.file != null || bufferSize <= 0) {
                return fail(p, bufferSize <= 0 ? ERR_PARAM : ERR_ORDER);
            }
            clearSource(p);
            p.streamOpen = true;
            p.rtp = rtp;
            p.inputSeen = false;
            p.capacity = bufferSize;
            return true;
        });
    }

    /** Closing a port with nothing open is not an error. */
    public boolean closeStream(int port) {
        return call(port, p -> {
            stopLocked(p);
            p.streamOpen = false;
            clearSource(p);
            return true;
        });
    }

    public boolean openFile(int port, String path) {
        boolean opened = call(port, p -> {
            File f = path == null ? null : new File(path);
            if (p.streamOpen || p.file != null) {
                return fail(p, ERR_ORDER);
            }
            if (f == null || !f.isFile() || !f.canRead()) {
                return fail(p, ERR_FILE);
            }
            try {
                clearSource(p);
                p.file = new RandomAccessFile(f, "r");
                p.fileLength = p.file.length();
                byte[] head = new byte[(int) Math.min(40, p.fileLength)];
                p.file.readFully(head);
                p.headerStartSec = headerStart(head, head.length);
                p.capacity = MAX_FRAME;
                probeFile(p);
                return true;
            } catch (IOException e) {
                closeFileLocked(p);
                return fail(p, ERR_FILE);
            }
        });
        PlayerCallBack.PlayerFileRefCB refCB = opened ? ports[port].fileRefCB : null;
        if (refCB != null) {
            refCB.onFileRefDone(port);
        }
        return opened;
    }

    public boolean closeFile(int port) {
        return call(port, p -> {
            stopLocked(p);
            closeFileLocked(p);
            return true;
        });
    }

    /**
     * Appends data to the source buffer. A null array with length -1 marks the end of the stream.
     */
    public boolean inputData(int port, byte[] data, int length) {
        return call(port, p -> {
            if (!p.streamOpen) {
                return fail(p, ERR_ORDER);
            }
            if (data == null) {
                p.endOfInput = true;
                p.notifyAll();
                return true;
            }
            if (length < 0 || length > data.length) {
                return fail(p, ERR_PARAM);
            }
            if (!p.inputSeen) {
                p.inputSeen = true;
                p.rtp = p.rtp || looksLikeRtp(data, length);
            }
            int off = p.rtp ? rtpPayloadStart(data, length) : 0;
            int end = length;
            if (p.rtp && off < length && (data[0] & 0x20) != 0) {
                end = Math.max(off, length - (data[length - 1] & 0xff));
            }
            if ((p.tail - p.head) + (end - off) > p.capacity) {
                return fail(p, ERR_BUF_OVER);
            }
            append(p, data, off, end - off);
            p.endOfInput = false;
            p.ended = false;
            p.notifyAll();
            return true;
        });
    }

    /** Free bytes in the source buffer, or -1 when no stream is open. */
    public int getSourceBufferRemain(int port) {
        return value(port, -1, p -> p.streamOpen ? p.capacity - (p.tail - p.head) : -1);
    }

    public boolean resetBuffer(int port, int bufferType) {
        return call(port, p -> {
            long base = p.base;
            clearSource(p);
            p.base = base;
            p.notifyAll();
            return true;
        });
    }

    public boolean play(int port, SurfaceHolder holder) {
        return start(port, holder, true);
    }

    public boolean playEx(int port, SurfaceTexture surfaceTexture) {
        return start(port, surfaceTexture, true);
    }

    public boolean playMultiTrack(int port, int trackId) {
        return start(port, null, false);
    }

    private boolean start(int port, Object window, boolean setWindow) {
        return call(port, p -> {
            if (!p.streamOpen && p.file == null) {
                return fail(p, ERR_ORDER);
            }
            if (setWindow) {
                p.window = window;
                p.painted = false;
            }
            if (!p.playing) {
                p.playing = true;
                p.paused = false;
                p.anchorMedia = -1;
                p.thread = new Thread(() -> playLoop(p), "PlayM4-stand-in-" + port);
                p.thread.setDaemon(true);
                p.thread.start();
            }
            return true;
        });
    }

    public boolean stop(int port) {
        return call(port, p -> {
            stopLocked(p);
            return true;
        });
    }

    /** 1 pauses, 0 resumes. */
    public boolean pause(int port, int pause) {
        return call(port, p -> {
            p.paused = pause != 0;
            p.anchorMedia = -1;
            p.notifyAll();
            return true;
        });
    }

    /** Each call doubles the speed, up to 16 times. */
    public boolean fast(int port) {
        return changeSpeed(port, 1);
    }

    /** Each call halves the speed, down to 1/16. */
    public boolean slow(int port) {
        return changeSpeed(port, -1);
    }

    private boolean changeSpeed(int port, int step) {
        return call(port, p -> {
            if (Math.abs(p.speed + step) > 4) {
                return fail(p, ERR_ORDER);
            }
            p.speed += step;
            p.anchorMedia = -1;
            return true;
        });
    }

    /** Seeks an opened file to the given time in milliseconds, by the same share of its bytes. */
    public boolean setPlayedTimeEx(int port, int timeMs) {
        return call(port, p -> {
            if (p.file == null) {
                return fail(p, ERR_ORDER);
            }
            if (timeMs < 0 || p.durationMs <= 0) {
                return fail(p, ERR_PARAM);
            }
            long offset = Math.min(p.fileLength, p.fileLength * timeMs / p.durationMs);
            clearSource(p);
            p.filePos = offset;
            p.base = offset;
            p.notifyAll();
            return true;
        });
    }

    /** Byte offset of a time in milliseconds, from the file size or from the bytes played so far. */
    public int getPlayTimeOffset(int port, int timeMs) {
        return value(port, -1, p -> {
            if (p.file != null && p.durationMs > 0) {
                return (int) Math.min(Integer.MAX_VALUE, p.fileLength * timeMs / p.durationMs);
            }
            return p.playedMs > 0 ? (int) Math.min(Integer.MAX_VALUE, p.streamBytes * timeMs / p.playedMs) : 0;
        });
    }

    /** Played time in seconds. */
    public int getPlayedTime(int port) {
        return value(port, 0, p -> (int) (p.playedMs / 1000));
    }

    public int getPlayedFrames(int port) {
        return value(port, 0, p -> (int) p.frames);
    }

    /** Length in seconds of the opened file, or of an MP4 stream whose 'mvhd' came in; 0 when unknown. */
    public int getFileTime(int port) {
        return value(port, 0, p -> p.durationMs > 0 ? (int) (p.durationMs / 1000) : 0);
    }

    public boolean getSystemTime(int port, MPSystemTime time) {
        return call(port, p -> {
            if (p.headerStartSec < 0 || p.frames == 0 || time == null) {
                return fail(p, ERR_ORDER);
            }
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(p.headerStartSec * 1000 + p.playedMs);
            time.year = c.get(java.util.Calendar.YEAR);
            time.month = c.get(java.util.Calendar.MONTH) + 1;
            time.day = c.get(java.util.Calendar.DAY_OF_MONTH);
            time.hour = c.get(java.util.Calendar.HOUR_OF_DAY);
            time.min = c.get(java.util.Calendar.MINUTE);
            time.sec = c.get(java.util.Calendar.SECOND);
            time.ms = c.get(java.util.Calendar.MILLISECOND);
            return true;
        });
    }

    public int getDecoderType(int port) {
        return value(port, 0, p -> p.hardDecode ? 1 : 0);
    }

    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        if (!call(port, p -> p.frames > 0 || fail(p, ERR_ORDER))) {
            return false;
        }
        width.value = WIDTH;
        height.value = HEIGHT;
        return true;
    }

    /** Without room for the picture in buffer, size tells how much is needed and false is returned. */
    public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger size) {
        byte[] jpeg = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOR);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                jpeg = out.toByteArray();
            }
            bitmap.recycle();
        } catch (RuntimeException e) {
            jpeg = null;
        }
        return picture(port, jpeg, buffer, bufferSize, size, false);
    }

    /** With a null buffer only size is filled, and true is returned. */
    public boolean getBMP(int port, byte[] buffer, int bufferSize, MPInteger size) {
        return picture(port, bmp(), buffer, bufferSize, size, true);
    }

    public boolean getBmpEx(int port, byte[] buffer, int bufferSize, MPInteger size) {
        return getBMP(port, buffer, bufferSize, size);
    }

    public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callBack) {
        return call(port, p -> {
            p.displayCB = callBack;
            return true;
        });
    }

    public boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callBack) {
        return call(port, p -> {
            p.endCB = callBack;
            return true;
        });
    }

    public boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB callBack) {
        return call(port, p -> {
            p.fileRefCB = callBack;
            return true;
        });
    }

    public boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB callBack) {
        return call(port, p -> {
            p.preRecordCB = callBack;
            return true;
        });
    }

    /** While on, the bytes of each frame go to the pre-record callback. */
    public boolean setPreRecordFlag(int port, boolean enable) {
        return call(port, p -> {
            p.preRecord = enable;
            return true;
        });
    }

    /** Only type 2050, the extra information in the stream, is delivered. */
    public boolean setAdditionalCallback(int port, int type, PlayerCallBack.PlayerAdditionalCB callBack) {
        return call(port, p -> {
            p.extraType = type;
            p.extraCB = callBack;
            return true;
        });
    }

    public boolean setHardDecode(int port, int hardDecode) {
        return call(port, p -> {
            p.hardDecode = hardDecode == 1;
            return true;
        });
    }

    /** A null window detaches the display; decoding goes on. */
    public boolean setVideoWindowEx(int port, int regionNum, SurfaceTexture surfaceTexture) {
        return setWindow(port, surfaceTexture);
    }

    public boolean setVideoWindowExMultiTrack(int port, int regionNum, SurfaceTexture surfaceTexture, int trackId) {
        return setWindow(port, surfaceTexture);
    }

    private boolean setWindow(int port, Object window) {
        return call(port, p -> {
            p.window = window;
            p.painted = false;
            return true;
        });
    }

    public boolean setDisplayBuf(int port, int frames) {
        return call(port, p -> true);
    }

    public boolean setSecretKey(int port, int keyType, byte[] key, int keyBits) {
        return call(port, p -> true);
    }

    public boolean setTargetStreamPID(int port, int pid) {
        return call(port, p -> true);
    }

    public boolean setFlipEffect(int port, int direction, boolean enable) {
        return call(port, p -> true);
    }

    public boolean setRotateEffect(int port, int rotate) {
        return call(port, p -> true);
    }

    public boolean setDisplayRegionEx(int port, int regionNum, MPRect rect, SurfaceTexture surfaceTexture, int enable) {
        return call(port, p -> true);
    }

    public boolean playSound(int port) {
        return call(port, p -> true);
    }

    public boolean adjustWaveAudio(int port, int volume) {
        return call(port, p -> true);
    }

    public boolean stopSound() {
        return true;
    }

    private interface PortCall {
        boolean run(Port p);
    }

    private interface PortValue {
        int get(Port p);
    }

    /** Runs action on a port in use, holding its lock; the result sets or clears the port's last error. */
    private boolean call(int port, PortCall action) {
        if (port < 0 || port >= MAX_PORTS) {
            globalError = ERR_PARAM;
            return false;
        }
        Port p = ports[port];
        synchronized (p) {
            if (!p.used) {
                return fail(p, ERR_PARAM);
            }
            int before = p.lastError;
            p.lastError = ERR_NONE;
            boolean result = action.run(p);
            if (result) {
                p.lastError = ERR_NONE;
            } else if (p.lastError == ERR_NONE) {
                p.lastError = before;
            }
            return result;
        }
    }

    private int value(int port, int none, PortValue getter) {
        int[] out = {none};
        call(port, p -> {
            out[0] = getter.get(p);
            return true;
        });
        return out[0];
    }

    /**
     * Copies a picture into buffer once a frame has shown. With a null buffer a size query only
     * fills size.
     */
    private boolean picture(int port, byte[] picture, byte[] buffer, int bufferSize, MPInteger size,
                            boolean sizeQuery) {
        return call(port, p -> {
            if (p.frames == 0) {
                return fail(p, ERR_ORDER);
            }
            if (picture == null || picture.length == 0) {
                return fail(p, ERR_PICTURE);
            }
            size.value = picture.length;
            if (buffer == null) {
                return sizeQuery || fail(p, ERR_PARAM);
            }
            if (Math.min(bufferSize, buffer.length) < picture.length) {
                return fail(p, ERR_PARAM);
            }
            System.arraycopy(picture, 0, buffer, 0, picture.length);
            return true;
        });
    }

    // ---- the play thread ----

    private void playLoop(Port p) {
        while (true) {
            Frame frame = null;
            boolean end = false;
            PlayerCallBack.PlayerPlayEndCB endCB = null;
            synchronized (p) {
                if (!p.playing || p.thread != Thread.currentThread()) {
                    return;
                }
                if (!p.paused) {
                    frame = nextFrame(p);
                }
                if (frame == null) {
                    if (!p.paused && !p.ended && inputExhausted(p)) {
                        p.ended = true;
                        end = true;
                        endCB = p.endCB;
                    } else {
                        waitQuietly(p, 100);
                        continue;
                    }
                } else if (!pace(p, frame)) {
                    continue;
                }
            }
            if (!end) {
                deliver(p, frame);
            } else if (endCB != null) {
                endCB.onPlayEnd(p.index);
            }
        }
    }

    /**
     * Waits until the frame is due at the current speed. False when the frame is dropped because
     * playback stopped, paused or was reset meanwhile. Runs holding the port's lock.
     */
    private boolean pace(Port p, Frame frame) {
        long now = System.currentTimeMillis();
        if (p.anchorMedia < 0) {
            p.anchorMedia = frame.mediaMs;
            p.anchorWall = now;
        }
        double factor = Math.pow(2, p.speed);
        long due = p.anchorWall + (long) ((frame.mediaMs - p.anchorMedia) / factor);
        if (due - now > 1000 || now - due > 1000) {
            p.anchorMedia = frame.mediaMs;
            p.anchorWall = now;
            due = now;
        }
        while (due > now && p.playing && !p.paused && p.generation == frame.generation) {
            waitQuietly(p, due - now);
            now = System.currentTimeMillis();
        }
        if (!p.playing || p.generation != frame.generation || p.thread != Thread.currentThread()) {
            return false;
        }
        if (p.firstMediaMs < 0) {
            p.firstMediaMs = frame.mediaMs;
        }
        p.lastMediaMs = frame.mediaMs;
        p.playedMs = Math.max(0, frame.mediaMs - p.firstMediaMs);
        p.frames++;
        if (p.file == null) {
            p.streamBytes += frame.data.length;
        }
        return true;
    }

    private void deliver(Port p, Frame frame) {
        PlayerCallBack.PlayerAdditionalCB extraCB;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        PlayerCallBack.PlayerDisplayCB displayCB;
        Object window = null;
        int stamp;
        synchronized (p) {
            extraCB = p.extraType == EXTRA_INFO_TYPE ? p.extraCB : null;
            preRecordCB = p.preRecord ? p.preRecordCB : null;
            displayCB = p.displayCB;
            if (!p.painted && p.window != null) {
                window = p.window;
                p.painted = true;
            }
            stamp = (int) p.playedMs;
        }
        if (extraCB != null && frame.records != null) {
            for (byte[] record : frame.records) {
                extraCB.onAdditional(p.index, record[0] & 0xff, 0, record.length - 1, stamp,
                        Arrays.copyOfRange(record, 1, record.length));
            }
        }
        if (preRecordCB != null) {
            preRecordCB.onPreRecord(p.index, frame.data, frame.data.length);
        }
        if (window != null) {
            paint(window);
        }
        if (displayCB != null) {
            displayCB.onDisplay(p.index, new byte[0], 0, WIDTH, HEIGHT, stamp, 0, 0);
        }
    }

    /** Cuts the next frame from the source, or null when more data is needed. Holds the lock. */
    private Frame nextFrame(Port p) {
        if (p.file != null) {
            readFile(p, FILE_READ);
        }
        int avail = p.tail - p.head;
        if (avail == 0) {
            return null;
        }
        if (p.ps == null) {
            if (findPack(p.buf, p.head, p.tail) >= 0) {
                p.ps = true;
            } else if (avail >= PS_PROBE || inputExhausted(p)) {
                p.ps = false;
                if (p.durationMs < 0) {
                    probeMp4Stream(p);
                }
            } else {
                return null;
            }
        }
        int end;
        long mediaMs = -1;
        if (p.ps) {
            int pack = findPackReading(p, 0);
            if (pack < 0) {
                if (!inputExhausted(p) && p.tail - p.head < p.capacity) {
                    return null;
                }
                pack = p.head;
            }
            consume(p, pack - p.head);
            int next = findPackReading(p, 4);
            if (next < 0) {
                if (!inputExhausted(p) && p.tail - p.head < p.capacity) {
                    return null;
                }
                next = p.tail;
            }
            end = next;
            mediaMs = scrMs(p.buf, p.head, end);
            if (mediaMs < 0 && p.lastMediaMs >= 0) {
                mediaMs = p.lastMediaMs + FRAME_MS;
            }
        } else {
            long unit = Math.max(1, p.byteRate * FRAME_MS / 1000);
            end = p.head + (int) Math.min(p.tail - p.head, unit);
        }
        if (mediaMs < 0) {
            mediaMs = p.base * 1000 / p.byteRate;
        }
        Frame frame = new Frame();
        frame.data = Arrays.copyOfRange(p.buf, p.head, end);
        frame.mediaMs = mediaMs;
        frame.generation = p.generation;
        frame.records = records(frame.data);
        consume(p, end - p.head);
        return frame;
    }

    /**
     * Index of the first pack header at or after head + skip. For a file, more is read until one
     * is found, the file ends or a frame would pass MAX_FRAME.
     */
    private int findPackReading(Port p, int skip) {
        while (true) {
            int i = findPack(p.buf, p.head + skip, p.tail);
            if (i >= 0 || p.file == null || p.filePos >= p.fileLength || p.tail - p.head >= MAX_FRAME) {
                return i;
            }
            readFile(p, p.tail - p.head + FILE_READ);
        }
    }

    private static boolean inputExhausted(Port p) {
        return p.file != null ? p.filePos >= p.fileLength : p.endOfInput;
    }

    /** Reads the file on until at least want bytes are buffered or the file ends. */
    private void readFile(Port p, int want) {
        byte[] chunk = new byte[FILE_READ];
        while (p.tail - p.head < want && p.filePos < p.fileLength) {
            try {
                p.file.seek(p.filePos);
                int n = p.file.read(chunk);
                if (n > 0) {
                    append(p, chunk, 0, n);
                    p.filePos += n;
                } else {
                    p.filePos = p.fileLength;
                }
            } catch (IOException e) {
                p.lastError = ERR_FILE;
                p.filePos = p.fileLength;
            }
        }
    }

    private static void append(Port p, byte[] data, int off, int n) {
        if (p.head > 0 && p.tail + n > p.buf.length) {
            System.arraycopy(p.buf, p.head, p.buf, 0, p.tail - p.head);
            p.tail -= p.head;
            p.head = 0;
        }
        if (p.tail + n > p.buf.length) {
            p.buf = Arrays.copyOf(p.buf, Math.max(p.tail + n, Math.max(64 * 1024, p.buf.length * 2)));
        }
        System.arraycopy(data, off, p.buf, p.tail, n);
        p.tail += n;
    }

    private static void consume(Port p, int n) {
        p.head += n;
        p.base += n;
        if (p.head == p.tail) {
            p.head = 0;
            p.tail = 0;
        }
    }

    /** Drops buffered data and starts a new generation, so frames already cut are not shown. */
    private static void clearSource(Port p) {
        p.head = 0;
        p.tail = 0;
        p.base = 0;
        p.endOfInput = false;
        p.ended = false;
        p.anchorMedia = -1;
        p.generation++;
    }

    private static void stopLocked(Port p) {
        p.playing = false;
        p.paused = false;
        p.thread = null;
        p.painted = false;
        p.generation++;
        p.notifyAll();
    }

    private static void closeFileLocked(Port p) {
        if (p.file != null) {
            try {
                p.file.close();
            } catch (IOException ignored) {
                // nothing to release
            }
        }
        p.file = null;
        p.fileLength = 0;
        p.filePos = 0;
    }

    private static void resetPort(Port p) {
        p.used = false;
        p.lastError = ERR_NONE;
        p.streamOpen = false;
        p.rtp = false;
        p.inputSeen = false;
        p.capacity = 0;
        p.buf = new byte[0];
        clearSource(p);
        p.durationMs = -1;
        p.byteRate = DEFAULT_BYTE_RATE;
        p.ps = null;
        p.hardDecode = false;
        p.window = null;
        p.speed = 0;
        p.frames = 0;
        p.firstMediaMs = -1;
        p.lastMediaMs = -1;
        p.playedMs = 0;
        p.headerStartSec = -1;
        p.streamBytes = 0;
        p.preRecord = false;
        p.displayCB = null;
        p.endCB = null;
        p.fileRefCB = null;
        p.preRecordCB = null;
        p.extraCB = null;
        p.extraType = 0;
    }

    private static void waitQuietly(Object lock, long ms) {
        try {
            lock.wait(Math.max(1, ms));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean fail(Port p, int error) {
        p.lastError = error;
        return false;
    }

    /** A 24-bit BMP of the placeholder colour. */
    private static byte[] bmp() {
        int row = WIDTH * 3;
        int size = 54 + row * HEIGHT;
        byte[] b = new byte[size];
        b[0] = 'B';
        b[1] = 'M';
        putLe(b, 2, size);
        putLe(b, 10, 54);
        putLe(b, 14, 40);
        putLe(b, 18, WIDTH);
        putLe(b, 22, HEIGHT);
        b[26] = 1;
        b[28] = 24;
        putLe(b, 34, row * HEIGHT);
        for (int i = 54; i < size; i += 3) {
            b[i] = (byte) COLOR;
            b[i + 1] = (byte) (COLOR >> 8);
            b[i + 2] = (byte) (COLOR >> 16);
        }
        return b;
    }

    private static void putLe(byte[] b, int at, int value) {
        b[at] = (byte) value;
        b[at + 1] = (byte) (value >> 8);
        b[at + 2] = (byte) (value >> 16);
        b[at + 3] = (byte) (value >> 24);
    }

    private static void paint(Object window) {
        try {
            if (window instanceof SurfaceHolder) {
                SurfaceHolder holder = (SurfaceHolder) window;
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(COLOR);
                    holder.unlockCanvasAndPost(canvas);
                }
            } else if (window instanceof SurfaceTexture) {
                Surface surface = new Surface((SurfaceTexture) window);
                try {
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawColor(COLOR);
                    surface.unlockCanvasAndPost(canvas);
                } finally {
                    surface.release();
                }
            }
        } catch (Throwable e) {
            // A window that cannot be drawn on stays as it is; playback goes on.
        }
    }

    // ---- reading the bytes ----

    private static boolean looksLikeRtp(byte[] b, int length) {
        return length >= 12 && (b[0] & 0xC0) == 0x80 && (b[1] & 0x7F) >= 96;
    }

    private static int rtpPayloadStart(byte[] b, int length) {
        if (length < 12 || (b[0] & 0xC0) != 0x80) {
            return 0;
        }
        int at = 12 + 4 * (b[0] & 0x0F);
        if ((b[0] & 0x10) != 0 && at + 4 <= length) {
            at += 4 + 4 * (((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff));
        }
        return Math.min(at, length);
    }

    private static int findPack(byte[] b, int from, int to) {
        for (int i = Math.max(from, 0); i + 3 < to; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1 && b[i + 3] == (byte) 0xBA) {
                return i;
            }
        }
        return -1;
    }

    /** The pack's system clock reference in milliseconds (MPEG-2 or MPEG-1 layout), or -1. */
    private static long scrMs(byte[] b, int i, int to) {
        if (i + 9 > to) {
            return -1;
        }
        long b4 = b[i + 4] & 0xff;
        long b5 = b[i + 5] & 0xff;
        long b6 = b[i + 6] & 0xff;
        long b7 = b[i + 7] & 0xff;
        long b8 = b[i + 8] & 0xff;
        long scr;
        if ((b4 & 0xC0) == 0x40) {
            scr = (b4 & 0x38) << 27 | (b4 & 0x03) << 28 | b5 << 20 | (b6 & 0xF8) << 12 | (b6 & 0x03) << 13
                    | b7 << 5 | b8 >> 3;
        } else if ((b4 & 0xF0) == 0x20) {
            scr = (b4 & 0x0E) << 29 | b5 << 22 | (b6 & 0xFE) << 14 | b7 << 7 | b8 >> 1;
        } else {
            return -1;
        }
        return scr / 90;
    }

    /** The private_stream_2 packets in a frame, each as its payload (type byte first). */
    private static List<byte[]> records(byte[] b) {
        List<byte[]> list = null;
        int i = 0;
        while (i + 6 < b.length) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1 && b[i + 3] == (byte) 0xBF) {
                int len = ((b[i + 4] & 0xff) << 8) | (b[i + 5] & 0xff);
                if (len > 0 && i + 6 + len <= b.length) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(Arrays.copyOfRange(b, i + 6, i + 6 + len));
                    i += 6 + len;
                    continue;
                }
            }
            i++;
        }
        return list;
    }

    /** Duration and byte rate of an opened file, from its MP4 'mvhd' box or its first and last PS packs. */
    private static void probeFile(Port p) throws IOException {
        long duration = -1;
        byte[] head = new byte[(int) Math.min(p.fileLength, PS_PROBE)];
        p.file.seek(0);
        p.file.readFully(head);
        int first = findPack(head, 0, head.length);
        if (first >= 0) {
            p.ps = true;
            long start = scrMs(head, first, head.length);
            int tailLength = (int) Math.min(p.fileLength, PS_PROBE);
            byte[] tail = new byte[tailLength];
            p.file.seek(p.fileLength - tailLength);
            p.file.readFully(tail);
            long last = -1;
            for (int i = findPack(tail, 0, tail.length); i >= 0; i = findPack(tail, i + 4, tail.length)) {
                long t = scrMs(tail, i, tail.length);
                if (t >= 0) {
                    last = t;
                }
            }
            if (start >= 0 && last >= start) {
                duration = last - start + FRAME_MS;
            }
        } else {
            duration = mp4FileDurationMs(p.file, p.fileLength);
            p.ps = false;
        }
        if (duration > 0) {
            p.durationMs = duration;
            p.byteRate = Math.max(1, p.fileLength * 1000 / duration);
        } else {
            p.durationMs = Math.max(1, p.fileLength * 1000 / DEFAULT_BYTE_RATE);
        }
        p.filePos = 0;
    }

    private static void probeMp4Stream(Port p) {
        long duration = mvhdDurationMs(p.buf, p.head, p.tail);
        if (duration > 0) {
            p.durationMs = duration;
        }
    }

    /** Walks the top-level boxes of a file and reads the 'mvhd' box inside 'moov'. */
    private static long mp4FileDurationMs(RandomAccessFile f, long length) throws IOException {
        long at = 0;
        byte[] header = new byte[16];
        while (at + 8 <= length) {
            f.seek(at);
            f.readFully(header, 0, 8);
            long size = readBe(header, 0, 4);
            String type = new String(header, 4, 4, StandardCharsets.ISO_8859_1);
            int headerSize = 8;
            if (size == 1 && at + 16 <= length) {
                f.readFully(header, 8, 8);
                size = readBe(header, 8, 8);
                headerSize = 16;
            } else if (size == 0) {
                size = length - at;
            }
            if (size < headerSize) {
                return -1;
            }
            if ("moov".equals(type)) {
                byte[] moov = new byte[(int) Math.min(size - headerSize, 4 * 1024 * 1024)];
                f.readFully(moov);
                return mvhdDurationMs(moov, 0, moov.length);
            }
            at += size;
        }
        return -1;
    }

    /** Finds 'mvhd' among the boxes in b[from, to), going into 'moov'; truncated boxes are read as far as they go. */
    private static long mvhdDurationMs(byte[] b, int from, int to) {
        int at = from;
        while (at + 8 <= to) {
            long size = readBe(b, at, 4);
            String type = new String(b, at + 4, 4, StandardCharsets.ISO_8859_1);
            int headerSize = 8;
            if (size == 1 && at + 16 <= to) {
                size = readBe(b, at + 8, 8);
                headerSize = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < headerSize) {
                return -1;
            }
            int end = (int) Math.min(to, at + size);
            if ("moov".equals(type)) {
                return mvhdDurationMs(b, at + headerSize, end);
            }
            if ("mvhd".equals(type)) {
                int v = at + headerSize;
                if (v + 32 > to) {
                    return -1;
                }
                boolean version1 = b[v] == 1;
                long timescale = version1 ? readBe(b, v + 20, 4) : readBe(b, v + 12, 4);
                long duration = version1 ? readBe(b, v + 24, 8) : readBe(b, v + 16, 4);
                return timescale > 0 ? duration * 1000 / timescale : -1;
            }
            at += (int) Math.min(size, Integer.MAX_VALUE);
        }
        return -1;
    }

    private static long readBe(byte[] b, int at, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (b[at + i] & 0xff);
        }
        return v;
    }
}
