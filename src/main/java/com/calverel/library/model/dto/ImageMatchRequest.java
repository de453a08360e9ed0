/*
 * Builds a msgId 2315 request for one channel carrying a match id, an int type, an image name and
 * an int mod, all copied from the setters into param. The param is wrapped by fillEnvelope and
 * serialised, and a JSONException is logged and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMatchRequest extends ChannelRequest
{

    public void setImageName (String imageName)
    {
        this.imageName = imageName;
    }

    public void setMatchId (String matchId)
    {
        this.matchId = matchId;
    }

    public void setMod (int mod)
    {
        this.mod = mod;
    }

    public void setType (int type)
    {
        this.type = type;
    }

    private String matchId;
    private int type;
    private String imageName;
    private int mod;

    @Override
    public String toJsonString ()
    {
        JSONObject root = new JSONObject ();
        try
        {
            root.put ("msgId", 2315);
            JSONObject param = new JSONObject ();
            param.put ("chanNo", this.chanNo);
            // The key is matchID with a capital D, while the field and setter use matchId.
            param.put ("matchID", this.matchId);
            param.put ("type", this.type);
            param.put ("imageName", this.imageName);
            param.put ("mod", this.mod);
            this.fillEnvelope (root, param);
            return root.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
