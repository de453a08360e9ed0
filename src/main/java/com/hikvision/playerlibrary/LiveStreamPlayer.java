/*
 * Runs a live video preview. A single worker HandlerThread runs the open, stop, window-rebind and
 * shutdown tasks. Stream data arrives through the NPClient callbacks or a SocketStreamThread and
 * is fed into one Player decoding port. The transport depends on the preview protocol type: type 0
 * uses NPClient and any other type uses the socket thread, and in both cases the first header
 * configures and starts the port, after which each chunk goes to inputData. Status and errors are
 * posted to the main looper and reach the listener as numeric codes. After release ends the worker
 * thread, later startPreview, stopPreview and release calls report code 401.
 */
package com.hikvision.playerlibrary;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;

import app.config.DeviceAddresses;

import com.hikvision.privateinfo.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.hik.np.NPClient;
import org.hik.np.NPClientCB;

/**
 * 播放器直播业务类
 *
 * - 依赖SDK接口：Player
 * - 依赖SDK接口：NPClient
 */
public class LiveStreamPlayer implements NPClientCB.NPCMsgCB, NPClientCB.NPCDataCB {

    /**
     * Status code posted once a delayed window rebind finally attaches a SurfaceTexture in
     * WindowBindTask.
     */
    private static final int WINDOW_MUTATION_CODE = 1240;

    private static final String TAG = "f";

    /**
     * Values compared against the type argument of onNPCData. The SDP, HLS and MEDIAINFO types
     * open the decoder, while the frame and stream types carry data for inputData.
     */
    private static final int DATA_TYPE_SDP = 0;
    private static final int DATA_TYPE_STREAM = 2;
    private static final int DATA_TYPE_PRIVATE = 1;
    private static final int DATA_TYPE_MEDIAINFO = 11;
    private static final int DATA_TYPE_HLS = 9;
    private static final int DATA_TYPE_FRAME = 1;
    private static final int DATA_TYPE_FRAME_EXT = 3;
    /**
     * Source buffer size passed to every openStream and openStreamAdvanced call: 2 * 1024 * 1024 =
     * 2,097,152 bytes.
     */
    private static final int BUFFER_SIZE = 2 * 1024 * 1024;

    /**
     * Posting through this handler makes every listener callback run on the main thread, whatever
     * thread the SDK callback or task came from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by startPreview and read later by OpenTask and both header paths, for the secret key,
     * display buffer and sound setting.
     */
    private VideoModel streamParams;
    /**
     * Worker thread shared by all posted tasks, so open, stop, rebind and destroy run one at a
     * time in the order they were posted. It is nulled by DestroyTask, and the public entry points
     * check that to detect release.
     */
    private HandlerThread thread;
    private Handler handler;
    private StopTask stopTask;
    private OpenTask startTask;
    private Player player;
    private NPClient npClient;

    private String rtspUrl;
    /**
     * Player port from getPort, accepted only in the range 0 to 15. StopTask frees it and sets it
     * back to -1.
     */
    private int port;
    /**
     * Set at the very start of OpenTask and cleared at the start of StopTask. A second open or
     * stop in a row therefore does nothing. Private-protocol data is dropped while this is false.
     */
    private boolean started;
    private int channel;
    private int streamType;
    private boolean privateEncrypt;

    private TextureView textureView;
    private SurfaceView surfaceView;

    /**
     * Guarantees only one header per session opens the stream. StopTask clears it so the next
     * session can open again.
     */
    private boolean headerOpenedFlag = false;
    /**
     * Reset by startPreview so the first rendered frame after each start reports 216 instead of
     * 217.
     */
    private boolean displayedFlag = false;
    private boolean hardDecode;
    private boolean soundEnabled;
    private int volume;
    private boolean mediaInfoMode;

    /**
     * Handle returned by npcCreate. It is needed for npcClose and npcDestroy and is set to -1
     * after teardown.
     */
    private int npcHandle;
    private Timer statsTimer;
    /**
     * Byte counter added to by each fed chunk. The stats timer logs it and zeroes it every second,
     * so each log line shows the bytes of the last second.
     */
    private int bytesReceived;

    private long lastFrameTime = 0;
    private boolean recordEnabled;
    private FileOutputStream dumpStream;
    private SocketStreamThread privateClient = null;

    /**
     * Host used only by the private socket protocol. It can be replaced with setServerAddress
     * before startPreview.
     */
    private String serverAddress = DeviceAddresses.HOTSPOT_IP;
    private PlayerStatusListener listener;
    private DestroyTask destroyTask;
    private FileOutputStream preRecordStream;


    /**
     * The listener is read when the posted runnable runs, not when the error is raised, so a
     * listener set or cleared in between is the one that counts.
     */
    private void notifyError(final int code, final String message, final int playerErrorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStatus(code, message, playerErrorCode);
                }
            }
        });
    }

    private void notifyStatus(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMessage(code, message);
                }
            }
        });
    }


    /**
     * Tears down a session on the worker thread. The weak reference lets a discarded player object
     * be collected even if this task is still queued.
     */
    private static final class StopTask implements Runnable {

        private final WeakReference<LiveStreamPlayer> playerRef;

        StopTask(final LiveStreamPlayer p) {
            this.playerRef = new WeakReference<>(p);
        }

        @Override
        public void run() {
            final LiveStreamPlayer p = this.playerRef.get();
            if (p == null) {
                return;
            }

            if (!p.started) {
                return;
            }

            p.started = false;

            // Only the transport that OpenTask chose is closed: type 0 used NPClient and any other
            // type used the socket thread.
            if (p.streamType == 0) {
                if (p.npClient != null) {
                    // The NPClient session is closed before its handle is destroyed. A failure at
                    // either step is reported but does not stop the rest of the teardown.
                    int result = p.npClient.npcClose(p.npcHandle);
                    if (result != 0) {
                        final String errorMsg = "npclient npcClose error with " + result;
                        PlayerLog.error(TAG, errorMsg);
                        p.notifyError(106, "NPCLIENT_CLOSE_FAIL", result);
                    }

                    result = p.npClient.npcDestroy(p.npcHandle);
                    if (result != 0) {
                        final String errorMsg = "npclient npcClose error with " + result;
                        PlayerLog.error(TAG, errorMsg);
                        p.notifyError(107, "NPCLIENT_DESTROY_FAIL", result);
                    }

                    p.npcHandle = -1;
                    p.npClient = null;
                }
            } else {
                if (p.privateClient != null) {
                    PlayerLog.info(TAG, "private thread close");
                    p.privateClient.closeSocket();
                }
            }

            // The decoder is released in a fixed order: flush the buffer, stop playback, close the
            // stream, then free the port. Each step runs even if an earlier one failed, so the
            // port is always handed back.
            if (p.player != null) {
                if (!p.player.resetBuffer(p.port, 1)) {
                    final int lastError = p.lastError();
                    final String errorMsg = "player resetBuffer error with " + lastError;
                    PlayerLog.error(TAG, errorMsg);
                    p.notifyError(221, "PLAYER_RESET_BUFFER_FAIL", lastError);
                }
                if (!p.player.stop(p.port)) {
                    final int lastError = p.lastError();
                    final String errorMsg = "player stopPlay error with " + lastError;
                    PlayerLog.error(TAG, errorMsg);
                    p.notifyError(222, "PLAYER_STOP_FAIL",  lastError);
                }

                if (!p.player.closeStream(p.port)) {
                    final int lastError = p.lastError();
                    final String errorMsg = "player closeStream error with " + lastError;
                    PlayerLog.error(TAG, errorMsg);
                    p.notifyError(223, "PLAYER_CLOSE_STREAM_FAIL",  lastError);
                }

                if (!p.player.freePort(p.port)) {
                    final int lastError = p.lastError();
                    final String errorMsg = "player freePort error with " + lastError;
                    PlayerLog.error(TAG, errorMsg);
                    p.notifyError(225, "PLAYER_FREE_PORT_FAIL",  lastError);
                }

                p.port = -1;

                // Nulling player makes the next OpenTask fetch Player.getInstance again, and makes
                // the data paths and setters return early in the meantime.
                p.player = null;

                p.headerOpenedFlag = false;
            }

            p.textureView = null;

            PlayerLog.info(TAG, "stopPlay play success");
            p.notifyStatus(226, "PLAYER_STOP_SUCCESS");
        }
    }

    /**
     * Reads the SDK error for the current port. With no player it falls back to the fixed code
     * 239, so callers can always pass a number to notifyError.
     */
    private int lastError() {
        return player != null ? player.getLastError(port) : 239;
    }


    public  LiveStreamPlayer() {
        initPlayer();
    }

    /**
     * Starts the single worker thread and creates the handler all tasks are posted to, then takes
     * the SDK singletons, which OpenTask fetches again if they have since been nulled.
     */
    private void initPlayer() {
        thread = new HandlerThread("play-stop");
        thread.start();
        handler = new Handler(thread.getLooper());

        player = Player.getInstance();
        npClient = NPClient.getInstance();
    }


    /**
     * Creates, wires and opens an NPClient session. Decoding only starts later, when onNPCData
     * delivers a header-type packet. Each failure is reported and stops the sequence, with
     * npcHandle left at whatever step was reached.
     */
    private void openNpcStream() {
        PlayerLog.info(TAG, "rtsp address = " + rtspUrl);

        //create
        final int handleResult = npClient.npcCreate(rtspUrl, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
        // npcCreate returns a handle that is zero or more, and a negative error code on failure.
        if (handleResult < 0) {
            final String errorMsg = "npclient npcCreate error with " + handleResult;
            PlayerLog.error(TAG, errorMsg);
            notifyError(101, "NPCLIENT_CREATE_FAIL", handleResult);
            return;
        }
        npcHandle = handleResult;

        // null-terminated copy of the address, passed as user data
        final byte ipAddr[] = new byte[rtspUrl.getBytes().length + 1];
        System.arraycopy(rtspUrl.getBytes(), 0, ipAddr, 0, rtspUrl.getBytes().length);
        ipAddr[ipAddr.length - 1] = 0;

        //set msg callback
        final int setMsgCBResult  = npClient.npcSetMsgCallBack(npcHandle, this, ipAddr);
        if (setMsgCBResult != 0) {
            final String errorMsg = "npclient npcSetMsgCallBack error with " + setMsgCBResult ;
            PlayerLog.error(TAG, errorMsg);
            notifyError(102, "NPCLIENT_SET_MSG_CALLBACK_FAIL",  setMsgCBResult);
            return;
        }

        //open
        final int openResult = npClient.npcOpen(npcHandle, this, ipAddr);
        if (openResult != 0) {
            final String errorMsg = "npclient npcOpen error with " + openResult;
            PlayerLog.error(TAG, errorMsg);
            notifyError(103, "NPCLIENT_OPEN_FAIL",  openResult);
            return;
        }

        PlayerLog.info(TAG, "npclient open success");
        notifyStatus(105, "NPCLIENT_OPEN_SUCCESS");
    }

    /**
     * Starts a SocketStreamThread whose header callback goes to handlePrivateHeader and whose data
     * callback goes to feedPrivateData. The URL string is sent as the request body through
     * setRequestJson, and the host comes from serverAddress.
     */
    private void openPrivateProtocol() {
        PlayerLog.info(TAG, "openPrivateProtocol channel = " + channel);
        try {
            privateClient = new SocketStreamThread(new SocketStreamThread.SocketCallback() {
                @Override
                public void onError(int errorCode) {
                }

                @Override
                public void onHeader(byte[] data) {
                    handlePrivateHeader(data, data.length);
                }

                @Override
                public void onData(byte[] data) {
                    feedPrivateData(data, data.length);
                }
            }, channel, privateEncrypt);
            privateClient.setHost(serverAddress);
            privateClient.setRequestJson(rtspUrl);

            privateClient.start();
        }catch (Exception e) {
            PlayerLog.error(TAG, "openPrivateProtocol " + e.getMessage());
        }
        PlayerLog.info(TAG, "private protocol open success");
        notifyStatus(105, "NPCLIENT_OPEN_SUCCESS");
    }

    /**
     * Feeds one private-protocol chunk to the decoder. Chunks are dropped when there is no player
     * or the session is not started. Input failures are reported, but the byte count and dump
     * still run.
     */
    private void feedPrivateData(final byte[] data, final int length) {
        if (player == null) {
            return;
        }

        if (!started) {
            return;
        }

        PlayerLog.info(TAG, "byData nDataLen = " + length);

        if (!player.inputData(port, data, length)) {
            final int error = lastError();
            final String errorMsg = "player inputData error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError( 219, "PLAYER_INPUT_DATA_FAIL", error);
        } else {
            PlayerLog.info(TAG, "inputData true");
        }

        PlayerLog.info(TAG, "inputData getSourceBufferRemain = " + player.getSourceBufferRemain(port));

        bytesReceived += length;
        if (recordEnabled) {
            writeDumpFrame(data, length);
        }

    }

    /**
     * Opens the decoder from the private-protocol header in the same order as the NPC header path.
     * The 40-byte header goes straight to openStream. Unlike the NPC path, this path also applies
     * the saved volume when sound is on.
     */
    private void handlePrivateHeader(final byte[] data, final int length) {
        PlayerLog.info(TAG, "hik header:" + ByteUtils.bytesToHex(data));
        if (headerOpenedFlag) {
            return;
        }

        // Set before the player check, so a header that arrives while the player is null is still
        // used up and later headers are ignored until StopTask clears the flag.
        headerOpenedFlag = true;

        if (player == null) {
            return;
        }

        if (!player.setStreamOpenMode(port, 0)) {
            final int error = lastError();
            final String errorMsg = "player setStreamOpenMode error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError( 202, "PLAYER_SET_STREAM_OPEN_MODE_FAIL", error);
            return;
        }

        final byte[] keys = streamParams.getSecretKey();
        if (keys != null && keys.length > 0) {
            // The key length is passed in bits: a 16-byte key gives 16 * 8 = 128. A failure here
            // is only logged, and opening goes on.
            if (!player.setSecretKey(port, 1, keys, keys.length * 8)) {
                PlayerLog.error(TAG, "player setSecretKey error with " + lastError());
            }
        }

        if (!player.openStream(port, data, 40, BUFFER_SIZE)) {
            final int error = lastError();
            final String errorMsg = "player openStream error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError(204, "PLAYER_OPEN_STREAM_FAIL", error);
        }

        if (!player.setDisplayBuf(port, streamParams.getDisplayBuf())) {
            final int error = lastError();
            final String errorMsg = "player setDisplayBuf error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError(205, "PLAYER_SET_DISPLAY_BUFF_FAIL", error);
        }

        PlayerLog.info(TAG, "isHardDecode = " + hardDecode);

        if (!player.setHardDecode(port, hardDecode ? 1 : 0)) {
            final int error = lastError();
            final String errorMsg = "player setHardDecode error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError(206, "PLAYER_SET_HARD_DECODE_FAIL", error);
        }

        if (!player.setDisplayCB(port, displayCallback)) {
            final int error = lastError();
            final String errorMsg = "player setDisplayCB error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError(207, "PLAYER_SET_DISPLAY_CB_FAIL", error);
        }

        if (soundEnabled) {
            if (!player.playSound(port)) {
                final int error = lastError();
                final String errorMsg = "player playSound error with " + error;
                PlayerLog.error(TAG, errorMsg);
                notifyError(208, "PLAYER_PLAY_SOUND_FAIL", error);
            }

            if (!player.adjustWaveAudio(port, volume)) {
                final int error = lastError();
                final String errorMsg = "player adjustWaveAudio error with " + error;
                PlayerLog.error(TAG, errorMsg);
                notifyError(209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", error);
            }
        }

        // A SurfaceView takes priority. The TextureView path needs the view's SurfaceTexture, and
        // with neither view it reports 214 with 402 as the detail.
        if (surfaceView != null) {
            if (!player.play(port, surfaceView.getHolder())) {
                final int error = lastError();
                final String errorMsg = "player play error with " + error;
                PlayerLog.error(TAG,errorMsg);
                notifyError(215, "PLAYER_PLAY_FAIL",  error);
            }
        } else {
            if (textureView == null) {
                PlayerLog.error(TAG, "player playEx error mTextureView == null");
                notifyError(214, "PLAYER_PLAY_EX_FAIL",  402);
                return;
            }

            if (!player.playEx(port, textureView.getSurfaceTexture())) {
                final int error = lastError();
                final String errorMsg = "player playEx error with " + error;
                PlayerLog.error(TAG, errorMsg );
                notifyError(214, "PLAYER_PLAY_EX_FAIL", error);
            }
        }

        if (recordEnabled) {
            writeDumpHeader(data, length);
        }

        // Starts the once-a-second byte-rate log, with no delay. stopPreview cancels it.
        statsTimer = new Timer();
        statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PlayerLog.info(TAG, "mDataLenPerSecond = " + bytesReceived);
                bytesReceived = 0;
            }
        }, 0, 1000);
    }

    /**
     * Starts a session on the worker thread. It copies the request settings out of streamParams,
     * checks them, picks a port, then opens the transport that the protocol type selects.
     */
    private static final class OpenTask implements Runnable {

        private final WeakReference<LiveStreamPlayer> playerRef;

        OpenTask(final LiveStreamPlayer p) {
            this.playerRef = new WeakReference<>(p);
        }

        @Override
        public void run() {
            final LiveStreamPlayer p = this.playerRef.get();
            if (p == null) {
                return;
            }

            if (p.started) {
                return;
            }

            p.started = true;


            p.rtspUrl = p.streamParams.getUrl();
            p.channel = p.streamParams.getChannelNo();
            p.textureView = p.streamParams.getTextureView();
            p.surfaceView = p.streamParams.getSurfaceView();
            p.hardDecode = p.streamParams.isHardDecode();
            p.soundEnabled = p.streamParams.isPlaySound();
            p.volume = p.streamParams.getPlayVolume();
            p.privateEncrypt = p.streamParams.isNewProtocol();
            // With no preview protocol, streamType keeps its previous value, which starts at 0 and
            // so selects NPClient.
            if (p.streamParams.getPreviewProtocol() != null) {
                p.streamType = p.streamParams.getPreviewProtocol().getType();
            }

            // An empty URL, or having neither render view, is rejected with 402 before any SDK
            // resource is allocated.
            if (TextUtils.isEmpty(p.rtspUrl)) {
                p.notifyError(402, "PLAYER_PARAM_INVALID", -1);
                return;
            }

            if (p.surfaceView == null && p.textureView == null) {
                p.notifyError(402, "PLAYER_PARAM_INVALID", -1);
                return;
            }

            if (p.player == null) {
                p.player = Player.getInstance();
            }
            if (p.npClient == null) {
                p.npClient = NPClient.getInstance();
            }

            if (p.player == null || p.npClient == null) {
                return;
            }

            PlayerLog.info(TAG, "player version is " + p.player.getSdkVersion());

            final int playPort = p.player.getPort();
            // A port outside 0..15 is treated as an allocation failure. It is reported as 201 with
            // the returned value, and nothing is opened.
            if (playPort < 0 || playPort > 15) {
                PlayerLog.error(TAG, "player getPort error with " + playPort);
                p.notifyError(201, "PLAYER_GET_PORT_INVALID", playPort);
                return;
            }
            p.port = playPort;

            if (p.streamType == 0) {
                p.openNpcStream();
            } else {
                p.openPrivateProtocol();
            }
        }
    }

    /**
     * Appends raw bytes to the pre-record file. An IOException whose message contains "No space"
     * is reported as 308, and any other IOException as 309. Returns false so the caller can stop.
     */
    private boolean writePreRecord(final byte[] data) {
        try {
            preRecordStream.write(data);
            return true;
        } catch (final IOException e) {
                PlayerLog.error(TAG, e.getMessage());
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("No space")) {
                    PlayerLog.error(TAG, "write file error with no space");
                    notifyError(308, "FILE_WRITE_FAILED_WITH_NO_SPACE", -1);
                } else {
                    PlayerLog.error(TAG, "write file error");
                    notifyError(309, "FILE_WRITE_FAILED", -1);
                }
            return false;
        }
    }

    @Override
    public void onNPCData(int handle, int type, byte[] data, int length, byte[] reserve) {
        PlayerLog.info(TAG, "onNPCData, type: " + type + ", length: " + length);

        switch (type) {

            case DATA_TYPE_SDP:
            case DATA_TYPE_HLS:
            case DATA_TYPE_MEDIAINFO: {
                PlayerLog.info(TAG, "open head data: " + ByteUtils.bytesToHex(data));
                if (headerOpenedFlag) {
                    return;
                }
                if (player == null) {
                    return;
                }

                // 先调用setStreamOpenMode，在openStream前调用
                if (!player.setStreamOpenMode(port, 0)) {
                    final int error = lastError();
                    final String errorMsg = "player setStreamOpenMode error with " + error;
                    PlayerLog.error(TAG, errorMsg);
                    notifyError( 202, "PLAYER_SET_STREAM_OPEN_MODE_FAIL", error);
                    return;
                }

                // The open mode and secret key are applied before the per-type checks below. A
                // MEDIAINFO or SDP packet that its mode then skips has still made these two calls.
                final byte[] keys = streamParams.getSecretKey();
                if (keys != null && keys.length > 0) {
                    if (!player.setSecretKey(port, 1, keys, keys.length * 8)) {
                        PlayerLog.error(TAG, "player setSecretKey error with " + lastError());
                    }
                }

                // Only one of MEDIAINFO or SDP opens the stream, depending on mediaInfoMode. HLS
                // opens with no header in either mode. Each open marks the header as used before
                // openStream, so a failed open is not retried with a later header.
                if (DATA_TYPE_MEDIAINFO == type) {  //Media Info Mode

                    if (!mediaInfoMode) {
                        return;
                    }

                    PlayerLog.info(TAG,"NPC_DATA_MEDIAINFO OPEN");

                    headerOpenedFlag = true;

                    if (!player.openStream(port, data, 40, BUFFER_SIZE)) {
                        final int error = lastError();
                        final String errorMsg = "player openStream error with " + error;
                        PlayerLog.error(TAG, errorMsg);
                        notifyError( 204, "PLAYER_OPEN_STREAM_FAIL", error);
                        return;
                    }
                }
                if (DATA_TYPE_HLS == type) {  // HLS Mode
                    PlayerLog.info(TAG, "NPC_DATA_HLS OPEN");
                    headerOpenedFlag = true;
                    // open stream
                    if (!player.openStream(port, null, 0, BUFFER_SIZE)) {
                        final int error = lastError();
                        final String errorMsg = "player openStream error with " + error;
                        PlayerLog.error(TAG, errorMsg);
                        notifyError( 204, "PLAYER_OPEN_STREAM_FAIL", error);
                        return;
                    }
                }
                if (DATA_TYPE_SDP == type) { // RTP Mode
                    if (mediaInfoMode) {
                        return;
                    }

                    PlayerLog.info(TAG,"NPC_DATA_SDP OPEN");
                    headerOpenedFlag = true;

                    final String sdpInfo = new String(data);
                    PlayerLog.info(TAG, "\nsdpInfo: " + sdpInfo);

                    // For example, if the marker starts at index 100, its 25 characters end at
                    // 125. The SDP must then be at least 205 characters long, and characters 125
                    // to 204 (80 characters) are passed through hexToBytes to openStream with
                    // header length 40.
                    final String flag = "a=Media_header:MEDIAINFO=";
                    final int flagLength = flag.length();
                    final int startIndex = sdpInfo.indexOf(flag);
                    if (startIndex >= 0) {
                        if (sdpInfo.length() < startIndex + flagLength + 80) {
                            PlayerLog.error(TAG, "sdp media header too short");
                            notifyError( 204, "PLAYER_OPEN_STREAM_FAIL", -1);
                            return;
                        }
                        final String strHeadinfo = sdpInfo.substring(startIndex + flagLength, startIndex + flagLength + 80);
                        PlayerLog.info(TAG, "head info length: " + strHeadinfo + ", "
                                + strHeadinfo.length());

                        final byte[] hikHeadInfo = ByteUtils.hexToBytes(strHeadinfo);
                        PlayerLog.info(TAG, "hikHeadInfo: " + ByteUtils.bytesToHex(hikHeadInfo));

                        if (!player.openStream(port, hikHeadInfo, 40, BUFFER_SIZE)) {
                            final int error = lastError();
                            final String errorMsg = "player openStream error with " + error;
                            PlayerLog.error(TAG, errorMsg);
                            notifyError( 204, "PLAYER_OPEN_STREAM_FAIL", error);
                            return;
                        }
                    } else {
                        // Without the marker, the whole SDP text is handed over as session info of
                        // type 1, with its length set from the packet length.
                        final Player.SESSION_INFO session = new Player.SESSION_INFO();
                        session.nInfoLen = length;
                        session.nInfoType = 1;
                        PlayerLog.info(TAG, "SESSION_INFO length: " + session.nInfoLen);

                        if (!player.openStreamAdvanced(port, 1, session, data, BUFFER_SIZE)) {
                            final int error = lastError();
                            final String errorMsg = "player openStreamAdvanced error with " + error;
                            PlayerLog.error(TAG, errorMsg);
                            notifyError(203, "PLAYER_OPEN_STREAM_ADVANCED_FAIL", error);
                            return;
                        }
                    }
                }

                if (!player.setDisplayBuf(port, streamParams.getDisplayBuf())) {
                    final int error = lastError();
                    final String errorMsg = "player setDisplayBuf error with " + error;
                    PlayerLog.error(TAG, errorMsg);
                    notifyError(205, "PLAYER_SET_DISPLAY_BUFF_FAIL",  error);
                }

                PlayerLog.info(TAG, "isHardDecode = " + hardDecode);

                if (!player.setHardDecode(port, hardDecode ? 1 : 0)) {
                    final int error = lastError();
                    final String errorMsg = "player setHardDecode error with " + error;
                    PlayerLog.error(TAG, errorMsg);
                    notifyError(206, "PLAYER_SET_HARD_DECODE_FAIL", error);
                }

                if (!player.setDisplayCB(port, displayCallback)) {
                    final int error = lastError();
                    final String errorMsg = "player setDisplayCB error with " + error;
                    PlayerLog.error(TAG, errorMsg);
                    notifyError(207, "PLAYER_SET_DISPLAY_CB_FAIL",  error);
                }

                PlayerLog.info(TAG, "player set sound: " + soundEnabled);

                // Sound is only started here. The saved volume is not applied on this path.
                if (soundEnabled && !player.playSound(port)) {
                    final int error = lastError();
                    final String errorMsg = "player playSound error with " + error;
                    PlayerLog.error(TAG, errorMsg);
                    notifyError(208, "PLAYER_PLAY_SOUND_FAIL", error);
                }

                if (surfaceView != null) {
                    if (!player.play(port, surfaceView.getHolder())) {
                        final int error = lastError();
                        final String errorMsg = "player play error with " + error;
                        PlayerLog.error(TAG, errorMsg);
                        notifyError(215, "PLAYER_PLAY_FAIL",  error);
                    }
                } else {
                    if (textureView == null) {
                        PlayerLog.error(TAG, "player playEx error mTextureView == null");
                        notifyError(214, "PLAYER_PLAY_EX_FAIL",  402);
                        return;
                    }

                    if (!player.playEx(port, textureView.getSurfaceTexture())) {
                        final int error = lastError();
                        final String errorMsg = "player playEx error with " + error;
                        PlayerLog.error(TAG, errorMsg );
                        notifyError(214, "PLAYER_PLAY_EX_FAIL",  error);
                    }
                }

                if (recordEnabled) {
                    writeDumpHeader(data, length);
                }

                statsTimer = new Timer();
                statsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PlayerLog.info(TAG, "mDataLenPerSecond = " + bytesReceived);
                        bytesReceived = 0;
                    }
                }, 0, 1000);

                break;
            }

            case DATA_TYPE_FRAME_EXT:
            case DATA_TYPE_FRAME: {
                // Only while recording: when the high bit of the second byte is set, it logs the
                // milliseconds since the previous such frame and resets the clock.
                if (recordEnabled && data != null && data.length > 1) {
                    final boolean isKeyFrame = (data[1] & 0x80) == 0x80 ? true : false;
                    if (isKeyFrame) {
                        PlayerLog.info(TAG, "frame interval 1 = " + (System.currentTimeMillis() - lastFrameTime));
                        lastFrameTime = System.currentTimeMillis();
                    }
                }

                if (player == null) {
                    return;
                }

                if (!player.inputData(port, data, length)) {
                    final int error = lastError();
                    final String errorMsg = "player inputData error with " + error;
                    PlayerLog.error(TAG, errorMsg);
                    notifyError( 219, "PLAYER_INPUT_DATA_FAIL", error);
                }

                bytesReceived += length;

                if (recordEnabled) {
                    writeDumpFrame(data, length);
                }

                break;
            }

            case DATA_TYPE_STREAM: {
                if (player == null) {
                    return;
                }

                // Stream-type packets are dropped unless the request asked for sound.
                if (!streamParams.isPlaySound()) {
                    return;
                }

                if (!player.inputData(port, data, length)) {
                    final int error = lastError();
                    final String errorMsg = "player inputData error with " + error;
                    PlayerLog.error(TAG, errorMsg);
                    notifyError(219, "PLAYER_INPUT_DATA_FAIL", error);
                }

                bytesReceived += length;

                if (recordEnabled) {
                    writeDumpFrame(data, length);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Fires for every decoded frame. The first frame after startPreview posts 216, and each later
     * frame posts 217.
     */
    private final PlayerCallBack.PlayerDisplayCB displayCallback = new PlayerCallBack.PlayerDisplayCB() {

        @Override
        public void onDisplay(final int port, final byte[] data, final int dataLength, final int width, final int height, final int frameTime, final int dataType, final int reserved) {
            if (!displayedFlag) {
                PlayerLog.info(TAG, "display success");
                notifyStatus(216, "PLAYER_START_PLAY_SUCCESS");
                displayedFlag = true;
            } else {
                PlayerLog.info(TAG, "PLAYER_ON_DISPLAY");
                notifyStatus(217, "PLAYER_ON_DISPLAY");
            }

        }
    };

    /**
     * Called by the SDK once pre-recording is on. Each chunk is appended to preRecordStream, and
     * write errors are reported by writePreRecord.
     */
    private final PlayerCallBack.PlayerPreRecordCB preRecordCallback = new PlayerCallBack.PlayerPreRecordCB() {
        @Override
        public void onPreRecord(int port, byte[] data, final int dataLen) {
            PlayerLog.info(TAG, "PlayerPreRecordCB nDataLen = " + dataLen);
            writePreRecord(data);
        }
    };

    @Override
    public void onNPCMsg(int handle, int type, byte[] msg, int msgLen, byte[] reserve) {
        PlayerLog.info(TAG, "onNPCMsg " + type + " " + msgLen);

        // 1: stream closed
        if (type == 1) {
            PlayerLog.info(TAG, "NPC_STREAM_CLOSE");
            notifyStatus(108, "NPCLIENT_STREAM_CLOSED");
            stopPreview();
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Queues thread shutdown behind any tasks already posted. Removing the task first means
     * repeated calls leave only one DestroyTask pending.
     */
    public void release() {
        if (thread == null) {
            notifyError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        if (destroyTask == null) {
            destroyTask = new DestroyTask();
        }
        handler.removeCallbacks(destroyTask);
        handler.post(destroyTask);
    }

    public void setRecordEnabled(boolean enable) {
        recordEnabled = enable;
    }

    public void setMediaInfoMode(boolean enable) {
        mediaInfoMode = enable;
    }

    public void setFlipHorizontal(boolean isFlipHorizontal) {
        if (player != null) {
            if (!player.setFlipEffect(port, 1, isFlipHorizontal)) {
                final int error = lastError();
                final String errorMsg = "player setFlipEffect error with " + error;
                PlayerLog.error(TAG, errorMsg);
            }
        }
    }

    public void setSoundEnabled(boolean isSoundEnabled) {
        if (player == null) {
            return;
        }
        if (isSoundEnabled) {
            if (!player.playSound(port)) {
                final int error = lastError();
                final String errorMsg = "player playSound error with " + error;
                PlayerLog.error(TAG, errorMsg);
                notifyError( 208, "PLAYER_PLAY_SOUND_FAIL", error);
            }
        } else {
            if (!player.stopSound()) {
                final int error = lastError();
                final String errorMsg = "player stopSound error with " + error;
                PlayerLog.error(TAG, errorMsg);
                notifyError( 208, "PLAYER_PLAY_SOUND_FAIL",  error);
            }
        }
    }

    public void setVolume(int volume) {
        if (player == null) {
            return;
        }
        if (!player.adjustWaveAudio(port, volume)) {
            final int error = lastError();
            final String errorMsg = "player adjustWaveAudio error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError( 209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", error);
        }
    }

    /**
     * Maps degrees to the SDK rotation index: 90 gives 1, 180 gives 2, 270 gives 3. Any other
     * value, such as 45, becomes 0.
     */
    public void setRotation(int rotation) {
        int rotate = 0;
        switch (rotation) {
            case 90:
                rotate = 1;
                break;
            case 180:
                rotate = 2;
                break;
            case 270:
                rotate = 3;
                break;
            case 0:
            default:
                break;
        }

        if (player != null) {
            if (!player.setRotateEffect(port, rotate)) {
                final int error = lastError();
                final String errorMsg = "player setRotateEffect error with " + error;
                PlayerLog.error(TAG, errorMsg);
            }
        }
    }

    public void setServerAddress(final String address) {
        this.serverAddress = address;
    }

    public void capturePicture(final String path) {
        if (player == null) {
            notifyError(237, "PLAYER_CAPTURE_FAIL", 402);
            return;
        }

        byte[] image;

        // A decoder type of 1 takes the BMP branch, which the logs call hard capture. Any other
        // value takes the JPEG branch.
        final int decoderType = player.getDecoderType(port);
        if (1 == decoderType) {
            try {
                Player.MPInteger pSize = new Player.MPInteger();
                // First call with a null buffer only fills pSize with the needed length. The
                // second call fills a buffer of exactly that size.
                boolean result = player.getBMP(port, null, 0, pSize);
                int error = lastError();
                PlayerLog.info(TAG, "hard captureVideoImage " + result + " " + error);
                if (!result) {
                    notifyError(237, "PLAYER_CAPTURE_FAIL", error);
                    return;
                }

                image = new byte[pSize.value];
                result = player.getBMP(port, image, image.length, pSize);
                error = lastError();
                PlayerLog.info(TAG, "hard captureVideoImage " + result + " " + error);
                if (!result) {
                    notifyError(237, "PLAYER_CAPTURE_FAIL", error);
                    return;
                }
            } catch (Exception e) {
                PlayerLog.error(TAG, "hard captureVideoImage ex = " + e.getMessage());
                final int error = lastError();
                notifyError(237, "PLAYER_CAPTURE_FAIL", error);
                return;
            }
        } else {
            try {
                Player.MPInteger pWidth = new Player.MPInteger();
                Player.MPInteger pHeight = new Player.MPInteger();
                boolean result = player.getPictureSize(port, pWidth, pHeight);
                int error = lastError();
                PlayerLog.info(TAG, "soft captureVideoImage " + result + " " + error);
                if (!result) {
                    notifyError(237, "PLAYER_CAPTURE_FAIL", error);
                    return;
                }

                Player.MPInteger pSize = new Player.MPInteger();
                // Sizes the JPEG buffer from the picture size, e.g. 1920 x 1080 gives 1920 * 1080
                // * 3 / 2 = 3,110,400 bytes. The result is then cut down to the pSize that getJPEG
                // reports.
                int size = pWidth.value * pHeight.value * 3 / 2;
                image = new byte[size];
                result = player.getJPEG(port, image, size, pSize);
                error = lastError();
                PlayerLog.info(TAG, "soft captureVideoImage " + result + " " + error);
                if (!result) {
                    notifyError(237, "PLAYER_CAPTURE_FAIL", error);
                    return;
                }
                image = Arrays.copyOf(image, pSize.value);
            } catch (Exception e) {
                PlayerLog.error(TAG, "soft captureVideoImage ex = " + e.getMessage());
                final int error = lastError();
                notifyError(237, "PLAYER_CAPTURE_FAIL", error);
                return;
            }
        }

        FileUtils.writeBytesToFile(image, path);
        notifyStatus(236, "PLAYER_CAPTURE_SUCCESS");
        System.gc();
    }

    /**
     * Swaps the render target while playing. The field is set at once, but the player is rebound
     * on the worker thread. WindowBindTask does nothing if the session is not started.
     */
    public void setTextureView(@NonNull final TextureView v) {
        textureView = v;
        handler.post(new WindowBindTask(this));
    }

    private static final class WindowBindTask implements Runnable {

        @NonNull private final Reference<LiveStreamPlayer> playerRef;

        WindowBindTask(@NonNull final LiveStreamPlayer p) {
            this.playerRef = new WeakReference<>(p);
        }

        @Override
        public void run() {
            final LiveStreamPlayer p = this.playerRef.get();
            if (p == null) {
                return;
            }

            if (!p.started) {
                return;
            }

            final Player current = p.player;

            // The old window is detached first, by passing a null surface, before the new
            // TextureView is bound.
            final boolean isReset = current.setVideoWindowEx(p.port, 0, null);
            if (!isReset) {
                PlayerLog.info(TAG, "Set video window error with " + current.getLastError(p.port));
            }

            final TextureView view = p.textureView;
            final TextureView.SurfaceTextureListener originalListener = view.getSurfaceTextureListener();

            if (view.isAvailable()) {
                if (!current.setVideoWindowEx(p.port, 0, view.getSurfaceTexture())) {
                    PlayerLog.info(TAG, "Set video window error with " + current.getLastError(p.port));
                }
            } else {
                // bind once the surface is ready, then hand the original listener back
                view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        if (!current.setVideoWindowEx(p.port, 0, surface)) {
                            PlayerLog.info(TAG, "Set video window error with " + current.getLastError(p.port));
                        }

                        p.notifyStatus(WINDOW_MUTATION_CODE, "PLAYER_WINDOW_MUTATION_SUCCESS");

                        if (originalListener != null) {
                            originalListener.onSurfaceTextureAvailable(surface, width, height);
                        }

                        view.setSurfaceTextureListener(originalListener);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                        if (originalListener != null) {
                            originalListener.onSurfaceTextureSizeChanged(surface, width, height);
                        }
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        if (originalListener != null) {
                            return originalListener.onSurfaceTextureDestroyed(surface);
                        }
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                        if (originalListener != null) {
                            originalListener.onSurfaceTextureUpdated(surface);
                        }
                    }
                });
            }
        }
    }

    public void setFlipVertical(boolean isFlipVertical) {
        if (player != null) {
            if (!player.setFlipEffect(port, 0, isFlipVertical)) {
                final int error = lastError();
                final String errorMsg = "player setVerticalFlip error with " + error;
                PlayerLog.error(TAG, errorMsg);
            }
        }
    }

    public void setEventListener(PlayerStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Saves the request and queues one OpenTask. Pending tasks are cleared first, so a stop or
     * rebind queued earlier is dropped instead of running after this start.
     */
    public void startPreview(final VideoModel params) {
        // 指向不存在的线程，线程已结束。
        if (thread == null) {
            PlayerLog.error(TAG, "startPreview PLAYER_HAS_BEEN_RELEASED");
            notifyError(401, "PLAYER_HAS_BEEN_RELEASED", - 1);
            return;
        }
        displayedFlag = false;
        streamParams = params;
        handler.removeCallbacksAndMessages(null);
        if (startTask == null) {
            startTask = new OpenTask(this);
        }
        handler.post(startTask);
    }

    public void startPreRecord(final boolean isH265, final String path) {
        if (TextUtils.isEmpty(path)) {
            notifyError(402, "PLAYER_PARAM_INVALID", -1);
            return;
        }

        // Fixed 40-byte file headers written at the start of a pre-record file. The isH265 flag
        // chooses which of the two is written.
        final byte[] head = isH265 ? new byte[] {0x49, 0x4d, 0x4b, 0x48, 0x01, 0x01, 0x00, 0x00, 0x02, 0x00, 0x05,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}
        : new byte[] {0x49, 0x4d, 0x4b, 0x48, 0x01, 0x01, 0x00, 0x00, 0x02, 0x00, 0x00,
                0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

            try {
            final File file = new File(path);
            // The target file and its parent folders must exist before the stream is opened. Any
            // earlier pre-record stream is closed before it is replaced.
            if (!FileUtils.createFileWithParents(path)) {
                PlayerLog.error(TAG, "createNewFile failed");
                notifyError(307, "FILE_CREATE_FAILED", -1);
                return;
            }

            closeStream(preRecordStream);
            preRecordStream = new FileOutputStream(file);
            PlayerLog.info(TAG, "isH265 = " + isH265);
            PlayerLog.info(TAG, "length = " + head.length);
            } catch (final IOException e) {
            PlayerLog.error(TAG, e.getMessage());
                notifyError(307, "FILE_CREATE_FAILED " + e.getMessage(), - 1);
                return;
            }

            // The fixed header is only written for the NPClient transport (type 0).
            if (streamType == 0) {
                if (!writePreRecord(head)) {
                    return;
                }
            }

        if (player == null) {
            return;
        }

        // Pre-recording needs the flag turned on first and then the callback registered. The
        // callback then pushes data into preRecordStream.
        if (!player.setPreRecordFlag(port, true)) {
            final int error = lastError();
            final String errorMsg = "player setPreRecordFlag error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError( 231, "PLAYER_PRE_RECORD_START_FAIL" , error);
            return;
        }

        if (!player.setPreRecordCallBack(port, preRecordCallback)) {
            final int error = lastError();
            final String errorMsg = "player setPreRecordCallBack error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError(233, "PLAYER_PRE_RECORD_CALLBACK_FAIL",  error);
            return;
        }

        PlayerLog.info(TAG, "player pre record start success");
        notifyStatus(234, "PLAYER_PRE_RECORD_START_SUCCESS");
    }

    /**
     * Clears queued work and queues the single StopTask. The stats timer is cancelled at once on
     * the calling thread rather than in the task.
     */
    public void stopPreview() {
        if (thread == null) {
            notifyError(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }

        handler.removeCallbacksAndMessages(null);
        if (stopTask == null) {
            stopTask = new StopTask(this);
        }
        handler.post(stopTask);

        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
    }

    /**
     * With no player there is nothing to switch off, so only the file is closed. Otherwise the SDK
     * flag is turned off before the file is closed.
     */
    public void stopPreRecord() {
        if (player == null) {
            closeStream(preRecordStream);
            return;
        }

        if (!player.setPreRecordFlag(port, false)) {
            final int error = lastError();
            final String errorMsg = "player setPreRecordFlag error with " + error;
            PlayerLog.error(TAG, errorMsg);
            notifyError(232, "PLAYER_PRE_RECORD_STOP_FAIL", error);
            return;
        }
        closeStream(preRecordStream);

        PlayerLog.info(TAG, "player pre record stop success");
        notifyStatus(235, "PLAYER_PRE_RECORD_STOP_SUCCESS");
    }

    /**
     * Ends the worker thread. Once thread is null, startPreview, stopPreview and release only
     * report 401.
     */
    private final class DestroyTask implements Runnable {

        DestroyTask() {

        }

        @Override
        public void run() {
            thread.quit();
            thread = null;
        }
    }

    /**
     * Writes each chunk as a length prefix from ByteUtils.intToBytes followed by the data. Nothing
     * is written until writeDumpHeader has opened dumpStream.
     */
    private void writeDumpFrame(final byte[] data, final int length) {
        if (dumpStream == null) {
            return;
        }
        try {
            final byte[] lenBytes = ByteUtils.intToBytes(length);
            dumpStream.write(lenBytes);
            dumpStream.write(data);
        } catch (IOException e) {
            PlayerLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Called at each header open while recording. It recreates the fixed dump file, replacing any
     * previous stream, and writes the header bytes at its start.
     */
    private void writeDumpHeader(final byte[] data, final int length) {
        try {

            final File file = new File("/mnt/sdcard/test/huiyan_rtp.mp4");
            if (!FileUtils.createFileWithParents("/mnt/sdcard/test/huiyan_rtp.mp4")) {
                return;
            }

            closeStream(dumpStream);
            dumpStream = new FileOutputStream(file);
        } catch (final IOException e) {
            PlayerLog.error(TAG, e.getMessage());
            return;
        }

        try {
            dumpStream.write(data);
        } catch (final IOException e) {
            PlayerLog.error(TAG, e.getMessage());
        }
    }

    /**
     * A null stream is ignored and close errors are only logged. The caller's field still holds
     * the closed stream afterwards.
     */
    private void closeStream(final FileOutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (final IOException e) {
            PlayerLog.error(TAG, e.getMessage());
        }
    }
}
