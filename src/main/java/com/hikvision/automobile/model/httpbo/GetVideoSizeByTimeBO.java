/*
 * Reads the video size from a response's data object once the base resolve has filled isSuccess
 * and mData; otherwise mSize stays 0.
 */
package com.hikvision.automobile.model.httpbo;

public class GetVideoSizeByTimeBO extends BaseHttpBO {
    private int mSize;

    public int getSize() {
        return mSize;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mSize = mData.getInteger("size");
            }
        }
    }

}
