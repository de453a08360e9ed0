/*
 * Turns device replies about vehicle settings into typed result objects and sends the matching
 * requests. Each handler takes a reply JSONObject and builds a fresh response object. It runs
 * BaseApi.checkResponse with a fixed CalverelConstantsEnum id, and only when that returns true
 * does it parse the JSON with resolve and hand the object to onSuccess; on failure checkResponse
 * has already called onFailure. Each sender either serialises a request DTO through
 * BaseApi.sendRequest or sends a token-only message with a fixed msgId, and returns the client's
 * int result. Neither kind of method keeps any state between calls.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.AdasParam;
import com.calverel.library.model.bean.AreaConfig;
import com.calverel.library.model.bean.AudioConfig;
import com.calverel.library.model.bean.AudioConfig2;
import com.calverel.library.model.bean.BarrierListBO;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.BrakeCornerLampParam;
import com.calverel.library.model.bean.BsdParam;
import com.calverel.library.model.bean.CalibrationConfig;
import com.calverel.library.model.bean.DrivingTimeLimit;
import com.calverel.library.model.bean.FileListBO;
import com.calverel.library.model.bean.GetAdasCalibrationBO;
import com.calverel.library.model.bean.HandOffParam;
import com.calverel.library.model.bean.StatusInfo;
import com.calverel.library.model.dto.AdasParamConfig;
import com.calverel.library.model.dto.AdasRequest;
import com.calverel.library.model.dto.AreaListRequest;
import com.calverel.library.model.dto.AreaTypeRequest;
import com.calverel.library.model.dto.BsdParamConfig;
import com.calverel.library.model.dto.BsdTypeRequest;
import com.calverel.library.model.dto.CalculateRequest;
import com.calverel.library.model.dto.ChannelQueryRequest;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.DbaTypeRequest;
import com.calverel.library.model.dto.DrivingTimeConfig;
import com.calverel.library.model.dto.ElectronicBarrierListRequest;
import com.calverel.library.model.dto.FaceInfoRequest;
import com.calverel.library.model.dto.HandOffConfigRequest;
import com.calverel.library.model.dto.HandOffTypeRequest;
import com.calverel.library.model.dto.IndexRequest2;
import com.calverel.library.model.dto.MediaPageRequest;
import com.calverel.library.model.dto.QueryStatusRequest;
import com.calverel.library.model.dto.SpeedRequest;
import com.calverel.library.model.dto.VehicleDistanceConfig;
import com.calverel.library.model.dto.VolumeConfig;

import net.ResultCallback;

import org.json.JSONObject;

/**
 * Has no fields; every method is static and relies on BaseApi's checkResponse, sendRequest and
 * sendTokenMessageById.
 */
public class CalverelSettingsApi extends BaseApi {

    // Each handler: checkResponse -> resp.resolve(json) -> callback.onSuccess(resp)

    public static void getAdasCalibration(JSONObject json, ResultCallback<GetAdasCalibrationBO> callback) {
        // A fresh object per reply. checkResponse writes result, msgNo and possibly error text
        // into it before resolve adds the payload. Its type matches the callback type of
        // sendMessage903.
        GetAdasCalibrationBO resp = new GetAdasCalibrationBO();
        // False means the failure has already gone to onFailure or the callback was null, so
        // returning quietly avoids a second report.
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_ADAS_CALIBRATION, callback)) return;
        // Reached for rval 0 and also for negative rval, where the error message is already set on
        // the object.
        resp.resolve(json);
        // The same object goes to onSuccess, so the result and msgNo set by checkResponse stay
        // readable there.
        callback.onSuccess(resp);
    }

    public static void getAdasSetting(JSONObject json, ResultCallback<AdasParam> callback) {
        // AdasParam is also the callback type of sendAdasRequest.
        AdasParam resp = new AdasParam();
        // The enum id is stored as the response id only on the plain rval path; protocol-style
        // replies leave it unset.
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_ADAS_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getAreaSetting(JSONObject json, ResultCallback<AreaConfig> callback) {
        // AreaConfig is also the callback type of sendAreaTypeRequest.
        AreaConfig resp = new AreaConfig();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_AREA_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getBsdSetting(JSONObject json, ResultCallback<BsdParam> callback) {
        // BsdParam is also the callback type of sendBsdTypeRequest.
        BsdParam resp = new BsdParam();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_BSD_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getCarStatus(JSONObject json, ResultCallback<BrakeCornerLampParam> callback) {
        // BrakeCornerLampParam is also the callback type of sendMessage911.
        BrakeCornerLampParam resp = new BrakeCornerLampParam();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_CAR_STATUS, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getDbaSetting(JSONObject json, ResultCallback<AudioConfig2> callback) {
        // AudioConfig2, not AudioConfig, is used here; it matches the callback type of
        // sendDbaTypeRequest.
        AudioConfig2 resp = new AudioConfig2();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_DBA_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getElectronicBarrier(JSONObject json, ResultCallback<BarrierListBO> callback) {
        // BarrierListBO is also the callback type of sendIndexRequest.
        BarrierListBO resp = new BarrierListBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_ELECTRONIC_BARRIER, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getFaceInfo(JSONObject json, ResultCallback<FileListBO> callback) {
        // FileListBO is also the callback type of sendMediaPageRequest.
        FileListBO resp = new FileListBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_FACE_INFO, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getHandoffSetting(JSONObject json, ResultCallback<HandOffParam> callback) {
        // HandOffParam is also the callback type of sendHandOffTypeRequest.
        HandOffParam resp = new HandOffParam();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_HANDOFF_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getOvertimeDrivingSetting(JSONObject json, ResultCallback<DrivingTimeLimit> callback) {
        // DrivingTimeLimit is the callback type of sendChannelRequest, which forces msgId 924
        // before sending.
        DrivingTimeLimit resp = new DrivingTimeLimit();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_OVERTIME_DRIVING_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getSpeedCalibration(JSONObject json, ResultCallback<CalibrationConfig> callback) {
        // This is the bean CalibrationConfig, not the request class of the same name taken by
        // sendCalibrationRequest; its type matches the callback of sendMessage915.
        CalibrationConfig resp = new CalibrationConfig();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_SPEED_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getSpeedCalibrationStatus(JSONObject json, ResultCallback<StatusInfo> callback) {
        // StatusInfo is also the callback type of sendMessage910.
        StatusInfo resp = new StatusInfo();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_SPEED_CALIBRATION_STATUS, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void getVsdSetting(JSONObject json, ResultCallback<AudioConfig> callback) {
        // AudioConfig is also the callback type of sendMessage912.
        AudioConfig resp = new AudioConfig();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_GET_VSD_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setAdasCalibration(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        // The set, start and calibration replies from here on have no payload class of their own,
        // so each uses a plain BaseResponseBO and only the enum id tells them apart.
        BaseResponseBO resp = new BaseResponseBO();
        // A copied handler needs its enum id changed too, or the response id given to the caller
        // names the wrong operation.
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_ADAS_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setAdasSetting(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        // For a protocol-style reply the stored result is subCode, so callers of the set handlers
        // may see a non-zero result even when onSuccess is called.
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_ADAS_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setAreaSetting(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_AREA_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setBsdSetting(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_BSD_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setDbaSetting(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_DBA_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setElectronicBarrier(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_ELECTRONIC_BARRIER, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setFaceInfo(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_FACE_INFO, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setHandoffSetting(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_HANDOFF_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setOvertimeDrivingSetting(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_OVERTIME_DRIVING_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setSpeedCalibration(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_SPEED_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void setVsdSetting(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_SET_VSD_SETTING, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void startAdasCalibration(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        // Start handlers only confirm that the device accepted the command; whatever resolve reads
        // comes from the same reply.
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_START_ADAS_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void faceContrast(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        // Checked exactly like the set handlers; only the enum id differs.
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_FACE_CONTRAST, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void startSpeedCalibration(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_START_SPEED_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void startTurnCalibration(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        // The id is AE_TURN_CALIBRATION, without the START_ part the method name suggests.
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_TURN_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void brakeCalibration(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_BRAKE_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void enterSpeedCalibration(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        // Enter and exit use separate ids, so on the plain reply path the stored response id shows
        // which step replied.
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_ENTER_SPEED_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    public static void exitSpeedCalibration(JSONObject json, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO resp = new BaseResponseBO();
        if (!checkResponse(json, resp, CalverelConstantsEnum.AE_EXIT_SPEED_CALIBRATION, callback)) return;
        resp.resolve(json);
        callback.onSuccess(resp);
    }

    // Each request method: sendRequest(...) / sendTokenMessageById(id, callback) -> int result

    public static int sendVehicleDistanceConfig(VehicleDistanceConfig vehicleDistanceConfig, ResultCallback<BaseResponseBO> callback) {
        // Returns -1 without sending when the config serialises to empty text; otherwise it
        // returns the client's own result.
        return sendRequest(vehicleDistanceConfig, callback);
    }

    public static int sendAdasParamConfig(AdasParamConfig adasParamConfig, ResultCallback<BaseResponseBO> callback) {
        // As with every DTO sender here, the request object's toJsonString output is sent
        // unchanged.
        return sendRequest(adasParamConfig, callback);
    }

    public static int sendAreaListRequest(AreaListRequest areaListRequest, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(areaListRequest, callback);
    }

    public static int sendBsdParamConfig(BsdParamConfig bsdParamConfig, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(bsdParamConfig, callback);
    }

    public static int sendVolumeConfig(VolumeConfig volumeConfig, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(volumeConfig, callback);
    }

    public static int sendMessage918(ResultCallback<BaseResponseBO> callback) {
        // Sends only the session token and msgId 918; the result is -1 if that JSON could not be
        // built.
        return sendTokenMessageById(918, callback);
    }

    public static int sendElectronicBarrierListRequest(ElectronicBarrierListRequest electronicBarrierListRequest, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(electronicBarrierListRequest, callback);
    }

    public static int sendMessage907(ResultCallback<BaseResponseBO> callback) {
        // Token-only message with msgId 907; its callback is typed as a plain BaseResponseBO.
        return sendTokenMessageById(907, callback);
    }

    public static int sendFaceInfoRequest(FaceInfoRequest faceInfoParam, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(faceInfoParam, callback);
    }

    public static int sendCalculateRequest(CalculateRequest calculateRequest, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(calculateRequest, callback);
    }

    public static int sendHandOffConfigRequest(HandOffConfigRequest handOffConfigRequest, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(handOffConfigRequest, callback);
    }

    public static int sendMessage903(ResultCallback<GetAdasCalibrationBO> callback) {
        // Token-only message with msgId 903; its GetAdasCalibrationBO callback type matches
        // getAdasCalibration.
        return sendTokenMessageById(903, callback);
    }

    public static int sendDrivingTimeConfig(DrivingTimeConfig drivingTimeConfig, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(drivingTimeConfig, callback);
    }

    public static int sendAdasRequest(AdasRequest adasRequest, ResultCallback<AdasParam> callback) {
        // sendRequest takes a raw ResultCallback, so the AdasParam type here is not checked
        // against the reply by the compiler; it only matches getAdasSetting by convention of the
        // caller.
        return sendRequest(adasRequest, callback);
    }

    public static int sendCalibrationRequest(com.calverel.library.model.dto.CalibrationConfig calibrationRequest, ResultCallback<BaseResponseBO> callback) {
        // Fully qualified because the bean CalibrationConfig is imported under the same simple
        // name.
        return sendRequest(calibrationRequest, callback);
    }

    public static int sendAreaTypeRequest(AreaTypeRequest areaTypeRequest, ResultCallback<AreaConfig> callback) {
        return sendRequest(areaTypeRequest, callback);
    }

    public static int sendQueryStatusRequest(QueryStatusRequest queryStatusRequest, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(queryStatusRequest, callback);
    }

    public static int sendBsdTypeRequest(BsdTypeRequest bsdTypeRequest, ResultCallback<BsdParam> callback) {
        return sendRequest(bsdTypeRequest, callback);
    }

    public static int sendChannelQueryRequest(ChannelQueryRequest channelQueryRequest, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(channelQueryRequest, callback);
    }

    public static int sendMessage911(ResultCallback<BrakeCornerLampParam> callback) {
        // Token-only message with msgId 911; its callback type matches getCarStatus.
        return sendTokenMessageById(911, callback);
    }

    public static int sendSpeedRequest(SpeedRequest speedRequest, ResultCallback<BaseResponseBO> callback) {
        return sendRequest(speedRequest, callback);
    }

    public static int sendDbaTypeRequest(DbaTypeRequest dbaTypeRequest, ResultCallback<AudioConfig2> callback) {
        return sendRequest(dbaTypeRequest, callback);
    }

    public static int sendMessage917(ResultCallback<BaseResponseBO> callback) {
        // Token-only, like the other numbered senders; the reply type is left to the caller's
        // callback.
        return sendTokenMessageById(917, callback);
    }

    public static int sendIndexRequest(IndexRequest2 indexRequest, ResultCallback<BarrierListBO> callback) {
        // IndexRequest2 goes out with a BarrierListBO callback, the type getElectronicBarrier
        // produces.
        return sendRequest(indexRequest, callback);
    }

    public static int sendMediaPageRequest(MediaPageRequest mediaPageRequest, ResultCallback<FileListBO> callback) {
        // MediaPageRequest goes out with a FileListBO callback, the type getFaceInfo produces.
        return sendRequest(mediaPageRequest, callback);
    }

    public static int sendHandOffTypeRequest(HandOffTypeRequest handOffTypeRequest, ResultCallback<HandOffParam> callback) {
        return sendRequest(handOffTypeRequest, callback);
    }

    public static int sendChannelRequest(ChannelRequest channelRequest, ResultCallback<DrivingTimeLimit> callback) {
        // msgId is overwritten with 924 before serialising, so any id the caller set is replaced,
        // and the change stays on the caller's object after the call returns.
        channelRequest.setMsgId(924);
        return sendRequest(channelRequest, callback);
    }

    public static int sendMessage915(ResultCallback<CalibrationConfig> callback) {
        // Token-only message with msgId 915; its callback type matches the bean produced by
        // getSpeedCalibration.
        return sendTokenMessageById(915, callback);
    }

    public static int sendMessage910(ResultCallback<StatusInfo> callback) {
        // Token-only message with msgId 910; StatusInfo matches getSpeedCalibrationStatus.
        return sendTokenMessageById(910, callback);
    }

    public static int sendMessage912(ResultCallback<AudioConfig> callback) {
        // Token-only message with msgId 912; AudioConfig matches getVsdSetting.
        return sendTokenMessageById(912, callback);
    }
}
