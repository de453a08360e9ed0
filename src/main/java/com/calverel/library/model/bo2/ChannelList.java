/*
 * Turns the data array of the parameter payload into ChannelEntry objects, each holding a channel
 * number and a stream type.
 */
package com.calverel.library.model.bo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelList extends ParamBaseBO {

    private List<ChannelEntry> channels = new ArrayList<>();

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }
        JSONArray array = mParamData.optJSONArray("data");
        // A missing or empty array keeps the previous list, which starts empty, so getChannels
        // never returns null; a non-empty array replaces it.
        if (array != null && array.length() > 0) {
            channels = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ChannelEntry entry = new ChannelEntry();
                entry.parse(array.optJSONObject(i));
                channels.add(entry);
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by callers show up here.
     */
    public List<ChannelEntry> getChannels() {
        return channels;
    }

    public class ChannelEntry {

        private int channel;
        private String streamType;

        public void parse(JSONObject obj) {
            // Missing keys give channel 0 and an empty stream type.
            channel = obj.optInt("channel");
            streamType = obj.optString("streamType");
        }

        public int getChannel() {
            return channel;
        }

        public String getStreamType() {
            return streamType;
        }
    }
}
