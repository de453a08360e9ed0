package com.calverel.library.model.bo2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The charging cards the device knows, one card number per entry of the "cards" array.
 */
public class ChargingCard extends ParamBaseBO {

    private final List<String> cards = new ArrayList<>();

    public List<String> getCards() {
        return cards;
    }

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        cards.clear();
        if (mParamData == null) {
            return;
        }
        JSONArray array = mParamData.optJSONArray("cards");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                cards.add(array.optString(i));
            }
        }
    }
}
