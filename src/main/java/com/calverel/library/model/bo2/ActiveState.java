/*
 * Reads one integer, activeState, from the parameter data the base class extracts; it stays 0 when
 * that data is missing or lacks the key.
 */
package com.calverel.library.model.bo2;

import org.json.JSONObject;

public class ActiveState extends ParamBaseBO {

    private int activeState;

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }

        activeState = mParamData.optInt("activeState");
    }

    public int getActiveState() {
        return activeState;
    }
}
