/*
 * Reads a paged device result: the total count from the total key, and the list array, with each
 * element resolved into a GetDeviceBO.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceListBO extends BaseHttpBO {

    private int mTotal;

    private List<GetDeviceBO> mDeviceList;

    public List<GetDeviceBO> getDeviceList() {
        return mDeviceList;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        mTotal = mData.getInteger("total");

        JSONArray jsonArray = mData.getJSONArray("list");
        // The list is created only for a present, non-empty array, so mTotal can be nonzero while
        // getDeviceList returns null.
        if (jsonArray != null && jsonArray.size() > 0) {
            mDeviceList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                GetDeviceBO device = new GetDeviceBO();
                device.resolve(jsonArray.getJSONObject(i).toJSONString());
                mDeviceList.add(device);
            }
        }
    }
}
