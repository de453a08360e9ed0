/*
 * Alarm sound settings: an on/off switch, a volume, and an array of alarm time entries, each
 * parsed by AlarmSettingModel. Values come from a response through resolve or are set directly
 * through the setters.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.AlarmSettingModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioConfig extends BaseResponseBO {
    /**
     * volume 报警音量
     */
    private int volume;
    /**
     * 报警时间信息
     */
    private AlarmSettingModel[] info;
    /**
     * enable 报警开关 0: 关闭 1: 开启
     */
    private boolean enable;

    public int getVolume() {
        return volume;
    }

    public AlarmSettingModel[] getInfo() {
        return info;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setInfo(AlarmSettingModel[] info) {
        this.info = info;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject obj = this.resolveParamObject(jsonObject);
        if (obj != null) {
            // enable is true only for 1, and a missing volume becomes 0.
            this.enable = obj.optInt("enable") == 1;
            this.volume = obj.optInt("volume");
            JSONArray array = obj.optJSONArray("info");
            // An absent or empty "info" array leaves info unchanged, which is null on a new
            // instance, so check it before indexing.
            if (array != null && array.length() > 0) {
                this.info = new AlarmSettingModel[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    this.info[i] = new AlarmSettingModel().resolve(array.optJSONObject(i));
                }
            }
        }
    }
}
