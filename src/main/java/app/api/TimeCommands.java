/*
 * Sends the device's time, time zone and daylight saving requests and parses the JSON replies into
 * beans for ResultCallback listeners. Read requests pass a fixed id to
 * BaseApi.sendTokenMessageById, and write requests hand a prebuilt object to BaseApi.sendRequest,
 * returning its int unchanged. Each reply handler creates a fresh bean, checks the reply against
 * its own CalverelConstantsEnum constant, and only then resolves the JSON and calls onSuccess. No
 * state is kept between calls.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.DateTimeDstBO;
import com.calverel.library.model.bean.DstSchedule;
import com.calverel.library.model.bean.DstTimeConfig;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.TimeZoneParam;
import com.calverel.library.model.dto.DstRule;
import com.calverel.library.model.dto.DstSettings;
import app.message.TimeSettingRequest;
import com.calverel.library.model.dto.TimeZoneConfig;
import net.ResultCallback;

import org.json.JSONObject;

/**
 * Requests and response handlers for the device time settings.
 */
public class TimeCommands extends BaseApi {
    /**
     * Configures the daylight saving time.
     */
    public static int sendSetDst(DstRule dstRule, ResultCallback<BaseResponseBO> listener) {
        // The DstRule is sent as given; setDst is the handler here checked against AE_SET_DST.
        return BaseApi.sendRequest(dstRule, listener);
    }

    /**
     * Handles the response to setting the time zone.
     */
    public static void setTimezone(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_TIMEZONE;
        // A rejected reply ends the method before resolve, so this call gives the listener no
        // onSuccess.
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Handles the time zone response.
     */
    public static void getTimezone(JSONObject jsonObject, ResultCallback<TimeZoneParam> listener) {
        TimeZoneParam responseBO = new TimeZoneParam();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_TIMEZONE;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Configures the new time zone.
     */
    public static int sendSetTimezone(TimeZoneConfig timeZoneConfig, ResultCallback<BaseResponseBO> listener) {
        // The TimeZoneConfig is sent unchanged; setTimezone is the handler with the matching
        // BaseResponseBO type.
        return BaseApi.sendRequest(timeZoneConfig, listener);
    }

    /**
     * Sets the baseline date of the daylight saving time.
     */
    public static int sendSetDaylight(DstSettings dstSettings, ResultCallback<BaseResponseBO> listener) {
        // A separate write path from sendSetDst: this one sends DstSettings, and setDaylightTime
        // is the handler checked against AE_SET_DAYLIGHT_TIME.
        return BaseApi.sendRequest(dstSettings, listener);
    }

    /**
     * Requests the baseline date of daylight saving time.
     */
    public static int getDaylightTimeCode(ResultCallback<DstTimeConfig> listener) {
        // Sends the fixed id 501 with no body; getDaylightTime resolves the reply into a
        // DstTimeConfig.
        return BaseApi.sendTokenMessageById(501, listener);
    }

    /**
     * Handles the response to setting the baseline date of daylight saving time.
     */
    public static void setDaylightTime(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_DAYLIGHT_TIME;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Handles the daylight saving time response.
     */
    public static void getDst(JSONObject jsonObject, ResultCallback<DstSchedule> listener) {
        DstSchedule responseBO = new DstSchedule();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_DST;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests information about daylight saving time.
     */
    public static int getDstCode(ResultCallback<DstSchedule> listener) {
        // Sends the fixed id 505 with no body; getDst resolves the reply into a DstSchedule.
        return BaseApi.sendTokenMessageById(505, listener);
    }

    /**
     * Handles the response to configuring daylight saving time.
     */
    public static void setDst(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_DST;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Handles the baseline date of daylight saving time response.
     */
    public static void getDaylightTime(JSONObject jsonObject, ResultCallback<DstTimeConfig> listener) {
        DstTimeConfig dstTimeConfig = new DstTimeConfig();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_DAYLIGHT_TIME;
        // checkResponse receives the still empty DstTimeConfig; it is filled only if the check
        // passes.
        if (!checkResponse(jsonObject, dstTimeConfig, type, listener)) {
            return;
        }
        dstTimeConfig.resolve(jsonObject);
        listener.onSuccess(dstTimeConfig);
    }

    /**
     * Configures the device timestamp.
     */
    public static int sendSetTime(TimeSettingRequest syncRemoteTimeZoneAndTimeRequest,
                                  ResultCallback<BaseResponseBO> listener) {
        // TimeSettingRequest comes from the app.message package rather than the library dto
        // package, yet goes through the same BaseApi.sendRequest.
        return BaseApi.sendRequest(syncRemoteTimeZoneAndTimeRequest, listener);
    }

    /**
     * Handles the response to configuring the device timestamp.
     */
    public static void setTimeSetting(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        // Checked against AE_SET_TIME_SETTING; a passing reply becomes a plain BaseResponseBO.
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_TIME_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests the device timestamp.
     */
    public static int getTimeSettingCode(ResultCallback<DateTimeDstBO> listener) {
        // Sends the fixed id 598 with no body; getTimeSetting parses the reply into a
        // DateTimeDstBO.
        return BaseApi.sendTokenMessageById(598, listener);
    }

    /**
     * Handles the device timestamp response.
     */
    public static void getTimeSetting(JSONObject jsonObject, ResultCallback<DateTimeDstBO> listener) {
        DateTimeDstBO responseBO = new DateTimeDstBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_TIME_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests the device time zone.
     */
    public static int getTimezoneCode(ResultCallback<TimeZoneParam> listener) {
        // Sends the fixed id 503 with no body; getTimezone parses the reply into a TimeZoneParam.
        return BaseApi.sendTokenMessageById(503, listener);
    }
}
