/*
 * Holds one message parsed from a bare JSON object and can be passed between Android components as
 * a Parcelable. resolve fills all ten fields from top-level keys, and setReadStatus lets the
 * caller change the read state afterwards. writeToParcel and the Parcel constructor copy the same
 * ten fields in the same order.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * @ClassName: GetMessageBO
 * @Description:  应答 - 查询消息信息
 */

public class GetMessageBO extends BaseHttpBO implements Parcelable {

    private long mMessageId;            // 消息id
    private String mTitle;              // 消息标题
    private long mCreateTime;           // 消息创建时间
    private long mHappenTime;           // 事件发生时间
    private String mAddress;            // 地址
    /**
     * Filled from the key "messages", not "content".
     */
    private String mContent;            // 消息内容
    private int mMessageType;           // 消息类型
    private int mReadStatus;            // 读取状态
    private int mEventType;             // 事件类型
    /**
     * UTC time in milliseconds, scaled up from the server value in resolve; createTime and
     * happenTime are stored unscaled.
     */
    private long utcTime;               // 时间的UTC标准时间（毫秒）

    public GetMessageBO() {

    }

    public String getAddress() {
        return mAddress;
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getEventType() {
        return mEventType;
    }

    public long getHappenTime() {
        return mHappenTime;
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
    public void resolve(String data) {
        // A null parse result leaves every field unchanged.
        JSONObject jsonObject = JSON.parseObject(data);
        if (null != jsonObject) {
            mMessageId = jsonObject.getLongValue("messageId");
            mTitle = jsonObject.getString("title");
            mCreateTime = jsonObject.getLongValue("createTime");
            mHappenTime = jsonObject.getLongValue("happenTime");
            mAddress = jsonObject.getString("address");
            mContent = jsonObject.getString("messages");
            mMessageType = jsonObject.getIntValue("messageType");
            mReadStatus = jsonObject.getIntValue("readStatus");
            mEventType = jsonObject.getIntValue("eventType");
            // getLongValue gives 0 for a missing key, so the scaled result is then also 0.
            utcTime = jsonObject.getLongValue("utcTime");
            // The value is multiplied by 1000 to reach milliseconds; for example, 5 becomes 5000.
            utcTime *= 1000;
        }
    }

    /**
     * This changes only this local copy. mReadStatus is the only field with a setter, and it is
     * carried through the Parcel like the other fields.
     */
    public void setReadStatus(int readStatus) {
        mReadStatus = readStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order long, string, long, long, string, string, int, int, int, long must match
        // the reads in the Parcel constructor one for one; changing either side alone misreads
        // every later field.
        dest.writeLong(this.mMessageId);
        dest.writeString(this.mTitle);
        dest.writeLong(this.mCreateTime);
        dest.writeLong(this.mHappenTime);
        dest.writeString(this.mAddress);
        dest.writeString(this.mContent);
        dest.writeInt(this.mMessageType);
        dest.writeInt(this.mReadStatus);
        dest.writeInt(this.mEventType);
        dest.writeLong(this.utcTime);
    }

    protected GetMessageBO(Parcel in) {
        this.mMessageId = in.readLong();
        this.mTitle = in.readString();
        this.mCreateTime = in.readLong();
        this.mHappenTime = in.readLong();
        this.mAddress = in.readString();
        this.mContent = in.readString();
        this.mMessageType = in.readInt();
        this.mReadStatus = in.readInt();
        this.mEventType = in.readInt();
        // utcTime is read back already in milliseconds, so it is not scaled again here.
        this.utcTime = in.readLong();
    }

    public static final Parcelable.Creator<GetMessageBO> CREATOR = new Parcelable.Creator<GetMessageBO>() {
        @Override
        public GetMessageBO createFromParcel(Parcel source) {
            return new GetMessageBO(source);
        }

        @Override
        public GetMessageBO[] newArray(int size) {
            return new GetMessageBO[size];
        }
    };
}
