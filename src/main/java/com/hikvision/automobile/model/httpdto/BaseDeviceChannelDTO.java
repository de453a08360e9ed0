/*
 * Builds a form-encoded request for one device channel, sending sessionId, deviceCode and
 * channelNo to the address given by setUri.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

/**
 * 属性包括：设备信息 和 通道号
 */
public class BaseDeviceChannelDTO extends BaseDeviceDTO {
    protected int mChanNo;

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(mUri);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The int is sent as text, so an unset channel goes out as "0".
        params.addBodyParameter("channelNo", String.valueOf(mChanNo));
        showInfo(params);
        return params;
    }
}
