/*
 * Builds the list of remote photos from the list array in a response's data object, making one
 * TakePhotoRemoteBO per element after the base resolve reports success.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TakePhotoRemoteListBO extends BaseHttpBO {
    private List<TakePhotoRemoteBO> mPhotoList;

    public List<TakePhotoRemoteBO> getPhotoList() {
        return mPhotoList;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                JSONArray photoList = mData.getJSONArray("list");
                // A missing or empty array leaves mPhotoList null, so callers of getPhotoList must
                // handle null rather than expect an empty list.
                if (null != photoList && photoList.size() > 0) {
                    mPhotoList = new ArrayList<>();
                    for (int i = 0; i < photoList.size(); i++) {
                        mPhotoList.add(new TakePhotoRemoteBO().resolve(photoList.getJSONObject(i)));
                    }
                }
            }
        }
    }

}
