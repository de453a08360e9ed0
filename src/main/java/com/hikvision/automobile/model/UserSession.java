/*
 * Holds a session id, an auto-login token and an account string, and can travel through an Android
 * Parcel. CREATOR builds a new session through the protected constructor, while readFromParcel
 * refills an existing one; both read the three strings in the order writeToParcel writes them.
 */
package com.hikvision.automobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSession implements Parcelable {

    private String mSessionId;
    private String mAutoLoginToken;
    private String mAccount;

    public UserSession() {
    }


    public String getAccount() {
        return mAccount;
    }

    public String getAutoLoginToken() {
        return mAutoLoginToken;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Replaces all three fields on this instance, so a session object can be refilled from a
     * Parcel without creating a new one.
     */
    public void readFromParcel(Parcel parcel) {
        mSessionId = parcel.readString();
        mAutoLoginToken = parcel.readString();
        mAccount = parcel.readString();
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        mAutoLoginToken = autoLoginToken;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the read order in both the constructor and readFromParcel; adding
        // a field means changing all three places.
        dest.writeString(mSessionId);
        dest.writeString(mAutoLoginToken);
        dest.writeString(mAccount);
    }

    protected UserSession(Parcel in) {
        mSessionId = in.readString();
        mAutoLoginToken = in.readString();
        mAccount = in.readString();
    }

    public static final Creator<UserSession> CREATOR = new Creator<UserSession>() {
        @Override
        public UserSession createFromParcel(Parcel in) {
            return new UserSession(in);
        }

        @Override
        public UserSession[] newArray(int size) {
            return new UserSession[size];
        }
    };
}
