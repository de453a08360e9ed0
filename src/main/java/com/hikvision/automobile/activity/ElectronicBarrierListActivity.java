/*
 * Shows the device's stored electronic barriers and opens the screen for adding a new one.
 * onCreate reads the barrier limit, then loadBarrierList asks the device for its barriers, using
 * either the fence request or an older index request depending on protocol and connection state.
 * The reply replaces the fl_container fragment with a barrier list, an empty-state guide or an
 * error layout. Each of these also sets nextBarrierIndex, which startAddBarrier later reads to
 * pick the slot for the new barrier. A successful add returns through onActivityResult and reloads
 * the list.
 */
package com.hikvision.automobile.activity;

import app.config.GlobalState;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ElectronicBarrierModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.BarrierListBO;
import com.calverel.library.model.bean.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bo2.RequestSettingElectricFenceBO;
import com.calverel.library.model.dto.IndexRequest2;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ElectronicBarrierFragment;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.fragment.ErrorLayoutFragment;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelSettingsApi;
import app.api.SettingParamCommands;

import app.message.ElectricFenceRequest2;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import callback.PermissionCallback;

public class ElectronicBarrierListActivity extends BaseActivity {

    /**
     * The fragment most recently placed in fl_container; every show method overwrites it.
     */
    private Fragment currentFragment;

    /**
     * Most barriers the device allows, taken from the cached alert capabilities or 3 when none are
     * cached.
     */
    private int maxBarrierCount;
    /**
     * Slot that the next added barrier will use, or -1 when the limit is reached; startAddBarrier
     * reads it.
     */
    private int nextBarrierIndex;

    private static final int REQUEST_ADD_BARRIER = 1;

    /**
     * Only a successful return from the add screen triggers a reload, so a cancelled add leaves
     * the current list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADD_BARRIER) {
            loadBarrierList();
        }
    }


    private void onAddClick(View view) {
        startAddBarrier();
    }

    /**
     * When size is below the limit, the scan always finds a free slot, because fewer than
     * maxBarrierCount entries cannot fill every index from 0 to maxBarrierCount-1. For example,
     * with a limit of 3 and used indices {0, 2}, the result is 1.
     */
    private void showModelList(ArrayList<ElectronicBarrierModel> barriers) {
        // Pick the lowest free index, or -1 when the maximum is reached
        if (barriers.size() < maxBarrierCount) {
            List<Integer> usedIndex = new ArrayList<>();
            for (int i=0; i<barriers.size(); i++) {
                usedIndex.add(barriers.get(i).getIndex());
            }
            for (int i=0; i<maxBarrierCount; i++) {
                if (!usedIndex.contains(i)) {
                    nextBarrierIndex = i;
                    break;
                }
            }
        } else {
            nextBarrierIndex = -1;
        }

        // The list fragment is shown only from onResult, whatever requestCode it gets; onSuccess
        // does nothing here.
        NetworkUtils.bringUpCellularNetwork(this, new PermissionCallback() {
            @Override
            public void onResult(int requestCode) {
                currentFragment = new ElectronicBarrierFragment();
                currentFragment.setArguments(ElectronicBarrierFragment.newInstance(barriers));
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_container,currentFragment, currentFragment.getClass().getSimpleName())
                        .commit();
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Applies the same free-slot rule as showModelList, but reads the indices from the fence
     * objects. With a limit of 3 and 3 fences, nextBarrierIndex becomes -1.
     */
    private void showFenceList(ArrayList<RequestSettingElectricFenceBO.ElectricFenceBO> fences) {
        // Pick the lowest free index, or -1 when the maximum is reached
        if (fences.size() < maxBarrierCount) {
            List<Integer> usedIndex = new ArrayList<>();
            for (int i=0; i<fences.size(); i++) {
                usedIndex.add(fences.get(i).getIndex());
            }
            for (int i=0; i<maxBarrierCount; i++) {
                if (!usedIndex.contains(i)) {
                    nextBarrierIndex = i;
                    break;
                }
            }
        } else {
            nextBarrierIndex = -1;
        }

        NetworkUtils.bringUpCellularNetwork(this, new PermissionCallback() {
            @Override
            public void onResult(int requestCode) {
                currentFragment = new ElectronicBarrierFragment();
                // newInstance2 builds arguments from the raw fence objects, unlike newInstance in
                // showModelList.
                currentFragment.setArguments(ElectronicBarrierFragment.newInstance2(fences));
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_container,currentFragment, currentFragment.getClass().getSimpleName())
                        .commit();
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_barrier_list);
        setupToolbar(getString(R.string.electronic_barrier));
        // The capabilities are read from a file keyed by the firmware's model-language key, so a
        // device whose capabilities were never cached falls back to the default of 3.
        GetIntelligentAlertCapabilitiesBO alertCapabilities = (GetIntelligentAlertCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this,
                        FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "alert_capabilities");
        if (alertCapabilities != null) {
            maxBarrierCount = alertCapabilities.getElectronicBarrierNumber();
        } else {
            maxBarrierCount = 3;
        }
        // The add button relies on nextBarrierIndex, which is set only after a list, guide or hint
        // has been shown; until then it holds the field default of 0.
        findViewById(R.id.ib_add).setOnClickListener((view) -> onAddClick(view));
        loadBarrierList();
    }

    /**
     * An empty list means slot 0 is free, so the index is reset before the guide is shown.
     */
    private void showGuideFragment() {
        nextBarrierIndex = 0;
        currentFragment = new EmptyStateFragment();
        currentFragment.setArguments(EmptyStateFragment.newArguments(11));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, currentFragment,
                        currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * After a failed load, the index is also set to 0, so adding is still allowed without knowing
     * which slots are in use.
     */
    private void showHintFragment() {
        nextBarrierIndex = 0;
        currentFragment = new ErrorLayoutFragment();
        currentFragment.setArguments(ErrorLayoutFragment.newArguments(10));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, currentFragment,
                        currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * The screen closes when the device connection shuts down, because its data depends on that
     * device.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }


    public void loadBarrierList() {
        // The new protocol or a connected-and-ready state goes through the fence request;
        // otherwise the older index request is sent with index 99.
        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            loadFenceList();
        } else {
            IndexRequest2 requestBO = new IndexRequest2();
            requestBO.setIndex(99);
            CalverelSettingsApi.sendIndexRequest(requestBO, new ResultCallback<BarrierListBO>() {
                @Override
                public void onFailure(BaseResponseBO baseResponseBO) {
                    // The reply can arrive after the activity is gone, so the fragment manager is
                    // touched only while it is alive.
                    if (!isActivityAlive()) {
                        return;
                    }
                    showHintFragment();
                }

                @Override
                public void onSuccess(BarrierListBO barrierListBO) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    ArrayList<ElectronicBarrierModel> barrierList = (ArrayList<ElectronicBarrierModel>) barrierListBO.getBarriers();
                    if (barrierList != null && barrierList.size() > 0) {
                        showModelList(barrierList);
                    } else {
                        showGuideFragment();
                    }
                }
            });
        }
    }

    /**
     * A non-empty reply first shows the fence list and then converts each fence into an
     * ElectronicBarrierModel for showModelList. That second call sets nextBarrierIndex again and
     * replaces the container again.
     */
    public void loadFenceList() {
        ElectricFenceRequest2 requestBO = new ElectricFenceRequest2();
        ResultCallback<RequestSettingElectricFenceBO> requestCallback = new ResultCallback<RequestSettingElectricFenceBO>() {
            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                showHintFragment();
            }

            @Override
            public void onSuccess(RequestSettingElectricFenceBO responseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                ArrayList<RequestSettingElectricFenceBO.ElectricFenceBO> barrierList = (ArrayList<RequestSettingElectricFenceBO.ElectricFenceBO>) responseBO.getFences();
                if (barrierList != null && barrierList.size() > 0) {
                    showFenceList(barrierList);

                    ArrayList<ElectronicBarrierModel> electronicBarrierModels = new ArrayList<>();
                    for (int i=0; i<barrierList.size(); i++) {
                        ElectronicBarrierModel barrierModel = new ElectronicBarrierModel();
                        barrierModel.fromElectricFenceBO(barrierList.get(i));
                        electronicBarrierModels.add(barrierModel);
                    }
                    showModelList(electronicBarrierModels);
                } else {
                    showGuideFragment();
                }
            }
        };
        // In the connected-and-ready state the request goes out over HTTP with the session id;
        // otherwise, for example on the new protocol without that state, it goes through
        // SettingParamCommands.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(),
                    requestBO,
                    RequestSettingElectricFenceBO.class, requestCallback);
        } else {
            SettingParamCommands.sendNetworkSettingsRequest(requestBO, requestCallback);
        }
    }

    /**
     * A value of -1 blocks adding and shows a toast that includes the limit. Otherwise the setting
     * screen opens with no model, the chosen slot and edit mode on, and its result comes back
     * under REQUEST_ADD_BARRIER.
     */
    public void startAddBarrier() {
        if (nextBarrierIndex == -1) {
            showToastNoDup(this, getString(R.string.toast_warning_add_electronic_barrier_with_maximum_number, maxBarrierCount));
        } else {
            Intent intent = ElectronicBarrierSettingActivity.newIntent(this, null,
                    nextBarrierIndex, true);
            startActivityForResult(intent, REQUEST_ADD_BARRIER);
        }
    }
}
