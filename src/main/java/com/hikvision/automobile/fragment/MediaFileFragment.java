/*
 * Downloads one media file inside a dialog, its thumbnail first and then the file.
 * startFileDownload picks the route: with the device connected and ready, loadFileUrls asks the
 * device for the thumbnail URL, otherwise requestThumbList asks the server. A found thumbnail URL
 * goes to downloadThumbByHttp, and the onThumbDownloaded hook then calls requestImageUrl; a
 * missing thumbnail or a failed thumbnail request goes straight to requestImageUrl, which sets
 * fileUrl and starts downloadVideoByHttp. Server requests read the saved session id, and a
 * not-logged-in reply runs autoLogin, which saves a new session and re-sends the request that
 * failed.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.base.PhotoDownloadDialog;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.GetImageUrlBO;
import com.hikvision.automobile.model.httpbo.GetThmBO;
import com.hikvision.automobile.model.httpbo.GetThmListBO;
import com.hikvision.automobile.model.httpbo.user.AutoLoginBO;
import com.hikvision.automobile.model.httpdto.GetImageUrlDTO;
import com.hikvision.automobile.model.httpdto.GetThmListDTO;
import com.hikvision.automobile.model.httpdto.UpdateAppSignDTO;
import com.hikvision.automobile.model.httpdto.user.AutoLoginDTO;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import callback.LoginCallback;
import app.config.GlobalState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 媒体文件对话框
 */
public class MediaFileFragment extends PhotoDownloadDialog {

    public static final String TAG = MediaFileFragment.class.getSimpleName();

    /**
     * Gets the download URL for fileName from the server. If the session has expired, it logs in
     * again and retries after each successful login. If that login fails, the download ends as failed.
     * Other errors end as a failed download with an empty message.
     */
    private void requestImageUrl() {
        GetImageUrlDTO dto = new GetImageUrlDTO();
        // The session id is read from preferences on every call, so the call made after autoLogin
        // sends the session that autoLogin has just saved.
        dto.setSessionId(SharedPrefsUtils.getSessionId(activity));
        // The device serial is read from GlobalState when the request is built, not stored in the
        // dialog.
        dto.setDeviceCode(GlobalState.deviceSerial);

        // chanNo and fileName identify the single file this dialog handles; the reply's URL
        // becomes fileUrl.
        dto.setChannelNo(chanNo);
        dto.setName(fileName);

        RequestParams params = dto.toRequestParams();

        // 超时
        params.setConnectTimeout(10 * 60 * 1000);
        // Both timeouts are 10 × 60 × 1000 = 600,000 ms, ten minutes each.
        params.setReadTimeout(10 * 60 * 1000);

        // With resume off and a retry count of 0, the HTTP library sends the POST once; the only
        // re-send is the explicit one after autoLogin.
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        // "connection: Close" asks the server to close the socket after the reply instead of
        // keeping it open for reuse.
        params.addHeader("connection", "Close");

        // Logging is wrapped so that an exception while building the log text is only logged and
        // the request is still sent.
        try {
            LogUtils.logInfo("httpUtils", "get image url uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get image url request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the host activity is gone; returning here keeps the
                // callback from touching the dialog or starting a download then.
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "get image url result: " + result);
                GetImageUrlBO bo = new GetImageUrlBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    fileUrl = bo.getUrl();
                    downloadVideoByHttp();
                } else {
                    // Each successful login re-enters requestImageUrl from the top, so a fresh
                    // request is built with the newly saved session id.
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        autoLogin(new LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                requestImageUrl();
                            }

                            @Override
                            public void onLoginFailed() {
                                onDownloadFailed("");
                            }
                        });
                    } else {
                        onDownloadFailed("");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is logged before the liveness check, so it is recorded even when the
                // activity has already gone.
                LogUtils.logError("httpUtils", "get image url error " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                onDownloadFailed("");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Used on the device-connected path. Only the thumbnail path is requested, so index 0 is its
     * entry. An empty URL or a failure skips the thumbnail and goes to the
     * image URL request.
     */
    private void loadFileUrls() {
        final List<FileUrlModel> models = new ArrayList<>();
        FileUrlModel model = new FileUrlModel();
        // toThumbPath gives the thumbnail's name, and that same string is the key looked up in the
        // returned map below.
        model.setFileName(MediaFileUtils.toThumbPath(fileName));
        models.add(model);

        DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(getContext()), models, new DeviceHttpUtils.FileCallback() {
            @Override
            public void onFileUrls(Map<String, String> urlMap) {
                if (!isActivityAlive()) {
                    return;
                }
                // A key missing from the map yields null, and TextUtils.isEmpty treats null like
                // "", so both cases fall back to requestImageUrl.
                String url = urlMap.get(models.get(0).getFileName());
                if (!TextUtils.isEmpty(url)) {
                    thumbUrl = url;
                    downloadThumbByHttp();
                } else {
                    requestImageUrl();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // There is no liveness check here; requestImageUrl's own callbacks check
                // isActivityAlive when its reply comes back.
                requestImageUrl();
            }
        });
    }

    /**
     * Overrides the base hook so that the step after the thumbnail is always the file URL request.
     */
    @Override
    protected void onThumbDownloaded() {
        requestImageUrl();
    }

    /**
     * The device route is chosen only when GlobalState reports connected and ready at this moment;
     * both routes end at the server request in requestImageUrl.
     */
    @Override
    protected void startFileDownload() {
        if (GlobalState.isConnectedAndReady()) {
            loadFileUrls();
        } else {
            requestThumbList();
        }
    }

    @Override
    protected void cancelTasks() {
        // cancelable is null until something assigns it, so the check avoids a
        // NullPointerException when cancelling before any transfer has started.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Requests the thumbnail for the single fileName and uses only the first returned entry.
     * Not-logged-in triggers auto login and then a retry. Other errors, and a reply without an
     * entry, skip the thumbnail and request the image URL directly.
     */
    private void requestThumbList() {
        GetThmListDTO dto = new GetThmListDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(activity));
        dto.setDeviceCode(GlobalState.deviceSerial);

        dto.setChannelNo(chanNo);
        List<String> fileNameList = new ArrayList<>();
        fileNameList.add(fileName);
        dto.setFileNameList(fileNameList);
        // 超时
        RequestParams params = dto.toRequestParams();
        // Same ten-minute timeouts, single send and closed connection as in requestImageUrl.
        params.setConnectTimeout(10 * 60 * 1000);
        params.setReadTimeout(10 * 60 * 1000);

        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");

        try {
            LogUtils.logInfo("httpUtils", "get thm list uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get thm list request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw reply is logged before the liveness check, the reverse of the order in
                // requestImageUrl.
                LogUtils.logInfo("httpUtils", "get thm list result: " + result);
                if (!isActivityAlive()) {
                    return;
                }
                GetThmListBO bo = new GetThmListBO();
                bo.resolve(result);
                // Both checks are needed: a successful reply with an empty list would otherwise
                // fail on get(0).
                if (bo.isSuccess() && !bo.getThmList().isEmpty()) {
                    // Entries are cast to GetThmBO to read the thumbnail URL, so the list is
                    // expected to hold that type.
                    thumbUrl = ((GetThmBO) bo.getThmList().get(0)).getThmUrl();
                    downloadThumbByHttp();
                } else {
                    // A successful reply with an empty list also lands here and goes on to
                    // requestImageUrl unless its code counts as not-logged-in.
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        autoLogin(new LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                // A successful login re-runs the thumbnail request, not the image
                                // URL request, so the whole chain starts again with the new
                                // session.
                                requestThumbList();
                            }

                            @Override
                            public void onLoginFailed() {
                                onDownloadFailed("");
                            }
                        });
                    } else {
                        requestImageUrl();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get thm list error " + ex.getMessage());
                // A transport error skips the thumbnail without a liveness check; requestImageUrl
                // checks liveness in its own callbacks.
                requestImageUrl();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reports an app sign and the device region code to the server under the current session id.
     * The sign depends only on the package name: two package names map to fixed sign strings and
     * any other package sends "". The reply and any error are only logged, so nothing here affects
     * the download or the login callback.
     */
    private void updateAppSign() {
        // Skipped entirely once the activity is gone, since the session id and region code are
        // read through it.
        if (!isActivityAlive()) {
            return;
        }
        UpdateAppSignDTO dto = new UpdateAppSignDTO();
        String sessionId = SharedPrefsUtils.getSessionId(activity);
        dto.setSessionId(sessionId);

        String packageName = AppUtils.getPackageName();
        if ("com.hikvision.dashcam.foreign".equalsIgnoreCase(packageName)) {
            dto.setAppSign("APP_HUIYAN_OVERSEAS");
        } else if ("com.hikvision.dashcam.neutral".equalsIgnoreCase(packageName)) {
            dto.setAppSign("APP_HUIYAN_NEUTRAL");
        } else {
            dto.setAppSign("");
        }
        dto.setAppLanguage(DeviceUtils.getRegionCode(activity));

        // Unlike the download requests, no timeouts, retry count or headers are set, so the HTTP
        // library's defaults apply.
        RequestParams params = dto.toRequestParams();

        try {
            LogUtils.logInfo("httpUtils", "update app sign uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "update app sign request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "update app sign result: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "bind device error " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Logs in again with the saved account and auto-login token and reports the outcome to
     * callback, which may be null. The request also carries the Wi-Fi IP address, a device UUID,
     * the value stored under "getui_id" (default "") and GlobalState.platformUrl. On success it
     * stores a new UserSession, sets the "auto_login" and "mobile_num" preferences and
     * GlobalState.isLiveStarted, then calls updateAppSign and onLoginSuccess; a failed reply or a
     * transport error calls onLoginFailed.
     */
    protected void autoLogin(final LoginCallback callback) {
        final UserSession current = SharedPrefsUtils.getUserSession(activity);
        String clientId = SharedPrefsUtils.getStringWithDefault(activity, "getui_id", "");

        AutoLoginDTO dto = new AutoLoginDTO();
        dto.setPhoneNo(current.getAccount());
        dto.setAutoLoginToken(current.getAutoLoginToken());

        dto.setClientIp(NetworkUtils.getWifiIpAddress(activity));
        dto.setClientDeviceId(DeviceUtils.getDeviceUuid(activity));
        dto.setClientType(1);
        dto.setNotifyClientId(clientId);
        dto.setAppServerIp(GlobalState.platformUrl);
        dto.setInfo("user auto login");

        RequestParams params = dto.toRequestParams();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // When the activity is gone, neither callback method runs, so the caller's retry
                // chain stops without a failure report.
                if (!isActivityAlive()) {
                    return;
                }
                AutoLoginBO bo = new AutoLoginBO();
                bo.setInfo("user auto login");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // The saved session gets only the token, the new session id and the account;
                    // nothing else is copied from current.
                    UserSession userSession = new UserSession();
                    userSession.setAutoLoginToken(current.getAutoLoginToken());
                    userSession.setSessionId(bo.getSessionId());
                    userSession.setAccount(current.getAccount());
                    SharedPrefsUtils.saveUserSession(activity, userSession);
                    SharedPrefsUtils.putBoolean(activity, "auto_login", true);
                    SharedPrefsUtils.putString(activity, "mobile_num", userSession.getAccount());
                    GlobalState.isLiveStarted = true;
                    // Runs before callback.onLoginSuccess, so the retried request starts with the new
                    // session already saved.
                    updateAppSign();
                    if (callback != null) {
                        callback.onLoginSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onLoginFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "user auto login" + " error " + ex.getMessage());
                if (callback != null) {
                    callback.onLoginFailed();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Packs the download parameters under fixed string keys for use as fragment arguments; the
     * three lists and the name list go in as given and chanNo as an int, so any reader must use
     * the same keys.
     */
    public static Bundle buildArguments(boolean singleDownload, ArrayList<String> fileUrlList, ArrayList<String> thumbUrlList,
                                        ArrayList<String> startTimeList, ArrayList<String> fileNameList, int chanNo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_single_download", singleDownload);
        bundle.putStringArrayList("param_file_url_list", fileUrlList);
        bundle.putStringArrayList("param_thumb_url_list", thumbUrlList);
        bundle.putStringArrayList("param_start_time_list", startTimeList);
        bundle.putStringArrayList("param_name_list", fileNameList);
        bundle.putInt("param_chan_no", chanNo);
        return bundle;
    }

    /**
     * This callback and createView below only delegate to the base dialog.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Nullable
    @Override
    public View createView(@Nullable View header, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.createView(header, inflater, container, savedInstanceState);
    }
}
