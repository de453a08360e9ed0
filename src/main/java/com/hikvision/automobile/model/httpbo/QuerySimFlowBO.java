/*
 * Parses a SIM data-usage query into four flow amounts kept as text, an operator code and a link.
 * Values are read only after the base resolve reports success with a data object. Each flow amount
 * is then normalised, so after such a parse none of the four is null or empty.
 */
package com.hikvision.automobile.model.httpbo;

import android.text.TextUtils;

public class QuerySimFlowBO extends BaseHttpBO {
    private String mAddPackageFlow;
    private String mFreeFlow;
    private String mReservationTotalFlow;
    private String mUsedFlow;
    private int mSimOperator;
    private String mH5Link;

    public String getAddPackageFlow() {
        return mAddPackageFlow;
    }

    public String getFreeFlow() {
        return mFreeFlow;
    }

    public String getH5Link() {
        return mH5Link;
    }

    public String getReservationTotalFlow() {
        return mReservationTotalFlow;
    }

    public int getSimOperator() {
        return mSimOperator;
    }

    public String getUsedFlow() {
        return mUsedFlow;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mAddPackageFlow = mData.getString("add_package_flows");
                // TextUtils.isEmpty catches both a missing key (getString gives null) and an empty
                // string, and equalsIgnoreCase also catches the text "null", so "NULL" becomes "0"
                // too. The same rule is repeated for the other three amounts.
                if (TextUtils.isEmpty(mAddPackageFlow) || "null".equalsIgnoreCase(mAddPackageFlow)) {
                    mAddPackageFlow = "0";
                }
                mFreeFlow = mData.getString("free_flow");
                if (TextUtils.isEmpty(mFreeFlow) || "null".equalsIgnoreCase(mFreeFlow)) {
                    mFreeFlow = "0";
                }
                mReservationTotalFlow = mData.getString("reservation_total_flow");
                if (TextUtils.isEmpty(mReservationTotalFlow) || "null".equalsIgnoreCase(mReservationTotalFlow)) {
                    mReservationTotalFlow = "0";
                }
                mUsedFlow = mData.getString("use_flow");
                if (TextUtils.isEmpty(mUsedFlow) || "null".equalsIgnoreCase(mUsedFlow)) {
                    mUsedFlow = "0";
                }
                // 运营商类型
                mSimOperator = mData.getIntValue("simOperators");
                // getIntValue above leaves mSimOperator at 0 when the key is absent, and mH5Link
                // gets no default, so it may stay null.
                mH5Link = mData.getString("h5Link");
            }
        }

    }

}
