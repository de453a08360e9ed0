/*
 * Sends settings and status requests to a device and turns its JSON replies into typed result
 * beans for ResultCallback listeners. Each topic pairs an outgoing method, which returns the int
 * from BaseApi.sendTokenMessageById or BaseApi.sendRequest unchanged, with a static handler that
 * takes a reply's JSONObject and a listener of the same result type. Every handler keeps one
 * order: create an empty bean, pick its CalverelConstantsEnum constant, run checkResponse, and
 * only then resolve the JSON into the bean and pass it to onSuccess. The class has no fields, so
 * calls share no state here, and a reply reaches a handler only when some caller invokes that
 * handler with the matching listener.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.AccelerationParam;
import com.calverel.library.model.bean.ActiveStateParam;
import com.calverel.library.model.bean.AiCapability;
import com.calverel.library.model.bean.AlarmPromptConfig;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.BatteryInfo;
import com.calverel.library.model.bean.CameraSettings;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.ChannelOsdConfig;
import com.calverel.library.model.bean.ChannelStatusListParam;
import com.calverel.library.model.bean.DeviceInfo;
import com.calverel.library.model.bean.DriverAlertConfig;
import com.calverel.library.model.bean.GpsBO;
import com.calverel.library.model.bean.GpsInfo;
import com.calverel.library.model.bean.ImageQualityParam;
import com.calverel.library.model.bean.OverlayItem;
import com.calverel.library.model.bean.SavePathParam;
import com.calverel.library.model.bean.SensorConfig;
import com.calverel.library.model.bean.VehicleTerminalInfo;
import com.calverel.library.model.bean.VideoImageSettings;
import com.calverel.library.model.bean.VideoRecordParam;
import com.calverel.library.model.dto.AlertSwitchConfig;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.ChannelSetting;
import com.calverel.library.model.dto.ChannelTypeRequest;
import com.calverel.library.model.dto.ImageCapabilityRequest;
import com.calverel.library.model.dto.OsdImageConfig;
import com.calverel.library.model.dto.OsdRequest;
import com.calverel.library.model.dto.SatelliteTypeRequest;
import com.calverel.library.model.dto.StreamEncodeConfig;
import com.calverel.library.model.dto.StreamTypeRequest;
import com.calverel.library.model.dto.StreamTypeSetting;
import com.calverel.library.model.dto.TerminalRegisterMessage;
import net.ResultCallback;

import org.json.JSONObject;

/**
 * Requests and response handlers for the device settings.
 */
public class SettingCommands extends BaseApi {
    /**
     * Handles the algorithm information response.
     */
    public static void getAlgorithmInfo(JSONObject jsonObject, ResultCallback<AiCapability> listener) {
        // A new AiCapability is made on every call, so nothing parsed from an earlier reply can
        // leak into this one; every handler below does the same with its own bean type.
        AiCapability responseBO = new AiCapability();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_ALGORITHM_INFO;
        // checkResponse receives the empty bean, the constant AE_GET_ALGORITHM_INFO and the
        // listener; when it returns false the method stops here, so onSuccess is not called and
        // resolve never reads a rejected reply.
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        // The JSON is read into the bean only after the check passed, and that same filled bean is
        // the object the listener receives.
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Sets the vehicle information.
     */
    public static int sendSetVehicle(TerminalRegisterMessage terminalRegisterMessage,
                                     ResultCallback<BaseResponseBO> listener) {
        // The TerminalRegisterMessage goes to BaseApi.sendRequest exactly as the caller built it;
        // setVehicleInfo is the handler here with the same BaseResponseBO result type.
        return BaseApi.sendRequest(terminalRegisterMessage, listener);
    }

    /**
     * Handles the response to setting the vehicle information.
     */
    public static void setVehicleInfo(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_VEHICLE_INFO;
        // Write handlers like this one resolve into a plain BaseResponseBO, so the listener gets
        // only the fields that base bean reads from the reply.
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests the algorithm information.
     */
    public static int getAlgorithmInfoCode(ResultCallback<AiCapability> listener) {
        // Sends the fixed id 7 through sendTokenMessageById with no request body; getAlgorithmInfo
        // is the handler whose AiCapability matches this listener.
        return BaseApi.sendTokenMessageById(7, listener);
    }

    /**
     * Handles the OSD information response.
     */
    public static void getOsdInfo(JSONObject jsonObject, ResultCallback<ChannelOsdConfig> listener) {
        ChannelOsdConfig responseBO = new ChannelOsdConfig();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_OSD_INFO;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Sets the OSD information.
     */
    public static int sendSetOsd(OsdRequest osdRequest, ResultCallback<BaseResponseBO> listener) {
        // The OsdRequest is passed on unmodified; setOsdInfo is the matching handler by name and
        // BaseResponseBO type.
        return BaseApi.sendRequest(osdRequest, listener);
    }

    /**
     * Handles the response to setting the OSD information.
     */
    public static void setOsdInfo(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_OSD_INFO;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Request side of getOsdInfo: both use a ChannelOsdConfig listener.
     */
    public static int getOsdInfoRequest(ChannelRequest request, ResultCallback<ChannelOsdConfig> listener) {
        // Writes 2209 onto the caller's ChannelRequest before sending, replacing any id it held;
        // the object stays changed after the call, so reusing it elsewhere carries 2209 unless
        // reset.
        request.setMsgId(2209);
        return BaseApi.sendRequest(request, listener);
    }

    /**
     * Handles the camera status response.
     */
    public static void getCameraStatus(JSONObject jsonObject, ResultCallback<ChannelStatusListParam> listener) {
        ChannelStatusListParam responseBO = new ChannelStatusListParam();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_CAMERA_STATUS;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests the camera status.
     */
    public static int getCameraStatusCode(ResultCallback<ChannelStatusListParam> listener) {
        // Sends the fixed id 3 with no body; getCameraStatus resolves the reply into a
        // ChannelStatusListParam.
        return BaseApi.sendTokenMessageById(3, listener);
    }

    /**
     * Handles the G-sensor data response.
     */
    public static void getGsensorData(JSONObject jsonObject, ResultCallback<AccelerationParam> listener) {
        AccelerationParam responseBO = new AccelerationParam();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_GSENSOR_DATA;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests the G-sensor data.
     */
    public static int getGsensorDataCode(ResultCallback<AccelerationParam> listener) {
        // Same token-message form with the fixed id 4; AccelerationParam ties it to
        // getGsensorData.
        return BaseApi.sendTokenMessageById(4, listener);
    }

    /**
     * Handles the setting response.
     */
    public static void getSetting(JSONObject jsonObject, ResultCallback<OverlayItem> listener) {
        // The reply for this topic is resolved into an OverlayItem; getSettingRequest is the
        // request side with the same listener type.
        OverlayItem responseBO = new OverlayItem();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests the setting.
     */
    public static int getSettingRequest(ChannelTypeRequest channelTypeRequest,
                                        ResultCallback<OverlayItem> listener) {
        // Unlike getOsdInfoRequest, no message id is written here; the ChannelTypeRequest is sent
        // exactly as passed in.
        return BaseApi.sendRequest(channelTypeRequest, listener);
    }

    /**
     * Handles the GPS information response.
     */
    public static void getGps(JSONObject jsonObject, ResultCallback<GpsBO> listener) {
        GpsBO responseBO = new GpsBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_GPS;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests the GPS information.
     */
    public static int getGpsCode(ResultCallback<GpsBO> listener) {
        // Sends the fixed id 5; getGps fills a GpsBO, which is a different bean from the GpsInfo
        // that getSatelliteInfo produces.
        return BaseApi.sendTokenMessageById(5, listener);
    }

    /**
     * Handles the device information response.
     */
    public static void getDeviceInfo(JSONObject jsonObject, ResultCallback<DeviceInfo> listener) {
        DeviceInfo responseBO = new DeviceInfo();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_DEVICE_INFO;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Requests the device information.
     */
    public static int getDeviceInfoCode(ResultCallback<DeviceInfo> listener) {
        // Sends the fixed id 6; getDeviceInfo is the handler with the DeviceInfo result type.
        return BaseApi.sendTokenMessageById(6, listener);
    }

    /**
     * Configures channel information.
     */
    public static int sendSetSetting(ChannelSetting channelSetting, ResultCallback<ChannelInfo> listener) {
        // The listener is typed ChannelInfo rather than BaseResponseBO, matching setSetting, which
        // parses the write reply into a full ChannelInfo.
        return BaseApi.sendRequest(channelSetting, listener);
    }

    /**
     * Handles the response to setting the channel information.
     */
    public static void setSetting(JSONObject jsonObject, ResultCallback<ChannelInfo> listener) {
        // Unlike the other write handlers, this one resolves into a ChannelInfo, so the caller
        // receives parsed channel data back from a write.
        ChannelInfo responseBO = new ChannelInfo();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Sends the fixed id 2207 with no body; getUpgradePath is the handler whose SavePathParam
     * matches this listener type.
     */
    public static int getUpgradePathCode(ResultCallback<SavePathParam> listener) {
        return BaseApi.sendTokenMessageById(2207, listener);
    }

    /**
     * Checked against AE_GET_UPGRADE_PATH; a SavePathParam is filled only when that check passes.
     */
    public static void getUpgradePath(JSONObject jsonObject, ResultCallback<SavePathParam> listener) {
        SavePathParam responseBO = new SavePathParam();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_UPGRADE_PATH;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Sends the fixed id 2208 with no body; getActiveStatus shares the ActiveStateParam listener
     * type.
     */
    public static int getActiveStatusCode(ResultCallback<ActiveStateParam> listener) {
        return BaseApi.sendTokenMessageById(2208, listener);
    }

    /**
     * An ActiveStateParam is resolved only after checkResponse accepts the reply for
     * AE_GET_ACTIVE_STATUS; otherwise nothing more happens here.
     */
    public static void getActiveStatus(JSONObject jsonObject, ResultCallback<ActiveStateParam> listener) {
        ActiveStateParam responseBO = new ActiveStateParam();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_ACTIVE_STATUS;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Checked against AE_SET_PROMPT_SETTING; the listener sees only the BaseResponseBO fields of
     * the reply.
     */
    public static void setPromptSetting(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_PROMPT_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Parses a prompt settings reply into an AlarmPromptConfig; getPromptSettingCode is the
     * request side with the same listener type.
     */
    public static void getPromptSetting(JSONObject jsonObject, ResultCallback<AlarmPromptConfig> listener) {
        AlarmPromptConfig responseBO = new AlarmPromptConfig();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_PROMPT_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Sends the fixed id 194 with no body.
     */
    public static int getPromptSettingCode(ResultCallback<AlarmPromptConfig> listener) {
        return BaseApi.sendTokenMessageById(194, listener);
    }

    /**
     * The ImageCapabilityRequest is sent as given; setImageSetting is the handler checked against
     * AE_SET_IMAGE_SETTING.
     */
    public static int sendSetImage(ImageCapabilityRequest request, ResultCallback<BaseResponseBO> listener) {
        return BaseApi.sendRequest(request, listener);
    }

    /**
     * A passing reply is resolved into a BaseResponseBO, so no image values come back from this
     * write.
     */
    public static void setImageSetting(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_IMAGE_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Fills an ImageQualityParam; getImageSettingRequest, which takes a StreamTypeSetting, carries
     * the same listener type.
     */
    public static void getImageSetting(JSONObject jsonObject, ResultCallback<ImageQualityParam> listener) {
        ImageQualityParam responseBO = new ImageQualityParam();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_IMAGE_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * The OsdImageConfig is passed to sendRequest unchanged; setPictureSetting is the handler
     * checked against AE_SET_PICTURE_SETTING.
     */
    public static int sendSetPicture(OsdImageConfig osdImageConfig, ResultCallback<BaseResponseBO> listener) {
        return BaseApi.sendRequest(osdImageConfig, listener);
    }

    /**
     * Like the other write handlers, the reply is resolved into a plain BaseResponseBO.
     */
    public static void setPictureSetting(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_PICTURE_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Request side of getPictureSetting; both use a VideoImageSettings listener.
     */
    public static int getPictureSettingRequest(ChannelRequest imageSettingRequest,
                                               ResultCallback<VideoImageSettings> listener) {
        // Writes 186 onto the caller's object, replacing any earlier id; the unqualified
        // sendRequest is the static method inherited from BaseApi, the same one called elsewhere
        // as BaseApi.sendRequest.
        imageSettingRequest.setMsgId(186);
        return sendRequest(imageSettingRequest, listener);
    }

    /**
     * Checked against AE_GET_PICTURE_SETTING before the VideoImageSettings bean is filled.
     */
    public static void getPictureSetting(JSONObject jsonObject, ResultCallback<VideoImageSettings> listener) {
        VideoImageSettings responseBO = new VideoImageSettings();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_PICTURE_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * The StreamEncodeConfig is sent unchanged; setCompressSetting is the write handler with the
     * BaseResponseBO type.
     */
    public static int sendSetCompress(StreamEncodeConfig streamEncodeConfig, ResultCallback<BaseResponseBO> listener) {
        return BaseApi.sendRequest(streamEncodeConfig, listener);
    }

    /**
     * Fills a VideoRecordParam; getCompressSettingRequest is the request side with the same
     * listener type.
     */
    public static void getCompressSetting(JSONObject jsonObject, ResultCallback<VideoRecordParam> listener) {
        VideoRecordParam responseBO = new VideoRecordParam();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_COMPRESS_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Checked against AE_SET_COMPRESS_SETTING; a passing reply becomes a BaseResponseBO.
     */
    public static void setCompressSetting(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_COMPRESS_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    public static int getCompressSettingRequest(StreamTypeRequest streamTypeRequest,
                                                ResultCallback<VideoRecordParam> listener) {
        // Writes 188 onto the caller's StreamTypeRequest, overwriting any earlier id; the object
        // keeps 188 after the call.
        streamTypeRequest.setMsgId(188);
        return BaseApi.sendRequest(streamTypeRequest, listener);
    }

    /**
     * No message id is written here, unlike getCompressSettingRequest; the StreamTypeSetting is
     * sent exactly as built.
     */
    public static int getImageSettingRequest(StreamTypeSetting streamTypeSetting,
                                             ResultCallback<ImageQualityParam> listener) {
        return BaseApi.sendRequest(streamTypeSetting, listener);
    }

    /**
     * The parameter is written fully qualified because the imported SensorConfig is the model.bean
     * type, so the dto type of the same simple name cannot also be imported.
     */
    public static int sendSetSensor(com.calverel.library.model.dto.SensorConfig sensorSettingRequest, ResultCallback<BaseResponseBO> listener) {
        return BaseApi.sendRequest(sensorSettingRequest, listener);
    }

    /**
     * Checked against AE_SET_SENSOR_SETTING; the reply becomes a BaseResponseBO.
     */
    public static void setSensorSetting(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_SENSOR_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Here SensorConfig is the imported bean, not the dto that sendSetSensor sends.
     */
    public static void getSensorSetting(JSONObject jsonObject, ResultCallback<SensorConfig> listener) {
        SensorConfig responseBO = new SensorConfig();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_SENSOR_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Sends the fixed id 198 with no body; getSensorSetting shares the SensorConfig bean type.
     */
    public static int getSensorSettingCode(ResultCallback<SensorConfig> listener) {
        return BaseApi.sendTokenMessageById(198, listener);
    }

    /**
     * Sends the fixed id 196 with no body; getAlertSetting resolves the reply into the bean form
     * of DriverAlertConfig.
     */
    public static int getAlertSettingCode(ResultCallback<DriverAlertConfig> listener) {
        return BaseApi.sendTokenMessageById(196, listener);
    }

    /**
     * DriverAlertConfig here is the imported bean; sendSetPrompt takes the dto class of the same
     * simple name.
     */
    public static void getAlertSetting(JSONObject jsonObject, ResultCallback<DriverAlertConfig> listener) {
        DriverAlertConfig responseBO = new DriverAlertConfig();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_ALERT_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * The AlertSwitchConfig is sent as given; setAlertSetting is the handler checked against
     * AE_SET_ALERT_SETTING.
     */
    public static int sendSetAlert(AlertSwitchConfig request, ResultCallback<BaseResponseBO> listener) {
        return BaseApi.sendRequest(request, listener);
    }

    /**
     * Like the other write handlers, a passing reply is resolved into a BaseResponseBO.
     */
    public static void setAlertSetting(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO responseBO = new BaseResponseBO();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_SET_ALERT_SETTING;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Fills a GpsInfo, separate from the GpsBO that getGps produces from its own reply.
     */
    public static void getSatelliteInfo(JSONObject jsonObject, ResultCallback<GpsInfo> listener) {
        GpsInfo responseBO = new GpsInfo();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_SATELLITE_INFO;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * No message id is written; the SatelliteTypeRequest goes to sendRequest as passed.
     */
    public static int getSatelliteInfoRequest(SatelliteTypeRequest satelliteTypeRequest,
                                              ResultCallback<GpsInfo> listener) {
        return BaseApi.sendRequest(satelliteTypeRequest, listener);
    }

    /**
     * Request side of getAllCurrentSettings, which resolves the reply into one CameraSettings
     * bean.
     */
    public static int getAllCurrentSettingsRequest(ChannelRequest channelRequest,
                                                   ResultCallback<CameraSettings> listener) {
        // Writes 1 onto the caller's ChannelRequest; if the same object was earlier passed to
        // getOsdInfoRequest it held 2209, and after this call it holds 1.
        channelRequest.setMsgId(1);
        return BaseApi.sendRequest(channelRequest, listener);
    }

    /**
     * Checked against AE_GET_ALL_CURRENT_SETTINGS before the CameraSettings bean is filled.
     */
    public static void getAllCurrentSettings(JSONObject jsonObject, ResultCallback<CameraSettings> listener) {
        CameraSettings responseBO = new CameraSettings();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_ALL_CURRENT_SETTINGS;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Fills a VehicleTerminalInfo; the write side, sendSetVehicle, sends a TerminalRegisterMessage
     * instead.
     */
    public static void getVehicleInfo(JSONObject jsonObject, ResultCallback<VehicleTerminalInfo> listener) {
        VehicleTerminalInfo responseBO = new VehicleTerminalInfo();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_VEHICLE_INFO;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Sends the fixed id 8 with no body.
     */
    public static int getVehicleInfoCode(ResultCallback<VehicleTerminalInfo> listener) {
        return BaseApi.sendTokenMessageById(8, listener);
    }

    /**
     * Checked against AE_GET_BATTERY_LEVEL before the BatteryInfo bean is filled.
     */
    public static void getBatteryLevel(JSONObject jsonObject, ResultCallback<BatteryInfo> listener) {
        BatteryInfo responseBO = new BatteryInfo();
        CalverelConstantsEnum type = CalverelConstantsEnum.AE_GET_BATTERY_LEVEL;
        if (!checkResponse(jsonObject, responseBO, type, listener)) {
            return;
        }
        responseBO.resolve(jsonObject);
        listener.onSuccess(responseBO);
    }

    /**
     * Sends the fixed id 2 with no body; getBatteryLevel shares the BatteryInfo type.
     */
    public static int getBatteryLevelCode(ResultCallback<BatteryInfo> listener) {
        return BaseApi.sendTokenMessageById(2, listener);
    }

    /**
     * Takes the dto DriverAlertConfig, written fully qualified since the imported
     * DriverAlertConfig is the bean used by getAlertSetting; the unqualified sendRequest is the
     * one inherited from BaseApi.
     */
    public static int sendSetPrompt(com.calverel.library.model.dto.DriverAlertConfig driverAlertConfig,
                                    ResultCallback<BaseResponseBO> listener) {
        return sendRequest(driverAlertConfig, listener);
    }

}
