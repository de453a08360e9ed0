/*
 * Reads the download URL and the file's name, time and size for one image from a successful
 * response; all four stay null when isSuccess is false or mData is absent.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * @ClassName: GetImageUrlBO
 * @Description:  应答 - 通过文件名称获取图片详情下载URL
 */

public class GetImageUrlBO extends BaseHttpBO {

    private String mName;           // 文件名称
    private String mUrl;            // 下载URL
    private String mTime;           // 创建时间
    private String mSize;           // 文件大小

    public String getName() {
        return mName;
    }

    public String getSize() {
        return mSize;
    }

    public String getTime() {
        return mTime;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mName = mData.getString("name");
                mUrl = mData.getString("url");
                mTime = mData.getString("time");
                // Size is kept as text and is not converted to a number.
                mSize = mData.getString("size");
            }
        }
    }

}
