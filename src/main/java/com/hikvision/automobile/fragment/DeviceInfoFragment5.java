/*
 * Shows a connected camera's details in six text views. When the view is created,
 * NetworkUtils.bringUpHttpNetwork is asked to bring up the HTTP network, and its onSuccess starts
 * LingDuClient.getVersion. The reply fills the views together with a code cut from the phone's
 * current Wi-Fi SSID. onCreateView must bind the views before any reply arrives, since
 * showDeviceInfo writes to them directly.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.LingDuCallback;
import callback.PermissionCallback;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetVersionBO;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.dashcam.foreignlite.R;

public class DeviceInfoFragment5 extends BaseFragment {

    /**
     * Bound once in bindViews() from the inflated layout and written only by showDeviceInfo().
     */
    private TextView cameraType;
    private TextView firmwareVersion;
    private TextView firmwareDate;
    private TextView paramVersion;
    private TextView serialNumber;
    private TextView verifyCode;

    private void loadDeviceVersion() {
        LingDuClient.getVersion(new LingDuCallback<LingDuGetVersionBO>() {
            @Override
            public void onFailure(LingDuBaseBO baseBO) {
                // Both callbacks return at once when isFragmentActive() is false, so a late reply
                // neither shows a toast nor touches the views.
                if (!isFragmentActive()) return;
                showToast(mActivity, baseBO.getErrorMsg());
            }

            @Override
            public void onSuccess(LingDuGetVersionBO lingDuGetVersionBO) {
                if (!isFragmentActive()) return;
                String currentSsid = NetworkUtils.getCurrentSsid(mActivity);
                // The verify code is the part of the SSID after the last '-'
                String code = currentSsid.substring(currentSsid.lastIndexOf("-") + 1);
                // Argument order must match showDeviceInfo's parameters: type, firmware version,
                // firmware date, param version, serial number, code.
                showDeviceInfo(lingDuGetVersionBO.getDeviceType(), lingDuGetVersionBO.getVersion(),
                        lingDuGetVersionBO.getVersionDate(), lingDuGetVersionBO.getVersion(),
                        lingDuGetVersionBO.getSerialNumber(), code);
            }
        });
    }

    private void showDeviceInfo(String cameraType, String firmwareVersion, String firmwareDate, String paramVersion, String serialNumber, String code) {
        this.cameraType.setText(cameraType);
        this.firmwareVersion.setText(firmwareVersion);
        this.firmwareDate.setText(firmwareDate);
        this.paramVersion.setText(paramVersion);
        this.serialNumber.setText(serialNumber);
        this.verifyCode.setText(code);
    }

    private void bindViews(View view) {
        cameraType = view.findViewById(R.id.tv_camera_type);
        firmwareVersion = view.findViewById(R.id.tv_firm_ver);
        firmwareDate = view.findViewById(R.id.tv_firm_date);
        paramVersion = view.findViewById(R.id.tv_param_version);
        serialNumber = view.findViewById(R.id.tv_serial_num);
        verifyCode = view.findViewById(R.id.tv_verify_code);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_device_info, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Device data is requested only from onSuccess, after the network step reports success.
        NetworkUtils.bringUpHttpNetwork(mActivity, new PermissionCallback() {
            @Override
            public void onSuccess() {
                loadDeviceVersion();
            }

            @Override
            public void onResult(int code) {

            }
        });
    }

}
