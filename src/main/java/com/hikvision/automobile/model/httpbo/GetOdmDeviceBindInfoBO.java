/*
 * Holds the bind record for one device. resolve lets the base class parse the envelope and, on
 * success with non-null mData, copies the creation time and the two serial numbers; getters return
 * null or 0 until then.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 描述：获取贴牌设备绑定信息
 */
public class GetOdmDeviceBindInfoBO extends BaseHttpBO {
    private long mCreateTime;
    private String mDeviceSerialNum;
    private String mSapSerialNum;

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getDeviceSerialNum() {
        return mDeviceSerialNum;
    }

    public String getSapSerialNum() {
        return mSapSerialNum;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            // Kept as sent, with no unit conversion; 0 when createTime is absent.
            mCreateTime = mData.getLongValue("createTime");
            mDeviceSerialNum = mData.getString("deviceSerialNum");
            mSapSerialNum = mData.getString("sapSerialNum");
        }
    }
}
