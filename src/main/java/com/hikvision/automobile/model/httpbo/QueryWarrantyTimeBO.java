/*
 * Reads a warranty expiry value as a long from a response's data object. getLongValue gives 0 when
 * the key is missing, and mExpire also stays 0 when the call fails.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 质保期
 */
public class QueryWarrantyTimeBO extends BaseHttpBO {
    private long mExpire;

    public long getExpire() {
        return mExpire;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mExpire = mData.getLongValue("expire");
            }
        }
    }

}
