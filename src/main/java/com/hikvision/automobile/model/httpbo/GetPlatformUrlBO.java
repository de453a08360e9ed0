/*
 * Reads the platform address from the url key of a successful response; setUrl lets callers
 * replace it later, and the last write wins.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 描述：获取平台地址
 */
public class GetPlatformUrlBO extends BaseHttpBO {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            url = mData.getString("url");
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
