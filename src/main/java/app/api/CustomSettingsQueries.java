/*
 * Reads, reserves and writes custom settings on the device. startCustomQuery sends message id
 * 2401, and getCustom parses the reply into a ValueParam. reserveCustom and setCustom parse
 * acknowledgements into BaseResponseBO beans, each filled and delivered only after checkResponse
 * accepts the reply against its own constant.
 */
package app.api;

import net.ResultCallback;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ValueParam;
import com.calverel.library.model.dto.ButtonIndexRequest;
import com.calverel.library.model.dto.ChannelTextList;

import org.json.JSONObject;

public class CustomSettingsQueries extends BaseApi {
    public static int startCustomQuery(ResultCallback<ValueParam> callback) {
        return sendTokenMessageById(2401, callback);
    }

    public static void getCustom(JSONObject jsonObject, ResultCallback<ValueParam> callback) {
        ValueParam obj = new ValueParam();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_CUSTOM, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * reserveCustom and setCustom differ only in the constant checked: AE_RESERVE here,
     * AE_SET_CUSTOM below.
     */
    public static void reserveCustom(JSONObject jsonObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO obj = new BaseResponseBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_RESERVE, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    public static void setCustom(JSONObject jsonObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO obj = new BaseResponseBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_SET_CUSTOM, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Both overloads forward the request to sendRequest without setting a message id. Which one
     * runs is chosen by the argument's static type.
     */
    public static int startCustomRequest(ButtonIndexRequest request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startCustomRequest(ChannelTextList request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }
}
