/*
 * Reads a daylight saving time reply into a DstModel: after the base class extracts paramData,
 * resolve builds a new model and copies the start, end and offset fields into it.
 */
package com.calverel.library.model.bo2;

import com.calverel.library.model.DstModel;

import org.json.JSONObject;

public class DstSettingBO extends ParamBaseBO {
    DstModel dstSetting;


    public DstModel getDstSetting() {
        return dstSetting;
    }

    @Override
    public void resolve(JSONObject data) {
        System.out.println("------> ......");
        super.resolve(data);
        System.out.println("------> "+ mParamData);
        if (mParamData == null) {
            return;
        }
        // dstSetting stays null when the reply has no paramData, so getDstSetting can return null;
        // each missing integer key becomes 0, and only a dstEnable of 1 counts as enabled.
        dstSetting = new DstModel();
        dstSetting.setDstEnable(mParamData.optInt("dstEnable")== 1);
        dstSetting.setStartDay(mParamData.optInt("startDay"));
        dstSetting.setStartHour(mParamData.optInt("startHour"));
        dstSetting.setStartMonth(mParamData.optInt("startMonth"));
        dstSetting.setStartWeekNo(mParamData.optInt("startWeekNo"));
        dstSetting.setEndDay(mParamData.optInt("endDay"));
        dstSetting.setEndHour(mParamData.optInt("endHour"));
        dstSetting.setEndMonth(mParamData.optInt("endMonth"));
        dstSetting.setEndWeekNo(mParamData.optInt("endWeekNo"));
        dstSetting.setOffsetTime(mParamData.optInt("offsetTime"));


    }
}
