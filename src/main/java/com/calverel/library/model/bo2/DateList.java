/*
 * Parses a paged list of dates. total comes from the payload's total key, and each data element
 * becomes a DateEntry holding an index and a date string.
 */
package com.calverel.library.model.bo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateList extends ParamBaseBO {

    private List<DateEntry> entries = new ArrayList<>();
    private int total;

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }
        // total is taken as sent and is never compared with the number of entries; a missing key
        // gives 0.
        total = mParamData.optInt("total");
        JSONArray array = mParamData.optJSONArray("data");
        // A missing or empty array leaves the earlier list in place, which starts empty; a
        // non-empty array replaces it.
        if (array != null && array.length() > 0) {
            entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                DateEntry entry = new DateEntry();
                entry.parse(array.optJSONObject(i));
                entries.add(entry);
            }
        }
    }

    public List<DateEntry> getEntries() {
        return entries;
    }

    public int getTotal() {
        return total;
    }

    public class DateEntry {

        private int index;
        private String date;

        public void parse(JSONObject obj) {
            // Missing keys give index 0 and an empty date.
            index = obj.optInt("index");
            date = obj.optString("date");
        }

        public String getDate() {
            return date;
        }

        public int getIndex() {
            return index;
        }
    }
}
