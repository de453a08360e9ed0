/*
 * Shows the device list passed in its arguments as a vertical RecyclerView, opens
 * DeviceDetailActivity for a tapped row, and checks each device for new firmware one at a time.
 * currentIndex walks the list. Each firmware callback advances it and calls checkNextFirmware
 * again, so requests run one after another. A red dot marks the row whose check reports a new
 * version. An OK result from the detail screen finishes the host activity with OK.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.activity.DeviceDetailActivity;
import com.hikvision.automobile.adapter.DeviceListAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;

public class DeviceListFragment extends BaseFragment {

    private RecyclerView recyclerView;

    /**
     * Read from the arguments in initViews. It is also used by the adapter and by openDeviceDetail
     * to pick the tapped device.
     */
    private ArrayList<DeviceInfoPO> deviceList;

    /**
     * Position of the device whose firmware is being checked. The same value serves as the row
     * position used to find the view for the red dot.
     */
    private int currentIndex;

    private static final String EXTRA_DEVICE_LIST = "param_device_list";

    /**
     * Packs the list under the same key that initViews reads back.
     */
    public static Bundle newArguments(ArrayList<DeviceInfoPO> deviceList) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_DEVICE_LIST, deviceList);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result from the detail screen is passed on to the host activity, which
                // then finishes; any other result leaves this list open.
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }
    }

    private void initViews(View view) {
        if (getArguments() != null) {
            deviceList = getArguments().getParcelableArrayList(EXTRA_DEVICE_LIST);
        }
        recyclerView = view.findViewById(R.id.rv_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DeviceListAdapter adapter = new DeviceListAdapter(mActivity, deviceList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, pos) -> {
            openDeviceDetail(v, pos);
        });
        // Starts the firmware check chain at the first device.
        currentIndex = 0;
        checkNextFirmware();
    }

    /**
     * 依次检查列表中每台设备是否有新固件, 有则显示红点
     */
    private void checkNextFirmware() {
        // Ends the chain once the index passes the last device; an empty list ends it at once.
        if (currentIndex >= deviceList.size()) {
            return;
        }
        DeviceInfoPO infoPO = deviceList.get(currentIndex);
        String model = infoPO.getModel();
        String language = infoPO.getLanguage();
        String version = infoPO.getVersion();
        String serialNumber = infoPO.getSerialNum();
        LogUtils.logInfo("httpUtils", model + " " + language + " " + version);
        // A device missing its model, language or version is skipped without a request, and the
        // chain moves straight on to the next one.
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(language) || TextUtils.isEmpty(version)) {
            currentIndex++;
            checkNextFirmware();
            return;
        }
        // The listener is set again before each request so that its callbacks advance the chain
        // from this device.
        FirmwareUtil.getInstance(mActivity).setListener(new FirmwareUtil.FirmwareUpdateListener() {
            @Override
            public void onNetworkError(String errorMsg) {
                currentIndex++;
                checkNextFirmware();
            }

            @Override
            public void onForceUpdate(String newVersion, String updateUrl) {

            }

            @Override
            public void onCheckFailed(String errorMsg) {
                currentIndex++;
                checkNextFirmware();
            }

            @Override
            public void onNewVersion(GetNewFirmwareBO newVersion) {
                // findViewByPosition returns null for rows that are not currently laid out, so a
                // device checked while off screen gets no red dot.
                if (recyclerView.getLayoutManager() != null) {
                    View view = recyclerView.getLayoutManager().findViewByPosition(currentIndex);
                    if (view != null) {
                        view.findViewById(R.id.iv_red_dot).setVisibility(View.VISIBLE);
                    }
                }
                currentIndex++;
                checkNextFirmware();
            }
        });
        FirmwareUtil.getInstance(mActivity).requestFirmwareUpdateFor(model, language, version, serialNumber);
    }

    private static final int REQUEST_DEVICE_DETAIL = 1;

    private void openDeviceDetail(View view, int pos) {
        startActivityForResult(DeviceDetailActivity.newIntent(mActivity, deviceList.get(pos)), REQUEST_DEVICE_DETAIL);
    }
}
