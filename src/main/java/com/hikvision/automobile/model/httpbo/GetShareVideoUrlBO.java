/*
 * Stores the web page address for a shared video, taken from the h5ShareAddress key once the base
 * class has parsed a successful response.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 描述：获取分享视频H5地址
 */
public class GetShareVideoUrlBO extends BaseHttpBO {
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
    /*
    {
      "h5ShareAddress": "xxxx",
    }
     */
    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            mUrl = mData.getString("h5ShareAddress");
        }
    }


}
