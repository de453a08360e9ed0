/*
 * Queries and sets the device's Wi-Fi station and access-point settings, cellular settings and
 * network settings, and turns the JSON replies into typed results. Queries pass only a message id
 * to the inherited sendTokenMessageById, while senders pass a caller-built request to sendRequest;
 * both return that int. Each reply handler builds an empty result and returns early if
 * checkResponse rejects the reply for its CalverelConstantsEnum constant. Otherwise it resolves
 * the JSON and passes the result to the listener. Every set handler delivers a plain
 * BaseResponseBO, and each get handler delivers the type that one query's callback takes.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CellularParam;
import com.calverel.library.model.bean.NetworkParam;
import com.calverel.library.model.bean.WifiParam;
import com.calverel.library.model.dto.CellularConfig;
import com.calverel.library.model.dto.NetworkSettingsRequest;
import com.calverel.library.model.dto.WifiConfig;
import com.calverel.library.model.dto.WifiConfigRequest;

import net.ResultCallback;

import org.json.JSONObject;

/**
 * 网络设置相关接口
 * */
public class SettingsApi extends BaseApi {

    /**
     * 查询wifi参数
     *
     * @param callback 回调函数
     */
    public static int queryStaConfig(ResultCallback<com.calverel.library.model.bean.WifiConfig> callback) {

        // This is sent by id alone as 304. The reply type WifiConfig matches what getStaParam
        // builds.
        return sendTokenMessageById(304, callback);
    }

    /**
     * 查询CellularConfig参数
     *
     * @param callback 回调函数
     */
    public static int queryCellularConfig(ResultCallback<CellularParam> callback) {

        // Id 306 is sent with no body; CellularParam is the type that getCellularParam resolves.
        return sendTokenMessageById(306, callback);
    }

    /**
     * 查看网络配置
     *
     * @param callback 回调函数
     */
    public static int queryNetworkConfig(ResultCallback<NetworkParam> callback) {

        // Only id 398 is sent; NetworkParam matches the type that getNetworkSetting builds.
        return sendTokenMessageById(398, callback);
    }

    /**
     * 查询wifi参数
     *
     * @param callback 回调函数
     */
    public static int queryApConfig(ResultCallback<WifiParam> callback) {

        // This is sent as 302. Its callback takes WifiParam, the type getStaParamInfo builds, not
        // the WifiConfig that queryStaConfig uses.
        return sendTokenMessageById(302, callback);
    }

    /**
     * 返回wifi参数
     */
    public static void getStaParam(JSONObject jsonObject, ResultCallback<com.calverel.library.model.bean.WifiConfig> listener) {

        // getStaParam and getStaParamInfo both check AE_GET_STA_PARAM. They differ only in
        // resolving into WifiConfig here versus WifiParam there, so the caller picks one by the
        // result type it holds.
        com.calverel.library.model.bean.WifiConfig baseResponseBO = new com.calverel.library.model.bean.WifiConfig();
        // On false, nothing is resolved and the listener is not called from this method.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_STA_PARAM, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 返回CellularConfig参数
     */
    public static void getCellularParam(JSONObject jsonObject, ResultCallback<CellularParam> listener) {

        // The result starts empty, and resolve fills it only after the AE_GET_CELLULAR_PARAM check
        // passes.
        CellularParam baseResponseBO = new CellularParam();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_CELLULAR_PARAM, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     *获取网络配置情况
     */
    public static void getNetworkSetting(JSONObject jsonObject, ResultCallback<NetworkParam> listener) {

        NetworkParam baseResponseBO = new NetworkParam();
        // Checked against AE_GET_NETWORK_SETTING; setNetworkSetting checks AE_SET_NETWORK_SETTING
        // and returns only a BaseResponseBO.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_NETWORK_SETTING, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 返回wifi参数
     */
    public static void getStaParamInfo(JSONObject jsonObject, ResultCallback<WifiParam> listener) {

        WifiParam baseResponseBO = new WifiParam();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_STA_PARAM, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 重启wifi
     */
    public static void restartWifi(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {

        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // The AE_WIFI_RESTART reply is resolved into a plain BaseResponseBO.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_WIFI_RESTART, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 设置AP参数
     */
    public static void setApParam(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {

        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // setApParam, setCellularParam, setNetworkSetting and setStaParam share this body and
        // differ only in the constant checked.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_AP_PARAM, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 设置蜂窝网络参数
     */
    public static void setCellularParam(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {

        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_CELLULAR_PARAM, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 设置网络配置情况
     */
    public static void setNetworkSetting(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {

        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_NETWORK_SETTING, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 设置wifi参数
     */
    public static void setStaParam(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {

        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_STA_PARAM, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 查询wifi开关
     */
    public static int queryWifiState(ResultCallback<BaseResponseBO> callback) {

        // Only id 301 is sent, and the reply callback takes a plain BaseResponseBO.
        return sendTokenMessageById(301, callback);
    }

    /**
     * 控制wifi开关
     *
     * @param request 发送控制参数
     * @param callback 回调函数
     */
    public static int sendWifiCommand(WifiConfig request, ResultCallback<BaseResponseBO> callback) {

        // WifiConfig here is the imported dto class. For that reason, the bean with the same
        // simple name used by queryStaConfig and getStaParam has to be written with its full
        // package.
        return sendRequest(request, callback);
    }


    /**
     *  发送蜂窝网络参数
     *
     * @param request 请求参数
     * @param callback 回调函数
     */
    public static int sendCellularCommand(CellularConfig request, ResultCallback<BaseResponseBO> callback) {

        // The CellularConfig is sent as given; no sender in this class sets an id on its request.
        return sendRequest(request, callback);

    }

    /**
     * 网络设置
     *
     * @param request 参数
     * @param callback 回调函数
     */
    public static int sendNetworkCommand(NetworkSettingsRequest request, ResultCallback<BaseResponseBO> callback) {

        // The NetworkSettingsRequest goes out unchanged, and the int from sendRequest is returned.
        return sendRequest(request, callback);
    }

    /**
     * 发送Sta(WIFI做Station)参数
     *
     * @param request 发送参数
     * @param callback 回调函数
     */
    public static int sendStaCommand(WifiConfigRequest request, ResultCallback<BaseResponseBO> callback) {

        // The WifiConfigRequest is sent as built by the caller; the reply reaches the callback
        // typed as BaseResponseBO.
        return sendRequest(request, callback);
    }

}
