/*
 * Reads one channel's detection area from a device response. It stores the inherited channel
 * number, an area type code, and a list of vertex arrays, each parsed by AreaModel. It only
 * parses; nothing here writes the area back out.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.IntelligentCapability.AreaType;
import com.calverel.library.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaConfig extends ChannelBO {
    /**
     * 区域类型
     */
    private AreaType type;
    /**
     * 区域的顶点数组
     */
    private List<AreaModel> areas;

    public List<AreaModel> getAreas() {
        return areas;
    }

    public AreaType getType() {
        return type;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject obj = this.resolveParamObject(jsonObject);
        if (obj != null) {
            this.channelNo = obj.optInt("chanNo");
            this.type = AreaType.getValue(obj.optInt("type"));
            JSONArray array = obj.optJSONArray("area");
            if (array != null) {
                // A new list replaces any earlier one. If "area" is absent, the previous list is
                // kept, which is null on a new instance.
                this.areas = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    this.areas.add(new AreaModel().resolve(array.optJSONArray(i)));
                }
            }
        }
    }
}
