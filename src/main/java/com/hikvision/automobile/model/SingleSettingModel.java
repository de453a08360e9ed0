/*
 * Holds one choice within a setting, as option, name and detail strings plus a selected flag, and
 * lets Android pass it through a Parcel. writeToParcel and the private Parcel constructor must
 * handle the four fields in the same order, because a Parcel stores values by position, not by
 * name.
 */
package com.hikvision.automobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleSettingModel implements Parcelable {

    private String mOption;
    private String mOptionName;
    private String mOptionDetail;
    private boolean isSelected;

    public SingleSettingModel() {
    }


    /**
     * Private, so outside code rebuilds an instance from a Parcel only through CREATOR.
     */
    private SingleSettingModel(Parcel in) {
        mOption = in.readString();
        mOptionName = in.readString();
        mOptionDetail = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isSelected = in.readByte() != 0;
    }



    public String getOption() {
        return mOption;
    }

    public String getOptionDetail() {
        return mOptionDetail;
    }

    public String getOptionName() {
        return mOptionName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setOption(String option) {
        mOption = option;
    }

    public void setOptionDetail(String optionDetail) {
        mOptionDetail = optionDetail;
    }

    public void setOptionName(String optionName) {
        mOptionName = optionName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOption);
        dest.writeString(mOptionName);
        dest.writeString(mOptionDetail);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<SingleSettingModel> CREATOR = new Creator<SingleSettingModel>() {
        @Override
        public SingleSettingModel createFromParcel(Parcel in) {
            return new SingleSettingModel(in);
        }

        @Override
        public SingleSettingModel[] newArray(int size) {
            return new SingleSettingModel[size];
        }
    };
}
