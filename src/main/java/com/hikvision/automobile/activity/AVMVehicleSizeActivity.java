/*
 * Edits the vehicle's length, width, height and its front and rear wheel-to-center distances, and
 * sends them to the device before moving on to the area screen. onCreate reads the cached
 * calibration capabilities, shows only the rows that have reported ranges and stores their bounds.
 * loadVehicleSize then fills the inputs from the device. Commit runs validateAndSubmit, which
 * checks each reported range. Once the device accepts the values, it opens AVMAreaInfoActivity
 * with the brand, type and auto flag this screen was started with.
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

import app.api.CalverelCommands;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.VehicleSize;
import com.calverel.library.model.dto.VehicleSizeRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

/**
 * Implements TextWatcher so a single listener on all five inputs keeps the commit button state
 * current.
 */
public class AVMVehicleSizeActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = AVMVehicleSizeActivity.class.getSimpleName();

    private EditText lengthInput;
    private EditText widthInput;
    private EditText heightInput;
    private EditText frontCenterInput;
    private EditText backCenterInput;
    private Button commitButton;

    /**
     * Inclusive bounds taken from the cached capabilities. They are checked only for fields whose
     * range the device reported, so an unreported field's default of 0 is never applied.
     */
    private int lengthMax;
    private int lengthMin;
    private int widthMax;
    private int widthMin;
    private int heightMax;
    private int heightMin;
    private int frontCenterMax;
    private int frontCenterMin;
    private int backCenterMax;
    private int backCenterMin;

    /**
     * Keys for the extras set by createIntent. This screen does not use the values itself and only
     * hands them on to AVMAreaInfoActivity after a successful submit.
     */
    private static final String KEY_CAR_BRAND = "param_car_brand";
    private static final String KEY_CAR_TYPE = "param_car_type";
    private static final String KEY_IS_AUTO = "param_is_auto";

    /**
     * Builds the intent that starts this screen and stores the brand, car type and auto flag that
     * are later forwarded to the area screen.
     */
    public static Intent createIntent(Context context, int car_brand, int car_type, boolean isAuto) {
        Intent intent = new Intent(context, AVMVehicleSizeActivity.class);
        intent.putExtra(KEY_CAR_BRAND, car_brand);
        intent.putExtra(KEY_CAR_TYPE, car_type);
        intent.putExtra(KEY_IS_AUTO, isAuto);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avm_vehicle_size);
        setupToolbar(getResources().getString(R.string.avm_vehicle_size));

        lengthInput = findViewById(R.id.et_vehicle_length);
        // Each setText in loadVehicleSize and each user edit reaches afterTextChanged through this
        // shared listener.
        lengthInput.addTextChangedListener(this);
        widthInput = findViewById(R.id.et_vehicle_width);
        widthInput.addTextChangedListener(this);
        heightInput = findViewById(R.id.et_vehicle_height);
        heightInput.addTextChangedListener(this);
        frontCenterInput = findViewById(R.id.et_vehicle_front_center);
        frontCenterInput.addTextChangedListener(this);
        backCenterInput = findViewById(R.id.et_vehicle_back_center);
        backCenterInput.addTextChangedListener(this);

        commitButton = findViewById(com.luck.picture.lib.R.id.btn_commit);
        commitButton.setOnClickListener(this::onCommitClick);

        // Without cached capabilities there are no ranges to show, so the screen closes before
        // loading anything.
        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO)
                               SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(),
                                                                  "calibration_capabilities");
        if(calibrationCapabilities == null){
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }

        GetCalibrationCapabilitiesBO.VehicleSize vehicleSize = calibrationCapabilities.getVehicleSize();
        // A missing vehicleSize section does not close the screen. No rows are shown and no range
        // is checked on submit, but the current values are still loaded.
        if(vehicleSize != null){
            if(vehicleSize.getLength() != null){
                ((View)lengthInput.getParent()).setVisibility(View.VISIBLE);
                lengthMax = vehicleSize.getLength().getMax();
                lengthMin = vehicleSize.getLength().getMin();
                lengthInput.setHint(getString(R.string.number_hyphen_number, lengthMin, lengthMax));
            }

            if(vehicleSize.getWidth() != null){
                ((View)widthInput.getParent()).setVisibility(View.VISIBLE);
                widthMax = vehicleSize.getWidth().getMax();
                widthMin = vehicleSize.getWidth().getMin();
                widthInput.setHint(getString(R.string.number_hyphen_number, widthMin, widthMax));
            }

            if(vehicleSize.getHeight() != null){
                ((View)heightInput.getParent()).setVisibility(View.VISIBLE);
                heightMax = vehicleSize.getHeight().getMax();
                heightMin = vehicleSize.getHeight().getMin();
                heightInput.setHint(getString(R.string.number_hyphen_number, heightMin, heightMax));
            }

            if(vehicleSize.getFrontWheelToCenter() != null){
                ((View)frontCenterInput.getParent()).setVisibility(View.VISIBLE);
                frontCenterMax = vehicleSize.getFrontWheelToCenter().getMax();
                frontCenterMin = vehicleSize.getFrontWheelToCenter().getMin();
                frontCenterInput.setHint(getString(R.string.number_hyphen_number, frontCenterMin, frontCenterMax));
            }

            if(vehicleSize.getBackWheelToCenter() != null){
                ((View)backCenterInput.getParent()).setVisibility(View.VISIBLE);
                backCenterMax = vehicleSize.getBackWheelToCenter().getMax();
                backCenterMin = vehicleSize.getBackWheelToCenter().getMin();
                backCenterInput.setHint(getString(R.string.number_hyphen_number, backCenterMin, backCenterMax));
            }
        }

        loadVehicleSize();
    }


    /**
     * Reads the device's current vehicle size into all five inputs, visible or not, and then
     * settles the commit button.
     */
    private void loadVehicleSize() {
        CalverelCommands.sendCommand1201(new ResultCallback<VehicleSize>() {
            @Override
            public void onSuccess(VehicleSize resultBO) {
                // A callback arriving after the activity is gone touches no views.
                if(!isActivityAlive())
                    return;

                lengthInput.setText(String.valueOf(resultBO.getLength()));
                widthInput.setText(String.valueOf(resultBO.getWidth()));
                heightInput.setText(String.valueOf(resultBO.getHeight()));
                frontCenterInput.setText(String.valueOf(resultBO.getFrontWheelToCenter()));
                backCenterInput.setText(String.valueOf(resultBO.getBackWheelToCenter()));
                updateCommitEnabled();
            }

            @Override
            public void onFailure(BaseResponseBO errorMessage) {
                if(!isActivityAlive())
                    return;

                // On failure the inputs are left as they were, and the device result code is
                // turned into a readable message.
                showToast(AVMVehicleSizeActivity.this, ErrorMessages.getDeviceError(errorMessage.getResult()));
            }
        });
    }


    private void onCommitClick(View v) {
        validateAndSubmit();
    }

    /**
     * Enables commit only while all five inputs hold text; ranges are checked on submit, not here.
     */
    private void updateCommitEnabled() {
        boolean enabled = lengthInput.getText().length() > 0
                          && widthInput.getText().length() > 0
                          && heightInput.getText().length() > 0
                          && frontCenterInput.getText().length() > 0
                          && backCenterInput.getText().length() > 0;
        commitButton.setEnabled(enabled);
    }

    /**
     * Parses all five inputs first, then reads the cached capabilities again so that only fields
     * with a reported range are checked. If the cache or its vehicleSize section is gone at this
     * point, the values are sent without range checks.
     */
    private void validateAndSubmit(){
        int length = StringUtils.parseIntSafe(lengthInput.getText().toString());
        int width = StringUtils.parseIntSafe(widthInput.getText().toString());
        int height = StringUtils.parseIntSafe(heightInput.getText().toString());
        int frontCenter = StringUtils.parseIntSafe(frontCenterInput.getText().toString());
        int backCenter = StringUtils.parseIntSafe(backCenterInput.getText().toString());

        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "calibration_capabilities");
        if(calibrationCapabilities != null){
            GetCalibrationCapabilitiesBO.VehicleSize vehicleSize = calibrationCapabilities.getVehicleSize();
            if(vehicleSize != null){
                // Checks stop at the first failure, in the order length, width, height, front
                // distance, then rear distance. For example, with width bounds 1500 and 2200, an
                // entry of 1400 fails 1400 < 1500, shows both bounds, and no request is sent.
                if(vehicleSize.getLength() != null && (length > lengthMax || length < lengthMin)){
                    showToastNoDup(this, getString(R.string.toast_warning_input_correct_vehicle_length, lengthMin, lengthMax));
                    return;
                }

                if(vehicleSize.getWidth() != null && (width > widthMax || width < widthMin)){
                    showToastNoDup(this, getString(R.string.toast_warning_input_correct_vehicle_width, widthMin, widthMax));
                    return;
                }

                if(vehicleSize.getHeight() != null &&(height > heightMax || height < heightMin)){
                    showToastNoDup(this, getString(R.string.toast_warning_input_correct_vehicle_height, heightMin, heightMax));
                    return;
                }

                if(vehicleSize.getFrontWheelToCenter() != null && (frontCenter > frontCenterMax || frontCenter < frontCenterMin)){
                    showToastNoDup(this, getString(R.string.toast_warning_input_correct_vehicle_front_center, frontCenterMin, frontCenterMax));
                    return;
                }

                if(vehicleSize.getBackWheelToCenter() != null && (backCenter > backCenterMax || backCenter < backCenterMin)){
                    showToastNoDup(this, getString(R.string.toast_warning_input_correct_vehicle_back_center, backCenterMin, backCenterMax));
                    return;
                }
            }
        }

        // All five values are sent, including those from rows that were hidden because no range
        // was reported.
        VehicleSizeRequest vehicleSizeRequest = new VehicleSizeRequest();
        vehicleSizeRequest.setLength(length);
        vehicleSizeRequest.setWidth(width);
        vehicleSizeRequest.setHeight(height);
        vehicleSizeRequest.setFrontWheelToCenter(frontCenter);
        vehicleSizeRequest.setBackWheelToCenter(backCenter);
        CalverelCommands.submitRequest(vehicleSizeRequest, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO resultBO) {
                if(!isActivityAlive())
                    return;

                // On success the flow moves on to the area screen and passes on the extras, with
                // -1, -1 and false as defaults when they were absent. This activity is not
                // finished here.
                startActivity(AVMAreaInfoActivity.createIntent(AVMVehicleSizeActivity.this,
                        getIntent().getIntExtra(KEY_CAR_BRAND, -1),
                        getIntent().getIntExtra(KEY_CAR_TYPE, -1),
                        getIntent().getBooleanExtra(KEY_IS_AUTO, false)));
            }

            @Override
            public void onFailure(BaseResponseBO errorMessage) {
                if(!isActivityAlive())
                    return;

                // A rejected request shows the device error and keeps the user on this screen to
                // correct the values.
                showToast(AVMVehicleSizeActivity.this, ErrorMessages.getDeviceError(errorMessage.getResult()));
            }
        });
    }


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

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluates the commit button after every change to any of the five inputs.
        updateCommitEnabled();
    }
}
