/*
 * Sends configuration commands and queries to a camera's Config.cgi endpoint as HTTP GET requests
 * through xUtils, and reports each outcome through a ResultCallback2. Each public method that
 * sends a request builds its parameters on the current baseUrl, logs them, and starts the
 * asynchronous call. It then raises requestCount and stores the returned Cancelable in
 * pendingRequests; every onFinished calls decrementRequestCount, which empties that list once the
 * count falls back to zero. Most successful replies pass through checkResponse, and typed replies
 * are then parsed by their BO's resolve method before reaching the callback. Most error handlers
 * resend the same request when the error message is "Request Timeout" and otherwise go through
 * reportError. cancelAll stops everything in flight and the heartbeat thread, then sends the exit
 * commands whose sending, or whose reply handling, depends on the playbackMode, settingMode and
 * aborted flags.
 */
package com.hikvision.automobile.utils;

import android.text.TextUtils;

import app.config.GlobalState;
import callback.ResultCallback2;

import com.calverel.library.util.AppLog;
import com.hikvision.automobile.model.oneedbo.OneedActivationBO;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedDeviceInfoBO;
import com.hikvision.automobile.model.oneedbo.OneedDeviceUUIDBO;
import com.hikvision.automobile.model.oneedbo.OneedFileListBO;
import com.hikvision.automobile.model.oneedbo.OneedFirmwareVersionBO;
import com.hikvision.automobile.model.oneedbo.OneedMirrorFlipBO;
import com.hikvision.automobile.model.oneedbo.OneedPreviewAddressBO;
import com.hikvision.automobile.model.oneedbo.OneedRearStatusBO;
import com.hikvision.automobile.model.oneedbo.OneedSDCardInfoBO;
import com.hikvision.automobile.model.oneedbo.OneedSDInfoBO;
import com.hikvision.automobile.model.oneedbo.OneedVideoDurationBO;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds only static state and static methods, so every caller in the process shares one base URL,
 * one request counter, one pending list, one heartbeat thread and one set of mode flags.
 */
public class CameraConfigClient {

    /**
     * Cancelable handles of requests sent through this class, in send order; cancelAll cancels
     * each of them. Entries are never removed one at a time as requests finish, only all together
     * when requestCount reaches zero or when cancelAll clears the list, so it can still hold
     * handles of requests that have already ended.
     */
    private static final List<Callback.Cancelable> pendingRequests = new ArrayList<>();

    /**
     * Read at send time by every request method and by each heartbeat, so a change made through
     * setBaseUrl affects only requests built after it, while requests already in flight keep the
     * address they were built with.
     */
    public static String baseUrl = app.config.DeviceAddresses.httpUrl("192.168.1.1");
    /**
     * Number of requests sent through this class that have not yet finished: raised right after
     * each send and lowered in each onFinished. Requests sent by the heartbeat thread are not
     * counted.
     */
    private static int requestCount = 0;
    /**
     * True after setPlaybackMode is called with "enter", until it is called with any other mode or
     * exitPlaybackMode runs; it decides whether exitPlaybackMode sends anything. It is set before
     * the request goes out, so it records what was asked for rather than what the device
     * confirmed.
     */
    private static boolean playbackMode;
    /**
     * Works like playbackMode for the Setting property: set by setSettingMode with "enter",
     * cleared by any other mode, by exitSettingMode and by getActivationStatus, and checked by
     * exitSettingMode before it sends.
     */
    private static boolean settingMode;
    /**
     * The heartbeat thread started last, or null when none is running; startHeartBeat replaces it
     * and stopHeartBeat clears it.
     */
    private static HeartBeatThread heartBeat;
    /**
     * Gate for the replies to exitAppConnection: cancelAll sets it to true and enableAppConnection
     * sets it to false. It starts false, so an exitAppConnection sent before any cancelAll never
     * reaches its callback.
     */
    private static boolean aborted;

    /**
     * Sets the OTAUpdate property to either a text command or a number, checks the reply with
     * checkResponse, and hands a bare OneedBaseBO with result 0 to the callback on success.
     */
    public static void setOtaUpdate(final String command, final int value, final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "OTAUpdate");
        // A non-empty command takes priority over the int. For example, command "" with value 2
        // sends 2, while command "abc" with value 2 sends "abc"; a null command counts as empty
        // for TextUtils.isEmpty, so it also sends the int.
        params.addParameter("value", (!TextUtils.isEmpty(command))?command:value);
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                // checkResponse has already called onFailure when it returns false, unless the
                // callback is null, so returning here keeps a single request from producing two
                // callbacks.
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                // On a timeout, a brand-new request is sent with the same arguments and the same
                // callback. The retry gets its own Cancelable and its own count entry, and the
                // same thing happens again if that request also times out. Any other error,
                // including one with a null message, goes to reportError.
                if ( ex.getMessage()!= null && ex.getMessage().equals("Request Timeout") ){
                    setOtaUpdate(command, value, callback);
                }else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                // Balances the increment made after the send. When onError starts a retry, the
                // retry's increment runs before this decrement, so the count never passes through
                // zero between a request and its retry, and the pending list is not emptied in
                // between.
                decrementRequestCount();
            }
        });
        // get only starts the request and returns its handle at once. The handle is stored so that
        // cancelAll can stop the request later.
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Decrements first and clears pendingRequests only when the count reaches exactly zero. Trace:
     * sending two requests gives a count of 2; when the first finishes, the count is 1 and the
     * list still holds both handles; when the second finishes, the count is 0 and the list is
     * emptied.
     */
    private static void decrementRequestCount() {
        if (--requestCount == 0) {
            LogUtils.logInfo("devreq", "clear all requests");
            pendingRequests.clear();
        }
    }

    /**
     * Asks the device to reset its network settings by setting the Net property to "reset". The
     * reply is only checked with checkResponse, so the callback receives a bare OneedBaseBO with
     * result 0 and no parsed data.
     */
    public static void resetNetwork(final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Net");
        params.addParameter("value", "reset");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    resetNetwork(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }

            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;

                callback.onSuccess(oneedBaseBO);
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Replaces the prefix used by all later requests, including the heartbeat's. Each method
     * appends "/cgi-bin/Config.cgi" to it directly, so the value should be the scheme and host
     * without that path.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Generic setter for any property and value pair. Both go through addParameter, unlike
     * setTimeSetting, deleteProperty and getVideoDuration, which splice their argument into the
     * URL text.
     */
    public static void setProperty(final String key, final String value,
                                   final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", key);
        params.addParameter("value", value);
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    setProperty(key, value, callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Calls equals on mode, so a null mode throws before any request is sent. The flag is updated
     * from the argument before sending and is left as it is when the request fails, so after a
     * failed "enter", exitPlaybackMode will still send an exit.
     */
    public static void setPlaybackMode(final String mode,
                                       final ResultCallback2<OneedBaseBO> callback) {
        playbackMode = mode.equals("enter");
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Playback");
        params.addParameter("value", mode);
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    // A timeout retry computes the flag again from the same mode, so the flag
                    // keeps the value the first call gave it.
                    setPlaybackMode(mode, callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Behaves like setPlaybackMode but uses the Setting property and the settingMode flag: "enter"
     * sets the flag, and any other string, such as "exit", clears it.
     */
    public static void setSettingMode(final String mode,
                                      final ResultCallback2<OneedBaseBO> callback) {
        settingMode = mode.equals("enter");
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Setting");
        params.addParameter("value", mode);
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null
                        && ex.getMessage().equals("Request Timeout")) {
                    setSettingMode(mode, callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * The time string is appended to the URL text instead of being added with addParameter, so it
     * reaches RequestParams exactly as the caller formatted it. A timeout retry resends the same
     * string.
     */
    public static void setTimeSetting(final String timeInISO8601WithTZ,
                                      final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl
                + "/cgi-bin/Config.cgi?action=set&property=TimeSetting&value=" + timeInISO8601WithTZ);
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    setTimeSetting(timeInISO8601WithTZ, callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Switches the device UI mode to VIDEO. The method takes no arguments, so each timeout retry
     * sends an identical request.
     */
    public static void setUiModeVideo(final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "UIMode");
        params.addParameter("value", "VIDEO");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null
                        && ex.getMessage().equals("Request Timeout")) {
                    setUiModeVideo(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }

            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Sets the access point key Net.WIFI_AP.CryptoKey to password. The reply is checked with
     * checkResponse, and a bare OneedBaseBO goes to the callback on success.
     */
    public static void setWifiPassword(final String newSsid, final String password,
                                       final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Net.WIFI_AP.CryptoKey");
        params.addParameter("value", password);
        // the request carries the Wi-Fi key, so it is not logged in full
        LogUtils.logInfo("devcfg", baseUrl + "/cgi-bin/Config.cgi set Net.WIFI_AP.CryptoKey");
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    setWifiPassword(newSsid, password, callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Clears aborted before sending, so replies to a later exitAppConnection are ignored until
     * cancelAll sets the flag again. Sets Camera.Menu.APPConnection to "enter", and a timeout
     * sends the whole call again.
     */
    public static void enableAppConnection(final ResultCallback2<OneedBaseBO> callback) {
        aborted = false;
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Camera.Menu.APPConnection");
        params.addParameter("value", "enter");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null
                        && ex.getMessage().equals("Request Timeout")) {
                    enableAppConnection(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }

            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Interrupts any earlier heartbeat before replacing it, so the earlier thread leaves its loop
     * rather than beating alongside the new one.
     */
    public static void startHeartBeat() {
        LogUtils.logInfo("devcfg", "startHeartBeat");
        if (heartBeat != null) {
            heartBeat.interrupt();
        }
        // The new thread's property and value are fixed here to StreamStatus and ON, and it sends
        // them about every four seconds until it is interrupted.
        heartBeat = new HeartBeatThread("StreamStatus", "ON");
        heartBeat.start();
    }

    /**
     * Does nothing when no heartbeat is running. Otherwise it interrupts the thread and drops the
     * reference, so a later startHeartBeat has nothing left to stop.
     */
    public static void stopHeartBeat() {
        LogUtils.logInfo("devcfg", "stopHeartBeat");
        if (heartBeat != null) {
            heartBeat.interrupt();
            heartBeat = null;
        }
    }

    /**
     * Uses the action setcamid instead of set. Only the id 1 selects "front"; any other id, such
     * as 0 or 2, selects "rear".
     */
    public static void setCameraId(final int cameraId, final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "setcamid");
        params.addParameter("property", "Camera.Preview.Source.1.Camid");
        params.addParameter("value", (cameraId == 1)?"front":"rear");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                // Errors are not retried here, and no message is passed on: onFailure receives
                // null instead of a OneedBaseBO, so callback implementations have to accept a null
                // argument.
                callback.onFailure(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Sends the SSID, the key and activationStatus=1 as property and value pairs in a single
     * request. Unlike most methods here, a timeout is not retried, and every error goes straight
     * to reportError.
     */
    public static void setWifiCredentials(final String ssid, final String password,
                                          final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Net.WIFI_AP.SSID");
        params.addParameter("value", ssid);
        params.addParameter("property", "Net.WIFI_AP.CryptoKey");
        params.addParameter("value", password);
        params.addParameter("property", "activationStatus");
        params.addParameter("value", "1");
        // the request carries the Wi-Fi key, so it is not logged in full
        LogUtils.logInfo("devcfg", baseUrl + "/cgi-bin/Config.cgi set Net.WIFI_AP.SSID, Net.WIFI_AP.CryptoKey, activationStatus");
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                reportError(ex.getMessage(), callback);
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Triggers a capture by setting the Video property to "capture". A timeout sends the capture
     * command again with the same callback.
     */
    public static void captureVideo(final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Video");
        params.addParameter("value", "capture");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null
                        && ex.getMessage().equals("Request Timeout")) {
                    captureVideo(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }

            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;

                callback.onSuccess(oneedBaseBO);
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Uses the action del, with the property name appended to the URL text exactly as the caller
     * gives it. The reply goes through the same checkResponse path as the setters.
     */
    public static void deleteProperty(final String property,
                                      final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi?action=del&property=" + property);
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    deleteProperty(property, callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * aborted is set first so that the exitAppConnection sent at the end delivers its reply to
     * callback. The two exits that depend on the mode flags are sent only if their flag is still
     * set.
     */
    public static void cancelAll(final ResultCallback2<OneedBaseBO> callback) {
        aborted = true;
        // The heartbeat's requests are not in pendingRequests, so stopping the thread here is what
        // prevents further beats.
        stopHeartBeat();

        // The loop cancels every stored handle, including handles for requests that already ended
        // but were kept because the count had not yet reached zero.
        if (pendingRequests.size() > 0) {
            LogUtils.logInfo("devcfg", "cancel all requests " + pendingRequests.size());
            for (int i = 0; i < pendingRequests.size(); i++) {
                pendingRequests.get(i).cancel();
            }
            // Clearing the list here does not change requestCount.
            pendingRequests.clear();
        }

        // Sent after the cancel, which would otherwise drop them with the rest.
        exitPlaybackMode();
        exitSettingMode();
        // Only this last exit receives the caller's callback; the two exit calls before it report
        // nothing back.
        exitAppConnection(callback);
    }

    /**
     * Sends Playback=exit only while playbackMode is set, and clears the flag before sending, so a
     * second call sends nothing. The reply is only logged: no callback is involved, and a timeout
     * is not retried.
     */
    public static void exitPlaybackMode() {
        if (!playbackMode) return;
        playbackMode = false;

        RequestParams params = new RequestParams(CameraConfigClient.baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Playback");
        params.addParameter("value", "exit");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("devcfg", "exitPlaybackMode onSuccess " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("devcfg", "exitPlaybackMode onError " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Mirrors exitPlaybackMode for the Setting property and the settingMode flag, including
     * clearing the flag before the request so that repeated calls send a single exit.
     */
    public static void exitSettingMode() {
        if (settingMode == false) return;
        settingMode = false;

        RequestParams params = new RequestParams(CameraConfigClient.baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Setting");
        params.addParameter("value", "exit");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("devcfg", "exitSettingMode onSuccess " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("devcfg", "exitSettingMode onError " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Always sends the exit request. Both onSuccess and onError return early unless aborted is
     * true, so the callback is used only on the cancelAll path; while aborted stays true, a
     * timeout sends the exit again.
     */
    public static void exitAppConnection(final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "set");
        params.addParameter("property", "Camera.Menu.APPConnection");
        params.addParameter("value", "exit");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!aborted) return;
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!aborted) return;
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    exitAppConnection(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Clears settingMode without sending Setting=exit, so a following exitSettingMode or cancelAll
     * will not send one either.
     */
    public static void getActivationStatus(final ResultCallback2<OneedActivationBO> callback) {
        settingMode = false;
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "activationStatus");
        LogUtils.logError("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("devcfg", "getActivationStatus onSuccess " + result);
                OneedActivationBO oneedActivationBO = new OneedActivationBO();
                if (!checkResponse(result, oneedActivationBO, callback)) return;
                // resolve runs only after checkResponse has accepted the reply, so the parsed
                // fields always come from a response that contained both "0" and "OK".
                oneedActivationBO.resolve(result);
                callback.onSuccess(oneedActivationBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("devcfg", "getActivationStatus onError " + ex.getMessage());

                // Any error, timeouts included, is turned into a success whose activation flag is
                // true. This path never reaches onFailure and never retries.
                OneedActivationBO bo = new OneedActivationBO();
                bo.setActivation(true);
                callback.onSuccess(bo);
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Queries the alink property and logs the raw reply. The callback gets only a OneedBaseBO with
     * result 0, because no value is parsed from the reply.
     */
    public static void getAlink(final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "alink");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("devcfg", "getAlink " + result);
                OneedBaseBO oneedBaseBO = new OneedBaseBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getAlink(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    public static void getMjpegStatus(final ResultCallback2<OneedBaseBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.Preview.MJPEG.status*");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getMjpegStatus(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Queries every property under Camera.Menu with a trailing wildcard and passes the whole reply
     * text to OneedDeviceInfoBO.resolve.
     */
    public static void getDeviceInfo(final ResultCallback2<OneedDeviceInfoBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.Menu.*");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedDeviceInfoBO deviceInfoBO = new OneedDeviceInfoBO();
                if (!checkResponse(result, deviceInfoBO, callback)) return;
                deviceInfoBO.resolve(result);
                callback.onSuccess(deviceInfoBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getDeviceInfo(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Follows the pattern shared by the typed getters below: create the BO, let checkResponse
     * reject a failed reply, then resolve the raw text into the BO and hand it to the callback.
     * Timeouts resend the same query.
     */
    public static void getDeviceUuid(final ResultCallback2<OneedDeviceUUIDBO> callback) {
        RequestParams params = new RequestParams(CameraConfigClient.baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.menu.UUID");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedDeviceUUIDBO oneedBaseBO = new OneedDeviceUUIDBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                oneedBaseBO.resolve(result);

                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getDeviceUuid(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Asks for a page of entries starting at startIndex. The format argument becomes the action
     * parameter, while the parameter named format is always "all".
     */
    public static void getFileList(final String property, final int startIndex, final String format,
                                   final ResultCallback2<OneedFileListBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", format);
        params.addParameter("property", property);
        params.addParameter("format", "all");
        params.addParameter("from", startIndex);
        // The page size is fixed at 20; the caller controls only the start index.
        params.addParameter("count", 20);
        params.addParameter("backward", "backward");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("devcfg", "getFileList " + result);
                OneedFileListBO oneedBaseBO = new OneedFileListBO();
                // The reply is parsed as XML with a SAX reader straight from its bytes and does
                // not go through checkResponse, so a reply lacking "0" and "OK" is still parsed.
                // getBytes uses the platform default charset.
                oneedBaseBO.readXmlBySAX(new ByteArrayInputStream(result.getBytes()));
                // Unlike the other getters, this one accepts a null callback: the parse still runs
                // and its result is dropped. reportError also handles a null callback on the error
                // path.
                if (callback != null)  {
                    callback.onSuccess(oneedBaseBO);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getFileList(property, startIndex, format, callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Reads Camera.menu.FWVersion into OneedFirmwareVersionBO and, beyond answering the callback,
     * copies capability values from it into GlobalState.
     */
    public static void getFirmwareVersion(final ResultCallback2<OneedFirmwareVersionBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.menu.FWVersion");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedFirmwareVersionBO oneedFirmwareVersionBO = new OneedFirmwareVersionBO();
                if (!checkResponse(result, oneedFirmwareVersionBO, callback)) return;
                oneedFirmwareVersionBO.resolve(result);

                // The callback runs before the GlobalState flags below are written, so code inside
                // it still reads their previous values.
                callback.onSuccess(oneedFirmwareVersionBO);

                // These flags are written only after a checked success, so a failed or timed-out
                // query leaves their earlier values in place.
                GlobalState.isCameraReady = oneedFirmwareVersionBO.isSupportGpsCapability();
                GlobalState.isSimActive = oneedFirmwareVersionBO.isCmdSwitchPreviewCapability();
                GlobalState.isLoginRequired = oneedFirmwareVersionBO.isH264();
                LogUtils.logInfo("devcfg", "sIsOneedSupportGps " + GlobalState.isCameraReady + ", " + GlobalState.isSimActive);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getFirmwareVersion(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Reads Camera.Menu.MirrorFlip into OneedMirrorFlipBO. The handlers are declared in a
     * different order from the other getters, but they behave the same way.
     */
    public static void getMirrorFlip(final ResultCallback2<OneedMirrorFlipBO> callback) {
        RequestParams params = new RequestParams(CameraConfigClient.baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.Menu.MirrorFlip");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getMirrorFlip(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }

            @Override
            public void onSuccess(String result) {
                OneedMirrorFlipBO oneedBaseBO = new OneedMirrorFlipBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                oneedBaseBO.resolve(result);

                callback.onSuccess(oneedBaseBO);
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Reads Camera.Preview.RTSP.av and returns it resolved into OneedPreviewAddressBO, using the
     * same check, resolve and timeout pattern as the other typed getters.
     */
    public static void getPreviewAddress(final ResultCallback2<OneedPreviewAddressBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.Preview.RTSP.av");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedPreviewAddressBO oneedBaseBO = new OneedPreviewAddressBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                oneedBaseBO.resolve(result);
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getPreviewAddress(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Reads the property named below into OneedRearStatusBO. The name is sent as written, so the
     * device must answer to exactly that string.
     */
    public static void getRearStatus(final ResultCallback2<OneedRearStatusBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.Menu.RearStarus");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedRearStatusBO oneedBaseBO = new OneedRearStatusBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                oneedBaseBO.resolve(result);
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getRearStatus(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Runs a wildcard query over Camera.Menu.CardInfo and passes the whole reply to
     * OneedSDCardInfoBO.resolve.
     */
    public static void getSdCardInfo(final ResultCallback2<OneedSDCardInfoBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.Menu.CardInfo.*");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedSDCardInfoBO oneedBaseBO = new OneedSDCardInfoBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                oneedBaseBO.resolve(result);
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getSdCardInfo(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Queries the single property Camera.Menu.SDInfo, unlike getSdCardInfo's wildcard query, and
     * resolves the reply into OneedSDInfoBO.
     */
    public static void getSdInfo(final ResultCallback2<OneedSDInfoBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi");
        params.addParameter("action", "get");
        params.addParameter("property", "Camera.Menu.SDInfo");
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedSDInfoBO oneedBaseBO = new OneedSDInfoBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                oneedBaseBO.resolve(result);
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getSdInfo(callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * value is not declared final but is still captured by the anonymous callback, which Java
     * allows because it is never reassigned. It is appended to the URL text as given, and a
     * timeout resends it unchanged.
     */
    public static void getVideoDuration(String value, final ResultCallback2<OneedVideoDurationBO> callback) {
        RequestParams params = new RequestParams(baseUrl + "/cgi-bin/Config.cgi?action=get&property=duration&value=" + value);
        LogUtils.logInfo("devcfg", params.toString());
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OneedVideoDurationBO oneedBaseBO = new OneedVideoDurationBO();
                if (!checkResponse(result, oneedBaseBO, callback)) return;
                oneedBaseBO.resolve(result);
                callback.onSuccess(oneedBaseBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                if (ex.getMessage() != null && ex.getMessage().equals("Request Timeout")) {
                    getVideoDuration(value, callback);
                } else {
                    reportError(ex.getMessage(), callback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                decrementRequestCount();
            }
        });
        requestCount++;
        pendingRequests.add(cancelable);
    }

    /**
     * Returns true only when a callback exists and the reply text contains both "0" and "OK"
     * somewhere; on true, it sets the BO's result to 0. On a rejected reply, it stores the whole
     * text as the error message and calls onFailure itself, so callers only need to return.
     * Example: "0\nOK" passes, while "-1\nError" fails and reaches onFailure with that text. With
     * a null callback, it returns false and calls nothing.
     */
    private static boolean checkResponse(String result, OneedBaseBO oneedBaseBO, ResultCallback2 listener) {
        if (listener == null) {
            AppLog.i("devcfg", "initBaseBO listener is null");
            return false;
        }

        if (result.contains("0") && result.contains("OK")) {
            LogUtils.logInfo("devcfg", "initBaseBO OK\n" + result);
            // Only the result code is set here; typed BOs get their other fields from resolve
            // after this returns.
            oneedBaseBO.setResult(0);
            return true;
        } else {
            LogUtils.logError("devcfg", "initBaseBO error " + result);
            oneedBaseBO.setErrorMsg(result);
            listener.onFailure(oneedBaseBO);
            return false;
        }
    }

    /**
     * Wraps a possibly null error message in a new OneedBaseBO and passes it to onFailure; a null
     * callback is only logged. The raw ResultCallback2 type lets this one helper serve callbacks
     * of every BO type.
     */
    private static void reportError(String msg, ResultCallback2 listener) {
        if (listener == null) {
            AppLog.i("devcfg", "initErrorBO listener is null");
            return;
        }

        OneedBaseBO oneedBaseBO = new OneedBaseBO();
        oneedBaseBO.setErrorMsg(msg);
        listener.onFailure(oneedBaseBO);
    }

    /**
     * Loops roughly once per second and sends its property and value pair on every fourth pass.
     * Replies are only logged, and its requests are neither counted nor stored for cancelAll.
     */
    private static class HeartBeatThread extends Thread {
        private final String property;
        private final String value;
        /**
         * Cleared by interrupt and checked at the top of each pass; it is the only thing that ends
         * the loop.
         */
        private boolean running = true;
        /**
         * Counts passes since the last beat. Trace: starting from 0, the first four passes see 0,
         * 1, 2 and 3 and sleep after each; the fifth pass, after about four seconds, finds 4,
         * sends, resets the counter to 0 and then raises it to 1, so later beats also come every
         * four seconds.
         */
        private int tick = 0;

        public HeartBeatThread(String property, String value) {
            this.property = property;
            this.value = value;
        }

        /**
         * Clears running before the standard interrupt, so when sleep throws InterruptedException,
         * the catch lets the loop check running again and stop. Without the flag, the caught
         * exception would leave the loop running.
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
                    if (tick == 4) {  // send a heartbeat every 4 seconds
                        // baseUrl is read at every beat, so a setBaseUrl call takes effect on the
                        // next beat without restarting the thread.
                        RequestParams params = new RequestParams(CameraConfigClient.baseUrl + "/cgi-bin/Config.cgi");
                        params.addParameter("action", "set");
                        params.addParameter("property", property);
                        params.addParameter("value", value);
                        LogUtils.logInfo("devcfg", params.toString());
                        // The returned Cancelable is discarded, so these requests stay outside
                        // pendingRequests and requestCount and are not stopped by cancelAll.
                        x.http().get(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.logInfo("devcfg", "heartbeat result = " + result);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LogUtils.logInfo("devcfg", "onError " + ex.getMessage());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
                        // Reset before the increment below, so the next beat needs four more
                        // passes.
                        tick = 0;
                    }
                    tick++;
                    Thread.sleep(1000);  // 1 second
                } catch (InterruptedException e) {
                    // An interrupt that arrives while a beat is being sent only sets the thread's
                    // interrupt status; the next sleep then throws at once, and the loop ends
                    // because running is already false.
                    e.printStackTrace();
                }
            }
        }
    }
}
