/*
 * Screen for editing five ADAS camera-calibration distances on the connected device. On creation
 * it shows only the rows that the cached ADAS capability object supports, then fetches the current
 * values with sendMessage903 and fills the text fields. Tapping a row opens ParamInputActivity
 * with a type code from 9 to 13. The edited value comes back through onActivityResult into the
 * matching field. Submitting parses all five fields, sends them with sendVehicleDistanceConfig,
 * then sends a channel-1 request. The screen closes only after both calls succeed.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.CalverelSettingsApi;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetAdasCalibrationBO;
import com.calverel.library.model.bean.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.dto.ChannelQueryRequest;
import com.calverel.library.model.dto.VehicleDistanceConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

public class ADASCalibrationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ADASCalibrationActivity.class.getSimpleName();

    /**
     * The five TextViews hold the working values as text. The submit step parses them back to
     * integers, so each must contain a whole number when the commit button is pressed.
     */
    private TextView verticalDistanceText;  //垂直距离
    private TextView headerDistanceText; //车头到图像下方有效车道线中心点的距离
    private TextView headerLinePercentText;  //	车头距离在图像中的百分比
    private TextView leftWheelDistanceText; //车头到图像下方有效车道线左边缘的距离
    private TextView rightWheelDistanceText; //车头到图像下方有效车道线右边缘的距离

    /**
     * Last calibration read from the device, passed to ParamInputActivity for each edit. It stays
     * null if the load has not succeeded yet.
     */
    private GetAdasCalibrationBO calibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_setting);
        setupToolbar(getString(R.string.adas_calibration));
        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(this);
        verticalDistanceText = (TextView) findViewById(R.id.tv_vertical_distance);
        headerDistanceText = (TextView) findViewById(R.id.tv_header_distance);
        headerLinePercentText = (TextView) findViewById(R.id.tv_header_line_percent);
        leftWheelDistanceText = (TextView) findViewById(R.id.tv_left_wheel_distance);
        rightWheelDistanceText = (TextView) findViewById(R.id.tv_right_wheel_distance);

        findViewById(R.id.rl_vertical_distance).setOnClickListener(this);
        findViewById(R.id.rl_header_distance).setOnClickListener(this);
        findViewById(R.id.rl_header_line_percent).setOnClickListener(this);
        findViewById(R.id.rl_left_wheel_distance).setOnClickListener(this);
        findViewById(R.id.rl_right_wheel_distance).setOnClickListener(this);

        // Row visibility is set from cached capabilities before the network load, so rows appear
        // regardless of whether the fetch succeeds.
        applyCapabilityVisibility();
        loadCalibration();
    }

    /**
     * Every device callback first checks isActivityAlive, because the response can arrive after
     * the screen has been closed. In that case the views must not be touched.
     */
    private void loadCalibration() {
        CalverelSettingsApi.sendMessage903(new ResultCallback<GetAdasCalibrationBO>() {
            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(ADASCalibrationActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }

            @Override
            public void onSuccess(GetAdasCalibrationBO result) {
                if (!isActivityAlive()) return;
                calibration = result;
                verticalDistanceText.setText(String.valueOf(result.getVerticalDistance()));
                headerDistanceText.setText(String.valueOf(result.getHeaderDistance()));
                headerLinePercentText.setText(String.valueOf(result.getHeaderLinePercent()));
                leftWheelDistanceText.setText(String.valueOf(result.getLeftWheelDistance()));
                rightWheelDistanceText.setText(String.valueOf(result.getRightWheelDistance()));
            }
        });
    }

    /**
     * 根据智能adas能力显示设置项
     */
    private void applyCapabilityVisibility() {

        // Capabilities are read from a local file stored under the firmware's model-language key.
        // A different key finds nothing, and the method then returns without changing any row.
        String key = FirmwareUtil.getInstance(this).getModelLanguageKey();
        GetIntelligentADASCapabilitiesBO adasCapabilitiesBO = (GetIntelligentADASCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, key, "adas_capabilities");

        if (adasCapabilitiesBO == null) {
            LogUtils.logInfo(TAG, "adasCapabilitiesBO == null");
            return;
        }

        // Rows are only ever switched to VISIBLE here, never hidden. A capability field that is
        // null leaves the row as the layout defines it.
        if (adasCapabilitiesBO.getCalibration().getVerticalDistance() != null) {
            ((View) verticalDistanceText.getParent()).setVisibility(View.VISIBLE);
        }

        if (adasCapabilitiesBO.getCalibration().getHeaderDistance() != null) {
            ((View) headerDistanceText.getParent()).setVisibility(View.VISIBLE);
        }

        if (adasCapabilitiesBO.getCalibration().getHeaderLinePercent() != null) {
            ((View) headerLinePercentText.getParent()).setVisibility(View.VISIBLE);
        }

        if (adasCapabilitiesBO.getCalibration().getLeftDistance() != null) {
            ((View) leftWheelDistanceText.getParent()).setVisibility(View.VISIBLE);
        }

        if (adasCapabilitiesBO.getCalibration().getRightDistance() != null) {
            ((View) rightWheelDistanceText.getParent()).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the config from the on-screen text rather than from calibration, so edits made
     * through ParamInputActivity are included. For example, a field showing "120" becomes 120.
     * Integer.parseInt throws NumberFormatException on empty or non-numeric text.
     */
    private void submitCalibration() {
        VehicleDistanceConfig config = new VehicleDistanceConfig();
        config.setVerticalDistance(Integer.parseInt(verticalDistanceText.getText().toString()));
        config.setHeaderDistance(Integer.parseInt(headerDistanceText.getText().toString()));
        config.setHeaderLinePercent(Integer.parseInt(headerLinePercentText.getText().toString()));
        config.setLeftWheelDistance(Integer.parseInt(leftWheelDistanceText.getText().toString()));
        config.setRightWheelDistance(Integer.parseInt(rightWheelDistanceText.getText().toString()));
        CalverelSettingsApi.sendVehicleDistanceConfig(config, new ResultCallback<BaseResponseBO>() {

            @Override
            public void onSuccess(BaseResponseBO result) {
                if (!isActivityAlive()) return;

                // The channel request is sent only after the distance config succeeds. A failure
                // at either step shows the device error and leaves the screen open with the edited
                // values.
                applyCalibrationToDevice();
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(ADASCalibrationActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    /**
     * Second step of submission. It sends a channel query for channel 1. When that succeeds, it
     * shows the success toast and closes the screen.
     */
    private void applyCalibrationToDevice() {
        ChannelQueryRequest dto = new ChannelQueryRequest();
        dto.setChanNo(1);
        CalverelSettingsApi.sendChannelQueryRequest(dto, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {
                if (!isActivityAlive()) return;
                showToastReplaced(ADASCalibrationActivity.this, getString(R.string.toast_success_set_param));
                finish();
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(ADASCalibrationActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }


    /**
     * Closes the screen when the base class reports the device disconnected, because no further
     * settings calls can succeed.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * One request code serves all five rows. The returned param_type tells onActivityResult which
     * field to update.
     */
    private static final int REQUEST_CODE_PARAM = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. A missing param_type defaults to
        // 0, which matches no case and changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_PARAM:
                    int paramType = data.getIntExtra("param_type", 0);
                    String param = data.getStringExtra("param_param");
                    // Codes 9 to 13 are the same values onClick passes to
                    // createAdasCalibrationIntent, so each row's edit returns to its own field.
                    // The returned string is shown as-is and is parsed only on submit.
                    switch (paramType) {
                        case 9://垂直距离
                            verticalDistanceText.setText(param);
                            break;
                        case 10://车头到图像下方有效车道线中心点的距离
                            headerDistanceText.setText(param);
                            break;
                        case 11://	车头距离在图像中的百分比
                            headerLinePercentText.setText(param);
                            break;
                        case 12://车头到图像下方有效车道线左边缘的距离
                            leftWheelDistanceText.setText(param);
                            break;
                        case 13://车头到图像下方有效车道线右边缘的距离
                            rightWheelDistanceText.setText(param);
                            break;

                    }
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The commit button's id comes from the picture library's R class, not this app's R. The
        // layout must therefore use that library id for the click to reach submitCalibration.
        if (com.luck.picture.lib.R.id.btn_commit == id) {
            submitCalibration();
        } else if (R.id.rl_vertical_distance == id) {
            // Each row passes its type code, its current text as the starting value, and the last
            // loaded calibration, which may still be null.
            startActivityForResult(ParamInputActivity.createAdasCalibrationIntent(this
                            , 9
                            , verticalDistanceText.getText().toString(), calibration)
                    , REQUEST_CODE_PARAM);
        } else if (R.id.rl_header_distance == id) {
            startActivityForResult(ParamInputActivity.createAdasCalibrationIntent(this
                            , 10
                            , headerDistanceText.getText().toString(), calibration)
                    , REQUEST_CODE_PARAM);
        } else if (R.id.rl_header_line_percent == id) {
            startActivityForResult(ParamInputActivity.createAdasCalibrationIntent(this
                            , 11
                            , headerLinePercentText.getText().toString(), calibration)
                    , REQUEST_CODE_PARAM);
        } else if (R.id.rl_left_wheel_distance == id) {
            startActivityForResult(ParamInputActivity.createAdasCalibrationIntent(this
                            , 12
                            , leftWheelDistanceText.getText().toString(), calibration)
                    , REQUEST_CODE_PARAM);
        } else if (R.id.rl_right_wheel_distance == id) {
            startActivityForResult(ParamInputActivity.createAdasCalibrationIntent(this
                            , 13
                            , rightWheelDistanceText.getText().toString(), calibration)
                    , REQUEST_CODE_PARAM);
        }
    }

}
