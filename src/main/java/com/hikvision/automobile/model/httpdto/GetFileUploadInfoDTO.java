/*
 * Builds a form request for file upload info at a fixed platform path; its only body field is
 * businessType.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class GetFileUploadInfoDTO extends BaseDeviceDTO {
    private int mBusinessType;

    public void setBusinessType(int businessType) {
        mBusinessType = businessType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/others/getFileUploadInfo");
        // The int is sent as text, "0" when setBusinessType is never called.
        params.addBodyParameter("businessType", String.valueOf(mBusinessType));
        showInfo(params);
        return params;
    }
}
