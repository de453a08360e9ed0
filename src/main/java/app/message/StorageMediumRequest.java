/*
 * Builds the storage medium message: 1400, main type "system", parameter "storageMedium". Type and
 * index go into one inner object. The useFormat flag decides whether that object is sent under
 * paramData.data or under paramData.format.
 */
package app.message;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageMediumRequest extends SystemParamRequest {

    private String path;
    private String type;
    /**
     * -1 means no index. Any negative value is treated the same way and left out, while 0 is a
     * valid index.
     */
    private int index = -1;
    private String label;
    private int level;

    private boolean useFormat;// 是否使用format字段


    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 1400);
            jsonObject.put("mainType", "system");
            jsonObject.put("paramName", "storageMedium");

            JSONObject paramDataJson = new JSONObject();
            JSONObject dataJson = new JSONObject();
            // With an empty type and a negative index the inner object is empty, but it is still
            // sent under the chosen key.
            if (!TextUtils.isEmpty(type)) {
                dataJson.put("type", type);
            }
            if (index >= 0) {
                dataJson.put("index", index);
            }

            // With useFormat false (the default) the object goes under "data"; with it true, under
            // "format". For example, type "t", index 0 and useFormat true give paramData
            // {"format":{"type":"t","index":0}}.
            if(!useFormat) {
                paramDataJson.put("data", dataJson);
            }else {
                paramDataJson.put("format", dataJson);
            }

            jsonObject.put("paramData", paramDataJson);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUseFormat(boolean useFormat) {
        this.useFormat = useFormat;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(String type) {
        this.type = type;
    }

}
