/*
 * Builds a msgId 2402 request that sends a channel's texts. Each ArrayMap entry becomes its own
 * one-key JSON object in the value array, after chanNo. setTexts must be called first, because the
 * loop reads texts with no null check.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTextList extends ChannelRequest
{
    public void setTexts (androidx.collection.ArrayMap<String, String> texts)
    {
        this.texts = texts;
    }

    private androidx.collection.ArrayMap<String,String> texts;

    @Override
    public String toJsonString ()
    {
        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 2402);
            JSONObject param = new JSONObject ();
            param.put ("chanNo", this.chanNo);
            JSONArray array = new JSONArray ();

            // one single-entry object per key/value pair
            for (int i=0; i<texts.size (); i++)
            {
                JSONObject data = new JSONObject ();
                // Example: a map {a=x, b=y} gives value [{"a":"x"},{"b":"y"}] in ArrayMap index
                // order. A null key throws JSONException, and then the whole request becomes an
                // empty string.
                data.put (texts.keyAt (i), texts.valueAt (i));
                array.put (data);
            }
            param.put ("value", array);
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
