/*
 * Asks the update server whether a newer app version exists and reports the outcome through
 * UpdateCallback. checkUpdate posts the installed version, device type, model and language, and on
 * success stores the latest version, download URL and description in the single shared instance,
 * which getResourceUrl, getUpdateInfo and hasNewVersion read later. Those getters return null, or
 * false, until a successful response has arrived, so they belong after a callback has fired. The
 * request is asynchronous, and results arrive only through the HTTP library's callback.
 */
package com.hikvision.automobile.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConfig;

import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FirmwareUpdater {

    /**
     * 设备类型
     */
    private static final String DEVICE_TYPE = "Android";
    /**
     * 最新版本
     */
    private String newVersion;
    /**
     * 资源下载地址
     */
    private String resourceUrl;
    /**
     * 升级内容描述
     */
    private String updateInfo;

    private static FirmwareUpdater instance;

    /**
     * Creates the instance lazily on first call and returns the same object afterwards, so stored
     * update results are visible to every caller.
     */
    public static FirmwareUpdater getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdater();
        }
        return instance;
    }

    /**
     * 版本更新检测回调接口
     */
    public interface UpdateCallback {
        /**
         * 更新接口处理异常
         */
        void onNetworkError(Throwable ex);

        /**
         * 更新接口返回业务异常
         */
        void onServerError(String code, String msg);

        /**
         * 返回更新检测结果
         *
         * @param hasNewVersion 是否存在比当前版本新的版本
         * @param firmwareBO 返回的版本信息
         */
        void onUpdateAvailable(boolean hasNewVersion, GetNewFirmwareBO firmwareBO);

        /**
         * 需要强制更新
         *
         * @param newVersion 最新版本
         * @param updateInfo 升级内容描述
         */
        void onForceUpdate(String newVersion, String updateInfo);
    }

    /**
     * 检测更新
     *
     * @param context 用于获取当前版本
     * @param callback 请求回调接口
     */
    public void checkUpdate(@NonNull final Context context, @Nullable final UpdateCallback callback) {
        // 数据请求
        RequestParams params = new RequestParams(AppConfig.getApiHost() +  "/app/others/updateFirmware");
        // 当前版本
        params.addBodyParameter("version", AppUtils.getVersionName(context));
        // 设备类型
        params.addBodyParameter("deviceType", DEVICE_TYPE);

        // Four specific package names send their own device model with language EN; any other
        // package, including an unrecognised one, reports the plain device type with language CN.
        String appPackageName = AppUtils.getPackageName();
        if ("com.hikvision.calverel.foreign".equalsIgnoreCase(appPackageName)) {
            params.addBodyParameter("deviceModel", "Android-HuiyanForeign");
            params.addBodyParameter("language", "EN");
        } else if ("com.n2mobile.calverel".equalsIgnoreCase(appPackageName)) {
            params.addBodyParameter("deviceModel", "Android-HuiyanTurkey");
            params.addBodyParameter("language", "EN");
        } else if ("com.hikvision.calverel.neutral".equalsIgnoreCase(appPackageName)) {
            params.addBodyParameter("deviceModel", "Android-HuiyanNeutral");
            params.addBodyParameter("language", "EN");
        } else if ("com.hikvision.calverel.foreignlite".equalsIgnoreCase(appPackageName)) {
            params.addBodyParameter("deviceModel", "Android-HuiyanForeignLite");
            params.addBodyParameter("language", "EN");
        } else {
            params.addBodyParameter("deviceModel", DEVICE_TYPE);
            params.addBodyParameter("language", "CN");
        }

        // Logging is wrapped on its own so that a failure to serialise the parameters is only
        // logged and the request is still sent.
        try {
            LogUtils.logInfo("httpUtils", "get app upgrade uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get app upgrade request: " + params.toJSONString());
        } catch (Exception ex) {
            LogUtils.logError("httpUtils", "get app upgrade request ex: " + ex.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get app upgrade result: " + result);

                // 解析返回结果
                GetNewFirmwareBO firmwareBO = new GetNewFirmwareBO();
                firmwareBO.resolve(result);
                // Fields are only updated on a successful response; a business failure leaves the
                // values from any earlier successful check in place.
                if (firmwareBO.isSuccess()) {
                    // 最新版本
                    newVersion = firmwareBO.getVersion();
                    resourceUrl = firmwareBO.getResourceUrl();
                    // 是否强制更新
                    boolean isForceUpdate = firmwareBO.isForceUpdate();
                    // 强制更新版本
                    String forceUpdateVersion = firmwareBO.getForceUpdateVersion();
                    // 版本描述
                    String info = firmwareBO.getUpdateInfo();
                    updateInfo = info;
                    // The forced path is taken only when the server flags it and isVersionNewer
                    // reports forceUpdateVersion as newer than the installed version; otherwise
                    // the flag is ignored and the caller gets onUpdateAvailable, where
                    // hasNewVersion compares the stored latest version instead.
                    if (isForceUpdate && StringUtils.isVersionNewer(forceUpdateVersion, AppUtils.getVersionName(context))) {
                        // 强制需要更新
                        if (callback != null) {
                            callback.onForceUpdate(newVersion, info);
                        }
                    } else {
                        // 返回是否有新版本
                        if (callback != null) {
                            callback.onUpdateAvailable(hasNewVersion(context), firmwareBO);
                        }
                    }
                } else {
                    String failMsg = firmwareBO.getMsg();
                    // callback is @Nullable, so every notification is guarded; with a null
                    // callback, results are only stored on success and dropped on failure.
                    if (callback != null) {
                        callback.onServerError(firmwareBO.getCode(), failMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback is not consulted, so every error reaches onNetworkError the same
                // way.
                LogUtils.logError("httpUtils", "get app upgrade ex: " + ex.getMessage());
                if (callback != null) {
                    callback.onNetworkError(ex);
                }
            }
            // Cancellation and completion produce no callback, so a cancelled request leaves the
            // caller without any notification.
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 更新文件下载地址
     *
     * @return 下载地址
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * 获取升级描述信息
     *
     * @return 升级描述
     */
    public String getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 是否有新版本
     *
     * @param context 用于获取当前版本
     * @return true，可以更新
     */
    public boolean hasNewVersion(@NonNull Context context) {
        // Returns false until a successful check has stored newVersion; afterwards it re-reads the
        // installed version on each call.
        if (newVersion != null) {
            return StringUtils.isVersionNewer(newVersion, AppUtils.getVersionName(context));
        }
        return false;
    }
}
