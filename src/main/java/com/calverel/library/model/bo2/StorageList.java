/*
 * Parses a list of storage units: a total and one StorageEntry per data element, with index, type,
 * status, capacities, file system and a result flag. A missing or empty data array keeps the
 * previous list.
 */
package com.calverel.library.model.bo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageList extends ParamBaseBO {

    private List<StorageEntry> entries = new ArrayList<>();
    private int total;

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }
        // total is taken as sent, and a missing key gives 0.
        total = mParamData.optInt("total");
        JSONArray array = mParamData.optJSONArray("data");
        if (array != null && array.length() > 0) {
            entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                StorageEntry entry = new StorageEntry();
                entry.parse(array.optJSONObject(i));
                entries.add(entry);
            }
        }
    }

    public List<StorageEntry> getEntries() {
        return entries;
    }

    public int getTotal() {
        return total;
    }

    public class StorageEntry {

        private int index;
        private String type;
        private String status;
        /**
         * Capacities default to -1, both before parse and for a missing key, so -1 means not
         * reported while 0 can be a real value.
         */
        private int totalCapacity = -1;
        private int remainingCapacity = -1;
        private String fileSystem;
        private boolean result;

        public void parse(JSONObject obj) {
            index = obj.optInt("index");
            type = obj.optString("type");
            status = obj.optString("status");
            totalCapacity = obj.optInt("totalCapacity", -1);
            remainingCapacity = obj.optInt("remainingCapacity",-1);
            fileSystem = obj.optString("fileSystem");

            // result is true only for the integer 1; 0, 2 or an absent key all give false.
            result = (obj.optInt("result") == 1);
        }

        public String getFileSystem() {
            return fileSystem;
        }

        public int getIndex() {
            return index;
        }

        public boolean isResult() {
            return result;
        }

        public int getRemainingCapacity() {
            return remainingCapacity;
        }

        public String getStatus() {
            return status;
        }

        public int getTotalCapacity() {
            return totalCapacity;
        }

        public String getType() {
            return type;
        }
    }
}
