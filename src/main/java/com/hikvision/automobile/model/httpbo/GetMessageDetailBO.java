/*
 * Holds the detail of one message decoded from a response body. resolve first lets the base class
 * parse the envelope, then copies each field out of mData, but only when that parse sets isSuccess
 * and leaves mData non-null. A non-empty eventInfo string is handed to a new
 * GetMessageDetailEventInfoBO, which parses it as its own JSON text, so the nested event and its
 * location are decoded in two further steps. Call resolve before any getter; until then numbers
 * are 0 and objects are null.
 */
package com.hikvision.automobile.model.httpbo;

import android.text.TextUtils;

/**
 * 描述：获取消息详情列表
 */
public class GetMessageDetailBO extends BaseHttpBO {
    /**
     * "messageId":860,
     * "title":"message title",
     * "createTime":1559025552,
     * "utcTime":1559025552,
     * "messages":"message content",
     * "messageType":1,
     * "eventType":2,
     * "h5Url":"https://xxx.xxx.xxxx",
     * "readStatus":1,
     * "eventInfo":"{"eventId":123456,"eventType":1,"happenTime":1551874893,"location":"{"address":"xxxxx","latitude":22.561783,"longitude":114.027819}"}"
     */
    private long mMessageId;
    private String mTitle;
    private long mCreateTime;
    /**
     * In milliseconds: resolve scales the seconds value from the response by 1000, while
     * mCreateTime is kept as sent.
     */
    private long utcTime;
    private String mContent;
    private int mMessageType;
    private int mEventType;
    private String mH5Url;
    private int mReadStatus;
    /**
     * Stays null when the response has no eventInfo string or an empty one.
     */
    private GetMessageDetailEventInfoBO mEventInfo;

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public GetMessageDetailEventInfoBO getEventInfo() {
        return mEventInfo;
    }

    public int getEventType() {
        return mEventType;
    }

    public String getH5Url() {
        return mH5Url;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public int getReadStatus() {
        return mReadStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getUtcTime() {
        return utcTime;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            mMessageId = mData.getLongValue("messageId");
            mTitle = mData.getString("title");
            mCreateTime = mData.getLongValue("createTime");
            // Seconds become milliseconds, e.g. 1500 becomes 1500000; getLongValue yields 0 for a
            // missing key, so the result is then 0.
            utcTime = mData.getLongValue("utcTime") * 1000L;
            mContent = mData.getString("messages");
            mMessageType = mData.getIntValue("messageType");
            mEventType = mData.getIntValue("eventType");
            mH5Url = mData.getString("h5Url");
            mReadStatus = mData.getIntValue("readStatus");
            // eventInfo arrives as a JSON document encoded inside a string, so it is parsed
            // separately rather than read as a nested object.
            if(!TextUtils.isEmpty(mData.getString("eventInfo"))){
                mEventInfo = new GetMessageDetailEventInfoBO();
                mEventInfo.resolve(mData.getString("eventInfo"));
            }
        }

    }

    @Override
    public String toString() {
        return "GetMessageDetailBO{" +
                "mMessageId=" + mMessageId +
                ", mTitle='" + mTitle + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", utcTime=" + utcTime +
                ", mContent='" + mContent + '\'' +
                ", mMessageType=" + mMessageType +
                ", mEventType=" + mEventType +
                ", mH5Url='" + mH5Url + '\'' +
                ", mReadStatus=" + mReadStatus +
                ", mEventInfo=" + mEventInfo +
                '}';
    }
}
