/*
 * Builds a form-encoded request carrying sessionId and deviceCode to the address set by setUri.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

/**
 * 基本设备信息
 */
public class BaseDeviceDTO extends BaseHttpDTO {
    protected String mDeviceCode;
    /**
     * Hides the mUri of BaseHttpDTO; the overriding setUri writes this field and toRequestParams
     * reads it, so the two stay in step.
     */
    protected String mUri;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    @Override
    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(mUri);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        showInfo(params);
        return params;
    }
}
