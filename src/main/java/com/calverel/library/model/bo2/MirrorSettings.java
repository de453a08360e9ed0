/*
 * Reads horizontal and vertical mirror settings as integers from the parameter data; each is 0
 * when its key is missing, and both stay 0 when there is no parameter data.
 */
package com.calverel.library.model.bo2;

import org.json.JSONObject;

public class MirrorSettings extends ParamBaseBO {

    private int horizontal;
    private int vertical;
    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }
        horizontal = mParamData.optInt("horizontal");
        vertical = mParamData.optInt("vertical");
    }

    public int getHorizontal() {
        return horizontal;
    }

    public int getVertical() {
        return vertical;
    }
}
