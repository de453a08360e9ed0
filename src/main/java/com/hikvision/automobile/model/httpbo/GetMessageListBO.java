/*
 * Decodes one page of the message list and carries it between Android components as a Parcelable.
 * resolve runs the base envelope parsing, reads total and lastId, and turns each element of the
 * list array into a GetMessageBO. It does this by re-serializing the element to text and letting
 * that object resolve it. writeToParcel and the Parcel constructor must keep the same field order:
 * total, lastId, then list. Only these three fields are written to the parcel.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取消息列表
 */
public class GetMessageListBO extends BaseHttpBO implements Parcelable {
    /**
     * "total":10,
     * "lastId":1551874895,
     * "list":[
     * {
     * "messageId":762,
     * "eventTime":1551874893,
     * "messageType":1,
     * "eventType":2,
     * "readStatus":0,
     * "progress":1,
     * "updateTime":1553670570
     * "messageIcon":"https://xxx.xxx.xxx"
     * "eventInfo":"{\"happenTime\":1558514823539,\"eventId\":23600,\"location\":\"{\\\"address\\\":\\\"xxxxx\\\",\\\"latitude\\\":22.561783,\\\"longitude\\\":114.027819}\",\"eventType\":1}",
     * "deliverStatus":0,
     * }
     * ]
     */

    private int mTotal;
    private long mLastId;
    /**
     * Null, not empty, when the list array is missing or has no elements, so callers must check
     * before iterating.
     */
    private List<GetMessageBO> mMessageList;

    public long getLastId() {
        return mLastId;
    }

    public List<GetMessageBO> getMessageList() {
        return mMessageList;
    }

    public int getTotal() {
        return mTotal;
    }


    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            mTotal = mData.getInteger("total");
            // getLongValue gives 0 when lastId is absent.
            mLastId = mData.getLongValue("lastId");
            JSONArray jsonArray = mData.getJSONArray("list");
            if(jsonArray != null && jsonArray.size() > 0){
                mMessageList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    GetMessageBO messageBO = new GetMessageBO();
                    // Each element is written back to a JSON string because GetMessageBO.resolve
                    // takes a string.
                    messageBO.resolve(jsonArray.getJSONObject(i).toJSONString());
                    mMessageList.add(messageBO);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTotal);
        dest.writeLong(this.mLastId);
        // writeTypedList accepts a null list, and createTypedArrayList in the constructor then
        // reads it back as null.
        dest.writeTypedList(this.mMessageList);
    }

    public GetMessageListBO() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; reordering either side would read
     * the wrong values.
     */
    protected GetMessageListBO(Parcel in) {
        this.mTotal = in.readInt();
        this.mLastId = in.readLong();
        this.mMessageList = in.createTypedArrayList(GetMessageBO.CREATOR);
    }

    public static final Creator<GetMessageListBO> CREATOR = new Creator<GetMessageListBO>() {
        @Override
        public GetMessageListBO createFromParcel(Parcel source) {
            return new GetMessageListBO(source);
        }

        @Override
        public GetMessageListBO[] newArray(int size) {
            return new GetMessageListBO[size];
        }
    };
}
