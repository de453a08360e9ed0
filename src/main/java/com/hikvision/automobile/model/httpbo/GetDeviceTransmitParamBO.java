/*
 * Copies the whole reply data object into an org.json JSONObject by serialising the fastjson
 * object to text and parsing it again.
 */
package com.hikvision.automobile.model.httpbo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceTransmitParamBO extends BaseHttpBO {

    private JSONObject mParam;

    public JSONObject getParam() {
        return mParam;
    }

    @Override
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        // On a parse error the exception is printed and mParam stays null.
        try {
            mParam = new JSONObject(mData.toJSONString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
