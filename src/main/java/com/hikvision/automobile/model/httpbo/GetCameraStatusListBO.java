/*
 * Turns the list array in the reply data into GetCameraStatusBO objects, serialising each element
 * back to text and handing it to that object's resolve.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetCameraStatusListBO extends BaseHttpBO {

    private List<GetCameraStatusBO> mCameraStatusList;

    public List<GetCameraStatusBO> getCameraStatusList() {
        return mCameraStatusList;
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

        JSONArray jsonArray = mData.getJSONArray("list");
        // An absent or empty array leaves the list null rather than empty, so callers must
        // null-check getCameraStatusList.
        if (jsonArray != null && jsonArray.size() > 0) {
            mCameraStatusList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                GetCameraStatusBO cameraStatus = new GetCameraStatusBO();
                cameraStatus.resolve(jsonArray.getJSONObject(i).toJSONString());
                mCameraStatusList.add(cameraStatus);
            }
        }
    }
}
