/*
 * Parses an enable flag, a volume level, a volume switch and an array of entries, each entry
 * handed to AdasParamInfoModel, from a reply's parameter object, and rebuilds the same structure
 * for sending. resolve fills the info array by position; toJSONString emits fields only when that
 * array has at least one slot.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测距碰撞报警
 */
public class AdasParam extends BaseResponseBO {
    private boolean enable;
    private int volume;
    private boolean volumeEnable;
    private AdasParamInfoModel[] info;

    public AdasParamInfoModel[] getInfo() {
        return info;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isVolumeEnable() {
        return volumeEnable;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            // Flags are true only for exactly 1; a missing key or any other number, such as 2,
            // reads as false.
            enable = paramJson.optInt("enable") == 1;
            volumeEnable = paramJson.optInt("volumeEnable") == 1;
            volume = paramJson.optInt("volume");
            JSONArray jsonArray = paramJson.optJSONArray("info");
            // A missing or empty "info" array returns here after the scalars are already set,
            // leaving info at its previous value, null on a fresh instance.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }
            info = new AdasParamInfoModel[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Non-object elements are skipped, leaving a null slot at that index so positions
                // still match the source array.
                if (jsonArray.optJSONObject(i) == null) {
                    continue;
                }
                info[i] = new AdasParamInfoModel().resolve(jsonArray.optJSONObject(i));
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With no entries the result is "{}", an empty object without the scalar fields, even
            // when enable or volume are set.
            if (info == null || info.length <= 0) {
                return jsonObject.toString();
            }
            JSONObject paramJson = new JSONObject();
            paramJson.put("enable", enable ? 1 : 0);
            paramJson.put("volume", volume);
            paramJson.put("volumeEnable", volumeEnable ? 1 : 0);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < info.length; i++) {
                if (info[i] == null) {
                    continue;
                }
                // Entries keep their original index; null slots are passed over rather than
                // written.
                jsonArray.put(i,info[i].toJSONObject());
            }
            paramJson.put("info",jsonArray);
            addParamObject(jsonObject,paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
