// Stand-in camera: what a new-dialect camera says it can do (100 "capability") and its video channels
// (1000 "channel"), as the app asks over Wi-Fi or through the cloud's relay. One channel (-Dcamera.channels=2:
// a second camera beside it); photos, settings and file lists supported.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class CapabilityHandler {
    /** New dialect: the reply "paramData" of 100 and 1000/channel, null for other messages. */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId == 100) {
            return JSON.parseObject("{channelNum:" + Integer.getInteger("camera.channels", 1) + ",previewType:'rtsp',snap:1,disableSettings:0,"
                    + "network:{supported:1},documentList:['pictures','loopVideos','eventVideos']}");
        }
        if (msgId == 1000 && "channel".equals(paramName)) {
            JSONArray channels = new JSONArray();
            for (int c = 1; c <= Integer.getInteger("camera.channels", 1); c++) {
                channels.add(JSON.parseObject("{channel:" + c + ",streamType:'main'}"));
            }
            return new JSONObject().fluentPut("data", channels);
        }
        return null;
    }
}
