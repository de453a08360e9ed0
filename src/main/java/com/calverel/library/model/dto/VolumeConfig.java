/*
 * Carries a channel's volume settings in both directions: parseResponse fills the fields from a
 * reply, and toJsonString builds the msgId 906 request from them. The two flags travel as 1 or 0,
 * volume as an int, and info as an array of ChannelConfigModel objects. Because both methods use
 * the same fields, a parsed reply can be edited with the setters and sent back.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ChannelConfigModel;
import com.calverel.library.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolumeConfig extends ChannelRequest
{
    private boolean enable;
    private boolean volumeEnable;
    private int volume;
    private ChannelConfigModel[] info;

    public void setEnable (boolean enable)
    {
        this.enable = enable;
    }

    public void setInfo (ChannelConfigModel[] info)
    {
        this.info = info;
    }

    public void setVolume (int volume)
    {
        this.volume = volume;
    }

    public void setVolumeEnable (boolean volumeEnable)
    {
        this.volumeEnable = volumeEnable;
    }

    @Override
    public void parseResponse (JSONObject object)
    {
        super.parseResponse (object);
        JSONObject params = this.getParam (object);
        // A reply without param leaves every field as it was after super.parseResponse.
        if (params == null)
        {
            return;
        }
        // optInt returns 0 for a missing key, so an absent enable reads as false and an absent
        // volume as 0.
        this.chanNo = params.optInt ("chanNo");
        this.enable = params.optInt ("enable") == 1;
        this.volumeEnable = params.optInt ("volumeEnable") == 1;
        this.volume = params.optInt ("volume");
        JSONArray array = params.optJSONArray ("info");
        // info is replaced only when the array has entries, so a missing or empty array keeps the
        // previous info. An element that is not an object stays null; for example, [{...}, 5]
        // gives info[1] null.
        if (array != null && array.length () > 0)
        {
            info = new ChannelConfigModel[array.length ()];
            for (int i = 0; i < array.length (); i++)
            {
                JSONObject data = array.optJSONObject (i);
                if (data != null)
                {
                    info[i] = new ChannelConfigModel ().resolve (data);
                }
            }
        }
    }

    @Override
    public String toJsonString ()
    {
        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 906);
            JSONObject param = new JSONObject ();
            param.put ("chanNo", this.chanNo);
            param.put ("enable", this.enable?1:0);
            param.put ("volumeEnable", this.volumeEnable?1:0);
            param.put ("volume", this.volume);
            if (this.info != null)
            {
                JSONArray array = new JSONArray ();
                for (int i = 0; i < info.length; i++)
                {
                    // Null entries are written as JSON null so that each index keeps its position.
                    // When info itself is null, the key is left out entirely.
                    Object item = this.info[i] == null ? JSONObject.NULL : this.info[i].toJSONObject ();
                    array.put (i, item);
                }
                param.put ("info", array);
            }
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
