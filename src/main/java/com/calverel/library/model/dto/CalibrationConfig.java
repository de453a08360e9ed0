package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries one calibration int as message 916, the set of the value that 915 reads. toJsonString
 * returns an empty string when JSON building fails.
 */
public class CalibrationConfig extends BaseRequest
{
    private int calibration;

    public void setCalibration (int calibration)
    {
        this.calibration = calibration;
    }

    @Override
    public String toJsonString ()
    {

        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 916);
            JSONObject param = new JSONObject ();
            // Sent as a plain number with no range check.
            param.put ("calibration", this.calibration);
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }

        return "";
    }
}
