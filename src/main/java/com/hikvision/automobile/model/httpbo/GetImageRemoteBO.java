/*
 * Holds one image entry (name, thumbnail address, time text and size) parsed from a bare JSON
 * object, as GetImageListRemoteBO feeds it for each list element.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * @ClassName: GetImageRemoteBO
 * @Description:  应答 - 获取图片信息（车端存储）
 */

public class GetImageRemoteBO extends BaseHttpBO {

    private String mName;       // 文件名称
    private String mThmUrl;     // 缩略图地址
    private String mTime;       // 创建时间
    private int mSize;          // 文件大小

    public String getName() {
        return mName;
    }

    public int getSize() {
        return mSize;
    }

    public String getThmUrl() {
        return mThmUrl;
    }

    public String getTime() {
        return mTime;
    }

    @Override
    public void resolve(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (null != jsonObject) {
            mName = jsonObject.getString("name");
            mThmUrl = jsonObject.getString("thmUrl");
            // The time is kept as the string the server sent, with no parsing or change of units.
            mTime = jsonObject.getString("time");
            // Size is an int here, while GetImageUrlBO keeps its size as a string.
            mSize = jsonObject.getInteger("size");
        }
    }

}
