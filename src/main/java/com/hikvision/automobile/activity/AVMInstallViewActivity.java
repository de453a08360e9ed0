/*
 * Lets the user choose an AVM install view channel from radio buttons built at runtime from the
 * cached calibration capabilities. onCreate closes the screen if the capabilities or their install
 * view list are missing or empty. Otherwise it adds one RadioButton per channel, using the channel
 * number as the button id and channelLabel for its text. Checking a button sends that channel at
 * once through saveInstallView. When the screen is destroyed, loadInstallView sends command 1221
 * and reports only a failure.
 */
package com.hikvision.automobile.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.api.CalverelCommands;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.dto.ViewChannelRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.util.List;

/**
 * The type AVMInstallViewActivity
 */
public class AVMInstallViewActivity extends BaseActivity {

    private static final String TAG = "AVMInstallViewActivity"; // 初始化TAG

    /**
     * Success needs no handling. The failure callback has no isActivityAlive check and shows its
     * toast directly, because this runs from onDestroy.
     */
    private void loadInstallView() {
        CalverelCommands.sendCommand1221(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                showToast(AVMInstallViewActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_install_view);
        setupToolbar(getResources().getString(R.string.avm_install_view));
        
        GetCalibrationCapabilitiesBO calibrationCapabilities =
                (GetCalibrationCapabilitiesBO) SharedPrefsUtils
                        .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");

        if (calibrationCapabilities == null) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        List<Integer> installViewList = calibrationCapabilities.getInstallViewList();
        if (installViewList == null || installViewList.size() <= 0) {
            LogUtils.logError(TAG, "displayAreaList == null");
            finish();
            return;
        }

        // 动态绘制安装视角单选按钮列表
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_install_view);
        // Removes any buttons declared in the layout so the group holds only the generated ones.
        radioGroup.removeAllViews();
        // 15 dp is used for all four margins and 5 dp for the vertical padding of each button.
        int espW = ParamTextUtils.dpToPx(this, 15f);
        int espH = ParamTextUtils.dpToPx(this, 5f);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(espW, espW, espW, espW);
        for (int i = 0; i < installViewList.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Using the channel number as the view id makes checkedId equal the channel to send;
            // two equal channels in the list would give two buttons with the same id.
            button.setId(installViewList.get(i));
            button.setEnabled(true);
            button.setButtonDrawable(null);
            button.setBackgroundResource(R.drawable.selector_radio_btn_duration);
            // From API 23 the theme-aware overload is used; older versions use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= 23) {
                button.setTextColor(getResources()
                        .getColorStateList(R.drawable.selector_text_0eb4ff_checked_to_ffffff, null));
            } else {
                button.setTextColor(getResources()
                        .getColorStateList(R.drawable.selector_text_0eb4ff_checked_to_ffffff));
            }
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            button.setGravity(Gravity.CENTER);
            button.setText(channelLabel(installViewList.get(i)));
            button.setPadding(0, espH, 0, espH);
            radioGroup.addView(button, params);
        }
        // Starts with nothing checked, and the listener is attached afterwards so building the
        // list sends no request.
        radioGroup.check(View.NO_ID);
        radioGroup.setOnCheckedChangeListener(this::onInstallViewChecked);
    }

    /**
     * Known channel values get fixed string resources; any other value is formatted into
     * channel_with_number, so 3 gives that string filled with 3.
     */
    private String channelLabel(int chan) {
        switch (chan) {
            case 0x0:
                return getString(R.string.avm_channel_0);
            case 0x29:
                return getString(R.string.avm_channel_41);
            case 0x2A:
                return getString(R.string.avm_install_view_front);
            case 0x2B:
                return getString(R.string.avm_install_view_left);
            case 0x2C:
                return getString(R.string.avm_install_view_right);
            case 0x2D:
                return getString(R.string.avm_install_view_back);
            default:
                return getString(R.string.channel_with_number, chan);
        }
    }

    /**
     * Every change sends the new channel immediately; there is no confirm step.
     */
    private void onInstallViewChecked(RadioGroup group, int checkedId) {
        saveInstallView(checkedId);
    }

    private void saveInstallView(int chan) {
        ViewChannelRequest dataModel = new ViewChannelRequest();
        dataModel.setViewChan(chan);
        CalverelCommands.submitRequest(dataModel, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                showToastReplaced(AVMInstallViewActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(AVMInstallViewActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Command 1221 is sent after super.onDestroy, so its reply can arrive after the activity
        // is gone.
        loadInstallView();
    }
}
