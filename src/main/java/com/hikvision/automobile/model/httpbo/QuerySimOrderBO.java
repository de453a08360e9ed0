/*
 * Represents one SIM recharge order, filled from a JSON object and able to pass between Android
 * components as a Parcel. resolve reads the raw order object directly instead of going through the
 * base resolve, so it can be fed a single element of a list. writeToParcel and the Parcel
 * constructor carry the same eleven fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class QuerySimOrderBO extends BaseHttpBO implements Parcelable{
    private String mAmount;//充值金额
    private String mCommodityName;
    private String mCommodityDetail;
    private String mCreateDate;
    private String mMobile;
    private String mPayDate;//支付日期
    /**
     * Pay and recharge status are read with getIntValue, so an absent key leaves 0.
     */
    private int mPayStatus;
    private String mPayType;
    private int mRechargeStatus;
    private String mReturnMsg;
    private String mSalePrice;//售价

    public String getAmount() {
        return mAmount;
    }

    public String getCommodityDetail() {
        return mCommodityDetail;
    }

    public String getCommodityName() {
        return mCommodityName;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getPayDate() {
        return mPayDate;
    }

    public int getPayStatus() {
        return mPayStatus;
    }

    public String getPayType() {
        return mPayType;
    }

    public int getRechargeStatus() {
        return mRechargeStatus;
    }

    public String getReturnMsg() {
        return mReturnMsg;
    }

    public String getSalePrice() {
        return mSalePrice;
    }

    @Override
    public void resolve(String data) {
        // Keys are matched exactly as they are spelled here, so a key in any other case reads as
        // null. If parsing yields null, every field keeps its current value.
        JSONObject json = JSON.parseObject(data);
        if (null != json){
            mAmount = json.getString("aMOUNT");
            mCommodityName = json.getString("cOMMODITYNAME");
            mCommodityDetail = json.getString("cOMMODITYDETAIL");
            mCreateDate = json.getString("cREATE_DATE");
            mMobile = json.getString("mOBILE");
            mPayDate = json.getString("pAY_DATE");
            mPayStatus = json.getIntValue("pAY_STATUS");
            mPayType = json.getString("pAY_TYPE");
            mRechargeStatus = json.getIntValue("rECHARGE_STATUS");
            mReturnMsg = json.getString("rETURN_MSG");
            mSalePrice = json.getString("sALEPRICE");
        }
    }


    /**
     * Parcelable needs this so the framework can rebuild orders, and QuerySimOrderListBO uses it
     * to recreate its typed list.
     */
    public static final Creator<QuerySimOrderBO> CREATOR = new Creator<QuerySimOrderBO>() {
        @Override
        public QuerySimOrderBO createFromParcel(Parcel source) {
            return new QuerySimOrderBO(source);
        }

        @Override
        public QuerySimOrderBO[] newArray(int size) {
            return new QuerySimOrderBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAmount);
        dest.writeString(this.mCommodityName);
        dest.writeString(this.mCommodityDetail);
        dest.writeString(this.mCreateDate);
        dest.writeString(this.mMobile);
        dest.writeString(this.mPayDate);
        dest.writeInt(this.mPayStatus);
        dest.writeString(this.mPayType);
        dest.writeInt(this.mRechargeStatus);
        dest.writeString(this.mReturnMsg);
        dest.writeString(this.mSalePrice);
    }

    /**
     * Callers that fill an order through resolve use this no-argument constructor.
     */
    public QuerySimOrderBO() {
    }

    /**
     * Reads back in exactly the writeToParcel order: six strings, an int, a string, an int and two
     * strings.
     */
    protected QuerySimOrderBO(Parcel in) {
        this.mAmount = in.readString();
        this.mCommodityName = in.readString();
        this.mCommodityDetail = in.readString();
        this.mCreateDate = in.readString();
        this.mMobile = in.readString();
        this.mPayDate = in.readString();
        this.mPayStatus = in.readInt();
        this.mPayType = in.readString();
        this.mRechargeStatus = in.readInt();
        this.mReturnMsg = in.readString();
        this.mSalePrice = in.readString();
    }
}
