/*
 * Requests URLs for a device's files as a JSON body with sessionId, deviceCode and, when given,
 * the file list under data, posted to a fixed platform path.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.model.FileUrlModel;

import java.util.List;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 *  获取文件url
 */
public class GetFileUrlListDTO extends BaseHttpJsonDTO {

    private String mDeviceCode;
    private List<FileUrlModel> fileList;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    public void setFileList(List<FileUrlModel> fileList) {
        this.fileList = fileList;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getFileUrlList");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("deviceCode", mDeviceCode);

        // A null or empty list leaves data out of the body rather than sending an empty array.
        if (fileList != null && !fileList.isEmpty()) {
            JSONArray array = new JSONArray();
            for (FileUrlModel item : fileList) {
                // The FileUrlModel objects go in as they are; fastjson turns them into JSON
                // objects when showInfo renders the body.
                array.add(item);
            }
            jsonObject.put("data", array);
        }

        params.addHeader("Content-Type", "application/json");

        showInfo(params, jsonObject);

        return params;
    }
}
