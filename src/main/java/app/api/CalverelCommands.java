/*
 * Turns driving-assist calibration replies into result beans and sends calibration requests, all
 * as static helpers inherited from BaseApi. Each reply handler takes a JSONObject and builds a
 * fresh bean. It asks checkResponse whether the reply matches the CalverelConstantsEnum command it
 * expects, and only then resolves the JSON into that bean and hands it to the callback. The
 * submitRequest overloads and sendCommand methods work the other way: they pass a typed request
 * object or a numeric id to BaseApi and return its int unchanged. The class holds no fields of its
 * own, so nothing here forces an order between calls.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CalibrationSizeParam;
import com.calverel.library.model.bean.CameraPointParam;
import com.calverel.library.model.bean.DisplayAreaParam;
import com.calverel.library.model.bean.VehicleSize;
import com.calverel.library.model.bean.VehicleSizeParam;
import com.calverel.library.model.bean.VehicleSizeParam2;
import com.calverel.library.model.dto.CalibrationSize;
import com.calverel.library.model.dto.CameraPointList;
import com.calverel.library.model.dto.IndexRequest;
import com.calverel.library.model.dto.MoveConfig;
import com.calverel.library.model.dto.MoveMessage;
import com.calverel.library.model.dto.PanoramaConfig;
import com.calverel.library.model.dto.PtzRequest;
import com.calverel.library.model.dto.VehicleInfo;
import com.calverel.library.model.dto.VehicleModelConfig;
import com.calverel.library.model.dto.VehicleShapeConfig;
import com.calverel.library.model.dto.VehicleSizeRequest;
import com.calverel.library.model.dto.ViewChannelRequest;
import com.calverel.library.model.dto.ViewpointRequest;

import net.ResultCallback;

import org.json.JSONObject;

/**
 * @brief
 * 驾驶辅助相关命令
 */
public class CalverelCommands extends BaseApi {
    /**
     * @brief
     * 进入avm画面标定模式
     */
    static public void enterAvmCalibrationMode(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        // A new bean is made on every call, so one reply's values are never carried into the next.
        // It is created before the check because checkResponse takes it as an argument.
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // When checkResponse returns false, this method returns at once, so resolve and onResult
        // below are skipped for that reply. The constant passed here is the command the reply is
        // checked against.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_ENTER_AVM_CALIBRATION_MODE, resultCallback)) return;
        // Resolve runs only after the check has passed, and it fills the bean from the same
        // JSONObject that was checked.
        baseResponseBO.resolve(jsonObject);
        // The callback is called directly inside this method, with the bean that resolve has just
        // filled.
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 退出avm画面标定模式
     */
    static public void exitAvmCalibrationMode(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // Only the constant given to checkResponse differs from enterAvmCalibrationMode. When a
        // handler is copied, this argument must be changed too, or replies are checked against the
        // wrong command.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_EXIT_AVM_CALIBRATION_MODE, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);

    }

    /**
     * @brief
     * 进入安装引导界面
     */
    static public void showInstallView(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // The same check, then resolve, then deliver sequence is used, keyed to
        // AE_SHOW_INSTALL_VIEW. The bean type stays BaseResponseBO because the callback expects
        // nothing richer.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SHOW_INSTALL_VIEW, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 退出安装引导界面
     */
    static public void exitInstallView(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_EXIT_INSTALL_VIEW, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 开始引导标定命令
     */
    static public void startCalibration(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // A failed check leaves the callback uncalled from this method. Callers waiting on it for
        // the start-calibration reply should not assume it always fires from here.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_START_CALIBRATION, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 预览画面拖拽命令：进入预览画面标定调整模式
     */
    static public void enterViewpoint(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_ENTER_VIEWPOINT, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 设置预览画面视角
     */
    static public void setViewpoint(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // The flow is the same as enterViewpoint, but keyed to AE_SET_VIEWPOINT. The two constants
        // must stay distinct for the handlers to tell the replies apart.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_VIEWPOINT, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 预览画面设置命令：设置预览画面标定调整
     */
    static public int submitRequest(CalibrationSize request, ResultCallback<BaseResponseBO> resultCallback)
    {
        // Java picks a submitRequest overload from the compile-time type of request. A caller must
        // hold a CalibrationSize-typed reference, and a bare null argument would be ambiguous and
        // fail to compile.
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 设置全景锚点数据
     */
    static public int submitRequest(PanoramaConfig request, ResultCallback<BaseResponseBO> resultCallback)
    {
        // The int from sendRequest is returned without being inspected. Any meaning it carries is
        // decided by BaseApi, not here.
        return sendRequest(request, resultCallback);
    }
    /**
     * @brief
     * 设置avm标定画面的锚点数据
     */
    static public int submitRequest(CameraPointList request, ResultCallback<BaseResponseBO> resultCallback)
    {
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 设置全景画面车型和默认视角
     */
    static public int submitRequest(VehicleModelConfig request, ResultCallback<BaseResponseBO> resultCallback)
    {
        // The request object goes to sendRequest as given; this method builds and changes nothing.
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 车道线或底盘调整框上下左右移动
     */
    static public int submitRequest(MoveMessage request, ResultCallback<BaseResponseBO> resultCallback)
    {
        // MoveMessage and MoveConfig below are separate types, so the compiler chooses between
        // these two overloads by the declared type of the argument.
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 调整锚点的左右搬运操作
     */
    static public int submitRequest(MoveConfig request, ResultCallback<BaseResponseBO> resultCallback)
    {
        return sendRequest(request, resultCallback);
    }
    /**
     * @brief
     * 切换车型车身的形状设置
     */
    static public int submitRequest(VehicleShapeConfig request, ResultCallback<BaseResponseBO> resultCallback)
    {
        return sendRequest(request, resultCallback);
    }
    /**
     * @brief
     * 安装设置画面调整后，把各调整的尺寸参数进行设置
     */
    static public int submitRequest(VehicleSizeRequest request, ResultCallback<BaseResponseBO> resultCallback)
    {
        // As with the other setters, the callback is typed BaseResponseBO, so the reply to this
        // request is handed back as a base response only.
        return sendRequest(request, resultCallback);
    }
    /**
     * @brief
     * 预览画面拖拽设置
     */
    static public int submitRequest(PtzRequest request, ResultCallback<BaseResponseBO> resultCallback)
    {
        // This overload carries the same doc label as the ViewpointRequest overload further down.
        // Only the request's static type decides which one is called.
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 预览画面标定切换通道
     */
    static public int submitRequest(ViewChannelRequest request, ResultCallback<BaseResponseBO> resultCallback)
    {
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 车型库中获取车型信息
     */
    static public int submitRequest(VehicleInfo request, ResultCallback<BaseResponseBO> resultCallback)
    {
        // The callback here is typed BaseResponseBO, not a vehicle-model bean, even though the
        // request is a VehicleInfo.
        return sendRequest(request, resultCallback);
    }
    /**
     * @brief
     * 1217 恢复出厂画面标定和车辆信息设置里面的车型设置
     */
    static public int sendCommand1217(ResultCallback<BaseResponseBO> resultCallback)
    {
        // The id is a literal that matches the method name, and no request object is built. The
        // int from sendTokenMessageById is returned unchanged.
        return sendTokenMessageById(1217, resultCallback);
    }

    /**
     * @brief
     * 预览画面拖拽设置
     */
    static public int submitRequest(ViewpointRequest request, ResultCallback<BaseResponseBO> resultCallback)
    {
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 1218 预览画面初始默认画面设置
     */
    static public int sendCommand1218(ResultCallback<BaseResponseBO> resultCallback)
    {
        // Like sendCommand1217, this sends only the id and expects a BaseResponseBO result.
        return sendTokenMessageById(1218, resultCallback);
    }

    /**
     * @brief
     * 1221： 当前通道复位命令
     */
    static public int sendCommand1221(ResultCallback<BaseResponseBO> resultCallback)
    {
        return sendTokenMessageById(1221, resultCallback);
    }

    /**
     * @brief
     * 1203 当前全景AVM画面分割线长度参数
     */
    static public int sendCommand1203(ResultCallback<CalibrationSizeParam> resultCallback)
    {
        // Unlike the 1217, 1218 and 1221 senders, this callback is typed CalibrationSizeParam.
        // That is the same bean type getAvmAreaInfo produces.
        return sendTokenMessageById(1203, resultCallback);
    }

    /**
     * @brief
     * 1210 当前全景AVM画面底盘调整框参数
     */
    static public int sendCommand1210(ResultCallback<DisplayAreaParam> resultCallback)
    {
        // The DisplayAreaParam result type matches the bean that getAvmBottomBlindInfo fills.
        return sendTokenMessageById(1210, resultCallback);
    }

    /**
     * @brief
     * 获取某个通道标定画面/预览画面所有的锚点参数
     */
    static public int submitRequest(IndexRequest request, ResultCallback<CameraPointParam> resultCallback)
    {
        // This is the only submitRequest overload in this class whose callback is not
        // BaseResponseBO. It expects a CameraPointParam, the bean type getAvmPointInfo fills.
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 1208 车型命令请求
     */
    static public int sendCommand1208(ResultCallback<VehicleSizeParam2> resultCallback)
    {
        // The VehicleSizeParam2 result type matches the bean getCarModelInfo produces.
        return sendTokenMessageById(1208, resultCallback);
    }

    /**
     * @brief
     * 1214 trace线命令请求
     */
    static public int sendCommand1214(ResultCallback<VehicleSizeParam> resultCallback)
    {
        // The VehicleSizeParam result type matches the bean getTraceInfo produces.
        return sendTokenMessageById(1214, resultCallback);
    }

    /**
     * @brief
     * 1201 车辆尺寸信息命令请求
     */
    static public int sendCommand1201(ResultCallback<VehicleSize> resultCallback)
    {
        // The VehicleSize result type matches the bean getVehicleSizeInfo produces.
        return sendTokenMessageById(1201, resultCallback);
    }

    /**
     * @brief
     * 设置车辆尺寸
     */
    static public void setVehicleSizeInfo(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // Setter replies are resolved into a plain BaseResponseBO, keyed to
        // AE_SET_VEHICLE_SIZE_INFO.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_VEHICLE_SIZE_INFO, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 车辆尺寸信息命令请求
     */
    static public void getVehicleSizeInfo(JSONObject jsonObject, ResultCallback<VehicleSize> resultCallback)
    {
        // The bean is a VehicleSize rather than a BaseResponseBO. The callback therefore receives
        // the VehicleSize that resolve fills, and the bean's type must match the callback's type
        // parameter.
        VehicleSize vehicleSize = new VehicleSize();
        if (!checkResponse(jsonObject, vehicleSize, CalverelConstantsEnum.AE_GET_VEHICLE_SIZE_INFO, resultCallback)) return;
        vehicleSize.resolve(jsonObject);
        resultCallback.onResult(vehicleSize);
    }

    /**
     * @brief
     * 设置trace线信息
     */
    static public void setTraceInfo(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_TRACE_INFO, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * trace线命令请求
     */
    static public void getTraceInfo(JSONObject jsonObject, ResultCallback<VehicleSizeParam> resultCallback)
    {
        // Only VehicleSizeParam is used for trace replies here; the car-model handler below uses
        // VehicleSizeParam2, so the two types must not be swapped.
        VehicleSizeParam vehicleSizeParam = new VehicleSizeParam();
        if (!checkResponse(jsonObject, vehicleSizeParam, CalverelConstantsEnum.AE_GET_TRACE_INFO, resultCallback)) return;
        vehicleSizeParam.resolve(jsonObject);
        resultCallback.onResult(vehicleSizeParam);
    }

    /**
     * @brief
     * 设置车型信息
     */
    static public void setCarModelInfo(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_CAR_MODEL_INFO, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 车型信息命令请求
     */
    static public void getCarModelInfo(JSONObject jsonObject, ResultCallback<VehicleSizeParam2> resultCallback)
    {
        // VehicleSizeParam2 is resolved from the reply and delivered only when the check against
        // AE_GET_CAR_MODEL_INFO passes.
        VehicleSizeParam2 vehicleSizeParam2 = new VehicleSizeParam2();
        if (!checkResponse(jsonObject, vehicleSizeParam2, CalverelConstantsEnum.AE_GET_CAR_MODEL_INFO, resultCallback)) return;
        vehicleSizeParam2.resolve(jsonObject);
        resultCallback.onResult(vehicleSizeParam2);
    }

    /**
     * @brief
     * 设置全景avm画面分割线参数
     */
    static public void setAvmAreaInfo(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_AVM_AREA_INFO, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 画面分割线参数命令请求
     */
    static public void getAvmAreaInfo(JSONObject jsonObject, ResultCallback<CalibrationSizeParam> resultCallback)
    {
        // A CalibrationSizeParam is filled here and passed on, so this handler's output matches
        // the callback type used by sendCommand1203.
        CalibrationSizeParam calibrationSizeParam = new CalibrationSizeParam();
        if (!checkResponse(jsonObject, calibrationSizeParam, CalverelConstantsEnum.AE_GET_AVM_AREA_INFO, resultCallback)) return;
        calibrationSizeParam.resolve(jsonObject);
        resultCallback.onResult(calibrationSizeParam);
    }

    /**
     * @brief
     *画面分割线参数设置命令：设置画面中的分割线
     */
    static public void setDisplayArea(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_DISPLAY_AREA, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 底盘调整框命令请求
     */
    static public void getAvmBottomBlindInfo(JSONObject jsonObject, ResultCallback<DisplayAreaParam> resultCallback)
    {
        // A DisplayAreaParam is filled here and passed on, matching the callback type used by
        // sendCommand1210.
        DisplayAreaParam displayAreaParam = new DisplayAreaParam();
        if (!checkResponse(jsonObject, displayAreaParam, CalverelConstantsEnum.AE_GET_AVM_BOTTOM_BLIND_INFO, resultCallback)) return;
        displayAreaParam.resolve(jsonObject);
        resultCallback.onResult(displayAreaParam);
    }

    /**
     * @brief
     *设置全景avm底盘调整框尺寸信息：设置车辆长宽和调整框长宽.
     */
    static public void setAvmBottomBlindInfo(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // The set handler is keyed to AE_SET_AVM_BOTTOM_BLIND_INFO, while the getter above is
        // keyed to AE_GET_AVM_BOTTOM_BLIND_INFO. Each accepts only its own command.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_AVM_BOTTOM_BLIND_INFO, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 标定画面的锚点参数获取：获取标定画面的锚点参数
     */
    static public void getAvmPointInfo(JSONObject jsonObject, ResultCallback<CameraPointParam> resultCallback)
    {
        // A CameraPointParam is filled here, the same type the IndexRequest overload of
        // submitRequest expects for its callback.
        CameraPointParam cameraPointParam = new CameraPointParam();
        if (!checkResponse(jsonObject, cameraPointParam, CalverelConstantsEnum.AE_GET_AVM_POINT_INFO, resultCallback)) return;
        cameraPointParam.resolve(jsonObject);
        resultCallback.onResult(cameraPointParam);
    }

    /**
     * @brief
     * 设置标定画面锚点参数命令请求：设置标定画面锚点命令
     */
    static public void setAvmPointInfo(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_AVM_POINT_INFO, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

    /**
     * @brief
     * 设置雷达位置
     */
    static public void setRadarPosition(JSONObject jsonObject, ResultCallback<BaseResponseBO> resultCallback)
    {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // The radar position reply follows the same check, resolve and deliver steps, with only
        // the AE_SET_RADAR_POSITION constant changed.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_RADAR_POSITION, resultCallback)) return;
        baseResponseBO.resolve(jsonObject);
        resultCallback.onResult(baseResponseBO);
    }

}
