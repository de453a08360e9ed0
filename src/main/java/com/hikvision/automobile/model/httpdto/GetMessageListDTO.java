/*
 * Builds a message-list query for the getMessageList endpoint. The three text keys are optional,
 * while messageType, lastId and pageSize are always sent. All values come from this object's
 * setters plus the session and device code held by the base class.
 */
package com.hikvision.automobile.model.httpdto;

import android.text.TextUtils;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取消息列表
 *
 */

public class GetMessageListDTO extends BaseDeviceDTO {

    private String mNotifyClientId;
    private int mLastId;
    private int mPageSize;
    private int mMessageType;

    public void setLastId(int lastId) {
        mLastId = lastId;
    }

    public void setMessageType(int messageType) {
        mMessageType = messageType;
    }

    public void setNotifyClientId(String notifyClientId) {
        mNotifyClientId = notifyClientId;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public RequestParams toRequestParams() {
        String url = GlobalState.platformUrl + "/app/message/getMessageList";
        RequestParams params = new RequestParams(url);
        // Each text field is added only when it is non-null and non-empty. A missing device code
        // or notify client id therefore drops the key entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(mSessionId)) {
            params.addBodyParameter("sessionId", mSessionId);
        }
        if (!TextUtils.isEmpty(mDeviceCode)) {
            params.addBodyParameter("deviceCode", mDeviceCode);
        }
        if (!TextUtils.isEmpty(mNotifyClientId)) {
            params.addBodyParameter("notifyClientId", mNotifyClientId);
        }
        // These ints default to 0 when their setters are not called. For example, an untouched
        // object sends messageType 0, lastId 0 and pageSize 0.
        params.addBodyParameter("messageType", String.valueOf(mMessageType));
        params.addBodyParameter("lastId", String.valueOf(mLastId));
        params.addBodyParameter("pageSize", String.valueOf(mPageSize));
        showInfo(params);
        return params;
    }
}
