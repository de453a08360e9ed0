/*
 * Lets the user type a plate on a custom keyboard and saves it to the device as a setting. The
 * text view is the only place the plate is held. onKeyClick reads the text, edits it, and then
 * calls updateKeys. updateKeys shows province keys while the text is empty and letter and digit
 * keys otherwise. "sure" sends the plate as a channel-1 setting, and only the success callback
 * returns it to the caller with RESULT_OK and closes the page.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.dto.ChannelSetting;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.CarPlateNumView;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.dashcam.foreignlite.R;

import app.api.SettingCommands;

import net.ResultCallback;

/**
 * Plate number entry for the AVM functions page, typed on CarPlateNumView: a province first, then
 * letters and digits. "sure" sets the plate on the camera (plateNumWithChoice) and hands it back.
 */
public class CarPlateInputActivity extends BaseActivity implements CarPlateNumView.KeyClickListener {

    private static final String EXTRA_CAR_PLATE = "param_car_plate";
    /**
     * Limits only the appending of keys. At eight characters, further letter or digit keys are
     * ignored, but "Del" and "sure" still work.
     */
    private static final int MAX_LENGTH = 8;

    private TextView plateText;
    private CarPlateNumView keyboard;

    public static Intent newIntent(Context context, String plateNumber) {
        Intent intent = new Intent(context, CarPlateInputActivity.class);
        intent.putExtra(EXTRA_CAR_PLATE, plateNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_plate_input);
        setupToolbar(getString(R.string.car_plate_num));
        plateText = (TextView) findViewById(R.id.tv_car_plate_num);
        keyboard = (CarPlateNumView) findViewById(R.id.car_plate_num_view);
        keyboard.setOnKeyClickListener(this);
        // If the caller passed no plate, the extra is null and the text starts empty, so the
        // keyboard opens on the province keys.
        String plate = getIntent().getStringExtra(EXTRA_CAR_PLATE);
        plateText.setText(plate == null ? "" : plate);
        // This must run after the text is set, so that a plate passed in opens on the letter and
        // digit keys instead of the provinces.
        updateKeys();
    }

    @Override
    public void onKeyClick(String key) {
        String plate = plateText.getText().toString();
        // "sure" is checked first, so it is never appended as text, and it leaves the keyboard as
        // it is.
        if ("sure".equals(key)) {
            savePlate(plate);
            return;
        }
        if ("Del".equals(key)) {
            if (plate.length() > 0) {
                plateText.setText(plate.substring(0, plate.length() - 1));
            }
        } else if (!TextUtils.isEmpty(key) && plate.length() < MAX_LENGTH) {
            plateText.setText(plate + key);
        }
        // Re-checks the layout after each edit. For example, deleting the only character switches
        // the keyboard back to provinces.
        updateKeys();
    }

    /**
     * The first character is a province, every later one a letter or digit.
     */
    private void updateKeys() {
        if (plateText.getText().length() == 0) {
            keyboard.showProvinces();
        } else {
            keyboard.showNumbers();
        }
    }

    private void savePlate(final String plate) {
        // An empty plate only shows the hint toast, and nothing is sent to the device.
        if (TextUtils.isEmpty(plate)) {
            showToast(this, getString(R.string.car_plate_num_hint));
            return;
        }
        showLoadingDefault(getString(R.string.loading_common_waiting));
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(1);
        channelSetting.setType("plateNumWithChoice");
        channelSetting.setValue(plate);
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo result) {
                // The reply can arrive after the page has closed, and this check keeps the
                // callback from touching its views.
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(CarPlateInputActivity.this, getString(R.string.toast_success_set_param));
                // plate is the text as it was when "sure" was pressed, so keys typed while the
                // request is pending are not returned.
                setResult(RESULT_OK, AVMFunctionActivity.createPlateResultIntent(plate));
                finish();
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // On failure the page stays open with the typed plate, so the user can press
                // "sure" again.
                showToast(CarPlateInputActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        // When the device disconnects, the page closes without setting a result.
        finish();
    }
}
