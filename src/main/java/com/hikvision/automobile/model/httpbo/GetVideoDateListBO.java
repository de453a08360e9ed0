/*
 * Decodes the list of days that have recordings. After the base class parses the envelope, total
 * is read and each list element is resolved into a GetVideoDateBO from its JSON text.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取视频日期列表BO
 */
public class GetVideoDateListBO extends BaseHttpBO {

    /**
     * "total":10,
     * "list":[
     * {
     * "startTime":"2019-05-06 00:00:00",
     * "endTime":"2019-05-06 23:59:59",
     * "existPicture":1
     * }
     * ]
     */

    private List<GetVideoDateBO> mDateList;
    private int mTotal;

    /**
     * Returns null, not an empty list, when the response has no date entries.
     */
    public List<GetVideoDateBO> getDateList() {
        return mDateList;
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
                mDateList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    GetVideoDateBO date = new GetVideoDateBO();
                    // Re-serialized because resolve takes a string, so each date object parses its
                    // element without the envelope.
                    date.resolve(jsonArray.getJSONObject(i).toJSONString());
                    mDateList.add(date);
                }
            }
        }
    }
}
