/*
 * Plays a live video stream by feeding data from one of two sources into a native player port, and
 * reports the result of each step to a listener on the main thread. The public calls
 * (startPreview, stopPreview, setTextureView, release) only record parameters and post tasks to a
 * background handler thread that all instances share. The start task acquires a port, then opens
 * either a network client created from the URL or a socket stream thread, depending on streamType.
 * On either path the first header opens the player stream, sets decoding and display, and starts
 * playback; later chunks are input to the port and counted for a once-per-second rate log. Static
 * maps from session id to client id, and from client id to port, let the stop task find what the
 * start task opened; a reference count guards the shared thread and maps until release.
 */
package com.hikvision.playerlibrary;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;

import app.config.DeviceAddresses;

import com.calverel.library.util.ByteUtils;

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
 * 码流播放类.
 */
public class StreamPlayer implements NPClientCB.NPCMsgCB, NPClientCB.NPCDataCB {
    private static final String TAG = "e";
    /**
     * Open modes passed to setStreamOpenMode: 0 on the network-client header path (onNPCData), 1
     * on the socket header path (startStreamPlayback).
     */
    private static final int STREAM_OPEN_MODE_NPC = 0;
    private static final int STREAM_OPEN_MODE_PRIVATE = 1;
    private static final int STREAM_OPEN_MODE_UNUSED = 2;
    /**
     * Flag passed to resetBuffer when a stop task empties the port's buffer.
     */
    private static final int RESET_BUFFER_FLAG = 1;
    /**
     * Buffer size of 2 MiB (2,097,152 bytes) given to openStreamAdvanced on the network-client
     * path.
     */
    private static final int STREAM_BUFFER_SIZE = 1024 * 1024 * 2;
    /**
     * Event code posted when a texture surface becomes available after a window change requested
     * through setTextureView.
     */
    private static final int WINDOW_CHANGED_CODE = 1240;

    /**
     * Count of instances sharing playThread and the two static maps. Each constructor adds one and
     * each instance's ReleaseTask subtracts one at most once; at zero the shared thread and maps
     * are dropped.
     */
    private static int refCount;

    /**
     * Listener notifications are posted here so they run on the main looper, whichever thread
     * raised them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One background thread named "play-stop" for all instances. It is null after the last
     * release, and startPreview, stopPreview and release check for that to refuse work with code
     * 401.
     */
    private static HandlerThread playThread;

    /**
     * Key 为会话ID, Value为NPCClient的ID.
     */
    private static SparseIntArray clientIds;
    /**
     * Key 为NPCClient的ID, Value为Player的port.
     */
    private static SparseIntArray portIds;

    /**
     * Obtained by StartPreviewTask and cleared by ReleaseTask; most methods return early while it
     * is null.
     */
    private Player player;
    private NPClient npClient;

    /**
     * Start, stop and release tasks are created lazily and reused, so removeCallbacks can match
     * the same Runnable object.
     */
    private StartPreviewTask startTask;

    private StopPreviewTask stopTask;

    private ReleaseTask releaseTask;

    /**
     * Set from npcCreate on the network-client path and set to -1 once a stop closes the client.
     */
    private int npcClientId;

    /**
     * 0 selects the network-client path and any other value the socket path. It comes from the
     * model's preview protocol and keeps its previous value when the model has none.
     */
    private int streamType;

    /**
     * Last session id given to startPreview or stopPreview; the stop task looks it up in
     * clientIds.
     */
    private int sessionId;

    /**
     * Port from Player.getPort, accepted only in 0..15; set to -1 after a stop that had a player.
     */
    private int port;

    /**
     * Set by the first header so later headers are ignored; only a stop task with a non-null
     * player clears it.
     */
    private boolean inputStarted = false;

    /**
     * URL on the network-client path; the socket path parses the same string as an integer port.
     */
    private String rtspUrl;

    private boolean hardDecode;

    private TextureView textureView;

    /**
     * Takes precedence over textureView when both are set.
     */
    private SurfaceView surfaceView;
    /**
     * Player是否已经开始播放.
     */
    private boolean displayed = false;
    /**
     * 控制播放器的视频流开启与关闭.
     */
    private boolean started;

    /**
     * Handler on the shared playThread, so start, stop, window and release tasks run one at a time
     * in posting order.
     */
    private Handler workHandler;

    private PlayerStatusListener listener;

    /**
     * Target of writeRecordData; startRecord closes any earlier stream and opens a new one here.
     */
    private FileOutputStream recordStream;

    private FileOutputStream preRecordStream;

    /**
     * Created on each successful playback start and cancelled in stopPreview; it logs and zeroes
     * bytesPerSecond every 1000 ms.
     */
    private Timer rateTimer;

    /**
     * Bytes handed to inputData since the last timer tick; data callbacks add to it and the timer
     * thread resets it.
     */
    private int bytesPerSecond;

    /**
     * Socket source used when streamType is non-zero; stop closes its socket.
     */
    private SocketStreamThread privateClient = null;

    /**
     * 显示回调。
     */
    private final PlayerCallBack.PlayerDisplayCB displayCallback = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType,
                              int nReserved) {

            // displayed is cleared by startPreview, so each new start reports code 216 on its
            // first frame and code 217 on every later frame.
            if (!displayed) {
                PlayerLog.info(TAG, "display success");
                postEvent(216, "PLAYER_START_PLAY_SUCCESS");
                displayed = true;
            } else {
                postEvent(217, "PLAYER_ON_DISPLAY");
            }
        }
    };

    private final PlayerCallBack.PlayerPreRecordCB preRecordCallback = new PlayerCallBack.PlayerPreRecordCB() {

        @Override
        public void onPreRecord(int nPort, byte[] pBuf, int nSize) {

            // Pre-recorded data from the player goes straight into the record file opened by
            // startRecord.
            PlayerLog.info(TAG, "PlayerPreRecordCB nDataLen = " + nSize);
            writeRecordData(pBuf);
        }
    };

    /**
     * Host for the socket stream; setPrivateIp must be called before the start task runs for a new
     * value to apply.
     */
    private String privateIp = DeviceAddresses.HOTSPOT_IP;

    public StreamPlayer() {
        // Joins the shared thread and maps, and binds this instance's handler to the shared
        // thread.
        initThreads();
    }

    /**
     * 通知播放器上层播放结果.
     *
     * @param errorCode 错误码
     * @param msg       信息
     * @param subCode   子码
     */
    private void postError(final int errorCode, final String msg, final int subCode) {

        // Posted, not called directly, so the listener is read when the Runnable runs; a listener
        // set in the meantime receives the error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onStatus(errorCode, msg, subCode);
                }
            }
        });
    }

    /**
     * 通知播放器上层播放事件.
     *
     * @param eventCode 事件码
     * @param msg       信息
     */
    private void postEvent(final int eventCode, final String msg) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onMessage(eventCode, msg);
                }
            }
        });
    }

    /**
     * 取Player的错误码.
     *
     * @return Player最近一次调用接口的错误码
     */
    private int getLastError() {

        if (null != player) {
            return player.getLastError(port);
        } else {
            // Without a player there is no port to query, so the fixed code 239 stands in as the
            // error value.
            return 239;
        }
    }

    private void initThreads() {

        refCount++;
        if (clientIds == null) {
            PlayerLog.info(TAG, "init new sClientIDArray");
            clientIds = new SparseIntArray();
        }
        if (portIds == null) {
            PlayerLog.info(TAG, "init new sPortIDArray");
            portIds = new SparseIntArray();
        }
        // The first instance, or the first one after the last release, starts a new thread;
        // workHandler binds to whichever thread exists at this point.
        if (playThread == null) {
            playThread = new HandlerThread("play-stop");
            playThread.start();
        }
        workHandler = new Handler(playThread.getLooper());
    }

    /**
     * Data callback for the socket path. Data is dropped while there is no player or no preview is
     * started; a failed input posts code 219 with the player's last error.
     */
    private void inputStreamData(byte[] pBuf, int nSize) {

        if (player == null) {
            return;
        }
        if (!started) {
            return;
        }
        PlayerLog.info(TAG, "byData nDataLen = " + nSize);
        if (!player.inputData(port, pBuf, nSize)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player inputData error with " + error);
            postError(219, "PLAYER_INPUT_DATA_FAIL", error);
        } else {
            PlayerLog.info(TAG, "inputData true");
        }
        // Counted even when the input failed, so the per-second log shows bytes received rather
        // than bytes accepted.
        bytesPerSecond += nSize;
    }

    private void openNpcStream() {

        // Runs on the work thread after the start task stored the port. The order is create,
        // register in both maps, set the message callback, then open; the first failure posts its
        // code and stops, leaving the registrations for the stop task to find.
        PlayerLog.info(TAG, "rtsp address = " + rtspUrl);

        /* 调用npcCreate 创建NPClient */
        int clientID = npClient.npcCreate(rtspUrl, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
        if (clientID < 0) {
            PlayerLog.error(TAG, "npclient npcCreate error with " + clientID);
            postError(101, "NPCLIENT_CREATE_FAIL", clientID);
            return;
        }
        npcClientId = clientID;
        PlayerLog.info(TAG, "npc client id = " + npcClientId);
        // These maps let the stop task find the client from the session, and let onNPCData find
        // the port from the client id.
        clientIds.put(sessionId, clientID);
        portIds.put(clientID, port);
        /*
         * 传递短连接相关信息(以0结尾的地址字节),
         * 如果ＮＡＴ无映射可直接通过ＩＰ链接请忽略此参数
         */
        byte[] urlBytes = rtspUrl.getBytes();
        // The URL bytes are copied with a 0 terminator added; for example, a 20-byte URL gives a
        // 21-byte array whose index 20 is 0. getBytes uses the platform default charset.
        byte[] ipAddr = new byte[urlBytes.length + 1];
        System.arraycopy(urlBytes, 0, ipAddr, 0, urlBytes.length);
        ipAddr[ipAddr.length - 1] = 0;
        /*
         * 设置回调用户，可接收调试信息、异常通知、exception通知、接收私有数据三种通知
         * IpAddr参数即设置短连接信息
         */
        int nRet = npClient.npcSetMsgCallBack(npcClientId, this, ipAddr);
        if (nRet != 0) {
            PlayerLog.error(TAG, "npclient npcSetMsgCallBack error with " + nRet);
            postError(102, "NPCLIENT_SET_MSG_CALLBACK_FAIL", nRet);
            return;
        }
        /*
         * 调用npcOpen接口打开NPClient，对象清晰度和协议会解析url，丢弃后面的参数！如果没有封装数据传递IP地址
         */
        nRet = npClient.npcOpen(npcClientId, this, ipAddr);
        if (nRet != 0) {
            PlayerLog.error(TAG, "npclient npcOpen error with " + nRet);
            postError(103, "NPCLIENT_OPEN_FAIL", nRet);
            return;
        }
        PlayerLog.info(TAG, "npclient open success");
        postEvent(105, "NPCLIENT_OPEN_SUCCESS");
    }

    private void startStreamPlayback(byte[] pBuf, int nSize) {

        // Header handler for the socket path; only the first header after a start or stop is used.
        // A failure of setStreamOpenMode, or having neither view, returns early; failures of the
        // other steps post their codes and setup continues.
        if (inputStarted) {
            return;
        }
        inputStarted = true;
        if (player == null) {
            return;
        }
        if (!player.setStreamOpenMode(port, STREAM_OPEN_MODE_PRIVATE)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player setStreamOpenMode error with " + error);
            postError(202, "PLAYER_SET_STREAM_OPEN_MODE_FAIL", error);
            return;
        }
        // Passes the header with a length of 40 and a buffer size of 20 MiB (1024*1024*20) rather
        // than the size the caller gave.
        if (!player.openStream(port, pBuf, 40, 1024 * 1024 * 20)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player openStream error with " + error);
            postError(204, "PLAYER_OPEN_STREAM_FAIL",
                      error);
        }

        if (!player.setDisplayBuf(port, 15)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player setDisplayBuf error with " + error);
            postError(205, "PLAYER_SET_DISPLAY_BUFF_FAIL", error);
        }
        PlayerLog.info(TAG, "isHardDecode = " + hardDecode);
        if (!player.setHardDecode(port, hardDecode ? 1 : 0)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player setHardDecode error with " + error);
            postError(206, "PLAYER_SET_HARD_DECODE_FAIL",
                      error);
        }
        if (!player.setDisplayCB(port, displayCallback)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player setDisplayCB error with " + error);
            postError(207, "PLAYER_SET_DISPLAY_CB_FAIL", error);
        }
        // With a SurfaceView playback goes through its holder; otherwise the TextureView's
        // SurfaceTexture is used, and having neither posts 214 with sub-code 402 before the rate
        // timer starts.
        if (surfaceView != null) {
            if (!player.play(port, surfaceView.getHolder())) {
                int error = getLastError();
                PlayerLog.error(TAG, "player play error with " + error);
                postError(215, "PLAYER_PLAY_FAIL", error);
            }
        } else if (textureView == null) {
            PlayerLog.error(TAG, "player playEx error mTextureView == null");
            postError(214, "PLAYER_PLAY_EX_FAIL", 402);
            return;
        } else if (!player.playEx(port, textureView.getSurfaceTexture())) {
            int error = getLastError();
            PlayerLog.error(TAG, "player playEx error with " + error);
            postError(214, "PLAYER_PLAY_EX_FAIL", error);
        }
        // A new timer is created on each start; stopPreview cancels it.
        rateTimer = new Timer();
        rateTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                PlayerLog.info(TAG, "mDataLenPerSecond = " + bytesPerSecond);
                bytesPerSecond = 0;
            }
        }, 0, 1000);
    }

    private void discardData(byte[] pBuf, int nSize) {

        // nothing to do
    }

    private void openPrivateProtocol() {

        // The socket port comes from parsing rtspUrl; a value that does not parse is logged and
        // leaves the port at 0. This local variable hides the port field.
        int port = 0;
        try {
            port = Integer.parseInt(rtspUrl);
        } catch (Exception e) {
            PlayerLog.error(TAG, e.getMessage());
        }
        try {
            // Headers go to startStreamPlayback and data chunks to inputStreamData, so this path
            // shares the inputStarted and started gating with the network path.
            privateClient = new SocketStreamThread(new SocketStreamThread.SocketCallback() {

                @Override
                public void onError(int error) {

                }

                @Override
                public void onData(byte[] data) {

                    inputStreamData(data, data.length);
                }

                @Override
                public void onHeader(byte[] header) {

                    startStreamPlayback(header, header.length);
                }
            }, port);
            privateClient.setHost(privateIp);
            privateClient.start();
        } catch (Exception e) {
            PlayerLog.error(TAG, "openPrivateProtocol " + e.getMessage());
            return;
        }

        // Reports the same success code 105 as the network-client path once the socket thread has
        // been started.
        PlayerLog.info(TAG, "private protocol open success");
        postEvent(105, "NPCLIENT_OPEN_SUCCESS");
    }

    private boolean writeRecordData(byte[] pBuf) {

        // Returns false on an IOException after posting 308 when the message contains "No space",
        // or 309 otherwise. startRecord uses the result to stop before enabling pre-record.
        try {
            recordStream.write(pBuf);
            return true;
        } catch (IOException e) {
            PlayerLog.error(TAG, e.getMessage());
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("No space")) {
                PlayerLog.error(TAG, "write file error with no space");
                postError(308, "FILE_WRITE_FAILED_WITH_NO_SPACE", -1);
            } else {
                PlayerLog.error(TAG, "write file error");
                postError(309, "FILE_WRITE_FAILED",
                          -1);
            }
            return false;
        }
    }

    private void closeRecordStream() {

        // Closes the current record stream if there is one; the field keeps the closed stream
        // until startRecord replaces it.
        if (recordStream != null) {
            try {
                recordStream.close();
            } catch (IOException e) {
                PlayerLog.error(TAG, e.getMessage());
            }
        }
    }

    private void writePreRecordFrame(byte[] data, int length) {

        // Writes a frame as its length bytes from ByteUtils.intToBytes followed by the data.
        try {

            preRecordStream.write(ByteUtils.intToBytes(length));
            preRecordStream.write(data);
        } catch (IOException e) {
            PlayerLog.error(TAG, e.getMessage());
        }
    }

    public void captureImage(String fileName) {

        // Runs on the caller's thread. A decoder type of 1 takes the BMP path and any other type
        // the JPEG path; every failure posts 237 and returns without writing a file.
        if (player == null) {
            postError(237, "PLAYER_CAPTURE_FAIL",
                      402);
            return;
        }
        byte[] picBuf = null;
        // 证明是硬解
        if (1 == player.getDecoderType(port)) {
            try {
                Player.MPInteger stSize = new Player.MPInteger();
                // The first getBMP call passes a null buffer and a length of 0 only to learn the
                // needed size in stSize; the second call fills a buffer of exactly that size.
                boolean bRet = player.getBMP(port, null, 0, stSize);
                int nErrorCode = getLastError();
                PlayerLog.info(TAG, "hard captureVideoImage " + bRet + " " + nErrorCode);
                if (!bRet) {
                    postError(237,
                              "PLAYER_CAPTURE_FAIL", nErrorCode);
                    return;
                }
                picBuf = new byte[stSize.value];
                bRet = player.getBMP(port, picBuf, picBuf.length, stSize);
                nErrorCode = getLastError();
                PlayerLog.info(TAG, "hard captureVideoImage " + bRet + " " + nErrorCode);
                if (!bRet) {
                    postError(237,
                              "PLAYER_CAPTURE_FAIL", nErrorCode);
                    return;
                }
            } catch (Exception e) {
                PlayerLog.error(TAG, "hard captureVideoImage ex = " + e.getMessage());
                postError(237,
                          "PLAYER_CAPTURE_FAIL", getLastError());
                return;
            }
        } else {
            try {
                Player.MPInteger stWidth = new Player.MPInteger();
                Player.MPInteger stHeigh = new Player.MPInteger();
                boolean bRet = player.getPictureSize(port, stWidth, stHeigh);

                int nErrorCode = getLastError();
                PlayerLog.info(TAG, "soft captureVideoImage " + bRet + " " + nErrorCode);
                if (!bRet) {
                    postError(237,
                              "PLAYER_CAPTURE_FAIL", nErrorCode);
                    return;
                }
                Player.MPInteger stSize = new Player.MPInteger();
                // Sizes the buffer to width*height*3/2; for example, 1280x720 gives 1,382,400
                // bytes. If getJPEG reports 90,000 bytes, copyOf trims the array to 90,000.
                picBuf = new byte[stWidth.value * stHeigh.value * 3 / 2];
                bRet = player.getJPEG(port, picBuf, picBuf.length, stSize);
                nErrorCode = getLastError();
                PlayerLog.info(TAG, "soft captureVideoImage " + bRet + " " + nErrorCode);
                if (!bRet) {
                    postError(237,
                              "PLAYER_CAPTURE_FAIL", nErrorCode);
                    return;
                }
                picBuf = Arrays.copyOf(picBuf, stSize.value);
            } catch (Exception e) {
                PlayerLog.error(TAG, "soft captureVideoImage ex = " + e.getMessage());
                postError(237,
                          "PLAYER_CAPTURE_FAIL", getLastError());
                return;
            }
        }
        // The picture, cut to the size the player returned, is written to the file.
        FileUtils.writeBytesToFile(picBuf, fileName);
        postEvent(236, "PLAYER_CAPTURE_SUCCESS");
        // Asks for a collection after the large capture buffer is no longer needed.
        System.gc();
    }

    public boolean isStarted() {

        return started;
    }

    public void release() {

        // playThread is static, so null here means the last instance has already been released.
        if (playThread == null) {
            postError(401,
                      "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        if (releaseTask == null) {
            releaseTask = new ReleaseTask();
        }
        // Removes a pending copy first, so at most one release of this instance is queued at a
        // time.
        workHandler.removeCallbacks(releaseTask);
        workHandler.post(releaseTask);
    }

    public void setPrivateIp(String ip) {

        // Read by openPrivateProtocol when the next start task runs.
        this.privateIp = ip;
    }

    public void setTextureView(@NonNull TextureView view) {

        // The window task does nothing unless a preview has started and a player exists.
        textureView = view;
        workHandler.post(new SetWindowTask(this));
    }

    public void setListener(PlayerStatusListener listener) {

        this.listener = listener;
    }

    public void startPreview(final VideoModel model, int sessionID) {

        // Validates input on the caller's thread, then hands the work to the start task.
        if (playThread == null) {
            PlayerLog.error(TAG, "startPreview PLAYER_HAS_BEEN_RELEASED");
            postError(401,
                      "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        sessionId = sessionID;
        rtspUrl = model.getUrl();
        textureView = model.getTextureView();
        surfaceView = model.getSurfaceView();
        hardDecode = model.isHardDecode();
        // Without a preview protocol the stream type from the previous start is kept.
        if (model.getPreviewProtocol() != null) {
            streamType = model.getPreviewProtocol().getType();
        }
        if (TextUtils.isEmpty(rtspUrl)) {
            postError(402,
                      "PLAYER_PARAM_INVALID", -1);
            return;
        }
        if (surfaceView == null && textureView == null) {
            postError(402,
                      "PLAYER_PARAM_INVALID", -1);
            return;
        }
        // Cleared so the first frame of this start is reported as code 216 again.
        displayed = false;
        // Drops this instance's pending tasks, such as a queued stop. removeCallbacksAndMessages
        // only affects messages targeting this Handler object, so other instances on the shared
        // thread keep their tasks.
        workHandler.removeCallbacksAndMessages(null);
        if (startTask == null) {
            startTask = new StartPreviewTask(this);
        }
        workHandler.post(startTask);
    }

    public void startRecord(boolean isH265, String fileName) {

        // Opens a new record file, writes a 40-byte header on the network-client path only, then
        // turns on pre-record with preRecordCallback. Without a player the file is left open but
        // pre-record is not enabled.
        if (TextUtils.isEmpty(fileName)) {
            postError(402,
                      "PLAYER_PARAM_INVALID", -1);
            return;
        }
        // A 40-byte header; the two choices differ only at indices 10 and 11.
        byte[] header = isH265
                ?
                new byte[] { 73, 77, 75, 72, 01, 01, 00, 00, 02, 00, 05, 00, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } : new byte[] {
                        73, 77, 75, 72, 01, 01, 00, 00, 02, 00, 00, 01, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        try {
            File file = new File(fileName);
            if (!FileUtils.createFileWithParents(fileName)) {
                PlayerLog.error(TAG, "createNewFile failed");
                postError(307,
                          "FILE_CREATE_FAILED", -1);
                return;
            }
            // Closes any earlier stream so that opening a new file does not leave it open.
            closeRecordStream();
            recordStream = new FileOutputStream(file);
            PlayerLog.info(TAG, "isH265 = " + isH265);
            PlayerLog.info(TAG, "length = " + header.length);
        } catch (IOException e) {
            PlayerLog.error(TAG, e.getMessage());
            postError(307, "FILE_CREATE_FAILED "
                    + e.getMessage(), -1);
            return;
        }

        // 私有协议先不写入头
        if (streamType == 0) {
            if (!writeRecordData(header)) {
                return;
            }
        }

        if (player == null) {
            return;
        }
        if (!player.setPreRecordFlag(port, true)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player setPreRecordFlag error with " + error);
            postError(231,
                      "PLAYER_PRE_RECORD_START_FAIL", error);
            return;
        }
        if (!player.setPreRecordCallBack(port, preRecordCallback)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player setPreRecordCallBack error with " + error);
            postError(233,
                      "PLAYER_PRE_RECORD_CALLBACK_FAIL", error);
            return;
        }

        PlayerLog.info(TAG, "player pre record start success");
        postEvent(234,
                  "PLAYER_PRE_RECORD_START_SUCCESS");
    }

    public void stopPreview(int session) {

        // Records the session, cancels this instance's pending tasks, queues the stop task, and
        // cancels the rate timer right away on the caller's thread.
        if (playThread == null) {
            postError(401,
                      "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        sessionId = session;
        workHandler.removeCallbacksAndMessages(null);
        if (stopTask == null) {
            stopTask = new StopPreviewTask(this);
        }
        workHandler.post(stopTask);
        if (rateTimer != null) {
            rateTimer.cancel();
            rateTimer = null;
        }
    }

    public void stopPreRecord() {

        // Without a player the file is closed with no event posted; otherwise pre-record is turned
        // off first, and if that fails the file stays open.
        if (player == null) {
            closeRecordStream();
            return;
        }
        if (!player.setPreRecordFlag(port, false)) {
            int error = getLastError();
            PlayerLog.error(TAG, "player setPreRecordFlag error with " + error);
            postError(232,
                      "PLAYER_PRE_RECORD_STOP_FAIL", error);
            return;
        }
        closeRecordStream();
        PlayerLog.info(TAG, "player pre record stop success");
        postEvent(235,
                  "PLAYER_PRE_RECORD_STOP_SUCCESS");
    }

    /**
     * NPCLIENT接口说明.
     * <p>
     * 函数作用: 数据回调函数
     * <p>
     * 参数说明: nClientID客户端ID byDataType数据类型 0:图像头 1:图像数据
     * pBuf:数据(nDataType=0时此参数存储图像头结构，返回给用户用于播放库初始化用)
     * nSize:数据长度(或图像头结构长度) pMsg:用户私有数据
     */
    @Override
    public void onNPCData(int nClientID, int byDataType, byte[] pBuf, int nSize, byte[] pMsg) {

        // Called by the network client with a header (type 0) or data (type 1). The port comes
        // from portIds by client id; SparseIntArray.get returns 0 for an unknown id.
        PlayerLog.info(TAG, "onNPCData " + byDataType + " " + nSize + " " + npcClientId + " "
                + nClientID);
        int port = portIds.get(nClientID);
        PlayerLog.info(TAG, "onNPCData portID = " + port);
        switch (byDataType) {
            case 0:
                // The header path mirrors startStreamPlayback but opens with mode 0 through
                // openStreamAdvanced, passing the header and its nSize as session info.
                if (inputStarted) {
                    return;
                }
                inputStarted = true;
                if (player == null) {
                    return;
                }
                // 设置私有协议为码流模式
                if (!player.setStreamOpenMode(port, STREAM_OPEN_MODE_NPC)) {
                    int error = getLastError();
                    PlayerLog.error(TAG, "player setStreamOpenMode error with " + error);
                    postError(202,
                              "PLAYER_SET_STREAM_OPEN_MODE_FAIL", error);
                    return;
                }
                // 传入头文件打开码流
                Player.SESSION_INFO sessionInfo = new Player.SESSION_INFO();
                // The session info carries the header length so the player reads exactly nSize
                // bytes of pBuf.
                sessionInfo.nInfoLen = nSize;
                sessionInfo.nInfoType = 1;
                if (!player.openStreamAdvanced(port, 1, sessionInfo, pBuf,
                                               STREAM_BUFFER_SIZE)) {
                    int error = getLastError();
                    PlayerLog.error(TAG, "player openStreamAdvanced error with " + error);
                    postError(203,
                              "PLAYER_OPEN_STREAM_ADVANCED_FAIL", error);
                    return;
                }
                if (!player.setDisplayBuf(port, 15)) {
                    int error = getLastError();
                    PlayerLog.error(TAG, "player setDisplayBuf error with " + error);
                    postError(205,
                              "PLAYER_SET_DISPLAY_BUFF_FAIL", error);
                }
                PlayerLog.info(TAG, "isHardDecode = " + hardDecode);
                if (!player.setHardDecode(port, hardDecode ? 1 : 0)) {
                    int error = getLastError();
                    PlayerLog.error(TAG, "player setHardDecode error with " + error);
                    postError(206,
                              "PLAYER_SET_HARD_DECODE_FAIL", error);
                }
                if (!player.setDisplayCB(port, displayCallback)) {
                    int error = getLastError();
                    PlayerLog.error(TAG, "player setDisplayCB error with " + error);
                    postError(207,
                              "PLAYER_SET_DISPLAY_CB_FAIL", error);
                }
                // 开始播放
                if (surfaceView != null) {
                    if (!player.play(port, surfaceView.getHolder())) {
                        int error = getLastError();
                        PlayerLog.error(TAG, "player play error with " + error);
                        postError(215,
                                  "PLAYER_PLAY_FAIL", error);
                    }
                } else if (textureView != null) {
                    if (!player.playEx(port, textureView.getSurfaceTexture())) {
                        int error = getLastError();
                        PlayerLog.error(TAG, "player playEx error with " + error);
                        postError(214,
                                  "PLAYER_PLAY_EX_FAIL", error);
                    }
                } else {
                    PlayerLog.error(TAG, "player playEx error mTextureView == null");
                    postError(214,
                              "PLAYER_PLAY_EX_FAIL",
                              402);
                    return;
                }
                // The rate timer starts only after one of the play calls was attempted.
                rateTimer = new Timer();
                rateTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        PlayerLog.info(TAG, "mDataLenPerSecond = " + bytesPerSecond);
                        bytesPerSecond = 0;
                    }
                }, 0, 1000);

                break;
            case 1:
                if (player == null) {
                    return;
                }
                // 向播放库输入数据
                if (!player.inputData(port, pBuf, nSize)) {
                    int error = getLastError();
                    PlayerLog.error(TAG, "player inputData error with " + error);
                    postError(219,
                              "PLAYER_INPUT_DATA_FAIL",
                              error);
                }
                bytesPerSecond += nSize;
                break;
            default:
                break;
        }
    }

    /**
     * NPCLIENT接口说明.
     * <p>
     * 函数作用: 信息回调函数
     * <p>
     * 参数说明: nClientID客户端ID nMsgType 消息类型 pBuf 消息内容 nSize 消息的长度 pMsg 上下文数据
     */
    @Override
    public void onNPCMsg(int nClientID, int nMsgType, byte[] pBuf, int nSize, byte[] pMsg) {

        // When the client reports message type 1, the listener gets code 108 and a stop is queued
        // for the current session as if stopPreview had been called.
        switch (nMsgType) {
            case 1: /* NPC_STREAM_CLOSE */
            {
                PlayerLog.info(TAG, "NPC_STREAM_CLOSE");
                postEvent(108,
                          "NPCLIENT_STREAM_CLOSED");
                stopPreview(sessionId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Moves playback onto the current TextureView: it detaches the window with null, waits 500 ms,
     * then attaches the view's texture right away if it is available, or else once it becomes
     * available. Holds the owner weakly so a queued task does not keep it alive.
     */
    private static final class SetWindowTask implements Runnable {

        @NonNull
        private final Reference<StreamPlayer> ownerRef;

        SetWindowTask(@NonNull StreamPlayer owner) {

            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {

            final StreamPlayer owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            if (!owner.started) {
                return;
            }

            final Player localPlayer = owner.player;
            if (localPlayer == null) {
                return;
            }
            final TextureView view = owner.textureView;
            // The owner's port is read on every call, so a stop that runs between these steps
            // changes the port used later.
            if (!localPlayer.setVideoWindowEx(owner.port, 0, null)) {
                PlayerLog.info(TAG,
                               "Set video window error with " + localPlayer.getLastError(owner.port));
            }
            try {
                // The sleep blocks the shared work thread, delaying queued tasks of every instance
                // by 500 ms.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The view's existing listener is saved so the temporary wrapper can forward to it and
            // then put it back.
            final TextureView.SurfaceTextureListener originalListener = view.getSurfaceTextureListener();
            if (view.isAvailable()) {
                if (!localPlayer.setVideoWindowEx(owner.port, 0, view.getSurfaceTexture())) {
                    PlayerLog.info(TAG,
                                   "Set video window error with " + localPlayer.getLastError(owner.port));
                }
            } else {
                // Only this not-yet-available branch posts the window-changed event, after
                // attaching the texture.
                view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                            int height) {

                        if (!localPlayer.setVideoWindowEx(owner.port, 0, surface)) {
                            PlayerLog.info(TAG,
                                           "Set video window error with " + localPlayer.getLastError(owner.port));
                        }
                        owner.postEvent(WINDOW_CHANGED_CODE,
                                        "PLAYER_WINDOW_MUTATION_SUCCESS");
                        if (originalListener != null) {
                            originalListener.onSurfaceTextureAvailable(surface,
                                                                       width,
                                                                       height);
                        }
                        // Restores the saved listener, so the wrapper runs for a single
                        // availability event.
                        view.setSurfaceTextureListener(originalListener);
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                        if (originalListener != null) {
                            return originalListener.onSurfaceTextureDestroyed(surface);
                        } else {
                            // Returning false tells TextureView that the texture will be released
                            // elsewhere rather than by the view.
                            return false;
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                            int height) {

                        if (originalListener != null) {
                            originalListener.onSurfaceTextureSizeChanged(surface,
                                                                         width,
                                                                         height);
                        }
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

    private static final class StartPreviewTask implements Runnable {

        private final WeakReference<StreamPlayer> owner;

        StartPreviewTask(StreamPlayer owner) {

            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {

            // started is set before any other check. If getInstance or the port check fails,
            // started stays true, so a stop must run before another start does anything.
            final StreamPlayer player = owner.get();
            if (player == null) {
                return;
            }
            if (player.started) {
                return;
            }
            player.started = true;
            player.player = Player.getInstance();
            player.npClient = NPClient.getInstance();
            if (player.player != null && player.npClient != null) {
                /* 为播放器包装类分配播放端口 */
                int port = player.player.getPort();
                PlayerLog.info(TAG, "player port = " + port);
                // Ports outside 0..15 are rejected with code 201 and the source is not opened.
                if (port < 0 || port > 15) {
                    PlayerLog.error(TAG, "player getPort error with " + port);
                    player.postError(201,
                                     "PLAYER_GET_PORT_INVALID", port);

                    return;
                }
                player.port = port;
                // 0 opens the network client with rtspUrl; any other value opens the socket stream
                // on the port parsed from it.
                if (player.streamType == 0) {
                    player.openNpcStream();
                } else {
                    player.openPrivateProtocol();
                }
            }
        }

    }

    private static final class StopPreviewTask implements Runnable {

        private final WeakReference<StreamPlayer> owner;

        StopPreviewTask(StreamPlayer owner) {

            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {

            // Undoes the start in reverse order: close the source, then reset the buffer, stop,
            // close the stream and free the port, then drop the map entries.
            final StreamPlayer player = owner.get();
            if (player == null) {
                return;
            }
            if (!player.started) {
                return;
            }

            player.started = false;

            // On the socket path clientID stays 0 and portIds has no entry for it; the port is the
            // one the start stored.
            int clientID = 0;

            // On the network-client path the client is found from the session id; an unknown
            // session gives client id 0.
            if (player.streamType == 0) {

                /* 停止私有协议视频回调数据 */
                clientID = clientIds.get(player.sessionId);
                if (player.npClient != null) {
                    int ret = player.npClient.npcClose(clientID);
                    if (ret != 0) {
                        PlayerLog.error(TAG, "npclient npcClose error with " + ret);
                        player.postError(106,
                                         "NPCLIENT_CLOSE_FAIL", ret);
                    }
                    /* 销毁句柄 */
                    ret = player.npClient.npcDestroy(clientID);
                    if (ret != 0) {
                        PlayerLog.error(TAG, "npclient npcClose error with " + ret);
                        player.postError(107,
                                         "NPCLIENT_DESTROY_FAIL", ret);
                    }
                    player.npcClientId = -1;
                }
                int clientIndex = clientIds.indexOfKey(player.sessionId);
                if (clientIndex >= 0) {
                    clientIds.removeAt(clientIndex);
                }

            } else {
                // On the socket path only the socket is closed; clientID stays 0.
                if (player.privateClient != null) {
                    PlayerLog.info(TAG, "private thread close");
                    player.privateClient.closeSocket();
                }
            }

            final Player localPlayer = player.player;
            // On the network path the port comes from portIds (0 when missing); on the socket path
            // it comes from the field.
            int port = player.streamType == 0 ? portIds.get(clientID) : player.port;
            if (localPlayer != null) {
                /* 停止播放 */
                if (!localPlayer.resetBuffer(port, RESET_BUFFER_FLAG)) {
                    int error = player.getLastError();
                    PlayerLog.error(TAG, "player resetBuffer error with " + error);
                    player.postError(221,
                                     "PLAYER_RESET_BUFFER_FAIL", error);
                }

                if (!localPlayer.stop(port)) {
                    int error = player.getLastError();
                    PlayerLog.error(TAG, "player stopPlay error with " + error);
                    player.postError(222,
                                     "PLAYER_STOP_FAIL", error);
                }
                if (!localPlayer.closeStream(port)) {
                    int error = player.getLastError();
                    PlayerLog.error(TAG, "player closeStream error with " + error);
                    player.postError(223,
                                     "PLAYER_CLOSE_STREAM_FAIL", error);
                }
                if (!localPlayer.freePort(port)) {
                    int error = player.getLastError();
                    PlayerLog.error(TAG, "player freePort error with " + error);
                    player.postError(225,
                                     "PLAYER_FREE_PORT_FAIL", error);
                }
                // Reset only when a player exists, so without one inputStarted stays set and the
                // next header would be ignored.
                player.port = -1;
                player.inputStarted = false;
            }

            int portIndex = portIds.indexOfKey(clientID);
            if (portIndex >= 0) {
                portIds.removeAt(portIndex);
            }
            // Cleared so the next start has to supply its view through the model again.
            player.textureView = null;
            PlayerLog.info(TAG, "stopPlay play success");
            player.postEvent(226, "PLAYER_STOP_SUCCESS");
        }

    }

    private final class ReleaseTask implements Runnable {

        /**
         * Guards the reference count so this instance decrements it at most once, however many
         * times release is called.
         */
        private boolean released;

        @Override
        public void run() {

            if (released) {
                return;
            }
            released = true;

            refCount--;
            // The last instance quits the thread and drops both maps; after that every instance
            // sees a null playThread and refuses start, stop and release with code 401.
            if (refCount == 0) {
                // HandlerThread.quit lets this running task finish and discards any tasks still
                // pending on the thread.
                playThread.quit();
                playThread = null;
                clientIds = null;
                portIds = null;
            }
            npClient = null;
            player = null;
        }

    }

}
