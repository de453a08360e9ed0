/*
 * Fills a read-only page of device details. After the view is created, it asks NetworkUtils to
 * bring up the HTTP network, and only when that succeeds does it request the firmware version from
 * CameraConfigClient. The success reply feeds showDeviceInfo, which writes six text fields from
 * reply data, GlobalState values and the string returned by NetworkUtils.getCurrentSsid. The CMIIT
 * row appears only when the reply carries that id. Both reply callbacks return early once the
 * fragment is inactive, and the view fields are bound in onCreateView before any reply can reach
 * them.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedFirmwareVersionBO;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import callback.PermissionCallback;
import callback.ResultCallback2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceInfoFragment2 extends BaseFragment {
    /**
     * Bound once in initViews; the reply callbacks assume these are already non-null.
     */
    private TextView cameraTypeView, firmwareVersionView, firmwareDateView, paramVersionView;
    private TextView serialNumberView, verifyCodeView, cmiitIdView;

    private void loadFirmwareInfo() {
        CameraConfigClient.getFirmwareVersion(new ResultCallback2<OneedFirmwareVersionBO>() {
            @Override
            public void onFailure(OneedBaseBO info) {
                // The reply can arrive after the fragment has left the screen, so neither the
                // toast nor the views are touched then.
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, info.getErrorMsg());
            }

            @Override
            public void onSuccess(OneedFirmwareVersionBO info) {
                if (!isFragmentActive()) {
                    return;
                }
                // The id's row is shown by making the view's parent visible. With an empty id, the
                // parent keeps whatever visibility the layout gave it.
                if (!TextUtils.isEmpty(info.getCmiitId())) {
                    ((View)cmiitIdView.getParent()).setVisibility(View.VISIBLE);
                    cmiitIdView.setText(info.getCmiitId());
                }
                String verifyCode = NetworkUtils.getCurrentSsid(mActivity);
                // Keeps only the text after the last hyphen, so "cam-x-7F2A" becomes "7F2A". With
                // no hyphen, lastIndexOf returns -1 and substring(0) keeps the whole string.
                verifyCode = verifyCode.substring(verifyCode.lastIndexOf("-") + 1);
                String cameraType;
                // A non-empty deviceDisplayType takes precedence over the model name read from the
                // firmware utility.
                if (TextUtils.isEmpty(GlobalState.deviceDisplayType)){
                    cameraType = FirmwareUtil.getInstance(mActivity).getDeviceModel();
                }else {
                    cameraType = GlobalState.deviceDisplayType;
                }
                // The firmware version fills both the firmware and parameter fields, and the
                // serial number field shows GlobalState.deviceSerial.
                showDeviceInfo(cameraType, info.getFirmwareVersion(), info.getFirmwareDate(),
                        info.getFirmwareVersion(), GlobalState.deviceSerial, verifyCode);
            }
        });
    }

    /**
     * The arguments are positional: paramVer is fourth and serialNumber fifth, so swapping them at
     * the call site puts text in the wrong field.
     */
    private void showDeviceInfo(String cameraType, String firmwareVersion, String firmwareDate,
                                String paramVer, String serialNumber, String verifyCode) {
        cameraTypeView.setText(cameraType);
        firmwareVersionView.setText(firmwareVersion);
        firmwareDateView.setText(firmwareDate);
        paramVersionView.setText(paramVer);
        serialNumberView.setText(serialNumber);
        verifyCodeView.setText(verifyCode);
    }

    private void initViews(View parent) {
        cameraTypeView = (TextView) parent.findViewById(R.id.tv_camera_type);
        firmwareVersionView = (TextView) parent.findViewById(R.id.tv_firm_ver);
        firmwareDateView = (TextView) parent.findViewById(R.id.tv_firm_date);
        paramVersionView = (TextView) parent.findViewById(R.id.tv_param_version);
        serialNumberView = (TextView) parent.findViewById(R.id.tv_serial_num);
        verifyCodeView = (TextView) parent.findViewById(R.id.tv_verify_code);
        cmiitIdView = (TextView) parent.findViewById(R.id.tv_cmiit_id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.activity_device_info, container, false);
        initViews(parent);
        return parent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The firmware request waits for this callback's onSuccess. onResult is empty, so a result
        // delivered there loads nothing.
        NetworkUtils.bringUpHttpNetwork(mActivity, new PermissionCallback() {
            @Override
            public void onSuccess() {
                loadFirmwareInfo();
            }

            @Override
            public void onResult(int requestCode) {

            }
        });
    }
}
