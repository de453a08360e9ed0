/*
 * Builds the message with msgId 1216, which carries a move type and a move distance as two
 * integers.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveConfig extends BaseRequest {
    private int moveType;
    private int moveDistance;

    public void setMoveDistance(int moveDistance) {
        this.moveDistance = moveDistance;
    }

    public void setMoveType(int moveType) {
        this.moveType = moveType;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 1216);
            JSONObject header = new JSONObject();
            // Both keys are always written with no validation. Unset values go out as 0, so
            // setting only moveType to 2 yields "moveType":2,"moveDistance":0.
            header.put("moveType", moveType);
            header.put("moveDistance", moveDistance);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
