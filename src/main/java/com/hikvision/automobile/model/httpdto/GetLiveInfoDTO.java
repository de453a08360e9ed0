/*
 * Requests live-stream information for one device channel, using the session, device code and
 * channel number held by its base class.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取直播地址
 *
 */

public class GetLiveInfoDTO extends BaseDeviceChannelDTO {

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getLiveInfo";
        RequestParams params = new RequestParams(relativeUrl);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The channel number is an int in the base class, so it is turned into text for the
        // string-valued body parameter.
        params.addBodyParameter("channelNo", String.valueOf(mChanNo));
        showInfo(params);
        return params;
    }
}
