/*
 * Shows the devices passed in its arguments as a list with their share settings, and runs a chain
 * of checks when one is tapped. Once the view is built, one request fetches the user's existing
 * shares and copies their video and position flags onto the rows with the same serial number. A
 * tap stores the device and its row model, then requests device info. A bound, online device leads
 * to a capabilities request, whose result decides between a not-supported toast and the family
 * share screen. When the server reports the user as not logged in, loadState records which request
 * to repeat after auto-login succeeds.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.GlobalState;

import com.hikvision.automobile.activity.BindDeviceActivity;
import com.hikvision.automobile.activity.FamilyShareActivity;
import com.hikvision.automobile.activity.SIMCardPurchaseActivity;
import com.hikvision.automobile.adapter.DeviceShareAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.DeviceShareModel;
import com.hikvision.automobile.model.httpbo.GetDeviceCapabilitiesBO;
import com.hikvision.automobile.model.httpbo.GetDeviceInfoBO;
import com.hikvision.automobile.model.httpbo.GetFamilyShareBO;
import com.hikvision.automobile.model.httpbo.GetFamilyShareListBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.GetMyShareListDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceShareListFragment extends BaseFragment {
    /**
     * Bundle key under which createArguments stores the device list and initViews reads it back.
     */
    private static final String PARAM_DEVICE_LIST = "param_device_list";
    /**
     * Request code for the family share screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_FAMILY_SHARE = 1;
    /**
     * One row model per device, built in the same order as deviceList, so one index names the same
     * device in both lists.
     */
    private List<DeviceShareModel> shareModelList;

    private DeviceShareAdapter deviceAdapter;
    private ArrayList<DeviceInfoPO> deviceList;
    /**
     * Device and row model of the last tapped row; the info and capabilities requests and the
     * family share launch all read them, and they stay set until the next tap.
     */
    private DeviceInfoPO selectedDevice;
    private DeviceShareModel selectedShareModel;
    /**
     * Capability flags of selectedDevice, reset when each capabilities request starts and read in
     * its onFinished.
     */
    private boolean supportsShare;
    private boolean supportsPosition;

    /**
     * Called only with a successful device info result. The checks run in order, so an unbound
     * device gets the bind dialog even if it is online, and only a bound, online device reaches
     * the capabilities request.
     */
    private void checkDeviceInfo(GetDeviceInfoBO getDeviceInfoBO) {
        if (!getDeviceInfoBO.isBinded()) { // not binded
            showBindToShareDialog();
        } else if (!getDeviceInfoBO.isOnline()) {  // device not online
            showToast(mActivity, getString(R.string.toast_failure_remote_device_offline));
        } else { // device online
            requestDeviceCapabilities();
        }
    }

    /**
     * Fetches the shares the user has set up in GlobalState.homeId and merges their flags into
     * shareModelList; rows with no matching share keep their flags.
     */
    private void requestMyShareList() {
        final GetMyShareListDTO getMyShareListDTO = new GetMyShareListDTO();
        getMyShareListDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        getMyShareListDTO.setHomeID(GlobalState.homeId);
        getMyShareListDTO.setInfo("get my share list");
        RequestParams entity = getMyShareListDTO.toRequestParams();
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The callback can arrive after the fragment has left its activity; returning here
                // keeps getString and the adapter from being used then.
                if (!isFragmentActive()) {
                    return;
                }
                GetFamilyShareListBO getFamilyShareListBO = new GetFamilyShareListBO();
                getFamilyShareListBO.setInfo("get my share list");
                getFamilyShareListBO.resolve(result);
                if (getFamilyShareListBO.isSuccess()) {
                    List<GetFamilyShareBO> shareList = getFamilyShareListBO.getFamilyShareList();
                    // Each share updates the first row whose serial number equals its device code,
                    // then the inner loop stops. For example, with rows A and B and one share for
                    // B with video on, only row B changes and A stays as built. A null or empty
                    // list changes nothing and skips the redraw.
                    if (shareList != null && shareList.size() > 0) {
                        for (int i = 0; i < shareList.size(); i++) {
                            for (int j = 0; j < shareModelList.size(); j++) {
                                if (shareModelList.get(j).getSerialNum().equals(shareList.get(i).getShareDeviceCode())) {
                                    shareModelList.get(j).setShareVideo(shareList.get(i).isShareVideo());
                                    shareModelList.get(j).setSharePosition(shareList.get(i).isSharePosition());
                                    break;
                                }
                            }

                        }
                        deviceAdapter.notifyDataSetChanged();
                    }
                } else if (ErrorMessages.isUserNotLogin(getFamilyShareListBO.getCode())) {
                    // Value 2 tells onAutoLoginSuccess to repeat this request once the session is
                    // renewed.
                    loadState = 2;
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(getFamilyShareListBO.getCode()));
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                // The cause is only logged; the toast shows the generic network error text.
                LogUtils.logError("httpUtils", "get my share list" + " error: " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void openBindDevice() {
        Intent intent = BindDeviceActivity.createIntent(mActivity, selectedDevice);
        startActivity(intent);
    }

    private void initViews(View view) {
        // deviceList comes only from the arguments, so the fragment must be given a bundle from
        // createArguments before the loop below walks the list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceList = bundle.getParcelableArrayList(PARAM_DEVICE_LIST);
        }

        shareModelList = new ArrayList<>();

        // Only serial number, SSID and name are copied; the share flags are filled in later by
        // requestMyShareList.
        for (DeviceInfoPO device : deviceList) {
            DeviceShareModel shareModel = new DeviceShareModel();
            shareModel.setSerialNum(device.getSerialNum());
            shareModel.setSsid(device.getSsid());
            shareModel.setName(device.getName());
            shareModelList.add(shareModel);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        deviceAdapter = new DeviceShareAdapter(mActivity, shareModelList);
        recyclerView.setAdapter(deviceAdapter);
        // Row taps reach onDeviceClick with the adapter position, which is also the index into
        // deviceList.
        deviceAdapter.setItemClickListener(this::onDeviceClick);

        view.findViewById(R.id.tv_go_cloud_box).setOnClickListener(this::openCloudBoxPurchase);
        // Sent after the adapter exists, because its success callback redraws through
        // deviceAdapter.
        requestMyShareList();
    }

    private void onDeviceClick(View view, int position) {
        // Both lists are read at the same position, which matches because initViews builds
        // shareModelList from deviceList in order.
        selectedDevice = deviceList.get(position);
        selectedShareModel = shareModelList.get(position);
        requestDeviceInfo();
    }

    private void openCloudBoxPurchase(View view) {
        Intent intent = new Intent(mActivity, SIMCardPurchaseActivity.class);
        startActivity(intent);
    }

    /**
     * Dialog Click Listener
     *
     * @param dialog
     * @param id
     */
    private void onBindDialogClick(ConfirmDialog dialog, int id) {
        // Cancel only closes the dialog; confirm opens the bind screen for selectedDevice and then
        // closes it.
        switch (id) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                openBindDevice();
                dialog.dismiss();
            default:
                break;
        }
    }

    private void showBindToShareDialog() {
        showDialogForResult(getString(R.string.dialog_title_bind_to_share)
                , getString(R.string.dialog_content_bind_to_share)
                , getString(R.string.dialog_button_bind)
                , getString(R.string.cancel)
                , this::onBindDialogClick);
    }

    /**
     * Builds the bundle that initViews expects; set it as the fragment's arguments before the
     * fragment is shown.
     */
    public static Bundle createArguments(ArrayList<DeviceInfoPO> deviceList) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_DEVICE_LIST, deviceList);
        return args;
    }

    private void requestDeviceCapabilities() {
        // Cleared first so a failed or cancelled call never carries over the flags of an earlier
        // device.
        supportsShare = false;
        supportsPosition = false;
        final BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        baseDeviceDTO.setUri(GlobalState.platformUrl + "/app/device/getDeviceCapabilities");
        baseDeviceDTO.setDeviceCode(selectedDevice.getSerialNum());
        baseDeviceDTO.setInfo("get device capabilities");
        RequestParams entity = baseDeviceDTO.toRequestParams();
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = new GetDeviceCapabilitiesBO();
                getDeviceCapabilitiesBO.setInfo("get device capabilities");
                getDeviceCapabilitiesBO.resolve(result);
                if (getDeviceCapabilitiesBO.isSuccess()) {
                    // A device reporting Ezviz support gets a firmware upgrade dialog and returns
                    // before either flag is set.
                    if (getDeviceCapabilitiesBO.isSupportEzviz()) {
                        showCustomDialog(null, getString(R.string.version_too_low_upgrade_device_firmware), getString(R.string.sure), new ConfirmDialog.ButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(ConfirmDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                    // Any successful result without Ezviz support enables sharing; position
                    // sharing also needs the position capability.
                    supportsShare = true;
                    if (getDeviceCapabilitiesBO.isSupportPosition()) {
                        supportsPosition = true;
                    }

                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get device capabilities" + " error " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (!isFragmentActive()) {
                    return;
                }
                // onFinished runs after success, error or cancellation, so the outcome is decided
                // here: both flags false after an error, an unsuccessful result or the Ezviz case
                // gives the toast; otherwise the family share screen opens with the row's share
                // flags and the device's capability flags.
                if (!supportsShare && !supportsPosition) {
                    showToast(mActivity, getString(R.string.toast_failure_share_not_supported));
                } else {
                    startActivityForResult(FamilyShareActivity.createIntent(mActivity
                            , selectedShareModel.getSerialNum()
                            , selectedShareModel.isShareVideo()
                            , selectedShareModel.isSharePosition()
                            , supportsShare
                            , supportsPosition), REQUEST_FAMILY_SHARE);
                }
            }
        });

    }

    private void requestDeviceInfo() {
        // The loading indicator stays for at most 60 * 1000 = 60000 ms and is closed in onFinished
        // whatever the outcome.
        startLoadingWithTimeout(getString(R.string.loading_common_waiting), 60 * 1000);
        final BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        baseDeviceDTO.setUri(GlobalState.platformUrl + "/app/device/getDeviceInfo");
        baseDeviceDTO.setDeviceCode(selectedDevice.getSerialNum());
        baseDeviceDTO.setInfo("get device info");
        RequestParams entity = baseDeviceDTO.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                GetDeviceInfoBO getDeviceInfoBO = new GetDeviceInfoBO();
                getDeviceInfoBO.setInfo("get device info");
                getDeviceInfoBO.resolve(result);
                if (getDeviceInfoBO.isSuccess()) {
                    checkDeviceInfo(getDeviceInfoBO);
                } else if (ErrorMessages.isUserNotLogin(getDeviceInfoBO.getCode())) {
                    // Value 1 makes onAutoLoginSuccess repeat the device info request for the same
                    // selectedDevice.
                    loadState = 1;
                    autoLogin();
                } else if ("device.notExist".equalsIgnoreCase(getDeviceInfoBO.getCode())) {
                    showBindToShareDialog();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(getDeviceInfoBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get device info" + " error: " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_FAMILY_SHARE:
                // After a successful share change with at most one device in the list, the host
                // activity is finished; with two or more devices the list stays open.
                if (deviceList.size() <= 1) {
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list_share, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // loadState names the request that failed for lack of login: 1 repeats the device info
        // request, 2 repeats the share list request, and any other value repeats nothing.
        if (loadState == 1) {
            requestDeviceInfo();
        } else if (loadState == 2) {
            requestMyShareList();
        }
    }

}
