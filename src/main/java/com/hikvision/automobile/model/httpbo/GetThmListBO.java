/*
 * Decodes a list of thm entries. After the base class parses the envelope, each element of the
 * list array is re-serialized and resolved by a new GetThmBO, kept in array order.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetThmListBO extends BaseHttpBO {
    /**
     * 描述：获取thm信息列表
     */
    private List<GetThmBO> mThmList = new ArrayList<>();

    /**
     * Never null: the initial empty list stays in place until a response brings elements.
     */
    public List<GetThmBO> getThmList() {
        return mThmList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            JSONArray jsonArray = mData.getJSONArray("list");
            // mThmList stays empty when "list" is missing or empty.
            if(jsonArray != null && jsonArray.size() > 0){
                // A fresh list replaces the old one, so repeated resolve calls do not append to
                // earlier results.
                mThmList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    GetThmBO thm = new GetThmBO();
                    thm.resolve(jsonArray.getJSONObject(i).toJSONString());
                    mThmList.add(thm);
                }
            }
        }
    }
}
