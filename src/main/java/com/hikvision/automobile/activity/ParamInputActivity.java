/*
 * Single-field editor screen that takes one text or number value, checks it, and applies it to the
 * connected device, the cloud account or the local database before closing. Callers pick the field
 * with a ParamType code and starting text through one of the createXxxIntent builders. onCreate
 * reads both, and initInputByType sets the hint, length limit, unit and allowed range. The commit
 * button's onClick routes by the same code to a submit method that validates and then sends a
 * device setting, an HTTP request or a database update. Most successful paths end in
 * finishWithResult. When a cloud request reports the user is not logged in, authErrorType records
 * which request onLoginSuccess should repeat.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.model.AdasTypeInfoModel;
import com.calverel.library.model.BsdParamInfoModel;
import com.calverel.library.model.BsdTypeInfoModel;
import com.calverel.library.model.CalibrationModel;
import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.GetAdasCalibrationBO;
import com.calverel.library.model.bean.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.dto.VehicleDistanceConfig;
import com.calverel.library.model.dto.AdasParamConfig;
import com.calverel.library.model.dto.BsdParamConfig;
import com.calverel.library.model.dto.ChannelSetting;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.UserInfoModel;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetDeviceInfoBO;
import com.hikvision.automobile.model.httpbo.user.SetUserInfoBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.CreateFamilyDTO;
import com.hikvision.automobile.model.httpdto.EditDeviceDTO;
import com.hikvision.automobile.model.httpdto.UpdateFamilyDTO;
import com.hikvision.automobile.model.httpdto.user.SetUserInfoDTO;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelSettingsApi;
import app.api.SettingCommands;

import app.config.GlobalState;

import callback.MessageCallback;

import net.ResultCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The screen plays three roles. It is a MessageCallback that receives CameraClient messages, a
 * HandlerCallback that processes them after they pass through the handler, and the click listener
 * for the commit button. All per-type state lives in instance fields filled by initInputByType and
 * read later by the submit methods.
 */
public class ParamInputActivity extends BaseActivity implements MessageCallback, WeakReferenceHandler.HandlerCallback, View.OnClickListener {

    /**
     * Enabled state is managed by setupInputWatcher. It is always enabled for the name types that
     * have an empty-input fallback, and otherwise it follows whether the input is non-empty.
     */
    private Button commitButton;

    private static final String TAG = ParamInputActivity.class.getSimpleName();
    /**
     * Request code for BindDeviceActivity. onActivityResult matches it and calls fetchDeviceInfo
     * again when the result is RESULT_OK.
     */
    private static final int REQUEST_BIND_DEVICE = 1;
    /**
     * postMessage wraps each CameraClient message and sends it here. The handler then calls
     * handleMessage on this activity.
     */
    private final WeakReferenceHandler<ParamInputActivity> handler = new WeakReferenceHandler<>(this);
    private TextView hintView;
    private TextView unitView;
    /**
     * Set per type by initInputByType and shown through setupToolbar. Calibration and BSD speed
     * toasts also insert it into the range warning. It stays null for an unknown type.
     */
    private String title;
    private EditText inputField = null;
    /**
     * These two keys are private, so only createDeviceInfoIntent and createUserInfoIntent in this
     * class put these extras.
     */
    private static final String PARAM_DEVICE_INFO = "param_device_info";
    private static final String PARAM_USER_INFO = "param_user_info";
    /**
     * PARAM_TYPE and PARAM_PARAM are also the keys of the result Intent built by finishWithResult,
     * so callers read the result with the same names they used to launch.
     */
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_PARAM = "param_param";
    /**
     * The three object extras below carry the current configuration model. The set methods change
     * one field of that model and send it back whole.
     */
    public static final String PARAM_ADAS_OBJ = "param_adas_obj";
    public static final String PARAM_ADAS_CALIBRATION_OBJ = "param_adas_calibration_obj";
    public static final String PARAM_BSD_OBJ = "param_bsd_obj";
    /**
     * Holds one of the ParamType codes. onCreate reads it with a default of 0, which matches no
     * case anywhere, so an unknown type gets no configuration and commit does nothing.
     */
    private int paramType;
    /**
     * Speed bounds are shared by the ADAS and BSD speed types. Only one applies per screen because
     * paramType never changes. The loaders reset them to 0..999 before reading capabilities.
     */
    private int maxSpeed;
    private int minSpeed;
    private int maxTtc;
    private int minTtc;
    /**
     * Bounds for the five calibration types, filled by loadCalibrationHint and checked by
     * submitCalibrationValue.
     */
    private int maxDistance;
    private int minDistance;
    private TextView nameView;
    /**
     * Pre-record and post-record bounds default to 0..999 in their loaders. They are narrowed only
     * when the cached storage capabilities contain a range.
     */
    private int maxPreRecordTime;
    private int minPreRecordTime;
    private int maxPostRecordTime;
    private int minPostRecordTime;

    /**
     * Builder for types that need only a starting text, such as CAR_PLATE_NUM,
     * ELECTRONIC_BARRIER_NAME or the record times. The text pre-fills the input field in onCreate.
     */
    public static Intent createIntent(Context context, int paramType, String param) {
        Intent intent = new Intent(context, ParamInputActivity.class);
        intent.putExtra(PARAM_TYPE, paramType);
        intent.putExtra(PARAM_PARAM, param);
        return intent;
    }

    /**
     * Required for the FCW, LDW, HMW, PCW speed types and TTC. setAdasSpeed and setAdasTtc read
     * the model back from PARAM_ADAS_OBJ, change one field and send the whole model to the device.
     */
    public static Intent createAdasIntent(Context context, int paramType, String param, AdasParamInfoModel adasParamInfoModel) {
        Intent intent = new Intent(context, ParamInputActivity.class);
        intent.putExtra(PARAM_TYPE, paramType);
        intent.putExtra(PARAM_PARAM, param);
        intent.putExtra(PARAM_ADAS_OBJ, adasParamInfoModel);
        return intent;
    }

    /**
     * Required for the five BSD speed types. setBsdSpeed reads the model back from PARAM_BSD_OBJ
     * and sends it with the new speed.
     */
    public static Intent createBsdIntent(Context context, int paramType, String param, BsdParamInfoModel bsdParamInfoModel) {
        Intent intent = new Intent(context, ParamInputActivity.class);
        intent.putExtra(PARAM_TYPE, paramType);
        intent.putExtra(PARAM_PARAM, param);
        intent.putExtra(PARAM_BSD_OBJ, bsdParamInfoModel);
        return intent;
    }

    /**
     * Required for the five calibration types. setCalibrationValue copies all five current
     * calibration values from this object before overwriting the one being edited.
     */
    public static Intent createAdasCalibrationIntent(Context context, int paramType, String param, GetAdasCalibrationBO getAdasCalibrationBO) {
        Intent intent = new Intent(context, ParamInputActivity.class);
        intent.putExtra(PARAM_TYPE, paramType);
        intent.putExtra(PARAM_PARAM, param);
        intent.putExtra(PARAM_ADAS_CALIBRATION_OBJ, getAdasCalibrationBO);
        return intent;
    }

    /**
     * Read from PARAM_USER_INFO only for USER_NICKNAME. onClick skips the update when it is null.
     * updateUserInfo copies the phone, email and head image from it into the request alongside the
     * new nickname.
     */
    private UserInfoModel userInfo;

    /**
     * The Parcelable cast picks the Parcelable overload of putExtra. initInputByType reads the
     * value back with getParcelableExtra under the same key.
     */
    public static Intent createDeviceInfoIntent(Context context, int paramType, String param, DeviceInfoPO deviceInfo) {
        Intent intent = new Intent(context, ParamInputActivity.class);
        intent.putExtra(PARAM_TYPE, paramType);
        intent.putExtra(PARAM_PARAM, param);
        intent.putExtra(PARAM_DEVICE_INFO, (Parcelable) deviceInfo);
        return intent;
    }

    /**
     * Builder for USER_NICKNAME. The passed model is needed because updateUserInfo resends its
     * other fields.
     */
    public static Intent createUserInfoIntent(Context context, int paramType, String param, UserInfoModel userInfo) {
        Intent intent = new Intent(context, ParamInputActivity.class);
        intent.putExtra(PARAM_TYPE, paramType);
        intent.putExtra(PARAM_PARAM, param);
        intent.putExtra(PARAM_USER_INFO, userInfo);
        return intent;
    }

    /**
     * Device being renamed for DEVICE_NAME. Its serial number decides both the cloud request and
     * the local database lookup. bindDevice sets its name before handing it to BindDeviceActivity.
     */
    private DeviceInfoPO deviceInfo;
    /**
     * Name chosen in submitDeviceName, either the input or the SSID when the input is empty.
     * editDevice sends it to the cloud, saveDeviceNameLocally stores it, and finishWithResult
     * returns it.
     */
    private String deviceAlias;
    /**
     * Set by createFamily and updateFamily, with the my_family string used when the input is
     * empty. finishWithResult returns it for CREATE_FAMILY and FAMILY_NAME.
     */
    private String familyName;

    /**
     * Subscribes under TAG to message type 2, the same type submitPlateNumber sends and
     * handleMessage acts on. onResume and onPause register and unregister only when no AES key is
     * set, so the calls stay paired.
     */
    private void registerMessageReceiver() {
        List<Integer> typeList = new ArrayList<>();
        typeList.add(2);
        CameraClient.getInstance().registerListener(TAG, typeList, this);
    }

    /**
     * Validates against minDistance and maxDistance, which loadCalibrationHint filled for the
     * current calibration type. With the default 0..999 bounds, for example, "1000" is rejected
     * with a toast naming the title and both bounds, while "150" goes to setCalibrationValue.
     */
    private void submitCalibrationValue() {
        String value = inputField.getText().toString();
        if (TextUtils.isEmpty(value)) {
            showToastNoDup(this, getString(R.string.input_number_hint));
            return;
        }
        int intValue = StringUtils.parseIntSafe(value);
        if (intValue < minDistance || intValue > maxDistance) {
            showToast(this, getString(R.string.toast_warning_input_number_hint, title, minDistance, maxDistance));
            return;
        }
        setCalibrationValue(intValue);
    }

    /**
     * Flow for the four ADAS speed types. Empty input gives a no-duplicate prompt. Out-of-range
     * input gives only the generic failure toast, unlike the BSD and calibration checks, which
     * name the range.
     */
    private void submitAdasSpeed() {
        String value = inputField.getText().toString();
        if (TextUtils.isEmpty(value)) {
            showToastNoDup(this, getString(R.string.input_number_hint));
            return;
        }
        // Stays 0 when parseInt throws, and that 0 then goes through the same range check as a
        // parsed value.
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        // The bounds come from loadAdasSpeedHint. For example, with an FCW range of 30..120, "25"
        // is rejected and "60" is sent.
        if (intValue < minSpeed || intValue > maxSpeed) {
            showToast(this, getString(R.string.toast_failure_set_param));
            return;
        }
        setAdasSpeed(intValue);
    }

    /**
     * Same shape as submitAdasSpeed, but checked against minTtc and maxTtc from loadAdasTtcHint
     * before setAdasTtc.
     */
    private void submitAdasTtc() {
        String value = inputField.getText().toString();
        if (TextUtils.isEmpty(value)) {
            showToastNoDup(this, getString(R.string.input_number_hint));
            return;
        }
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        if (intValue < minTtc || intValue > maxTtc) {
            showToast(this, getString(R.string.toast_failure_set_param));
            return;
        }
        setAdasTtc(intValue);
    }

    /**
     * Flow for the five BSD speed types. The range warning names the title and the
     * minSpeed..maxSpeed bounds filled by loadBsdSpeedHint.
     */
    private void submitBsdSpeed() {
        String value = inputField.getText().toString();
        if (TextUtils.isEmpty(value)) {
            showToastNoDup(this, getString(R.string.input_number_hint));
            return;
        }
        int intValue = StringUtils.parseIntSafe(value);
        if (intValue < minSpeed || intValue > maxSpeed) {
            showToast(this, getString(R.string.toast_warning_input_number_hint, title, minSpeed, maxSpeed));
            return;
        }
        setBsdSpeed(intValue);
    }

    /**
     * Filled by loadBarrierRadiusHint, which starts from 1..100 and narrows or widens from the
     * cached alert capabilities.
     */
    private int maxBarrierRadius;
    private int minBarrierRadius;

    /**
     * No device call is made here. A radius inside the bounds is only returned through
     * finishWithResult as the raw input text, so the caller applies it. With the default 1..100,
     * "0" and "101" are rejected while "100" passes. The 3-character filter already stops input
     * above 999.
     */
    private void submitBarrierRadius() {
        String value = inputField.getText().toString();
        if (TextUtils.isEmpty(value)) {
            showToastNoDup(this, getString(R.string.input_number_hint));
            return;
        }
        int radius = StringUtils.parseIntSafe(value);
        if (radius < minBarrierRadius || radius > maxBarrierRadius) {
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_electronic_barrier_radius, minBarrierRadius, maxBarrierRadius));
            return;
        }
        finishWithResult();
    }

    /**
     * Shows a loading dialog, which onFinished dismisses after either success or error. On success
     * the screen closes through finish() directly, so no result Intent is set on this path, unlike
     * updateFamily.
     */
    private void createFamily() {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        CreateFamilyDTO createFamilyDTO = new CreateFamilyDTO();
        createFamilyDTO.setSessionId(SharedPrefsUtils.getSessionId(ParamInputActivity.this));
        // Empty input falls back to the localized my_family string. familyName is stored on the
        // field so a retry after login recomputes it from the current input.
        this.familyName = TextUtils.isEmpty(inputField.getText().toString()) ? getString(R.string.my_family) : inputField.getText().toString();
        createFamilyDTO.setHomeName(familyName);
        createFamilyDTO.setInfo("create family");
        RequestParams requestParams = createFamilyDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // The isActivityAlive checks in these callbacks stop UI work such as toasts after
                // the activity has gone. The HTTP reply can arrive long after the user leaves.
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "create family" + " error: " + arg0.getMessage());
                showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }

            @Override
            public void onSuccess(String arg0) {
                if (!isActivityAlive()) {
                    return;
                }
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("create family");
                baseHttpBO.resolve(arg0);
                if (baseHttpBO.isSuccess()) {
                    finish();
                } else {
                    // When the session has expired, authErrorType 3 tells onLoginSuccess to call
                    // createFamily again once autoLogin succeeds. Any other error code is mapped
                    // to a message by ErrorMessages.
                    if (ErrorMessages.isUserNotLogin(baseHttpBO.getCode())) {
                        authErrorType = 3;
                        autoLogin();
                    } else {
                        showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Updates the name of the first matching local record, found by serial number when one is set
     * and by SSID otherwise. Only the name column is written. A DbException is logged, and
     * finishWithResult still runs whether or not a row was found or updated.
     */
    private void saveDeviceNameLocally() {
        DbManager db = DbHelper.getDb();
        try {
            List<DeviceInfoDBModel> deviceInfoDBModelList = null;
            if (!TextUtils.isEmpty(deviceInfo.getSerialNum())) {
                // A null database leaves the list null, so the size check below skips the update
                // and the method still finishes.
                if (db != null) {
                    deviceInfoDBModelList = db.selector(DeviceInfoDBModel.class).where("serial_num", "=", deviceInfo.getSerialNum()).findAll();
                }
            } else {
                if (db != null) {
                    deviceInfoDBModelList = db.selector(DeviceInfoDBModel.class).where("ssid", "=", deviceInfo.getSsid()).findAll();
                }
            }
            if (deviceInfoDBModelList != null && deviceInfoDBModelList.size() > 0) {
                DeviceInfoDBModel target = deviceInfoDBModelList.get(0);
                target.setName(deviceAlias);
                db.update(target, "name");
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", "DbException : " + e.getMessage());
        }
        finishWithResult();
    }

    /**
     * First step of a remote rename. It asks the platform whether the device exists and is bound.
     * Bound leads to editDevice, unbound or "device.notExist" leads to bindDevice, and an expired
     * session uses authErrorType 1 so onLoginSuccess repeats this query.
     */
    private void fetchDeviceInfo() {
        showLoadingWithTimeout(getString(R.string.loading_set_param), 60000);
        BaseDeviceDTO dto = new BaseDeviceDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(ParamInputActivity.this));
        // The endpoint is built from the runtime GlobalState.platformUrl plus a fixed path, so it
        // follows whatever platform the app is currently pointed at.
        dto.setUri(GlobalState.platformUrl + "/app/device/getDeviceInfo");
        dto.setDeviceCode(deviceInfo.getSerialNum());
        dto.setInfo("get device info");
        RequestParams requestParams = dto.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtils.logError("httpUtils", "get device info" + " error " + arg0.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            // Nothing here dismisses the loading dialog. The branches do it themselves, because
            // the bound path keeps it visible through editDevice until editDevice's onFinished.
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                if (!isActivityAlive()) {
                    return;
                }
                GetDeviceInfoBO getDeviceInfoBO = new GetDeviceInfoBO();
                getDeviceInfoBO.setInfo("get device info");
                getDeviceInfoBO.resolve(arg0);
                if (getDeviceInfoBO.isSuccess()) {
                    handleDeviceBindState(getDeviceInfoBO);
                } else {
                    // A device unknown to the platform is handled like an unbound one: the user is
                    // sent to bind it first.
                    if ("device.notExist".equalsIgnoreCase(getDeviceInfoBO.getCode())) {
                        bindDevice();
                    } else if (ErrorMessages.isUserNotLogin(getDeviceInfoBO.getCode())) {
                        authErrorType = 1;
                        autoLogin();
                    } else {
                        dismissLoading();
                        showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage(getDeviceInfoBO.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Splits on the bound flag from the platform reply. Binding must come before the cloud rename,
     * and after a successful bind onActivityResult re-enters fetchDeviceInfo, which then reaches
     * editDevice.
     */
    private void handleDeviceBindState(GetDeviceInfoBO getDeviceInfoBO) {
        if (getDeviceInfoBO.isBinded()) {
            editDevice();
        } else {
            bindDevice();
        }
    }

    /**
     * Dismisses the loading dialog and warns before leaving, because the next screen takes over.
     * The device model carries the current input text as its name into BindDeviceActivity, and the
     * result comes back under REQUEST_BIND_DEVICE.
     */
    private void bindDevice() {
        dismissLoading();
        showToast(this, getString(R.string.toast_warning_remote_device_not_bound));
        deviceInfo.setName(inputField.getText().toString());
        startActivityForResult(BindDeviceActivity.createIntent(ParamInputActivity.this, deviceInfo), REQUEST_BIND_DEVICE);
    }

    /**
     * Creating a family needs an explicit confirmation. Only the dialog's confirm button reaches
     * createFamily, through onDialogButtonClick.
     */
    private void confirmCreateFamily() {
        showFourTextDialog(getString(R.string.dialog_title_create_family), getString(R.string.dialog_content_create_family),
                getString(R.string.continue_go), getString(R.string.cancel),
                (dialog, which) -> onDialogButtonClick(dialog, which));
    }

    /**
     * The second argument is the clicked button's view id. Confirm starts createFamily and then
     * closes the dialog, cancel only closes it, and any other id is ignored.
     */
    private void onDialogButtonClick(ConfirmDialog dialog, int resId) {
        switch (resId) {
            case R.id.dialog_confirm:
                createFamily();
                dialog.dismiss();
                break;
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the name, using the SSID when the input is empty, and stores it in deviceAlias for the
     * later steps. It passes the name to PageLauncher under "H_alias". Remote-control devices go
     * through the cloud chain of fetchDeviceInfo and editDevice before the local save, while the
     * rest update only the local database.
     */
    private void submitDeviceName() {
        String deviceName = TextUtils.isEmpty(inputField.getText().toString()) ? deviceInfo.getSsid() : inputField.getText().toString();
        this.deviceAlias = deviceName;
        PageLauncher.openPageWithParam(this, "H_alias", deviceName);
        if (deviceInfo.isRemoteControl()) {
            fetchDeviceInfo();
        } else {
            saveDeviceNameLocally();
        }
    }

    /**
     * Shows no loading dialog of its own. It runs while fetchDeviceInfo's dialog is still visible,
     * and onFinished here dismisses it. On success the local record is updated too, so the cloud
     * and local names match. authErrorType 2 repeats this call after login.
     */
    private void editDevice() {
        EditDeviceDTO editDeviceDTO = new EditDeviceDTO();
        editDeviceDTO.setSessionId(SharedPrefsUtils.getSessionId(ParamInputActivity.this));
        editDeviceDTO.setDeviceCode(deviceInfo.getSerialNum());
        editDeviceDTO.setDeviceName(deviceAlias);
        editDeviceDTO.setInfo("edit device");
        RequestParams requestParams = editDeviceDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtils.logError("httpUtils", "edit device" + " error " + arg0.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onFinished() {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
            }

            @Override
            public void onSuccess(String arg0) {
                if (!isActivityAlive()) {
                    return;
                }
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("edit device");
                baseHttpBO.resolve(arg0);
                if (baseHttpBO.isSuccess()) {
                    saveDeviceNameLocally();
                } else {
                    if (ErrorMessages.isUserNotLogin(baseHttpBO.getCode())) {
                        authErrorType = 2;
                        autoLogin();
                    } else {
                        showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Builds a full calibration config from the five current values and replaces only the one
     * matching paramType. For VERTICAL_DISTANCE with input 150, the vertical distance becomes 150
     * and the header distance, header line percent and both wheel distances are resent unchanged.
     * A failed cast is logged.
     */
    private void setCalibrationValue(int intValue) {
        VehicleDistanceConfig vehicleDistanceConfig = new VehicleDistanceConfig();
        GetAdasCalibrationBO getAdasCalibrationBO = null;
        try {
            getAdasCalibrationBO = (GetAdasCalibrationBO) getIntent().getSerializableExtra(PARAM_ADAS_CALIBRATION_OBJ);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        vehicleDistanceConfig.setVerticalDistance(getAdasCalibrationBO.getVerticalDistance());
        vehicleDistanceConfig.setHeaderDistance(getAdasCalibrationBO.getHeaderDistance());
        vehicleDistanceConfig.setHeaderLinePercent(getAdasCalibrationBO.getHeaderLinePercent());
        vehicleDistanceConfig.setLeftWheelDistance(getAdasCalibrationBO.getLeftWheelDistance());
        vehicleDistanceConfig.setRightWheelDistance(getAdasCalibrationBO.getRightWheelDistance());
        switch (paramType) {
            case ParamType.VERTICAL_DISTANCE:
                vehicleDistanceConfig.setVerticalDistance(intValue);
                break;
            case ParamType.HEADER_DISTANCE:
                vehicleDistanceConfig.setHeaderDistance(intValue);
                break;
            case ParamType.HEADER_LINE_PERCENT:
                vehicleDistanceConfig.setHeaderLinePercent(intValue);
                break;
            case ParamType.LEFT_WHEEL_DISTANCE:
                vehicleDistanceConfig.setLeftWheelDistance(intValue);
                break;
            case ParamType.RIGHT_WHEEL_DISTANCE:
                vehicleDistanceConfig.setRightWheelDistance(intValue);
                break;
            default:
        }
        // The device replies through ResultCallback. Success returns the input through
        // finishWithResult, and failure shows the device error mapped from the result code.
        CalverelSettingsApi.sendVehicleDistanceConfig(vehicleDistanceConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                finishWithResult();
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(ParamInputActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        });
    }

    /**
     * Reads the cached ADAS capabilities, stored per model-language key under "adas_capabilities",
     * and takes the MaxAndMin range for the current calibration type. If the cache or its
     * calibration part is missing, the 0..999 defaults stay, and the hint view is shown without
     * range text.
     */
    private void loadCalibrationHint() {
        hintView.setVisibility(View.VISIBLE);
        maxDistance = 999;
        minDistance = 0;
        GetIntelligentADASCapabilitiesBO getIntelligentADASCapabilitiesBO = (GetIntelligentADASCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(ParamInputActivity.this,
                FirmwareUtil.getInstance(ParamInputActivity.this).getModelLanguageKey(), "adas_capabilities");
        if (getIntelligentADASCapabilitiesBO == null) {
            LogUtils.logError(TAG, "GetIntelligentADASCapabilitiesBO == null");
            return;
        }
        CalibrationModel calibrationModel = getIntelligentADASCapabilitiesBO.getCalibration();
        if (calibrationModel == null) {
            LogUtils.logError(TAG, "CalibrationModel == null");
            return;
        }
        switch (paramType) {
            case ParamType.VERTICAL_DISTANCE:
                maxDistance = calibrationModel.getVerticalDistance().getMax();
                minDistance = calibrationModel.getVerticalDistance().getMin();
                hintView.setText(getString(R.string.vertical_distance_hint, minDistance, maxDistance));
                break;
            case ParamType.HEADER_DISTANCE:
                maxDistance = calibrationModel.getHeaderDistance().getMax();
                minDistance = calibrationModel.getHeaderDistance().getMin();
                hintView.setText(getString(R.string.header_distance_hint, minDistance, maxDistance));
                break;
            case ParamType.HEADER_LINE_PERCENT:
                maxDistance = calibrationModel.getHeaderLinePercent().getMax();
                minDistance = calibrationModel.getHeaderLinePercent().getMin();
                hintView.setText(getString(R.string.header_line_percent_hint, minDistance, maxDistance));
                break;
            case ParamType.LEFT_WHEEL_DISTANCE:
                // The wheel types read getLeftDistance and getRightDistance from the capabilities,
                // while the config setters use the LeftWheel and RightWheel names.
                maxDistance = calibrationModel.getLeftDistance().getMax();
                minDistance = calibrationModel.getLeftDistance().getMin();
                hintView.setText(getString(R.string.left_wheel_distance_hint, minDistance, maxDistance));
                break;
            case ParamType.RIGHT_WHEEL_DISTANCE:
                maxDistance = calibrationModel.getRightDistance().getMax();
                minDistance = calibrationModel.getRightDistance().getMin();
                hintView.setText(getString(R.string.right_wheel_distance_hint, minDistance, maxDistance));
                break;
            default:
                break;
        }
    }

    /**
     * Changes only the speed on the model passed by the caller and wraps it as the single entry of
     * the param list. Channel 1 and enabled=true are sent each time. A failed cast is logged.
     */
    private void setAdasSpeed(int intValue) {
        AdasParamInfoModel adasParamInfoModel = null;
        try {
            adasParamInfoModel = (AdasParamInfoModel) getIntent().getSerializableExtra(PARAM_ADAS_OBJ);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        AdasParamConfig adasParamConfig = new AdasParamConfig();
        adasParamConfig.setChanNo(1);
        adasParamConfig.setEnabled(true);
        adasParamInfoModel.setSpeed(intValue);
        adasParamConfig.setParamInfos(new AdasParamInfoModel[]{adasParamInfoModel});
        // On success it confirms with a replacing toast and returns the value. On failure it shows
        // the device error and stays open so the user can correct the input.
        CalverelSettingsApi.sendAdasParamConfig(adasParamConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(ParamInputActivity.this, getString(R.string.toast_success_set_param));
                finishWithResult();
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamInputActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        });
    }

    /**
     * Sets the ADAS speed bounds from the first capability entry whose AdasType matches paramType.
     * The inner break stops at that entry and the outer break ends the case. If no entry matches,
     * the 0..999 defaults remain and the hint keeps its layout text. All four types format the
     * hint with the same string resource.
     */
    private void loadAdasSpeedHint() {
        hintView.setVisibility(View.VISIBLE);
        maxSpeed = 999;
        minSpeed = 0;
        GetIntelligentADASCapabilitiesBO getIntelligentADASCapabilitiesBO = (GetIntelligentADASCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(ParamInputActivity.this,
                FirmwareUtil.getInstance(ParamInputActivity.this).getModelLanguageKey(), "adas_capabilities");
        if (getIntelligentADASCapabilitiesBO == null) {
            LogUtils.logError(TAG, "GetIntelligentADASCapabilitiesBO == null");
            return;
        }
        AdasTypeInfoModel[] adasTypeInfoModel = getIntelligentADASCapabilitiesBO.getAdasTypeInfos();
        if (adasTypeInfoModel == null) {
            LogUtils.logError(TAG, "AdasTypeInfoModel == null");
            return;
        }
        switch (paramType) {
            case ParamType.FCW_SPEED:
                for (AdasTypeInfoModel typeInfoModel : adasTypeInfoModel) {
                    if (AdasType.FCW == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            case ParamType.LDW_SPEED:
                for (AdasTypeInfoModel typeInfoModel : adasTypeInfoModel) {
                    if (AdasType.LDW == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            case ParamType.HMW_SPEED:
                for (AdasTypeInfoModel typeInfoModel : adasTypeInfoModel) {
                    if (AdasType.HMW == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            case ParamType.PCW_SPEED:
                for (AdasTypeInfoModel typeInfoModel : adasTypeInfoModel) {
                    if (AdasType.PCW == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same as setAdasSpeed but changes the TTC field. The rest of the model and the channel 1,
     * enabled=true envelope are sent unchanged.
     */
    private void setAdasTtc(int intValue) {
        AdasParamInfoModel adasParamInfoModel = null;
        try {
            adasParamInfoModel = (AdasParamInfoModel) getIntent().getSerializableExtra(PARAM_ADAS_OBJ);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        AdasParamConfig adasParamConfig = new AdasParamConfig();
        adasParamConfig.setChanNo(1);
        adasParamConfig.setEnabled(true);
        adasParamInfoModel.setTtc(intValue);
        adasParamConfig.setParamInfos(new AdasParamInfoModel[]{adasParamInfoModel});
        CalverelSettingsApi.sendAdasParamConfig(adasParamConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(ParamInputActivity.this, getString(R.string.toast_success_set_param));
                finishWithResult();
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamInputActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        });
    }

    /**
     * TTC bounds are taken from the FCW capability entry. Only the TTC type reads them. A missing
     * cache or type list leaves 0..999.
     */
    private void loadAdasTtcHint() {
        hintView.setVisibility(View.VISIBLE);
        maxTtc = 999;
        minTtc = 0;
        GetIntelligentADASCapabilitiesBO getIntelligentADASCapabilitiesBO = (GetIntelligentADASCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(ParamInputActivity.this,
                FirmwareUtil.getInstance(ParamInputActivity.this).getModelLanguageKey(), "adas_capabilities");
        if (getIntelligentADASCapabilitiesBO == null) {
            LogUtils.logError(TAG, "GetIntelligentADASCapabilitiesBO == null");
            return;
        }
        AdasTypeInfoModel[] adasTypeInfoModel = getIntelligentADASCapabilitiesBO.getAdasTypeInfos();
        if (adasTypeInfoModel == null) {
            LogUtils.logError(TAG, "AdasTypeInfoModel == null");
            return;
        }
        switch (paramType) {
            case ParamType.TTC:
                for (AdasTypeInfoModel typeInfoModel : adasTypeInfoModel) {
                    if (AdasType.FCW == typeInfoModel.getType()) {
                        maxTtc = typeInfoModel.getTtc().getMax();
                        minTtc = typeInfoModel.getTtc().getMin();
                        hintView.setText(getString(R.string.fcw_ttc_time_hint, minTtc, maxTtc));
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Changes the speed on the BSD model from the caller and sends it as the only entry for
     * channel 1 with enabled=true. The success and failure handling matches setAdasSpeed.
     */
    private void setBsdSpeed(int intValue) {
        BsdParamInfoModel bsdParamInfoModel = null;
        try {
            bsdParamInfoModel = (BsdParamInfoModel) getIntent().getSerializableExtra(PARAM_BSD_OBJ);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        BsdParamConfig bsdParamConfig = new BsdParamConfig();
        bsdParamConfig.setChanNo(1);
        bsdParamConfig.setEnabled(true);
        bsdParamInfoModel.setSpeed(intValue);
        bsdParamConfig.setParamInfos(new BsdParamInfoModel[]{bsdParamInfoModel});
        CalverelSettingsApi.sendBsdParamConfig(bsdParamConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(ParamInputActivity.this, getString(R.string.toast_success_set_param));
                finishWithResult();
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamInputActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        });
    }

    /**
     * Maps each of the five BSD speed types to its BsdType: LEFT, RIGHT, LEFT_LEVEL_2,
     * RIGHT_LEVEL_2 or GLOBAL. It takes the first matching entry's speed range from the cached
     * "bsd_capabilities". A missing cache or type list keeps 0..999.
     */
    private void loadBsdSpeedHint() {
        hintView.setVisibility(View.VISIBLE);
        maxSpeed = 999;
        minSpeed = 0;
        GetIntelligentBSDCapabilitiesBO getIntelligentBSDCapabilitiesBO = (GetIntelligentBSDCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(ParamInputActivity.this,
                FirmwareUtil.getInstance(ParamInputActivity.this).getModelLanguageKey(), "bsd_capabilities");
        if (getIntelligentBSDCapabilitiesBO == null) {
            LogUtils.logError(TAG, "GetIntelligentBSDCapabilitiesB= null");
            return;
        }
        BsdTypeInfoModel[] bsdTypeInfoModel = getIntelligentBSDCapabilitiesBO.getBsdTypeInfos();
        if (bsdTypeInfoModel == null) {
            LogUtils.logError(TAG, "BsdTypeInfoModel == null");
            return;
        }
        switch (paramType) {
            case ParamType.BSD_LEFT_SPEED_LEVEL_1:
                for (BsdTypeInfoModel typeInfoModel : bsdTypeInfoModel) {
                    if (BsdType.LEFT == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            case ParamType.BSD_RIGHT_SPEED_LEVEL_1:
                for (BsdTypeInfoModel typeInfoModel : bsdTypeInfoModel) {
                    if (BsdType.RIGHT == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            case ParamType.BSD_LEFT_SPEED_LEVEL_2:
                for (BsdTypeInfoModel typeInfoModel : bsdTypeInfoModel) {
                    if (BsdType.LEFT_LEVEL_2 == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            case ParamType.BSD_RIGHT_SPEED_LEVEL_2:
                for (BsdTypeInfoModel typeInfoModel : bsdTypeInfoModel) {
                    if (BsdType.RIGHT_LEVEL_2 == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            case ParamType.BSD_GLOBAL_SPEED:
                for (BsdTypeInfoModel typeInfoModel : bsdTypeInfoModel) {
                    if (BsdType.GLOBAL == typeInfoModel.getType()) {
                        maxSpeed = typeInfoModel.getSpeed().getMax();
                        minSpeed = typeInfoModel.getSpeed().getMin();
                        hintView.setText(getString(R.string.fcw_speed_threshold_hint, minSpeed, maxSpeed));
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies no validation beyond the 12-character input filter. With an AES key set, the value
     * goes through SettingCommands and its callback. Otherwise it is sent as a type-2 command
     * keyed "car_plate_num", and the screen closes only when handleMessage sees a reply of that
     * type.
     */
    private void submitPlateNumber() {
        String plateNumber = inputField.getText().toString();
        PageLauncher.openPageWithParam(ParamInputActivity.this, "S_plate_num", plateNumber);
        showLoadingDefault(getString(R.string.loading_set_param));
        if (DeviceClient.getInstance().hasAesKeySet()) {
            setPlateNumber(plateNumber);
        } else {
            CameraClient.getInstance().sendCommand(2, plateNumber, "car_plate_num");
        }
    }

    /**
     * Unlike the other loaders, it always writes the range text, using the 1..100 defaults when
     * the alert capabilities or their radius range are missing.
     */
    private void loadBarrierRadiusHint() {
        hintView.setVisibility(View.VISIBLE);
        maxBarrierRadius = 100;
        minBarrierRadius = 1;
        GetIntelligentAlertCapabilitiesBO getIntelligentAlertCapabilitiesBO = (GetIntelligentAlertCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(ParamInputActivity.this,
                FirmwareUtil.getInstance(ParamInputActivity.this).getModelLanguageKey(), "alert_capabilities");
        if (getIntelligentAlertCapabilitiesBO != null && getIntelligentAlertCapabilitiesBO.getElectronicBarrierRadius() != null) {
            maxBarrierRadius = getIntelligentAlertCapabilitiesBO.getElectronicBarrierRadius().getMax();
            minBarrierRadius = getIntelligentAlertCapabilitiesBO.getElectronicBarrierRadius().getMin();
        }
        hintView.setText(getString(R.string.electronic_barrier_radius_input_rule, minBarrierRadius, maxBarrierRadius));
    }

    /**
     * Runs once from onCreate after paramType is read. For each type it sets the title, hint,
     * keyboard, maximum length and unit, and loads the allowed range into the matching min/max
     * fields. Those fields are only valid after this call, because the submit methods compare
     * against them. The toolbar and commit-button watcher are set up last.
     */
    private void initInputByType() {
        switch (paramType) {
            case ParamType.CAR_PLATE_NUM:
                this.title = getString(R.string.car_plate_num);
                inputField.setHint(getString(R.string.car_plate_num_hint));
                // Plate numbers are limited to 12 characters. Nicknames allow 20, device names 30
                // and family names 10.
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                break;
            case ParamType.USER_NICKNAME:
                this.title = getString(R.string.user_nickname);
                try {
                    this.userInfo = getIntent().getParcelableExtra(PARAM_USER_INFO);
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
                inputField.setHint(getString(R.string.user_nickname_hint));
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                hintView.setText(getString(R.string.user_nickname_hint_detail));
                hintView.setVisibility(View.VISIBLE);
                break;
            case ParamType.DEVICE_NAME:
                this.title = getString(R.string.my_calverel_name);
                try {
                    // A missing extra leaves deviceInfo null, which only changes the hint to the
                    // generic device-name text.
                    deviceInfo = getIntent().getParcelableExtra(PARAM_DEVICE_INFO);
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
                if (deviceInfo != null) {
                    inputField.setHint(deviceInfo.getSsid());
                } else {
                    inputField.setHint(getString(R.string.device_name_hint));
                }
                hintView.setText(getString(R.string.device_name_hint_detail));
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                hintView.setVisibility(View.VISIBLE);
                break;
            case ParamType.FCW_SPEED:
            case ParamType.LDW_SPEED:
            case ParamType.HMW_SPEED:
            case ParamType.PCW_SPEED:
                this.title = getString(R.string.speed_threshold);
                inputField.setHint(R.string.input_number_hint);
                // A numeric keyboard plus the 9-character filter keeps typed values at or below
                // 999,999,999, which fits in an int (maximum 2,147,483,647), so parsing does not
                // overflow.
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                loadAdasSpeedHint();
                break;
            case ParamType.TTC:
                this.title = getString(R.string.ttc_time);
                inputField.setHint(R.string.input_number_hint);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                loadAdasTtcHint();
                break;
            case ParamType.ELECTRONIC_BARRIER_NAME:
                this.title = getString(R.string.electronic_barrier_name_input_title);
                inputField.setHint(getString(R.string.electronic_barrier_name_input_hint));
                GetIntelligentAlertCapabilitiesBO getIntelligentAlertCapabilitiesBO = (GetIntelligentAlertCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(ParamInputActivity.this,
                        FirmwareUtil.getInstance(ParamInputActivity.this).getModelLanguageKey(), "alert_capabilities");
                int maxLength;
                if (getIntelligentAlertCapabilitiesBO != null) {
                    maxLength = getIntelligentAlertCapabilitiesBO.getElectronicBarrierNameLength();
                } else {
                    // 如果通道能力集未获取成功，使用默认值4进行设置
                    maxLength = 4;
                }

                // 若存在 electricFence 能力参数，优先使用其最大值
                if (GlobalState.capabilityParams.get("electricFence") != null) {
                    maxLength = GlobalState.capabilityParams.get("electricFence").getMaxAndMin().getMax();
                }
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case ParamType.ELECTRONIC_BARRIER_RADIUS:
                this.title = getString(R.string.electronic_barrier_radius_input_title);
                inputField.setHint(getString(R.string.electronic_barrier_radius_input_hint));
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Three characters allow at most 999. submitBarrierRadius narrows this to the
                // loaded minBarrierRadius..maxBarrierRadius.
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                unitView.setText(getString(R.string.km));
                loadBarrierRadiusHint();
                break;
            case ParamType.VERTICAL_DISTANCE:
                this.title = getString(R.string.vertical_distance);
                inputField.setHint(R.string.input_number_hint);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                unitView.setText(getString(R.string.cm_unit));
                loadCalibrationHint();
                break;
            case ParamType.HEADER_DISTANCE:
                this.title = getString(R.string.header_distance);
                inputField.setHint(R.string.input_number_hint);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                unitView.setText(getString(R.string.cm_unit));
                loadCalibrationHint();
                break;
            case ParamType.HEADER_LINE_PERCENT:
                this.title = getString(R.string.header_line_percent);
                inputField.setHint(R.string.input_number_hint);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                unitView.setText(getString(R.string.cm_unit));
                loadCalibrationHint();
                break;
            case ParamType.LEFT_WHEEL_DISTANCE:
                this.title = getString(R.string.left_wheel_distance);
                inputField.setHint(R.string.input_number_hint);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                unitView.setText(getString(R.string.cm_unit));
                loadCalibrationHint();
                break;
            case ParamType.RIGHT_WHEEL_DISTANCE:
                this.title = getString(R.string.right_wheel_distance);
                inputField.setHint(R.string.input_number_hint);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                unitView.setText(getString(R.string.cm_unit));
                loadCalibrationHint();
                break;
            case ParamType.BSD_LEFT_SPEED_LEVEL_1:
            case ParamType.BSD_RIGHT_SPEED_LEVEL_1:
            case ParamType.BSD_LEFT_SPEED_LEVEL_2:
            case ParamType.BSD_RIGHT_SPEED_LEVEL_2:
            case ParamType.BSD_GLOBAL_SPEED:
                this.title = getString(R.string.speed_threshold);
                inputField.setHint(R.string.input_number_hint);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                loadBsdSpeedHint();
                break;
            // No hint is set for the record times here. loadPreRecordHint and loadPostRecordHint
            // set one only when the storage capabilities supply a range.
            case ParamType.PRE_RECORD_TIME:
                this.title = getString(R.string.pre_record_time);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                loadPreRecordHint();
                break;
            case ParamType.POST_RECORD_TIME:
                this.title = getString(R.string.post_record_time);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                loadPostRecordHint();
                break;
            // CREATE_FAMILY and FAMILY_NAME share the same layout and limits. They differ only in
            // the title and in onClick, where creation asks for confirmation first and renaming
            // calls updateFamily directly.
            case ParamType.CREATE_FAMILY:
                this.title = getString(R.string.create_family);
                inputField.setHint(getString(R.string.create_family_hint));
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                hintView.setText(getString(R.string.create_family_hint_detail));
                hintView.setVisibility(View.VISIBLE);
                nameView.setText(getString(R.string.create_family_name));
                nameView.setVisibility(View.VISIBLE);
                break;
            case ParamType.FAMILY_NAME:
                this.title = getString(R.string.family_name);
                inputField.setHint(getString(R.string.create_family_hint));
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                hintView.setText(getString(R.string.create_family_hint_detail));
                hintView.setVisibility(View.VISIBLE);
                nameView.setText(getString(R.string.create_family_name));
                nameView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // This runs after the switch, so the toolbar always gets the title the chosen case set, or
        // null for an unknown type.
        setupToolbar(this.title);
        setupInputWatcher();
    }

    /**
     * Validates the text against the storage capability bounds, then sends the text as typed, not
     * the parsed int, as a "postRecordTime" channel setting. A loading dialog covers the round
     * trip and is dismissed in both callbacks before closing or showing the device error.
     */
    private void submitPostRecordTime() {
        String value = inputField.getText().toString();
        if (TextUtils.isEmpty(value)) {
            showToastNoDup(this, getString(R.string.input_number_hint));
            return;
        }
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        if (intValue < minPostRecordTime || intValue > maxPostRecordTime) {
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_post_record_time, minPostRecordTime, maxPostRecordTime));
            return;
        }
        showLoadingDefault(getString(R.string.loading_set_param));
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setType("postRecordTime");
        channelSetting.setValue(value);
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamInputActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }

            @Override
            public void onSuccess(ChannelInfo obj) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                finishWithResult();
            }
        });
    }

    /**
     * Resets the bounds to 0..999 and narrows them from the cached "storage_capabilities"
     * post-record range. When the range exists it also writes the bounds into the input hint, for
     * example "input between 5 and 30".
     */
    private void loadPostRecordHint() {
        hintView.setVisibility(View.VISIBLE);
        maxPostRecordTime = 999;
        minPostRecordTime = 0;
        GetStorageCapabilitiesBO getStorageCapabilitiesBO = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(ParamInputActivity.this,
                FirmwareUtil.getInstance(ParamInputActivity.this).getModelLanguageKey(), "storage_capabilities");
        if (getStorageCapabilitiesBO == null) {
            LogUtils.logError(TAG, "GetStorageCapabilitiesBO == null");
            return;
        }
        MaxAndMinModel maxAndMinModel = getStorageCapabilitiesBO.getPostRecordTime();
        if (maxAndMinModel == null) {
            return;
        }
        maxPostRecordTime = maxAndMinModel.getMax();
        minPostRecordTime = maxAndMinModel.getMin();
        inputField.setHint(getString(R.string.input_post_record_time, minPostRecordTime, maxPostRecordTime));
    }

    /**
     * Mirror of submitPostRecordTime for the "preRecordTime" setting, checked against
     * minPreRecordTime and maxPreRecordTime.
     */
    private void submitPreRecordTime() {
        String value = inputField.getText().toString();
        if (TextUtils.isEmpty(value)) {
            showToastNoDup(this, getString(R.string.input_number_hint));
            return;
        }
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        if (intValue < minPreRecordTime || intValue > maxPreRecordTime) {
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_pre_record_time, minPreRecordTime, maxPreRecordTime));
            return;
        }
        showLoadingDefault(getString(R.string.loading_set_param));
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setType("preRecordTime");
        channelSetting.setValue(value);
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamInputActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }

            @Override
            public void onSuccess(ChannelInfo obj) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                finishWithResult();
            }
        });
    }

    /**
     * Mirror of loadPostRecordHint using the pre-record range from the same cached storage
     * capabilities.
     */
    private void loadPreRecordHint() {
        hintView.setVisibility(View.VISIBLE);
        maxPreRecordTime = 999;
        minPreRecordTime = 0;
        GetStorageCapabilitiesBO getStorageCapabilitiesBO = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(ParamInputActivity.this,
                FirmwareUtil.getInstance(ParamInputActivity.this).getModelLanguageKey(), "storage_capabilities");
        if (getStorageCapabilitiesBO == null) {
            LogUtils.logError(TAG, "GetStorageCapabilitiesBO == null");
            return;
        }
        MaxAndMinModel maxAndMinModel = getStorageCapabilitiesBO.getPreRecordTime();
        if (maxAndMinModel == null) {
            return;
        }
        maxPreRecordTime = maxAndMinModel.getMax();
        minPreRecordTime = maxAndMinModel.getMin();
        inputField.setHint(getString(R.string.input_pre_record_time, minPreRecordTime, maxPreRecordTime));
    }

    /**
     * Path for when an AES key is set. The plate goes out as a "plateNumber" channel setting, and
     * the loading dialog from submitPlateNumber is dismissed in both callbacks.
     */
    private void setPlateNumber(String plateNumber) {
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setType("plateNumber");
        channelSetting.setValue(plateNumber);
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamInputActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }

            @Override
            public void onSuccess(ChannelInfo obj) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                finishWithResult();
            }
        });
    }

    /**
     * Returns the type code and a value chosen per type. DEVICE_NAME returns deviceAlias, so an
     * empty input comes back as the SSID. The family types return familyName, so an empty input
     * comes back as the my_family text. Every other type returns the raw input text.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(PARAM_TYPE, paramType);
        if (ParamType.DEVICE_NAME == paramType) {
            data.putExtra(PARAM_PARAM, deviceAlias);
        } else if (ParamType.CREATE_FAMILY == paramType
                || ParamType.FAMILY_NAME == paramType) {
            data.putExtra(PARAM_PARAM, familyName);
        } else {
            data.putExtra(PARAM_PARAM, inputField.getText().toString());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The three name types may be committed while empty because their submit paths supply a
     * fallback. All others start enabled only if the pre-filled text is non-empty, and then follow
     * every edit.
     */
    private void setupInputWatcher() {
        if (ParamType.DEVICE_NAME == paramType
                || ParamType.CREATE_FAMILY == paramType
                || ParamType.FAMILY_NAME == paramType) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(!TextUtils.isEmpty(inputField.getText().toString()));
            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    commitButton.setEnabled(!TextUtils.isEmpty(s.toString()));
                }
            });
        }
    }

    /**
     * Sends the new nickname with the phone, email and head image carried over from userInfo, so
     * userInfo must be non-null; onClick checks this. Success returns the nickname through
     * finishWithResult. An expired session sets authErrorType 5.
     */
    private void updateUserInfo() {
        SetUserInfoDTO setUserInfoDTO = new SetUserInfoDTO();
        setUserInfoDTO.setSessionId(SharedPrefsUtils.getSessionId(ParamInputActivity.this));
        setUserInfoDTO.setNickname(inputField.getText().toString());
        setUserInfoDTO.setPhoneNo(userInfo.getPhoneNo());
        setUserInfoDTO.setEmail(userInfo.getEmail());
        setUserInfoDTO.setHeadImageUrl(userInfo.getHeadImageUrl());
        setUserInfoDTO.setInfo("set user info");
        RequestParams requestParams = setUserInfoDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtils.logError("httpUtils", "set user info" + " error " + arg0.getMessage());
                dismissLoading();
                showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                if (!isActivityAlive()) {
                    return;
                }
                SetUserInfoBO setUserInfoBO = new SetUserInfoBO();
                setUserInfoBO.setInfo("set user info");
                setUserInfoBO.resolve(arg0);
                if (setUserInfoBO.isSuccess()) {
                    finishWithResult();
                } else {
                    if (ErrorMessages.isUserNotLogin(setUserInfoBO.getCode())) {
                        authErrorType = 5;
                        autoLogin();
                    } else {
                        dismissLoading();
                        showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage(setUserInfoBO.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Renames the family identified by GlobalState.homeId. Unlike createFamily, success calls
     * finishWithResult, so the caller receives familyName. onFinished dismisses the loading dialog
     * after success or error. authErrorType 4 repeats the call after login.
     */
    private void updateFamily() {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        UpdateFamilyDTO createFamilyDTO = new UpdateFamilyDTO();
        createFamilyDTO.setSessionId(SharedPrefsUtils.getSessionId(ParamInputActivity.this));
        createFamilyDTO.setHomeID(GlobalState.homeId);
        // Same empty-input fallback as createFamily. The update targets GlobalState.homeId.
        this.familyName = TextUtils.isEmpty(inputField.getText().toString()) ? getString(R.string.my_family) : inputField.getText().toString();
        createFamilyDTO.setHomeName(familyName);
        createFamilyDTO.setInfo("update family");
        RequestParams requestParams = createFamilyDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "update family" + " error: " + arg0.getMessage());
                showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }

            @Override
            public void onSuccess(String arg0) {
                if (!isActivityAlive()) {
                    return;
                }
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("update family");
                baseHttpBO.resolve(arg0);
                if (baseHttpBO.isSuccess()) {
                    finishWithResult();
                } else {
                    if (ErrorMessages.isUserNotLogin(baseHttpBO.getCode())) {
                        authErrorType = 4;
                        autoLogin();
                    } else {
                        showToast(ParamInputActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                    }
                }
            }
        });
    }

    /**
     * When the device connection shuts down, the base handling runs first and then this screen
     * closes, since its device-bound submits could no longer complete.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * autoLogin is triggered by a not-logged-in reply. Each request sets authErrorType just before
     * it, and this method uses that value to repeat the failed request: 1 fetchDeviceInfo, 2
     * editDevice, 3 createFamily, 4 updateFamily, 5 updateUserInfo. Any other value does nothing
     * beyond the base handling.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        switch (authErrorType) {
            case 1:
                fetchDeviceInfo();
                break;
            case 2:
                editDevice();
                break;
            case 3:
                createFamily();
                break;
            case 4:
                updateFamily();
                break;
            case 5:
                updateUserInfo();
                break;
            default:
        }
    }

    /**
     * Source-retention annotation grouping the int codes. The codes travel in the PARAM_TYPE extra
     * and drive the switches in initInputByType, the loaders, onClick, setCalibrationValue and
     * finishWithResult. 0 is not a code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParamType {
        int CAR_PLATE_NUM = 1;
        int USER_NICKNAME = 2;
        int DEVICE_NAME = 3;

        int FCW_SPEED = 4;
        int LDW_SPEED = 5;
        int HMW_SPEED = 6;
        int PCW_SPEED = 7;
        int TTC = 8;
        int VERTICAL_DISTANCE = 9;
        int HEADER_DISTANCE = 10;
        int HEADER_LINE_PERCENT = 11;
        int LEFT_WHEEL_DISTANCE = 12;
        int RIGHT_WHEEL_DISTANCE = 13;
        int BSD_LEFT_SPEED_LEVEL_1 = 14;
        int BSD_RIGHT_SPEED_LEVEL_1 = 15;
        int BSD_LEFT_SPEED_LEVEL_2 = 16;
        int BSD_RIGHT_SPEED_LEVEL_2 = 17;
        int BSD_GLOBAL_SPEED = 18;
        int ELECTRONIC_BARRIER_NAME = 19;
        int ELECTRONIC_BARRIER_RADIUS = 20;
        int PRE_RECORD_TIME = 21;
        int POST_RECORD_TIME = 22;
        int CREATE_FAMILY = 23;
        int FAMILY_NAME = 24;
    }

    /**
     * Converts the callback into an android Message, with what as the type and obj as the text,
     * and queues it on the handler so handleMessage runs from the handler instead of inside
     * CameraClient's call.
     */
    @Override
    public void postMessage(int msgType, String msgContent) {
        Message message = Message.obtain();
        message.what = msgType;
        message.obj = msgContent;
        handler.sendMessage(message);
    }

    /**
     * A null payload becomes an empty string. Payloads that fail checkResponseSuccess are dropped.
     * A JSON parse failure leaves type as an empty string, which matches nothing. Only a type-2
     * message whose "type" is "car_plate_num" closes the screen, which completes the non-AES plate
     * flow started in submitPlateNumber.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        String content = msg.obj == null ? "" : msg.obj.toString();
        if (!checkResponseSuccess(content)) {
            return;
        }
        String type = "";
        try {
            type = JSON.parseObject(content).getString("type");
        } catch (Exception ignored) {
        }
        switch (what) {
            case 2:
                if (type.equals("car_plate_num")) {
                    finishWithResult();
                }
            default:
                break;
        }
    }

    /**
     * Only a successful bind under REQUEST_BIND_DEVICE matters. It re-runs fetchDeviceInfo, which
     * should now see the device as bound and go on to editDevice. A cancelled bind leaves the
     * screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BIND_DEVICE:
                fetchDeviceInfo();
                break;
            default:
                break;
        }
    }

    /**
     * The fast-click guard drops repeated taps, so one commit cannot start two requests. Each
     * ParamType routes to its submit method. ELECTRONIC_BARRIER_NAME returns its text unvalidated,
     * and USER_NICKNAME does nothing when userInfo is missing.
     */
    @Override
    public void onClick(View v) {
        if (DeviceUtils.isFastClick()) {
            return;
        }
        if (v.getId() == com.luck.picture.lib.R.id.btn_commit) {
            switch (paramType) {
                case ParamType.DEVICE_NAME:
                    submitDeviceName();
                    break;
                case ParamType.CAR_PLATE_NUM:
                    submitPlateNumber();
                    break;
                case ParamType.USER_NICKNAME:
                    if (userInfo != null) {
                        updateUserInfo();
                    }
                    break;
                case ParamType.FCW_SPEED:
                case ParamType.LDW_SPEED:
                case ParamType.HMW_SPEED:
                case ParamType.PCW_SPEED:
                    submitAdasSpeed();
                    break;
                case ParamType.TTC:
                    submitAdasTtc();
                    break;
                case ParamType.BSD_LEFT_SPEED_LEVEL_1:
                case ParamType.BSD_RIGHT_SPEED_LEVEL_1:
                case ParamType.BSD_LEFT_SPEED_LEVEL_2:
                case ParamType.BSD_RIGHT_SPEED_LEVEL_2:
                case ParamType.BSD_GLOBAL_SPEED:
                    submitBsdSpeed();
                    break;
                case ParamType.VERTICAL_DISTANCE:
                case ParamType.HEADER_DISTANCE:
                case ParamType.HEADER_LINE_PERCENT:
                case ParamType.LEFT_WHEEL_DISTANCE:
                case ParamType.RIGHT_WHEEL_DISTANCE:
                    submitCalibrationValue();
                    break;
                case ParamType.ELECTRONIC_BARRIER_NAME:
                    finishWithResult();
                    break;
                case ParamType.ELECTRONIC_BARRIER_RADIUS:
                    submitBarrierRadius();
                    break;
                case ParamType.PRE_RECORD_TIME:
                    submitPreRecordTime();
                    break;
                case ParamType.POST_RECORD_TIME:
                    submitPostRecordTime();
                    break;
                case ParamType.CREATE_FAMILY:
                    confirmCreateFamily();
                    break;
                case ParamType.FAMILY_NAME:
                    updateFamily();
                    break;
            }
        }
    }

    /**
     * Order matters here. The views must be found and the input pre-filled before initInputByType
     * runs, because that method writes to these views and setupInputWatcher reads the pre-filled
     * text to set the button's starting state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_input);
        inputField = findViewById(R.id.et_input);
        inputField.setText(getIntent().getStringExtra(PARAM_PARAM));
        hintView = findViewById(R.id.tv_hint);
        nameView = findViewById(R.id.tv_name);
        unitView = findViewById(R.id.tv_unit);
        commitButton = findViewById(com.luck.picture.lib.R.id.btn_commit);
        commitButton.setOnClickListener(this);
        // A missing extra gives 0, which is not a ParamType code.
        paramType = getIntent().getIntExtra(PARAM_TYPE, 0);
        initInputByType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters only in the non-AES mode, the same condition under which onResume registered, so
     * the listener is present only while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!(DeviceClient.getInstance().hasAesKeySet())) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    /**
     * Re-registers on every resume in the non-AES mode, so type-2 replies that arrive while the
     * screen is visible reach handleMessage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!(DeviceClient.getInstance().hasAesKeySet())) {
            registerMessageReceiver();
        }
    }

}
