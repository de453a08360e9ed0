/*
 * Records which time settings a device supports by checking only which keys exist in the param
 * object, ignoring their values. DST and DST_new are tested separately, so both flags can be true
 * at once; all stay false when param is missing.
 */
package com.calverel.library.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GetTimeCapabilitiesBO extends BaseResponseBO implements Serializable {
    private static final long serialVersionUID = 3943375342040364121L;
    private boolean hasDateTime;
    private boolean hasTimeZone;
    private boolean hasDST;
    private boolean hasDSTNew;
    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (null != param) {
            hasDateTime = param.has("dateTime");
            hasTimeZone = param.has("timeZone");
            hasDST = param.has("DST");
            hasDSTNew = param.has("DST_new");
        }
    }

    public boolean hasDateTime() {
        return hasDateTime;
    }

    public boolean hasTimeZone() {
        return hasTimeZone;
    }

    public boolean hasDST() {
        return hasDST;
    }

    public boolean hasDSTNew() {
        return hasDSTNew;
    }
}
