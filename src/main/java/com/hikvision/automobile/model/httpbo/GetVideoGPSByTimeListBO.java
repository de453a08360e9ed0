/*
 * Decodes a page of GPS samples. After the base envelope parsing, total is read and each element
 * of list becomes a GetVideoGPSByTimeBO resolved from its own JSON text, kept in array order.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取视频GPS信息（连带时间）列表BO
 */
public class GetVideoGPSByTimeListBO extends BaseHttpBO {

    /**
     * "total":10,
     * "list":[
     */
    private int mTotal;
    /**
     * Null rather than empty when the array is missing or has no elements.
     */
    private List<GetVideoGPSByTimeBO> mGPSList;

    public List<GetVideoGPSByTimeBO> getGPSList() {
        return mGPSList;
    }

    public int getTotal() {
        return mTotal;
    }


    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            mTotal = mData.getInteger("total");
            JSONArray jsonArray = mData.getJSONArray("list");
            if(jsonArray != null && jsonArray.size() > 0){
                // Replaced only when a successful response brings elements, so samples from an
                // earlier resolve are not merged in.
                mGPSList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    GetVideoGPSByTimeBO GPSTimeBO = new GetVideoGPSByTimeBO();
                    GPSTimeBO.resolve(jsonArray.getJSONObject(i).toJSONString());
                    mGPSList.add(GPSTimeBO);
                }
            }
        }
    }
}
