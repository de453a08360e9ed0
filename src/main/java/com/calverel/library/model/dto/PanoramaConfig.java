package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the message with msgId 1211, which carries panorama display settings. displayType is
 * always sent. The other seven integers use -1 as a marker meaning "leave this key out", so
 * callers can send only the fields they want to change.
 */
public class PanoramaConfig extends BaseRequest {
    /**
     * The only field written with no -1 check, so it is present in every message.
     */
    private int displayType;

    private int areaWidth;

    private int areaLength;

    private int lengthType;

    private int lengthStep;

    private int widthType;

    private int widthStep;

    /**
     * The fields default to 0, not -1. A fresh instance therefore sends every key with the value
     * 0, and a caller must explicitly set a field to -1 to drop it.
     */
    private int panoramaScaleType;

    public void setAreaLength(int areaLength) {
        this.areaLength = areaLength;
    }

    public void setAreaWidth(int areaWidth) {
        this.areaWidth = areaWidth;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setLengthStep(int lengthStep) {
        this.lengthStep = lengthStep;
    }

    public void setLengthType(int lengthType) {
        this.lengthType = lengthType;
    }

    public void setPanoramaScaleType(int panoramaScaleType) {
        this.panoramaScaleType = panoramaScaleType;
    }

    public void setWidthStep(int widthStep) {
        this.widthStep = widthStep;
    }

    public void setWidthType(int widthType) {
        this.widthType = widthType;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 1211);
            JSONObject header = new JSONObject();
            // Each of these checks drops its key when the value is -1. For example,
            // setAreaLength(-1) with setAreaWidth(5) produces a header that has "areaWidth":5 but
            // no areaLength.
            if (areaLength != -1) {
                header.put("areaLength", areaLength);
            }
            if (areaWidth != -1) {
                header.put("areaWidth", areaWidth);
            }
            header.put("displayType", displayType);
            if (lengthType != -1) {
                header.put("lengthType", lengthType);
            }
            if (lengthStep != -1) {
                header.put("lengthStep", lengthStep);
            }
            if (widthType != -1) {
                header.put("widthType", widthType);
            }
            if (widthStep != -1) {
                header.put("widthStep", widthStep);
            }
            if (panoramaScaleType != -1) {
                header.put("panoramaScaleType", panoramaScaleType);
            }
            // The header is handed over only after all the conditional puts, so the set of keys it
            // holds depends on which fields are -1.
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // The result when building JSON fails; the exception message has already been logged.
        return "";
    }
}
