/*
 * Holds a share name and an HLS playlist address, copied from mData only after the base class
 * reports success; both stay null otherwise.
 */
package com.hikvision.automobile.model.httpbo;

public class GetShareVideoHlsBO extends BaseHttpBO {
    /**
     * "shareName":"xxxxxInf",
     * "url":"http://xxxxx/index.m3u8"
     */
    private String mShareName;
    private String mUrl;

    public String getShareName() {
        return mShareName;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            mShareName = mData.getString("shareName");
            mUrl = mData.getString("url");
        }
    }
}
