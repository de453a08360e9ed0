/*
 * Builds the request that writes cellular data settings. The setters fill the fields, and
 * toJsonString packs them into a param object under msgId 307, which the inherited fillEnvelope
 * wraps before the result is serialised. The enable flag is sent as 1 or 0, and the enum fields
 * are sent as their getType codes. The mtu, verify and band values are optional, and a
 * JSONException is logged and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.NetworkCapability.BandType;
import com.calverel.library.enums.NetworkCapability.VerifyType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CellularConfig extends  BaseRequest
{
    private boolean enable;
    private String apn;
    private String telephone;
    private String username;
    private String password;
    private int mtu;
    private VerifyType verify;
    private BandType band;

    public void setApn (String apn)
    {
        this.apn = apn;
    }

    public void setBand (BandType band)
    {
        this.band = band;
    }

    public void setEnable (boolean enable)
    {
        this.enable = enable;
    }

    public void setMtu (int mtu)
    {
        this.mtu = mtu;
    }

    public void setPassword (String password)
    {
        this.password = password;
    }

    public void setTelephone (String telephone)
    {
        this.telephone = telephone;
    }

    public void setUsername (String username)
    {
        this.username = username;
    }

    public void setVerify (VerifyType verify)
    {
        this.verify = verify;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 307);
            JSONObject param = new JSONObject ();
            param.put ("enable", this.enable?1:0);
            param.put ("apn", this.apn);
            param.put ("telephone", this.telephone);
            param.put ("username", this.username);
            param.put ("password", this.password);
            // mtu is left out only when it equals -1. The field starts at 0, so without a call to
            // setMtu the request carries mtu 0.
            if (mtu != -1)
            {
                param.put ("mtu", this.mtu);
            }

            // verify and band are written only when they are set, so an unset enum leaves its key
            // out instead of failing on getType.
            if (verify != null)
            {
                param.put ("verify", this.verify.getType ());
            }
            if (band != null)
            {
                param.put ("band", this.band.getType ());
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
