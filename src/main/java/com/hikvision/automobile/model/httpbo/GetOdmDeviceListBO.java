/*
 * Collects device identifiers from the list array of a successful response into a list of strings,
 * after the base class has parsed the envelope.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取贴牌设备列表
 */
public class GetOdmDeviceListBO extends BaseHttpBO {
    /**
     * Null when the array is missing or empty, so callers must check for null rather than for size
     * zero.
     */
    private List<String> mOdmDeviceList;

    public List<String> getOdmDeviceList() {
        return mOdmDeviceList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            JSONArray jsonArray = mData.getJSONArray("list");
            if(jsonArray != null && jsonArray.size() > 0){
                mOdmDeviceList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    mOdmDeviceList.add(jsonArray.getString(i));
                }
            }
        }
    }
}
