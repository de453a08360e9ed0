/*
 * Holds the clip duration type and microphone switch read from a response's param object, and
 * writes both back into a param object with the result code.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切片和录音time
 */
public class ClipMicrophoneBO extends BaseResponseBO {
    private ClipDurationType clipDurationType;
    private boolean microphoneEnabled;
    @Override public void resolve(JSONObject json) {
        JSONObject paramObject = resolveParamObject(json);
        if(null!=paramObject){
            // -1 is passed on to ClipDurationType.getValue when clipDuration is missing.
            int nType = paramObject.optInt("clipDuration", -1);

            clipDurationType = ClipDurationType.getValue(nType);
            // Only the value 1 enables the microphone; a missing key reads as 0, so disabled.
            microphoneEnabled = (paramObject.optInt("microphone") == 1);
        }
    }

    public ClipDurationType getClipDurationType() {
        return clipDurationType;
    }

    public boolean isMicrophoneEnabled() {
        return microphoneEnabled;
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            // clipDuration is left out of the output when no type was resolved.
            if (null != clipDurationType) {
                object.put("clipDuration", clipDurationType.getType());
            }

            // The flag is written as the string "1" or "0", not as a number.
            object.put("microphone", microphoneEnabled ? "1" : "0");

            addParamObject(json, object);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }
}
