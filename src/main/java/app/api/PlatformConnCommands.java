/*
 * Sends and parses the device's platform connection settings, with a get and a set for an 808
 * variant and for a general variant. The send methods hand a typed request and its callback to the
 * inherited sendRequest and return its int result. The parse methods are later given the reply
 * JSON with a callback of the same result type. Each parser builds a fresh result object, lets
 * checkResponse decide whether to continue, then resolves the object from the same JSON and
 * reports it through onSuccess.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.PlatformConfig;
import com.calverel.library.model.bean.PlatformLoginConfig;
import com.calverel.library.model.dto.PlatformAccountConfig;
import com.calverel.library.model.dto.PlatformOrderRequest;
import com.calverel.library.model.dto.PlatformServerConfig;
import com.calverel.library.model.dto.RecordTypeRequest;
import com.calverel.library.model.bean.BaseResponseBO;

import net.ResultCallback;

import org.json.JSONObject;

/**
 * Paired send and parse helpers for two platform connection settings, one 808 variant and one
 * general. Each parser passes its own CalverelConstantsEnum value to checkResponse, so the 808 and
 * general enums must not be swapped between parsers.
 */
public class PlatformConnCommands extends BaseApi {

    /**
     * The callback type here must be PlatformConfig, the type parseGetPlatform808ConnInfo
     * completes with; the general getter below uses PlatformLoginConfig instead.
     */
    public static int sendGetPlatform808ConnInfo(PlatformOrderRequest request, ResultCallback<PlatformConfig> callback) {
        return sendRequest(request, callback);
    }

    public static int sendGetPlatformConnInfo(RecordTypeRequest request, ResultCallback<PlatformLoginConfig> callback) {
        return sendRequest(request, callback);
    }

    public static void parseGetPlatform808ConnInfo(JSONObject resultObject, ResultCallback<PlatformConfig> callback) {
        PlatformConfig platformConfig = new PlatformConfig();
        // When checkResponse returns false the method returns before resolve, so onSuccess is not
        // called; any failure report is left to checkResponse, which also receives the callback.
        if (!checkResponse(resultObject, platformConfig, CalverelConstantsEnum.AE_GET_PLATFORM_808_CONN_INFO, callback)) {
            return;
        }
        platformConfig.resolve(resultObject);
        callback.onSuccess(platformConfig);
    }

    public static void parseGetPlatformConnInfo(JSONObject resultObject, ResultCallback<PlatformLoginConfig> callback) {
        PlatformLoginConfig platformConfig = new PlatformLoginConfig();
        if (!checkResponse(resultObject, platformConfig, CalverelConstantsEnum.AE_GET_PLATFORM_CONN_INFO, callback)) {
            return;
        }
        // resolve runs only after the check passes, so the object handed to onSuccess has been
        // filled from the reply.
        platformConfig.resolve(resultObject);
        callback.onSuccess(platformConfig);
    }

    /**
     * Set replies are read into a plain BaseResponseBO rather than a settings type.
     */
    public static void parseSetPlatform808ConnInfo(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_SET_PLATFORM_808_CONN_INFO, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseSetPlatformConnInfo(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_SET_PLATFORM_CONN_INFO, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static int sendSetPlatform808ConnInfo(PlatformServerConfig request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendSetPlatformConnInfo(PlatformAccountConfig request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

}
