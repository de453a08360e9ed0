/*
 * Parses an advertisement reply and can pass the result between Android components as a
 * Parcelable. resolve fills eight fields from the data object after the base envelope check;
 * writeToParcel and the Parcel constructor move those same eight fields in one fixed order, with
 * booleans as single bytes. Base envelope fields such as code, msg and data are not parcelled, so
 * a copy rebuilt from a Parcel reports isSuccess false and null data.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAdvertisementBO extends BaseHttpBO implements Parcelable {

    private String mContent;

    private String mContentType;

    private String mLink;

    private int mTimingSec;

    private boolean mSkip;

    private boolean mShow;

    private boolean mRepeat;

    private long mTimestamp;

    public GetAdvertisementBO() {

    }

    public String getContent() {
        return mContent;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getLink() {
        return mLink;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getTimingSec() {
        return mTimingSec;
    }

    public boolean isRepeat() {
        return mRepeat;
    }

    public boolean isShow() {
        return mShow;
    }

    public boolean isSkip() {
        return mSkip;
    }

    /**
     * Missing keys give null strings, 0 for timingSec and timestamp, and false for the three
     * flags, since the getXxxValue calls return primitive defaults.
     */
    @Override
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        mContent = mData.getString("content");
        mContentType = mData.getString("contentType");
        mLink = mData.getString("link");
        mTimingSec = mData.getIntValue("timingSec");
        mSkip = mData.getBooleanValue("skip");
        mShow = mData.getBooleanValue("show");
        mRepeat = mData.getBooleanValue("repeat");
        mTimestamp = mData.getLongValue("timestamp");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the reads in the Parcel constructor field by field; swapping
     * two lines would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
        dest.writeString(mContentType);
        dest.writeString(mLink);
        dest.writeInt(mTimingSec);
        // Each flag is written as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (mSkip ? 1 : 0));
        dest.writeByte((byte) (mShow ? 1 : 0));
        dest.writeByte((byte) (mRepeat ? 1 : 0));
        dest.writeLong(mTimestamp);
    }

    public static final Creator<GetAdvertisementBO> CREATOR = new Creator<GetAdvertisementBO>() {
        @Override
        public GetAdvertisementBO createFromParcel(Parcel in) {
            return new GetAdvertisementBO(in);
        }

        @Override
        public GetAdvertisementBO[] newArray(int size) {
            return new GetAdvertisementBO[size];
        }
    };

    protected GetAdvertisementBO(Parcel in) {
        mContent = in.readString();
        mContentType = in.readString();
        mLink = in.readString();
        mTimingSec = in.readInt();
        mSkip = in.readByte() != 0;
        mShow = in.readByte() != 0;
        mRepeat = in.readByte() != 0;
        mTimestamp = in.readLong();
    }
}
