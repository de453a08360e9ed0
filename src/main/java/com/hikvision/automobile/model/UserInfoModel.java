/*
 * Holds a user's nickname, phone number, email and head image URL, and can travel through an
 * Android Parcel. A parcel is read two ways: CREATOR builds a new object through the protected
 * constructor, while readFromParcel refills an existing one; both read the four strings in the
 * order writeToParcel writes them.
 */
package com.hikvision.automobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoModel implements Parcelable {

    private String mNickname;
    private String mPhoneNo;
    private String mEmail;
    private String mHeadImageUrl;

    public UserInfoModel() {
    }

    public String getEmail() {
        return mEmail;
    }

    public String getHeadImageUrl() {
        return mHeadImageUrl;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getPhoneNo() {
        return mPhoneNo;
    }

    /**
     * Overwrites all four fields in place; if the Parcel holds anything other than those four
     * strings in this order, fields get mismatched values.
     */
    public void readFromParcel(Parcel parcel) {
        mNickname = parcel.readString();
        mPhoneNo = parcel.readString();
        mEmail = parcel.readString();
        mHeadImageUrl = parcel.readString();
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setHeadImageUrl(String headImageUrl) {
        mHeadImageUrl = headImageUrl;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setPhoneNo(String phoneNo) {
        mPhoneNo = phoneNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNickname);
        dest.writeString(mPhoneNo);
        dest.writeString(mEmail);
        dest.writeString(mHeadImageUrl);
    }

    /**
     * Protected, so subclasses and classes in this package can also build an instance from a
     * Parcel.
     */
    protected UserInfoModel(Parcel in) {
        mNickname = in.readString();
        mPhoneNo = in.readString();
        mEmail = in.readString();
        mHeadImageUrl = in.readString();
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };
}
