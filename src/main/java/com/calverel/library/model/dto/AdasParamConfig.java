/*
 * Holds ADAS settings for one channel. parseResponse fills the settings from a device response,
 * and toJsonString writes them back as message 902. parseResponse reads the object returned by the
 * inherited getParam into the same fields that the setters and toJsonString use, so a parsed
 * instance can be edited and sent again. Flags travel as the integers 1 and 0.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdasParamConfig extends ChannelRequest {
    private boolean enabled;
    private boolean volumeEnabled;
    private int volume;
    private AdasParamInfoModel[] paramInfos;

    @Override
    public void parseResponse(JSONObject response) {
        super.parseResponse(response);

        JSONObject param = getParam(response);
        if (param != null) {
            chanNo = param.optInt("chanNo");
            // Only the exact value 1 counts as enabled, and a missing key reads as 0 through
            // optInt, so an absent flag becomes false.
            enabled = param.optInt("enable") == 1;
            volumeEnabled = param.optInt("volumeEnable") == 1;
            volume = param.optInt("volume");


            JSONArray infos = param.optJSONArray("info");
            // When the array is missing or empty, paramInfos keeps whatever it held before, so
            // parsing again does not clear earlier entries.
            if (infos != null && infos.length() > 0) {
                paramInfos = new AdasParamInfoModel[infos.length()];
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject info = infos.optJSONObject(i);
                    // An entry that is not a JSON object leaves a null slot at its index, so the
                    // array length still equals the response's array length.
                    if (info != null) {
                        paramInfos[i] = new AdasParamInfoModel().resolve(info);
                    }
                }
            }
        }
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 902);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            param.put("enable", (enabled ? 1 : 0));
            param.put("volumeEnable", (volumeEnabled ? 1 : 0));
            param.put("volume", volume);

            // A null paramInfos omits the "info" key; otherwise every element must be non-null,
            // because toJSONObject is called on each slot.
            if (paramInfos != null) {
                JSONArray infos = new JSONArray();

                for (int i = 0; i < paramInfos.length; i++) {
                    infos.put(i, paramInfos[i].toJSONObject());
                }

                param.put("info", infos);
            }

            fillEnvelope(json, param);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        // Reached only after a JSONException has been logged, so callers get an empty string
        // instead of a partial message.
        return "";
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setParamInfos(AdasParamInfoModel[] paramInfos) {
        this.paramInfos = paramInfos;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setVolumeEnabled(boolean volumeEnabled) {
        this.volumeEnabled = volumeEnabled;
    }
}
