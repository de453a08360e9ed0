/*
 * Collects what a file upload needs from a successful response: the file name to upload under, the
 * host to send to, and a map of three form parameters copied from the nested "paramsMap" object.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GetFileUploadInfoBO
 * @Description:  应答 - 向OSS上传文件信息
 */

public class GetFileUploadInfoBO extends BaseHttpBO {

    private String mFileName;           // 上传时的文件名
    private String mHost;               // 上传时用到的域名地址
    private Map<String, String> mParamsMap;// 上传时指定的参数Map

    public String getFileName() {
        return mFileName;
    }

    public String getHost() {
        return mHost;
    }

    public Map<String, String> getParamsMap() {
        return mParamsMap;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mFileName = mData.getString("fileName");
                mHost = mData.getString("host");
                JSONObject paramsObj = mData.getJSONObject("paramsMap");
                // A new map is built on each successful resolve, holding exactly the keys
                // "OSSAccessKeyId", "Signature" and "policy"; any other keys inside "paramsMap"
                // are dropped.
                mParamsMap = new HashMap<>();
                mParamsMap.put("OSSAccessKeyId", paramsObj.getString("OSSAccessKeyId"));
                mParamsMap.put("Signature", paramsObj.getString("Signature"));
                mParamsMap.put("policy", paramsObj.getString("policy"));
            }
        }
    }

}
