/*
 * Answers questions about the phone's network state, moves the whole process onto a cellular or a
 * Wi-Fi network, and sends files to a device over plain sockets. SSID and IP lookups run only
 * after both privacy-consent flags in SharedPrefsUtils are set, and isDeviceWifiConnected decides
 * "device Wi-Fi" by matching the SSID against a build-selected prefix list. bringUpCellularNetwork
 * and bringUpHttpNetwork share the static listener, network callbacks, timer and pending flags.
 * Each of them withdraws any earlier request before registering its own. Results are posted to the
 * main looper, and GlobalState.selectedPosition records the current choice: 2 for cellular, 1 for
 * Wi-Fi, -1 after a reset.
 */
package com.hikvision.automobile.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.calverel.library.util.ByteUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import app.config.AppConfig;
import app.config.GlobalState;

import callback.PermissionCallback;
import callback.UpdateListener;

/**
 * 网络相关工具类
 */
public class NetworkUtils {

    /**
     * 日志 tag
     */
    private static final String TAG = "s0";
    /**
     * NetworkCallback registered by the latest cellular request; it is set to null whenever it is
     * unregistered, whether by the timer, the next cellular call or a Wi-Fi call.
     */
    private static ConnectivityManager.NetworkCallback cellularCallback;
    /**
     * Wi-Fi counterpart of cellularCallback; no timer clears it, so it stays registered until the
     * next call of either bringUp method withdraws it.
     */
    private static ConnectivityManager.NetworkCallback httpCallback;
    /**
     * Receives the outcome of both bringUp flows; every posting site checks it for null before it
     * posts one of the notify helpers.
     */
    private static PermissionCallback listener;
    /**
     * Ten-second timeout of the latest cellular request; both bringUp methods cancel it on entry,
     * so a stale timeout cannot report into a newer request.
     */
    private static CountDownTimer cellularTimer;
    /**
     * Result values the cellular flow passes to onResult; the Wi-Fi flow never uses them and
     * reports only through onSuccess.
     */
    public static int CODE_NO_DEVICE_WIFI = 1, CODE_NO_MOBILE = 2, CODE_ALREADY_CONNECTED = 3,
            CODE_TIMEOUT = 4, CODE_REQUEST_FAILED = 5, CODE_SUCCESS = 6;
    /**
     * Set to true when a cellular request starts and to false by its first onAvailable, so a later
     * onAvailable for the same registration neither rebinds the process nor reports again.
     */
    private static boolean cellularPending = true;
    /**
     * Same one-shot guard for the Wi-Fi request's onAvailable.
     */
    private static boolean httpPending = true;

    /** 分析SSID是否以设备热点前缀开头 */
    public static boolean matchesWifiPrefix(String currentSsid) {
        // The build flags select exactly one prefix list: enableDebugTools wins even if
        // enableCrashReport is also set, and ALT_SSID_PREFIXES is used only when both flags are
        // false.
        if (AppBuildConfig.enableDebugTools) {
            for (String prefix : AppConfig.CALVEREL_SSID_PREFIXES) {
                // A null or empty SSID never matches, and an empty prefix list leaves the loop
                // with nothing and the method returns false.
                if (!TextUtils.isEmpty(currentSsid) && currentSsid.startsWith(prefix)) {
                    return true;
                }
            }
        } else if (AppBuildConfig.enableCrashReport) {
            for (String prefix : AppConfig.SECONDARY_SSID_PREFIXES) {
                if (!TextUtils.isEmpty(currentSsid) && currentSsid.startsWith(prefix)) {
                    return true;
                }
            }
        } else {
            for (String prefix : AppConfig.ALT_SSID_PREFIXES) {
                if (!TextUtils.isEmpty(currentSsid) && currentSsid.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取移动数据状态
     */
    public static boolean isMobileDataEnabled(android.content.Context context) {
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is not public API, so it is looked up by reflection and made
            // accessible before it is invoked on the manager.
            Method getMobileDataEnabled = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabled.setAccessible(true);
            return (Boolean) getMobileDataEnabled.invoke(mgr);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing method, an access error or a null manager making
            // invoke throw, is reported as "enabled", so bringUpCellularNetwork then relies only
            // on hasSimCard.
            return true;
        }
    }

    /**
     * 移动网络是否连接成功
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Scans every network type and returns true on the first entry that is both CONNECTED and
        // TYPE_MOBILE; a connected network of another type does not count.
        NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
        if (networkInfoArray != null && networkInfoArray.length > 0) {
            for (NetworkInfo networkInfo : networkInfoArray) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * wifi是否连接成功
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Any connected Wi-Fi counts here, whatever its SSID; isDeviceWifiConnected is the check
        // that also requires a device prefix.
        NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
        if (networkInfoArray != null && networkInfoArray.length > 0) {
            for (NetworkInfo networkInfo : networkInfoArray) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isXpCamSsid(String currentSsid) {
        // Uses a fixed literal prefix that, unlike matchesWifiPrefix, does not depend on the build
        // flags.
        return !TextUtils.isEmpty(currentSsid) && currentSsid.startsWith("XP_CAM");
    }

    /**
     * The cellular flow reports its outcome through onResult with one of the CODE_ values. The
     * listener is the static field, so whichever caller set it last gets the result; the timer of an
     * earlier request is cancelled when a newer one sets it.
     */
    private static void notifyCellularP2pSuccess() {
        listener.onResult(CODE_SUCCESS);
    }

    private static void notifyCellularNoDeviceWifi() {
        listener.onResult(CODE_NO_DEVICE_WIFI);
    }

    private static void notifyCellularNoMobile() {
        listener.onResult(CODE_NO_MOBILE);
    }

    private static void notifyCellularAlreadyConnected() {
        listener.onResult(CODE_ALREADY_CONNECTED);
    }

    private static void notifyCellularFailed() {
        listener.onResult(CODE_REQUEST_FAILED);
    }

    /**
     * The four Wi-Fi helpers all call onSuccess without any code, so the caller cannot tell
     * success, no device Wi-Fi, already connected and failure apart.
     */
    private static void notifyHttpP2pSuccess() {
        listener.onSuccess();
    }

    private static void notifyHttpNoDeviceWifi() {
        listener.onSuccess();
    }

    private static void notifyHttpAlreadyConnected() {
        listener.onSuccess();
    }

    private static void notifyHttpFailed() {
        listener.onSuccess();
    }

    /**
     * 重置网络
     */
    public static void resetNetwork(Context context) {
        LogUtils.logInfo(TAG, "resetNetwork");
        ConnectivityManager connectivityManager = context == null ? null : (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        LogUtils.logInfo(TAG, "connMgr: " + connectivityManager + ", sdk: " + Build.VERSION.SDK_INT);
        boolean success;
        // Binding to null removes the process binding, so new sockets follow the system default
        // network again; the deprecated static call is used below API 23 and also when the context
        // is null and so no manager exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && connectivityManager != null) {
            success = connectivityManager.bindProcessToNetwork(null);
        } else {
            //noinspection deprecation
            success = ConnectivityManager.setProcessDefaultNetwork(null);
        }
        // After this reset a Wi-Fi request runs in full again, because bringUpHttpNetwork skips
        // the request only when the position is 1.
        GlobalState.selectedPosition = -1;
        LogUtils.logInfo(TAG, "resetNetwork success: " + success);
    }

    /**
     * 上传文件
     */
    public static boolean uploadFileOverHttp(Context context, String filePath, String address, UpdateListener listener) {

        // Declared outside the try so both catch blocks can close the file stream if it was
        // opened.
        FileInputStream input = null;
        try {
            File file = new File(filePath);
            long length = file.length();
            LogUtils.logInfo(TAG, String.valueOf(length));
            URL url = new URL(address);
            int port = url.getPort() == -1 ? 80 : url.getPort();
            SocketChannel socketChannel = SocketChannel.open();
            socketChannel.socket().setSoTimeout(30 * 1000);
            socketChannel.configureBlocking(true);
            socketChannel.socket().setReuseAddress(true);
            // The local end is bound to the phone's Wi-Fi address and fixed port 9696, which puts
            // the connection on the Wi-Fi interface whatever the process default network is.
            // setReuseAddress comes first so the port can be bound again while an earlier
            // connection is still closing.
            socketChannel.socket().bind(new InetSocketAddress(getWifiIpAddress(context), 9696));
            socketChannel.connect(new InetSocketAddress(InetAddress.getByName(url.getHost()), port));
            Socket socket = socketChannel.socket();
            OutputStream out = socket.getOutputStream();
            // The request line and headers are written by hand; Content-Length carries the file's
            // byte length, and the blank line written after them ends the header block.
            String head = "POST " + url.getPath() + " HTTP/1.1" + "\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n".getBytes(StandardCharsets.UTF_8));
            out.write("Accept-Language: zh-CN\r\n".getBytes(StandardCharsets.UTF_8));
            out.write("Content-Type: multipart/form-data; boundary=---------------------------7da2137580612\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(("Content-Length: " + length + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.write("Connection: Keep-Alive\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(("Host: " + url.getHost() + ":" + port + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            BufferedReader reader = null;
            String response;
            InputStream inputStream = socket.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            // The body is held back until the server's first line arrives; only a line containing
            // "OK", such as "HTTP/1.1 200 OK", lets the file be streamed. A null line or any other
            // text goes to onFailure.
            response = reader.readLine();
            LogUtils.logInfo("httpUtils", "response = " + response);
            if (!TextUtils.isEmpty(response) && response.contains("OK")) {
                input = new FileInputStream(file);
                // Sends the file in 256 KiB chunks and calls onProgress after each one; a 600 KiB
                // file gives progress 256 KiB, 512 KiB and 600 KiB against a total of 600 KiB.
                byte[] chunk = new byte[1024 * 256];
                long len;
                long current = 0;
                while ((len = input.read(chunk, 0, 1024 * 256)) != -1) {
                    out.write(chunk, 0, (int) len);
                    current += len;
                    listener.onProgress(current, file.length());
                    LogUtils.logInfo("httpUtils", "len:" + len + ",current:" + current + " / " + file.length());
                }
                // The socket stays open through two 2-second sleeps, one before onSuccess and one
                // before closing, so a call takes about 4 seconds beyond the transfer.
                Thread.sleep(2000);
                input.close();
                LogUtils.logInfo("httpUtils", "success");
                listener.onSuccess(response);
            } else {
                LogUtils.logInfo("httpUtils", "failure " + response);
                listener.onFailure(response);
            }
            Thread.sleep(2000);
            out.close();
            reader.close();
            socket.close();
            // Returns true whenever the exchange completes, including when the server refused and
            // onFailure was called; false means an exception was caught.
            return true;
        } catch (SocketTimeoutException e) {
            LogUtils.logInfo("httpUtils", "SocketTimeoutException " + e.getMessage());
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            listener.onFailure(e.getMessage());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", "Exception " + e.getMessage());
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            listener.onFailure(e.getMessage());
        }
        return false;
    }

    /**
     * @param filePath 本地文件地址
     * @param ip       ip
     * @param port     端口号
     * @return 发送完成返回true，异常返回false
     */
    public static boolean sendFileOverSocket(String filePath, String ip, int port, UpdateListener listener) {
        try {
            File file = new File(filePath);
            long length = file.length();
            LogUtils.logInfo("private", String.valueOf(length));
            LogUtils.logInfo("private", "ip = " + ip + " port = " + port);
            Socket socket = new Socket(ip, port);
            OutputStream out = socket.getOutputStream();
            // A fixed header goes before the file: two fixed bytes, a short 3010, then three ints
            // 201, 0 and the file length cast to int. The byte order is whatever ByteUtils
            // produces.
            out.write(new byte[]{(byte) 0xAA, (byte) 0xBB});
            out.write(ByteUtils.shortToBytes(3010));
            out.write(ByteUtils.intToBytes(201));
            out.write(ByteUtils.intToBytes(0));
            out.write(ByteUtils.intToBytes((int) length));
            FileInputStream input = new FileInputStream(file);
            byte[] chunk = new byte[1024 * 256];
            long len;
            long current = 0;
            while ((len = input.read(chunk, 0, 1024 * 256)) != -1) {
                out.write(chunk, 0, (int) len);
                current += len;
                listener.onProgress(current, file.length());
                LogUtils.logInfo("private", "len:" + len + ",current:" + current + " / " + file.length());
            }
            input.close();
            // The output is flushed but not closed, because closing it would close the socket
            // before the reply could be read from it.
            out.flush();
            LogUtils.logInfo("private", "output close");
            LogUtils.logInfo("private", "begin read");
            InputStream inputStream = socket.getInputStream();
            LogUtils.logInfo("private", "input begin");
            byte[] buffer = new byte[8];
            // Only one read is taken into an 8-byte buffer. The reply is laid out as two leading
            // bytes, a 2-byte command, and a 4-byte big-endian result. A whole reply with a
            // result of 0 means success; any other result, or a shorter reply, goes to onFailure
            // as text.
            int readLen = inputStream.read(buffer);
            int magic = buffer[0] & 0xFF;
            int magic1 = buffer[1] & 0xFF;
            short cmd = ByteUtils.bytesToShort(new byte[]{buffer[2], buffer[3]});
            // Example of the assembly: reply bytes 4 to 7 of 00 00 01 02 give rval = 256 + 2 =
            // 258, which is reported to onFailure as "258".
            int rval = (buffer[4] & 0xFF) << 24;
            rval += (buffer[5] & 0xFF) << 16;
            rval += (buffer[6] & 0xFF) << 8;
            rval += (buffer[7] & 0xFF);
            LogUtils.logInfo("private", "run: " + String.format(Locale.getDefault(), "readLength = %d, byte0 = %d, byte1 = %d, msgId = %d, rval = %d", readLen, magic, magic1, cmd, rval));
            LogUtils.logInfo("private", "input end");
            // If the peer closes without replying, read returns -1, the buffer stays all zero and
            // rval is 0, yet readLen is not 8, so onFailure("0") is called.
            if (readLen == buffer.length && rval == 0) {
                listener.onSuccess("");
            } else {
                listener.onFailure(String.valueOf(rval));
            }
            inputStream.close();
            out.close();
            socket.close();
            // True means a reply was read, whether the result was success or failure; false means
            // an exception went to onFailure.
            return true;
        } catch (SocketTimeoutException e) {
            LogUtils.logInfo("private", "SocketTimeoutException " + e.getMessage());
            listener.onFailure(e.getMessage());
        } catch (Exception e) {
            LogUtils.logInfo("private", "Exception " + e.getMessage());
            listener.onFailure(e.getMessage());
        }
        return false;
    }


    /**
     * @param filePath 本地文件地址
     * @param address  地址ip:port
     * @return 发送完成返回true，否则返回false
     */
    public static boolean sendFileOverSocketAddress(String filePath, String address, UpdateListener listener) {
        try {
            File file = new File(filePath);
            long length = file.length();
            LogUtils.logInfo("private", String.valueOf(length));
            String ip;
            int port;
            try {
                String[] split = address.split(":");
                ip = split[0];
                port = Integer.parseInt(split[1]);
            } catch (Exception e) {
                LogUtils.logError("private", e.getMessage());
                return false;
            }
            LogUtils.logInfo("private", "ip = " + ip + " port = " + port);
            // Unlike sendFileOverSocket, this path writes the raw file bytes with no header and
            // reads no reply. Success is reported after the first 2-second pause, before the
            // socket is closed.
            Socket socket = new Socket(ip, port);
            OutputStream out = socket.getOutputStream();
            FileInputStream input = new FileInputStream(file);
            byte[] chunk = new byte[1024 * 256];
            long len;
            long current = 0;
            while ((len = input.read(chunk, 0, 1024 * 256)) != -1) {
                out.write(chunk, 0, (int) len);
                current += len;
                listener.onProgress(current, file.length());
                LogUtils.logInfo("private", "len:" + len + ",current:" + current + " / " + file.length());
            }
            Thread.sleep(2000);
            input.close();
            out.flush();
            listener.onSuccess("");
            Thread.sleep(2000);
            out.close();
            socket.close();
            return true;
        } catch (SocketTimeoutException e) {
            LogUtils.logInfo("private", "SocketTimeoutException " + e.getMessage());
            listener.onFailure(e.getMessage());
        } catch (Exception e) {
            LogUtils.logInfo("private", "Exception " + e.getMessage());
            listener.onFailure(e.getMessage());
        }
        return false;
    }

    /**
     * 开启蜂窝网络
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bringUpCellularNetwork(Context context, PermissionCallback l) {
        // The listener is stored in a static field that bringUpHttpNetwork also writes. A newer
        // request cancels the timer of the one before it, so each request gets one result.
        listener = l;
        if (cellularTimer != null) {
            cellularTimer.cancel();
        }
        // Results are posted to the main looper, so the listener runs on the main thread whichever
        // thread made the call or runs the network callback.
        Handler handler = new Handler(Looper.getMainLooper());
        // While GlobalState.isTokenExpired is set, no network request is made: the position is set
        // to 2 and CODE_SUCCESS is posted at once.
        if (GlobalState.isTokenExpired) {
            if (listener != null) {
                GlobalState.selectedPosition = 2;
                LogUtils.logInfo(TAG, "bringUpCellularNetwork is p2p success " + listener.getClass().getSimpleName());
                handler.post(() -> notifyCellularP2pSuccess());
            }
            return;
        }
        // Off the device Wi-Fi, the process binding is cleared the same way resetNetwork does it,
        // the position goes to -1, and CODE_NO_DEVICE_WIFI is posted.
        if (!isDeviceWifiConnected(context)) {
            ConnectivityManager connectivityManager = context == null ? null : (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && connectivityManager != null) {
                connectivityManager.bindProcessToNetwork(null);
            } else {
                //noinspection deprecation
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
            GlobalState.selectedPosition = -1;
            if (listener != null) {
                LogUtils.logInfo(TAG, "bringUpCellularNetwork no device wifi success " + listener.getClass().getSimpleName());
                handler.post(() -> notifyCellularNoDeviceWifi());
            }
            return;
        }
        // Mobile data off or no usable SIM gives CODE_NO_MOBILE; because the data check falls back
        // to true, a failed reflection leaves only the SIM check in effect.
        if (!isMobileDataEnabled(context) || !hasSimCard(context)) {
            GlobalState.selectedPosition = -1;
            if (listener != null) {
                LogUtils.logInfo(TAG, "bringUpCellularNetwork no mobile success " + listener.getClass().getSimpleName());
                handler.post(() -> notifyCellularNoMobile());
            }
            return;
        }
        // The early return needs both the DeviceUtils device check and a current position of 2; on
        // other devices a new request is made even when cellular is already selected.
        if (DeviceUtils.isHuaweiBlacklisted() && GlobalState.selectedPosition == 2) {
            if (listener != null) {
                LogUtils.logInfo(TAG, "bringUpCellularNetwork already success " + listener.getClass().getSimpleName());
                handler.post(() -> notifyCellularAlreadyConnected());
            }
            return;
        }
        // Reset before registering, so the first onAvailable of this request is accepted.
        cellularPending = true;
        LogUtils.logInfo(TAG, "bringUpCellularNetwork start");
        // Only on API 23, a missing write-settings grant shows a toast, opens that settings screen
        // and returns without any result to the listener. If the screen cannot be opened, the
        // request goes ahead anyway.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (!android.provider.Settings.System.canWrite(context)) {
                Toast.makeText(context, context.getString(R.string.permission_check_write_setting), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                try {
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
            }
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Asks for a cellular network that has internet capability.
        NetworkRequest mNetworkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)//添加能够访问互联网的功能
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)//添加蜂窝数据网络类型
                .build();
        // The Wi-Fi request, and a cellular one left from an earlier call (whose timer was just
        // cancelled), are withdrawn first, so at most one network request stays registered.
        if (httpCallback != null) {
            try {
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(httpCallback);
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "unregisterNetworkCallback " + e.getMessage());
            } finally {
                httpCallback = null;
            }
        }
        if (cellularCallback != null) {
            try {
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(cellularCallback);
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "unregisterNetworkCallback " + e.getMessage());
            } finally {
                cellularCallback = null;
            }
        }
        // The tick callback does nothing. onFinish runs only if onAvailable or a later bringUp
        // call has not cancelled the timer within 10 seconds; it then withdraws the request, sets
        // the position to 2 and posts CODE_TIMEOUT.
        CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (cellularCallback != null) {
                    try {
                        if (connectivityManager != null) {
                            connectivityManager.unregisterNetworkCallback(cellularCallback);
                        }
                    } catch (Exception e) {
                        LogUtils.logError(TAG, "unregisterNetworkCallback " + e.getMessage());
                    } finally {
                        cellularCallback = null;
                    }
                }
                if (listener != null) {
                    GlobalState.selectedPosition = 2;
                    LogUtils.logInfo(TAG, "bringUpCellularNetwork overtime failure " + listener.getClass().getSimpleName());
                    handler.post(() -> notifyCellularTimeout());
                }
            }

            private void notifyCellularTimeout() {
                listener.onResult(CODE_TIMEOUT);
            }
        };
        timer.start();
        // Saved in the static field so the next bringUp call of either kind can cancel it.
        cellularTimer = timer;
        cellularCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The timeout is stopped first, so a request that succeeds reports only
                // CODE_SUCCESS.
                timer.cancel();
                if (!cellularPending) {
                    return;
                }
                cellularPending = false;
                // Clears and then sets the binding, so every later socket in the process uses this
                // cellular network. The callback stays registered after success, which keeps the
                // request, and with it the network, held until the next bringUp call withdraws it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && connectivityManager != null) {
                    connectivityManager.bindProcessToNetwork(null);
                    connectivityManager.bindProcessToNetwork(network);
                } else {
                    //noinspection deprecation
                    ConnectivityManager.setProcessDefaultNetwork(null);
                    //noinspection deprecation
                    ConnectivityManager.setProcessDefaultNetwork(network);
                }
                if (listener != null) {
                    GlobalState.selectedPosition = 2;
                    LogUtils.logInfo(TAG, "bringUpCellularNetwork success " + listener.getClass().getSimpleName());
                    handler.post(() -> notifyCellularSuccess());
                }
            }

            private void notifyCellularSuccess() {
                listener.onResult(CODE_SUCCESS);
            }
        };
        try {
            if (connectivityManager != null) {
                // With a null manager nothing is registered, and the only result that can arrive
                // is the timer's CODE_TIMEOUT after 10 seconds.
                connectivityManager.requestNetwork(mNetworkRequest, cellularCallback);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "ex:" + e.getMessage());
            if (listener != null) {
                // The position is set to 2 here, but resetNetwork, called next, sets it back to -1
                // before CODE_REQUEST_FAILED is posted.
                GlobalState.selectedPosition = 2;
                LogUtils.logInfo(TAG, "bringUpCellularNetwork failed " + listener.getClass().getSimpleName());
                resetNetwork(context);
                handler.post(() -> notifyCellularFailed());
            }
        }
    }

    /**
     * 切换到wi-fi网络
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bringUpHttpNetwork(Context context, PermissionCallback l) {
        // Shares the static listener with the cellular flow; cancelling the cellular timer keeps
        // an older cellular request from posting a timeout to this caller.
        listener = l;
        if (cellularTimer != null) {
            cellularTimer.cancel();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // While GlobalState.isTokenExpired is set, the position becomes 1 and onSuccess is posted
        // without any network request.
        if (GlobalState.isTokenExpired) {
            if (listener != null) {
                GlobalState.selectedPosition = 1;
                LogUtils.logInfo(TAG, "bringUpHttpNetwork is p2p success " + listener.getClass().getSimpleName());
                handler.post(() -> notifyHttpP2pSuccess());
            }
            return;
        }
        // Off the device Wi-Fi, onSuccess is posted, but unlike the cellular flow the binding and
        // the position are left unchanged.
        if (!isDeviceWifiConnected(context)) {
            if (listener != null) {
                LogUtils.logInfo(TAG, "bringUpHttpNetwork no device wifi success " + listener.getClass().getSimpleName());
                handler.post(() -> notifyHttpNoDeviceWifi());
            }
            return;
        }
        // A position of 1 is taken as already bound to Wi-Fi, so no new request is made.
        if (GlobalState.selectedPosition == 1) {
            if (listener != null) {
                LogUtils.logInfo(TAG, "bringUpHttpNetwork already success " + listener.getClass().getSimpleName());
                handler.post(() -> notifyHttpAlreadyConnected());
            }
            return;
        }
        httpPending = true;
        LogUtils.logInfo(TAG, "bringUpHttpNetwork start");
        // On API 23 without the write-settings grant, the method returns whether or not the
        // settings screen opened, and the listener gets no result.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (!android.provider.Settings.System.canWrite(context)) {
                Toast.makeText(context, context.getString(R.string.permission_check_write_setting), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                try {
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                    return;
                }
            }
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Matches a Wi-Fi network that is not a VPN; unlike the cellular request, internet
        // capability is not added.
        NetworkRequest mNetworkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)//添加wlan网络类型
                .build();
        // The cellular request, and a Wi-Fi one left from an earlier call, are withdrawn first, so
        // at most one network request stays registered.
        if (cellularCallback != null) {
            try {
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(cellularCallback);
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "unregisterNetworkCallback " + e.getMessage());
            } finally {
                cellularCallback = null;
            }
        }
        if (httpCallback != null) {
            try {
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(httpCallback);
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "unregisterNetworkCallback " + e.getMessage());
            } finally {
                httpCallback = null;
            }
        }
        // No timer guards this request, so if no Wi-Fi network ever becomes available the listener
        // gets nothing until another bringUp call.
        httpCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (!httpPending) {
                    return;
                }
                httpPending = false;
                // Clears and then sets the binding, so later sockets in the process use this Wi-Fi
                // network, and sets the position to 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && connectivityManager != null) {
                    connectivityManager.bindProcessToNetwork(null);
                    connectivityManager.bindProcessToNetwork(network);
                } else {
                    //noinspection deprecation
                    ConnectivityManager.setProcessDefaultNetwork(null);
                    //noinspection deprecation
                    ConnectivityManager.setProcessDefaultNetwork(network);
                }
                if (listener != null) {
                    GlobalState.selectedPosition = 1;
                    LogUtils.logInfo(TAG, "bringUpHttpNetwork success " + listener.getClass().getSimpleName());
                    handler.post(() -> notifySuccess());
                }
            }

            private void notifySuccess() {
                listener.onSuccess();
            }
        };
        try {
            if (connectivityManager != null) {
                connectivityManager.requestNetwork(mNetworkRequest, httpCallback);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "ex:" + e.getMessage());
            if (listener != null) {
                // As in the cellular flow, resetNetwork right after this sets the position back to
                // -1, and the failure still reaches the caller as onSuccess.
                GlobalState.selectedPosition = 1;
                LogUtils.logInfo(TAG, "bringUpHttpNetwork failed " + listener.getClass().getSimpleName());
                resetNetwork(context);
                handler.post(() -> notifyHttpFailed());
            }
        }
    }

    /**
     * 获取当前连接的wifi热点SSID
     */
    public static String getCurrentSsid(Context context) {
        if (context == null) {
            return "";
        }
        // Both consent flags default to false, so until both are stored as true the SSID is always
        // "".
        boolean isAgreePrivacyPolicy = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_basic_agreed", false);
        boolean isAgreeV2116 = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_agreed_v2116", false);
        if (isAgreePrivacyPolicy && isAgreeV2116) {
            // While GlobalState.isTokenExpired is set, the SSID saved under "last_wifi" is
            // returned instead of asking WifiManager.
            if (GlobalState.isTokenExpired) {
                return SharedPrefsUtils.getString(context, "last_wifi");
            }
            WifiManager connManager = (WifiManager) context.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
            if (connManager == null) {
                return "";
            }
            WifiInfo wifiInfo = connManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }
            String ssid = wifiInfo.getSSID();
            // WifiInfo wraps a readable SSID in double quotes, which are stripped here:
            // "\"MyNet\"" becomes MyNet.
            ssid = ssid.replace("\"", "");
            SupplicantState state = wifiInfo.getSupplicantState();
            // The SSID is returned only after the supplicant reaches COMPLETED; while still
            // associating or authenticating the result is "".
            if (state == SupplicantState.COMPLETED) {
                return ssid;
            }
        }
        return "";
    }

    /**
     * 获取手机wifi ip地址
     */
    public static String getWifiIpAddress(Context context) {
        // Gives "" until both consent flags are set; uploadFileOverHttp binds its socket to
        // whatever address string this returns.
        boolean isAgreePrivacyPolicy = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_basic_agreed", false);
        boolean isAgreeV2116 = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_agreed_v2116", false);
        if (isAgreePrivacyPolicy && isAgreeV2116) {
            WifiManager connManager = (WifiManager) context.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
            if (connManager == null) {
                return "";
            }
            if (!connManager.isWifiEnabled()) {
                connManager.setWifiEnabled(true);
            }
            WifiInfo wifiInfo = connManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }
            // WifiInfo packs the address with the first octet in the lowest byte, which is the
            // order intToIp reads.
            int ipInt = wifiInfo.getIpAddress();
            String ip = intToIp(ipInt);
            LogUtils.logInfo(TAG, "intToIp ip:" + ip);
            return ip;
        }
        return "";
    }

    /**
     * 是否插入了SIM卡
     */
    public static boolean hasSimCard(Context context) {
        // A null TelephonyManager is treated as having a SIM.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return true;
        }
        int simState = telephonyManager.getSimState();
        // Only ABSENT and UNKNOWN count as no SIM; locked, PIN, PUK, ready and any other state
        // fall through to true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_READY:
                return true;
        }
        return true;
    }

    /**
     * IP取整数转四位字符串
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * 已连接WIFI
     */
    public static boolean isConnectedToSsid(android.content.Context context, String targetSsid) {
        boolean isAgreePrivacyPolicy = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_basic_agreed", false);
        boolean isAgreeV2116 = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_agreed_v2116", false);
        if (isAgreePrivacyPolicy && isAgreeV2116) {
            String currentSsid = NetworkUtils.getCurrentSsid(context);
            // Needs both a device prefix match and a case-insensitive name match; a null target
            // gives false because equalsIgnoreCase(null) is false.
            return matchesWifiPrefix(currentSsid) && currentSsid.equalsIgnoreCase(targetSsid);
        }
        return false;
    }

    /**
     * 是否存储过SSID
     *
     * @param context context
     * @param ssid    ssid
     * @return boolean
     */
    public static boolean isSsidSaved(Context context, String ssid) {
        if (context == null) {
            return false;
        }
        // True only if at least one DeviceInfoDBModel row has this exact ssid; a null DbManager or
        // a DbException gives false.
        DbManager db = DbHelper.getDb();
        try {
            List<DeviceInfoDBModel> deviceInfoDBModels = null;
            if (db != null) {
                deviceInfoDBModels = db.selector(DeviceInfoDBModel.class).where("ssid", "=", ssid).findAll();
            }
            if (deviceInfoDBModels != null && deviceInfoDBModels.size() > 0) {
                return true;
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
        return false;
    }

    /**
     * 当前是否连接车机WIFI
     */
    public static boolean isDeviceWifiConnected(android.content.Context context) {
        boolean isAgreePrivacyPolicy = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_basic_agreed", false);
        boolean isAgreeV2116 = SharedPrefsUtils.getBooleanWithDefault(context, "privacy_policy_agreed_v2116", false);
        if (isAgreePrivacyPolicy && isAgreeV2116) {
            String currentSsid = NetworkUtils.getCurrentSsid(context);
            LogUtils.logInfo(TAG, "isDeviceWifiConnected currentSsid = " + currentSsid);
            // Both bringUp methods start with this check; an empty SSID, from missing consent or
            // an unfinished connection, never matches a prefix, so it gives false.
            return matchesWifiPrefix(currentSsid);
        }
        return false;
    }

}
