/*
 * Parses a video list: one VideoEntry per element of the data array, each with index, channel,
 * name, thumbnail and start time. Unlike the file and storage lists, it reads no total.
 */
package com.calverel.library.model.bo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoList extends ParamBaseBO {

    private List<VideoEntry> items = new ArrayList<>();

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }
        JSONArray array = mParamData.optJSONArray("data");
        // Only a non-empty array replaces items. A missing array, an empty array or absent
        // parameter data leaves the previous list, which starts empty.
        if (array != null && array.length() > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                VideoEntry entry = new VideoEntry();
                entry.parse(array.optJSONObject(i));
                items.add(entry);
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<VideoEntry> getItems() {
        return items;
    }

    public class VideoEntry {

        private int index;
        private int channel;
        private String name;
        private String startTime;
        private String thumbnail;

        /**
         * Missing integers become 0 and missing strings become empty; each key sets its own field,
         * so the read order has no effect.
         */
        public void parse(JSONObject obj) {
            index = obj.optInt("index");
            channel = obj.optInt("channel");
            name = obj.optString("name");
            thumbnail = obj.optString("thumbnail");
            startTime = obj.optString("startTime");
        }

        public int getChannel() {
            return channel;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getThumbnail() {
            return thumbnail;
        }

    }
}
