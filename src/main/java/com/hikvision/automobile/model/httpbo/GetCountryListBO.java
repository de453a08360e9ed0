/*
 * Builds the country list from the list array in the reply data, resolving each element into a
 * GetCountryBO; the list stays null when the reply fails, data is absent, or the array is missing
 * or empty.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetCountryListBO extends BaseHttpBO {

    private List<GetCountryBO> mCountryList;

    public List<GetCountryBO> getCountryList() {
        return mCountryList;
    }

    @Override
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        JSONArray jsonArray = mData.getJSONArray("list");
        if (jsonArray != null && jsonArray.size() > 0) {
            mCountryList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                GetCountryBO country = new GetCountryBO();
                // Each element is serialised back to text because GetCountryBO.resolve takes a
                // string.
                country.resolve(jsonArray.getJSONObject(i).toJSONString());
                mCountryList.add(country);
            }
        }
    }
}
