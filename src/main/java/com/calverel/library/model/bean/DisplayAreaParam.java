/*
 * Read-only holder for a display area's length, width and display type, parsed from a reply's
 * parameter object.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

/**
 * 显示区域
 */
public class DisplayAreaParam extends BaseResponseBO {
    private int areaLength;
    private int areaWidth;
    private int displayType;

    public int getAreaLength() {
        return areaLength;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public int getDisplayType() {
        return displayType;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            // A missing length or width reads as -1 rather than 0, while a missing displayType
            // reads as 0.
            areaLength = paramJson.optInt("areaLength",-1);
            areaWidth = paramJson.optInt("areaWidth",-1);
            displayType = paramJson.optInt("displayType");
        }
    }
}
