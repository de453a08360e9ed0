/*
 * Runs system-level actions such as reboot, shutdown, startup, reset to defaults, factory test,
 * log upload and firmware upgrade, plus storage setting reads and writes. Send methods pass a
 * typed request to the inherited sendRequest, and query methods send a fixed id through
 * sendTokenMessageById; both return the helper's int result. Every parser builds a fresh result
 * and stops if checkResponse fails for its own CalverelConstantsEnum value. Otherwise it resolves
 * the result from the reply and calls onSuccess. Most parsers produce a bare BaseResponseBO; only
 * the upgrade file path and storage setting reads yield other types.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.ClipMicrophoneBO;
import com.calverel.library.model.bean.StoragePathParam;
import com.calverel.library.model.dto.TypeRequest;
import com.calverel.library.model.dto.TotalLengthRequest;
import com.calverel.library.model.dto.RecordSetting;
import com.calverel.library.model.bean.BaseResponseBO;

import net.ResultCallback;

import org.json.JSONObject;

public class SystemCommands extends BaseApi {

    /**
     * Sends the same id, 498, as StorageCommands.queryStorageSettingResult, with the same
     * ClipMicrophoneBO callback type.
     */
    public static int queryStorageSettingResultCode(ResultCallback<ClipMicrophoneBO> callback) {
        return sendTokenMessageById(498, callback);
    }

    /**
     * Id 2211, with the StoragePathParam callback type that parseGetUpgradeFilePath produces.
     */
    public static int queryUpgradeFileResult(ResultCallback<StoragePathParam> callback) {
        return sendTokenMessageById(2211, callback);
    }

    public static void parseGetStorageSetting(JSONObject resultObject, ResultCallback<ClipMicrophoneBO> callback) {
        ClipMicrophoneBO clipMicrophoneBO = new ClipMicrophoneBO();
        // Same enum and result type as StorageCommands.parseGetStorageSetting, so either parser
        // reads this reply the same way.
        if (!checkResponse(resultObject, clipMicrophoneBO, CalverelConstantsEnum.AE_GET_STORAGE_SETTING, callback)) {
            return;
        }
        clipMicrophoneBO.resolve(resultObject);
        callback.onSuccess(clipMicrophoneBO);
    }

    /**
     * The reply is resolved into a StoragePathParam instead of the base response type.
     */
    public static void parseGetUpgradeFilePath(JSONObject resultObject, ResultCallback<StoragePathParam> callback) {
        StoragePathParam param = new StoragePathParam();
        if (!checkResponse(resultObject, param, CalverelConstantsEnum.AE_GET_UPGRADE_FILE_PATH, callback)) {
            return;
        }
        param.resolve(resultObject);
        callback.onSuccess(param);
    }

    public static void parseRebootSystem(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        // A false check returns before resolve, so onSuccess runs only for replies that pass;
        // failure handling is left to checkResponse, which holds the callback.
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_REBOOT_SYSTEM, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseResetDefault(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_RESET_DEFAULT, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    /**
     * Uses AE_SET_STORAGE_SETTING, as StorageCommands.parseSetStorageSetting does.
     */
    public static void parseSetStorageSetting(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_SET_STORAGE_SETTING, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseShutdownSystem(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_SHUTDOWN_SYSTEM, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseStartFactoryTest(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_START_FACTORY_TEST, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseStartupSystem(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_STARTUP_SYSTEM, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseUpgrade(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_UPGRADE, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseUploadLog(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_UPLOAD_LOG, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    /**
     * Like the other result queries here, it sends only a numeric id with no request body and
     * expects a bare BaseResponseBO.
     */
    public static int queryUploadLogResult(ResultCallback<BaseResponseBO> callback) {
        return sendTokenMessageById(2202, callback);
    }

    public static int sendSystemRequest(TypeRequest request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

    /**
     * Takes a RecordSetting, the same request type as StorageCommands.sendStorageSettingRequest,
     * but is a separate entry point.
     */
    public static int sendSystemCommandRequest(RecordSetting request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int queryRebootResult(ResultCallback<BaseResponseBO> callback) {
        return sendTokenMessageById(2203, callback);
    }

    public static int queryFactoryTestResult(ResultCallback<BaseResponseBO> callback) {
        return sendTokenMessageById(5001, callback);
    }

    public static int queryUpgradeResult(ResultCallback<BaseResponseBO> callback) {
        return sendTokenMessageById(2212, callback);
    }

    /**
     * The upgrade request carries a TotalLengthRequest; queryUpgradeResult sends id 2212 as a
     * separate call.
     */
    public static int sendUpgradeRequest(TotalLengthRequest request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

}
