/*
 * Wraps the device's charging settings behind static calls. Each loader or setter builds a request
 * object named by a parameter, sends it through SettingParamCommands or ParamQueries, and passes
 * the result to a caller callback or to one of the nested listener interfaces. checkChargingState
 * starts a capability load and an active-state query. It then enables charging locally, which
 * turns on time sync and reports the time zone. Shared static state ties calls together:
 * registerDevice sets GlobalState.deviceSerial, which addDeviceToPlatform needs for its database
 * lookup, and loadCapabilities fills authorizationModeJson, which isAuthorized reads.
 */
package com.hikvision.automobile.utils;

import android.content.Context;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ChargingModel;
import com.calverel.library.model.DeviceInfoModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.ActiveState;
import com.calverel.library.model.bo2.ChargingCard;
import com.calverel.library.model.bo2.ChargingHistory;
import com.calverel.library.model.bo2.ChargingSettings;
import com.calverel.library.model.bo2.DeviceInfo;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.SettingBO;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.fragment.ChargingStationFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;

import app.api.CapabilityCommands;
import app.api.ParamQueries;
import app.api.SettingParamCommands;
import app.config.GlobalState;
import app.message.ActiveRequest;
import app.message.DeviceInfoRequest;
import app.message.FileListRequest;
import app.message.ParamSettingRequest;
import app.message.SettingContentRequest;
import app.message.SettingDataRequest;
import app.message.SettingJsonRequest;
import app.message.SettingsQueryRequest;
import app.message.TimeSettingRequest;

import net.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChargingUtils {

    private final static String TAG = "e";

    /**
     * Holds the authorizationMode sub-object from the last capability response that carried
     * charging JSON. It is null until such a response arrives, and isAuthorized treats null as
     * allowing every mode. Nothing clears it, so an earlier value remains when a later response
     * has no charging object.
     */
    private static JSONObject authorizationModeJson;
    /**
     * Returns at once when enablePush is true. Otherwise it loads the stored device record for
     * GlobalState.deviceSerial and posts it to the platform's addDevice endpoint. It returns
     * silently when there is no database, no matching row, or the query throws. The reply is only
     * logged and never reaches the caller.
     */
    public static void addDeviceToPlatform(Context context){
        if(AppBuildConfig.enablePush) {
            return;
        }
            DbManager db =  DbHelper.getDb();
            List<DeviceInfoDBModel> deviceInfoDBModels = null;
            DeviceInfoDBModel deviceInfoDBModel;
            try {
                if(db != null) {
                    // When several rows share the serial, only the first one is used below.
                    deviceInfoDBModels = db.selector(DeviceInfoDBModel.class).where("serial_num", "=", GlobalState.deviceSerial).findAll();
                }
                if(deviceInfoDBModels != null && deviceInfoDBModels.size() > 0) {
                    deviceInfoDBModel = deviceInfoDBModels.get(0);
                }else {
                    return;
                }
            } catch (DbException e1) {
                LogUtils.logInfo(TAG, e1.getMessage());
                return;
            }

            RequestParams requestParams = new RequestParams(GlobalState.platformUrl + "/app/device/addDevice");
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            // The client id comes from shared preferences and is sent as an empty string when none
            // has been stored.
            jsonObject.put("gtId",SharedPrefsUtils.getStringWithDefault(context, "getui_id", ""));
            jsonObject.put("phoneType","ANDROID");
            jsonObject.put("deviceCode",GlobalState.deviceSerial);
            jsonObject.put("deviceType", deviceInfoDBModel.getModel());
            jsonObject.put("firmwareVersion", deviceInfoDBModel.getVersion());
            jsonObject.put("language", deviceInfoDBModel.getLanguage());
            requestParams.addHeader("Content-Type","application/json");
            requestParams.setBodyContent(jsonObject.toJSONString());
            LogUtils.logInfo("httpUtils","add device to platform request: "+requestParams.getUri());
            // The log line is guarded on its own so that a failure to serialise the params for
            // logging cannot stop the post below.
            try {
                LogUtils.logInfo("httpUtils","add device to platform request: "+requestParams.toJSONString());
            }catch (Exception e){
                LogUtils.logInfo("httpUtils","add device to platform request: "+e.getMessage());
            }
            // The post runs asynchronously, and all four callbacks only log or do nothing.
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logInfo("httpUtils","add device to platform result: "+result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.logError("httpUtils","add device to platform ex: "+ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
    }
    /**
     * Registers the fragment as the listener on the shared FirmwareUtil instance, then starts a
     * firmware update request on that same instance.
     */
    public static void removeCallback(ChargingStationFragment chargingStationFragment) {
        FirmwareUtil.getInstance(chargingStationFragment.getContext()).setListener(chargingStationFragment);

        FirmwareUtil.getInstance(chargingStationFragment.getContext()).requestFirmwareUpdate();
    }

    static void activate()
    {
        activateLocal();
    }

    /**
     * The capability load is started and not waited for, so its result can arrive before or after
     * this method's callback. An active state of 1, or a failed query, counts as enabled: it calls
     * activate and reports true. Any other value clears MainActivity.chargingEnabled and reports
     * false. Only onResult of the listener is used here.
     */
    public static void checkChargingState(final Context context, final ChargingUtils.ChargingListener chargingListenter) {
        loadCapabilities();
        ActiveRequest activeRequest = new ActiveRequest();

        SettingParamCommands.sendActiveSettingsRequest(activeRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                // Assumes the reply to an active request is an ActiveState; any other subtype
                // throws ClassCastException.
                ActiveState activeState = (ActiveState) paramBaseBO;
                if (activeState.getActiveState() == 1) {
                    activate();
                    chargingListenter.onResult(true);
                } else {
                    MainActivity.chargingEnabled = false;
                    chargingListenter.onResult(false);
                }
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                activate();
                chargingListenter.onResult(true);
            }
        });
    }

    /**
     * Clears the capability map before sending, so readers see an empty map until the reply
     * arrives. On failure the map stays empty. On success the map is cleared again and replaced
     * with the new entries.
     */
    private static void loadCapabilities() {
        GlobalState.capabilityParams.clear();
        SettingsQueryRequest settingsQueryRequest = new SettingsQueryRequest();
        CapabilityCommands.submitRequest(settingsQueryRequest, new ResultCallback<SettingBO>() {
            @Override
            public void onSuccess(SettingBO settingBO) {
                GlobalState.capabilityParams.clear();
                GlobalState.capabilityParams.putAll(((GetCapabilitiesSettingBO)settingBO).getCapabilitiesSettingMap());
                if(((GetCapabilitiesSettingBO)settingBO).getChargingJsonObject() != null ) {
                    authorizationModeJson = ((GetCapabilitiesSettingBO) settingBO).getChargingJsonObject().optJSONObject("authorizationMode");
                }
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
            }
        });
    }

    /**
     * Calls the listener exactly once either way. A failed request delivers an empty list, so
     * callers cannot tell "no cards" from "request failed".
     */
    public static void loadChargingCards(final CardsListener cardsListener) {
        ParamSettingRequest cardRequest = new ParamSettingRequest();
        cardRequest.setParamName("chargingCard");
        SettingParamCommands.sendCellularRequest(cardRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                ChargingCard charingModel = (ChargingCard) paramBaseBO;
                cardsListener.onCards(charingModel.getCards());
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                cardsListener.onCards(new ArrayList<>());
            }
        });
    }


    /**
     * Only onChargingModel is called, and only on success. A failure leaves the listener uncalled.
     */
    public static void loadChargingSettings(final ChargingListener chargingListenter) {
        FileListRequest fileListRequest = new FileListRequest();
        fileListRequest.setParamName("chargingSettings");
        SettingParamCommands.sendChargingScheduleRequest(fileListRequest, new ResultCallback<ChargingSettings>() {
            @Override
            public void onSuccess(ChargingSettings chargingSettings) {
                ChargingModel chargingModel = chargingSettings.getSettings();
                chargingListenter.onChargingModel(chargingModel);
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {

            }
        });
    }

    /**
     * paramName selects which record set is queried. Note the argument order passed to
     * setFileQuery: count first, then start index. A failure delivers an empty list instead of an
     * error.
     */
    public static void queryRecords(final RecordsListener recordsListener, String paramName, final int startIndex, final int number){
        FileListRequest fileListRequest = new FileListRequest();
        fileListRequest.setParamName(paramName);
        fileListRequest.setFileQuery(number, startIndex);

        SettingParamCommands.sendChargingRecordRequest(fileListRequest, new ResultCallback<ChargingHistory>() {
            @Override
            public void onSuccess(ChargingHistory chargingHistory) {
                List<DeviceInfoModel> records = chargingHistory.getRecords();
                recordsListener.onRecords(records);
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                recordsListener.onRecords(new ArrayList<>());
            }
        });
    }

    /**
     * On success it stores the serial in GlobalState.deviceSerial, which addDeviceToPlatform later
     * uses as its lookup key. It also gives the type, version, language and date to FirmwareUtil
     * in memory and saves type, version and language, then forwards the device info. Failures are
     * passed through unchanged.
     */
    public static void registerDevice(final Context context, final ResultCallback<DeviceInfo> callback){
        DeviceInfoRequest request = new DeviceInfoRequest();

        LogUtils.logInfo(TAG, request.toJsonString());

        SettingParamCommands.sendActiveSettingsRequest(request, new ResultCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo deviceInfo) {
                String serialNum = deviceInfo.getSerialNum();
                String verifyCode = deviceInfo.getVerifyCode();
                String deviceType = deviceInfo.getDeviceType();
                String firmwareVersion = deviceInfo.getFirmwareVersion();
                String language = deviceInfo.getFirmwareLanguage();
                String publicDate = deviceInfo.getFirmwareDate();

                GlobalState.deviceSerial = serialNum;

                LogUtils.logInfo(TAG, deviceInfo.toString());

                FirmwareUtil.getInstance(context).setDeviceInfo(deviceType,
                        firmwareVersion, language, publicDate);
                FirmwareUtil.getInstance(context).saveDeviceInfo(context,
                        deviceType, firmwareVersion, language);

                callback.onSuccess(deviceInfo);
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                callback.onFailure(baseResponseBO);
            }
        });
    }

    /**
     * Uses the same request path as loadChargingSettings with a different parameter name. A
     * failure is silent and the listener is not called.
     */
    public static void loadScheduledCharging(final ScheduleListener scheduleListener) {
        FileListRequest fileListRequest = new FileListRequest();
        fileListRequest.setParamName("scheduledCharging");
        SettingParamCommands.sendChargingScheduleRequest(fileListRequest, new ResultCallback<ChargingSettings>() {
            @Override
            public void onSuccess(ChargingSettings chargingSettings) {
                ChargingModel chargingModel = chargingSettings.getSettings();
                scheduleListener.onScheduleLoaded(chargingModel);
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {

            }
        });
    }


    /**
     * Walks paramData.content.authorization.content in the cached JSON and matches each string
     * against content.getName(). For example, an array of ["a","b"] with name "b" gives true. When
     * the array is absent, the result is false. Before capabilities load, every mode is reported
     * as authorized.
     */
    public static boolean isAuthorized(ChargingModel.AuthorizationModeContentEnum content) {
        if(authorizationModeJson == null){
            return true;
        }
        JSONArray jsonArray = authorizationModeJson.optJSONObject("paramData").optJSONObject("content").optJSONObject("authorization").optJSONArray("content");
        if(jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i++) {
                String tmp = jsonArray.optString(i);
                if(tmp.equals(content.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the global charging flag, enables the client's time sync options, then sends the
     * current time zone and UTC time to the device.
     */
    static private void activateLocal(){
        MainActivity.chargingEnabled = true;
        DeviceClient.getInstance().setTimeSyncOptions(true, true);
        reportTimeZone();
    }

    /**
     * Authorization mode sends {"authorization":[names of the selected contents]}. Any other mode
     * sends {"noAuthorization":[]}, whose list is always empty because it is filled only in the
     * first branch.
     */
    public static void setAuthorizationMode(ChargingModel.AuthorizationMode authorizationMode, ResultCallback<ParamBaseBO> callback){
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        List<String> authArray = new ArrayList<>();

        if(authorizationMode.getMode() == ChargingModel.AuthorizationModeEnum.authorization) {
            for(ChargingModel.AuthorizationModeContentEnum authorizationModeContent : authorizationMode.getAuthorizationList()) {
                authArray.add(authorizationModeContent.getName());
            }
            jsonObject.put("authorization", authArray);
        } else {
            jsonObject.put("noAuthorization", authArray);
        }

        postParam("radioClass", "authorizationMode", jsonObject.toJSONString(), callback);
    }

    /**
     * For example, a scheduled mode named X posts
     * {"chargingModeRadio":"X","timeSlotSelection":{"end":...,"start":...}}. Without scheduling,
     * the timeSlotSelection key is left out.
     */
    public static void setChargingMode(ChargingModel.ChargingMode chargingMode, ResultCallback<ParamBaseBO> callback){
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        jsonObject.put("chargingModeRadio", chargingMode.getMode().name());
        if(chargingMode.isScheduledCharging()) {
            com.alibaba.fastjson.JSONObject timesObject = new com.alibaba.fastjson.JSONObject();
            timesObject.put("end", chargingMode.getEndTime());
            timesObject.put("start", chargingMode.getStartTime());
            jsonObject.put("timeSlotSelection", timesObject);
        }

        postParam("multipleParam", "chargingMode", jsonObject.toJSONString(), callback);
    }

    /**
     * Each card number becomes {"cardNumber":n} in an org.json array that is sent as data through
     * SettingDataRequest, not through postParam. A JSONException on one card skips that card and
     * keeps the rest. An empty list sends an empty array.
     */
    public static void setChargingCards(List<String> chargingCards, ResultCallback<ParamBaseBO> callback) {
        JSONArray jsonArray = new JSONArray();
        for(String chargingCard : chargingCards) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cardNumber", chargingCard);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SettingDataRequest settingDataRequest = new SettingDataRequest();
        settingDataRequest.setParamName("chargingCard");
        settingDataRequest.setData(jsonArray);
        ParamQueries.startParamQuery(settingDataRequest, callback);
    }

    /**
     * Combines three values of the model with the caller's repeat array into one JSON string,
     * posted as a multipleParam setting.
     */
    public static void setScheduledCharging(ChargingModel chargingModel, com.alibaba.fastjson.JSONArray jsonArray, ResultCallback<ParamBaseBO> callback){
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("startChargingTime", chargingModel.getChargeCapacity());
        jsonObject.put("stopChargingTime", chargingModel.getChargeRate());
        jsonObject.put("chargingPeriod", chargingModel.getChargingIntensity());
        jsonObject.put("repeat", jsonArray);

        postParam("multipleParam", "scheduledCharging", jsonObject.toJSONString(), callback);
    }

    /**
     * Shared send path for settings whose content is a JSON string. paramType tells the device how
     * to read that content, for example radioClass or multipleParam.
     */
    private static void postParam(final String paramType, String paramName, final String jsonString,
                                  ResultCallback<ParamBaseBO> callback) {
        SettingJsonRequest jsonRequest = new SettingJsonRequest();
        jsonRequest.setParamName(paramName);
        jsonRequest.setParamType(paramType);
        jsonRequest.setContentJson(jsonString);
        ParamQueries.startParamQuery(jsonRequest, callback);
    }

    /**
     * The zone part uses the short standard-time name when it contains "GMT" but is not bare
     * "GMT", for example "GMT+08:00". Otherwise, such as for a named zone or plain "GMT", it uses
     * DateTimeUtils' offset string. The country code is then appended, giving something like
     * "GMT+08:00,CN".
     */
    private static void reportTimeZone(){

        String zoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        String tz;
        if(zoneName.contains("GMT") && !"GMT".equalsIgnoreCase(zoneName)) {
            tz = zoneName;
        } else {
            tz = DateTimeUtils.getGmtOffsetString(false);
        }

        String area = Locale.getDefault().getCountry();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // shift local time back to UTC
        int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // For example, local 14:00 with an offset of +28,800,000 ms (+8 h) becomes 06:00. The
        // default-zone formatter below then prints that shifted wall-clock time, which equals UTC.
        calendar.add(Calendar.MILLISECOND, -offset);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String utc = simpleDateFormat.format(calendar.getTime());

        TimeSettingRequest request = new TimeSettingRequest();
        request.setTimeZone(tz + "," + area);
        request.setUtcTime(utc);
        // The device's reply is ignored either way.
        ParamQueries.startParamQuery(request, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
            }
        });
    }

    /**
     * The switch state is sent as the string "1" for on and "0" for off.
     */
    public static void setChargingSwitch(boolean enabled, ResultCallback<ParamBaseBO> callback) {
        SettingContentRequest request = new SettingContentRequest();
        request.setParamName("chargingSwitch");
        request.setParamType("switch");
        request.setContent(enabled?"1":"0");

        ParamQueries.startParamQuery(request, callback);
    }

    /**
     * checkChargingState uses only onResult, and loadChargingSettings uses only onChargingModel.
     */
    public interface ChargingListener {
        void onChargingModel(ChargingModel chargingModel);

        void onResult(boolean b);
    }

    public interface ScheduleListener {
        void onScheduleLoaded(ChargingModel chargingModel);
    }

    /**
     * On failure, receives an empty list rather than null.
     */
    public interface CardsListener {
        void onCards(List<String> cards);
    }

    /**
     * On failure, receives an empty list rather than null.
     */
    public interface RecordsListener {
        void onRecords(List<DeviceInfoModel> cards);
    }
}
