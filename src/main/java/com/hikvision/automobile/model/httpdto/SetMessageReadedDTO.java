/*
 * Builds the form request that marks specific messages as read. toRequestParams adds the session
 * id only when it is non-empty and turns the id list into a JSON array string.
 */
package com.hikvision.automobile.model.httpdto;

import android.text.TextUtils;

import app.config.GlobalState;

import com.hikvision.automobile.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SetMessageReadedDTO extends BaseHttpDTO {
    private List<Long> mMessageIds;

    /**
     * Must be called with a non-null list before toRequestParams; a null list or a null element
     * throws NullPointerException in the loop.
     */
    public void setMessageIds(List<Long> mMessageIds) {
        this.mMessageIds = mMessageIds;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/message/setReaded");
        if (!TextUtils.isEmpty(mSessionId)) {
            params.addBodyParameter("sessionId", mSessionId);
        }
        // Each id becomes its decimal text, so ids 5 and 12 become "5" and "12" before
        // MediaFileUtils formats the list.
        List<String> list = new ArrayList<>();
        for (Long messageId : mMessageIds) {
            list.add(String.valueOf(messageId.longValue()));
        }
        params.addBodyParameter("messageIds", MediaFileUtils.toJsonArrayString(list));
        showInfo(params);
        return params;
    }
}
