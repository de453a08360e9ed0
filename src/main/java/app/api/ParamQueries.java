/*
 * Sends parameter-setting requests and parses their replies into ParamBaseBO beans. Every
 * startParamQuery overload passes its request directly to sendRequest without setting a message
 * id. The three parse methods have identical bodies. Each validates with checkProtocolResponse,
 * which takes no expected-constant argument, unlike checkResponse elsewhere, and only on true
 * resolves the bean and calls onResult.
 */
package app.api;

import net.ResultCallback;

import com.calverel.library.model.bo2.ParamBaseBO;

import org.json.JSONObject;

import app.message.ActivateRequest;
import app.message.ApnSettingRequest;
import app.message.DstSettingRequest;
import app.message.ElectricFenceRequest;
import app.message.HorizonSettingRequest;
import app.message.SettingContentRequest;
import app.message.SettingDataRequest;
import app.message.SettingJsonRequest;
import app.message.TimeSettingRequest;
import app.message.WifiSettingRequest;

public class ParamQueries extends BaseApi {
    /**
     * Ten overloads, one per setting request type, all sharing the ParamBaseBO callback type. Any
     * of the three parse methods can deliver to a callback passed here.
     */
    public static int startParamQuery(DstSettingRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(HorizonSettingRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(SettingDataRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(SettingContentRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(SettingJsonRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(ActivateRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(ApnSettingRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(ElectricFenceRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(WifiSettingRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int startParamQuery(TimeSettingRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    /**
     * No response constant is passed to the check, so nothing here ties a reply to one particular
     * request type. The bean is resolved and delivered only when checkProtocolResponse returns
     * true.
     */
    public static void parseParamResponse(JSONObject jsonObject, ResultCallback<ParamBaseBO> callback) {
        ParamBaseBO obj = new ParamBaseBO();
        if (checkProtocolResponse(jsonObject, obj, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Performs exactly the same steps as parseParamResponse; editing one does not change the
     * other.
     */
    public static void parseParamResponseAlt(JSONObject jsonObject, ResultCallback<ParamBaseBO> callback) {
        ParamBaseBO obj = new ParamBaseBO();
        if (checkProtocolResponse(jsonObject, obj, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Also identical to parseParamResponse: a new bean, checkProtocolResponse, then resolve and
     * onResult only on success.
     */
    public static void parseParamResponseSecond(JSONObject jsonObject, ResultCallback<ParamBaseBO> callback) {
        ParamBaseBO obj = new ParamBaseBO();
        if (checkProtocolResponse(jsonObject, obj, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }
}
