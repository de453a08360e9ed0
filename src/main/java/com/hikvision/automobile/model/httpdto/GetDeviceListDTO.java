/*
 * Requests one page of the device list as a form with sessionId, lastId and pageSize at a fixed
 * platform path.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 *  获取设备列表
 */
public class GetDeviceListDTO extends BaseHttpDTO {
    private int mPageSize;
    private int mLastId;

    public void setLastId(int lastId) {
        mLastId = lastId;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getDeviceList");
        params.addBodyParameter("sessionId", mSessionId);
        // Both ints go out as text and default to 0: setLastId(40) and setPageSize(20) send lastId
        // "40" and pageSize "20".
        params.addBodyParameter("lastId", String.valueOf(mLastId));
        params.addBodyParameter("pageSize", String.valueOf(mPageSize));
        showInfo(params);
        return params;
    }
}
