/*
 * Asks the getUnreadNum endpoint for the number of unread messages of one message type. Session,
 * device code and notify client id are added only when they are known.
 */
package com.hikvision.automobile.model.httpdto;

import android.text.TextUtils;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取未读消息数量
 *
 */

public class GetUnreadNumDTO extends BaseDeviceDTO {

    private String mNotifyClientId;
    private int mMessageType;

    public void setMessageType(int messageType) {
        mMessageType = messageType;
    }

    public void setNotifyClientId(String notifyClientId) {
        mNotifyClientId = notifyClientId;
    }

    @Override
    public RequestParams toRequestParams() {
        String url = GlobalState.platformUrl + "/app/message/getUnreadNum";
        RequestParams params = new RequestParams(url);

        // Each of the three text keys is added only when it is non-null and non-empty, so any
        // combination of them may be omitted.
        if (!TextUtils.isEmpty(mSessionId)) {
            params.addBodyParameter("sessionId", mSessionId);
        }

        if (!TextUtils.isEmpty(mDeviceCode)) {
            params.addBodyParameter("deviceCode", mDeviceCode);
        }

        if (!TextUtils.isEmpty(mNotifyClientId)) {
            params.addBodyParameter("notifyClientId", mNotifyClientId);
        }

        // messageType is always sent; without a call to setMessageType it is 0.
        params.addBodyParameter("messageType", String.valueOf(mMessageType));
        showInfo(params);
        return params;
    }
}
