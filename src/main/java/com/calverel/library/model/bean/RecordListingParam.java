/*
 * Reads a listing into DateModel entries, storing what each DateModel's resolve returns. There is
 * no serializer.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.DateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordListingParam extends BaseResponseBO {

    /**
     * Null when the reply has no "listing" array.
     */
    private List<DateModel> listing;

    public List<DateModel> getListing() {
        return listing;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            JSONArray jsonArray = param.optJSONArray("listing");
            if (jsonArray == null) {
                return;
            }
            listing = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dateObject = jsonArray.optJSONObject(i);
                // Non-object elements are skipped, so list positions may not match the JSON
                // array's indexes.
                if (dateObject != null) {
                    DateModel dateModel = new DateModel();
                    // Adds the value returned by resolve, not the dateModel instance directly.
                    listing.add(dateModel.resolve(dateObject));
                }
            }
        }
    }
}
