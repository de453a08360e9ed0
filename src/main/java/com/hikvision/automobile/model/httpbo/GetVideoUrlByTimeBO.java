/*
 * Reads a video URL and its size from a response's data object, but only once the base resolve
 * reports success and a data object is present.
 */
package com.hikvision.automobile.model.httpbo;

public class GetVideoUrlByTimeBO extends BaseHttpBO {
    private String  mUrl;
    private int     mSize;

    public int getSize() {
        return mSize;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mUrl = mData.getString("url");
                mSize = mData.getInteger("size");
            }
        }
    }

}
