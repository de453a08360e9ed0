/*
 * Base for form-encoded requests: setters hold the session id, address and a log label, and
 * toRequestParams turns them into xUtils RequestParams. Subclasses override toRequestParams and
 * call showInfo last so the log shows every parameter.
 */
package com.hikvision.automobile.model.httpdto;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * 上传的参数，均格式化至request
 */
public class BaseHttpDTO {
    protected String mSessionId;
    protected String mUri;

    protected String mInfo;

    public void setInfo(String info) {
        mInfo = info;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    /**
     * Logs only when a label was set with setInfo; exceptions from rendering the request are
     * caught so logging does not stop the request being built.
     */
    protected void showInfo(RequestParams params) {
        if (!TextUtils.isEmpty(mInfo)) {
            try {
                LogUtils.logInfo("httpUtils", mInfo + " uri: " + params.getUri());
                LogUtils.logInfo("httpUtils", mInfo + " request: " + params.toJSONString());
            } catch (Exception ex) {
                LogUtils.logInfo("httpUtils", ex.getMessage());
            }
        }
    }

    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(mUri);
        params.addBodyParameter("sessionId", mSessionId);
        showInfo(params);
        return params;
    }
}
