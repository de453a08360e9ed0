/*
 * Decodes a page of recording segments. The base class parses the envelope, then total is read and
 * each list element becomes a GetVideoByTimeBO by passing its JSON text to that object's resolve.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：中间区域视频列表BO
 */
public class GetVideoByTimeListBO extends BaseHttpBO {

    /**
     * "total":10,
     * "list":[
     */
    private int mTotal;
    /**
     * Null when the list array is missing or empty, even if total is nonzero, because the two are
     * read independently.
     */
    private List<GetVideoByTimeBO> mVideoList;

    public int getTotal() {
        return mTotal;
    }

    public List<GetVideoByTimeBO> getVideoList() {
        return mVideoList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            mTotal = mData.getInteger("total");
            JSONArray jsonArray = mData.getJSONArray("list");
            if(jsonArray != null && jsonArray.size() > 0){
                mVideoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    GetVideoByTimeBO videoBO = new GetVideoByTimeBO();
                    // Elements are resolved one at a time in array order, so the list keeps the
                    // response's order.
                    videoBO.resolve(jsonArray.getJSONObject(i).toJSONString());
                    mVideoList.add(videoBO);
                }
            }
        }
    }
}
