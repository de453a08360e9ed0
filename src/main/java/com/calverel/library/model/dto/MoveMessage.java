/*
 * Builds the directional move command from a side, a type and an optional distance. toJsonString
 * writes them into a body object, wraps it with fillEnvelope and returns the JSON text, or an
 * empty string if building the JSON fails.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方向移动指令
 * msgId：1212
 */
public class MoveMessage extends BaseRequest {
    private int moveSide;
    private int moveType;
    private int moveDistance;

    public MoveMessage() {
    }

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 1212);
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("moveSide", moveSide);
            bodyJsonObject.put("moveType", moveType);
            // A distance of -1 leaves the key out of the body. The field starts at 0, so an unset
            // distance is sent as 0 unless -1 is set explicitly.
            if (moveDistance != -1) {
                bodyJsonObject.put("moveDistance", moveDistance);
            }
            fillEnvelope(jsonObject, bodyJsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }

    public void setMoveDistance(int moveDistance) {
        this.moveDistance = moveDistance;
    }

    public void setMoveSide(int moveSide) {
        this.moveSide = moveSide;
    }

    public void setMoveType(int moveType) {
        this.moveType = moveType;
    }
}
