/*
 * After the base class's own parsing, reads the utcTime string from the reply root; a missing key
 * gives an empty string.
 */
package com.calverel.library.model.bo2;

import com.calverel.library.model.bean.BaseResponseBO;

import org.json.JSONObject;

public class UtcTimeBO extends BaseResponseBO {

    private String utcTime;

    public String getUtcTime() {
        return utcTime;
    }

    @Override
    public void resolve(JSONObject data) {
        super.resolve(data);
        utcTime = data.optString("utcTime");
    }
}
