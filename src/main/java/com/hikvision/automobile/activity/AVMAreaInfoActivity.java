/*
 * Collects four AVM area sizes (model width and height, distance width and height), checks them
 * against ranges from the cached calibration capabilities, and sends them to the device. onCreate
 * reads the cached capabilities to set up rows, hints and ranges, then fetches the device's
 * current sizes to prefill the fields. Submitting either opens AVMPointInfoActivity in manual mode
 * or, when started with the auto flag, sends vehicle info and waits for an "AVMCalibration" device
 * event whose result picks a success or failure dialog. The device listener is registered only
 * between onResume and onPause, under the id kept in savedSettingId.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CalibrationSizeParam;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.dto.CalibrationSize;
import com.calverel.library.model.dto.VehicleInfo;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelCommands;
import app.api.SystemCommands;

import net.DeviceEventListener;
import net.ResultCallback;

/**
 * Acts as the TextWatcher of all four fields, so any edit re-runs updateButtonsEnabled, and as the
 * DeviceEventListener that receives calibration results.
 */
public class AVMAreaInfoActivity extends BaseActivity implements TextWatcher, DeviceEventListener {
    private static final String TAG = AVMAreaInfoActivity.class.getSimpleName();

    /**
     * Intent extra keys written by createIntent and read back in onCreate, submitCalibrationArea
     * and startAutoCalibration; brand and type fall back to -1 when absent.
     */
    private static final String PARAM_CAR_BRAND = "param_car_brand";
    private static final String PARAM_CAR_TYPE = "param_car_type";
    private static final String PARAM_IS_AUTO = "param_is_auto";
    /**
     * Id returned by DeviceClient.addListener in onResume, needed to remove that same registration
     * in onPause.
     */
    private int savedSettingId;

    private EditText modelWidthEdit, modelHeightEdit, distanceWidthEdit, distanceHeightEdit;
    private Button commitButton, startCalibrationButton;
    /**
     * Allowed ranges copied from the cached capabilities in onCreate. A range whose capability is
     * absent stays 0 to 0, but submitCalibrationArea then skips that check too, since both places
     * use the same null tests.
     */
    private int modelWidthMax, modelWidthMin, modelHeightMax, modelHeightMin,
            distanceWidthMax, distanceWidthMin, distanceHeightMax, distanceHeightMin;

    /**
     * Builds the launch intent; isAuto chooses which of the two submit buttons is shown and what
     * happens after a successful submit.
     */
    public static Intent createIntent(Context context, int carBrandId, int carTypeId, boolean isAuto) {
        Intent intent = new Intent(context, AVMAreaInfoActivity.class);
        intent.putExtra(PARAM_CAR_BRAND, carBrandId);
        intent.putExtra(PARAM_CAR_TYPE, carTypeId);
        intent.putExtra(PARAM_IS_AUTO, isAuto);
        return intent;
    }

    /**
     * Prefills all four fields with the sizes currently on the device. Each callback checks
     * isActivityAlive() first because the reply can arrive after the screen has finished.
     */
    private void loadCalibrationCapabilities() {
        // On success, setText on each field also fires afterTextChanged, and the final
        // updateButtonsEnabled call leaves both buttons enabled once all four fields hold text.
        CalverelCommands.sendCommand1203(new ResultCallback<CalibrationSizeParam>() {
            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                AVMAreaInfoActivity.this.showToast(AVMAreaInfoActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }

            @Override
            public void onSuccess(CalibrationSizeParam calibrationSizeParam) {
                if (!isActivityAlive()) {
                    return;
                }
                AVMAreaInfoActivity.this.modelWidthEdit.setText(String.valueOf(calibrationSizeParam.getModelWidth()));
                AVMAreaInfoActivity.this.modelHeightEdit.setText(String.valueOf(calibrationSizeParam.getModelHeight()));
                AVMAreaInfoActivity.this.distanceWidthEdit.setText(String.valueOf(calibrationSizeParam.getDistanceWidth()));
                AVMAreaInfoActivity.this.distanceHeightEdit.setText(String.valueOf(calibrationSizeParam.getDistanceHeight()));
                AVMAreaInfoActivity.this.updateButtonsEnabled();
            }
        });
    }

    /**
     * Closes the screen when the device link goes away, after the base class has done its own
     * handling.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only afterTextChanged reacts; the other two TextWatcher hooks are required by the interface
     * and do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateButtonsEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_area_info);
        setupToolbar(getResources().getString(R.string.avm_area_info));

        modelWidthEdit = (EditText) findViewById(R.id.et_model_width);
        modelWidthEdit.addTextChangedListener(this);
        modelHeightEdit = (EditText) findViewById(R.id.et_model_height);
        modelHeightEdit.addTextChangedListener(this);
        distanceWidthEdit = (EditText) findViewById(R.id.et_distance_width);
        distanceWidthEdit.addTextChangedListener(this);
        distanceHeightEdit = (EditText) findViewById(R.id.et_distance_height);
        distanceHeightEdit.addTextChangedListener(this);
        // The commit button id comes from the picture library's R class, so the layout must hold a
        // view with that same id.
        commitButton = (Button) findViewById(com.luck.picture.lib.R.id.btn_commit);
        commitButton.setOnClickListener(v -> onCommitClick(v));
        startCalibrationButton = (Button) findViewById(R.id.btn_start_calibration);
        startCalibrationButton.setOnClickListener(v -> onStartCalibrationClick(v));
        // Auto mode shows only the start-calibration button and manual mode only the commit
        // button; both run the same submit.
        if (getIntent().getBooleanExtra(PARAM_IS_AUTO, false)) {
            commitButton.setVisibility(View.GONE);
            startCalibrationButton.setVisibility(View.VISIBLE);
        } else {
            commitButton.setVisibility(View.VISIBLE);
            startCalibrationButton.setVisibility(View.GONE);
        }

        // Capabilities are cached under the key from getModelLanguageKey; without them there are
        // no ranges to check, so the screen closes at once.
        final GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this
                , FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (calibrationCapabilities == null) {
            LogUtils.d(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        GetCalibrationCapabilitiesBO.AVMArea avmArea = calibrationCapabilities.getAVMArea();
        // With no AVM area capability, no row is set up and no range is stored, but the device's
        // current values are still fetched.
        if (avmArea == null) {
            loadCalibrationCapabilities();
            return;
        }
        // Each row is shown and given a hint only when its range exists; e.g. a model width range
        // of 100 to 500 stores modelWidthMin 100 and modelWidthMax 500 and builds the hint from
        // number_hyphen_number with 100 and 500.
        if (avmArea.getModelWidth() != null) {
            ((View) modelWidthEdit.getParent()).setVisibility(View.VISIBLE);
            modelWidthMax = avmArea.getModelWidth().getMax();
            modelWidthMin = avmArea.getModelWidth().getMin();
            modelWidthEdit.setHint(getString(R.string.number_hyphen_number, modelWidthMin, modelWidthMax));
        }
        if (avmArea.getModelHeight() != null) {
            ((View) modelHeightEdit.getParent()).setVisibility(View.VISIBLE);
            modelHeightMax = avmArea.getModelHeight().getMax();
            modelHeightMin = avmArea.getModelHeight().getMin();
            modelHeightEdit.setHint(getString(R.string.number_hyphen_number, modelHeightMin, modelHeightMax));
        }
        if (avmArea.getWidthDistance() != null) {
            ((View) distanceWidthEdit.getParent()).setVisibility(View.VISIBLE);
            distanceWidthMax = avmArea.getWidthDistance().getMax();
            distanceWidthMin = avmArea.getWidthDistance().getMin();
            distanceWidthEdit.setHint(getString(R.string.number_hyphen_number, distanceWidthMin, distanceWidthMax));
        }
        if (avmArea.getHeightDistance() != null) {
            ((View) distanceHeightEdit.getParent()).setVisibility(View.VISIBLE);
            distanceHeightMax = avmArea.getHeightDistance().getMax();
            distanceHeightMin = avmArea.getHeightDistance().getMin();
            distanceHeightEdit.setHint(getString(R.string.number_hyphen_number, distanceHeightMin, distanceHeightMax));
        }
        loadCalibrationCapabilities();
    }

    private void onCommitClick(View view) {
        submitCalibrationArea();
    }

    private void onStartCalibrationClick(View view) {
        submitCalibrationArea();
    }

    /**
     * Handles the dialog shown after a successful calibration: confirm queries the log upload
     * result, cancel opens FeedbackActivity with 1.
     */
    private void handleSuccessDialogClick(ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_confirm:
                dialog.dismiss();

                uploadCalibrationData();

                break;
            case R.id.dialog_cancel:
                dialog.dismiss();

                startActivity(FeedbackActivity.newIntent(this, 1));

                break;
        }
    }

    /**
     * Failure dialog: confirm only closes it, cancel opens FeedbackActivity with 2, the same value
     * the retry dialog in startAutoCalibration uses.
     */
    private void handleFailureDialogClick(ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_confirm:
                dialog.dismiss();

                break;
            case R.id.dialog_cancel:
                dialog.dismiss();

                startActivity(FeedbackActivity.newIntent(this, 2));

                break;
        }
    }

    /**
     * Asks the device for the upload-log result; only success dismisses loading and finishes the
     * screen, while failure shows the device error and leaves the screen open.
     */
    private void uploadCalibrationData() {
        SystemCommands.queryUploadLogResult(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                onUploadSucceeded();
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                AVMAreaInfoActivity.this.showToast(AVMAreaInfoActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }
        });
    }

    private void onUploadSucceeded() {
        dismissLoading();
        finish();
    }

    /**
     * Reads the four fields, checks each one whose range is in the cached capabilities, stops at
     * the first out-of-range value with a toast naming that range, and otherwise sends all four
     * sizes to the device.
     */
    private void submitCalibrationArea() {
        // The buttons that call this are only enabled once all four fields are non-empty, so each
        // field holds some text here.
        int modelWidth = StringUtils.parseIntSafe(modelWidthEdit.getText().toString());
        int modelHeight = StringUtils.parseIntSafe(modelHeightEdit.getText().toString());
        int distanceWidth = StringUtils.parseIntSafe(distanceWidthEdit.getText().toString());
        int distanceHeight = StringUtils.parseIntSafe(distanceHeightEdit.getText().toString());

        // Capabilities are read again rather than kept from onCreate; if the cache or its AVM area
        // is missing at this point, no range check runs and the values are sent as entered.
        final GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this
                , FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (calibrationCapabilities != null) {
            GetCalibrationCapabilitiesBO.AVMArea avmArea = calibrationCapabilities.getAVMArea();
            if (avmArea != null) {
                if (avmArea.getModelWidth() != null) {
                    // Bounds are inclusive: with min 100 and max 500, both 100 and 500 pass, while
                    // 99 or 501 shows the toast and returns without sending.
                    if (modelWidth > modelWidthMax ||
                            modelWidth < modelWidthMin) {
                        showToast(AVMAreaInfoActivity.this, getString(R.string.toast_warning_input_correct_model_width, modelWidthMin, modelWidthMax));

                        return;
                    }
                }
                if (avmArea.getModelHeight() != null) {
                    if (modelHeight > modelHeightMax ||
                            modelHeight < modelHeightMin) {
                        showToast(AVMAreaInfoActivity.this, getString(R.string.toast_warning_input_correct_model_height, modelHeightMin, modelHeightMax));

                        return;
                    }
                }
                if (avmArea.getWidthDistance() != null) {
                    if (distanceWidth > distanceWidthMax ||
                            distanceWidth < distanceWidthMin) {
                        showToast(AVMAreaInfoActivity.this, getString(R.string.toast_warning_input_correct_distance_width, distanceWidthMin, distanceWidthMax));

                        return;
                    }
                }
                if (avmArea.getHeightDistance() != null) {
                    if (distanceHeight > distanceHeightMax ||
                            distanceHeight < distanceHeightMin) {
                        showToast(AVMAreaInfoActivity.this, getString(R.string.toast_warning_input_correct_distance_height, distanceHeightMin, distanceHeightMax));

                        return;
                    }
                }
            }
        }

        CalibrationSize calibrationSize = new CalibrationSize();
        calibrationSize.setModelWidth(modelWidth);
        calibrationSize.setModelHeight(modelHeight);
        calibrationSize.setDistanceWidth(distanceWidth);
        calibrationSize.setDistanceHeight(distanceHeight);
        // On success, auto mode starts calibration on this screen; manual mode opens
        // AVMPointInfoActivity with the same brand and type and does not finish this screen.
        CalverelCommands.submitRequest(calibrationSize, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                if (getIntent().getBooleanExtra(PARAM_IS_AUTO, false)) {
                    startAutoCalibration();
                } else {
                    startActivity(AVMPointInfoActivity.createIntent(AVMAreaInfoActivity.this, getIntent().getIntExtra(PARAM_CAR_BRAND, -1), getIntent().getIntExtra(PARAM_CAR_TYPE, -1)));
                }
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                AVMAreaInfoActivity.this.showToast(AVMAreaInfoActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }
        });
    }

    /**
     * Both buttons follow one rule, enabled only when all four fields hold text; only the length
     * is checked here, and range checks wait until submit.
     */
    private void updateButtonsEnabled() {
        commitButton.setEnabled(modelWidthEdit.getText().length() > 0
                && modelHeightEdit.getText().length() > 0
                && distanceWidthEdit.getText().length() > 0
                && distanceHeightEdit.getText().length() > 0);
        startCalibrationButton.setEnabled(modelWidthEdit.getText().length() > 0
                && modelHeightEdit.getText().length() > 0
                && distanceWidthEdit.getText().length() > 0
                && distanceHeightEdit.getText().length() > 0);
    }

    /**
     * Shows a loading overlay with a 120000 ms (two minute) timeout before sending the vehicle
     * info; onDeviceEvent or the failure callback below dismisses it.
     */
    private void startAutoCalibration() {
        showLoadingWithTimeout(getString(R.string.loading_avm_calibration), 120000);
        VehicleInfo vehicleInfo = new VehicleInfo();
        vehicleInfo.setType(1);
        vehicleInfo.setBrand(getIntent().getIntExtra(PARAM_CAR_BRAND, -1));
        vehicleInfo.setCarType(getIntent().getIntExtra(PARAM_CAR_TYPE, -1));

        CalverelCommands.submitRequest(vehicleInfo, new ResultCallback<BaseResponseBO>() {
            // Nothing happens here. The outcome arrives later as a device event in
            // onDeviceEvent, which also dismisses the loading overlay.
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {

            }

            // A rejected request ends the wait at once and shows the same failed-calibration
            // dialog that a failing device event would.
            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showFourTextDialog(getString(R.string.dialog_title_avm_calibration_failed), getString(R.string.dialog_content_avm_auto_calibration_failed), getString(R.string.sure), getString(R.string.dialog_button_avm_upload_calibration_data), (dialog, which) -> handleRetryDialogClick(dialog, which));
            }

            // Same choices as handleFailureDialogClick: confirm closes the dialog, cancel opens
            // FeedbackActivity with 2.
            private void handleRetryDialogClick(ConfirmDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_confirm:
                        dialog.dismiss();

                        break;
                    case R.id.dialog_cancel:
                        dialog.dismiss();

                        startActivity(FeedbackActivity.newIntent(AVMAreaInfoActivity.this, 2));

                        break;
                }
            }
        });
    }

    /**
     * Removes the listener only while connected, matching onResume, which only adds it while
     * connected.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceClient.getInstance().isConnected()) {
            DeviceClient.getInstance().removeListener(savedSettingId);
        }
    }

    /**
     * Registers again on every resume, so calibration events are received only while this screen
     * is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceClient.getInstance().isConnected()) {
            savedSettingId = DeviceClient.getInstance().addListener(this);
        }
    }

    /**
     * Ignores every event whose type is not AVMCalibration. The param is a JSON array whose first
     * object carries an integer result; e.g. [{"result":0}] leads to the success dialog and any
     * other result to the failure dialog.
     */
    @Override
    public void onDeviceEvent(FileListModel fileListModel) {
        if ("AVMCalibration".equalsIgnoreCase(fileListModel.getType())) {
            JSONArray paramArr;
            // A param that does not parse, or an empty array, still dismisses the loading overlay,
            // so the screen does not stay waiting until the timeout.
            try {
                paramArr = JSON.parseArray(fileListModel.getParam());
            } catch (Exception e) {
                dismissLoading();
                LogUtils.d(TAG, e.getMessage());
                return;
            }
            if (paramArr == null || paramArr.size() <= 0) {
                dismissLoading();
                LogUtils.d(TAG, "paramArr null");
                return;
            }

            int result = paramArr.getJSONObject(0).getInteger("result");

            dismissLoading();

            if (result == 0) {
                showFourTextDialog(getString(R.string.dialog_title_avm_calibration_succeed), "", getString(R.string.sure), getString(R.string.dialog_button_avm_upload_calibration_data), (dialog, which) -> handleSuccessDialogClick(dialog, which));
            } else {
                showFourTextDialog(getString(R.string.dialog_title_avm_calibration_failed), getString(R.string.dialog_content_avm_auto_calibration_failed), getString(R.string.sure), getString(R.string.dialog_button_avm_upload_calibration_data), (dialog, which) -> handleFailureDialogClick(dialog, which));
            }
        }
    }
}
