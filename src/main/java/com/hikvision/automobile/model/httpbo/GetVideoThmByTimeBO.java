/*
 * Takes a thumbnail URL from a response's data object; mUrl stays null if the response failed or
 * had no data.
 */
package com.hikvision.automobile.model.httpbo;

public class GetVideoThmByTimeBO extends BaseHttpBO {
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mUrl = mData.getString("url");
            }
        }
    }

}
