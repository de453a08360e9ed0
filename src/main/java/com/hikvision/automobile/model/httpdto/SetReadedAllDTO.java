/*
 * Builds the form request that marks all messages of one type as read, optionally narrowed to a
 * device and a notify client id.
 */
package com.hikvision.automobile.model.httpdto;

import android.text.TextUtils;

import app.config.GlobalState;

import org.xutils.http.RequestParams;

public class SetReadedAllDTO extends BaseDeviceDTO {
    private int mMessageType;
    private String notifyClientId;

    public void setMessageType(int mMessageType) {
        this.mMessageType = mMessageType;
    }

    public void setNotifyClientId(String notifyClientId) {
        this.notifyClientId = notifyClientId;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/message/setReadedAll");
        // TextUtils.isEmpty is true for both null and "", so in either case the optional field is
        // left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(mSessionId)) {
            params.addBodyParameter("sessionId", mSessionId);
        }
        if (!TextUtils.isEmpty(mDeviceCode)) {
            params.addBodyParameter("deviceCode", mDeviceCode);
        }
        // messageType is always sent, as decimal text: 3 becomes "3", and a type never set becomes
        // "0".
        params.addBodyParameter("messageType", String.valueOf(mMessageType));
        if (!TextUtils.isEmpty(notifyClientId)) {
            params.addBodyParameter("notifyClientId", notifyClientId);
        }
        showInfo(params);
        return params;
    }
}
