/*
 * Fetches the details of one message by its id from the getMessageInfo endpoint.
 */
package com.hikvision.automobile.model.httpdto;

import android.text.TextUtils;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取消息详情
 *
 */

public class GetMessageDetailDTO extends BaseHttpDTO {

    private long mMessageId;
    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    @Override
    public RequestParams toRequestParams() {
        String url = GlobalState.platformUrl + "/app/message/getMessageInfo";
        RequestParams params = new RequestParams(url);
        // sessionId is sent only when it is neither null nor empty, so the request can go out
        // without a session.
        if (!TextUtils.isEmpty(mSessionId)) {
            params.addBodyParameter("sessionId", mSessionId);
        }
        // messageId is always sent; if setMessageId was never called it is sent as 0.
        params.addBodyParameter("messageId", String.valueOf(mMessageId));
        showInfo(params);
        return params;
    }
}
