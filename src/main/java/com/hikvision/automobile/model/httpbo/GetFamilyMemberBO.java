/*
 * Holds one family member parsed from a bare JSON object and can be passed between Android
 * components as a Parcelable. resolve fills the fields from a single list element, as
 * GetFamilyMemberListBO supplies it. writeToParcel and the Parcel constructor copy the same four
 * fields in the same order.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * @ClassName: GetFamilyMemberBO
 * @Description: 应答 - 家庭成员信息
 */
public class GetFamilyMemberBO extends BaseHttpBO implements Parcelable{

    private long mUserId;               // 用户id
    private String mAvatarUrl;          // 用户的当前头像url，可能为空
    private String mNickname;           // 用户昵称
    private boolean isCreator;          // 是否为创建者

    public GetFamilyMemberBO() {

    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getNickname() {
        return mNickname;
    }

    public long getUserId() {
        return mUserId;
    }

    public boolean isCreator() {
        return isCreator;
    }

    @Override
    public void resolve(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (null != jsonObject) {
            mUserId = jsonObject.getLongValue("userId");
            mAvatarUrl = jsonObject.getString("headImageUrl");
            mNickname = jsonObject.getString("nickname");
            // Only a "homeCreator" value of 1 marks the creator; 0 or a missing field give false.
            isCreator = (1 == jsonObject.getIntValue("homeCreator"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order long, string, string, byte must match the reads in the Parcel
        // constructor exactly; reordering either side alone shifts every later field.
        dest.writeLong(this.mUserId);
        dest.writeString(this.mAvatarUrl);
        dest.writeString(this.mNickname);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isCreator ? (byte) 1 : (byte) 0);
    }

    protected GetFamilyMemberBO(Parcel in) {
        this.mUserId = in.readLong();
        this.mAvatarUrl = in.readString();
        this.mNickname = in.readString();
        this.isCreator = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GetFamilyMemberBO> CREATOR = new Parcelable.Creator<GetFamilyMemberBO>() {
        @Override
        public GetFamilyMemberBO createFromParcel(Parcel source) {
            return new GetFamilyMemberBO(source);
        }

        @Override
        public GetFamilyMemberBO[] newArray(int size) {
            return new GetFamilyMemberBO[size];
        }
    };
}
