/*
 * Lets the user view and edit the vehicle and trace dimensions, a show-trace switch and a trace
 * type, and writes them back to the device. onCreate reads the cached calibration capabilities and
 * makes visible only the rows the device reports a range for. It keeps each range in a pair of
 * min/max fields and writes the bounds into the input's hint. loadParams then asks the device for
 * its current values and fills every input. Edits re-run updateCommitEnabled, and both the commit
 * button and a choice from the type picker end in validateAndSubmit, which range-checks all eight
 * inputs before sending one VehicleShapeConfig request.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import app.api.CalverelCommands;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.VehicleSizeParam;
import com.calverel.library.model.dto.VehicleShapeConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.util.ArrayList;

/**
 * Implements TextWatcher itself, so one listener registered on all eight inputs keeps the commit
 * button state current.
 */
public class AVMTraceInfoActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = AVMTraceInfoActivity.class.getSimpleName();

    private TextView traceTypeText;
    private EditText lengthInput;
    private EditText widthInput;
    private EditText heightInput;
    private EditText wheelbaseInput;
    private EditText rearOverhangInput;
    private EditText wheelDiameterInput;
    private EditText frontLengthInput;
    private EditText backLengthInput;
    private ToggleButton showTraceToggle;
    private Button commitButton;

    /**
     * Inclusive bounds for each input, copied from the capability ranges in onCreate; they are
     * shown in the hints and checked by validateAndSubmit, and a bound the device did not report
     * keeps its default of 0.
     */
    private int lengthMax;
    private int lengthMin;
    private int widthMax;
    private int widthMin;
    private int heightMax;
    private int heightMin;
    private int wheelbaseMax;
    private int wheelbaseMin;
    private int rearOverhangMax;
    private int rearOverhangMin;
    private int wheelDiameterMax;
    private int wheelDiameterMin;
    private int frontLengthMax;
    private int frontLengthMin;
    private int backLengthMax;
    private int backLengthMin;

    /**
     * Trace type last read from or accepted by the device. The commit button sends this value,
     * while a picker choice sends its own type instead.
     */
    private int selectedType;
    /**
     * Request code that onActivityResult matches to recognise a result from the type picker.
     */
    private static final int REQUEST_TRACE_TYPE = 1;
    /**
     * Picker entries built from the device's supported types: option holds the numeric type as a
     * string and optionName holds the label shown in traceTypeText. Starting with an empty list
     * lets the label loops and the picker run even when the device lists no types.
     */
    private ArrayList<SingleSettingModel> typeOptions = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avm_trace);
        setupToolbar(getResources().getString(R.string.avm_trace));

        traceTypeText = findViewById(R.id.tv_trace_type);
        lengthInput = findViewById(R.id.et_trace_length);
        // Every input shares this activity as its TextWatcher, so any edit re-runs
        // updateCommitEnabled, including the setText calls in loadParams.
        lengthInput.addTextChangedListener(this);
        widthInput = findViewById(R.id.et_trace_width);
        widthInput.addTextChangedListener(this);
        heightInput = findViewById(R.id.et_trace_height);
        heightInput.addTextChangedListener(this);
        wheelbaseInput = findViewById(R.id.et_trace_wheelbase);
        wheelbaseInput.addTextChangedListener(this);
        rearOverhangInput = findViewById(R.id.et_trace_rear_overhang);
        rearOverhangInput.addTextChangedListener(this);
        wheelDiameterInput = findViewById(R.id.et_trace_wheel_diameter);
        wheelDiameterInput.addTextChangedListener(this);
        frontLengthInput = findViewById(R.id.et_trace_front_length);
        frontLengthInput.addTextChangedListener(this);
        backLengthInput = findViewById(R.id.et_trace_back_length);
        backLengthInput.addTextChangedListener(this);
        showTraceToggle = findViewById(R.id.tb_trace_show);

        commitButton = findViewById(com.luck.picture.lib.R.id.btn_commit);
        commitButton.setOnClickListener(this::onCommitClick);

        // Capabilities come from a local cache keyed by the model language key rather than from a
        // device query. Without them there are no ranges to show or check, so the screen closes at
        // once.
        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO)
                               SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(),
                                                                  "calibration_capabilities");
        if(calibrationCapabilities == null){
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }

        GetCalibrationCapabilitiesBO.Trace trace = calibrationCapabilities.getTrace();
        // The trace section supplies every range on this screen, so the screen also closes when it
        // is absent.
        if(trace == null){
            LogUtils.logError(TAG, "trace == null");
            finish();
            return;
        }

        // The type row appears only when the device lists at least one type; otherwise typeOptions
        // stays empty and the type label is never set.
        if(trace.getType() != null && trace.getType().length > 0){
            buildTypeOptions(trace.getType());
            findViewById(R.id.rl_trace_type).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_trace_type).setOnClickListener(v -> onTypeClick());
        }

        // Each optional range follows the same pattern: show the row's parent view, store both
        // bounds and format them into the hint.
        if(trace.getLength() != null){
            ((View)lengthInput.getParent()).setVisibility(View.VISIBLE);
            lengthMax = trace.getLength().getMax();
            lengthMin = trace.getLength().getMin();
            lengthInput.setHint(getString(R.string.number_hyphen_number, lengthMin, lengthMax));
        }

        if(trace.getWidth() != null){
            ((View)widthInput.getParent()).setVisibility(View.VISIBLE);
            widthMax = trace.getWidth().getMax();
            widthMin = trace.getWidth().getMin();
            widthInput.setHint(getString(R.string.number_hyphen_number, widthMin, widthMax));
        }

        if(trace.getHeight() != null){
            ((View)heightInput.getParent()).setVisibility(View.VISIBLE);
            heightMax = trace.getHeight().getMax();
            heightMin = trace.getHeight().getMin();
            heightInput.setHint(getString(R.string.number_hyphen_number, heightMin, heightMax));
        }

        if(trace.getWheelbase() != null){
            ((View)wheelbaseInput.getParent()).setVisibility(View.VISIBLE);
            wheelbaseMax = trace.getWheelbase().getMax();
            wheelbaseMin = trace.getWheelbase().getMin();
            wheelbaseInput.setHint(getString(R.string.number_hyphen_number, wheelbaseMin, wheelbaseMax));
        }

        if(trace.getRearOverhang() != null){
            ((View)rearOverhangInput.getParent()).setVisibility(View.VISIBLE);
            rearOverhangMax = trace.getRearOverhang().getMax();
            rearOverhangMin = trace.getRearOverhang().getMin();
            rearOverhangInput.setHint(getString(R.string.number_hyphen_number, rearOverhangMin, rearOverhangMax));
        }

        if(trace.getWheelDiameter() != null){
            ((View)wheelDiameterInput.getParent()).setVisibility(View.VISIBLE);
            wheelDiameterMax = trace.getWheelDiameter().getMax();
            wheelDiameterMin = trace.getWheelDiameter().getMin();
            wheelDiameterInput.setHint(getString(R.string.number_hyphen_number, wheelDiameterMin, wheelDiameterMax));
        }

        if(trace.getFrontTraceLength() != null){
            ((View)frontLengthInput.getParent()).setVisibility(View.VISIBLE);
            frontLengthMax = trace.getFrontTraceLength().getMax();
            frontLengthMin = trace.getFrontTraceLength().getMin();
            frontLengthInput.setHint(getString(R.string.number_hyphen_number, frontLengthMin, frontLengthMax));
        }

        if(trace.getRearTraceLength() != null){
            ((View)backLengthInput.getParent()).setVisibility(View.VISIBLE);
            backLengthMax = trace.getRearTraceLength().getMax();
            backLengthMin = trace.getRearTraceLength().getMin();
            backLengthInput.setHint(getString(R.string.number_hyphen_number, backLengthMin, backLengthMax));
        }

        // The toggle row is shown only when the capability says the device supports the show-trace
        // switch.
        if(trace.hasShowTrace()){
            ((View)showTraceToggle.getParent()).setVisibility(View.VISIBLE);
        }

        // Loading runs last, after every view and bound is in place, so the async callback can
        // fill all inputs.
        loadParams();
    }


    /**
     * Reads the device's current trace settings and copies them into the form. Every input is
     * filled, hidden rows included, so the emptiness check in updateCommitEnabled can pass even
     * for fields the device did not expose.
     */
    private void loadParams() {
        CalverelCommands.sendCommand1214(new ResultCallback<VehicleSizeParam>() {
            @Override
            public void onSuccess(VehicleSizeParam resultBO) {
                // A callback may arrive after the activity is gone, and in that case no view is
                // touched.
                if(!isActivityAlive())
                    return;

                selectedType = resultBO.getType();
                // Matches the numeric type against each option's string. The loop has no break, so
                // with duplicate options the last match sets the label, and an unknown type leaves
                // the label unchanged.
                if(typeOptions != null && typeOptions.size() > 0){
                    for(SingleSettingModel item : typeOptions) {
                        if(item.getOption().equals(String.valueOf(selectedType)))
                            traceTypeText.setText(item.getOptionName());
                    }
                }

                lengthInput.setText(String.valueOf(resultBO.getLength()));
                widthInput.setText(String.valueOf(resultBO.getWidth()));
                heightInput.setText(String.valueOf(resultBO.getHeight()));
                wheelbaseInput.setText(String.valueOf(resultBO.getWheelbase()));
                rearOverhangInput.setText(String.valueOf(resultBO.getRearOverhang()));
                wheelDiameterInput.setText(String.valueOf(resultBO.getWheelDiameter()));
                frontLengthInput.setText(String.valueOf(resultBO.getFrontTraceLength()));
                backLengthInput.setText(String.valueOf(resultBO.getRearTraceLength()));
                showTraceToggle.setChecked(resultBO.isShowTrace());

                // Each setText above has already triggered afterTextChanged; this call settles the
                // button once all fields hold their loaded values.
                updateCommitEnabled();
            }

            @Override
            public void onFailure(BaseResponseBO errorMessage) {
                if(!isActivityAlive())
                    return;

                // On failure the inputs keep their empty or earlier text, and the device result
                // code is turned into a readable error message.
                showToast(AVMTraceInfoActivity.this, ErrorMessages.getDeviceError(errorMessage.getResult()));
            }
        });
    }


    private void onTypeClick() {
        showTypePicker();
    }

    /**
     * Marks as selected the option whose label equals the type now shown, and passes its index to
     * the list screen. If no label matches, every option is unselected and position stays 0.
     */
    private void showTypePicker() {
        int position = 0;
        for(int index = 0; index < typeOptions.size(); index++) {
            if (traceTypeText.getText().toString().equals(typeOptions.get(index).getOptionName())) {
                typeOptions.get(index).setSelected(true);
                position = index;
            } else {
                typeOptions.get(index).setSelected(false);
            }
        }

        Intent intent = ParamListActivity.buildIntent(this, typeOptions, "type_trace_type",
                                                               position, getString(R.string.avm_trace_type));
        startActivityForResult(intent, REQUEST_TRACE_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a result without data changes nothing.
        if (resultCode != RESULT_OK || data == null)
            return;

        switch (requestCode) {
            case REQUEST_TRACE_TYPE:
                // The picker returns the chosen index under "param_param", and a missing extra
                // falls back to index 0.
                int position = data.getIntExtra("param_param", 0);
                // A type choice commits at once. It runs the same validation and request as the
                // commit button, sending the current text of every input with the chosen type.
                // selectedType and the label change only after the device accepts it.
                validateAndSubmit(StringUtils.parseIntSafe(typeOptions.get(position).getOption()));
                break;
        }
    }

    /**
     * Turns the device's type codes into picker entries in the order given. Codes 1, 2 and 3 each
     * get their own label, any other code is skipped, and a repeated code gives a repeated entry.
     * For example, {3, 1, 7} yields entries "3" then "1".
     */
    private void buildTypeOptions(int[] typesArray) {
        typeOptions = new ArrayList<>();

        for (int type : typesArray) {
            if (1 == type){
                SingleSettingModel setting = new SingleSettingModel();
                setting.setOption("1");
                setting.setOptionName(getString(R.string.avm_trace_type_1));
                typeOptions.add(setting);
            }

            if (2 == type){
                SingleSettingModel setting = new SingleSettingModel();
                setting.setOption("2");
                setting.setOptionName(getString(R.string.avm_trace_type_2));
                typeOptions.add(setting);
            }

            if (3 == type){
                SingleSettingModel setting = new SingleSettingModel();
                setting.setOption("3");
                setting.setOptionName(getString(R.string.avm_trace_type_3));
                typeOptions.add(setting);
            }
        }
    }


    private void onCommitClick(View v) {
        // The commit button resends the last known type together with the edited values.
        validateAndSubmit(selectedType);
    }

    /**
     * Enables the button only while all eight inputs hold text; this checks emptiness only, and
     * ranges are checked on submit.
     */
    private void updateCommitEnabled() {
        boolean enabled = lengthInput.getText().length() > 0
                && widthInput.getText().length() > 0
                && heightInput.getText().length() > 0
                && wheelbaseInput.getText().length() > 0
                && rearOverhangInput.getText().length() > 0
                && wheelDiameterInput.getText().length() > 0
                && frontLengthInput.getText().length() > 0
                && backLengthInput.getText().length() > 0;
        commitButton.setEnabled(enabled);
    }

    /**
     * Checks the inputs in a fixed order: length, width, height, wheelbase, rear overhang, wheel
     * diameter, then front and rear trace length. It stops at the first value outside its
     * inclusive bounds and shows a toast with those bounds, and nothing is sent. Example: with
     * lengthMin 100 and lengthMax 500, the text "600" fails 600 > 500 and no request goes out,
     * while "500" passes.
     */
    private void validateAndSubmit(int type){
        int length = StringUtils.parseIntSafe(lengthInput.getText().toString());
        if(length > lengthMax || length < lengthMin){
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_trace_length, lengthMin, lengthMax));
            return;
        }

        int width = StringUtils.parseIntSafe(widthInput.getText().toString());
        if(width > widthMax || width < widthMin){
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_trace_width, widthMin, widthMax));
            return;
        }

        int height = StringUtils.parseIntSafe(heightInput.getText().toString());
        if(height > heightMax || height < heightMin){
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_trace_height, heightMin, heightMax));
            return;
        }

        int wheelbase = StringUtils.parseIntSafe(wheelbaseInput.getText().toString());
        if(wheelbase > wheelbaseMax || wheelbase < wheelbaseMin){
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_trace_wheelbase, wheelbaseMin, wheelbaseMax));
            return;
        }

        int rearOverhang = StringUtils.parseIntSafe(rearOverhangInput.getText().toString());
        if(rearOverhang > rearOverhangMax || rearOverhang < rearOverhangMin){
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_trace_rear_overhang, rearOverhangMin, rearOverhangMax));
            return;
        }

        int wheelDiameter = StringUtils.parseIntSafe(wheelDiameterInput.getText().toString());
        if(wheelDiameter > wheelDiameterMax || wheelDiameter < wheelDiameterMin){
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_trace_wheel_diameter, wheelDiameterMin, wheelDiameterMax));
            return;
        }

        int frontLength = StringUtils.parseIntSafe(frontLengthInput.getText().toString());
        if(frontLength > frontLengthMax || frontLength < frontLengthMin){
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_trace_front_length, frontLengthMin, frontLengthMax));
            return;
        }

        int backLength = StringUtils.parseIntSafe(backLengthInput.getText().toString());
        if(backLength > backLengthMax || backLength < backLengthMin){
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_trace_back_length, backLengthMin, backLengthMax));
            return;
        }

        // Only when every check has passed is one request built, carrying all eight values, the
        // toggle state and the given type.
        VehicleShapeConfig shapeConfig = new VehicleShapeConfig();
        shapeConfig.setLength(length);
        shapeConfig.setWidth(width);
        shapeConfig.setHeight(height);
        shapeConfig.setWheelbase(wheelbase);
        shapeConfig.setRearOverhang(rearOverhang);
        shapeConfig.setWheelDiameter(wheelDiameter);
        shapeConfig.setFrontTraceLength(frontLength);
        shapeConfig.setRearTraceLength(backLength);
        shapeConfig.setShowTrace(showTraceToggle.isChecked());
        shapeConfig.setType(type);

        CalverelCommands.submitRequest(shapeConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO resultBO) {
                if(!isActivityAlive())
                    return;

                showToastReplaced(AVMTraceInfoActivity.this, getString(R.string.toast_success_set_param));
                // The type is sent with the request; it is remembered and shown here
                selectedType = type;
                // Shows the label of the first option matching the accepted type; an unknown type
                // leaves the label as it was.
                if(typeOptions != null && typeOptions.size() > 0){
                    for(SingleSettingModel item : typeOptions) {
                        if(item.getOption().equals(String.valueOf(selectedType))) {
                            traceTypeText.setText(item.getOptionName());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseResponseBO errorMessage) {
                if(!isActivityAlive())
                    return;

                // A rejected request leaves selectedType and the label unchanged, so they still
                // show the device's last accepted type.
                showToast(AVMTraceInfoActivity.this, ErrorMessages.getDeviceError(errorMessage.getResult()));
            }
        });
    }


    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Only afterTextChanged does any work; the other two TextWatcher callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change to any of the eight inputs, so the button follows the form as it
        // is typed or loaded.
        updateCommitEnabled();
    }
}
