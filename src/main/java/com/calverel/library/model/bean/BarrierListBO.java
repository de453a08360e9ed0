/*
 * Parses an electronic barrier list response: the listing array inside the param object becomes a
 * list of ElectronicBarrierModel entries, each filled by its own resolve call.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.ElectronicBarrierModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取电子围栏列表
 */
public class BarrierListBO extends BaseResponseBO
{

    /**
     * Stays null when there is no param object or no listing array, and is an empty list when the
     * array is empty.
     */
    private List<ElectronicBarrierModel> barriers;

    @Override
    public void resolve(JSONObject json)
{
        JSONObject param = resolveParamObject(json);
        if (null != param) {
            JSONArray listing = param.optJSONArray("listing");
            if (null != listing) {

                int len = listing.length();
                barriers = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                          JSONObject barrierModelObject = listing.optJSONObject(i);
                    // Elements that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (null != barrierModelObject) {
                            ElectronicBarrierModel model = new ElectronicBarrierModel();
                            model.resolve(barrierModelObject);
                            barriers.add(model);
                        }
                    }
                }
            }
    }

    public List<ElectronicBarrierModel> getBarriers()
    {
        return barriers;
    }

}
