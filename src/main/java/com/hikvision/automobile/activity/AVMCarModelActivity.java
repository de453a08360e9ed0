/*
 * Lets the user pick a vehicle type or type name and adjust length, width and height, sending each
 * change to the device as soon as it is made. onCreate reads the CarModel capability from the
 * cached calibration capabilities and shows each row only when its capability is present. Each
 * slider's range is rebased so that progress equals value minus minimum. loadCarModelParams then
 * fetches the device's current values into the labels, sliders and the typeValue/typeNameValue
 * fields. Each picker result, slider release and plus/minus tap goes through submitTypeValue or
 * submitTypeNameValue. These send the selection together with all three sizes and update the
 * stored selection only on success.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.VehicleSizeParam2;
import com.calverel.library.model.dto.VehicleModelConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelCommands;

import net.ResultCallback;

import java.util.ArrayList;

/**
 * 车型设置页面
 */
public class AVMCarModelActivity extends BaseActivity {

    private static final String TAG = AVMCarModelActivity.class.getSimpleName();

    /**
     * Request code shared by both pickers, so a result alone does not say which picker produced
     * it.
     */
    private static final int REQUEST_PARAM = 1;

    private TextView typeText;
    private TextView typeNameText;
    private TextView lengthText;
    private SeekBar lengthSeekBar;
    private TextView widthText;
    private SeekBar widthSeekBar;
    private TextView heightText;
    private SeekBar heightSeekBar;
    /**
     * Range bounds copied from the capabilities. They stay 0 when a dimension is not offered, so
     * that dimension's value is then just its slider progress.
     */
    private int lengthMax;
    private int lengthMin;
    private int widthMax;
    private int widthMin;
    private int heightMax;
    private int heightMin;
    /**
     * Last type and type name read from or confirmed by the device. A non-empty typeNameValue
     * makes every submit take the name path instead of the numeric type.
     */
    private int typeValue;
    private String typeNameValue;

    /**
     * Picker entries for whichever list was built last. When both type and type name are offered,
     * buildTypeNameOptions runs second and replaces the type entries.
     */
    private ArrayList<SingleSettingModel> options = new ArrayList<>();

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_car_model);
        setupToolbar(getResources().getString(R.string.avm_car_model));
        typeText = findViewById(R.id.tv_car_model_type);
        typeNameText = findViewById(R.id.tv_car_model_type_name);

        lengthText = findViewById(R.id.tv_car_model_length);
        lengthSeekBar = findViewById(R.id.sb_car_model_length);

        widthText = findViewById(R.id.tv_car_model_width);
        widthSeekBar = findViewById(R.id.sb_car_model_width);

        heightText = findViewById(R.id.tv_car_model_height);
        heightSeekBar = findViewById(R.id.sb_car_model_height);

        // The same cached capabilities object the brand and type lists use, stored under the
        // firmware's model-language key. Without it, or without its CarModel, the page closes
        // before any request is sent.
        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "calibration_capabilities");
        if (calibrationCapabilities == null) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        GetCalibrationCapabilitiesBO.CarModel carModel = calibrationCapabilities.getCarModel();
        if (carModel == null) {
            LogUtils.logError(TAG, "carModel == null");
            finish();
            return;
        }
        // Each optional row is made visible and clickable only when the capability lists at least
        // one value.
        if ((carModel.getType() != null) && (carModel.getType().length > 0)) {
            buildTypeOptions(carModel.getType());
            findViewById(R.id.rl_car_model_type).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_car_model_type).setOnClickListener(v -> onTypeClicked(v));
        }
        if ((carModel.getTypeName() != null) && (carModel.getTypeName().length > 0)) {
            buildTypeNameOptions(carModel.getTypeName());
            findViewById(R.id.rl_car_model_type_name).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_car_model_type_name).setOnClickListener(v -> onTypeNameClicked(v));
        }
        // The slider works on an offset from the minimum: setMax(max - min) makes progress run
        // from 0 to max - min, and every shown or sent value is progress + min. With min 40 and
        // max 120 the slider spans 0..80, and progress 25 means 65.
        if (carModel.getLengthRate() != null) {
            ((View) lengthText.getParent()).setVisibility(View.VISIBLE);
            lengthMax = carModel.getLengthRate().getMax();
            lengthMin = carModel.getLengthRate().getMin();
            lengthSeekBar.setMax(lengthMax - lengthMin);
            lengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Refreshes the label on every step, including programmatic setProgress calls,
                    // but sends nothing while the drag is still in progress.
                    lengthText.setText(getString(R.string.avm_car_model_length,
                            lengthSeekBar.getProgress() + lengthMin));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only releasing the slider sends a request, so one drag produces a single
                    // submission rather than one per step.
                    submitCurrentParams();
                    lengthText.setText(getString(R.string.avm_car_model_length,
                            lengthSeekBar.getProgress() + lengthMin));
                }
            });
            findViewById(R.id.ib_length_plus).setOnClickListener(v -> onLengthPlusClicked(v));
            findViewById(R.id.ib_length_minus).setOnClickListener(v -> onLengthMinusClicked(v));
        }
        // Width follows the same offset scheme as length, using its own bounds.
        if (carModel.getWidthRate() != null) {
            ((View) widthText.getParent()).setVisibility(View.VISIBLE);
            widthMax = carModel.getWidthRate().getMax();
            widthMin = carModel.getWidthRate().getMin();
            widthSeekBar.setMax(widthMax - widthMin);
            widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    widthText.setText(getString(R.string.avm_car_model_width,
                            widthSeekBar.getProgress() + widthMin));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    submitCurrentParams();
                    widthText.setText(getString(R.string.avm_car_model_width,
                            widthSeekBar.getProgress() + widthMin));
                }
            });
            findViewById(R.id.ib_width_plus).setOnClickListener(v -> onWidthPlusClicked(v));
            findViewById(R.id.ib_width_minus).setOnClickListener(v -> onWidthMinusClicked(v));
        }
        // Height follows the same offset scheme. Its current value is read from getModelHeight
        // when loaded.
        if (carModel.getHeightRate() != null) {
            ((View) heightText.getParent()).setVisibility(View.VISIBLE);
            heightMax = carModel.getHeightRate().getMax();
            heightMin = carModel.getHeightRate().getMin();
            heightSeekBar.setMax(heightMax - heightMin);
            heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    heightText.setText(getString(R.string.avm_car_model_height,
                            heightSeekBar.getProgress() + heightMin));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    submitCurrentParams();
                    heightText.setText(getString(R.string.avm_car_model_height,
                            heightSeekBar.getProgress() + heightMin));
                }
            });
            findViewById(R.id.ib_height_plus).setOnClickListener(v -> onHeightPlusClicked(v));
            findViewById(R.id.ib_height_minus).setOnClickListener(v -> onHeightMinusClicked(v));
        }
        // Runs after the ranges are set, so the device values can be turned into slider progress
        // using the right minimums.
        loadCarModelParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data is handled. A cancelled picker leaves the
        // current setting untouched.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == REQUEST_PARAM) {
                // The picker returns an index into options, 0 if the extra is absent. If the
                // device reported a type name, the chosen option string is sent as a name.
                // Otherwise it is parsed into a numeric type.
                int index = data.getIntExtra("param_param", 0);
                if (!TextUtils.isEmpty(typeNameValue)) {
                    submitTypeNameValue(options.get(index).getOption());
                } else {
                    submitTypeValue(StringUtils.parseIntSafe(options.get(index).getOption()));
                }
            }
        }
    }

    private void onTypeClicked(View v) {
        openTypePicker();
    }

    private void onTypeNameClicked(View v) {
        openTypeNamePicker();
    }

    private void onLengthPlusClicked(View v) {
        // Plus is refused once the shown value equals the maximum, for example progress 80 with
        // min 40 and max 120. Otherwise the slider moves one step, the label is refreshed and the
        // whole set is submitted at once.
        if ((lengthSeekBar.getProgress() + lengthMin) >= lengthMax) {
            showToastNoDup(this, getString(R.string.toast_failure_param_reached_boundary));
            return;
        }
        lengthSeekBar.setProgress(lengthSeekBar.getProgress() + 1);
        lengthText.setText(getString(R.string.avm_car_model_length,
                lengthSeekBar.getProgress() + lengthMin));
        submitCurrentParams();
    }

    private void onLengthMinusClicked(View v) {
        // Minus is refused at progress 0, which is the minimum value. Otherwise it mirrors the
        // plus button one step down.
        if (lengthSeekBar.getProgress() <= 0) {
            showToastNoDup(this, getString(R.string.toast_failure_param_reached_boundary));
            return;
        }
        lengthSeekBar.setProgress(lengthSeekBar.getProgress() - 1);
        lengthText.setText(getString(R.string.avm_car_model_length,
                lengthSeekBar.getProgress() + lengthMin));
        submitCurrentParams();
    }

    /**
     * Same boundary and submit steps as the length buttons, applied to the width range.
     */
    private void onWidthPlusClicked(View v) {
        if ((widthSeekBar.getProgress() + widthMin) >= widthMax) {
            showToastNoDup(this, getString(R.string.toast_failure_param_reached_boundary));
            return;
        }
        widthSeekBar.setProgress(widthSeekBar.getProgress() + 1);
        widthText.setText(getString(R.string.avm_car_model_width,
                widthSeekBar.getProgress() + widthMin));
        submitCurrentParams();
    }

    private void onWidthMinusClicked(View v) {
        if (widthSeekBar.getProgress() <= 0) {
            showToastNoDup(this, getString(R.string.toast_failure_param_reached_boundary));
            return;
        }
        widthSeekBar.setProgress(widthSeekBar.getProgress() - 1);
        widthText.setText(getString(R.string.avm_car_model_width,
                widthSeekBar.getProgress() + widthMin));
        submitCurrentParams();
    }

    /**
     * Same boundary and submit steps as the length buttons, applied to the height range.
     */
    private void onHeightPlusClicked(View v) {
        if ((heightSeekBar.getProgress() + heightMin) >= heightMax) {
            showToastNoDup(this, getString(R.string.toast_failure_param_reached_boundary));
            return;
        }
        heightSeekBar.setProgress(heightSeekBar.getProgress() + 1);
        heightText.setText(getString(R.string.avm_car_model_height,
                heightSeekBar.getProgress() + heightMin));
        submitCurrentParams();
    }

    private void onHeightMinusClicked(View v) {
        if (heightSeekBar.getProgress() <= 0) {
            showToastNoDup(this, getString(R.string.toast_failure_param_reached_boundary));
            return;
        }
        heightSeekBar.setProgress(heightSeekBar.getProgress() - 1);
        heightText.setText(getString(R.string.avm_car_model_height,
                heightSeekBar.getProgress() + heightMin));
        submitCurrentParams();
    }

    /**
     * Resends the current selection along with the three sizes, so changing a size keeps the
     * chosen type or name. The name path is used whenever typeNameValue is non-empty.
     */
    private void submitCurrentParams() {
        if (!TextUtils.isEmpty(typeNameValue)) {
            submitTypeNameValue(typeNameValue);
        } else {
            submitTypeValue(typeValue);
        }
    }

    /**
     * Builds a config with the numeric type and the three sizes read back from the sliders as
     * progress + min. A dimension whose range was never set is sent as its progress plus a zero
     * minimum.
     */
    private void submitTypeValue(int value) {
        VehicleModelConfig vehicleModelConfig = new VehicleModelConfig();
        vehicleModelConfig.setType(value);
        vehicleModelConfig.setLengthRate(lengthSeekBar.getProgress() + lengthMin);
        vehicleModelConfig.setWidthRate(widthSeekBar.getProgress() + widthMin);
        vehicleModelConfig.setHeightRate(heightSeekBar.getProgress() + heightMin);
        CalverelCommands.submitRequest(
                vehicleModelConfig,
                new ResultCallback<BaseResponseBO>() {
                    @Override
                    public void onSuccess(BaseResponseBO result) {
                        // Skips all UI work if the base class reports the activity is no longer
                        // alive when the reply arrives.
                        if (!isActivityAlive()) {
                            return;
                        }
                        showToastReplaced(
                                AVMCarModelActivity.this,
                                getString(R.string.toast_success_set_param));
                        // The new type is stored only after the device confirms it. The label
                        // takes the name of the first option whose code string matches; if none
                        // matches, the label keeps its old text.
                        typeValue = value;
                        for (SingleSettingModel i : options) {
                            if (i.getOption().equals(String.valueOf(typeValue))) {
                                typeText.setText(i.getOptionName());
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(BaseResponseBO result) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // On failure typeValue and the labels stay as they were, and the toast
                        // shows the device error text for the result code.
                        showToast(
                                AVMCarModelActivity.this,
                                ErrorMessages.getDeviceError(result.getResult()));
                    }
                });
    }

    /**
     * Same as submitTypeValue but sends the option string as a type name. For name options the
     * option string is also the shown label, so the match sets the label to the name itself.
     */
    private void submitTypeNameValue(String value) {
        VehicleModelConfig vehicleModelConfig = new VehicleModelConfig();
        vehicleModelConfig.setTypeName(value);
        vehicleModelConfig.setLengthRate(lengthSeekBar.getProgress() + lengthMin);
        vehicleModelConfig.setWidthRate(widthSeekBar.getProgress() + widthMin);
        vehicleModelConfig.setHeightRate(heightSeekBar.getProgress() + heightMin);
        CalverelCommands.submitRequest(
                vehicleModelConfig,
                new ResultCallback<BaseResponseBO>() {
                    @Override
                    public void onSuccess(BaseResponseBO result) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        showToastReplaced(
                                AVMCarModelActivity.this,
                                getString(R.string.toast_success_set_param));
                        typeNameValue = value;
                        for (SingleSettingModel i : options) {
                            if (i.getOption().equals(typeNameValue)) {
                                typeNameText.setText(i.getOptionName());
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(BaseResponseBO result) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        showToast(
                                AVMCarModelActivity.this,
                                ErrorMessages.getDeviceError(result.getResult()));
                    }
                });
    }

    /**
     * Reads the device's current model settings into the fields and widgets. Until this succeeds,
     * typeValue is 0 and typeNameValue is null, so a submit takes the numeric path with type 0.
     */
    private void loadCarModelParams() {
        CalverelCommands.sendCommand1208(new ResultCallback<VehicleSizeParam2>() {

            @Override
            public void onSuccess(VehicleSizeParam2 result) {
                if (!isActivityAlive()) {
                    return;
                }
                typeValue = result.getType();
                typeNameValue = result.getTypeName();
                // Unlike the submit callbacks, this loop does not stop at the first match, because
                // one pass may set both the type label and the type name label.
                for (SingleSettingModel i : options) {
                    if (i.getOption().equals(String.valueOf(typeValue))) {
                        typeText.setText(i.getOptionName());
                    }
                    if (i.getOption().equals(typeNameValue)) {
                        typeNameText.setText(i.getOptionName());
                    }
                }

                // Labels first show the raw device values. setProgress then stores them as offsets
                // from the minimums; where a listener is attached, any progress change rewrites
                // the label as progress + min.
                lengthText.setText(getString(R.string.avm_car_model_length, result.getLengthRate()));
                widthText.setText(getString(R.string.avm_car_model_width, result.getWidthRate()));
                heightText.setText(getString(R.string.avm_car_model_height, result.getModelHeight()));

                lengthSeekBar.setProgress(result.getLengthRate() - lengthMin);
                widthSeekBar.setProgress(result.getWidthRate() - widthMin);
                heightSeekBar.setProgress(result.getModelHeight() - heightMin);
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(
                        AVMCarModelActivity.this,
                        ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    /**
     * Selects the option whose display name matches the current label text and passes its index to
     * the picker. If nothing matches, every option is unselected and index 0 is passed.
     */
    private void openTypePicker() {
        int selectedIndex = 0;
        for (int i = 0; i < options.size(); ++i) {
            if (typeText.getText().toString().equals(options.get(i).getOptionName())) {
                options.get(i).setSelected(true);
                selectedIndex = i;
            } else {
                options.get(i).setSelected(false);
            }
        }
        startActivityForResult(ParamListActivity.buildIntent(
                this, options,
                "type_car_model_type",
                selectedIndex,
                getString(R.string.avm_car_model_type)), REQUEST_PARAM);
    }

    /**
     * Same selection logic as openTypePicker, matched against the type name label. Both pickers
     * share one request code, so onActivityResult chooses the submit path only through
     * typeNameValue.
     */
    private void openTypeNamePicker() {

        int selectedIndex = 0;
        for (int i = 0; i < options.size(); ++i) {
            if (typeNameText.getText().toString().equals(options.get(i).getOptionName())) {
                options.get(i).setSelected(true);
                selectedIndex = i;
            } else {
                options.get(i).setSelected(false);
            }
        }
        startActivityForResult(ParamListActivity.buildIntent(
                this, options,
                "type_car_model_type", selectedIndex,
                getString(R.string.avm_car_model_type)), REQUEST_PARAM);
    }

    /**
     * Only codes 1 to 4 become options, each with its code as the option string and a fixed label.
     * Other codes are skipped and repeated codes give repeated entries; for example input [2, 5,
     * 1] yields the options "2" and "1" in that order.
     */
    private void buildTypeOptions(int[] type) {
        options = new ArrayList<>();
        for (int i : type) {
            if (1 == i) {
                SingleSettingModel model = new SingleSettingModel();
                model.setOption("1");
                model.setOptionName(getString(R.string.avm_car_model_type_1));
                options.add(model);
            }
            if (2 == i) {
                SingleSettingModel model = new SingleSettingModel();
                model.setOption("2");
                model.setOptionName(getString(R.string.avm_car_model_type_2));
                options.add(model);
            }
            if (3 == i) {
                SingleSettingModel model = new SingleSettingModel();
                model.setOption("3");
                model.setOptionName(getString(R.string.avm_car_model_type_3));
                options.add(model);
            }
            if (4 == i) {
                SingleSettingModel model = new SingleSettingModel();
                model.setOption("4");
                model.setOptionName(getString(R.string.avm_car_model_type_4));
                options.add(model);
            }
        }
    }

    /**
     * Each name serves as both the option value and the shown label, kept in input order, with
     * duplicates kept as separate entries.
     */
    private void buildTypeNameOptions(String[] typeName) {
        options = new ArrayList<>();
        for (String i : typeName) {
            SingleSettingModel model = new SingleSettingModel();
            model.setOption(i);
            model.setOptionName(i);
            options.add(model);
        }
    }

}
