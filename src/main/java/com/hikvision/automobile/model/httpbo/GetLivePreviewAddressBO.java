/*
 * Extracts the preview "url" from a successful response; mUrl stays null when isSuccess is false
 * or mData is missing.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * @Description: 应答 - 获取指定预览地址
 */
public class GetLivePreviewAddressBO extends BaseHttpBO {

    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if(isSuccess && null != mData){
            mUrl = mData.getString("url");
        }
    }
}
