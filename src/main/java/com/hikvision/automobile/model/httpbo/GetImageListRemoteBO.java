/*
 * Reads image entries from a successful response: the "total" count and the "list" array, with
 * each element re-serialized and parsed by its own GetImageRemoteBO.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GetImageListRemoteBO
 * @Description:  应答 - 获取指定时间点关联的图片列表（车端存储）
 */

public class GetImageListRemoteBO extends BaseHttpBO {

    private List<GetImageRemoteBO> mImageList;      // 图片信息列表
    private int mTotal;                             // 文件总数

    public List<GetImageRemoteBO> getImageList() {
        return mImageList;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                // mTotal comes from its own field, not from the array, so it may differ from
                // getImageList().size().
                mTotal = mData.getInteger("total");
                JSONArray jsonArray = mData.getJSONArray("list");
                // A missing or empty "list" leaves mImageList null even when mTotal is above zero.
                if (null != jsonArray && jsonArray.size() > 0) {
                    int size = jsonArray.size();
                    mImageList = new ArrayList<>();
                    for (int i = 0; i < size; ++i) {
                        GetImageRemoteBO bo = new GetImageRemoteBO();
                        bo.resolve(jsonArray.getJSONObject(i).toJSONString());
                        mImageList.add(bo);
                    }
                }
            }
        }
    }

}
