/*
 * Lists the locally stored devices that can be shared, reading them from the xUtils database each
 * time the screen resumes so the list reflects recent changes. Only devices whose remote-control
 * flag is 1 are wrapped and passed to the list fragment; when the database is unavailable, fails
 * or holds no rows, a placeholder fragment is shown instead. Both fragments replace whatever is in
 * the container, and logout or family dismissal closes the screen.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.fragment.DeviceShareListFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class FamilyShareDeviceListActivity extends BaseActivity {

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_share_device_list);

        setupToolbar(getString(R.string.to_share));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDeviceList();
    }

    private void loadDeviceList() {
        ArrayList<DeviceInfoPO> deviceList = new ArrayList<>();
        DbManager db = DbHelper.getDb();
        List<DeviceInfoDBModel> deviceDBList = null;
        if (db != null) {
            try {
                // In xUtils, orderBy with true sorts descending, so the row with the largest
                // "last" value comes first.
                deviceDBList = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
            } catch (DbException ex) {
                // A query failure only logs and leaves the list null, which leads to the
                // placeholder.
                LogUtils.logError("dbUtils", ex.getMessage());
            }
        }
        // The placeholder appears only when there are no rows at all; if rows exist but none has
        // remote control 1, the list fragment receives an empty list.
        if (deviceDBList != null && deviceDBList.size() > 0) {
            LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());

            // keep devices that support remote control
            for (DeviceInfoDBModel dbModel : deviceDBList) {
                if (dbModel.getRemoteControl() == 1) {
                    deviceList.add(new DeviceInfoPO(dbModel));
                }
            }

            showDeviceListFragment(deviceList);
        } else {
            LogUtils.logInfo("dbUtils", "deviceDBList is null");
            showPlaceholderFragment();
        }
    }

    private void showDeviceListFragment(ArrayList<DeviceInfoPO> deviceList) {
        currentFragment = new DeviceShareListFragment();
        currentFragment.setArguments(DeviceShareListFragment.createArguments(deviceList));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    private void showPlaceholderFragment() {
        currentFragment = new EmptyStateFragment();
        // 14 is passed to the placeholder fragment as it stands.
        currentFragment.setArguments(EmptyStateFragment.newArguments(14));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Public so code holding this activity, such as a hosted fragment, can open the SIM card
     * purchase screen.
     */
    public void openSimCardPurchase() {
        startActivity(new Intent(this, SIMCardPurchaseActivity.class));
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        finish();
    }

    @Override
    public void onFamilyDismissed() {
        super.onFamilyDismissed();
        finish();
    }
}
