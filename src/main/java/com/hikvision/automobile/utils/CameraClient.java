/*
 * Keeps one TCP link to the camera through an RtspClient, sends fastjson-built commands over it,
 * and passes each reply to the listeners whose msg_id lists contain that reply's id. initClient
 * starts a ConnectThread, which swaps in a new socket under the write lock, polls once a second,
 * switches the local port at the halfway poll, gives up after ten polls, and on success sends
 * msg_id 257. Every reply and every self-reported failure goes through handleResult, which clears
 * the heartbeat count, rejoins split or concatenated JSON objects using pendingData, and calls
 * dispatchResult. HeartBeatThread sends a date_time request every four seconds and starts a
 * reconnecting DisconnectThread once about eleven seconds pass with no reply. The class also maps
 * directory names to storage paths, keeps the paths in SharedPreferences, and turns file-list
 * replies into DeviceFileModel objects.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 摄像机客户端核心工具类，单例模式。
 * <p>
 * 负责与摄像机之间的TCP连接管理、JSON指令发送/接收、
 * 心跳维持、文件列表解析以及文件路径管理。
 * 通过{@link RtspClient}封装底层Socket操作，
 * 支持回调监听器机制将收到的消息分发至注册的监听者。
 */
public class CameraClient {

    private static final String TAG = "c";

    /** 单例实例 */
    private static CameraClient instance = null;

    /** 底层RTSP Socket客户端 */
    private RtspClient socketClient;

    /** 运行标志，控制连接等待循环是否继续 */
    private boolean running = true;

    /** 摄像机IP地址，默认192.168.42.1 */
    private String serverIp = "192.168.42.1";

    /** 是否使用替代本地端口（9696），默认false（使用9695端口） */
    private boolean useAltPort = false;

    /** 普通视频文件存储路径 */
    private String normalPath;

    /** 普通视频目录名称 */
    private String normalDirName;

    /** 事件视频文件存储路径 */
    private String eventPath;

    /** 事件视频目录名称 */
    private String eventDirName;

    /** 图片文件存储路径 */
    private String imgPath;

    /** 图片目录名称 */
    private String imgDirName;

    /** 当前会话Token */
    private int token;

    /** 心跳线程实例 */
    private HeartBeatThread heartBeatThread;

    /** 连接线程实例 */
    private ConnectThread connectThread;

    /** 心跳计数器，记录自上次清零后经过的秒数 */
    private int beatCounter;

    /** Socket读写锁，写锁用于关闭连接操作 */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * 拼接文件下载URL
     *
     * @param url 文件相对路径
     * @return 完整的HTTP下载地址
     */
    public static String buildDownloadUrl(String url) {
        // A null url gives a null result, so a file whose directory matches none of the known
        // directory names (resolveFilePath returns null) ends up with a null download path.
        if (url != null) {
            // The host is taken from the singleton's server IP on every call, so a setServerIp
            // change applies to URLs built after it.
            return app.config.DeviceAddresses.httpUrl(getInstance().getServerIp()) + "/SMCAR/DOWNLOAD" + url;
        } else {
            return null;
        }
    }

    /** 消息结果回调，处理从RTSP Client接收到的消息字符串 */
    private final com.calverel.library.util.ResultCallback resultCallback = this::handleResult;

    /** 消息监听器缓存，key为注册方标识，value为监听条目 */
    private final ConcurrentHashMap<String, ListenerEntry> listeners;

    /** 待处理的不完整数据缓存（用于拼接TCP分包） */
    private String pendingData = "";

    /** 连接重试次数计数 */
    private int initRetryCount;

    /**
     * The map is created only here; reset and a full DisconnectThread clear it but never replace
     * it.
     */
    private CameraClient() {
        listeners = new ConcurrentHashMap<>();
    }

    /**
     * 获取单例实例
     *
     * @return CameraClient单例对象
     */
    public static CameraClient getInstance() {
        // After a full reset, DisconnectThread sets instance to null, so the next call here builds
        // a new client with default fields and no listeners; code that kept the old reference
        // still holds the old object.
        if (instance == null) {
            instance = new CameraClient();
        }
        return instance;
    }

    /**
     * 从JSON字符串中解析消息ID（msg_id字段）
     *
     * @param body JSON字符串
     * @return msg_id值，解析失败返回-1
     */
    private int parseMsgId(String body) {
        try {
            // fastjson's getIntValue gives 0 when msg_id is absent; text that is not JSON throws,
            // and a null parse result throws on the get, and both cases are caught and return -1.
            return JSON.parseObject(body).getIntValue("msg_id");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 将JSON字符串解析为OldNotificationJson对象
     *
     * @param notification JSON字符串
     * @return 解析后的OldNotificationJson对象
     */
    public static OldNotificationJson parseOldNotification(String notification) {
        // Parse errors are not caught here and reach the caller.
        return JSON.parseObject(notification, OldNotificationJson.class);
    }

    /**
     * 判断SD卡状态字符串是否表示错误
     *
     * @param status SD卡状态描述
     * @return true表示SD卡处于错误状态（异常/满/panic/格式化错误），false表示正常
     */
    public static boolean isSdCardError(String status) {
        // Case-insensitive match against five fixed status strings; a null status matches none and
        // gives false.
        return "SD_err".equalsIgnoreCase(status) || "SD_abnormal".equalsIgnoreCase(status) ||
                "SD_full".equalsIgnoreCase(status) || "SD_panic".equalsIgnoreCase(status) ||
                "SD_format_err".equalsIgnoreCase(status);
    }

    /**
     * 处理从RTSP Client收到的消息字符串
     * <p>
     * 处理流程：
     * 1. 如果有待处理的残留数据，拼接后处理
     * 2. 检测多条JSON拼接的情况（}{），分割处理
     * 3. 单条JSON直接解析并分发
     * 4. 处理连接失败等特殊消息
     *
     * @param body 收到的消息字符串
     * @param commandId 当前命令ID（用于错误消息）
     */
    private void handleResult(String body, int commandId) {
        LogUtils.logInfo(TAG, "get result is " + body);
        // Any reply read from the camera keeps the link alive. The failures this client reports to
        // itself are no reply and leave the heartbeat's count running.
        if (!"amba_connect_failed".equals(body) && !"amba_send_failed".equalsIgnoreCase(body)) {
            resetBeatTime();
        }
        // A fragment left over from the previous read is joined in front of the next reply read
        // from the camera before any parsing; the client's own failure markers leave it in place.
        if (!TextUtils.isEmpty(pendingData) && !"amba_connect_failed".equals(body)
                && !"amba_send_failed".equalsIgnoreCase(body)) {
            body = pendingData + body;
            pendingData = "";
        }
        // Trace: the body {"msg_id":1}{"msg_id":2} splits on }{ into {"msg_id":1 and "msg_id":2};
        // the first piece gets } appended, the last gets { prepended, and middle pieces get both,
        // so each object is rebuilt whole.
        if (body.contains("}{")) {
            String[] split = body.split("\\}\\{");
            LogUtils.logInfo(TAG, "split " + split.length);
            for (int i = 0; i < split.length; i++) {
                String data;
                if (i == 0) {
                    data = split[i] + "}";
                    LogUtils.logInfo(TAG, "split " + i + data);
                    // The parse is only a check; a piece that fails is kept in pendingData and not
                    // dispatched, and a later failing piece in the same body overwrites it, so
                    // only one fragment is carried forward.
                    try {
                        JSON.parseObject(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pendingData = data;
                        continue;
                    }
                    int msgId = parseMsgId(data);
                    dispatchResult(msgId, data);
                } else if (i == split.length - 1) {
                    // When a read ended in the middle of an object, this last piece fails to parse
                    // and is kept with its leading brace, so the next read appended to it
                    // completes the object.
                    data = "{" + split[i];
                    LogUtils.logInfo(TAG, "split " + i + data);
                    try {
                        JSON.parseObject(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pendingData = data;
                        continue;
                    }
                    int msgId = parseMsgId(data);
                    dispatchResult(msgId, data);
                } else {
                    data = "{" + split[i] + "}";
                    LogUtils.logInfo(TAG, "split " + i + data);
                    try {
                        JSON.parseObject(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pendingData = data;
                        continue;
                    }
                    int msgId = parseMsgId(data);
                    dispatchResult(msgId, data);
                }
            }
        } else {
            // The connect failure is dispatched under id -9, the same id ConnectThread passes, so
            // only listeners that include -9 in their list hear it.
            if ("amba_connect_failed".equals(body)) {
                dispatchResult(-9, "amba_connect_failed");
            } else if ("amba_send_failed".equalsIgnoreCase(body)) {
                // A send failure goes out under the msg_id of the command that could not be sent,
                // so the listener waiting for that reply gets the string amba_send_failed instead.
                int msgId = commandId;
                dispatchResult(msgId, "amba_send_failed");
            } else {
                try {
                    // A body with no }{ that still fails to parse is held whole in pendingData,
                    // and nothing is dispatched until a later read completes it.
                    JSON.parseObject(body);
                } catch (Exception e) {
                    LogUtils.logInfo(TAG, e.getMessage());
                    pendingData = body;
                    return;
                }
                int msgId = parseMsgId(body);
                dispatchResult(msgId, body);
            }
        }
    }

    /**
     * 将结果分发给所有注册的监听器
     * <p>
     * 匹配规则：如果监听器的msg_id列表中包含当前结果的msgId，则触发回调。
     * 特殊处理：收到258（停止会话）消息时，自动关闭底层的RTSP连接。
     *
     * @param msgId 消息类型ID
     * @param msg   消息内容字符串
     */
    private void dispatchResult(int msgId, String msg) {
        // A 258 reply closes and drops the socket before any listener runs, under the same write
        // lock ConnectThread takes while it swaps sockets; after this, isConnected is false and
        // every sender finds no socket.
        if (258 == msgId) {
            LogUtils.logInfo(TAG, "sendClientResult rwl.writeLock().lock()");
            rwLock.writeLock().lock();
            if (socketClient != null) {
                LogUtils.logInfo(TAG, "AMBA_STOP_SESSION close rtsp");
                socketClient.closeRtsp();
                socketClient = null;
            }
            rwLock.writeLock().unlock();
            LogUtils.logInfo(TAG, "sendClientResult rwl.writeLock().unlock()");
        }

        // Iterating a ConcurrentHashMap lets listeners register or unregister during dispatch
        // without an exception; the get skips entries removed since the iteration began. An id
        // that is in no list is dropped.
        for (Map.Entry<String, ListenerEntry> entry : this.listeners.entrySet()) {
            String key = entry.getKey();
            ListenerEntry e = this.listeners.get(key);
            if (e != null && e.msgIds.contains(msgId)) {
                // The callback runs on whichever thread called handleResult: the socket's callback
                // thread for replies, or the sending thread for send failures.
                e.listener.postMessage(msgId, msg);
            }
        }
    }


    /**
     * 销毁客户端，发送断开指令并结束连接线程
     * <p>
     * 使用resetAll标志触发完整重置：发送断开指令、清空listeners、重置单例。
     */
    private void destroyClient() {
        // Clearing running ends any ConnectThread poll loop at its next check, before the
        // disconnect thread sends 258, clears connectThread, clears the listeners and nulls the
        // singleton.
        running = false;
        LogUtils.logInfo(TAG, "destroyClient close thread");
        new DisconnectThread(false, true).start();
    }

    /**
     * 终止客户端连接（不重启、不全清）
     * <p>
     * 与destroyClient不同，此方法不重置listeners和单例实例。
     */
    private void endClient() {
        // Same stop and 258 send as destroyClient, but listeners and the singleton survive, so a
        // later initClient reuses them.
        running = false;
        LogUtils.logInfo(TAG, "endClient close thread");
        new DisconnectThread(false, false).start();
    }

    /**
     * 根据目录名称和文件名解析完整的文件存储路径
     *
     * @param dirName  目录名称
     * @param fileName 文件名
     * @return 完整的文件路径，目录不匹配返回null
     */
    public String resolveFilePath(String dirName, String fileName) {
        // dirName must be non-null. Names are compared in the order normal, event, image, and the
        // first match wins. Example: dirName equal to eventDirName and fileName a.mp4 gives
        // eventPath, the separator, then a.mp4. This reads the fields directly, without the
        // SharedPreferences fallback the getters use.
        if (dirName.equals(normalDirName)) {
            return normalPath + File.separator + fileName;
        } else if (dirName.equals(eventDirName)) {
            return eventPath + File.separator + fileName;
        } else if (dirName.equals(imgDirName)) {
            return imgPath + File.separator + fileName;
        } else {
            return null;
        }
    }

    /**
     * 获取事件文件存储路径，优先从内存变量获取，无则从SharedPreferences读取
     *
     * @return 事件文件存储路径，无配置返回空字符串
     */
    public String getEventPath() {
        // A non-empty field wins; otherwise the value saved by setEventPath, possibly in an
        // earlier run, is returned, or an empty string if none was ever saved.
        if (TextUtils.isEmpty(eventPath)) {
            return SharedPrefsUtils.getStringWithDefault(MyApplication.getAppContext(),
                    "eventPath", "");
        } else {
            return eventPath;
        }
    }

    /**
     * 获取事件目录名称
     *
     * @return 事件目录名称，未配置返回空字符串
     */
    public String getEventDirName() {
        // Directory names are never persisted, so after a restart this returns an empty string
        // until setEventDirName runs again.
        if (TextUtils.isEmpty(eventDirName)) {
            return "";
        } else {
            return eventDirName;
        }
    }

    /**
     * 获取图片文件存储路径，优先从内存变量获取，无则从SharedPreferences读取
     *
     * @return 图片文件存储路径，无配置返回空字符串
     */
    public String getImgPath() {
        // Same fallback as getEventPath, reading the imgPath key written by setImgPath.
        if (TextUtils.isEmpty(imgPath)) {
            return SharedPrefsUtils.getStringWithDefault(MyApplication.getAppContext(),
                    "imgPath", "");

        } else {
            return imgPath;
        }
    }

    /**
     * 获取图片目录名称
     *
     * @return 图片目录名称，未配置返回空字符串
     */
    public String getImgDirName() {
        if (TextUtils.isEmpty(imgDirName)) {
            return "";
        } else {
            return imgDirName;
        }
    }

    /**
     * 获取普通视频文件存储根路径，优先从内存变量获取，无则从SharedPreferences读取
     *
     * @return 普通视频路径，无配置返回空字符串
     */
    public String getNormalPath() {
        // Same fallback as getEventPath, reading the normalPath key written by setNormalPath.
        if (TextUtils.isEmpty(normalPath)) {
            return SharedPrefsUtils.getStringWithDefault(MyApplication.getAppContext(),
                    "normalPath", "");
        } else {
            return normalPath;
        }
    }

    /**
     * 获取普通视频目录名称
     *
     * @return 普通视频目录名称，未配置返回空字符串
     */
    public String getNormalDirName() {
        if (TextUtils.isEmpty(normalDirName)) {
            return "";
        } else {
            return normalDirName;
        }
    }

    /**
     * 获取摄像机服务器IP地址
     *
     * @return IP地址字符串
     */
    public String getServerIp() {
        return serverIp;
    }

    /**
     * 获取当前会话Token
     *
     * @return Token值
     */
    public int getToken() {
        return token;
    }

    /**
     * 初始化客户端，启动TCP连接线程
     * <p>
     * 如果已有连接进行中，则不重复连接，输出提示日志。
     *
     * @param context 应用上下文
     */
    public void initClient(Context context) {
        LogUtils.logInfo(TAG, "initClient");
        if (context == null) {
            LogUtils.logError(TAG, "param can not be null!");
            return;
        }
        // A call while a ConnectThread is still polling is ignored; that thread clears its own
        // flag when it connects, gives up or is stopped.
        if (connectThread != null && connectThread.running) {
            LogUtils.logInfo(TAG, "client is connecting,please wait the connecting finish");
            return;
        }
        LogUtils.logInfo(TAG, "initClieknt initThread start");
        // A leftover fragment and the retry count are cleared so that a fresh attempt starts from
        // a clean parse and gets the full ten polls.
        pendingData = "";
        initRetryCount = 0;
        connectThread = new ConnectThread();
        connectThread.start();
    }

    /**
     * 判断TCP连接是否处于已连接状态
     *
     * @return true表示已连接，false表示未连接或Socket为空
     */
    public boolean isConnected() {
        return socketClient != null && socketClient.isConnected();
    }

    /**
     * 注册一个消息监听器，监听指定类型的消息回调。
     * 当收到指定msgId的消息时，监听器将被触发。如果listener或msgIds为空则忽略该注册请求。
     */
    public void registerListener(String key, List<Integer> msgIds, callback.MessageCallback listener) {
        // Calls with a null or empty id list or a null callback are rejected with a log line; a
        // null key would make ConcurrentHashMap throw NullPointerException.
        if (msgIds == null || listener == null || msgIds.size() == 0) {
            LogUtils.logError(TAG, "register param should not be null and list should contain values");
            return;
        }

        // An existing key is updated in place, so registering twice under one key replaces the
        // first callback and its ids instead of adding a second one. The list is stored as given,
        // so later changes by the caller change which ids match.
        if (listeners.containsKey(key)) {
            ListenerEntry entry = listeners.get(key);
            if (entry != null) {
                entry.listener = listener;
                entry.msgIds = msgIds;
            }
        } else {
            listeners.put(key, new ListenerEntry(listener, msgIds));
        }
    }

    /**
     * 注销指定key对应的消息监听器
     *
     * @param key 监听器的唯一标识
     */
    public void unregisterListener(String key) {
        listeners.remove(key);
    }

    /**
     * 注销指定key对应的消息监听器，仅当该key仍由listener注册时；同一key已被新的监听器接管则保留
     *
     * @param key      监听器的唯一标识
     * @param listener 注册时的监听器
     */
    public void unregisterListener(String key, callback.MessageCallback listener) {
        ListenerEntry entry = listeners.get(key);
        // The callback is compared by reference, so if a different callback has since been
        // registered under this key, the entry stays. The two-argument remove also keeps any entry
        // put in after the get.
        if (entry != null && entry.listener == listener) {
            listeners.remove(key, entry);
        }
    }

    /**
     * 重新启动初始化线程，切换本地端口后重新连接。
     * <p>
     * 操作流程：
     * 1. 切换本地端口（useAltPort取反）
     * 2. 重置重试计数器
     * 3. 启动断开线程（reconnect=true，resetAll=false）完成断开并自动重连
     * </p>
     */
    public void restartInitThread() {
        // The port is flipped before the disconnect thread starts, so the ConnectThread that
        // thread launches binds the other local port. The retry count is reset so the new attempt
        // gets all ten polls.
        useAltPort = !useAltPort;
        initRetryCount = 0;
        LogUtils.logInfo(TAG, "restartInitThread close thread");
        new DisconnectThread(true, false).start();
    }

    /**
     * 向摄像机发送JSON格式的指令
     *
     * @param token  当前会话Token
     * @param msgId  消息类型ID
     * @param param  参数值
     * @param type   参数类型
     */
    public void sendJson(int token, int msgId, String param, String type) {
        // fastjson leaves out null values by default, so a call with a null param or type, such as
        // the 257 sent by ConnectThread, sends only token and msg_id.
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", msgId);
        object.put("param", param);
        object.put("type", type);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        // With no connected socket nothing is sent; the failure is fed into handleResult as if it
        // had been read and is dispatched under msgId. It neither clears the heartbeat count nor
        // joins pendingData.
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        } else {
            resultCallback.onResult("amba_send_failed", msgId);
        }
    }

    /**
     * 使用当前会话Token向摄像机发送指令
     *
     * @param msgId  消息类型ID
     * @param param  参数值
     * @param type   参数类型
     */
    public void sendCommand(int msgId, String param, String type) {
        // Same as sendJson, except that the token comes from setToken instead of from the caller.
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", msgId);
        object.put("param", param);
        object.put("type", type);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        } else {
            resultCallback.onResult("amba_send_failed", msgId);
        }
    }

    /**
     * 向摄像机发送文件列表请求
     *
     * @param fileList 文件名列表
     */
    public void sendFileList(List<String> fileList) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 2304);
        JSONArray array = new JSONArray();
        array.addAll(fileList);
        object.put("list", array);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        // Unlike sendJson, a call made while disconnected is dropped with no amba_send_failed
        // notice. The same holds for every sender below except sendParamArray.
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 向摄像机发送SD卡密码
     *
     * @param password SD卡密码
     */
    public void sendSdPassword(String password) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 104);
        object.put("sd_passwd", password);
        String json = JSON.toJSONString(object);
        // 日志中不输出密码
        LogUtils.logInfo(TAG, "send json is msg_id 104");
        // Only the msg_id is logged, so the password in the payload never reaches the log.
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 向摄像机发送参数数组（用于设置多项参数）
     *
     * @param paramArray 包含多个键值对的参数数组
     */
    public void sendParamArray(JSONArray paramArray) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 802);
        object.put("chan_no", "1");
        object.put("param", paramArray);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        // The param field carries the whole array, so several settings travel in one 802 command.
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        } else {
            // A failed send is reported under 802, so the listener waiting for the 802 reply hears
            // of it.
            resultCallback.onResult("amba_send_failed", 802);
        }
    }


    /**
     * 向摄像机发送网络配置信息。
     *
     * @param enable 开关状态
     * @param ip     目标IP地址
     * @param port   目标端口
     * @param id     标识
     */
    public void sendNetworkConfig(String enable, String ip, int port, String id) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 2049);
        object.put("enable", enable);
        object.put("ip", ip);
        object.put("port", port);
        object.put("id", id);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        // With no braces, the condition guards only the sendData call on the next line.
        if (socketClient != null && socketClient.isConnected())
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 向摄像机发送WiFi凭据（msg_id 1552）
     *
     * @param ssid   WiFi名称
     * @param passwd WiFi密码
     */
    public void sendWifiCredentials(String ssid, String passwd) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 1552);
        object.put("ssid", ssid);
        object.put("passwd", passwd);
        String json = JSON.toJSONString(object);
        // 日志中不输出密码
        LogUtils.logInfo(TAG, "send json is msg_id 1552, ssid " + ssid);
        // Logs the SSID but not the password.
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 向摄像机发送SD卡状态指令
     *
     * @param sdStatus SD卡状态描述
     * @param format   格式化
     */
    public void sendSdStatus(String sdStatus, String format) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 102);
        object.put("sd_status", sdStatus);
        object.put("format", format);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 向摄像机发送夏令时（DST）参数设置
     *
     * @param value      夏令时开关状态
     * @param startDate  夏令时开始日期
     * @param startTime  夏令时开始时间
     * @param endDate    夏令时结束日期
     * @param endTime    夏令时结束时间
     * @param dstBias    偏移量
     */
    public void sendDaylightSaving(String value, String startDate, String startTime,
                                String endDate, String endTime, String dstBias) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 112);
        object.put("daylight_saving", value);
        object.put("start_date", startDate);
        object.put("start_time", startTime);
        object.put("end_date", endDate);
        object.put("end_time", endTime);
        object.put("DST_Bias", dstBias);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        // Each of the six values is sent as given, with no format check; a null one is omitted
        // from the JSON.
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 向摄像机发送时区设置指令
     *
     * @param timeZone 时区字符串
     */
    public void sendTimeZone(String timeZone) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 114);
        object.put("time_zone", timeZone);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 向摄像机发送WiFi配置指令（msg_id 1554）
     *
     * @param ssid   WiFi名称
     * @param passwd WiFi密码
     */
    public void sendApWifi(String ssid, String passwd) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 1554);
        object.put("ssid", ssid);
        object.put("passwd", passwd);
        String json = JSON.toJSONString(object);
        // 日志中不输出密码
        LogUtils.logInfo(TAG, "send json is msg_id 1554, ssid " + ssid);
        // Same payload fields as sendWifiCredentials but sent under msg_id 1554.
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 向摄像机发送WiFi模式设置指令
     * <p>
     * 固定msg_id=2，通道号=1，type=wifi_mode。
     *
     * @param param 模式参数值
     */
    public void sendWifiMode(String param) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("msg_id", 2);
        object.put("chan_no", "1");
        object.put("type", "wifi_mode");
        object.put("param", param);
        String json = JSON.toJSONString(object);
        LogUtils.logInfo(TAG, "send json is " + json);
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.sendData(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 设置事件文件存储路径，同时持久化到SharedPreferences
     *
     * @param eventPath 事件文件存储路径
     */
    public void setEventPath(String eventPath) {
        // The path is written to SharedPreferences as well as to the field, so getEventPath can
        // return it after a restart when the field is empty.
        this.eventPath = eventPath;
        SharedPrefsUtils.putString(MyApplication.getAppContext(),
                "eventPath", eventPath);
    }

    /**
     * 设置事件目录名称
     *
     * @param eventDirName 事件目录名称
     */
    public void setEventDirName(String eventDirName) {
        // Memory only, unlike the path setters; resolveFilePath and parseFileList match against
        // this value.
        this.eventDirName = eventDirName;
    }

    /**
     * 设置图片文件存储路径，同时持久化到SharedPreferences
     *
     * @param imgPath 图片文件存储路径
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
        SharedPrefsUtils.putString(MyApplication.getAppContext(),
                "imgPath", imgPath);
    }

    /**
     * 设置图片目录名称
     *
     * @param imgDirName 图片目录名称
     */
    public void setImgDirName(String imgDirName) {
        this.imgDirName = imgDirName;
    }

    /**
     * 设置普通视频文件存储路径，同时持久化到SharedPreferences
     *
     * @param normalPath 普通视频文件存储路径
     */
    public void setNormalPath(String normalPath) {
        this.normalPath = normalPath;
        SharedPrefsUtils.putString(MyApplication.getAppContext(),
                "normalPath", normalPath);
    }

    /**
     * 设置普通视频目录名称
     *
     * @param normalDirName 普通视频目录名称
     */
    public void setNormalDirName(String normalDirName) {
        this.normalDirName = normalDirName;
    }

    /**
     * 设置摄像机服务器IP地址
     *
     * @param serverIp IP地址字符串
     */
    public void setServerIp(String serverIp) {
        // Affects download URLs built from now on and the next ConnectThread; a socket already
        // open keeps its old address.
        this.serverIp = serverIp;
    }

    /**
     * 设置当前会话Token
     *
     * @param token Token值
     */
    public void setToken(int token) {
        // Every sender except sendJson uses this value, and ConnectThread's 257 goes out with
        // token 0 whatever is stored here.
        this.token = token;
    }

    /**
     * 启动心跳线程，定期向摄像机发送date_time指令以维持连接
     */
    public void startHeartBeat() {
        // HeartBeatThread's interrupt override also clears its loop flag, so the old loop stops
        // and only one thread sends heartbeats.
        if (heartBeatThread != null) {
            heartBeatThread.interrupt();
        }
        heartBeatThread = new HeartBeatThread();
        heartBeatThread.start();
    }


    /**
     * 停止客户端，停止心跳并终止连接（不完全重置）
     */
    public void stopClient() {
        LogUtils.logInfo(TAG, "stopClient()");
        // The heartbeat stops first, so it cannot start a reconnect while endClient stops the
        // link.
        stopHeartBeat();
        endClient();
    }

    /**
     * 停止心跳线程并释放资源
     */
    public void stopHeartBeat() {
        LogUtils.logInfo(TAG, "stopHeartBeat()");
        if (heartBeatThread != null) {
            heartBeatThread.interrupt();
            heartBeatThread = null;
        }
    }

    /**
     * 完全重置客户端：清空所有监听器、重置重试计数、停止心跳并销毁连接
     */
    public void reset() {
        // Listeners are cleared here and again when the disconnect thread finishes, which also
        // drops any listener registered in between.
        listeners.clear();
        initRetryCount = 0;
        stopHeartBeat();
        destroyClient();
    }

    /**
     * 重置心跳计数器为0，清除当前心跳状态
     */
    public void resetBeatTime() {
        LogUtils.logInfo(TAG, "clear beat time");
        // Called from handleResult for every reply read from the camera, while HeartBeatThread
        // increments the same field once a second.
        beatCounter = 0;
    }

    /**
     * 解析摄像机返回的文件列表JSON
     *
     * @param result 返回的JSON字符串
     * @param dir    目录名称
     * @return 文件列表模型
     */
    public DeviceFileModel parseFileList(String result, String dir) {
        DeviceFileModel model = new DeviceFileModel();
        List<MediaFileModel> fileMediaFiles = new ArrayList<>();
        // The result must parse to a JSON object, or the first get throws; missing totalFileNum or
        // param read as 0.
        JSONObject object = JSON.parseObject(result);

        model.setTotal(object.getIntValue("totalFileNum"));
        model.setCurrIndex(object.getIntValue("param"));
        JSONArray array = object.getJSONArray("listing");
        // A missing or empty listing gives an empty file list, while total and current index are
        // still set.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject fileObj = array.getJSONObject(i);
                MediaFileModel mediaFile = new MediaFileModel();
                String fileName = fileObj.getString("name");
                mediaFile.setFileName(fileName);
                // A dir that matches no known directory name gives a null path, and so a null
                // download URL.
                String filePath = resolveFilePath(dir, fileName);
                mediaFile.setPath(CameraClient.buildDownloadUrl(filePath));
                // 根据目录类型设置文件类型
                if (dir.equals(normalDirName) || dir.equals(eventDirName)) {
                    // 普通视频/事件视频
                    mediaFile.setFileType(3);
                    mediaFile.setThumbPath(MediaFileUtils.toThumbPath(mediaFile.getPath()));
                    // GPS路径
                    mediaFile.setGpsPath(MediaFileUtils.buildGpsDownloadUrl(
                            MediaFileUtils.getFileNameWithoutExtension(mediaFile.getPath())));
                } else {
                    // 其他目录（如图片）
                    mediaFile.setFileType(2);
                    mediaFile.setThumbPath(MediaFileUtils.toThumbPath(mediaFile.getPath()));
                }
                // 从文件名解析时间
                String timeStrFormatted = MediaFileUtils.parseDateTimeFromFileName(fileName);
                mediaFile.setStartTime(timeStrFormatted);
                long fileTimeMillis = MediaFileUtils.parseTimeMillis(MediaFileUtils.parseDateTimeFromFileName(fileName));
                mediaFile.setTime(fileTimeMillis);
                fileMediaFiles.add(mediaFile);
            }
        }
        model.setFileList(fileMediaFiles);
        return model;
    }

    /**
     * 连接初始化线程，负责建立与摄像机的TCP连接
     * <p>
     * 执行流程：
     * 1. 关闭旧的Socket连接
     * 2. 根据useAltPort选择本地端口（9695/9696）
     * 3. 创建新的RtspClient并启动
     * 4. 轮询等待连接成功（每次间隔1秒，第5次时切换端口重连，超过10次放弃）
     * 5. 连接成功后发送257指令
     * 6. 重试次数用尽时发送连接失败通知
     */
    private class ConnectThread extends Thread {
        /** 最大连接尝试次数 */
        static final int MAX_TRY_COUNT = 10;
        /**
         * Separate from the outer running flag: initClient reads this flag to refuse overlapping
         * connects, while the outer one is cleared by the stop methods to end the poll loop.
         */
        boolean running = true;

        @Override
        public void run() {
            // Setting the outer flag back to true keeps an earlier stopClient from ending this new
            // attempt at once.
            CameraClient.this.running = true;
            try {
                LogUtils.logInfo(TAG, "InitThread rwl.writeLock().lock()");
                // The write lock is held only while the old socket is closed and the fragment
                // cleared, the same section dispatchResult locks when a 258 arrives.
                rwLock.writeLock().lock();
                if (socketClient != null) {
                    LogUtils.logInfo(TAG, "close rtsp in init thread");
                    socketClient.closeRtsp();
                    socketClient = null;
                }

                // A fragment from the old link must not be joined to the new session's first reply.
                pendingData = "";
                rwLock.writeLock().unlock();
                LogUtils.logInfo(TAG, "InitThread rwl.writeLock().unlock()");
                LogUtils.logInfo(TAG, "change local port " + useAltPort);
                // Remote port 7878. The local side binds to the phone's Wi-Fi address on 9695 or
                // 9696, so toggling useAltPort changes which port the next attempt binds.
                // The thread works on the socket it made: a 258 dispatched for the old link may
                // still close it and null the field, and a closed socket never reports connected,
                // so the hand-over at the halfway poll opens a fresh one.
                RtspClient client = new RtspClient(new InetSocketAddress(app.config.DeviceAddresses.host(serverIp), 7878),
                        new InetSocketAddress((NetworkUtils.getWifiIpAddress(MyApplication.getAppContext())), useAltPort ? 9696 : 9695));
                // Stored in the field before start, so the senders and isConnected see the new
                // socket while it is still connecting.
                socketClient = client;
                client.setListener(resultCallback);
                client.start();
                LogUtils.logInfo(TAG, "InitThread run");
                // Trace: the count is not reset by the hand-over, so the first port waits at
                // counts 1 to 4, hands over at 5, and the second port waits at 6 to 10 before
                // giving up at 11, about nine seconds in all.
                while (CameraClient.this.running && !client.isConnected()) {
                    initRetryCount++;
                    if (initRetryCount > MAX_TRY_COUNT) {
                        LogUtils.logError(TAG, "init count is max than MAX_TRY_COUNT");
                        // On give-up the disconnect thread clears connectThread, and the failure
                        // is sent through handleResult so listeners registered for -9 receive it.
                        new DisconnectThread(false, false).start();
                        resultCallback.onResult("amba_connect_failed", -9);
                        initRetryCount = 0;
                        running = false;
                        return;
                    } else if (initRetryCount == MAX_TRY_COUNT / 2) {
                        LogUtils.logError(TAG, "init count is max than half of MAX_TRY_COUNT");
                        useAltPort = !useAltPort;
                        new DisconnectThread(true, false).start();
                        return;
                    }
                    sleep(1000);
                }
                // The loop also ends when a stop method clears the outer flag; that path returns
                // without sending 257.
                if (!CameraClient.this.running) {
                    initRetryCount = 0;
                    running = false;
                    return;
                }
                initRetryCount = 0;

                LogUtils.logInfo(TAG, "InitThread Connected success");

                running = false;
                // First command on the new link. If the socket drops just before this, the failure
                // is dispatched as amba_send_failed under 257.
                sendJson(0, 257, null, null);
            } catch (InterruptedException e) {
                LogUtils.logError(TAG, "InterruptedException ");
            }
        }
    }


    /**
     * 断开连接线程，负责发送断开指令、清理资源
     * <p>
     * 关键设计：
     * - 先清空待发送数据，再发送断开指令（msg_id=258）
     * - 根据reconnect参数决定是否重新连接
     * - 根据resetAll参数决定是否清空所有监听器并重置单例
     */
    private class DisconnectThread extends Thread {
        /** 是否在断开后自动重连 */
        private final boolean reconnect;
        /** 是否完全重置（清空监听器 + 重置单例） */
        private final boolean resetAll;

        /**
         * 构造方法
         *
         * @param reconnect 是否自动重连
         * @param resetAll  是否完全重置
         */
        DisconnectThread(boolean reconnect, boolean resetAll) {
            this.reconnect = reconnect;
            this.resetAll = resetAll;
        }

        @Override
        public void run() {
            // Uses the stored token, so the 258 carries whatever setToken last stored.
            JSONObject object = new JSONObject();
            object.put("token", token);
            object.put("msg_id", 258);
            String command = JSON.toJSONString(object);
            LogUtils.logInfo(TAG, "disconnect command:" + command);
            if (socketClient != null) {
                socketClient.clearSendData();
                // The socket is not closed here; it closes when the camera's 258 reply is
                // dispatched or when the next ConnectThread replaces it.
                socketClient.sendData(command.getBytes(StandardCharsets.UTF_8));
            }

            // The new ConnectThread starts right after the 258 is handed to the socket and first
            // closes whatever socket the field still holds.
            if (reconnect) {
                connectThread = new ConnectThread();
                connectThread.start();
            }

            // Clearing connectThread lets a later initClient start a new connect.
            if (!reconnect) {
                connectThread = null;
            }

            // Once instance is null, getInstance builds a new client, so anything that kept this
            // object no longer shares state with it.
            if (resetAll) {
                listeners.clear();
                instance = null;
            }
        }
    }

    /**
     * 心跳线程，定期向摄像机发送date_time指令以维持连接活跃状态
     * <p>
     * 工作原理：
     * - 约每4秒发送一次指令（msg_id=1, type=date_time）
     * - 心跳计数器每秒自增1，超过10（约10秒未被清零）则认为连接异常
     * - 连接异常时断开并自动重连
     */
    private class HeartBeatThread extends Thread {
        /** 线程运行标志 */
        private boolean running = true;
        /** 心跳计数器，达到4次时触发一次心跳 */
        private int beatCount = 0;

        /**
         * Also clears the loop flag, because an interrupt during sleep is caught in run and the
         * loop would otherwise go on.
         */
        @Override
        public void interrupt() {
            running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Trace: the count goes 1, 2, 3, 4 across four one-second sleeps, so the first
                    // heartbeat goes out at the start of the fifth pass, about four seconds in,
                    // and then every fourth pass.
                    if (beatCount == 4) {
                        // If the link is down, sendJson dispatches amba_send_failed under msg_id
                        // 1, and that failure does not clear the reply count.
                        sendJson(CameraClient.getInstance().getToken(), 1, null, "date_time");
                        beatCount = 0;
                    }
                    beatCount++;
                    // Outer field shared with resetBeatTime, which runs on the reply thread.
                    beatCounter++;
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The counter is cleared only by resetBeatTime(), which runs on every reply read
                // from the camera. After 11 one-second ticks without a reply, roughly 11 s, the
                // thread starts one reconnect and stops itself.
                if (running && beatCounter > 10) {
                    LogUtils.logInfo(TAG, "heartbeatthread close thread");
                    new DisconnectThread(true, false).start();
                    // beatCounter is left above 10 here, so a new heartbeat thread reconnects
                    // again after its first tick unless a reply read from the camera clears it.
                    running = false;
                }
            }
        }
    }

    /**
     * 监听器条目，封装监听器实例和其关注的消息ID列表
     */
    private static class ListenerEntry {
        /** 回调监听器 */
        public callback.MessageCallback listener;

        /** 该监听器关注的消息ID列表 */
        public List<Integer> msgIds;

        /**
         * 构造方法
         *
         * @param listener 回调监听器
         * @param msgIds   关注的消息ID列表
         */
        ListenerEntry(callback.MessageCallback listener, List<Integer> msgIds) {
            // The fields are left mutable so registerListener can swap the callback and ids on an
            // existing entry.
            this.listener = listener;
            this.msgIds = msgIds;
        }
    }
}
