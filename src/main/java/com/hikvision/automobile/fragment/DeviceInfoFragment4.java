/*
 * Shows the connected device's details on one screen: onCreateView finds the eight text views,
 * then onViewCreated asks the device for its info and fills them from the reply. The parameter,
 * MCU and DSP version rows are made visible only when the device reports a non-empty value; the
 * other fields are set even when empty. A failed query shows a device error toast instead.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.DeviceInfo;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.dashcam.foreignlite.R;

import app.api.SettingCommands;
import net.ResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceInfoFragment4 extends BaseFragment {

    private TextView tvCameraType;
    private TextView tvFirmVer;
    private TextView tvFirmDate;
    private TextView tvParamVersion;
    private TextView tvSerialNum;
    private TextView tvVerifyCode;
    private TextView tvMcuVersion;
    private TextView tvDspVersion;

    private void initViews(View view) {
        tvCameraType = (TextView) view.findViewById(R.id.tv_camera_type);
        tvFirmVer = (TextView) view.findViewById(R.id.tv_firm_ver);
        tvFirmDate = (TextView) view.findViewById(R.id.tv_firm_date);
        tvParamVersion = (TextView) view.findViewById(R.id.tv_param_version);
        tvSerialNum = (TextView) view.findViewById(R.id.tv_serial_num);
        tvVerifyCode = (TextView) view.findViewById(R.id.tv_verify_code);
        tvMcuVersion = (TextView) view.findViewById(R.id.tv_mcu_version);
        tvDspVersion = (TextView) view.findViewById(R.id.tv_dsp_version);
    }

    /**
     * Optional rows are switched on through the value view's parent, so the whole row appears. An
     * empty value leaves the row as the layout set it, and a row once shown is never hidden again
     * here.
     */
    private void showDeviceInfo(String cameraType, String firmVer, String firmDate, String paramVer, String serialNum, String verifyCode, String mcuVersion, String dspVersion) {
        tvCameraType.setText(cameraType);
        tvFirmVer.setText(firmVer);
        tvFirmDate.setText(firmDate);
        if (!TextUtils.isEmpty(paramVer)) {
            ((View) tvParamVersion.getParent()).setVisibility(View.VISIBLE);
            tvParamVersion.setText(paramVer);
        }
        tvSerialNum.setText(serialNum);
        tvVerifyCode.setText(verifyCode);
        if (!TextUtils.isEmpty(mcuVersion)) {
            ((View) tvMcuVersion.getParent()).setVisibility(View.VISIBLE);
            tvMcuVersion.setText(mcuVersion);
        }
        if (!TextUtils.isEmpty(dspVersion)) {
            ((View) tvDspVersion.getParent()).setVisibility(View.VISIBLE);
            tvDspVersion.setText(dspVersion);
        }
    }

    /**
     * Both callbacks return early when the fragment is no longer active, since the reply can
     * arrive after the view is gone.
     */
    private void loadDeviceInfo() {
        SettingCommands.getDeviceInfoCode(new ResultCallback<DeviceInfo>() {

            @Override
            public void onFailure(BaseResponseBO errorBo) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getDeviceError(errorBo.getResult()));
            }

            @Override
            public void onSuccess(DeviceInfo deviceInfo) {
                if (!isFragmentActive()) {
                    return;
                }
                // Prefers the display type name and falls back to the raw device type when the
                // display name is null or empty.
                String cameraType = TextUtils.isEmpty(deviceInfo.getDisplayDeviceType()) ? deviceInfo.getDeviceType() : deviceInfo.getDisplayDeviceType();
                showDeviceInfo(cameraType, deviceInfo.getFirmVer(), deviceInfo.getFirmDate(), deviceInfo.getParamVersion(), deviceInfo.getSerialNum(), deviceInfo.getVerifyCode(), deviceInfo.getMcuVersion(), deviceInfo.getDspVersion());
            }

        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_device_info, container, false);
        initViews(view);
        return view;
    }

    /**
     * The query starts only after initViews has run in onCreateView, so the callback has the views
     * to fill.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDeviceInfo();
    }

}
