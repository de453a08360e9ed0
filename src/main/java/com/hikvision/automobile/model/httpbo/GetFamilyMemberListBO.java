/*
 * Builds a family's member list from the "list" array of a successful response, one
 * GetFamilyMemberBO per element, and carries that list across Android Parcels. Only the list is
 * parcelled, so inherited response state such as isSuccess is not restored on the receiving side.
 * The Parcel constructor rebuilds each member through GetFamilyMemberBO.CREATOR.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GetFamilyMemberListBO
 * @Description: 应答 - 获取家庭成员列表
 */
public class GetFamilyMemberListBO extends BaseHttpBO implements Parcelable {

    private List<GetFamilyMemberBO> mFamilyMemberList;// 家庭成员列表

    protected GetFamilyMemberListBO(Parcel in) {
        // A list written as null comes back as null, because createTypedArrayList returns null for
        // a null typed list.
        mFamilyMemberList = in.createTypedArrayList(GetFamilyMemberBO.CREATOR);
    }

    public GetFamilyMemberListBO() {

    }

    public List<GetFamilyMemberBO> getFamilyMemberList() {
        return mFamilyMemberList;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                JSONArray jsonArray = mData.getJSONArray("list");
                // A missing or empty array leaves mFamilyMemberList null, not an empty list.
                if (null != jsonArray && jsonArray.size() > 0) {
                    int size = jsonArray.size();
                    mFamilyMemberList = new ArrayList<>();
                    for (int i = 0; i < size; ++i) {
                        GetFamilyMemberBO bo = new GetFamilyMemberBO();
                        bo.resolve(jsonArray.getJSONObject(i).toJSONString());
                        mFamilyMemberList.add(bo);
                    }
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
        // Each member is written through its own writeToParcel, matching the CREATOR used when
        // reading.
        dest.writeTypedList(this.mFamilyMemberList);
    }

    public static final Parcelable.Creator<GetFamilyMemberListBO> CREATOR = new Parcelable.Creator<GetFamilyMemberListBO>() {
        @Override
        public GetFamilyMemberListBO createFromParcel(Parcel source) {
            return new GetFamilyMemberListBO(source);
        }

        @Override
        public GetFamilyMemberListBO[] newArray(int size) {
            return new GetFamilyMemberListBO[size];
        }
    };
}
