/*
 * Holds audio settings (an enable flag, a volume-control flag, a volume level and per-channel
 * entries) read from a device response and written back as JSON. resolve fills the fields from the
 * params object returned by resolveParamObject. toJSONString rebuilds the same keys and hands them
 * to addParamObject with a new outer object. The setters let callers change values between the two
 * calls.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ChannelConfigModel;
import com.calverel.library.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioConfig2 extends BaseResponseBO
{
    
    /** 全局音频设置 */
    private boolean enable;
    
    /** 音量控制功能启用 */
    private boolean volumeEnable;
    
    private ChannelConfigModel[] channels;
    
    /** 音量 */
    private int volume;
    
    public ChannelConfigModel[] getChannels()
    {
        return channels;
    }
    
    public int getVolume()
    {
        return volume;
    }
    
    public boolean isEnable()
    {
        return enable;
    }
    
    public boolean isVolumeEnable()
    {
        return volumeEnable;
    }
    
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
    
    public void setVolumeEnable(boolean volumeEnable)
    {
        this.volumeEnable = volumeEnable;
    }
    
    public void setChannels(ChannelConfigModel[] channels)
    {
        this.channels = channels;
    }
    
    public void setVolume(int volume)
    {
        this.volume = volume;
    }
    
    @Override
    public void resolve(JSONObject json)
    {
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null)
        {
            // Flags are sent as integers: only 1 gives true, while 0, any other number or a
            // missing key gives false.
            enable = paramsJson.optInt("enable") == 1;
            volumeEnable = paramsJson.optInt("volumeEnable") == 1;
            volume = paramsJson.optInt("volume");
            JSONArray chinfo = paramsJson.optJSONArray("info");
            // Returning here keeps channels at its earlier value (null on a fresh object),
            // although the flags and volume have already been updated.
            if (chinfo == null || chinfo.length() <= 0)
            {
                return;
            }
            // Index i here is index i in "info": three entries whose middle one is not an object
            // give [model, null, model].
            channels = new ChannelConfigModel[chinfo.length()];
            for (int i = 0; i < chinfo.length(); i++)
            {
                JSONObject jsonObject = chinfo.optJSONObject(i);
                if (jsonObject == null)
                {
                    continue;
                }
                channels[i] = new ChannelConfigModel().resolve(jsonObject);
            }
        }
    }
    
    
    @Override
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        try
        {
            // With no channels the result is "{}", so neither flag nor the volume is written.
            if (channels == null || channels.length <= 0)
            {
                return json.toString();
            }
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("enable", enable ? 1 : 0);
            paramsJson.put("volume", volume);
            paramsJson.put("volumeEnable", volumeEnable ? 1 : 0);
            JSONArray jsonArray = new JSONArray();
            
            for (int i = 0; i < channels.length; i++)
            {
                if (channels[i] == null)
                {
                    continue;
                }
                // Putting by index pads skipped slots with JSON null, so later channels keep their
                // positions; a trailing null slot adds nothing.
                jsonArray.put(i, channels[i].toJSONObject());
            }
            paramsJson.put("info", jsonArray);
            addParamObject(json, paramsJson);
            return json.toString();
        }
        catch (JSONException e)
        {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
    
}
