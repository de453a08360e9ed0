/*
 * Builds one DeviceInfoModel per element of the data array in the parameter payload. It passes
 * index, start and stop times, charged amount, error type, temperature, current intensity and
 * voltage as constructor arguments, in that order.
 */
package com.calverel.library.model.bo2;

import com.calverel.library.model.DeviceInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargingHistory extends ParamBaseBO {

    private List<DeviceInfoModel> records = new ArrayList<>();

    public List<DeviceInfoModel> getRecords() {
        return records;
    }

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }
        JSONArray array = mParamData.optJSONArray("data");
        if (array != null && array.length() > 0) {
            // Rows are appended and never cleared, so resolving the same instance twice keeps the
            // earlier records ahead of the new ones.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // A missing index becomes 0 and missing string fields become empty strings.
                DeviceInfoModel model = new DeviceInfoModel((item.optInt("index")),
                        item.optString("startTime"),
                        item.optString("stopTime"),
                        item.optString("chargedAmount"),
                        item.optString("errorType"),
                        item.optString("temperature"),
                        item.optString("currentIntensity"),
                        item.optString("voltage"));
                records.add(model);
            }
        }
    }
}
