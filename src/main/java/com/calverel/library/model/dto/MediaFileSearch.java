/*
 * Builds the msgId 2302 file search from the paging and time-range fields of FileSearchBase plus
 * an image type code. The values are put into param, wrapped with fillEnvelope and serialised. A
 * JSONException is logged and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ImageType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaFileSearch extends FileSearchBase
{
    public void setImageType (ImageType imageType)
    {
        this.imageType = imageType;
    }

    private ImageType imageType;

    @Override
    public String toJsonString ()
    {
        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 2302);

            JSONObject param = new JSONObject ();
            param.put ("index", this.index);
            // setImageType must be called first, because getType is called on the field with no
            // null check.
            param.put ("type", this.imageType.getType ());
            param.put ("chanNo", this.chanNo);
            param.put ("startTime", this.startTime);
            param.put ("stopTime", this.stopTime);
            param.put ("pageSize", this.pageSize);
            param.put ("order", this.order);
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
