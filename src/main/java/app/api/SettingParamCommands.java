/*
 * Sends parameter requests and turns parameter replies into typed result objects. Each parse
 * method except the generic one reads the reply's paramName and picks a ParamBaseBO subclass for
 * it. It then runs checkProtocolResponse, and only then resolves the chosen object from the same
 * JSON and passes it to onSuccess. The send methods forward a request and its callback to the
 * inherited sendRequest and return its int result. The parsers split paramName values into
 * families: charging and network, device status, media, and a generic one that always uses the
 * base type.
 */
package app.api;

import com.calverel.library.model.bo2.RequestSettingConfigureTableBO;
import com.calverel.library.model.bo2.RequestSettingElectricFenceBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.ApnSettingBO;
import com.calverel.library.model.bo2.ChargingCard;
import com.calverel.library.model.bo2.ChargingHistory;
import com.calverel.library.model.bo2.ChargingSettings;
import com.calverel.library.model.bo2.ActiveState;
import com.calverel.library.model.bo2.CellularStatus;
import com.calverel.library.model.bo2.ChannelList;
import com.calverel.library.model.bo2.DateList;
import com.calverel.library.model.bo2.DeviceInfo;
import com.calverel.library.model.bo2.DstSettingBO;
import com.calverel.library.model.bo2.FileList;
import com.calverel.library.model.bo2.GpsInfo;
import com.calverel.library.model.bo2.MirrorSettings;
import com.calverel.library.model.bo2.StorageList;
import com.calverel.library.model.bo2.VideoList;
import com.calverel.library.model.bo2.WifiConfig;

import app.message.SystemParamRequest;
import app.message.ChannelRequest;
import app.message.ConfigureTableRequest;
import app.message.DeviceInfoRequest;
import app.message.FileListRequest;
import app.message.GenericRequest;
import app.message.ParamSettingRequest;
import app.message.SettingParamRequest;
import app.message.SnapPicturesRequest;
import app.message.TimeDateListRequest;
import app.message.TimeSegmentRequest;

import net.ResultCallback;

import org.json.JSONObject;

public class SettingParamCommands extends BaseApi {

    /**
     * Dispatch is by the exact paramName string; a missing or unmatched name falls to the default
     * branch and keeps the plain ParamBaseBO created above.
     */
    public static void parseChargingAndWifiParam(JSONObject resultObject, ResultCallback<ParamBaseBO> callback) {
        // Created up front so the default branch still has an object to check and resolve.
        ParamBaseBO param = new ParamBaseBO();
        String name = resultObject.optString("paramName");
        switch (name) {
            case "APN":
                param = new ApnSettingBO();
                break;
            case "Wi-Fi":
                param = new WifiConfig();
                break;
            case "chargingCard":
                param = new ChargingCard();
                break;
            case "chargingRecord":
                param = new ChargingHistory();
                break;
            case "chargingSettings":
                param = new ChargingSettings();
                break;
            // scheduledCharging shares ChargingSettings with chargingSettings, and chargingLog
            // below shares ChargingHistory with chargingRecord, so one resolve implementation
            // serves both names in each pair.
            case "scheduledCharging":
                param = new ChargingSettings();
                break;
            case "chargingLog":
                param = new ChargingHistory();
                break;
            case "horizon":
                param = new MirrorSettings();
                break;
            case "electricFence":
                param = new RequestSettingElectricFenceBO();
                break;
            case "configureTable":
                param = new RequestSettingConfigureTableBO();
                break;
            default:
                break;
        }
        // The check receives the object chosen by paramName, so a failure is reported with that
        // subtype; on false nothing is resolved and onSuccess is not called.
        if (!checkProtocolResponse(resultObject, param, callback)) {
            return;
        }
        param.resolve(resultObject);
        // The callback receives the subtype behind ParamBaseBO; for example, a reply with
        // paramName Wi-Fi arrives as a WifiConfig, and a caller can cast by paramName.
        callback.onSuccess(param);
    }

    /**
     * Same dispatch as the charging parser, for device status names; storageMedium, for example,
     * yields a StorageList.
     */
    public static void parseDeviceStatusParam(JSONObject resultObject, ResultCallback<ParamBaseBO> callback) {
        ParamBaseBO param = new ParamBaseBO();
        String name = resultObject.optString("paramName");
        switch (name) {
            case "storageMedium":
                param = new StorageList();
                break;
            case "cellular":
                param = new CellularStatus();
                break;
            case "active":
                param = new ActiveState();
                break;
            case "dst":
                param = new DstSettingBO();
                break;
            case "satelliteInfo":
                param = new GpsInfo();
                break;
            case "deviceInfo":
                param = new DeviceInfo();
                break;
            default:
                break;
        }
        if (!checkProtocolResponse(resultObject, param, callback)) {
            return;
        }
        param.resolve(resultObject);
        callback.onSuccess(param);
    }

    public static void parseGenericParam(JSONObject resultObject, ResultCallback<ParamBaseBO> callback) {
        // 模版 ParamBaseBO，不设置 paramName
        ParamBaseBO commonParam = new ParamBaseBO();
        resultObject.optString("paramName");
        // Only the base type is checked and resolved, whatever paramName the reply carries.
        if (!checkProtocolResponse(resultObject, commonParam, callback)) {
            return;
        }
        commonParam.resolve(resultObject);
        callback.onSuccess(commonParam);
    }

    /**
     * Same dispatch pattern for media replies; an unmatched name keeps the base ParamBaseBO, which
     * is still checked and resolved.
     */
    public static void parseMediaParam(JSONObject resultObject, ResultCallback<ParamBaseBO> callback) {
        ParamBaseBO param = new ParamBaseBO();
        String name = resultObject.optString("paramName");
        switch (name) {
            case "timeDateList":
                param = new DateList();
                break;
            case "timeSegment":
                param = new FileList();
                break;
            case "snapPictures":
                param = new VideoList();
                break;
            case "channel":
                param = new ChannelList();
                break;
            default:
                break;
        }
        if (!checkProtocolResponse(resultObject, param, callback)) {
            return;
        }
        param.resolve(resultObject);
        callback.onSuccess(param);
    }

    /**
     * The wildcard callback lets one sender take a callback typed for any ParamBaseBO subtype.
     */
    public static int sendChargingSettingsRequest(GenericRequest request, ResultCallback<? extends ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendNetworkSettingsRequest(SettingParamRequest request, ResultCallback<? extends ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendActiveSettingsRequest(SystemParamRequest request, ResultCallback<? extends ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    /**
     * The callback is fixed to ChargingSettings, the type the charging parser creates for
     * chargingSettings and scheduledCharging.
     */
    public static int sendChargingScheduleRequest(FileListRequest request, ResultCallback<ChargingSettings> callback) {
        return sendRequest(request, callback);
    }

    /**
     * Fixed to ChargingHistory, the type created for chargingRecord and chargingLog.
     */
    public static int sendChargingRecordRequest(FileListRequest request, ResultCallback<ChargingHistory> callback) {
        return sendRequest(request, callback);
    }

    /**
     * A plain ParamBaseBO callback accepts any subtype the parsers pass to onSuccess.
     */
    public static int sendCellularRequest(ParamSettingRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendMediaSettingsRequest(ConfigureTableRequest request, ResultCallback<? extends ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendDeviceInfoRequest(DeviceInfoRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendDstRequest(ChannelRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendSatelliteRequest(SnapPicturesRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendStorageMediumRequest(TimeDateListRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

    public static int sendChannelRequest(TimeSegmentRequest request, ResultCallback<ParamBaseBO> callback) {
        return sendRequest(request, callback);
    }

}
