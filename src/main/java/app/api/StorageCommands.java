/*
 * Covers SD card, format, storage setting and record schedule operations for the device. Send
 * methods forward a typed request and its callback to the inherited sendRequest. The query methods
 * send only a fixed message id through sendTokenMessageById, and both kinds return the int those
 * helpers give back. Replies arrive at the parse methods, each tied to one CalverelConstantsEnum
 * value, which produce the result types the senders' callbacks are declared with. Format and
 * storage setting each have a query method besides their send method, and it carries only an id,
 * with no request body.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.ClipMicrophoneBO;
import com.calverel.library.model.bean.ChannelSettingListParam;
import com.calverel.library.model.bean.StorageStatusParam;
import com.calverel.library.model.bean.StringListParam;
import com.calverel.library.model.dto.DriverRequest;
import com.calverel.library.model.dto.ListingRequest;
import com.calverel.library.model.dto.SdCardResetRequest;
import com.calverel.library.model.dto.SdCardPasswordRequest;
import com.calverel.library.model.dto.RecordSetting;
import com.calverel.library.model.dto.DayRecordQuery;
import com.calverel.library.model.dto.ChannelCopyRequest;
import com.calverel.library.model.dto.DayRangeRequest;
import com.calverel.library.model.dto.DriverInfo;
import com.calverel.library.model.bean.BaseResponseBO;

import net.ResultCallback;

import org.json.JSONObject;

/**
 * Storage, SD card and record schedule commands. Each parser creates a fresh result per reply and
 * calls resolve and onSuccess only when checkResponse passes for its own CalverelConstantsEnum
 * value.
 */
public class StorageCommands extends BaseApi {

    /**
     * Expects StringListParam, the type produced by parseFormat, parseGetSdLetter,
     * parseSetSdLockStatus and parseSetSdPassword.
     */
    public static int sendSdCardRequest(SdCardResetRequest request, ResultCallback<StringListParam> callback) {
        return sendRequest(request, callback);
    }

    public static int sendSdCardStatusRequest(SdCardPasswordRequest request, ResultCallback<StringListParam> callback) {
        return sendRequest(request, callback);
    }


    /**
     * Typed for a BaseResponseBO reply, the type parseSetStorageSetting builds.
     */
    public static int sendStorageSettingRequest(RecordSetting request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }


    public static int sendCopyChannelScheduleRequest(ChannelCopyRequest request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendCopyDayScheduleRequest(DayRangeRequest request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

    /**
     * Shares its StringListParam callback type with queryFormatResult, and parseFormat produces
     * that type.
     */
    public static int sendFormatRequest(DriverInfo request, ResultCallback<StringListParam> callback) {
        return sendRequest(request, callback);
    }

    /**
     * The callback expects a ChannelSettingListParam, which parseGetRecordSchedule builds for each
     * reply.
     */
    public static int sendRecordScheduleRequest(DayRecordQuery request, ResultCallback<ChannelSettingListParam> callback) {
        return sendRequest(request, callback);
    }

    /**
     * StorageStatusParam is the type parseGetSdInfo resolves.
     */
    public static int sendSdInfoRequest(DriverRequest request, ResultCallback<StorageStatusParam> callback) {
        return sendRequest(request, callback);
    }

    /**
     * Sends id 401 with no request object; the callback type is the one parseFormat produces.
     */
    public static int queryFormatResult(ResultCallback<StringListParam> callback) {
        return sendTokenMessageById(401, callback);
    }

    /**
     * Id 498 with a ClipMicrophoneBO callback, the type parseGetStorageSetting builds.
     */
    public static int queryStorageSettingResult(ResultCallback<ClipMicrophoneBO> callback) {
        return sendTokenMessageById(498, callback);
    }


    public static void parseCopyChannelSchedule(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO base = new BaseResponseBO();
        // The enum value ties this parser to the channel copy reply; a false check returns before
        // resolve, leaving any failure report to checkResponse, which also holds the callback.
        if (!checkResponse(resultObject, base, CalverelConstantsEnum.AE_COPY_CHANNEL_SCHEDULE, callback)) {
            return;
        }
        base.resolve(resultObject);
        callback.onSuccess(base);
    }

    public static void parseCopyDaySchedule(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO base = new BaseResponseBO();
        if (!checkResponse(resultObject, base, CalverelConstantsEnum.AE_COPY_DAY_SCHEDULE, callback)) {
            return;
        }
        base.resolve(resultObject);
        callback.onSuccess(base);
    }

    /**
     * Format, SD letter, lock status and password replies all resolve into StringListParam and
     * differ only in the enum given to checkResponse.
     */
    public static void parseFormat(JSONObject resultObject, ResultCallback<StringListParam> callback) {
        StringListParam formatResult = new StringListParam();
        if (!checkResponse(resultObject, formatResult, CalverelConstantsEnum.AE_FORMAT, callback)) {
            return;
        }
        formatResult.resolve(resultObject);
        callback.onSuccess(formatResult);
    }

    public static void parseGetRecordSchedule(JSONObject resultObject, ResultCallback<ChannelSettingListParam> callback) {
        ChannelSettingListParam recordScheduleBO = new ChannelSettingListParam();
        if (!checkResponse(resultObject, recordScheduleBO, CalverelConstantsEnum.AE_GET_RECORD_SCHEDULE, callback)) {
            return;
        }
        recordScheduleBO.resolve(resultObject);
        callback.onSuccess(recordScheduleBO);
    }

    public static void parseGetSdInfo(JSONObject resultObject, ResultCallback<StorageStatusParam> callback) {
        StorageStatusParam sdInfoBO = new StorageStatusParam();
        if (!checkResponse(resultObject, sdInfoBO, CalverelConstantsEnum.AE_GET_SD_INFO, callback)) {
            return;
        }
        sdInfoBO.resolve(resultObject);
        callback.onSuccess(sdInfoBO);
    }

    public static void parseGetSdLetter(JSONObject resultObject, ResultCallback<StringListParam> callback) {
        StringListParam sdLetterResp = new StringListParam();
        if (!checkResponse(resultObject, sdLetterResp, CalverelConstantsEnum.AE_GET_SD_LETTER, callback)) {
            return;
        }
        sdLetterResp.resolve(resultObject);
        callback.onSuccess(sdLetterResp);
    }

    /**
     * The storage setting reply is read into a ClipMicrophoneBO.
     */
    public static void parseGetStorageSetting(JSONObject resultObject, ResultCallback<ClipMicrophoneBO> callback) {
        ClipMicrophoneBO clipMicrophoneBO = new ClipMicrophoneBO();
        if (!checkResponse(resultObject, clipMicrophoneBO, CalverelConstantsEnum.AE_GET_STORAGE_SETTING, callback)) {
            return;
        }
        clipMicrophoneBO.resolve(resultObject);
        callback.onSuccess(clipMicrophoneBO);
    }

    /**
     * Record schedule writes return only the base response, while the read above yields a
     * ChannelSettingListParam.
     */
    public static void parseSetRecordSchedule(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_SET_RECORD_SCHEDULE, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseSetSdLockStatus(JSONObject resultObject, ResultCallback<StringListParam> callback) {
        StringListParam sdLockStatusResp = new StringListParam();
        if (!checkResponse(resultObject, sdLockStatusResp, CalverelConstantsEnum.AE_SET_SD_LOCK_STATUS, callback)) {
            return;
        }
        sdLockStatusResp.resolve(resultObject);
        callback.onSuccess(sdLockStatusResp);
    }

    public static void parseSetSdPassword(JSONObject resultObject, ResultCallback<StringListParam> callback) {
        StringListParam sdPasswordResp = new StringListParam();
        if (!checkResponse(resultObject, sdPasswordResp, CalverelConstantsEnum.AE_SET_SD_PASSWORD, callback)) {
            return;
        }
        sdPasswordResp.resolve(resultObject);
        callback.onSuccess(sdPasswordResp);
    }

    /**
     * The set reply is resolved only as the base response.
     */
    public static void parseSetStorageSetting(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO payload = new BaseResponseBO();
        if (!checkResponse(resultObject, payload, CalverelConstantsEnum.AE_SET_STORAGE_SETTING, callback)) {
            return;
        }
        payload.resolve(resultObject);
        callback.onSuccess(payload);
    }

    /**
     * A second storage setting sender besides sendStorageSettingRequest; it takes a ListingRequest
     * instead of a RecordSetting but the same BaseResponseBO callback.
     */
    public static int sendSetStorageSettingRequest(ListingRequest request, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(request, callback);
    }

}
