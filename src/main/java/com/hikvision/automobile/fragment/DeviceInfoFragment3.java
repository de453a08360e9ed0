/*
 * Shows the connected camera's type, firmware, serial and verify code on one screen. onCreateView
 * inflates the layout and binds its views, and onViewCreated then requests the device info, so the
 * views exist before any reply fills them. The request goes through DeviceHttpUtils when
 * GlobalState reports the connection ready and through SettingParamCommands otherwise, with one
 * callback for both. A successful reply fills the fields and toggles the optional rows; a failure
 * only shows a toast.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.SettingParamCommands;
import app.config.GlobalState;
import app.message.DeviceInfoRequest;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.DeviceInfo;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

public class DeviceInfoFragment3 extends BaseFragment {
    /**
     * Text views filled from the reply; each is bound once in bindViews.
     */
    private TextView tvCameraType;
    private TextView tvFirmVersion;

    private TextView tvFirmDate;
    /**
     * Whole rows that are hidden when their value is empty and shown otherwise.
     */
    private RelativeLayout firmDateLayout;
    private TextView tvParamVersion;
    private TextView tvSerialNum;

    private TextView tvVerifyCode;
    private RelativeLayout verifyCodeLayout;

    private TextView tvMcuVersion;

    private TextView tvDspVersion;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_device_info, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreateView, so bindViews has already run when a
        // reply arrives.
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        ResultCallback<DeviceInfo> callback = new ResultCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo deviceInfo) {
                // Replies that arrive after the fragment is gone are ignored, so the views are not
                // touched then.
                if (isFragmentActive()) {
                    // The display device type is used when it is non-empty; otherwise the raw
                    // device type is shown.
                    String deviceType = TextUtils.isEmpty(deviceInfo.getDisplayDeviceType()) ? deviceInfo.getDeviceType() : deviceInfo.getDisplayDeviceType();
                    // Parameter, MCU and DSP versions are passed as empty strings, so the
                    // parameter row shows blank and this call does not make the MCU or DSP rows
                    // visible.
                    fillDeviceInfo(deviceType, deviceInfo.getFirmwareVersion(), deviceInfo.getFirmwareDate(), "", deviceInfo.getSerialNum(), deviceInfo.getVerifyCode(), "", "");
                }
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (isFragmentActive()) {
                    showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
                }
            }
        };
        DeviceInfoRequest request = new DeviceInfoRequest();
        // The same request object and callback go to either transport; only the HTTP path also
        // sends the session id.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, DeviceInfo.class, callback);
        } else {
            SettingParamCommands.sendActiveSettingsRequest(request, callback);
        }
    }

    private void bindViews(View view) {
        this.tvCameraType = (TextView) view.findViewById(R.id.tv_camera_type);
        this.tvFirmVersion = (TextView) view.findViewById(R.id.tv_firm_ver);
        this.firmDateLayout = (RelativeLayout) view.findViewById(R.id.rl_firm_date);
        this.tvFirmDate = (TextView) view.findViewById(R.id.tv_firm_date);
        this.tvParamVersion = (TextView) view.findViewById(R.id.tv_param_version);
        this.tvSerialNum = (TextView) view.findViewById(R.id.tv_serial_num);
        this.verifyCodeLayout = (RelativeLayout) view.findViewById(R.id.rl_verify_code);
        this.tvVerifyCode = (TextView) view.findViewById(R.id.tv_verify_code);
        this.tvMcuVersion = (TextView) view.findViewById(R.id.tv_mcu_version);
        this.tvDspVersion = (TextView) view.findViewById(R.id.tv_dsp_version);
    }

    private void fillDeviceInfo(String cameraType, String firmVer, String firmDate, String paramVer, String serialNum, String verifyCode, String mcuVer, String dspVer) {
        this.tvCameraType.setText(cameraType);
        this.tvFirmVersion.setText(firmVer);
        this.tvFirmDate.setText(firmDate);
        this.tvParamVersion.setText(paramVer);
        this.tvSerialNum.setText(serialNum);
        this.tvVerifyCode.setText(verifyCode);
        // The MCU and DSP rows are only ever made visible here, never hidden. The firmware
        // date and verify code rows switch between visible and gone.
        if (!TextUtils.isEmpty(mcuVer)) {
            ((View) this.tvMcuVersion.getParent()).setVisibility(View.VISIBLE);
            this.tvMcuVersion.setText(mcuVer);
        }
        if (!TextUtils.isEmpty(dspVer)) {
            ((View) this.tvDspVersion.getParent()).setVisibility(View.VISIBLE);
            this.tvDspVersion.setText(dspVer);
        }
        if (TextUtils.isEmpty(firmDate)) {
            this.firmDateLayout.setVisibility(View.GONE);
        } else {
            this.firmDateLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(verifyCode)) {
            this.verifyCodeLayout.setVisibility(View.GONE);
        } else {
            this.verifyCodeLayout.setVisibility(View.VISIBLE);
        }
    }
}
