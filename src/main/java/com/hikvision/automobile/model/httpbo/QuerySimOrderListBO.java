/*
 * Parses a list of SIM recharge orders from the list array in a response's data object and lets
 * the list travel as a Parcel. Each array element is turned back into JSON text and handed to
 * QuerySimOrderBO.resolve, so one parser serves both a single order and the list.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class QuerySimOrderListBO extends BaseHttpBO implements Parcelable {
    private List<QuerySimOrderBO> mOrderList;

    public List<QuerySimOrderBO> getOrderList() {
        return mOrderList;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess && null != mData) {
            JSONArray orderList = mData.getJSONArray("list");
            // The list is created only when the array has at least one element, so a missing or
            // empty array leaves getOrderList returning null rather than an empty list.
            if (null != orderList && orderList.size() > 0) {
                mOrderList = new ArrayList<>();
                for (int i = 0; i < orderList.size(); i++) {
                    QuerySimOrderBO orderBO = new QuerySimOrderBO();
                    orderBO.resolve(orderList.getJSONObject(i).toJSONString());
                    mOrderList.add(orderBO);
                }
            }
        }
    }


    public static final Creator<QuerySimOrderListBO> CREATOR = new Creator<QuerySimOrderListBO>() {
        @Override
        public QuerySimOrderListBO createFromParcel(Parcel source) {
            return new QuerySimOrderListBO(source);
        }

        @Override
        public QuerySimOrderListBO[] newArray(int size) {
            return new QuerySimOrderListBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each order through its own writeToParcel, and a null list is
        // written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.mOrderList);
    }

    public QuerySimOrderListBO() {
    }

    protected QuerySimOrderListBO(Parcel in) {
        this.mOrderList = in.createTypedArrayList(QuerySimOrderBO.CREATOR);
    }
}
