/*
 * Decodes a page of remote video entries. The base class parses the envelope, then total and each
 * list element are read, and each element is resolved by a new GetVideoRemoteBO from its JSON
 * text.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：视频列表BO
 */
public class GetVideoListRemoteBO extends BaseHttpBO {

    private int mTotal;
    /**
     * Null until a response brings elements. Because the field is reassigned only when elements
     * exist, a failed response or an empty list leaves the earlier page in place.
     */
    private List<GetVideoRemoteBO> mVideoList;

    public int getTotal() {
        return mTotal;
    }

    public List<GetVideoRemoteBO> getVideoList() {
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
                    GetVideoRemoteBO videoBO = new GetVideoRemoteBO();
                    videoBO.resolve(jsonArray.getJSONObject(i).toJSONString());
                    mVideoList.add(videoBO);
                }
            }
        }
    }
}
