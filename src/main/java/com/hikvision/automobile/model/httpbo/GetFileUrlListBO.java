/*
 * Copies every key and value of the response's mData object into a map, keeping the keys as the
 * server sends them and turning each value into text.
 */
package com.hikvision.automobile.model.httpbo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: GetFileUrlListBO
 * @Description:  应答 - 获取文件的外网预览URL列表
 */

public class GetFileUrlListBO extends BaseHttpBO {

    private Map<String, String> fileUrlMap;// 文件的外网预览URL Map

    public GetFileUrlListBO() {
        // The map is created here, so getFileUrlMap never returns null; resolve adds to this same
        // map, so a second call keeps the entries from the first.
        fileUrlMap = new HashMap<>();
    }

    public Map<String, String> getFileUrlMap() {
        return fileUrlMap;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                Set<Map.Entry<String, Object>> entrySet = mData.entrySet();
                for (Map.Entry entry : entrySet) {
                    fileUrlMap.put((String) entry.getKey(), entry.getValue().toString());
                }
            }
        }
    }

}
