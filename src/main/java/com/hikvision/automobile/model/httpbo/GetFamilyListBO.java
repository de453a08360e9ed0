/*
 * Turns the "list" array inside a successful response into GetFamilyBO objects, one per element
 * and in array order; each is filled by re-serializing the element and handing that text to
 * GetFamilyBO.resolve.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GetFamilyListBO
 * @Description: 应答 - 查询用户的家庭列表
 */

public class GetFamilyListBO extends BaseHttpBO {

    private List<GetFamilyBO> mFamilyList;// 家庭列表

    public List<GetFamilyBO> getFamilyList() {
        return mFamilyList;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                JSONArray jsonArray = mData.getJSONArray("list");
                // A missing or empty array leaves mFamilyList null rather than empty, so callers
                // of getFamilyList must handle null.
                if (null != jsonArray && jsonArray.size() > 0) {
                    int size = jsonArray.size();
                    mFamilyList = new ArrayList<>();
                    for (int i = 0; i < size; ++i) {
                        GetFamilyBO bo = new GetFamilyBO();
                        bo.resolve(jsonArray.getJSONObject(i).toJSONString());
                        mFamilyList.add(bo);
                    }
                }
            }
        }
    }
}
