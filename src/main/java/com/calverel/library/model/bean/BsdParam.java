/*
 * Parses a reply into two enable flags, a volume, a camera position and an array of
 * BsdParamInfoModel entries. There is no toJSONString override here, so this class only reads.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.BsdParamInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class BsdParam extends BaseResponseBO {

    private boolean enable;
    private boolean volumeEnable;
    private int volume;
    /**
     * Stays null when the reply has no "info" array or an empty one, so callers must check it
     * before indexing.
     */
    private BsdParamInfoModel[] info;
    private int cameraPosition;

    public int getCameraPosition() {
        return cameraPosition;
    }

    public BsdParamInfoModel[] getInfo() {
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
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            // Only the integer 1 counts as enabled; 0, 2 or a missing key all give false.
            enable = param.optInt("enable") == 1;
            volumeEnable = param.optInt("volumeEnable") == 1;
            volume = param.optInt("volume");
            JSONArray array = param.optJSONArray("info");
            if (array != null && array.length() > 0) {
                // Sized to the whole JSON array, so each non-object element leaves a null at its
                // index: for [{...}, 7, {...}] the length is 3 and info[1] is null.
                info = new BsdParamInfoModel[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    if (array.optJSONObject(i) != null) {
                        BsdParamInfoModel infoModel = new BsdParamInfoModel();
                        // Stores whatever the model's resolve returns, not infoModel itself.
                        info[i] = infoModel.resolve(array.optJSONObject(i));
                    }
                }
            }
            cameraPosition = param.optInt("cameraPosition");
        }
    }
}
