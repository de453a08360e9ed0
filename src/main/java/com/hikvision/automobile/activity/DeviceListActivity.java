/*
 * Lists the devices stored in the local xUtils database, ordered by the last column in descending
 * order, or shows an empty-state page when there are none. The list is rebuilt in onResume. It is
 * rebuilt again whenever a MessagePushEvent of type 0 arrives on the main thread, and each rebuild
 * replaces the fragment in fl_container.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.DeviceListFragment;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.event.MessagePushEvent;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 设备列表
 */

public class DeviceListActivity extends BaseActivity {

    /**
     * Fragment last placed in the container; it is replaced on every reload.
     */
    private Fragment fragment;

    private void loadDevicesFromDb() {
        ArrayList<DeviceInfoPO> listDevices = new ArrayList<>();
        List<DeviceInfoDBModel> deviceDBList = null;
        DbManager db = DbHelper.getDb();

        // A missing database or a query error leaves deviceDBList null, which leads to the
        // empty-state page.
        if (db != null) {
            try {
                // orderBy with true sorts by the last column in descending order.
                deviceDBList = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
            } catch (DbException e) {
                LogUtils.logError("dbUtils", e.getMessage());
            }
        }

        if (deviceDBList != null && deviceDBList.size() > 0) {
            LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
            for (int i = 0; i < deviceDBList.size(); i++) {
                // Each database row is wrapped in a DeviceInfoPO, in query order, for the fragment
                // arguments.
                listDevices.add(new DeviceInfoPO(deviceDBList.get(i)));
            }
            showDeviceListFragment(listDevices);
        } else {
            LogUtils.logInfo("dbUtils", "deviceDBList is null");
            showEmptyDeviceFragment();
        }
    }

    private void showDeviceListFragment(ArrayList<DeviceInfoPO> listDevices) {
        fragment = new DeviceListFragment();

        // DeviceListFragment put into arguments
        Bundle bundle = DeviceListFragment.newArguments(listDevices);
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace drops the fragment from the previous load, so repeated reloads never stack
        // fragments.
        ft.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showEmptyDeviceFragment() {
        fragment = new EmptyStateFragment();
        // Arguments for the empty-state page come from EmptyStateFragment.newArguments.
        Bundle args = EmptyStateFragment.newArguments(12);
        fragment.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setupToolbar(getString(R.string.my_calverel));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessagePushEvent event) {
        // Only push events of type 0 reload the list; other types are ignored.
        if (event.getMessageType() == 0) {
            loadDevicesFromDb();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the front, so database changes made elsewhere show
        // up.
        loadDevicesFromDb();
    }

}
