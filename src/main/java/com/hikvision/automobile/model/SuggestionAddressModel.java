/*
 * Holds a suggested place as a name, an address string and a HikLatLng coordinate, and can travel
 * through an Android Parcel. The nested HikLatLng is written and read as a Parcelable of its own,
 * after the two strings.
 */
package com.hikvision.automobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestionAddressModel implements Parcelable {

    private String mName;
    private String mAddress;
    private HikLatLng mHikLatLng;

    public SuggestionAddressModel() {
    }

    private SuggestionAddressModel(Parcel in) {
        mName = in.readString();
        mAddress = in.readString();
        // The HikLatLng class loader lets the Parcel find that class when rebuilding; a null
        // coordinate written by writeParcelable reads back as null.
        mHikLatLng = in.readParcelable(HikLatLng.class.getClassLoader());
    }

    public String getAddress() {
        return mAddress;
    }

    public HikLatLng getHikLatLng() {
        return mHikLatLng;
    }

    public String getName() {
        return mName;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setHikLatLng(HikLatLng hikLatLng) {
        mHikLatLng = hikLatLng;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
        // Passing flags on applies the caller's write options to the nested coordinate too.
        dest.writeParcelable(mHikLatLng, flags);
    }

    public static final Creator<SuggestionAddressModel> CREATOR =
            new Creator<SuggestionAddressModel>() {
        @Override
        public SuggestionAddressModel createFromParcel(Parcel in) {
            return new SuggestionAddressModel(in);
        }

        @Override
        public SuggestionAddressModel[] newArray(int size) {
            return new SuggestionAddressModel[size];
        }
    };
}
