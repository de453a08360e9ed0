/*
 * Base fragment that shows the family's shared devices in a horizontal list, refreshes that list
 * every six seconds while resumed, and opens a detail dialog for a tapped entry. From that dialog
 * the user can watch a shared video, either in a native page or in a web page whose URL is fetched
 * first. The share button reads remotely controllable devices from the local database and either
 * opens the device list or asks for capabilities before opening the share page. shareList is
 * shared with the adapter. loadState records which request failed on an expired login so
 * onAutoLoginSuccess can retry it. Subclasses fill in the list, detail and adapter hooks.
 */
package com.hikvision.automobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.activity.FamilyShareActivity;
import com.hikvision.automobile.activity.FamilyShareDeviceListActivity;
import com.hikvision.automobile.activity.ShareOngoingVideoWatchActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.adapter.FamilyShareAdapter;
import com.hikvision.automobile.fragment.ShareDialogFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.GetDeviceCapabilitiesBO;
import com.hikvision.automobile.model.httpbo.GetFamilyShareBO;
import com.hikvision.automobile.model.httpbo.GetFamilyShareListBO;
import com.hikvision.automobile.model.httpbo.GetShareVideoUrlBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.BaseFamilyDTO;
import com.hikvision.automobile.model.httpdto.GetMyShareListDTO;
import com.hikvision.automobile.model.httpdto.GetShareVideoUrlDTO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：好友分享页面基类。
 * 说明：加载并定时刷新好友分享列表，查看分享详情与分享视频，发起自己的分享。
 */
public abstract class BaseFamilyShareListFragment extends BaseFragment {
    /**
     * Used as both the first delay and the period in Timer.schedule, so the first poll runs 6000
     * ms after the fragment resumes and then every 6000 ms.
     */
    private static final int TIMER_PERIOD = 6000;

    /**
     * The same list instance goes to the adapter and to onShareListUpdated. Each family-list load
     * empties it first and refills it only when the response succeeds.
     */
    private final List<GetFamilyShareBO> shareList = new ArrayList<>();

    private FamilyShareAdapter adapter;
    private Button shareButton;
    /**
     * Holds the most recently shown dialog. onShareItemAction dismisses whatever this field points
     * to when a dialog button is clicked.
     */
    private ShareDialogFragment shareDetailDialog;
    private String videoUrl;
    /**
     * Along with shareName and playMode, copied from the chosen share before openShareVideo runs.
     * These values are reused when the video request is retried after auto-login.
     */
    private String shareDeviceCode;
    private String shareName;
    private String playMode;
    /**
     * The first entry of the user's own share list, or null while that list loads or is empty.
     * startSharing and requestDeviceCapabilities depend on it.
     */
    private GetFamilyShareBO selectedShare;
    /**
     * Both capability flags are reset at the start of each capability request and passed to the
     * share page when the request finishes.
     */
    private boolean supportsPreview;
    private boolean supportsPosition;
    /**
     * The timer and task are created in startPolling and cleared together in stopPolling. A
     * cancelled Timer cannot schedule again, so the field must be nulled for the next start.
     */
    private Timer pollTimer;
    private TimerTask pollTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_map, container, false);
        // Views and the adapter are set up here, before onViewCreated calls reloadAll, because the
        // request callbacks use adapter and shareButton.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches both lists once the view exists. Periodic refresh of the family list is handled
        // separately by the timer.
        reloadAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts on resume and stops on pause. Between those, only the family list is
        // refreshed, not the user's own share list.
        startPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling again here, so no timer task outlives the view.
        stopPolling();
    }

    /**
     * 功能：加载好友分享列表和自己已发起的分享状态。
     * 参数：无。
     * 返回：无。
     */
    public void reloadAll() {
        // Only the family-list request dismisses this loading indicator in its onFinished. The
        // own-share-list request leaves it alone.
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        loadFamilyShareList();
        loadMyShareList();
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // Codes set just before autoLogin in the failing callbacks: 1 is the family list, 2 is the
        // user's own share list, 3 is the share video URL. Any other value retries nothing.
        switch (loadState) {
            case 1:
                loadFamilyShareList();
                break;
            case 2:
                loadMyShareList();
                break;
            case 3:
                openShareVideo();
                break;
            default:
                break;
        }
    }

    /**
     * 功能：初始化好友分享列表、分享按钮、适配器点击事件。
     * 参数：view - 当前 Fragment 根视图。
     * 返回：无。
     */
    private void initViews(View view) {
        RecyclerView rvDevice = view.findViewById(R.id.rv_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Entries scroll sideways rather than stacking vertically.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDevice.setLayoutManager(layoutManager);
        // The adapter receives the live shareList. Later updates pass the same instance back
        // through updateShareList.
        adapter = new FamilyShareAdapter(mActivity, shareList);
        adapter.setOnItemClickListener((view1, position) -> onDeviceItemClicked(view1, position));
        rvDevice.setAdapter(adapter);
        // The subclass hook runs only after the adapter is attached to the RecyclerView.
        bindAdapterViews();

        shareButton = view.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(v -> onShareButtonClicked(v));
    }

    /**
     * 功能：处理列表项点击，打开对应好友的分享详情。
     * 参数：view - 被点击的列表项视图。
     * 参数：position - 列表位置。
     * 返回：无。
     */
    private void onDeviceItemClicked(View view, int position) {
        // The click position indexes shareList directly, so it is bounds-checked in
        // showShareDetail.
        showShareDetail(position);
    }

    /**
     * 功能：刷新分享列表和子类覆盖区域。
     * 参数：无。
     * 返回：无。
     */
    private void notifyShareListChanged() {
        // The adapter is refreshed first, then the subclass gets the same list.
        adapter.updateShareList(shareList);
        onShareListUpdated(shareList);
    }

    /**
     * 功能：列表变化回调，供子类刷新自身展示。
     * 参数：updateItems - 最新分享列表。
     * 返回：无。
     */
    protected abstract void onShareListUpdated(List<GetFamilyShareBO> updateItems);

    /**
     * 功能：把地址回填到第 locationPosition 个分享位置的分享项。
     * 参数：addr - 地址字符串。
     * 参数：locationPosition - 分享位置的分享项中的序号。
     * 返回：无。
     */
    protected void updateAddress(String addr, int locationPosition) {
        // locationPosition counts only entries that share their position. For example, with [A
        // shares position, B does not, C shares position] and locationPosition 1: A makes count 1,
        // B is skipped, and C matches, so C gets the address. An index beyond the position-sharing
        // entries changes nothing. Nothing here notifies the adapter; showShareDetail reads the
        // address from the item when the dialog opens.
        int count = 0;
        for (int i = 0; i < shareList.size(); i++) {
            if (shareList.get(i).isSharePosition()) {
                if (count == locationPosition && locationPosition < shareList.size()) {
                    shareList.get(i).setAddress(addr);
                    return;
                }
                count++;
            }
        }
    }

    /**
     * 功能：打开好友分享详情弹窗，显示头像、昵称、设备型号、地址及分享状态。
     * 参数：position - 列表项位置。
     * 返回：无。
     */
    protected void showShareDetail(int position) {
        // Guards against a position from before the list was emptied or shrunk by a reload.
        if (position >= shareList.size()) {
            return;
        }
        GetFamilyShareBO share = shareList.get(position);
        // A new dialog is built on each open, and the field is replaced.
        shareDetailDialog = new ShareDialogFragment();
        shareDetailDialog.setArguments(
                ShareDialogFragment.createArguments(
                        share.getShareUserAvatar(),
                        share.getShareUserNickname(),
                        share.getShareDeviceModel(),
                        share.getAddress(),
                        share.isShareVideo(),
                        share.isSharePosition()
                )
        );
        // The lambda captures this item, so the dialog's buttons act on it even if shareList is
        // reloaded while the dialog is open.
        shareDetailDialog.setShareClickListener(v -> onShareItemAction(share, v));
        shareDetailDialog.show(getChildFragmentManager(), ShareDialogFragment.TAG);
        onDetailShown(position);
    }

    /**
     * 功能：详情弹窗展示回调，供子类处理。
     * 参数：position - 列表位置。
     * 返回：无。
     */
    protected abstract void onDetailShown(int position);

    /**
     * 功能：处理分享弹窗内按钮点击，关闭弹窗或查看分享视频。
     * 参数：share - 所点击好友分享数据。
     * 参数：v - 弹窗按钮。
     * 返回：无。
     */
    private void onShareItemAction(GetFamilyShareBO share, View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                shareDetailDialog.dismissAllowingStateLoss();
                break;
            case R.id.btn_share_view:
                // openShareVideo reads these fields rather than taking arguments, so they must be
                // set before the call.
                shareDeviceCode = share.getShareDeviceCode();
                shareName = share.getShareName();
                playMode = share.getPlayMode();
                openShareVideo();
                shareDetailDialog.dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * 功能：加载自己当前发起的分享列表。
     * 参数：无。
     * 返回：无。
     */
    private void loadMyShareList() {
        // Cleared before the request, so a share-button press during the request sees no own
        // share.
        selectedShare = null;
        GetMyShareListDTO dto = new GetMyShareListDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setHomeID(GlobalState.homeId);
        dto.setInfo("get my share list");

        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Ignores responses that arrive after the fragment is no longer active, because
                // the code below touches views and resources.
                if (!isFragmentActive()) {
                    return;
                }
                GetFamilyShareListBO bo = new GetFamilyShareListBO();
                bo.setInfo("get my share list");
                bo.resolve(result);

                if (bo.isSuccess()) {
                    List<GetFamilyShareBO> ownShareList = bo.getFamilyShareList();
                    // Only the first own share is kept. The button text shows whether a share is
                    // in progress.
                    if (ownShareList != null && ownShareList.size() > 0) {
                        selectedShare = ownShareList.get(0);
                        shareButton.setText(getString(R.string.share_ing));
                    } else {
                        selectedShare = null;
                        shareButton.setText(getString(R.string.to_share));
                    }
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // Sets the retry code before autoLogin so onAutoLoginSuccess reloads this
                    // list.
                    loadState = 2;
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get my share list" + " error: " + ex.getMessage());
                // Network failures show a generic message and do not attempt auto-login.
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void startPolling() {
        // The timer is created lazily, so a start after stopPolling gets a fresh one.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        // Scheduling only when no task exists keeps onResume and each successful load from
        // stacking duplicate tasks.
        if (pollTask == null) {
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, so the load is handed to the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> loadFamilyShareList());
                }
            };
            // The first run comes after 6000 ms, then every 6000 ms after that, on the timer
            // thread.
            pollTimer.schedule(pollTask, TIMER_PERIOD, TIMER_PERIOD);
        }
    }

    private void stopPolling() {
        if (pollTimer != null) {
            // Cancelling the timer drops all of its scheduled tasks. The task is also cancelled
            // and nulled below so startPolling builds a new one.
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * 功能：加载好友分享列表，并回填到基础列表。
     * 参数：无。
     * 返回：无。
     */
    private void loadFamilyShareList() {
        // Emptied before the request is sent. The adapter is told only when a successful response
        // calls notifyShareListChanged.
        shareList.clear();
        BaseFamilyDTO baseFamilyDTO = new BaseFamilyDTO();
        // The endpoint is built from the global platform URL. The session and home id identify
        // whose shares are returned.
        baseFamilyDTO.setUri(GlobalState.platformUrl + "/app/home/getShareList");
        baseFamilyDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        baseFamilyDTO.setHomeID(GlobalState.homeId);
        baseFamilyDTO.setInfo("get family share list");

        RequestParams params = baseFamilyDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                GetFamilyShareListBO getFamilyShareListBO = new GetFamilyShareListBO();
                getFamilyShareListBO.setInfo("get family share list");
                getFamilyShareListBO.resolve(result);

                if (getFamilyShareListBO.isSuccess()) {
                    List<GetFamilyShareBO> familyShareList = getFamilyShareListBO.getFamilyShareList();
                    if (familyShareList != null && familyShareList.size() > 0) {
                        shareList.addAll(familyShareList);
                    }
                    // Notifies even when the response holds no shares, so the UI shows an empty
                    // list.
                    notifyShareListChanged();
                    // Has no effect while a task is already scheduled. This call restarts polling
                    // only after stopPolling has cleared it.
                    startPolling();
                } else if (ErrorMessages.isUserNotLogin(getFamilyShareListBO.getCode())) {
                    // Retry code 1 makes onAutoLoginSuccess reload the family list.
                    loadState = 1;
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
                LogUtils.logError("httpUtils", "get family share list" + " error: " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Dismisses the loading indicator whatever the outcome, including the cases
                // ignored above.
                dismissLoading();
            }
        });
    }

    /**
     * 功能：开始自己的分享，从数据库读取可远程控制的设备，再请求能力集或进入设备列表。
     * 参数：无。
     * 返回：无。
     */
    private void startSharing() {
        List<DeviceInfoDBModel> deviceDBList = null;
        ArrayList<DeviceInfoPO> deviceList = new ArrayList<>();
        DbManager db = DbHelper.getDb();
        if (db != null) {
            try {
                // In xUtils, orderBy with true sorts descending, so the device with the largest
                // "last" value comes first. A database error leaves the list null and falls
                // through to the no-device message.
                deviceDBList = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
            } catch (DbException e) {
                LogUtils.logError("dbUtils", e.getMessage());
            }
        }

        if (deviceDBList != null && deviceDBList.size() > 0) {
            LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
            for (int i = 0; i < deviceDBList.size(); i++) {
                DeviceInfoDBModel deviceDBModel = deviceDBList.get(i);
                // Only devices flagged for remote control can be shared.
                if (deviceDBModel.getRemoteControl() == 1) {
                    deviceList.add(new DeviceInfoPO(deviceDBModel));
                }
            }
            if (deviceList.size() > 0) {
                // Exactly one eligible device plus an existing own share leads to the capability
                // request. Two devices, or one device with no own share, opens the device list
                // instead.
                if (deviceList.size() == 1 && selectedShare != null) {
                    requestDeviceCapabilities();
                } else {
                    startActivity(new Intent(mActivity, FamilyShareDeviceListActivity.class));
                }
            } else {
                showToast(mActivity, getString(R.string.toast_failure_share_no_device));
            }
        } else {
            LogUtils.logInfo("dbUtils", "deviceDBList is null");
            showToast(mActivity, getString(R.string.toast_failure_share_no_device));
        }
    }

    /**
     * 功能：请求当前分享设备的能力集，再进入分享页面。
     * 参数：无。
     * 返回：无。
     */
    private void requestDeviceCapabilities() {
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        // Resetting here keeps flags from an earlier device or a failed request out of this
        // result.
        supportsPreview = false;
        supportsPosition = false;

        BaseDeviceDTO dto = new BaseDeviceDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setUri(GlobalState.platformUrl + "/app/device/getDeviceCapabilities");
        // The device code comes from the existing own share, not from the database device found in
        // startSharing.
        dto.setDeviceCode(selectedShare.getShareDeviceCode());
        dto.setInfo("get device capabilities");

        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetDeviceCapabilitiesBO bo = new GetDeviceCapabilitiesBO();
                bo.setInfo("get device capabilities");
                bo.resolve(result);

                // 支持萤石时：类型列表为空，或包含 0，且预览编码为 1 才支持预览；
                // 不支持萤石时直接支持预览。支持位置时才能分享位置。
                if (bo.isSuccess()) {
                    if (bo.isSupportEzviz()) {
                        List<Integer> types = bo.getSupportEzvizTypeList();
                        if (types != null && types.size() > 0) {
                            // For example, types [0, 2] with preview encode 1 allows preview,
                            // while types [1] with encode 1 does not.
                            if (types.contains(0) && bo.getPreviewEncode() == 1) {
                                supportsPreview = true;
                            }
                        } else if (bo.getPreviewEncode() == 1) {
                            supportsPreview = true;
                        }
                    } else {
                        supportsPreview = true;
                    }
                    if (bo.isSupportPosition()) {
                        supportsPosition = true;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After an error both flags stay false, and onFinished still opens the share page.
                LogUtils.logError("httpUtils", "get device capabilities" + " error " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissLoading();
                // selectedShare is checked again because loadMyShareList may have cleared it while
                // this request was pending.
                if (!isFragmentActive() || selectedShare == null) {
                    return;
                }
                // Runs whatever the outcome, so the share page opens while the fragment is active,
                // using whatever flags were set.
                startActivity(FamilyShareActivity.createIntent(mActivity, selectedShare.getShareDeviceCode(),
                        selectedShare.isShareVideo(), selectedShare.isSharePosition(), supportsPreview, supportsPosition));
            }
        });
    }

    /**
     * 功能：观看好友分享的视频，native 模式进入原生观看页面，否则请求视频地址后打开网页。
     * 参数：无。
     * 返回：无。
     */
    private void openShareVideo() {
        // Native mode skips the URL request and sets the global device serial for the watch page.
        if ("native".equals(playMode)) {
            GlobalState.deviceSerial = shareDeviceCode;
            startActivity(ShareOngoingVideoWatchActivity.newIntent(mActivity, shareName, shareDeviceCode));
        } else {
            // Other modes ask the server for a playable URL on channel 1 and show it in a web
            // view.
            startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
            GetShareVideoUrlDTO dto = new GetShareVideoUrlDTO();
            dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
            dto.setDeviceCode(shareDeviceCode);
            dto.setChanNo(1);
            dto.setInfo("get share video url");

            RequestParams params = dto.toRequestParams();
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    GetShareVideoUrlBO getShareVideoUrlBO = new GetShareVideoUrlBO();
                    getShareVideoUrlBO.setInfo("get share video url");
                    getShareVideoUrlBO.resolve(result);

                    if (getShareVideoUrlBO.isSuccess()) {
                        videoUrl = getShareVideoUrlBO.getUrl();
                        // openShareWebView checks that the URL is non-empty and the fragment still
                        // active before opening anything.
                        openShareWebView();
                    } else if (ErrorMessages.isUserNotLogin(getShareVideoUrlBO.getCode())) {
                        // Retry code 3 makes onAutoLoginSuccess call openShareVideo again with the
                        // stored device code, name and mode.
                        loadState = 3;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(getShareVideoUrlBO.getCode()));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.logError("httpUtils", "get share video url" + " error: " + ex.getMessage());
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // The indicator is dismissed on success, error and cancel alike.
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 功能：在网页中打开好友分享的视频。
     * 参数：无。
     * 返回：无。
     */
    private void openShareWebView() {
        // An empty or null URL, or a detached fragment, opens nothing and shows no message.
        if (TextUtils.isEmpty(videoUrl) || !isFragmentActive()) {
            return;
        }
        // The share name becomes the web page title.
        startActivity(WebViewActivity.newIntentWithExtraAndTitle(mActivity, WebViewActivity.PageType.TYPE_SHARE_VIDEO, videoUrl, shareName));
    }

    /**
     * Called from initViews once the RecyclerView has its adapter.
     */
    protected abstract void bindAdapterViews();

    /**
     * 功能：处理分享按钮点击，开始自己的分享。
     * 参数：view - 分享按钮。
     * 返回：无。
     */
    private void onShareButtonClicked(View view) {
        // Eligibility checks and navigation all happen in startSharing.
        startSharing();
    }

}
