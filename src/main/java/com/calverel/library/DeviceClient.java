/*
 * Keeps one session with a framed-protocol camera: connect opens a TCP link on a worker thread,
 * SessionCommands sends the session start, and onTokenReceived stores the token and session key
 * and starts the heartbeat. Requests leave through send, which numbers each one and parks a
 * PendingRequest that is also its own timeout. Incoming hex is buffered by onSocketResult, cut
 * into frames by readFrames and handed to onMessage on the main thread, which matches it to a
 * pending request and routes it through dispatch to an app.api parser, or treats it as an event.
 * closeLink is where every path resets: it bumps connectAttempt, clears the session fields and
 * fails each open request, and onLinkLost, fallBackToLegacy, disconnect, logout and release all go
 * through it. pendingRequests, listeners and received have their own locks because request senders
 * and the socket threads reach them off the main thread.
 */
package com.calverel.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.calverel.library.model.BaseFileModel;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.MediaFileModel2;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.util.AppLog;
import com.calverel.library.util.ByteUtils;
import com.calverel.library.util.RtspClient;
import com.hikvision.encryptelibrary.AESUtils;

import net.CalverelListener;
import net.DeviceEventListener;
import net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.api.BaseApi;
import app.api.CalverelCommands;
import app.api.CalverelSettingsApi;
import app.api.CameraApi;
import app.api.CapabilityCommands;
import app.api.CapabilityQueries;
import app.api.CustomSettingsQueries;
import app.api.FileApi;
import app.api.PlatformConnCommands;
import app.api.SessionCommands;
import app.api.SettingCommands;
import app.api.SettingParamCommands;
import app.api.SettingsApi;
import app.api.StorageCommands;
import app.api.SystemCommands;
import app.api.TimeCommands;
import app.camera.protocol.CameraConstants;
import app.message.TimeSettingRequest;
import listener.ConnectCallback;

/**
 * The session with a camera of the framed protocol, over one TCP link (RtspClient) to
 * CameraConstants.cameraHost:cameraPort. A frame is "ABBC" | id (BE32) | body length (BE32) |
 * body. The body is the request or reply JSON; for every id but 1 it is AES-encrypted with the
 * session key and written as text (v2.StringCodec).
 * Each request gets the next msgNo, put in its JSON and used as the frame id; the camera echoes it
 * in the reply, so the reply reaches the callback given with the request, through the handler in
 * app.api that reads that msgId. The session start (msgId 257, with the app's RSA public key) is
 * sent after setSequence(0), so as msgNo 1 it goes plain, and so does its reply, which carries the
 * token and the session key encrypted with that public key. Messages that match no request are
 * events for the DeviceEventListeners. Replies, events and the connection callbacks are delivered
 * on the main thread.
 */
public class DeviceClient {

    public static final String TAG = "DeviceClient";
    /**
     * The frame mark written as 8 hex characters, because received bytes arrive as hex text, so it
     * stands for 4 bytes on the wire.
     */
    private static final String FRAME_MARK = "41424243";
    /**
     * Mark, id and length are three 4-byte fields: 12 bytes, or 24 hex characters, before the body
     * starts.
     */
    private static final int HEADER_HEX_LENGTH = 24;
    /**
     * A reply with this msgId is never matched to a request by msgId alone; unless its msgNo
     * matches, onMessage hands it to onEvent.
     */
    private static final int NOTIFICATION_MSG_ID = 601;
    /**
     * Each request's PendingRequest runs this long after sending; if the entry is still in
     * pendingRequests then, the callback gets the failure.
     */
    private static final long REQUEST_TIMEOUT_MS = 10000;
    /**
     * With a 4 s tick and three misses allowed, the link is declared lost on the fourth tick after
     * the last reply, so about 16 s without any heartbeat answer.
     */
    private static final long HEARTBEAT_INTERVAL_MS = 4000;
    private static final int MAX_MISSED_HEARTBEATS = 3;
    /**
     * Waited for the socket in connect; doubled to 10 s when connect is called with is2GWifi set.
     */
    private static final long CONNECT_WAIT_MS = 5000;
    /**
     * The camera clock is only reset when it differs from the phone clock by more than this; a 2 s
     * gap is left alone, a 5 s gap is corrected.
     */
    private static final long TIME_SYNC_TOLERANCE_MS = 3000;
    /**
     * Used both to read the camera's utcTime and to write the phone's time into the clock request,
     * always in UTC.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Made lazily by getInstance under the class lock, and kept for the whole process; release
     * only closes the link.
     */
    private static DeviceClient instance;

    /**
     * Replies, events, request timeouts, heartbeat ticks and connect results are all posted here,
     * so they run one at a time on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests awaiting a reply, keyed by msgNo; the insertion order lets onMessage pick the
     * oldest request of a msgId when a reply carries no msgNo.
     */
    private final Map<Integer, PendingRequest> pendingRequests = new LinkedHashMap<>();
    /**
     * Page listeners keyed by the id addListener returned; onEvent copies them under the lock
     * before calling them.
     */
    private final Map<Integer, DeviceEventListener> listeners = new LinkedHashMap<>();
    /**
     * Hex text received but not yet cut into whole frames; a partial frame waits here until the
     * rest of its bytes arrive.
     */
    private final StringBuilder received = new StringBuilder();
    /**
     * Set on the main thread when a connect attempt succeeds and cleared by closeLink; socket
     * callbacks compare their own client with it so data and errors of a replaced link are
     * dropped.
     */
    private volatile RtspClient rtspClient;
    private DeviceEventListener eventListener;
    private CalverelListener connectionListener;
    private KeyPair rsaKeyPair;
    /**
     * Last msgNo handed out; closeLink and setSequence(0) reset it so the next request is numbered
     * 1.
     */
    private int sequence;
    /**
     * Grows with each addListener, so an id is never handed out twice.
     */
    private int listenerSequence;
    /**
     * The session id from the camera, sent as text with every heartbeat; 0 while no session
     * exists.
     */
    private int token;
    /**
     * Empty or null means no framed session: decrypt then returns null, so every frame but id 1 is
     * dropped.
     */
    private volatile String aesKey;
    private String version;
    private String protocol;
    private boolean tokenGotten;
    private volatile boolean connected;
    /**
     * Chooses how decrypt reads bodies: 0 uses AESUtils.decryptWithCharset with GB18030, any other
     * value the plain AESUtils.decrypt.
     */
    private volatile int encryptMode = 1;
    /**
     * Both timeSync and heartbeatTimeSync must be true before onHeartbeatReply corrects the camera
     * clock; timeSyncWithZone adds the zone to that request.
     */
    private boolean timeSync;
    private boolean heartbeatTimeSync;
    private boolean timeSyncWithZone;
    /**
     * Checked at the start of each tick, so a tick that still runs after stopHeartbeat returns at
     * once.
     */
    private boolean heartbeatRunning;
    /**
     * Raised on each tick before the heartbeat is sent and set back to 0 only in onHeartbeatReply.
     */
    private int missedHeartbeats;
    /** The link the app asked for, opened again when it is lost; null after release(). */
    private ConnectCallback connectCallback;
    /**
     * Remembered so a reconnect after a lost link waits as long as the first connect did.
     */
    private boolean connectIs2GWifi;
    /** Set once the session is being stopped (258): the link closing then is expected. */
    private boolean stopping;
    /** Counts the closes of the link, so an attempt that outlived its close is dropped. */
    private int connectAttempt;

    /**
     * Each tick first checks the miss count, then sends msgId 3 marked as a heartbeat, whose reply
     * goes to onHeartbeatReply instead of a parser, and schedules itself again.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (!heartbeatRunning) {
                return;
            }
            // Checked before counting this tick, so the fourth tick without a reply ends the link
            // rather than sending again.
            if (missedHeartbeats >= MAX_MISSED_HEARTBEATS) {
                AppLog.e(TAG, "heartbeat lost");
                onLinkLost();
                return;
            }
            missedHeartbeats++;
            try {
                JSONObject jso = new JSONObject();
                jso.put("token", getSessionId());
                jso.put("msgId", 3);
                // Heartbeats have no callback; if the link is gone send returns -1, and the tick
                // still counts as missed.
                send(jso, null, true);
            } catch (JSONException e) {
                AppLog.e(TAG, e.getMessage());
            }
            // Rescheduled even when the send failed, so the miss count keeps climbing until the
            // link is declared lost.
            mainHandler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
        }
    };

    private DeviceClient() {
    }

    /**
     * Synchronized so two threads asking at once cannot make two instances.
     */
    public static synchronized DeviceClient getInstance() {
        if (instance == null) {
            instance = new DeviceClient();
        }
        return instance;
    }

    /**
     * Opens the link to the camera on a worker thread and reports on the main thread whether it
     * came up. The session itself is started by SessionCommands.sendStartSession.
     */
    public void connect(Context context, ConnectCallback callback, String connectParam, boolean is2GWifi) {
        // Drops any earlier link first; closeLink also bumps connectAttempt, so a worker thread of
        // an earlier call sees a stale number and closes its socket instead of installing it.
        closeLink();
        // Captured after closeLink's bump: this call's attempt number, compared again when the
        // result reaches the main thread.
        final int attempt = connectAttempt;
        connectCallback = callback;
        connectIs2GWifi = is2GWifi;
        // 5000 ms normally, 10000 ms when is2GWifi is set.
        final long waitMs = is2GWifi ? 2 * CONNECT_WAIT_MS : CONNECT_WAIT_MS;
        new Thread(() -> {
            // The key sent with the session start is made here, off the main thread.
            getRsaKeyPair();
            final RtspClient client = new RtspClient(new InetSocketAddress(CameraConstants.cameraHost, CameraConstants.cameraPort));
            // Every socket result goes to onSocketResult together with this client, so results of
            // a replaced client can be told apart and ignored.
            client.setListener((result, type) -> onSocketResult(client, result, type));
            client.start();
            long deadline = System.currentTimeMillis() + waitMs;
            // Polls every 100 ms until the socket reports connected or the wait runs out; an
            // interrupt ends the wait early and the state at that moment decides.
            while (!client.isConnected() && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            final boolean linked = client.isConnected();
            mainHandler.post(() -> {
                // If closeLink ran after this attempt began (another connect, disconnect, release
                // or a lost link), the socket is closed and neither callback is called.
                if (attempt != connectAttempt) {
                    client.close();
                    return;
                }
                if (linked) {
                    // Only here does connected become true, so send refuses every request until a
                    // link is up.
                    rtspClient = client;
                    connected = true;
                    if (callback != null) {
                        // Success means only that the socket is up; the session start is sent
                        // after this by the caller.
                        callback.onConnectSuccess(new BaseFileModel());
                    }
                } else {
                    client.close();
                    if (callback != null) {
                        callback.onConnectFailed(new BaseFileModel());
                    }
                }
            });
        }, TAG).start();
    }

    /**
     * Sends a request of the session: the JSON gets the next msgNo, and the reply goes to
     * callback. Returns the msgNo, or -1 when nothing was sent.
     */
    public int sendRequest(String json, ResultCallback<?> callback) {
        try {
            // Malformed JSON is logged and gives -1; nothing is registered or sent.
            return send(new JSONObject(json), callback, false);
        } catch (JSONException e) {
            AppLog.e(TAG, "JSONException : " + e.getMessage());
            return -1;
        }
    }

    /**
     * Sends the session start, framed as any request: after setSequence(0) it is msgNo 1 and goes
     * plain, as no session key exists yet.
     */
    public int sendRequestWithOldProtocol(String json, ResultCallback<?> callback) {
        return sendRequest(json, callback);
    }

    /**
     * Shared by requests, heartbeats and the clock request: numbering and registering happen under
     * the pendingRequests lock, and the timeout is posted before the frame is written, so even a
     * fast reply finds its PendingRequest.
     */
    private int send(JSONObject jso, ResultCallback<?> callback, boolean heartbeat) throws JSONException {
        RtspClient client = rtspClient;
        // Both must hold: a client may exist before connect's result has set connected, and
        // connected is cleared together with the client in closeLink.
        if (client == null || !connected) {
            AppLog.e(TAG, "not connected");
            return -1;
        }
        // Flagged before sending so that when the camera closes the link after the stop,
        // onLinkLost does not open it again.
        if (jso.optInt("msgId") == 258) {
            stopping = true;
        }
        final int msgNo;
        final PendingRequest request;
        synchronized (pendingRequests) {
            // Pre-increment: after a reset to 0 the first request is msgNo 1, the one frame id
            // read without decryption.
            msgNo = ++sequence;
            jso.put("msgNo", msgNo);
            // A request without msgId is stored with -1, so a reply without msgNo can only reach
            // it if that reply also lacks a msgId.
            request = new PendingRequest(msgNo, jso.optInt("msgId", -1), callback, heartbeat);
            pendingRequests.put(msgNo, request);
        }
        // The PendingRequest is its own timeout task; a reply or closeLink removes it from the
        // handler again.
        mainHandler.postDelayed(request, REQUEST_TIMEOUT_MS);
        // The msgNo doubles as the frame id the camera echoes back.
        client.send(msgNo, jso.toString());
        return msgNo;
    }

    /**
     * Forgets a request without calling its callback: the timeout is dropped, and a late reply
     * finds no msgNo match and is handled as an event or only logged.
     */
    public void cancelRequest(int msgNo) {
        PendingRequest request;
        synchronized (pendingRequests) {
            request = pendingRequests.remove(msgNo);
        }
        if (request != null) {
            mainHandler.removeCallbacks(request);
        }
    }

    /**
     * Called by the session start handler with what the camera replied.
     */
    public void onTokenReceived(int token, String aesKey, String version, String protocol) {
        this.token = token;
        this.aesKey = aesKey;
        this.version = version;
        this.protocol = protocol;
        tokenGotten = true;
        // Null when the link closed before this reply was handled; the fields above are still
        // stored until the next closeLink.
        if (rtspClient != null) {
            rtspClient.setKey(aesKey);
        }
        AppLog.i(TAG, "session " + token + " version " + version + " protocol " + protocol);
        // Without a key no heartbeat starts; after the 257 reply onMessage checks hasAesKeySet and
        // falls back to the legacy client.
        if (!TextUtils.isEmpty(aesKey)) {
            startHeartbeat();
        }
    }

    /**
     * Every 4 s a session query (msgId 3) keeps the link; three without reply end it. With time
     * sync on, a reply carrying the camera's UTC time sets the camera clock when it is off.
     */
    private void startHeartbeat() {
        // Stopped first so repeated calls never leave two heartbeat chains queued.
        stopHeartbeat();
        heartbeatRunning = true;
        missedHeartbeats = 0;
        // The first heartbeat goes out 4 s after the session starts, not at once.
        mainHandler.postDelayed(heartbeatTask, HEARTBEAT_INTERVAL_MS);
    }

    public void stopHeartbeat() {
        heartbeatRunning = false;
        mainHandler.removeCallbacks(heartbeatTask);
    }

    /**
     * The first switch allows the clock sync, the second lets the heartbeat do it.
     */
    public void setTimeSyncOptions(boolean timeSync, boolean heartbeatTimeSync) {
        this.timeSync = timeSync;
        this.heartbeatTimeSync = heartbeatTimeSync;
    }

    public void setTimeSyncWithZone(boolean timeSyncWithZone) {
        this.timeSyncWithZone = timeSyncWithZone;
    }

    /**
     * Any heartbeat reply clears the miss count, even one without a usable time.
     */
    private void onHeartbeatReply(JSONObject reply) {
        missedHeartbeats = 0;
        String utcTime = reply.optString("utcTime");
        if (!timeSync || !heartbeatTimeSync || TextUtils.isEmpty(utcTime)) {
            return;
        }
        // A new formatter each time, set to UTC, so the parsed camera time and the phone's
        // millisecond clock are compared in the same zone.
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date deviceTime = format.parse(utcTime);
            long now = System.currentTimeMillis();
            // Example: camera 5000 ms behind gives 5000 > 3000, so the clock request is sent; 2000
            // ms returns here.
            if (deviceTime == null || Math.abs(now - deviceTime.getTime()) <= TIME_SYNC_TOLERANCE_MS) {
                return;
            }
            TimeSettingRequest request = new TimeSettingRequest();
            // The phone's current time, written in the same UTC format the camera used.
            request.setUtcTime(format.format(new Date(now)));
            if (timeSyncWithZone) {
                // The short zone name of the phone, a comma, then the country code from
                // getCountry.
                request.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + "," + getCountry());
            }
            // Sent as an ordinary request with no callback: its reply or timeout is matched and
            // then ignored.
            send(new JSONObject(request.toJsonString()), null, false);
        } catch (ParseException | JSONException e) {
            AppLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Called on the RtspClient threads: type 0 carries received bytes as hex, -999 a link that
     * could not connect, and the marker "amba_send_failed" a failed write.
     */
    private void onSocketResult(RtspClient client, String result, int type) {
        // Only type 0 with non-null text is data; every other result, including type 0 with null
        // text, is handled as a link error.
        if (type == 0 && result != null) {
            List<JSONObject> messages = new ArrayList<>();
            // Appending and cutting under one lock keeps two socket callbacks from interleaving
            // mid-parse and keeps closeLink's clear from landing between them.
            synchronized (received) {
                received.append(result);
                readFrames(messages);
            }
            for (JSONObject message : messages) {
                // Each message is posted on its own, and the client check runs at delivery, so
                // messages of a link closed in the meantime are dropped.
                mainHandler.post(() -> {
                    if (client == rtspClient) {
                        onMessage(message);
                    }
                });
            }
        } else {
            AppLog.e(TAG, "link error " + type + " " + result);
            // An error from a client that is no longer current, such as one closed by closeLink,
            // is ignored.
            mainHandler.post(() -> {
                if (client == rtspClient) {
                    onLinkLost();
                }
            });
        }
    }

    /**
     * Takes whole frames off the received hex. The length field is read as the body's byte
     * count.
     */
    private void readFrames(List<JSONObject> messages) {
        // Cuts frames until the buffer holds no complete one; whatever is left waits for the next
        // read.
        while (true) {
            int start = received.indexOf(FRAME_MARK);
            // Each byte is two hex characters, so a mark at an odd index straddles bytes and is
            // not a real mark; the search goes on from the next index, e.g. index 3 is skipped and
            // the search resumes at 4.
            while (start > 0 && start % 2 != 0) {
                start = received.indexOf(FRAME_MARK, start + 1);
            }
            if (start < 0) {
                // No mark: the last 8 characters are kept because a mark may be split across
                // reads; with 20 characters buffered, the first 12 are deleted.
                received.delete(0, Math.max(0, received.length() - FRAME_MARK.length()));
                return;
            }
            // Anything before the mark cannot be part of a frame and is dropped.
            received.delete(0, start);
            if (received.length() < HEADER_HEX_LENGTH) {
                return;
            }
            // The id sits at hex characters 8 to 16 and the length at 16 to 24; parsing as long
            // and casting turns values with the top bit set negative, e.g. FFFFFFFF becomes -1.
            int frameId = (int) Long.parseLong(received.substring(8, 16), 16);
            int length = (int) Long.parseLong(received.substring(16, 24), 16);
            // A negative length cannot be a frame: only the mark is removed, and the search
            // restarts after it.
            if (length < 0) {
                received.delete(0, FRAME_MARK.length());
                continue;
            }
            // End in hex characters: a 10-byte body gives 24 + 20 = 44.
            int end = HEADER_HEX_LENGTH + length * 2;
            if (received.length() < end) {
                return;
            }
            // A zero-length body gives an empty array and so empty text, which is dropped below.
            byte[] body = end > HEADER_HEX_LENGTH ? ByteUtils.hexToBytes(received.substring(HEADER_HEX_LENGTH, end)) : new byte[0];
            received.delete(0, end);
            String text = body == null ? "" : new String(body, Charset.forName("UTF-8"));
            String json = frameId == 1 ? text : decrypt(text);
            // Empty text (no key yet, an empty body, or a failed decryption) drops the frame, and
            // the loop moves on to the next one.
            if (TextUtils.isEmpty(json)) {
                AppLog.e(TAG, "frame " + frameId + " could not be read");
                continue;
            }
            try {
                // A body that is no JSON is logged and dropped; the frames after it are still
                // read.
                messages.add(new JSONObject(json));
            } catch (JSONException e) {
                AppLog.e(TAG, "frame " + frameId + " is no JSON: " + e.getMessage());
            }
        }
    }

    private String decrypt(String text) {
        // Read once into a local, because closeLink may clear the field from another thread in the
        // middle of this call.
        String key = aesKey;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return null;
        }
        if (encryptMode == 0) {
            return AESUtils.decryptWithCharset(text, key, 16 * 1024, "GB18030");
        }
        return AESUtils.decrypt(text, key);
    }

    /**
     * On the main thread: a reply goes to its request by msgNo, or to the oldest request of its
     * msgId when it has none; anything else is an event.
     */
    private void onMessage(JSONObject message) {
        // A missing msgId or msgNo reads as -1.
        int msgId = message.optInt("msgId", -1);
        int msgNo = message.optInt("msgNo", -1);
        PendingRequest request;
        synchronized (pendingRequests) {
            request = pendingRequests.remove(msgNo);
            // Only a reply with no msgNo at all is matched by msgId, never for 601: the oldest
            // pending request of that msgId takes it, e.g. with two 2301 requests numbered 4 and
            // 7, number 4 gets it.
            if (request == null && msgNo < 0 && msgId != NOTIFICATION_MSG_ID) {
                Iterator<PendingRequest> iterator = pendingRequests.values().iterator();
                while (iterator.hasNext()) {
                    PendingRequest pending = iterator.next();
                    if (pending.msgId == msgId) {
                        request = pending;
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        if (request == null) {
            // Unmatched messages are events when they are 601 or carry a type; anything else is
            // only logged.
            if (msgId == NOTIFICATION_MSG_ID || message.has("type")) {
                onEvent(message);
            } else {
                AppLog.i(TAG, "reply to no request: " + message);
            }
            return;
        }
        // The timeout task is dropped; having lost its map entry it would do nothing anyway.
        mainHandler.removeCallbacks(request);
        if (request.heartbeat) {
            // Heartbeat replies never reach a parser; only the miss count and the clock check use
            // them.
            onHeartbeatReply(message);
        } else if (request.callback != null) {
            // A parser or callback that throws is logged, so the main thread carries on and the
            // session checks below still run.
            try {
                dispatch(request.msgId, message, request.callback);
            } catch (RuntimeException e) {
                AppLog.e(TAG, "reply " + request.msgId + " failed: " + e);
            }
        }
        // Checked after dispatch, so a key stored while the 257 reply was handled counts; without
        // one the camera offers no framed session.
        if (request.msgId == 257 && !hasAesKeySet()) {
            fallBackToLegacy();
        } else if (request.msgId == 258) {
            // the session is over and the camera closes its end of the link
            onLinkLost();
        }
    }

    /**
     * Hands the reply to the handler of app.api that reads this msgId.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatch(int msgId, JSONObject json, ResultCallback callback) {
        // A non-empty protocol field in the reply chooses the new-protocol parsers for msgId 3 and
        // for every msgId without its own case.
        boolean newProtocol = !TextUtils.isEmpty(json.optString("protocol"));
        switch (msgId) {
            // msgId 3 is also the heartbeat, but heartbeat replies are handled in onMessage and
            // never come here.
            case 3:
                if (newProtocol) {
                    SessionCommands.parseSessionConfig(json, callback);
                } else {
                    SettingCommands.getCameraStatus(json, callback);
                }
                break;
            case 257: SessionCommands.parseStartSession(json, callback); break;
            case 258: SessionCommands.parseStopSession(json, callback); break;
            case 100: CapabilityCommands.fetchCapabilities(json, callback); break;
            case 200: CapabilityCommands.fetchCapabilitiesSetting(json, callback); break;
            case 1000: SettingParamCommands.parseMediaParam(json, callback); break;
            case 1200:
            case 2000:
                SettingParamCommands.parseChargingAndWifiParam(json, callback);
                break;
            case 1300:
            case 1400:
                SettingParamCommands.parseDeviceStatusParam(json, callback);
                break;
            default:
                if (newProtocol) {
                    SettingParamCommands.parseGenericParam(json, callback);
                } else {
                    dispatchOther(msgId, json, callback);
                }
                break;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatchOther(int msgId, JSONObject json, ResultCallback callback) {
        switch (msgId) {
            case 1: SettingCommands.getAllCurrentSettings(json, callback); break;
            case 2: SettingCommands.getBatteryLevel(json, callback); break;
            case 4: SettingCommands.getGsensorData(json, callback); break;
            case 5: SettingCommands.getGps(json, callback); break;
            case 6: SettingCommands.getDeviceInfo(json, callback); break;
            case 7: SettingCommands.getAlgorithmInfo(json, callback); break;
            case 8: SettingCommands.getVehicleInfo(json, callback); break;
            case 9: SettingCommands.setVehicleInfo(json, callback); break;
            case 19: SettingCommands.getSatelliteInfo(json, callback); break;
            case 186: SettingCommands.getPictureSetting(json, callback); break;
            case 187: SettingCommands.setPictureSetting(json, callback); break;
            case 188: SettingCommands.getCompressSetting(json, callback); break;
            case 189: SettingCommands.setCompressSetting(json, callback); break;
            case 190: SettingCommands.getImageSetting(json, callback); break;
            case 191: SettingCommands.setImageSetting(json, callback); break;
            case 194: SettingCommands.getPromptSetting(json, callback); break;
            case 195: SettingCommands.setPromptSetting(json, callback); break;
            case 196: SettingCommands.getAlertSetting(json, callback); break;
            case 197: SettingCommands.setAlertSetting(json, callback); break;
            case 198: SettingCommands.getSensorSetting(json, callback); break;
            case 199: SettingCommands.setSensorSetting(json, callback); break;
            case 201: CameraApi.startRecord(json, callback); break;
            case 202: CameraApi.stopRecord(json, callback); break;
            case 203: CameraApi.startEventRecord(json, callback); break;
            case 204: CameraApi.startAudioRecord(json, callback); break;
            case 205: CameraApi.stopAudioRecord(json, callback); break;
            case 301: SettingsApi.restartWifi(json, callback); break;
            case 302: SettingsApi.getStaParamInfo(json, callback); break;
            case 303: SettingsApi.setStaParam(json, callback); break;
            case 304: SettingsApi.getStaParam(json, callback); break;
            case 305: SettingsApi.setApParam(json, callback); break;
            case 306: SettingsApi.getCellularParam(json, callback); break;
            case 307: SettingsApi.setCellularParam(json, callback); break;
            case 398: SettingsApi.getNetworkSetting(json, callback); break;
            case 399: SettingsApi.setNetworkSetting(json, callback); break;
            case 401: StorageCommands.parseGetSdLetter(json, callback); break;
            case 402: StorageCommands.parseGetSdInfo(json, callback); break;
            case 403: StorageCommands.parseSetSdLockStatus(json, callback); break;
            case 404: StorageCommands.parseSetSdPassword(json, callback); break;
            case 405: StorageCommands.parseFormat(json, callback); break;
            case 406: StorageCommands.parseGetRecordSchedule(json, callback); break;
            case 407: StorageCommands.parseSetRecordSchedule(json, callback); break;
            case 408: StorageCommands.parseCopyDaySchedule(json, callback); break;
            case 409: StorageCommands.parseCopyChannelSchedule(json, callback); break;
            case 410: FileApi.exportMediaFile(json, callback); break;
            case 498: StorageCommands.parseGetStorageSetting(json, callback); break;
            case 499: StorageCommands.parseSetStorageSetting(json, callback); break;
            case 501: TimeCommands.getDaylightTime(json, callback); break;
            case 502: TimeCommands.setDaylightTime(json, callback); break;
            case 503: TimeCommands.getTimezone(json, callback); break;
            case 504: TimeCommands.setTimezone(json, callback); break;
            case 505: TimeCommands.getDst(json, callback); break;
            case 506: TimeCommands.setDst(json, callback); break;
            case 598: TimeCommands.getTimeSetting(json, callback); break;
            case 599: TimeCommands.setTimeSetting(json, callback); break;
            case 701: PlatformConnCommands.parseGetPlatformConnInfo(json, callback); break;
            case 702: PlatformConnCommands.parseSetPlatformConnInfo(json, callback); break;
            case 703: PlatformConnCommands.parseGetPlatform808ConnInfo(json, callback); break;
            case 704: PlatformConnCommands.parseSetPlatform808ConnInfo(json, callback); break;
            case 901: CalverelSettingsApi.getAdasSetting(json, callback); break;
            case 902: CalverelSettingsApi.setAdasSetting(json, callback); break;
            case 903: CalverelSettingsApi.getAdasCalibration(json, callback); break;
            case 904: CalverelSettingsApi.setAdasCalibration(json, callback); break;
            case 905: CalverelSettingsApi.getDbaSetting(json, callback); break;
            case 906: CalverelSettingsApi.setDbaSetting(json, callback); break;
            case 907: CalverelSettingsApi.enterSpeedCalibration(json, callback); break;
            case 908: CalverelSettingsApi.exitSpeedCalibration(json, callback); break;
            case 909: CalverelSettingsApi.startSpeedCalibration(json, callback); break;
            case 910: CalverelSettingsApi.getSpeedCalibrationStatus(json, callback); break;
            case 911: CalverelSettingsApi.getCarStatus(json, callback); break;
            case 912: CalverelSettingsApi.getVsdSetting(json, callback); break;
            case 913: CalverelSettingsApi.setVsdSetting(json, callback); break;
            case 914: CalverelSettingsApi.startAdasCalibration(json, callback); break;
            case 915: CalverelSettingsApi.getSpeedCalibration(json, callback); break;
            case 916: CalverelSettingsApi.setSpeedCalibration(json, callback); break;
            case 917: CalverelSettingsApi.startTurnCalibration(json, callback); break;
            case 918: CalverelSettingsApi.brakeCalibration(json, callback); break;
            case 920: CalverelSettingsApi.getBsdSetting(json, callback); break;
            case 921: CalverelSettingsApi.setBsdSetting(json, callback); break;
            case 922: CalverelSettingsApi.getFaceInfo(json, callback); break;
            case 923: CalverelSettingsApi.setFaceInfo(json, callback); break;
            case 924: CalverelSettingsApi.getOvertimeDrivingSetting(json, callback); break;
            case 925: CalverelSettingsApi.setOvertimeDrivingSetting(json, callback); break;
            case 926: CalverelSettingsApi.getElectronicBarrier(json, callback); break;
            case 927: CalverelSettingsApi.setElectronicBarrier(json, callback); break;
            case 932: CalverelSettingsApi.faceContrast(json, callback); break;
            case 938: CalverelSettingsApi.getHandoffSetting(json, callback); break;
            case 939: CalverelSettingsApi.setHandoffSetting(json, callback); break;
            case 943: CalverelSettingsApi.getAreaSetting(json, callback); break;
            case 944: CalverelSettingsApi.setAreaSetting(json, callback); break;
            case 1201: CalverelCommands.getVehicleSizeInfo(json, callback); break;
            case 1202: CalverelCommands.setVehicleSizeInfo(json, callback); break;
            case 1203: CalverelCommands.getAvmAreaInfo(json, callback); break;
            case 1204: CalverelCommands.setAvmAreaInfo(json, callback); break;
            case 1205: CalverelCommands.getAvmPointInfo(json, callback); break;
            case 1206: CalverelCommands.setAvmPointInfo(json, callback); break;
            case 1207: CalverelCommands.setViewpoint(json, callback); break;
            case 1208: CalverelCommands.getCarModelInfo(json, callback); break;
            case 1209: CalverelCommands.setCarModelInfo(json, callback); break;
            case 1210: CalverelCommands.getAvmBottomBlindInfo(json, callback); break;
            case 1211: CalverelCommands.setAvmBottomBlindInfo(json, callback); break;
            case 1212: CalverelCommands.setDisplayArea(json, callback); break;
            case 1213: CalverelCommands.startCalibration(json, callback); break;
            case 1214: CalverelCommands.getTraceInfo(json, callback); break;
            case 1215: CalverelCommands.setTraceInfo(json, callback); break;
            case 1217: CalverelCommands.enterAvmCalibrationMode(json, callback); break;
            case 1218: CalverelCommands.exitAvmCalibrationMode(json, callback); break;
            case 1219: CalverelCommands.enterViewpoint(json, callback); break;
            case 1220: CalverelCommands.showInstallView(json, callback); break;
            case 1221: CalverelCommands.exitInstallView(json, callback); break;
            case 1901: CapabilityQueries.getCapabilities(json, callback); break;
            case 1911: CapabilityQueries.getImageCapabilities(json, callback); break;
            case 1921: CapabilityQueries.getDeviceCapabilities(json, callback); break;
            case 1931: CapabilityQueries.getNetworkCapabilities(json, callback); break;
            case 1941: CapabilityQueries.getStorageCapabilities(json, callback); break;
            case 1951: CapabilityQueries.getIntelligentCapabilities(json, callback); break;
            case 1952: CapabilityQueries.getPromptCapabilities(json, callback); break;
            case 1953: CapabilityQueries.getAlertCapabilities(json, callback); break;
            case 1954: CapabilityQueries.getSensorCapabilities(json, callback); break;
            case 1955: CapabilityQueries.getAdasCapabilities(json, callback); break;
            case 1956: CapabilityQueries.getDbaCapabilities(json, callback); break;
            case 1957: CapabilityQueries.getVsdCapabilities(json, callback); break;
            case 1958: CapabilityQueries.getBsdCapabilities(json, callback); break;
            case 1959: CapabilityQueries.getFaceCapabilities(json, callback); break;
            case 1960: CapabilityQueries.getPlateCapabilities(json, callback); break;
            case 1961: CapabilityQueries.getTimeCapabilities(json, callback); break;
            case 1964: CapabilityQueries.getVoiceControlCapabilities(json, callback); break;
            case 1971: CapabilityQueries.getPictureCapabilities(json, callback); break;
            case 1981: CapabilityQueries.getCompressionCapabilities(json, callback); break;
            case 1991: CapabilityQueries.getBluetoothCapabilities(json, callback); break;
            case 2201: SystemCommands.parseResetDefault(json, callback); break;
            case 2202: SystemCommands.parseRebootSystem(json, callback); break;
            case 2203: SystemCommands.parseShutdownSystem(json, callback); break;
            case 2204: SystemCommands.parseUpgrade(json, callback); break;
            case 2205: SettingCommands.getSetting(json, callback); break;
            case 2206: SettingCommands.setSetting(json, callback); break;
            case 2207: SettingCommands.getUpgradePath(json, callback); break;
            case 2208: SettingCommands.getActiveStatus(json, callback); break;
            case 2209: SettingCommands.getOsdInfo(json, callback); break;
            case 2210: SettingCommands.setOsdInfo(json, callback); break;
            case 2211: SystemCommands.parseGetUpgradeFilePath(json, callback); break;
            case 2212: SystemCommands.parseStartupSystem(json, callback); break;
            case 2213: SystemCommands.parseUploadLog(json, callback); break;
            case 2301: FileApi.getVideoFileList(json, callback); break;
            case 2302: FileApi.getImageFileList(json, callback); break;
            case 2303: FileApi.getAudioFileList(json, callback); break;
            case 2304: FileApi.deleteMediaFile(json, callback); break;
            case 2305: FileApi.getTotalNum(json, callback); break;
            case 2306: FileApi.getRecordStatusByMonth(json, callback); break;
            case 2307: FileApi.lockMediaFile(json, callback); break;
            case 2308: FileApi.unlockMediaFile(json, callback); break;
            case 2309: FileApi.getTotalFileTime(json, callback); break;
            case 2310: FileApi.getVideoFileListByTime(json, callback); break;
            case 2311: FileApi.getRecordDays(json, callback); break;
            case 2314: FileApi.getCustomImage(json, callback); break;
            case 2315: FileApi.setCustomImage(json, callback); break;
            case 2331: FileApi.getAllFileList(json, callback); break;
            case 2401: CustomSettingsQueries.getCustom(json, callback); break;
            case 2402: CustomSettingsQueries.setCustom(json, callback); break;
            case 2403: CustomSettingsQueries.reserveCustom(json, callback); break;
            case 2501: CameraApi.startPreview(json, callback); break;
            case 2502: CameraApi.stopPreviewRecord(json, callback); break;
            case 2503: CameraApi.startPlayback(json, callback); break;
            case 2505: CameraApi.startAudio(json, callback); break;
            case 2506: CameraApi.stopAudio(json, callback); break;
            case 2507: CameraApi.takePhoto(json, callback); break;
            case 2508: CameraApi.setRecordLockStatus(json, callback); break;
            case 2509: CameraApi.stopPreview(json, callback); break;
            case 4101: CapabilityQueries.getCalibrationCapabilities(json, callback); break;
            case 5001: SystemCommands.parseStartFactoryTest(json, callback); break;
            // A msgId without a parser: the reply is resolved into a BaseResponseBO and passed to
            // onSuccess only when BaseApi.checkResponse returns true.
            default:
                BaseResponseBO responseBO = new BaseResponseBO();
                if (BaseApi.checkResponse(json, responseBO, null, callback)) {
                    responseBO.resolve(json);
                    callback.onSuccess(responseBO);
                }
                break;
        }
    }

    private void onEvent(JSONObject message) {
        FileListModel model = new FileListModel();
        model.setType(message.optString("type"));
        // param is preferred; data is read only when the message has no param key.
        Object param = message.has("param") ? message.opt("param") : message.opt("data");
        // JSON null and a missing value both give null; an object or array gives its JSON text.
        model.setParam(param == null || param == JSONObject.NULL ? null : param.toString());
        JSONArray listing = message.optJSONArray("listing");
        if (listing != null) {
            List<MediaFileModel2> files = new ArrayList<>();
            // Entries that are not objects are skipped, so files may be shorter than listing.
            for (int i = 0; i < listing.length(); i++) {
                JSONObject item = listing.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                MediaFileModel2 file = new MediaFileModel2();
                file.setName(item.optString("name"));
                file.setThumbnail(item.optString("thumbnail"));
                file.setGps(item.optString("gps"));
                file.setStartTime(item.optString("startTime"));
                file.setDuration(item.optInt("duration"));
                file.setFileSize(item.optInt("fileSize"));
                // Only the value 1 counts as locked; 0, any other number or a missing key give
                // false.
                file.setLocked(item.optInt("locked") == 1);
                file.setCategory(item.optInt("category"));
                file.setChannel(item.optInt("channel"));
                files.add(file);
            }
            model.setFiles(files);
        }
        List<DeviceEventListener> targets;
        synchronized (listeners) {
            // Copied under the lock and called outside it, so a listener may add or remove
            // listeners while it is being called.
            targets = new ArrayList<>(listeners.values());
        }
        // The app's listener is called first, and only once even if it was also added through
        // addListener.
        if (eventListener != null && !targets.contains(eventListener)) {
            targets.add(0, eventListener);
        }
        for (DeviceEventListener target : targets) {
            target.onDeviceEvent(model);
        }
    }

    /**
     * The camera did not start a framed session: the link is closed and the connection listener
     * is told to reach the camera through the legacy client.
     */
    private void fallBackToLegacy() {
        // closeLink fails every open request before the connection listener is told.
        AppLog.i(TAG, "no session key, leaving the camera to the legacy client");
        closeLink();
        if (connectionListener != null) {
            // onSuccess here is the signal that the legacy client is to take the camera.
            connectionListener.onSuccess(new BaseFileModel());
        }
    }

    /**
     * The link went down without disconnect(): the connection listener is told, and unless the
     * session was being stopped the link is opened again, so the connect callback hears of the
     * camera once more (onConnectSuccess, or onConnectFailed when it can't be reached).
     */
    private void onLinkLost() {
        // Read before closeLink resets them, which it does in every case.
        boolean wasConnected = connected;
        boolean expected = stopping;
        closeLink();
        // A link that was never connected, or one already handled, ends here without telling
        // anyone.
        if (!wasConnected) {
            return;
        }
        if (connectionListener != null) {
            connectionListener.onFailure(new BaseFileModel());
        }
        // connectionListener may call disconnect or release from onFailure, which clears
        // connectCallback and so stops this reconnect.
        if (!expected && connectCallback != null && rtspClient == null) {
            AppLog.i(TAG, "link lost, connecting again");
            // Reuses the last callback and the last wait time; the outcome reaches that callback
            // again.
            connect(null, connectCallback, null, connectIs2GWifi);
        }
    }

    /**
     * Closes the link and ends the session; open requests get onFailure with result -1.
     */
    private void closeLink() {
        // Stopped first so no heartbeat tick sends on a link that is closing.
        stopHeartbeat();
        // Invalidates every connect attempt still waiting for its socket.
        connectAttempt++;
        RtspClient client = rtspClient;
        // Cleared before the close, so socket callbacks raised by closing compare unequal and are
        // dropped.
        rtspClient = null;
        connected = false;
        if (client != null) {
            client.close();
        }
        tokenGotten = false;
        stopping = false;
        token = 0;
        // Back to 0, so the next session start goes out as msgNo 1.
        sequence = 0;
        aesKey = null;
        version = null;
        protocol = null;
        synchronized (received) {
            received.setLength(0);
        }
        List<PendingRequest> open;
        // Copied and cleared under the lock; fail runs outside it, and a callback that sends again
        // gets -1 because connected is already false.
        synchronized (pendingRequests) {
            open = new ArrayList<>(pendingRequests.values());
            pendingRequests.clear();
        }
        for (PendingRequest request : open) {
            mainHandler.removeCallbacks(request);
            request.fail();
        }
    }

    /**
     * connectCallback is cleared first so nothing reconnects; the connection listener is not told,
     * and the given listener always gets onSuccess.
     */
    public void disconnect(CalverelListener listener) {
        connectCallback = null;
        closeLink();
        if (listener != null) {
            listener.onSuccess(new BaseFileModel());
        }
    }

    /**
     * Stops the session (258), then closes the link whatever the reply.
     */
    public void logout(CalverelListener listener) {
        // Sending 258 sets stopping in send; after this callback closes the link, onMessage's own
        // onLinkLost for 258 finds connected false and does nothing.
        int msgNo = SessionCommands.sendStopSession(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                closeLink();
                if (listener != null) {
                    listener.onSuccess(new BaseFileModel());
                }
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                closeLink();
                if (listener != null) {
                    listener.onFailure(new BaseFileModel());
                }
            }
        });
        // A negative number is taken as nothing sent, so the link is closed and the listener fails
        // at once.
        if (msgNo < 0) {
            closeLink();
            if (listener != null) {
                listener.onFailure(new BaseFileModel());
            }
        }
    }

    /**
     * Unlike disconnect, no listener is told; clearing both fields means neither fallback nor
     * reconnect can follow.
     */
    public void release() {
        closeLink();
        connectionListener = null;
        connectCallback = null;
    }

    /**
     * Told when the link closes without disconnect(): onSuccess when the camera started no framed
     * session, so the legacy client is to take it; onFailure when the session's link is lost.
     */
    public void setConnectionListener(CalverelListener listener) {
        connectionListener = listener;
    }

    /**
     * Ids start at 1; adding the same listener twice gives two ids, and onEvent then calls it
     * twice.
     */
    public int addListener(DeviceEventListener listener) {
        synchronized (listeners) {
            listeners.put(++listenerSequence, listener);
            return listenerSequence;
        }
    }

    public void removeListener(int id) {
        synchronized (listeners) {
            listeners.remove(id);
        }
    }

    /**
     * The app's own event listener, kept apart from those added and removed by pages.
     */
    public void addEventListener(DeviceEventListener listener) {
        // Replaces any earlier one; onEvent calls it before the page listeners.
        eventListener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isRtspConnected() {
        // Asks the socket itself, so this can be true while connect is still waiting, before
        // isConnected is.
        RtspClient client = rtspClient;
        return client != null && client.isConnected();
    }

    public boolean isLoggedIn() {
        // Needs both the link and a session start reply.
        return connected && tokenGotten;
    }

    public boolean hasAesKeySet() {
        return !TextUtils.isEmpty(aesKey);
    }

    public boolean isNewProtocol() {
        // A key alone marks the AES protocol; a non-empty protocol field as well marks the new
        // one.
        return hasAesKeySet() && !TextUtils.isEmpty(protocol);
    }

    /**
     * The settings of a new-protocol camera come as the configure table.
     */
    public boolean isConfigureTableProtocol() {
        return isNewProtocol();
    }

    /**
     * A camera of the AES protocol before the new one takes at most five downloads at once.
     */
    public boolean hasDownloadLimit() {
        return hasAesKeySet() && !isNewProtocol();
    }

    public String getSessionId() {
        // "0" while no session exists.
        return String.valueOf(token);
    }

    public void setSequence(int sequence) {
        // Under the same lock send numbers requests with, so no request can take a number while it
        // changes.
        synchronized (pendingRequests) {
            this.sequence = sequence;
        }
    }

    public void setTokenGotten(boolean tokenGotten) {
        this.tokenGotten = tokenGotten;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    /**
     * 0 sends the text as GB18030, anything else as UTF-8.
     */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    /**
     * Every camera is linked the same way here: the type is not used.
     */
    public void setConnectType(int connectType) {
    }

    /**
     * The app's RSA public key (X.509, Base64) sent with the session start.
     */
    public String getRsaKey() {
        // If connect's worker has not made the pair yet, it is made here on the caller's thread.
        return Base64.encodeToString(getRsaKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * The private key (PKCS#8, Base64) that opens the session key the camera sends.
     */
    public String getSecretKey() {
        return Base64.encodeToString(getRsaKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Synchronized so concurrent callers get the same pair; made once and kept across connects,
     * closeLink and release.
     */
    private synchronized KeyPair getRsaKeyPair() {
        if (rsaKeyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // A 2048-bit key; generating it is slow, which is why connect does it off the main
                // thread.
                generator.initialize(2048);
                rsaKeyPair = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                // Turned into an unchecked exception, which would reach connect's worker thread or
                // the caller of getRsaKey.
                throw new IllegalStateException(e);
            }
        }
        return rsaKeyPair;
    }

    /**
     * The country the error texts of the camera are shown for.
     */
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * A request waiting for its reply; run on the main thread when the reply is late.
     */
    private class PendingRequest implements Runnable {
        final int msgNo;
        final int msgId;
        /**
         * Null for heartbeats and the clock request, whose replies and timeouts call nothing.
         */
        final ResultCallback<?> callback;
        /**
         * Routes the reply to onHeartbeatReply instead of dispatch.
         */
        final boolean heartbeat;

        PendingRequest(int msgNo, int msgId, ResultCallback<?> callback, boolean heartbeat) {
            this.msgNo = msgNo;
            this.msgId = msgId;
            this.callback = callback;
            this.heartbeat = heartbeat;
        }

        @Override
        public void run() {
            boolean open;
            // Whoever removes the entry first handles it: a reply, closeLink or this timeout, so a
            // callback gets at most one of reply or failure.
            synchronized (pendingRequests) {
                open = pendingRequests.remove(msgNo) != null;
            }
            if (!open) {
                return;
            }
            AppLog.e(TAG, "no reply to " + msgId);
            fail();
            // A session start left unanswered while the link is still up is handled like a start
            // without a key.
            if (msgId == 257 && rtspClient != null) {
                fallBackToLegacy();
            }
        }

        /**
         * Does nothing for requests without a callback; others get a BaseResponseBO with result -1
         * and their msgNo, the same error from a timeout and from closeLink.
         */
        void fail() {
            if (callback == null) {
                return;
            }
            BaseResponseBO error = new BaseResponseBO();
            error.setResult(-1);
            error.setMsgNo(msgNo);
            callback.onFailure(error);
        }
    }
}
