/*
 * Reports whether the time axis is on: true only when a successful response has timeAxis equal to
 * 1; any other value or a missing key gives false.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 描述：获取是否启用时间轴
 */
public class GetTimeAxisBO extends BaseHttpBO {
    private boolean isTimeAxis;

    public boolean isTimeAxis() {
        return isTimeAxis;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            isTimeAxis = mData.getIntValue("timeAxis") == 1;
        }
    }
}
