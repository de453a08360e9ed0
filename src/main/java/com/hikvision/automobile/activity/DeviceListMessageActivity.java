/*
 * Shows the message center: a system-message row with an unread badge sits above a container that
 * holds either the list of saved devices or an empty-state screen. On every resume, devices are
 * read from the local database with the most recent "last" value first, and the matching fragment
 * is swapped into the container. Then the badge is hidden and the server is asked for the system
 * unread count. A push of message type 1 repeats that request, and the HTTP callback feeds
 * showUnreadNum, which makes the badge visible only for a count above zero. Denying location
 * permission closes the screen.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.DeviceListFragment2;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.event.MessagePushEvent;
import com.hikvision.automobile.model.httpbo.GetUnreadNumBO;
import com.hikvision.automobile.model.httpdto.GetUnreadNumDTO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceListMessageActivity extends BaseActivity {

    /**
     * Reassigned by whichever show method runs on each resume; it refers to the fragment most
     * recently put into fl_container.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list_message);
        setupToolbar(getString(R.string.message_center));
        findViewById(R.id.rl_system_message).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_system_message).setOnClickListener(v -> {
            openSystemMessage(v);
        });
        requestLocationPermissionWithCheck(getString(R.string.dialog_content_permission_request_location_notification),
                "permission_location_notification");
    }

    @Override
    protected void onLocationGranted() {
        super.onLocationGranted();
    }

    @Override
    protected void onLocationDenied() {
        super.onLocationDenied();
        // The screen does not stay open without location permission; a denial ends the activity.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(MessagePushEvent event) {
        // Only type 1 pushes refresh the badge, the same type the count request and
        // openSystemMessage use; other types are ignored here.
        if (event.getMessageType() == 1) {
            requestSystemUnreadNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDevicesFromDb();
        // The badge is hidden first so that a count that has dropped to zero since the last visit
        // disappears; showUnreadNum can only turn it back on.
        findViewById(R.id.tv_system_number).setVisibility(View.INVISIBLE);
        requestSystemUnreadNum();
    }

    private void requestSystemUnreadNum() {
        GetUnreadNumDTO unreadNumDTO = new GetUnreadNumDTO();
        unreadNumDTO.setMessageType(1);
        // The stored push client id goes with the request, or an empty string when none has been
        // saved.
        unreadNumDTO.setNotifyClientId(SharedPrefsUtils.getStringWithDefault(this, "getui_id", ""));
        unreadNumDTO.setInfo("get system unread num");

        RequestParams requestParams = unreadNumDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The response can arrive after the activity has finished, so all UI work is
                // skipped once it is no longer alive.
                if (!isActivityAlive()) {
                    return;
                }

                GetUnreadNumBO unreadNumBO = new GetUnreadNumBO();
                unreadNumBO.setInfo("get system unread num");
                // resolve parses the raw response into the BO; showUnreadNum then reads the
                // success flag and the count from it.
                unreadNumBO.resolve(result);

                showUnreadNum(unreadNumBO);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                // A failed request is only logged, so the badge keeps the hidden state set in
                // onResume.
                LogUtils.logError("httpUtils", "get system unread num" + " error " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void loadDevicesFromDb() {
        ArrayList<DeviceInfoPO> deviceList = new ArrayList<>();

        DbManager db = DbHelper.getDb();
        List<DeviceInfoDBModel> deviceDBList = null;
        try {
            // orderBy("last", true) sorts descending on the last column, so the most recent device
            // comes first in the list handed to the fragment.
            deviceDBList = db.selector(DeviceInfoDBModel.class)
                    .orderBy("last", true).findAll();
        } catch (DbException e) {
            // On a query failure deviceDBList stays null, and the empty state is shown below.
            LogUtils.logError("dbUtils", e.getMessage());
        }

        // Null and empty results take the same branch, so a database error and having no devices
        // look the same to the user.
        if (deviceDBList != null && deviceDBList.size() > 0) {
            LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());

            for (int i = 0; i < deviceDBList.size(); i++) {
                DeviceInfoDBModel deviceInfoDBModel = deviceDBList.get(i);
                // Each row is wrapped in a DeviceInfoPO, and the database order is kept.
                DeviceInfoPO deviceInfoPO = new DeviceInfoPO(deviceInfoDBModel);
                deviceList.add(deviceInfoPO);
            }

            showDeviceListFragment(deviceList);
        } else {
            LogUtils.logInfo("dbUtils", "deviceDBList is null");

            showEmptyDeviceFragment();
        }
    }

    private void openSystemMessage(View view) {
        // Opens the message list for message type 1 under the system-message title.
        startActivity(MessageListActivity.createIntent(this,
                1, "", getString(R.string.system_message), true));
    }

    private void showDeviceListFragment(ArrayList<DeviceInfoPO> deviceList) {
        currentFragment = new DeviceListFragment2();
        currentFragment.setArguments(DeviceListFragment2.newInstance(deviceList));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever fragment sat in fl_container, so repeated resumes do not stack
        // fragments; the class's simple name serves as the tag.
        transaction.replace(R.id.fl_container,
                currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showEmptyDeviceFragment() {
        currentFragment = new EmptyStateFragment();
        currentFragment.setArguments(EmptyStateFragment.newArguments(12));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_container,
                currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showUnreadNum(GetUnreadNumBO unreadNumBO) {
        if (!isActivityAlive()) {
            return;
        }

        if (unreadNumBO == null) {
            return;
        }

        // A failed or unparsed response leaves the badge as it is.
        if (!unreadNumBO.isSuccess()) {
            return;
        }

        int unreadNum = unreadNumBO.getUnreadNum();

        // For example, a count of 3 shows "3", while a count of 0 leaves the badge hidden from
        // onResume.
        if (unreadNum > 0) {
            findViewById(R.id.tv_system_number).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_system_number)).setText(String.valueOf(unreadNumBO.getUnreadNum()));
        }
    }
}
