/*
 * Plays recorded video through a native Player, either from a local file or from a remote
 * recording that reaches the device through an NPClient session or a FileStreamDownloader. The
 * prepare and seek methods store settings, clear the queue of the "record-control" HandlerThread
 * and post one task, so opening, seeking and stopping run one at a time on that thread. Remote
 * bytes are appended to a temp file, and a ReadThread reads them back into player.inputData,
 * pausing the player to buffer when its source buffer runs low. Results and failures go through
 * mainHandler to the PlayerStatusListener as numeric codes with text. StopTask releases the player
 * directly or through the ReadThread's exit, and a seek after the end of input stops and reopens
 * the whole session.
 */
package com.hikvision.playerlibrary;

import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import app.roadinfo.SRInfoParser;
import app.config.DeviceAddresses;

import androidx.annotation.NonNull;

import com.calverel.library.util.ByteUtils;

import com.hikvision.packagetransform.PackageTransform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.hik.np.NPClient;
import org.hik.np.NPClientCB;

public class PlaybackController implements NPClientCB.NPCDataCB, NPClientCB.NPCMsgCB {

    private static final String TAG = "s";
    private static final String STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String CACHE_SUBDIR = "cache" + File.separator + "hikRecord" + File.separator + "cache";
    /**
     * Default temp file under the external storage root; setTempFilePath can replace it before a
     * task opens the reader and writer on it.
     */
    private static final String TEMP_FILE_PATH = STORAGE_ROOT + File.separator + CACHE_SUBDIR + File.separator + "temp.txt";
    /**
     * When streamChannel equals CHANNEL_SUB, openOnlineStream leaves the hard-decode setting
     * untouched.
     */
    public static final String CHANNEL_MAIN = "MAIN";
    public static final String CHANNEL_SUB = "SUB";

    /**
     * Source and target kinds handed to PackageTransform.startRealTimeTransform; the RTMP branch
     * of onNPCData converts from KIND_STREAM to KIND_RTP.
     */
    private static final int KIND_FILE = 0;
    private static final int KIND_STREAM = 1;
    private static final int KIND_RTP = 2;

    /**
     * Compared with protocolType taken from the VideoModel. PROTOCOL_RTP_FILE stores media as
     * length-prefixed records in the temp file, PROTOCOL_PRIVATE uses the FileStreamDownloader,
     * and values 0 and 3 use the NPClient path in OpenFileTask.
     */
    private static final int PROTOCOL_PRIVATE = 1;
    private static final int PROTOCOL_RTP_FILE = 2;

    /**
     * dataType values dispatched by onNPCData; the literals 1 and 2 used there are the video and
     * audio cases named in its logs.
     */
    private static final int DATA_TYPE_SDP = 0;
    private static final int DATA_TYPE_MULTI = 3;
    private static final int DATA_TYPE_HEAD = 4;
    private static final int DATA_TYPE_RTMP = 5;
    private static final int DATA_TYPE_VIDEO_PARA = 6;
    private static final int DATA_TYPE_AUDIO_PARA = 7;
    private static final int DATA_TYPE_AGGREGATE = 8;

    /**
     * Passed as the zero mode, region and transform argument to several Player and
     * PackageTransform calls.
     */
    private static final int MODE_DEFAULT = 0;
    /**
     * Event code posted once a newly available surface has been bound to the player.
     */
    private static final int WINDOW_MUTATION_CODE = 1240;

    /**
     * Callbacks are held in final fields so the same instances are registered each time a task
     * opens the port.
     */
    private final PlayerCallBack.PlayerPlayEndCB playEndCb = this::onPlayEnd;
    private final PlayerCallBack.PlayerDisplayCB displayCb;
    private final PlayerCallBack.PlayerFileRefCB fileRefCb = PlaybackController::onFileRefDone;

    /**
     * Null once QuitTask has run; every public entry that posts work checks it and reports
     * PLAYER_HAS_BEEN_RELEASED (401) instead.
     */
    private HandlerThread handlerThread;
    private TextureView textureView;
    private NPClient npClient;
    private String url;
    private ReadThread readThread;
    private OpenFileTask openFileTask;
    private PlayFileTask playFileTask;
    private OpenOnlineTask openOnlineTask;
    private StopTask stopTask;
    private QuitTask quitTask;
    /**
     * Video quality from the VideoModel; only compared with CHANNEL_SUB.
     */
    private String streamChannel = "";

    /**
     * Every listener and frame-info callback is posted through this handler, so callers see them
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler handler;
    private Player player;
    /**
     * Current downloader for the private protocol; SeekTask cancels it and builds a new one at the
     * seek position.
     */
    private FileStreamDownloader dataFetcher = null;
    /**
     * 0 after prepareLive (local file), 2 after prepareFile (remote); StopTask chooses its
     * teardown from it and getTotalTime uses it to decide whether to ask the player.
     */
    private int playState;
    private int playerPort;
    /**
     * Cached value refreshed by getPlayedFrames; onDisplay reads playedTime, which only
     * getPlayedTime refreshes.
     */
    private int playedFrames;
    private int playedTime;
    /**
     * Set when a task opens the player and cleared by StopTask; SurfaceRebinder does nothing while
     * it is false.
     */
    private boolean running;
    /**
     * Lets onDisplay run its start-of-session work once per open; releasePlayer clears it when a
     * reopen is in progress.
     */
    private boolean firstFrameShown = false;
    /**
     * False while the ReadThread holds playback paused to build up buffered data.
     */
    private boolean playing = true;
    /**
     * Guards pause and resume so each acts only on a change of state; both the user calls and the
     * buffering logic share it.
     */
    private boolean paused;
    /**
     * True once the source reports no more data, which lets the ReadThread end buffering at once
     * instead of waiting for bufferMb.
     */
    private boolean dataFinished = false;
    /**
     * Byte size reported by the downloader; the ReadThread compares it with inputBytes to detect
     * that the whole file has been fed.
     */
    private long fileSize;
    /**
     * Handle of the current NPClient session; set to -1 after close, and onNPCData drops data
     * tagged with any other handle.
     */
    private int npcHandle;
    private boolean hardDecode;
    private boolean soundEnabled;
    private int volume;
    private boolean playEnded = false;
    /**
     * Seek target in seconds; seekType 1 makes the downloader seek by a byte position derived from
     * it, any other value by time.
     */
    private int seekTime = 0;
    private int seekType;
    private int displayWidth;
    private int displayHeight;
    /**
     * Track passed to playMultiTrack; nothing in this class changes it from 0.
     */
    private int trackId = 0;
    /**
     * Taken from isDoubleTS; when true openOnlineStream calls setTargetStreamPID with 256.
     */
    private boolean hasTargetPid;
    /**
     * The first non-empty downloader packet opens the player; later packets are only appended to
     * the temp file.
     */
    private boolean firstPacket = false;
    /**
     * Crop values applied at the first frame of each open; all four must be non-null, and right
     * and bottom are insets from the frame edges.
     */
    private Integer displayLeft;
    private Integer displayTop;
    private Integer displayRightInset;
    private Integer displayBottomInset;
    private PlayerStatusListener listener;
    private PlaybackCallback frameCallback;
    /**
     * Buffering threshold in MiB for the ReadThread; 0 turns the buffering pause off entirely.
     */
    private int bufferMb = 0;
    private int protocolType;
    private int packageFormat;
    private String tempFilePath = TEMP_FILE_PATH;
    /**
     * Total duration compared with seek and played times in seconds; -1 means unknown and disables
     * the end-of-play watch.
     */
    private long totalTime = -1;
    /**
     * Total byte size from the VideoModel; when it is neither 0 nor -1, SeekTask estimates the
     * NPClient offset proportionally from it.
     */
    private long totalSize = -1;
    /**
     * Bytes read while paused for buffering; compared with bufferMb to decide when to resume.
     */
    private int bufferedLength;
    /**
     * Bytes fed to the player since the open or the last seek or size report; equality with
     * fileSize marks the end of the input.
     */
    private long inputBytes = 0;
    /**
     * Passed to each FileStreamDownloader; prepareFile replaces it with the resolution type for PS
     * content.
     */
    private int payloadTypeField = 1;
    /**
     * Limits the no-space error to one report per opening of the temp file.
     */
    private boolean noSpaceWarned;
    private boolean headerReady;
    /**
     * When set, downloaders and PackageTransform inputs run on it; otherwise downloaders start
     * their own thread and inputs run on the calling thread.
     */
    private ExecutorService executor;
    private String serverIp = DeviceAddresses.HOTSPOT_IP;
    /**
     * Stream head handling for DATA_TYPE_MULTI: bytes gather in headBuffer until fed to the player
     * in one call, after which data goes to the temp file.
     */
    private boolean headCollecting = true;
    private byte[] headBuffer;
    private int headLength = 0;
    /**
     * Writer and reader on the same temp file: the writer appends incoming data and the ReadThread
     * reads it back from the start.
     */
    private FileOutputStream outputStream;
    /**
     * Set by the ReadThread after the last byte is fed; the next SeekTask then reopens the whole
     * session instead of seeking in place.
     */
    private boolean streamEndPending;
    /**
     * Key handed to setSecretKey with its length in bits, so a 16-byte key is passed as 128.
     */
    private byte[] secretKey;
    /**
     * -1 when idle; set to 0 once playback reaches totalTime, then counted up by empty reads in
     * the ReadThread and reset to -1 above 15.
     */
    private int lastSecondCount = -1;
    /**
     * Storage type; only 1 lets onHeaderInfo replace totalTime with a duration read from the file
     * header.
     */
    private int headerType;
    /**
     * 1 after onHeaderInfo set totalTime; isTotalTimeFromHeader reports it.
     */
    private int totalTimeSource;
    /**
     * Requested speed steps and the steps already applied; adjustSpeed issues one slow or fast
     * call per step of difference.
     */
    private int speed = 0;
    private int appliedSpeed = 0;
    /**
     * Set by stopPlayback outside a reopen; after that onDisplay only records the frame size and
     * skips all other handling.
     */
    private boolean closeRequested;
    /**
     * Set by SeekTask when a seek after the end of input stops and reopens the session.
     */
    private boolean reopening;
    private FileInputStream inputStream;
    /**
     * Consecutive empty reads in the ReadThread; more than 30 of them end any buffering pause.
     */
    private int emptyReadCount;

    /**
     * displayCb is built here because it reads and writes instance state; initPlayer then starts
     * the worker thread and obtains the player and client.
     */
    public PlaybackController() {
        displayCb = new PlayerCallBack.PlayerDisplayCB() {

            // Runs for each frame the player displays; it records the frame size that frame
            // callbacks report, and starts or advances session state.
            @Override
            public void onDisplay(int port, byte[] data, int dataLength, int width, int height, int frameTime, int dataType, int reserved) {
                PlayerLog.info(TAG, "onDisplay " + port + " " + width + " " + height + " " + frameTime);
                displayWidth = width;
                displayHeight = height;
                if (closeRequested) {
                    return;
                }
                // First frame of an open: reset end tracking and report PLAYER_START_PLAY_SUCCESS,
                // except during a reopen, which the caller sees as part of its seek.
                if (!firstFrameShown) {
                    firstFrameShown = true;
                    playEnded = false;
                    closeRequested = false;
                    lastSecondCount = -1;
                    if (!reopening) {
                        postEvent(216, "PLAYER_START_PLAY_SUCCESS");
                    }
                    // Right and bottom are derived from insets, so a 1920x1080 frame with insets
                    // 20 and 10 gets right 1900 and bottom 1070.
                    if (displayLeft != null && displayTop != null && displayRightInset != null && displayBottomInset != null) {
                        Player.MPRect rect = new Player.MPRect();
                        rect.left = displayLeft;
                        rect.top = displayTop;
                        rect.right = width - displayRightInset;
                        rect.bottom = height - displayBottomInset;
                        if (!player.setDisplayRegionEx(playerPort, MODE_DEFAULT, rect, textureView.getSurfaceTexture(), 1)) {
                            int error = getLastError();
                            PlayerLog.error(TAG, "player setDisplayRegionEx error with " + error);
                        } else {
                            PlayerLog.info(TAG, "player setDisplayRegionEx success "
                                    + rect.left + rect.top + rect.right + rect.bottom);
                        }
                    }
                    // The reopened session is now showing frames, so the pending seek runs again
                    // against it; earlier queued tasks are dropped first.
                    if (reopening) {
                        reopening = false;
                        handler.removeCallbacksAndMessages(null);
                        handler.post(new SeekTask());
                    }
                } else {
                    // Later frames report their frameTime as a progress event (217) while playback
                    // has not ended.
                    if (!playEnded && player != null) {
                        postEvent(217, String.valueOf(frameTime));
                    }
                    PlayerLog.info(TAG, "mPlayedTime = " + playedTime + " mTotalTime = " + totalTime + " mPlayedFrames = " + playedFrames);
                }
                // Remote playback whose played time has reached the known total starts the
                // end-of-play counter that the ReadThread advances; any other frame resets it.
                if (2 == playState && totalTime != -1 && playedTime >= totalTime && !playEnded) {
                    if (lastSecondCount == -1) {
                        lastSecondCount = 0;
                        PlayerLog.info(TAG, "mLastSecondCount set 0");
                    }
                } else {
                    lastSecondCount = -1;
                }
                // A new thread per frame applies any pending speed change; adjustSpeed is
                // synchronized and returns at once when nothing changed.
                startSpeedThread();

            }
        };
        initPlayer();
    }

    /**
     * Player end-of-file callback; marks playback ended so progress events stop and reports
     * PLAYER_ON_PLAY_END.
     */
    private void onPlayEnd(int port) {
        PlayerLog.info(TAG, "onPlayEnd " + port);
        playEnded = true;
        postEvent(218, "PLAYER_ON_PLAY_END");
    }

    private static void onFileRefDone(int port) {
        PlayerLog.info(TAG, "onFileRefDone " + port);
    }

    /**
     * Output of the real-time PackageTransform: its length is posted as event 305 and the bytes go
     * to the temp file for the ReadThread.
     */
    private void onTransformData(byte[] data, int length) {
        postEvent(305, String.valueOf(length));
        writeToFile(data);
    }

    private void deliverFrame(SRInfoParser info) {
        if (frameCallback != null) {
            frameCallback.onInfo(info, displayWidth, displayHeight);
        }
    }

    /**
     * Extra frame data from the player: type 1 and type 7 payloads are parsed differently, and any
     * other non-empty type is delivered unparsed.
     */
    private void onAdditionalFrame(int port, int type, int flag, int value, int extra, byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            SRInfoParser info = new SRInfoParser();
            if (type == 1) {
                info.parseInfo1(bytes);
            } else if (type == 7) {
                info.parseInfo2(bytes);
            }
            if (frameCallback != null) {
                mainHandler.post(() -> deliverFrame(info));
            }
        }
    }

    /**
     * Static so that feedData can hand it to the executor without capturing the controller.
     */
    private static void transformInput(byte[] bytes, int length) {
        PackageTransform.inputData(bytes, length);
    }

    /**
     * Header callback from the downloader; a zero time or a headerType other than 1 leaves
     * totalTime as it was.
     */
    private void onHeaderInfo(int time, int flag, int source) {
        if (1 == headerType && time != 0) { // 从文件头取到的时长
            totalTime = time;
            totalTimeSource = source;
            PlayerLog.info(TAG, "reset total time from header = " + time);
        }
    }

    /**
     * Player and NPClient setup for protocols 0 and 3, run by OpenFileTask after a port is taken:
     * the stream is opened without a header, configured, started with playMultiTrack, bound to the
     * surface, and only then is the network session opened and the ReadThread started. Failures
     * before playMultiTrack are reported but do not stop setup.
     */
    private void openOnlineStream() {
        PlayerLog.info(TAG, "npclient " + url);
        if (secretKey != null && secretKey.length > 0) {
            if (!player.setSecretKey(playerPort, 1, secretKey, secretKey.length * 8)) {
                PlayerLog.error(TAG, "player setSecretKey error with " + getLastError());
            }
        }
        // No header is passed, so the format is taken from the data the ReadThread feeds later.
        if (!player.openStream(playerPort, null, 40, 20 * 1024 * 1024)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player openStream error with " + err);
            postError(204, "PLAYER_OPEN_STREAM_FAIL", err);
        }

        if (!(CHANNEL_SUB.equals(streamChannel)) && !player.setHardDecode(playerPort, hardDecode ? 1 : 0)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player setHardDecode error with " + err);
            postError(206, "PLAYER_SET_HARD_DECODE_FAIL", err);
        }

        if (hasTargetPid) {
            if (!player.setTargetStreamPID(playerPort, 256)) {
                PlayerLog.error(TAG, "player setTargetStreamPID error with " + getLastError());
            }
        }

        if (!player.setDisplayCB(playerPort, displayCb)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player setDisplayCB error with " + err);
            postError(207, "PLAYER_SET_DISPLAY_CB_FAIL", err);
        }
        if (soundEnabled) {
            if (!player.playSound(playerPort)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player playSound error with " + err);
                postError(208, "PLAYER_PLAY_SOUND_FAIL", err);
            }
            if (!player.adjustWaveAudio(playerPort, volume)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player adjustWaveAudio error with " + err);
                postError(209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", err);
            }
        }

        player.setAdditionalCallback(playerPort, 2050,
                this::onAdditionalFrame);

        boolean playMultiOk = player.playMultiTrack(playerPort, trackId);
        PlayerLog.info(TAG, "play Multi " + playMultiOk);
        if (!playMultiOk) {
            int err = getLastError();
            PlayerLog.error(TAG, "player playEx error with " + err);
            postError(214, "PLAYER_PLAY_EX_FAIL", err);
            return;
        }

        if (npClient == null) {
            PlayerLog.error(TAG, "playOnline npclient == null");
            return;
        }

        // When the surface is not yet available the window is left unbound here; setTextureView
        // can bind one later.
        if (textureView.isAvailable()) {
            boolean ok = player.setVideoWindowExMultiTrack(playerPort, MODE_DEFAULT, textureView.getSurfaceTexture(), MODE_DEFAULT);
            PlayerLog.info(TAG, "setVideoWindow Multi "+ ok);
            if (!ok) {
                PlayerLog.info(TAG, "Set video window error with " + player.getLastError(playerPort));
            }
        }

        // npcCreate returns a handle on success and a negative code on failure.
        int result = npClient.npcCreate(url, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
        if (result < 0) {
            PlayerLog.error(TAG, "npclient npcCreate error with " + result);
            postError(101, "NPCLIENT_CREATE_FAIL", result);
            return;
        }
        npcHandle = result;
        int setMsgCallBackResult;
        byte[] urlBytes = null;
        // The native client receives the URL as a NUL-terminated UTF-8 copy; an empty URL is
        // passed as null.
        if (!TextUtils.isEmpty(url)) {
            byte[] originalBytes = url.getBytes(StandardCharsets.UTF_8);
            urlBytes = new byte[originalBytes.length + 1];
            System.arraycopy(originalBytes, 0, urlBytes, 0, originalBytes.length);
            urlBytes[originalBytes.length] = 0;
        }
        setMsgCallBackResult = npClient.npcSetMsgCallBack(npcHandle, this, urlBytes);
        if (setMsgCallBackResult != 0) {
            PlayerLog.error(TAG, "npclient npcSetMsgCallBack fail "
                    + "npcSetMsgCallBackResult = " + setMsgCallBackResult);
            postError(102, "NPCLIENT_SET_MSG_CALLBACK_FAIL", setMsgCallBackResult);
            return;
        }

        int openResult = npClient.npcOpen(npcHandle, this, urlBytes);
        if (openResult != 0) {
            PlayerLog.error(TAG, "npclient npcOpen fail npcOpenResult = " + openResult);
            postError(103, "NPCLIENT_OPEN_FAIL", openResult);
            return;
        }

        // The reader starts only after the session opened, so it never reads a temp file that
        // nothing will write to.
        playing = true;
        dataFinished = false;
        readThread = new ReadThread();
        readThread.start();

        PlayerLog.info(TAG, "npclient open success");
        postEvent(105, "NPCLIENT_OPEN_SUCCESS");
    }

    /**
     * Opens only the NPClient session for the RTP file protocol; the player is opened later, when
     * the SDP arrives through onNPCData and openRtspStream runs.
     */
    private void openNpcStream() {
        PlayerLog.info(TAG, "npclient " + url);
        int result = npClient.npcCreate(url, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
        if (result < 0) {
            PlayerLog.error(TAG, "npclient npcCreate error with " + result);
            postError(101, "NPCLIENT_CREATE_FAIL", result);
            return;
        }
        npcHandle = result;

        // Uses the platform default charset, unlike the UTF-8 used elsewhere; url must be non-null
        // here.
        byte[] originalBytes = url.getBytes();
        int originalLength = originalBytes.length;

        byte[] urlBytes = new byte[originalLength + 1];
        System.arraycopy(originalBytes, 0, urlBytes, 0, originalLength);
        urlBytes[originalLength] = 0;

        int setMsgCallBackResult = npClient.npcSetMsgCallBack(npcHandle, this, urlBytes);
        if (setMsgCallBackResult != 0) {
            PlayerLog.error(TAG, "npclient npcSetMsgCallBack error with " + setMsgCallBackResult);
            postError(102, "NPCLIENT_SET_MSG_CALLBACK_FAIL", setMsgCallBackResult);
            return;
        }

        int openResult = npClient.npcOpen(npcHandle, this, urlBytes);
        if (openResult != 0) {
            PlayerLog.error(TAG, "npclient npcOpen error with " + openResult);
            postError(103, "NPCLIENT_OPEN_FAIL", openResult);
            return;
        }
        PlayerLog.info(TAG, "npclient open success");
        postEvent(105, "NPCLIENT_OPEN_SUCCESS");
    }

    /**
     * Opens the player from the SDP text received as session info, then starts the ReadThread,
     * which reads length-prefixed records written by writeRtpPacket.
     */
    private void openRtspStream(byte[] data, int length) {
        PlayerLog.info(TAG, "openPlayerRTSP begin");

        // Must precede openStreamAdvanced: the mode applies to the stream being opened.
        if (!player.setStreamOpenMode(playerPort, 1)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player setStreamOpenMode error with " + err);
            postError(202, "PLAYER_SET_STREAM_OPEN_MODE_FAIL", err);
            return;
        }
        if (secretKey != null && secretKey.length > 0) {
            if (!player.setSecretKey(playerPort, 1, secretKey, secretKey.length * 8)) {
                PlayerLog.error(TAG, "player setSecretKey error with " + getLastError());
            }
        }
        Player.SESSION_INFO sessionInfo = new Player.SESSION_INFO();
        sessionInfo.nInfoLen = length;
        sessionInfo.nInfoType = 1;

        if (!player.openStreamAdvanced(playerPort, 1, sessionInfo, data, 20 * 1024 * 1024)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player openStreamAdvanced error with " + err);
            postError(203, "PLAYER_OPEN_STREAM_ADVANCED_FAIL", err);
            return;
        }
        if (!player.setDisplayBuf(playerPort, 15)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player setDisplayBuf error with " + err);
            postError(205, "PLAYER_SET_DISPLAY_BUFF_FAIL", err);
        }
        if (!player.setHardDecode(playerPort, hardDecode ? 1 : 0)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player setHardDecode error with " + err);
            postError(206, "PLAYER_SET_HARD_DECODE_FAIL", err);
        }
        if (!player.setDisplayCB(playerPort, displayCb)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player setDisplayCB error with " + err);
            postError(207, "PLAYER_SET_DISPLAY_CB_FAIL", err);
        }
        if (!player.playEx(playerPort, textureView.getSurfaceTexture())) {
            int err = getLastError();
            PlayerLog.error(TAG, "player playEx error with " + err);
            postError(214, "PLAYER_PLAY_EX_FAIL", err);
            return;
        }
        playing = true;
        dataFinished = false;
        readThread = new ReadThread();
        readThread.start();

        PlayerLog.info(TAG, "openPlayerRTSP finish");
    }

    /**
     * Private protocol: a FileStreamDownloader fetches the recording and its first non-empty
     * packet opens the player. For MP4 the stream opens without a header and the packet is written
     * to the temp file; otherwise the packet itself is the stream header and is not written. Later
     * packets go straight to the temp file for the ReadThread.
     */
    private void startPrivateProtocol() {
        PlayerLog.info(TAG, "private protocol " + url);
        firstPacket = true;
        dataFetcher = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            // Lets the ReadThread end buffering at once instead of waiting for bufferMb of data.
            @Override
            public void onFinished() {
                PlayerLog.info(TAG, "onDataFinished");
                dataFinished = true;
            }

            // Stored for the ReadThread's end-of-input check and for byte-based seeks.
            @Override
            public void onFileSize(long size) {
                PlayerLog.info(TAG, "onDataStarted fileSize = " + size);
                fileSize = size;
            }

            // Runs on the downloader's thread; packets arriving after the player was released are
            // dropped.
            @Override
            public void onData(byte[] data) {
                if (player == null) {
                    return;
                }
                // Empty first packets are skipped without clearing firstPacket, so the next packet
                // with data still opens the player.
                if (firstPacket) {
                    PlayerLog.info(TAG, "onDataReceived isFirstPackage = " + data.length);
                    if (data.length == 0) {
                        return;
                    }
                    firstPacket = false;
                    if (secretKey != null && secretKey.length > 0) {
                        if (!player.setSecretKey(playerPort, 1, secretKey, secretKey.length * 8)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player setSecretKey error with " + err);
                        }
                    }
                    if (PackageFormat.PACKAGE_FORMAT_MP4.getType() == packageFormat) {
                        if (!player.openStream(playerPort, null, 40, 20 * 1024 * 1024)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player openStream error with " + err);
                            postError(204, "PLAYER_OPEN_STREAM_FAIL", err);
                        }
                        writeToFile(data);
                    } else {
                        if (!player.openStream(playerPort, data, 40, 20 * 1024 * 1024)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player openStream error with " + err);
                            postError(204, "PLAYER_OPEN_STREAM_FAIL", err);
                        }
                    }

                    if (!player.setHardDecode(playerPort, hardDecode ? 1 : 0)) {
                        int err = getLastError();
                        PlayerLog.error(TAG, "player setHardDecode error with " + err);
                        postError(206, "PLAYER_SET_HARD_DECODE_FAIL", err);
                    }

                    if (!player.setDisplayCB(playerPort, displayCb)) {
                        int err = getLastError();
                        PlayerLog.error(TAG, "player setDisplayCB error with " + err);
                        postError(207, "PLAYER_SET_DISPLAY_CB_FAIL", err);
                    }
                    if (soundEnabled) {
                        if (!player.playSound(playerPort)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player playSound error with " + err);
                            postError(208, "PLAYER_PLAY_SOUND_FAIL", err);
                        }
                        if (!player.adjustWaveAudio(playerPort, volume)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player adjustWaveAudio error with " + err);
                            postError(209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", err);
                        }
                    }

                    player.setAdditionalCallback(playerPort, 2050,
                            this::additionalFrame);

                    if (!player.playEx(playerPort, textureView.getSurfaceTexture())) {
                        int err = getLastError();
                        PlayerLog.error(TAG, "player playEx error with " + err);
                        postError(214, "PLAYER_PLAY_EX_FAIL", err);
                        return;
                    }
                    playing = true;
                    dataFinished = false;
                    readThread = new ReadThread();
                    readThread.start();

                    PlayerLog.info(TAG, "private thread open success");
                    postEvent(105, "NPCLIENT_OPEN_SUCCESS");
                } else {
                    writeToFile(data);
                }
            }

            // Same parsing as onAdditionalFrame, with a type 1 payload parsed one way, type 7
            // another, other types delivered unparsed.
            private void additionalFrame(int port, int type, int flag, int value, int extra, byte[] bytes) {
                if (bytes != null && bytes.length > 0) {
                    SRInfoParser info = new SRInfoParser();
                    if (type == 1) {
                        info.parseInfo1(bytes);
                    } else if (type == 7) {
                        info.parseInfo2(bytes);
                    }
                    if (frameCallback != null) {
                        mainHandler.post(() -> deliver(info));
                    }
                }
            }

            private void deliver(SRInfoParser info) {
                if (frameCallback != null) {
                    frameCallback.onInfo(info, displayWidth, displayHeight);
                }
            }

            // Code 3 is reported as VIDEO_OVERRIDE with 404 as extra, code 2 as VIDEO_PLAY_FAILED;
            // other codes are only logged.
            @Override
            public void onError(int code) {
                PlayerLog.info(TAG, "onDataFailed " + code);
                if (code == 3) {
                    postError(404, "VIDEO_OVERRIDE", 404);
                } else if (code == 2) {
                    postError(405, "VIDEO_PLAY_FAILED", code);
                }
            }
        }, this::onHeaderInfo, url, payloadTypeField, headerReady);
        // Host must be set before the downloader runs, which the next lines start.
        dataFetcher.setHost(serverIp);
        if (executor != null) {
            executor.execute(dataFetcher);
        } else {
            dataFetcher.start();
        }
    }

    /**
     * Pause started by the ReadThread when the source buffer runs low; unlike pausePlayback it
     * reports START_BUFFERING (310).
     */
    private void pauseForBuffering() {
        if (player != null) {
            if (!paused) {
                paused = true;
                if (!player.pause(playerPort, 1)) {
                    int err = getLastError();
                    PlayerLog.error(TAG, "player pause error with " + err);
                    postError(227, "PLAYER_PAUSE_FAIL", err);
                    return;
                }
                // For the RTP file protocol the reader stops too, so records stay in the file
                // until resume, unless the reader itself requests this pause, since only it ends
                // buffering.
                if (PROTOCOL_RTP_FILE == protocolType) {
                    if (readThread != null && Thread.currentThread() != readThread) {
                        readThread.pauseReading();
                    }
                }
                PlayerLog.info(TAG, "player pause success");
                postEvent(310, "START_BUFFERING");
            }
        }
    }

    /**
     * Reads whatever has been appended to the temp file since the last read, at most 512 KiB;
     * 1,000,000 available bytes yield a 524,288-byte chunk, and none available yields an empty
     * array, which the ReadThread treats as no data.
     */
    private byte[] readFileChunk() {
        byte[] payload = null;
        try {
            int available = inputStream.available();
            payload = new byte[available > 512*1024 ? 512*1024 : available];
            inputStream.read(payload);
        } catch (Exception exception) {
            PlayerLog.error(TAG, "readFileSdcardFile exception: " + exception.getMessage());
            payload = null;
        }
        return payload;
    }

    /**
     * Reads one record in the format writeRtpPacket produces: a 4-byte length, then that many
     * bytes. Nothing is read unless more than 4 bytes are available, and lengths outside 1 to 5136
     * yield null.
     */
    private byte[] readRtpPacket() {
        byte[] data = null;
        try {
            int avail = inputStream.available();
            PlayerLog.info(TAG, "readRtpFileData available = " + avail);
            if(avail > 4) {
                byte[] buffer = new byte[4];
                int readCount = inputStream.read(buffer);
                PlayerLog.info(TAG, "readRtpFileData number = " + readCount);
                int len = ByteUtils.bytesToInt(buffer, 0);
                PlayerLog.info(TAG, "readRtpFileData length = " + len);
                if (len > 0 && len <= 5136) {
                    data = new byte[len];
                    int readLength = inputStream.read(data);
                    PlayerLog.info(TAG, "readRtpFileData readLength = " + readLength);
                }
            }
        } catch (Exception exception) {
            PlayerLog.error(TAG, "exception:"+exception);
        }
        return data;
    }

    /**
     * User pause: stops the decoder and, for the RTP file protocol, the reader as well;
     * resumePlayback undoes both.
     */
    public void pausePlayback() {
        if (player != null) {
            if (!paused) {
                paused = true;
                if (!player.pause(playerPort, 1)) {
                    int err = getLastError();
                    PlayerLog.error(TAG, "player pause error with " + err);
                    postError(227, "PLAYER_PAUSE_FAIL", err);
                    return;
                }
                if (PROTOCOL_RTP_FILE == protocolType) {
                    if (readThread != null) {
                        readThread.pauseReading();
                    }
                }
                PlayerLog.info(TAG, "player pause success");
                postEvent(228, "PLAYER_PAUSE_SUCCESS");
            }
        }
    }

    /**
     * Local file playback: playState 0 selects the local teardown in StopTask, and pending tasks
     * are dropped so PlayFileTask runs next.
     */
    public void prepareLive(VideoModel p) {
        if (handlerThread == null) {
            postError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        textureView = p.getTextureView();
        url = p.getUrl();
        hardDecode = p.isHardDecode();
        soundEnabled = p.isPlaySound();
        volume = p.getPlayVolume();
        totalTime = -1;
        secretKey = p.getSecretKey();
        playState = 0;
        paused = false;
        inputBytes = 0;
        handler.removeCallbacksAndMessages(null);
        if (playFileTask == null) {
            playFileTask = new PlayFileTask();
        }
        handler.post(playFileTask);
    }

    /**
     * Seeks a local file on the caller's thread; time is in seconds and passed to the player in
     * milliseconds, and a time at or past totalTime only reports the end.
     */
    public void seekLocalTime(int time) {
        if (handlerThread == null) {
            postError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        playEnded = false;
        PlayerLog.info(TAG, "playLocalAtTime " + time);
        if (time >= totalTime) {
            PlayerLog.info(TAG, "PLAYER_ON_PLAY_END start play at end");
            playEnded = true;
            postEvent(218, "PLAYER_ON_PLAY_END");
            return;
        }
        if (!player.setPlayedTimeEx(playerPort, time * 1000)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player setPlayedTimeEx error with " + err);
            postError(210, "PLAYER_SET_PLAYED_TIME_EX_FAIL", err);
        }
        player.setDisplayCB(playerPort, displayCb);
    }

    /**
     * Remote playback: settings come from the VideoModel and playState 2 selects the remote
     * teardown. Only PS content takes its duration from the model; other formats start at -1 and
     * learn it later.
     */
    public void prepareFile(VideoModel p) {
        if (handlerThread == null) {
            postError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        textureView = p.getTextureView();
        url = p.getUrl();
        hardDecode = p.isHardDecode();
        soundEnabled = p.isPlaySound();
        volume = p.getPlayVolume();
        if (p.getPlaybackProtocol() != null) {
            protocolType = p.getPlaybackProtocol().getType();
        }
        if (p.getPackageFormat() != null) {
            packageFormat = p.getPackageFormat().getType();
        }
        if (p.getStorageType() != null) {
            headerType = p.getStorageType().getType();
        }
        totalTimeSource = 0;
        if (PackageFormat.PACKAGE_FORMAT_PS.getType() == packageFormat) {
            totalTime = p.getTotalTime();
            if (p.getResolution() != null) {
                payloadTypeField = p.getResolution().getType();
            }
        } else {
            totalTime = -1;
        }
        totalSize = p.getTotalSize();
        hasTargetPid = p.isDoubleTS();
        secretKey = p.getSecretKey();
        streamChannel = p.getVideoQuality();
        headerReady = p.isDoubleTS();
        playState = 2;
        paused = false;
        bufferedLength = 0;
        inputBytes = 0;
        handler.removeCallbacksAndMessages(null);
        if (openFileTask == null) {
            openFileTask = new OpenFileTask();
        }
        handler.post(openFileTask);
    }

    /**
     * Clearing the queue first leaves only the latest seek pending.
     */
    public void seekOnline(int timeInSeconds, int mode) {
        if (handlerThread == null) {
            postError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        PlayerLog.info(TAG, "playOnlineAtTime " + timeInSeconds + ", seekType: " + mode);
        seekTime = timeInSeconds;
        seekType = mode;
        handler.removeCallbacksAndMessages(null);
        handler.post(new SeekTask());
    }

    /**
     * Only an earlier QuitTask is removed, so tasks already queued still run before the looper
     * quits.
     */
    public void quitThread() {
        if (handlerThread == null) {
            postError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        if (quitTask == null) {
            quitTask = new QuitTask();
        }
        handler.removeCallbacks(quitTask);
        handler.post(quitTask);
    }

    /**
     * Clears a pause made by either pausePlayback or buffering, and restarts an RTP file reader
     * that was paused with it.
     */
    public void resumePlayback() {
        if (player != null) {
            if (paused) {
                paused = false;
                if (!player.pause(playerPort, 0)) {
                    int err = getLastError();
                    PlayerLog.error(TAG, "player resume error with " + err);
                    postError(229, "PLAYER_RESUME_FAIL", err);
                    return;
                }
                if (PROTOCOL_RTP_FILE == protocolType) {
                    if (readThread != null) {
                        readThread.resumeReading();
                    }
                }
                PlayerLog.info(TAG, "player resume success");
                postEvent(230, "PLAYER_RESUME_SUCCESS");
            }
        }
    }

    public void setTempFilePath(String path) {
        tempFilePath = path;
    }

    /**
     * Right and bottom are insets subtracted from the frame size; the region is applied at the
     * first frame of the next open.
     */
    public void setDisplayRect(int left, int top, int right, int bottom) {
        displayLeft = left;
        displayTop = top;
        displayRightInset = right;
        displayBottomInset = bottom;
    }

    /**
     * Size in MiB of data to gather before resuming from a buffering pause; 0 disables buffering.
     */
    public void setBufferMb(int mb) {
        bufferMb = mb;
    }

    /**
     * Acts on the player immediately, unlike soundEnabled, which prepare methods read at open
     * time.
     */
    public void setSoundEnabled(boolean enabled) {
        if (enabled) {
            if (!player.playSound(playerPort)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player playSound error with " + err);
                postError(208, "PLAYER_PLAY_SOUND_FAIL", err);
            }
        } else {
            if (!player.stopSound()) {
                int err = getLastError();
                PlayerLog.error(TAG, "player stopSound error with " + err);
                postError(208, "PLAYER_PLAY_SOUND_FAIL", err);
            }
        }
    }

    public void setVolume(int level) {
        if (!player.adjustWaveAudio(playerPort, level)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player adjustWaveAudio error with " + err);
            postError(209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", err);
        }
    }

    public void setServerIp(String ip) {
        serverIp = ip;
    }

    public void setExecutor(ExecutorService executorService) {
        executor = executorService;
    }

    /**
     * Only stored; adjustSpeed applies the difference when the next frame is displayed.
     */
    public void setSpeed(int value) {
        speed = value;
    }

    /**
     * The surface is rebound on the worker thread so it is ordered with the tasks queued before
     * it.
     */
    public void setTextureView(@NonNull TextureView view) {
        textureView = view;
        handler.post(new SurfaceRebinder(this));
    }

    public void setListener(PlayerStatusListener statusListener) {
        listener = statusListener;
    }

    public void setFrameCallback(PlaybackCallback frameInfoCallback) {
        frameCallback = frameInfoCallback;
    }

    /**
     * Closes and destroys the current NPClient session; failures are reported, and the handle is
     * cleared whether or not the client exists.
     */
    public void closeNpc() {
        if (npClient != null) {
            int closeResult = npClient.npcClose(npcHandle);
            if (closeResult != 0) {
                PlayerLog.error(TAG, "npclient npcClose error with " + closeResult);
                postError(106, "NPCLIENT_CLOSE_FAIL", closeResult);
            }
            PlayerLog.info(TAG, "npclient npcClose success");
            int destroyResult = npClient.npcDestroy(npcHandle);
            if (destroyResult != 0) {
                PlayerLog.error(TAG, "npclient npcDestroy error with " + destroyResult);
                postError(107, "NPCLIENT_DESTROY_FAIL", destroyResult);
            }
            PlayerLog.info(TAG, "npclient npcDestroy success");
        }
        npcHandle = -1;
    }

    /**
     * Deletes the temp file on the caller's thread, then queues StopTask after dropping pending
     * tasks. During a reopen closeRequested stays false so the reopened session's frames are still
     * handled.
     */
    public void stopPlayback() {
        if (handlerThread == null) {
            postError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        FileUtils.deleteFile(new File(tempFilePath));
        if (!reopening) {
            closeRequested = true;
        }
        handler.removeCallbacksAndMessages(null);
        if (stopTask == null) {
            stopTask = new StopTask();
        }
        handler.post(stopTask);
    }

    /**
     * Hardware decoding (type 1) asks getBmpEx for the size with a null buffer, then fills a
     * buffer of that size; software decoding sizes a JPEG buffer as width*height*3/2, 3,110,400
     * bytes for 1920x1080. The full buffer is written to path.
     */
    public void captureImage(String path) {
        if (player == null) {
            postError(237, "PLAYER_CAPTURE_FAIL", 402);
            return;
        }
        byte[] buffer;
        int err;
        boolean result;
        if (1 == player.getDecoderType(playerPort)) {
            try {
                Player.MPInteger size = new Player.MPInteger();
                result = player.getBmpEx(playerPort, null, 0, size);
                err = getLastError();
                PlayerLog.info(TAG, "-----------> hard captureVideoImage getBMP 1 " + result + " " + err);
                if (!result) {
                    postError(237, "PLAYER_CAPTURE_FAIL", err);
                    return;
                }
                buffer = new byte[size.value];
                result = player.getBmpEx(playerPort, buffer, buffer.length, size);
                err = getLastError();
                PlayerLog.info(TAG, "hard captureVideoImage getBMP 2 " + result + " " + err);
                if (!result) {
                    postError(237, "PLAYER_CAPTURE_FAIL", err);
                    return;
                }
            } catch (Exception ex) {
                PlayerLog.error(TAG, "hard captureVideoImage ex = " + ex.getMessage());
                postError(237, "PLAYER_CAPTURE_FAIL", getLastError());
                return;
            }
        } else {
            try {
                Player.MPInteger width = new Player.MPInteger();
                Player.MPInteger height = new Player.MPInteger();
                result = player.getPictureSize(playerPort, width, height);
                err = getLastError();
                PlayerLog.info(TAG, "soft captureVideoImage getPictureSize " + result + " " + err);
                if (!result) {
                    postError(237, "PLAYER_CAPTURE_FAIL", err);
                    return;
                }
                Player.MPInteger size = new Player.MPInteger();
                buffer = new byte[width.value * height.value * 3 / 2];
                result = player.getJPEG(playerPort, buffer, buffer.length, size);
                err = getLastError();
                PlayerLog.info(TAG, "soft captureVideoImage getJPEG " + result + " " + err);
                if (!result) {
                    postError(237, "PLAYER_CAPTURE_FAIL", err);
                    return;
                }
            } catch (Exception exception) {
                PlayerLog.error(TAG, "soft captureVideoImage ex = " + exception.getMessage());
                postError(237, "PLAYER_CAPTURE_FAIL", getLastError());
                return;
            }
        }
        FileUtils.writeBytesToFile(buffer, path);
        postEvent(236, "PLAYER_CAPTURE_SUCCESS");
        System.gc();
    }

    /**
     * Opens only a network session through OpenOnlineTask; no player port is taken or configured
     * there, and incoming data reaches onNPCData.
     */
    public void prepareOnline(VideoModel param) {
        if (handlerThread == null) {
            postError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        url = param.getUrl();
        if (param.getPlaybackProtocol() != null) {
            protocolType = param.getPlaybackProtocol().getType();
        }
        handler.removeCallbacksAndMessages(null);
        if (openOnlineTask == null) {
            openOnlineTask = new OpenOnlineTask();
        }
        handler.post(openOnlineTask);
    }

    public int getBufferedLength() {
        return bufferedLength;
    }

    /**
     * Formats the player's current system time as year-month-day hour:minute:second with two-digit
     * fields, e.g. 2-digit month 3 becomes 03; returns an empty string on failure.
     */
    public String getSystemTimeText() {
        Player.MPSystemTime time = new Player.MPSystemTime();
        if (!player.getSystemTime(playerPort, time)) {
            int err = getLastError();
            PlayerLog.error(TAG, "player getSystemTime error with " + err);
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(time.year).append("-");
        sb.append((time.month < 10) ? "0" + time.month : time.month).append("-");
        sb.append((time.day < 10) ? "0" + time.day : time.day).append(" ");
        sb.append((time.hour < 10) ? "0" + time.hour : time.hour).append(":");
        sb.append((time.min < 10) ? "0" + time.min : time.min).append(":");
        String sec = (time.sec < 10) ? "0" + time.sec : "" + time.sec;
        sb.append(sec);
        String message = "getMPSystemTime" + sb.toString() + " " + time.ms;
        PlayerLog.info(TAG, message);
        return sb.toString();
    }

    /**
     * Data for any handle other than the current session is dropped, so a closed session cannot
     * feed the new one.
     */
    @Override
    public void onNPCData(int handle, int dataType, byte[] bytes, int length, byte[] userData) {
        if (npcHandle != handle) {
            return;
        }
        switch (dataType) {
            case DATA_TYPE_SDP:
                PlayerLog.info(TAG, "NPC_DATA_SDP nDataLen=" + length);
                openRtspStream(bytes, length);
                break;
            // Video and audio: for the RTP file protocol each packet becomes a length-prefixed
            // record in the temp file; otherwise it goes to PackageTransform.
            case 1:
                PlayerLog.info(TAG, "NPC_DATA_VIDEO nDataLen=" + length);
                if (PROTOCOL_RTP_FILE == protocolType) {
                    writeRtpPacket(bytes, length);
                } else {
                    feedData(bytes, length);
                }
                break;
            case 2:
                PlayerLog.info(TAG, "NPC_DATA_AUDIO nDataLen=" + length);
                if (PROTOCOL_RTP_FILE == protocolType) {
                    writeRtpPacket(bytes, length);
                } else {
                    feedData(bytes, length);
                }
                break;
            case DATA_TYPE_MULTI:
                PlayerLog.info(TAG, "NPC_DATA_MULTI nDataLen=" + length + ", data length: " + bytes.length);
                if (player == null) {
                    return;
                }
                // The head of the stream is collected in memory and fed at once before writing to the temp file
                if (headCollecting && headBuffer != null) {
                    // count is length clamped to the array; when it would overflow the 2 MiB head
                    // buffer, the head is fed first and this chunk goes to the temp file instead.
                    int count = Math.min(Math.max(length, 0), bytes.length);
                    if (count > headBuffer.length - headLength) {
                        feedHeadBuffer();
                        writeToFile(bytes);
                        break;
                    }
                    System.arraycopy(bytes, 0, headBuffer, headLength, count);
                    headLength += count;
                    PlayerLog.info(TAG, "byte length = " + headLength);
                    // Once more than 1,572,864 bytes (1.5 MiB) are gathered, the head is fed and
                    // later chunks go to the file.
                    if (headLength > 15 * 1024 * 1024 / 10) {
                        feedHeadBuffer();
                    }
                } else {
                    writeToFile(bytes);
                }
                break;
            // A head message starts a new 2 MiB head buffer. Its first four bytes are reversed
            // before conversion, and the resulting value is posted as event 109.
            case DATA_TYPE_HEAD:
                PlayerLog.info(TAG, "NPC_DATA_HEAD nDataLen=" + length);
                headBuffer = new byte[2 * 1024 * 1024];
                headLength = 0;
                headCollecting = true;
                if (bytes.length >= 4) {
                    byte[] dataLenBytes = new byte[4];
                    dataLenBytes[0] = bytes[3];
                    dataLenBytes[1] = bytes[2];
                    dataLenBytes[2] = bytes[1];
                    dataLenBytes[3] = bytes[0];
                    int dataLen = ByteUtils.bytesToInt(dataLenBytes, 0);
                    PlayerLog.info(TAG, "status = " + dataLen);
                    postEvent(109, String.valueOf(dataLen));
                }
                break;
            case DATA_TYPE_RTMP:
                PlayerLog.info(TAG, "NPC_RTMP_INFO nDataLen=" + length);
                // The transformer's output comes back through onTransformData into the temp file.
                PackageTransform.startRealTimeTransform(KIND_STREAM, KIND_RTP, MODE_DEFAULT, this::onTransformData);
                feedData(bytes, length);
                break;
            case DATA_TYPE_VIDEO_PARA:
                PlayerLog.info(TAG, "NPC_DATA_VIDEOPARA nDataLen=" + length);
                feedData(bytes, length);
                break;
            case DATA_TYPE_AUDIO_PARA:
                PlayerLog.info(TAG, "NPC_DATA_AUDIOPARA nDataLen=" + length);
                feedData(bytes, length);
                break;
            case DATA_TYPE_AGGREGATE:
                PlayerLog.info(TAG, "NPC_DATA_AGGREGATE nDataLen=" + length);
                feedData(bytes, length);
                break;
            default:
                PlayerLog.error(TAG, "onNPCData default nDataType=" + dataType);
                break;
        }
    }

    /**
     * Feeds the collected head to the player in one call and switches later MULTI data to the temp
     * file; the buffer is released.
     */
    private void feedHeadBuffer() {
        if (!player.inputData(playerPort, headBuffer, headLength)) {
            PlayerLog.info(TAG, "inputData error " + getLastError());
        }
        PlayerLog.info(TAG, "inputData getSourceBufferRemain = " + player.getSourceBufferRemain(playerPort));
        headCollecting = false;
        headBuffer = null;
    }

    /**
     * With an executor each chunk becomes a separate task, so their order into PackageTransform
     * depends on that executor.
     */
    private void feedData(byte[] data, int length) {
        if (executor != null) {
            executor.execute(new Thread(() -> transformInput(data, length)));
        } else {
            PackageTransform.inputData(data, length);
        }
    }

    /**
     * Only msgType 1, logged as stream close, is handled. It marks the data finished and, if the
     * head is still in memory, feeds it now; an empty head is reported as PLAYER_NO_DATA_FAIL
     * instead.
     */
    @Override
    public void onNPCMsg(int handle, int msgType, byte[] data, int dataLen, byte[] context) {
        if (msgType != 1) {
            return;
        }
        PlayerLog.info(TAG, "NPC_STREAM_CLOSE");
        dataFinished = true;
        if (headCollecting && player != null) {
            if (headLength == 0) {
                PlayerLog.error(TAG, "headBuffer length = 0");
                headCollecting = false;
                headBuffer = null;
                postError(220, "PLAYER_NO_DATA_FAIL", getLastError());
                return;
            }

            if (!player.inputData(playerPort, headBuffer, headLength)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player inputData error with " + err);
                postError(219, "PLAYER_INPUT_DATA_FAIL", err);
            }
            PlayerLog.info(TAG, "inputData getSourceBufferRemain = " + player.getSourceBufferRemain(playerPort));

            // The end-of-play counter starts so the ReadThread's empty reads can count down once
            // the data runs out.
            lastSecondCount = 0;
            headCollecting = false;
            headBuffer = null;
        }
    }


    /**
     * Refreshes the frame count from the player when one exists and applies the same end-of-play
     * watch as onDisplay, comparing the frame count with totalTime.
     */
    public int getPlayedFrames() {
        if (player != null) {
            playedFrames = player.getPlayedFrames(playerPort);
        }
        PlayerLog.info(TAG, "played frames = " + playedFrames);
        if (2 == playState && totalTime != -1 && playedFrames >= totalTime && !playEnded) {
            if (lastSecondCount == -1) {
                lastSecondCount = 0;
                PlayerLog.info(TAG, "mLastSecondCount set 0");
            }
        } else {
            lastSecondCount = -1;
        }

        return playedFrames;
    }


    public int getPlayedTime() {
        if (player != null) {
            playedTime = player.getPlayedTime(playerPort);
        }
        PlayerLog.info(TAG, "played time = " + playedTime);
        return playedTime;
    }


    /**
     * Asks the player only for local playback or remote playback with packageFormat 1; && binds
     * tighter than ||, so the check reads (remote and format 1) or local. Other cases return the
     * cached value.
     */
    public long getTotalTime() {
        if (player != null) {
            if (2 == playState && 1 == packageFormat || playState == 0) {
                totalTime = player.getFileTime(playerPort);
                PlayerLog.info(TAG, "total time 1 = " + totalTime);
            }
        }
        PlayerLog.info(TAG, "total time = " + totalTime);
        return totalTime;
    }


    public boolean isRunning() {
        return running;
    }

    /**
     * True when the current totalTime came from the file header through onHeaderInfo.
     */
    public boolean isTotalTimeFromHeader() {
        return totalTimeSource == 1;
    }

    /**
     * Opens a local file on the worker thread: takes a port in 0 to 31, registers callbacks, opens
     * and plays the file and reads its duration. Failures after the port check are reported but
     * setup continues.
     */
    private class PlayFileTask implements Runnable {

        private void deliverFrame(SRInfoParser info) {
            if (frameCallback != null) {
                frameCallback.onInfo(info, displayWidth, displayHeight);
            }
        }

        private void onFrameCallback(int port, int type, int flag, int value, int extra, byte[] bytes) {
            if (bytes != null && bytes.length > 0) {
                SRInfoParser info = new SRInfoParser();
                if (type == 1) {
                    info.parseInfo1(bytes);
                } else if (type == 7) {
                    info.parseInfo2(bytes);
                }
                if (frameCallback != null) {
                    mainHandler.post(() -> deliverFrame(info));
                }
            }
        }

        @Override
        public void run() {
            PlayerLog.info(TAG, "player version is " + player.getSdkVersion());
            running = true;
            int port = player.getPort();
            if (port < 0 || port > 31) {
                PlayerLog.error(TAG, "player getPort error with " + port);
                postError(201, "PLAYER_GET_PORT_INVALID", port);
                return;
            }
            playerPort = port;

            if (!player.setFileEndCB(playerPort, playEndCb)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player setFileEndCB error with " + err);
                postError(211, "PLAYER_SET_FILE_END_CB_FAIL", err);
            }

            if (!player.setFileRefCB(playerPort, fileRefCb)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player setFileRefCB error with " + err);
                postError(212, "PLAYER_SET_FILE_REF_CB_FAIL", err);
            }

            if (secretKey != null && secretKey.length > 0) {
                if (!player.setSecretKey(playerPort, 1, secretKey, secretKey.length * 8)) {
                    int err = getLastError();
                    PlayerLog.error(TAG, "player setSecretKey error with " + err);
                }
            }

            if (!player.openFile(playerPort, url)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player openFile error with " + err);
                postError(213, "PLAYER_OPEN_FILE_FAIL", err);
            }

            if (!player.setHardDecode(playerPort, hardDecode ? 1 : 0)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player setHardDecode error with " + err);
                postError(206, "PLAYER_SET_HARD_DECODE_FAIL", err);
            }

            if (!player.setDisplayCB(playerPort, displayCb)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player setDisplayCB error with " + err);
                postError(207, "PLAYER_SET_DISPLAY_CB_FAIL", err);
            }
            if (soundEnabled) {
                if (!player.playSound(playerPort)) {
                    int err = getLastError();
                    PlayerLog.error(TAG, "player playSound error with " + err);
                    postError(208, "PLAYER_PLAY_SOUND_FAIL", err);
                }
                if (!player.adjustWaveAudio(playerPort, volume)) {
                    int err = getLastError();
                    PlayerLog.error(TAG, "player adjustWaveAudio error with " + err);
                    postError(209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", err);
                }
            }

            player.setAdditionalCallback(playerPort, 2050,
                    this::onFrameCallback);

            if (!player.playEx(playerPort, textureView.getSurfaceTexture())) {
                int err = getLastError();
                PlayerLog.error(TAG, "player playEx error with " + err);
            }

            totalTime = player.getFileTime(playerPort);
        }
    }

    /**
     * Remote open: recreates the temp file with a fresh reader and writer, takes a player port,
     * then chooses the source by protocol: 0 or 3 open the NPClient stream, PROTOCOL_RTP_FILE
     * opens only the session, and anything else uses the downloader.
     */
    private class OpenFileTask implements Runnable {

        @Override
        public void run() {
            running = true;
            try {
                if (!FileUtils.createFileWithParents(tempFilePath)) {
                    PlayerLog.error(TAG, "createNewFile failed");
                    postError(307, "FILE_CREATE_FAILED", -1);
                    return;
                }
                noSpaceWarned = false;
                // Previous streams are closed before the new pair is opened on the same path.
                closeTempStreams();
                inputStream = new FileInputStream(tempFilePath);
                // Opening the writer truncates the file, so the reader starts on an empty file
                // that the writer then fills.
                outputStream = new FileOutputStream(tempFilePath);
            } catch (IOException e) {
                PlayerLog.error(TAG, e.getMessage());
                postError(307, "FILE_CREATE_FAILED " + e.getMessage(), -1);
                return;
            }
            if (player == null) {
                PlayerLog.error(TAG, "playOnline player == null");
                postError(239, "PLAYER_IS_NULL", 239);
                return;
            }
            PlayerLog.info(TAG, "player version is " + player.getSdkVersion());
            int port = player.getPort();
            if (port < 0 || port > 31) {
                PlayerLog.error(TAG, "player getPort error with " + port);
                postError(201, "PLAYER_GET_PORT_INVALID", port);
                return;
            }
            playerPort = port;

            if (!player.setFileEndCB(playerPort, playEndCb)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player setFileEndCB error with " + err);
                postError(211, "PLAYER_SET_FILE_END_CB_FAIL", err);
            }

            // Only logged and reported; the protocol branch below runs either way.
            if (!player.setStreamOpenMode(playerPort, 1)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player setStreamOpenMode error with " + err);
                postError(202, "PLAYER_SET_FILE_END_CB_FAIL", err);
            }

            if (protocolType == 0 || 3 == protocolType) {

                openOnlineStream();
            } else if (PROTOCOL_RTP_FILE == protocolType) {

                openNpcStream();
            } else {

                startPrivateProtocol();
            }
        }
    }

    /**
     * Seek on the worker thread. If the input already ended, the session is stopped and reopened,
     * and onDisplay reposts this task once frames flow. Otherwise it pauses, stops the source,
     * empties the temp file and player buffer, reopens the source at the new position and resumes.
     */
    private class SeekTask implements Runnable {

        @Override
        public void run() {
            if (streamEndPending) {
                streamEndPending = false;
                reopening = true;
                stopPlayback();
                return;
            }
            pausePlayback();
            // A target at or past totalTime only reports the end and leaves playback paused.
            if (seekTime >= totalTime) {
                PlayerLog.info(TAG, "PLAYER_ON_PLAY_END start play at end");
                playEnded = true;
                postEvent(218, "PLAYER_ON_PLAY_END");
                return;
            }
            int offset = 0;
            // For NPClient protocols the offset comes from the player for non-TS URLs and is
            // replaced below by a proportional estimate when totalSize is known.
            if (protocolType == 0 || PROTOCOL_RTP_FILE == protocolType || 3 == protocolType) {
                if (!url.toUpperCase().endsWith("TS")) {
                    PlayerLog.info(TAG, "getPlayTimeOffset start");
                    offset = player.getPlayTimeOffset(playerPort, seekTime * 1000);
                    PlayerLog.info(TAG, "getPlayTimeOffset end");
                }
                PlayerLog.info(TAG, "time = " + seekTime + " offset = " + offset);
                int closeResult = npClient.npcClose(npcHandle);
                if (closeResult != 0) {
                    PlayerLog.error(TAG, "npclient npcClose error with " + closeResult);
                    postError(106, "NPCLIENT_CLOSE_FAIL", closeResult);
                }
            } else {
                dataFetcher.cancel();
            }
            if (readThread != null) {
                readThread.pauseReading();
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                // Recreating the writer truncates the temp file, so data from before the seek is
                // discarded and the new reader starts at offset 0.
                if (!FileUtils.createFileWithParents(tempFilePath)) {
                    PlayerLog.error(TAG, "createNewFile failed");
                    postError(307, "FILE_CREATE_FAILED", -1);
                }
                noSpaceWarned = false;
                outputStream = new FileOutputStream(tempFilePath);
                inputStream = new FileInputStream(tempFilePath);
            } catch (Exception e) {
                PlayerLog.error(TAG, e.getMessage());
                postError(307, "FILE_CREATE_FAILED " + e.getMessage(), -1);
            }
            PlayerLog.info(TAG, "resetBuffer start");
            if (!player.resetBuffer(playerPort, 1)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player resetBuffer error with " + err);
                postError(221, "PLAYER_RESET_BUFFER_FAIL", err);
            }
            PlayerLog.info(TAG, "resetBuffer end");

            bufferedLength = 0;
            inputBytes = 0;

            if (protocolType == 0 || PROTOCOL_RTP_FILE == protocolType || 3 == protocolType) {
                byte[] urlBytes = null;
                if (!TextUtils.isEmpty(url)) {
                    byte[] dynamicBytes = url.getBytes(StandardCharsets.UTF_8);
                    urlBytes = new byte[dynamicBytes.length + 1];
                    System.arraycopy(dynamicBytes, 0, urlBytes, 0, dynamicBytes.length);
                    urlBytes[dynamicBytes.length] = 0;
                }
                if (totalSize != 0 && totalSize != -1) {
                    // Proportional offset, e.g. seekTime 30 of totalTime 120 with totalSize
                    // 4,000,000 gives round(0.25 * 4,000,000) = 1,000,000.
                    offset = (int) Math.round(seekTime / (double) totalTime * totalSize);
                    PlayerLog.info(TAG, "ouli time = " + seekTime + " offset = " + offset);
                }
                int openExResult = npClient.npcOpenEx(npcHandle, PlaybackController.this, urlBytes, offset);
                if (openExResult != 0) {
                    PlayerLog.error(TAG, "npclient npcOpenEx fail npcOpenResult = " + openExResult);
                    postError(104, "NPCLIENT_OPEN_EX_FAIL", openExResult);
                }
            } else {
                // A one-second pause follows the cancel before a new downloader starts; this one
                // has no header callback and ignores errors.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                dataFetcher = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
                    @Override
                    public void onFinished() {
                        dataFinished = true;
                    }

                    @Override
                    public void onFileSize(long size) {
                        PlayerLog.info(TAG, "seek onDataStarted fileSize = " + size);
                        fileSize = size;
                        inputBytes = 0;
                    }

                    @Override
                    public void onData(byte[] data) {
                        writeToFile(data);
                    }

                    @Override
                    public void onError(int code) {

                    }
                }, url, payloadTypeField, headerReady);
                PlayerLog.info(TAG, "mFileSize = " + fileSize + " time = " + seekTime + " fileTotalSeconds = " + totalTime);
                if (seekType == 1) {
                    // Byte seek from the last reported fileSize, e.g. 10,000,000 * 30 / 120 =
                    // 2,500,000.
                    int at = (int) ((double) fileSize * seekTime / totalTime);
                    PlayerLog.info(TAG, "seek at byte = " + at);
                    dataFetcher.seek(1, at);
                } else {
                    PlayerLog.info(TAG, "seek at time = " + seekTime);
                    dataFetcher.seek(0, seekTime);
                }
                dataFetcher.setHost(serverIp);
                if (executor != null) {
                    executor.execute(dataFetcher);
                } else {
                    dataFetcher.start();
                }
            }

            // pausePlayback set paused earlier in this task, so resumePlayback restarts the player
            // here.
            if (readThread != null) {
                readThread.resumeReading();
            }
            playing = true;
            dataFinished = false;
            resumePlayback();
        }
    }

    /**
     * Recreates the temp file and opens an NPClient session after a one-second wait; no player
     * port is taken here.
     */
    private class OpenOnlineTask implements Runnable {

        @Override
        public void run() {
            try {
                if (!FileUtils.createFileWithParents(tempFilePath)) {
                    PlayerLog.error(TAG, "createNewFile failed");
                    postError(307, "FILE_CREATE_FAILED", -1);
                    return;
                }
                noSpaceWarned = false;
                closeTempStreams();
                inputStream = new FileInputStream(tempFilePath);
                outputStream = new FileOutputStream(tempFilePath);
            } catch (IOException e) {
                PlayerLog.error(TAG, e.getMessage());
                postError(307, "FILE_CREATE_FAILED " + e.getMessage(), -1);
                return;
            }

            PlayerLog.info(TAG, url);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int result = npClient.npcCreate(url, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
            if (result < 0) {
                PlayerLog.error(TAG, "npclient npcCreate error with " + result);
                postError(101, "NPCLIENT_CREATE_FAIL", result);
                return;
            }
            npcHandle = result;
            int setMsgCallBackResult;
            byte[] urlBytes = null;
            if (!TextUtils.isEmpty(url)) {
                byte[] originalBytes = url.getBytes(StandardCharsets.UTF_8);
                urlBytes = new byte[originalBytes.length + 1];
                System.arraycopy(originalBytes, 0, urlBytes, 0, originalBytes.length);
                urlBytes[originalBytes.length] = 0;
            }
            setMsgCallBackResult = npClient.npcSetMsgCallBack(npcHandle, PlaybackController.this, urlBytes);
            if (setMsgCallBackResult != 0) {
                PlayerLog.error(TAG, "npclient npcSetMsgCallBack fail "
                        + "npcSetMsgCallBackResult = " + setMsgCallBackResult);
                postError(102, "NPCLIENT_SET_MSG_CALLBACK_FAIL", setMsgCallBackResult);
                return;
            }

            int openResult = npClient.npcOpen(npcHandle, PlaybackController.this, urlBytes);
            if (openResult != 0) {
                PlayerLog.error(TAG, "npclient npcOpen fail npcOpenResult = " + openResult);
                postError(103, "NPCLIENT_OPEN_FAIL", openResult);
                return;
            }

            PlayerLog.info(TAG, "npclient open success");
            postEvent(105, "NPCLIENT_OPEN_SUCCESS");

        }
    }

    /**
     * Teardown chosen by playState. Local playback stops and closes the file and frees the port
     * here. Remote playback closes the network source, then lets the ReadThread release the player
     * when it exits, or releases it directly when there is no reader.
     */
    private class StopTask implements Runnable {

        @Override
        public void run() {
            switch (playState) {
                case 0:
                    running = false;

                    if (player != null) {
                        if (!player.setDisplayCB(playerPort, null)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player setDisplayCB error with " + err);
                            postError(207, "PLAYER_SET_DISPLAY_CB_FAIL", err);
                        }

                        if (!player.stop(playerPort)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player stop error with " + err);
                            postError(222, "PLAYER_STOP_FAIL", err);
                        }
                        if (!player.closeFile(playerPort)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player closeFile error with " + err);
                            postError(224, "PLAYER_CLOSE_FILE_FAIL", err);
                        }
                        if (!player.freePort(playerPort)) {
                            int err = getLastError();
                            PlayerLog.error(TAG, "player freePort error with " + err);
                            postError(225, "PLAYER_FREE_PORT_FAIL", err);
                        }
                        player = null;
                        playerPort = -1;
                        speed = 0;
                        appliedSpeed = 0;
                        PlayerLog.info(TAG, "stop player local success");
                        postEvent(226, "PLAYER_STOP_SUCCESS");
                    }
                    break;
                case 2:
                    running = false;

                    // && binds tighter than ||, so protocol 3 takes this branch even when npClient
                    // is null.
                    if (npClient != null && (protocolType == 0 || PROTOCOL_RTP_FILE == protocolType)
                            || 3 == protocolType) {
                        PlayerLog.info(TAG, "npclient close");
                        int closeResult = npClient.npcClose(npcHandle);
                        if (closeResult != 0) {
                            PlayerLog.error(TAG, "npclient npcClose error with " + closeResult);
                            postError(106, "NPCLIENT_CLOSE_FAIL", closeResult);
                        }
                        PlayerLog.info(TAG, "npclient npcClose success");
                        int destroyResult = npClient.npcDestroy(npcHandle);
                        if (destroyResult != 0) {
                            PlayerLog.error(TAG, "npclient npcDestroy error with " + destroyResult);
                            postError(107, "NPCLIENT_DESTROY_FAIL", destroyResult);
                        }
                        PlayerLog.info(TAG, "npclient npcDestroy success");
                    }
                    npcHandle = -1;

                    if (dataFetcher != null && PROTOCOL_PRIVATE == protocolType) {
                        PlayerLog.info(TAG, "private thread close");
                        dataFetcher.cancel();
                    }

                    if (readThread != null) {
                        PlayerLog.info(TAG, "read file thread stop");
                        readThread.requestStop();
                    } else {
                        releasePlayer();
                    }
                    break;
            }
        }
    }

    /**
     * After this runs handlerThread is null, so public calls report PLAYER_HAS_BEEN_RELEASED; the
     * temp file streams are closed as well.
     */
    private final class QuitTask implements Runnable {

        @Override
        public void run() {
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            closeTempStreams();
        }
    }

    /**
     * Stops and frees the remote stream's port. During a reopen the player reference is kept,
     * firstFrameShown is cleared so the next first frame reruns the seek, and OpenFileTask is
     * queued; otherwise the player is dropped and PLAYER_STOP_SUCCESS is posted.
     */
    private void releasePlayer() {
        if (player != null) {
            if (!player.setDisplayCB(playerPort, null)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player setDisplayCB error with " + err);
                postError(207, "PLAYER_SET_DISPLAY_CB_FAIL", err);
            }

            if (!player.stop(playerPort)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player stop error with " + err);
                postError(222, "PLAYER_STOP_FAIL", err);
            }
            if (!player.closeStream(playerPort)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player closeStream error with " + err);
                postError(223, "PLAYER_CLOSE_STREAM_FAIL", err);
            }
            if (!player.freePort(playerPort)) {
                int err = getLastError();
                PlayerLog.error(TAG, "player freePort error with " + err);
                postError(225, "PLAYER_FREE_PORT_FAIL", err);
            }
            if (reopening) {
                firstFrameShown = false;
            } else {
                player = null;
                playerPort = -1;
                speed = 0;
                appliedSpeed = 0;
                PlayerLog.info(TAG, "stop player online success");
            }
            // Leaves state ready for another remote open with the same settings.
            playState = 2;
            paused = false;
            bufferedLength = 0;
            inputBytes = 0;
            if (reopening) {
                handler.removeCallbacksAndMessages(null);
                if (openFileTask == null) {
                    openFileTask = new OpenFileTask();
                }
                handler.post(openFileTask);
            } else {
                postEvent(226, "PLAYER_STOP_SUCCESS");
            }
        }
    }

    /**
     * Errors reach the listener's onStatus on the main thread.
     */
    private void postError(int errorCode, String message, int extra) {
        mainHandler.post(() -> notifyError(errorCode, message, extra));
    }

    private void postEvent(int code, String message) {
        mainHandler.post(() -> notifyEvent(code, message));
    }

    /**
     * Appends to the temp file; a failure whose message contains "No space" is reported once per
     * file open, any other failure every time.
     */
    private void writeToFile(byte[] data) {
        try {
            outputStream.write(data);
        } catch (Exception exception) {
            PlayerLog.error(TAG, exception.getMessage());
            if (!TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().contains("No space")) {
                if (!noSpaceWarned) {
                    noSpaceWarned = true;
                    PlayerLog.error(TAG, "write file error with no space");
                    postError(308, "FILE_WRITE_FAILED_WITH_NO_SPACE", -1);
                }
            } else {
                PlayerLog.error(TAG, "write file error");
                postError(309, "FILE_WRITE_FAILED", -1);
            }
        }
    }

    /**
     * Writes a 4-byte length from ByteUtils.intToBytes, then the packet, matching what
     * readRtpPacket parses with bytesToInt.
     */
    private void writeRtpPacket(byte[] data, int length) {
        try {
            PlayerLog.info(TAG, "writeRtpFileData length = " + length);
            byte[] size = ByteUtils.intToBytes(length);
            outputStream.write(size);
            PlayerLog.info(TAG, "writeRtpFileData bytes = " + data.length);
            outputStream.write(data);
            PlayerLog.info(TAG, "writeRtpFileData end");
        } catch (IOException e) {
            PlayerLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Closing failures are only logged, so callers can reopen the path regardless.
     */
    private void closeTempStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            PlayerLog.error(TAG, e.getMessage());
        }
    }

    private void notifyError(int errorCode, String message, int extra) {
        if (listener != null) {
            listener.onStatus(errorCode, message, extra);
        }
    }

    private void notifyEvent(int code, String message) {
        if (listener != null) {
            listener.onMessage(code, message);
        }
    }

    /**
     * Keeps the speed calls off the player's display callback.
     */
    private void startSpeedThread() {
        new Thread(this::adjustSpeed).start();
    }

    /**
     * Works on a snapshot of player so a concurrent release does not change it mid-loop. A higher
     * speed than applied issues slow calls and a lower one fast calls, one per step: speed 3 with
     * 1 applied gives two slow calls, speed -1 with 1 applied gives two fast calls. appliedSpeed
     * is updated even if calls fail.
     */
    private synchronized void adjustSpeed() {
        Player current = player;
        if (current == null || speed == 0 && appliedSpeed == 0) {
            return;
        }
        if (speed > appliedSpeed) {
            int delta = speed - appliedSpeed;
            PlayerLog.info(TAG, "speed slow " + speed + " " + appliedSpeed + " " + delta);
            for (int i = 0; i < delta; i++) {
                PlayerLog.info(TAG, "speed slow " + i + " " + delta);
                if (!current.slow(playerPort)) {
                    PlayerLog.error(TAG, "speed slow error " + getLastError());
                } else {
                    PlayerLog.info(TAG, "speed slow success");
                }
            }
            appliedSpeed = speed;
        } else if (speed < appliedSpeed) {
            int delta = appliedSpeed - speed;
            PlayerLog.info(TAG, "speed fast " + speed + " " + appliedSpeed + " " + delta);
            for (int i = 0; i < delta; i++) {
                PlayerLog.info(TAG, "speed fast " + i + " " + delta);
                if (!current.fast(playerPort)) {
                    PlayerLog.error(TAG, "speed fast error " + getLastError());
                } else {
                    PlayerLog.info(TAG, "speed fast success");
                }
            }
            appliedSpeed = speed;
        }
    }

    /**
     * Without a player the code 239 is returned, the same value used for PLAYER_IS_NULL.
     */
    private int getLastError() {
        return player != null ? player.getLastError(playerPort) : 239;
    }

    /**
     * The worker thread and its handler must exist before any prepare call, which posts tasks to
     * handler.
     */
    private void initPlayer() {
        handlerThread = new HandlerThread("record-control");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        player = Player.getInstance();
        npClient = NPClient.getInstance();
    }

    /**
     * Moves data from the temp file into the player. It buffers when the player's source buffer is
     * low, detects the end of input, and releases the player when asked to stop.
     */
    private class ReadThread extends Thread {

        private boolean keepRunning = true;
        private boolean readPaused = false;

        /**
         * Blocks while running but paused or without a player; resumeReading and requestStop wake
         * it.
         */
        private void waitForResume() {
            try {
                synchronized (this) {
                    while (keepRunning && (readPaused || player == null)) {
                        this.wait();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * No notify is needed: the reader only waits while paused, and pausing cannot end a wait.
         */
        synchronized void pauseReading() {
            this.readPaused = true;
        }

        synchronized void resumeReading() {
            this.readPaused = false;
            this.notify();
        }

        /**
         * The notify wakes a waiting reader so it leaves the loop and releases the player.
         */
        synchronized void requestStop() {
            this.keepRunning = false;
            this.notify();
        }

        /**
         * Each pass reads one chunk or record; on data it may start or end buffering and then
         * feeds the player, and on no data it checks for the end of input and sleeps 100 ms.
         */
        @Override
        public void run() {
            while(keepRunning) {
                // With no player, or with reading paused, the thread waits until resumeReading
                // or requestStop notifies it.
                if (player != null && !readPaused) {
                    byte[] data;
                    if (PROTOCOL_RTP_FILE == protocolType) {
                        data = readRtpPacket();
                    } else {
                        data = readFileChunk();
                    }
                    if (data != null && data.length > 0) {
                        emptyReadCount = 0;
                        if (bufferMb != 0) {
                            // Starts buffering when the player has less than 2 MiB of source
                            // buffer left, as long as more data is still expected.
                            if (!dataFinished && playing
                                    && player.getSourceBufferRemain(playerPort) < 2 * 1024 * 1024) {
                                PlayerLog.info(TAG, "less than 2M\uff0cstart buffering");
                                pauseForBuffering();
                                playing = false;
                            }
                            // Ends buffering when data is finished or more than bufferMb MiB has
                            // gathered, e.g. bufferMb 4 means more than 4,194,304 bytes.
                            if (!playing && (dataFinished || bufferedLength > bufferMb * 1024 * 1024)) {
                                PlayerLog.info(TAG, "stop buffering " + bufferMb + "M\uff0cstart playing");
                                resumePlayback();
                                playing = true;
                                postEvent(311, "STOP_BUFFERING");
                            }
                            if (!playing && paused) {
                                bufferedLength += data.length;
                            } else {
                                bufferedLength = 0;
                            }
                            PlayerLog.info(TAG, "inputData mBufferedDataLength = " + bufferedLength);
                        }
                        // A full player buffer rejects input, so the same chunk is retried every
                        // 100 ms until accepted, reading is paused, or a stop is requested.
                        while (keepRunning && !readPaused) {
                            if (player.inputData(playerPort, data, data.length)) {
                                break;
                            } else {
                                PlayerLog.info(TAG, "inputData fail nDataLen = "
                                            + data.length + " with errorCode = " + getLastError());
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                }
                            }
                        }
                        PlayerLog.info(TAG, "inputData length = " + data.length);
                        int remain = player.getSourceBufferRemain(playerPort);
                        PlayerLog.info(TAG, "inputData getSourceBufferRemain = " + remain);
                        if (remain == -1) {
                            PlayerLog.error(TAG, "inputData getSourceBufferRemain error = " + getLastError());
                        }
                        inputBytes += data.length;
                    } else {
                        // The end of input is reached when inputBytes equals fileSize or exceeds
                        // it by exactly 40. The player then gets a null input of length -1, and
                        // the next seek reopens the session.
                        if (0 != fileSize) {
                            if (inputBytes != 0) {
                                if (inputBytes == fileSize || inputBytes-40 == fileSize) {
                                    streamEndPending = true;
                                    boolean nullBlank = player.inputData(playerPort, null, -1);
                                    PlayerLog.info(TAG, "isStreamClosed inputData null " + nullBlank);
                                    inputBytes = 0;
                                }
                            }
                        }
                        emptyReadCount++;
                        // More than 30 empty reads in a row, about three seconds at 100 ms each,
                        // end any buffering pause because no more data is arriving.
                        if (emptyReadCount > 30) {
                            emptyReadCount = 0;
                            if (!playing) {
                                PlayerLog.info(TAG, "stop buffering all in "
                                        + player.getSourceBufferRemain(playerPort));
                                resumePlayback();
                                playing = true;
                                postEvent(311, "STOP_BUFFERING");
                            }
                        }
                        // Counts empty reads once playback reached the total time; above 15 the
                        // counter resets and only a log line marks it.
                        if (lastSecondCount >= 0) {
                            lastSecondCount++;
                        }
                        if (lastSecondCount > 15) {
                            lastSecondCount = -1;
                            PlayerLog.info(TAG, "PLAYER_ON_PLAY_END with empty delay");
                        }
                        PlayerLog.info(TAG, "readBytes == null || readBytes length = 0");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                } else {
                    waitForResume();
                }
            }
            // Runs on this thread once the loop ends after requestStop, so StopTask does not
            // release the player itself when a reader exists.
            releasePlayer();
        }
    }

    /**
     * Rebinds the player's video window to the controller's current TextureView. A weak reference
     * keeps the queued task from holding the controller. The window is first detached, then bound
     * to the surface now or, if it is not yet available, when it becomes available.
     */
    private static final class SurfaceRebinder implements Runnable {

        @NonNull
        private final Reference<PlaybackController> ownerRef;

        SurfaceRebinder(@NonNull PlaybackController owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            PlaybackController owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            if (owner.running) {
                Player player = owner.player;
                boolean success = player.setVideoWindowExMultiTrack(owner.playerPort, MODE_DEFAULT, null, MODE_DEFAULT);
                if (!success) {
                    int error = player.getLastError(owner.playerPort);
                    PlayerLog.info(TAG, "Set video window error with " + error);
                }
                TextureView textureView = owner.textureView;
                // The current listener is kept so the temporary one can forward every call to it
                // and put it back after binding.
                TextureView.SurfaceTextureListener listener = textureView.getSurfaceTextureListener();
                if (textureView.isAvailable()) {
                    boolean set = player.setVideoWindowExMultiTrack(owner.playerPort, MODE_DEFAULT, textureView.getSurfaceTexture(), MODE_DEFAULT);
                    if (!set) {
                        PlayerLog.info(TAG, "Set video window error with " + player.getLastError(owner.playerPort));
                    }
                } else {
                    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                            boolean ok = player.setVideoWindowExMultiTrack(owner.playerPort, MODE_DEFAULT, surface, MODE_DEFAULT);
                            if (!ok) {
                                PlayerLog.info(TAG, "Set video window error with " + player.getLastError(owner.playerPort));
                            }
                            // Posted after the surface becomes available and the bind was
                            // attempted, whether or not it succeeded.
                            owner.postEvent(WINDOW_MUTATION_CODE, "PLAYER_WINDOW_MUTATION_SUCCESS");
                            if (listener != null) {
                                listener.onSurfaceTextureAvailable(surface, width, height);
                            }
                            textureView.setSurfaceTextureListener(listener);
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                            if (listener != null) {
                                listener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
                            }
                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                            return listener != null && listener.onSurfaceTextureDestroyed(surfaceTexture);
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                            if (listener != null) {
                                listener.onSurfaceTextureUpdated(surfaceTexture);
                            }
                        }
                    });
                }
            }
        }
    }


}
