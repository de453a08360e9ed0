/*
 * Turns the "list" array of a successful response into GetFamilyShareBO records in array order,
 * re-serializing each element so that GetFamilyShareBO.resolve can parse it on its own.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GetFamilyShareListBO
 * @Description: 应答 - 查询家庭共享设备信息列表
 */

public class GetFamilyShareListBO extends BaseHttpBO {

    private List<GetFamilyShareBO> mFamilyShareList;// 共享设备信息列表

    public List<GetFamilyShareBO> getFamilyShareList() {
        return mFamilyShareList;
    }

    @Override
    public void resolve(String data) {
        // isSuccess and mData are read only after this base call has run.
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                JSONArray jsonArray = mData.getJSONArray("list");
                // When the array is missing or empty, mFamilyShareList stays null, so
                // getFamilyShareList returns null instead of an empty list.
                if (null != jsonArray && jsonArray.size() > 0) {
                    int size = jsonArray.size();
                    mFamilyShareList = new ArrayList<>();
                    for (int i = 0; i < size; ++i) {
                        GetFamilyShareBO bo = new GetFamilyShareBO();
                        bo.resolve(jsonArray.getJSONObject(i).toJSONString());
                        mFamilyShareList.add(bo);
                    }
                }
            }
        }
    }

}
