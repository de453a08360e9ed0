/*
 * Shows a row for each AVM camera point that the cached calibration capabilities offer, and opens
 * AVMPointSettingActivity for the chosen point. When that screen returns RESULT_OK with a camera
 * index, the matching label is marked completed. Start calibration checks the shown labels, sends
 * vehicle info through CalverelCommands and waits for an "AVMCalibration" device event, which only
 * arrives while this activity is resumed and registered with DeviceClient. The result dialog then
 * opens feedback or uploads calibration data, and a successful upload closes the screen.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.dto.VehicleInfo;
import com.calverel.library.model.FileListModel;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelCommands;
import app.api.SystemCommands;

import net.DeviceEventListener;
import net.ResultCallback;

import java.util.List;

/**
 * Lists the four AVM camera points, with indices 1, 11, 21 and 31 for front, left, right and back.
 * It opens the point editor for each and starts calibration once every shown label reads completed.
 */
public class AVMPointInfoActivity extends BaseActivity implements View.OnClickListener, DeviceEventListener {

    private static final String TAG = AVMPointInfoActivity.class.getSimpleName();
    /**
     * Extras set by createIntent and read back in startCalibration; a missing extra yields -1 for
     * brand or type.
     */
    private static final String EXTRA_CAR_BRAND = "param_car_brand";
    private static final String EXTRA_CAR_TYPE = "param_car_type";

    /**
     * The only request code in use; the returned camera index, not the code, tells which point was
     * finished.
     */
    private static final int REQUEST_CODE_POINT_SETTING = 1;

    /**
     * Each label stays null unless its point index is in the capabilities list, and
     * startCalibration skips null labels, so points that are not shown never block calibration.
     */
    private TextView tvPointFront, tvPointLeft, tvPointRight, tvPointBack;

    /**
     * Holds the value returned by DeviceClient.addListener in onResume and hands it back to
     * removeListener in onPause.
     */
    private int cameraIndex;

    public static Intent createIntent(Context context, int carBrand, int carType) {
        Intent intent = new Intent(context, AVMPointInfoActivity.class);
        intent.putExtra(EXTRA_CAR_BRAND, carBrand);
        intent.putExtra(EXTRA_CAR_TYPE, carType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_point_info);
        setupToolbar(getResources().getString(R.string.avm_point_choose));

        // Capabilities come from a file stored per model language key under
        // "calibration_capabilities"; without them the screen closes at once.
        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil
                        .getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (null == calibrationCapabilities) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }

        List<GetCalibrationCapabilitiesBO.AVMPoint> pointList = calibrationCapabilities.getAVMPointList();
        // Point indices 1, 11, 21 and 31 reveal the front, left, right and back rows and any other
        // index is ignored; a null or empty list leaves every row hidden, with only the start
        // button wired.
        if (null != pointList && pointList.size() > 0) {
            for (GetCalibrationCapabilitiesBO.AVMPoint point : pointList) {
                if (1 == point.getIndex()) {
                    findViewById(R.id.rl_point_front).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_point_front).setOnClickListener(this);
                    tvPointFront = findViewById(R.id.tv_point_front);
                }
                if (11 == point.getIndex()) {
                    findViewById(R.id.rl_point_left).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_point_left).setOnClickListener(this);
                    tvPointLeft = findViewById(R.id.tv_point_left);
                }
                if (21 == point.getIndex()) {
                    findViewById(R.id.rl_point_right).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_point_right).setOnClickListener(this);
                    tvPointRight = findViewById(R.id.tv_point_right);
                }
                if (31 == point.getIndex()) {
                    findViewById(R.id.rl_point_back).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_point_back).setOnClickListener(this);
                    tvPointBack = findViewById(R.id.tv_point_back);
                }
            }
        }

        findViewById(R.id.btn_start_calibration).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row passes the same index its row was revealed for, so the index that comes back in
        // onActivityResult selects the matching label.
        if (R.id.rl_point_front == id) {
            Intent intent = AVMPointSettingActivity.createIntent(this,
                    1, getString(R.string.avm_point_front));
            startActivityForResult(intent, REQUEST_CODE_POINT_SETTING);
        } else if (R.id.rl_point_left == id) {
            Intent intent = AVMPointSettingActivity.createIntent(this,
                    11, getString(R.string.avm_point_left));
            startActivityForResult(intent, REQUEST_CODE_POINT_SETTING);
        } else if (R.id.rl_point_right == id) {
            Intent intent = AVMPointSettingActivity.createIntent(this,
                    21, getString(R.string.avm_point_right));
            startActivityForResult(intent, REQUEST_CODE_POINT_SETTING);
        } else if (R.id.rl_point_back == id) {
            Intent intent = AVMPointSettingActivity.createIntent(this,
                    31, getString(R.string.avm_point_back));
            startActivityForResult(intent, REQUEST_CODE_POINT_SETTING);
        } else if (R.id.btn_start_calibration == id) {
            startCalibration();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data counts. The settings screen returns RESULT_OK from both its
        // complete button and back, so leaving it either way marks the point completed. Example: a
        // returned index of 21 sets the right label to the completed text in the color_000000_50
        // colour.
        if (Activity.RESULT_OK == resultCode && null != data) {
            if (REQUEST_CODE_POINT_SETTING == requestCode) {
                int cameraIndex = data.getIntExtra(AVMPointSettingActivity.RESULT_EXTRA_CAMERA_INDEX, 0);
                switch (cameraIndex) {
                    case 1:
                        tvPointFront.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_000000_50));
                        tvPointFront.setText(getString(R.string.avm_point_completed));
                        break;
                    case 11:
                        tvPointLeft.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_000000_50));
                        tvPointLeft.setText(getString(R.string.avm_point_completed));
                        break;
                    case 21:
                        tvPointRight.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_000000_50));
                        tvPointRight.setText(getString(R.string.avm_point_completed));
                        break;
                    case 31:
                        tvPointBack.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_000000_50));
                        tvPointBack.setText(getString(R.string.avm_point_completed));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Removal is guarded by the same AES key check as registration in onResume, so the listener is
     * only held between resume and pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceClient.getInstance().hasAesKeySet()) {
            DeviceClient.getInstance().removeListener(cameraIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceClient.getInstance().hasAesKeySet()) {
            cameraIndex = DeviceClient.getInstance().addListener(this);
        }
    }

    /**
     * Reacts only to events whose type matches "AVMCalibration", ignoring case. The param string
     * must be a JSON array whose first object carries an integer "result": 0 shows the success
     * dialog and any other value shows the failure dialog. A parse error or an empty array only
     * closes the loading dialog and logs.
     */
    @Override
    public void onDeviceEvent(FileListModel model) {
        if ("AVMCalibration".equalsIgnoreCase(model.getType())) {
            JSONArray paramArr;
            try {
                paramArr = JSON.parseArray(model.getParam());
            } catch (Exception e) {
                dismissLoading();
                LogUtils.logError(TAG, e.getMessage());
                return;
            }
            if (null == paramArr || paramArr.size() <= 0) {
                dismissLoading();
                LogUtils.logError(TAG, "paramArr null");
                return;
            }
            int result = paramArr.getJSONObject(0).getInteger("result");
            dismissLoading();
            if (0 == result) {
                showFourTextDialog(getString(R.string.dialog_title_avm_calibration_succeed),
                        "", getString(R.string.sure),
                        getString(R.string.dialog_button_avm_upload_calibration_data),
                        (dialog, viewId) -> handleSucceedDialogAction(dialog, viewId));
            } else {
                showFourTextDialog(getString(R.string.dialog_title_avm_calibration_failed),
                        getString(R.string.dialog_content_avm_manual_calibration_failed),
                        getString(R.string.sure),
                        getString(R.string.dialog_button_avm_upload_calibration_data),
                        (dialog, viewId) -> handleFailedDialogAction(dialog, viewId));
            }
        }
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Completion is read from the label text itself, so it must equal avm_point_completed exactly.
     * Labels are checked front, left, right, back, and the first unfinished one stops with its own
     * toast. Example: with only front and back offered and back not yet done, the back toast shows
     * and nothing is sent.
     */
    private void startCalibration() {
        if (null != tvPointFront && !getString(R.string.avm_point_completed).equals(tvPointFront.getText().toString())) {
            showToast(this, getString(R.string.toast_warning_point_front_uncompleted));
            return;
        }
        if (null != tvPointLeft && !getString(R.string.avm_point_completed).equals(tvPointLeft.getText().toString())) {
            showToast(this, getString(R.string.toast_warning_point_left_uncompleted));
            return;
        }
        if (null != tvPointRight && !getString(R.string.avm_point_completed).equals(tvPointRight.getText().toString())) {
            showToast(this, getString(R.string.toast_warning_point_right_uncompleted));
            return;
        }
        if (null != tvPointBack && !getString(R.string.avm_point_completed).equals(tvPointBack.getText().toString())) {
            showToast(this, getString(R.string.toast_warning_point_back_uncompleted));
            return;
        }

        // The loading dialog gives the device up to 120000 ms, two minutes, to answer; it is
        // dismissed by the device event or by a request failure.
        showLoadingWithTimeout(getString(R.string.loading_avm_calibration), 120000);
        VehicleInfo vehicleInfo = new VehicleInfo();
        vehicleInfo.setType(2);
        vehicleInfo.setBrand(getIntent().getIntExtra(EXTRA_CAR_BRAND, -1));
        vehicleInfo.setCarType(getIntent().getIntExtra(EXTRA_CAR_TYPE, -1));
        // The calibration outcome arrives later as an "AVMCalibration" device event
        CalverelCommands.submitRequest(vehicleInfo, new ResultCallback<BaseResponseBO>() {
            // Success is left empty because the outcome comes from onDeviceEvent, not from this
            // reply.
            @Override
            public void onSuccess(BaseResponseBO result) {
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                // Callbacks can land after the activity is gone, so UI work is skipped then.
                if (!isActivityAlive()) {
                    return;
                }

                dismissLoading();
                showFourTextDialog(getString(R.string.dialog_title_avm_calibration_failed),
                        getString(R.string.dialog_content_avm_manual_calibration_failed),
                        getString(R.string.sure),
                        getString(R.string.dialog_button_avm_upload_calibration_data),
                        (dialog, viewId) -> handleFailedDialogAction(dialog, viewId));
            }
        });
    }

    /**
     * The cancel button id opens FeedbackActivity with 1 and the confirm id uploads calibration
     * data; any other id is ignored and the dialog stays.
     */
    private void handleSucceedDialogAction(ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                startActivity(FeedbackActivity.newIntent(this, 1));
                break;
            case R.id.dialog_confirm:
                dialog.dismiss();
                uploadCalibrationData();
                break;
            default:
                break;
        }
    }

    /**
     * After a failure, the cancel button id opens FeedbackActivity with 2, while the confirm id
     * only closes the dialog and leaves this screen open.
     */
    private void handleFailedDialogAction(ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                startActivity(FeedbackActivity.newIntent(this, 2));
                break;
            case R.id.dialog_confirm:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Queries the upload result through SystemCommands. Success closes this screen; failure shows
     * the device error mapped from the response's result code and keeps the screen open.
     */
    private void uploadCalibrationData() {
        SystemCommands.queryUploadLogResult(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                finishAfterUpload();
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(AVMPointInfoActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    private void finishAfterUpload() {
        dismissLoading();
        finish();
    }
}
