/*
 * Builds message 2508, which sends a channel number and the numeric code of a LockType under
 * "lockStatus".
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.LockType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LockStatusRequest extends ChannelRequest {
    private LockType lockStatus;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 2508);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // lockStatus must be set first. A null value throws NullPointerException, which
            // escapes the JSONException handler.
            param.put("lockStatus", lockStatus.getType());

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }

    public void setLockStatus(LockType lockStatus) {
        this.lockStatus = lockStatus;
    }
}
