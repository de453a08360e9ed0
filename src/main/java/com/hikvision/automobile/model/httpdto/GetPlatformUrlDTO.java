/*
 * Asks a fixed app host which platform address serves the stored country. toRequestParams reads
 * the saved country code and picks an app type string from the build flags. It returns params with
 * JSON content, short timeouts and no retries.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import org.xutils.http.RequestParams;

import app.config.AppConfig;

/**
 * 获取地区域名
 *
 */

public class GetPlatformUrlDTO extends BaseHttpDTO {

    protected String country;
    protected String type;

    @Override
    public RequestParams toRequestParams() {
        // This request goes to the app host rather than to GlobalState.platformUrl.
        String relativeUrl = AppConfig.getAppHost();
        // The country code is read fresh from shared preferences on each call and kept in the
        // field.
        country = SharedPrefsUtils.getCountryCode();
        String type = "";
        // enableLogging is checked first, so when both flags are set the first type string is
        // used. When neither flag is set, the last value is used.
        if (AppBuildConfig.enableLogging) {
            type = "hikCalverel_foreign";
        } else if (AppBuildConfig.enableDebugTools) {
            type = "hiCalverel";
        } else {
            type = "HikCalverel";
        }

        String url = relativeUrl + "/app/getPlatformAddress";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("nationEN", country);
        params.addBodyParameter("appType", type);
        // Connect and read timeouts of 3000 ms each, with no retries, keep a failed lookup to a
        // few seconds.
        params.setConnectTimeout(3000);
        params.setReadTimeout(3 * 1000);
        params.setMaxRetryCount(0);
        setInfo("request platform url");

        // This marks the params as JSON content, so nationEN and appType travel in a JSON body
        // rather than as form fields.
        params.setAsJsonContent(true);
        showInfo(params);

        return params;
    }
}
