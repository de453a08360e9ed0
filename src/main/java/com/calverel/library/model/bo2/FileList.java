/*
 * Parses a paged file listing: a total count plus one FileEntry per data element. Each entry
 * carries index, type, start and end time, name, thumbnail, GPS text, size and duration. The outer
 * list is replaced only when the payload holds at least one element, so an empty page leaves
 * earlier entries visible.
 */
package com.calverel.library.model.bo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileList extends ParamBaseBO {

    private List<FileEntry> entries = new ArrayList<>();
    private int total;

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }
        // total is read before the array and is kept even when the array is absent; a missing key
        // gives 0.
        total = mParamData.optInt("total");
        JSONArray array = mParamData.optJSONArray("data");
        if (array != null && array.length() > 0) {
            entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                FileEntry entry = new FileEntry();
                entry.parse(array.optJSONObject(i));
                entries.add(entry);
            }
        }
    }

    public List<FileEntry> getEntries() {
        return entries;
    }

    public int getTotal() {
        return total;
    }

    /**
     * A non-static inner class, so each entry keeps a reference to its FileList and can only be
     * created through an outer instance.
     */
    public class FileEntry {

        private int index;
        private String type;
        private String startTime;
        private String endTime;
        private String name;
        private String thumbnail;
        private String gps;
        private int fileSize;
        private int duration;

        public void parse(JSONObject obj) {
            index = obj.optInt("index");
            type = obj.optString("type");
            startTime = obj.optString("startTime");
            endTime = obj.optString("endTime");
            name = obj.optString("name");
            thumbnail = obj.optString("thumbnail");
            gps = obj.optString("gps");
            // Numeric fields fall back to 0 when missing or not numeric, so 0 cannot be told apart
            // from absent. String fields fall back to empty strings.
            fileSize = obj.optInt("fileSize");
            duration = obj.optInt("duration");
        }

        public int getDuration() {
            return duration;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getGps() {
            return gps;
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

        public String getType() {
            return type;
        }
    }

}
