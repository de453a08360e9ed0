/*
 * Carries the result summary of a file search, a total file count plus start and stop time
 * strings, read from and written back to a reply's parameter object under the same three keys.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSearchParam extends BaseResponseBO {
    private int totalFileNum;
    private String startTime;
    private String stopTime;

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public int getTotalFileNum() {
        return totalFileNum;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            totalFileNum = paramJson.optInt("totalFileNum");
            // Missing time keys become empty strings, so a parsed object always writes both keys
            // back.
            startTime = paramJson.optString("startTime");
            stopTime = paramJson.optString("stopTime");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("totalFileNum", totalFileNum);
            // On a fresh instance that was never resolved the times are null, and org.json's put
            // with a null value drops the key instead of writing it.
            paramJson.put("startTime", startTime);
            paramJson.put("stopTime", stopTime);
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
