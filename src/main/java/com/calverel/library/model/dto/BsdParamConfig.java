package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.BsdParamInfoModel;
import com.calverel.library.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the BSD settings for one channel as msgId 921; the flags go out as 1 or 0.
 */
public class BsdParamConfig extends ChannelRequest {
    private boolean enabled;
    private boolean volumeEnabled;
    private int volume;
    private BsdParamInfoModel[] paramInfos;
    private int cameraPosition;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 921);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            param.put("enable", (enabled ? 1 : 0));
            param.put("volumeEnable", (volumeEnabled ? 1 : 0));
            param.put("volume", volume);

            // info is left out when paramInfos is null, and every entry must be non-null.
            if (paramInfos != null) {
                JSONArray infos = new JSONArray();

                for (int i = 0; i < paramInfos.length; i++) {
                    infos.put(i, paramInfos[i].toJSONObject());
                }

                param.put("info", infos);
            }

            // cameraPosition is always sent, after info, whether or not info is present.
            param.put("cameraPosition", cameraPosition);

            fillEnvelope(json, param);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setParamInfos(BsdParamInfoModel[] paramInfos) {
        this.paramInfos = paramInfos;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setVolumeEnabled(boolean volumeEnabled) {
        this.volumeEnabled = volumeEnabled;
    }

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
