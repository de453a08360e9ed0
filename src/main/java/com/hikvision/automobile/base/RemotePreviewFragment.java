/*
 * Runs the remote preview page for one device reached through the platform: a pager of per-camera
 * preview pages with indicator dots, a location line that can start navigation in a map app, and a
 * menu for albums, SIM information, settings and firmware upgrade. initViews reads the arguments,
 * resets the shared GlobalState preview fields, builds the pages and starts the first fetches. In
 * normal mode the capability reply sets GlobalState flags and, for the transmit protocol, chains
 * loadDeviceState into fetchCameraCount, which rebuilds the pages; share mode fetches only the
 * shared position. When a platform request reports that the user is not logged in, the callback
 * stores a loadState code and calls autoLogin, and onAutoLoginSuccess reruns the matching request.
 * onResume starts a 15-second position poll and onPause stops it, while subclasses supply
 * initLayout and updateMapLocation and may override onLocationUnavailable.
 */
package com.hikvision.automobile.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calverel.library.model.bean.BaseResponseBO;
import app.config.GlobalState;
import app.message.CapabilityRequest;
import app.message.ChannelRequest;
import app.message.SnapPicturesRequest;
import net.ResultCallback;
import com.calverel.library.model.bo2.ChannelCapabilityBO;
import com.calverel.library.model.bo2.ChannelList;
import com.calverel.library.model.bo2.VideoList;
import com.hikvision.automobile.activity.AlbumRemoteActivity;
import com.hikvision.automobile.activity.MessageListActivity;
import com.hikvision.automobile.activity.SIMCardInfoActivity;
import com.hikvision.automobile.activity.SettingContainerActivity;
import com.hikvision.automobile.activity.TimeAxisPlaybackRemoteActivity;
import com.hikvision.automobile.activity.TimeAxisPlaybackTransmitActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.adapter.FragmentStateListAdapter;
import com.hikvision.automobile.customview.BadgeButton;
import com.hikvision.automobile.customview.HorizontalExpandMenu;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.DeviceFragment;
import com.hikvision.automobile.fragment.DeviceUpgradeHintDialogFragment;
import com.hikvision.automobile.fragment.NavigatorMapDialog;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetCameraStatusBO;
import com.hikvision.automobile.model.httpbo.GetCameraStatusListBO;
import com.hikvision.automobile.model.httpbo.GetDeviceCapabilitiesBO;
import com.hikvision.automobile.model.httpbo.GetDeviceGpsBO;
import com.hikvision.automobile.model.httpbo.GetEzvizTokenBO;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.model.httpbo.GetShareVideoPositionBO;
import com.hikvision.automobile.model.httpbo.GetUnreadNumBO;
import com.hikvision.automobile.model.httpbo.QuerySimFlowBO;
import com.hikvision.automobile.model.httpbo.TakePhotoRemoteListBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.GetShareVideoPositionDTO;
import com.hikvision.automobile.model.httpdto.GetUnreadNumDTO;
import com.hikvision.automobile.model.httpdto.RemoteUpgradeDTO;
import com.hikvision.automobile.model.httpdto.TakePhotoRemoteDTO;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.CoordinateUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class RemotePreviewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RemotePreviewFragment.class.getSimpleName();
    /**
     * Argument keys read in initViews and onClick: upgrade badge state, parcelled device info, SIM
     * operator, family-share flag and share name.
     */
    protected static final String PARAM_UPGRADE_STATE = "param_upgrade_state";
    protected static final String PARAM_DEVICE_INFO = "param_device_info";
    protected static final String PARAM_SIM_OPERATOR = "param_sim_operator";
    protected static final String PARAM_H5_LINK = "param_h5_link";
    protected static final String PARAM_IS_FAMILY_SHARE = "param_is_family_share";
    protected static final String PARAM_SHARE_NAME = "param_share_name";

    /**
     * Child preview pages backing the pager. setupViewPager, fetchCameraStatus and
     * fetchCameraCount rebuild it, and its size decides how many indicator dots updateIndicators
     * draws.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    protected FrameLayout container;
    /**
     * The three map launchers read these fields as the navigation target.
     */
    protected double longitude;
    protected double latitude;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private BadgeButton messageButton;
    private RelativeLayout previewLayout;
    private NoScrollViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView locationText;
    private Button locationButton;
    private Button settingButton;
    private HorizontalExpandMenu expandMenu;
    private BadgeButton remoteUpgradeButton;
    /**
     * Index of the selected page, set in onPageSelected; plus one, it gives the channel number
     * sent with a snapshot request.
     */
    private int currentIndex;
    private NavigatorMapDialog locationDialog;
    private DeviceUpgradeHintDialogFragment upgradeDialog;
    /**
     * Both are null while polling is stopped; startPolling creates them and stopPolling cancels
     * and clears them.
     */
    private Timer timer;
    private TimerTask timerTask;

    private DeviceInfoPO deviceInfo;

    /**
     * Read from the arguments in initViews; true gives a single shared preview, polls the share
     * position instead of GPS and hides the message, menu and navigation controls.
     */
    protected boolean isFamilyShare;

    /**
     * Posts the device code to the getDeviceCapabilities endpoint behind a loading dialog, and the
     * reply sets GlobalState flags that other code here reads, such as useTimeAxisPlayback for the
     * video album and supportTransmitProtocol for snapshots. When isSupportEzviz() is true it
     * stops at a dialog that leaves the page; a not-logged-in reply makes onAutoLoginSuccess call
     * this method again; any other failure shows a network dialog that also leaves the page.
     */
    private void fetchDeviceCapabilities() {
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));

        // Flags go back to their defaults before the request, so values left by an earlier device
        // do not hold while the reply is pending, and flags the reply never sets, such as
        // supportRemoteRecord and supportStarLabel, stay false.
        resetDeviceFlags();

        BaseDeviceDTO body = new BaseDeviceDTO();
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setUri(GlobalState.platformUrl + "/app/device/getDeviceCapabilities");
        body.setDeviceCode(GlobalState.deviceSerial);
        body.setInfo("get device capabilities");
        RequestParams entity = body.toRequestParams();

        // xUtils runs the post asynchronously; only onSuccess and onError act, the cancel and
        // finish callbacks are empty.
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                
                LogUtils.d("httpUtils", "getDeviceCapabilities: " + result);

                GetDeviceCapabilitiesBO resultBO = new GetDeviceCapabilitiesBO();
                resultBO.setInfo("get device capabilities");
                resultBO.resolve(result);

                if (resultBO.isSuccess()) {
                    if (resultBO.isSupportEzviz()) {
                        GlobalState.supportEzviz = true;
                        showCustomDialog(null,
                                getString(R.string.version_too_low_upgrade_device_firmware),
                                getString(R.string.sure),
                                new ConfirmDialog.ButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(ConfirmDialog dialog, int which) {
                                        if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)
                                                && getParentFragment() != null) {
                                            ((DeviceFragment) getParentFragment()).showHomeFragment();
                                        } else {
                                            mActivity.finish();
                                        }
                                    }
                                });

                        // The return skips the rest of the reply: resolutions, frame rates, the
                        // upgrade button and supportTransmitProtocol keep what they had, which for
                        // the flags means the defaults from resetDeviceFlags.
                        return;
                    } else {
                        GlobalState.supportEzviz = false;
                    }

                    List<Integer> streamList = resultBO.getSupportStreamTypeList();
                    if (streamList != null) {
                        // A fresh list replaces the old one only when the reply carries one; a
                        // null list leaves GlobalState.supportedResolutions as a previous page
                        // left it.
                        GlobalState.supportedResolutions = new ArrayList<>();
                        GlobalState.supportedResolutions.addAll(streamList);
                    }

                    List<Integer> replayList = resultBO.getSupportReplayTypeList();
                    if (replayList != null && replayList.size() > 0) {
                        GlobalState.supportedFrameRates = new ArrayList<>();

                        for (int l = 0; l < replayList.size(); l++) {
                            GlobalState.supportedFrameRates.add(replayList.get(l));
                        }

                        // Time-axis playback is turned off when the replay list contains 1 but
                        // none of 10, 11 or 12. E.g. [1, 2] sets it false, while [1, 10] keeps the
                        // true set by resetDeviceFlags; a null or empty list also keeps it true.
                        if (replayList.contains(1)
                                && !replayList.contains(10)
                                && !replayList.contains(11)
                                && !replayList.contains(12)) {
                            GlobalState.useTimeAxisPlayback = false;
                        }
                    }

                    // The reply decides whether the upgrade button shows; the badge on it comes
                    // separately from PARAM_UPGRADE_STATE in initViews.
                    if (resultBO.isSupportRemoteUpgrade()) {
                        remoteUpgradeButton.setVisibility(View.VISIBLE);
                    } else {
                        remoteUpgradeButton.setVisibility(View.GONE);
                    }

                    GlobalState.supportTransmitProtocol = resultBO.isSupportTransmitProtocol();
                    // currentDevice is cleared here and filled again by loadDeviceState when the
                    // transmit protocol is on, so a device object from an earlier page is not
                    // reused.
                    GlobalState.currentDevice = null;
                    if (GlobalState.supportTransmitProtocol) {
                        loadDeviceState();
                    }
                } else {
                    GlobalState.supportEzviz = false;
                    GlobalState.useTimeAxisPlayback = true;

                    if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                        //登陆失败
                        loadState = 4;
                        // loadState 4 tells onAutoLoginSuccess to rerun fetchDeviceCapabilities
                        // once login succeeds.
                        autoLogin();
                    } else {
                        //获取设备能力集失败
                        showCustomDialog(null
                                , getString(R.string.network_not_good_try_again_later)
                                , getString(R.string.sure)
                                , new ConfirmDialog.ButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(ConfirmDialog dialog, int which) {
                                        if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)
                                                && getParentFragment() != null) {
                                            ((DeviceFragment) getParentFragment()).showHomeFragment();
                                        } else {
                                            mActivity.finish();
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure resets supportEzviz, and the other flags keep the defaults
                // set before the request. The dialog button leaves the page by the same rule as
                // onBackClicked.
                LogUtils.e("httpUtils", "get device capabilities" + " error " + ex.getMessage());
                GlobalState.supportEzviz = false;
                dismissLoading();
                showCustomDialog(null
                        , getString(R.string.network_not_good_try_again_later)
                        , getString(R.string.sure)
                        , new ConfirmDialog.ButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(ConfirmDialog dialog, int which) {
                                if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)
                                        && getParentFragment() != null) {
                                    ((DeviceFragment) getParentFragment()).showHomeFragment();
                                } else {
                                    mActivity.finish();
                                }
                            }
                        });
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Defaults used at the start of every capability fetch: each support flag false and time-axis
     * playback on.
     */
    private void resetDeviceFlags() {
        GlobalState.supportEzviz = false;
        GlobalState.supportRemoteRecord = false;
        GlobalState.supportStarLabel = false;
        GlobalState.useTimeAxisPlayback = true;
        GlobalState.supportTransmitProtocol = false;
    }

    /**
     * Called by initViews after the shared views are found and the arguments read, and before the
     * GlobalState preview fields are reset and the pager is built.
     */
    protected abstract void initLayout();

    /**
     * Wires the inflated layout, reads the arguments, resets shared preview state, builds the
     * pager and starts the first fetches. onCreateView calls it, so each view it looks up must
     * exist in fragment_device_connected_remote.
     */
    private void initViews(View view) {
        titleLayout = view.findViewById(com.luck.picture.lib.R.id.rl_title);

        ImageButton button = view.findViewById(R.id.ib_back);
        if (button != null) {
            button.setOnClickListener(v -> onBackClicked(v));
        }

        titleText = view.findViewById(com.luck.picture.lib.R.id.tv_title);
        // An empty device name falls back to the serial, and the fallback is written into
        // GlobalState, so later readers such as the message list intent get the serial as well.
        if (TextUtils.isEmpty(GlobalState.deviceName)) {
            GlobalState.deviceName = GlobalState.deviceSerial;
        }

        titleText.setText(GlobalState.deviceName);

        messageButton = view.findViewById(R.id.ib_message);
        messageButton.setOnClickListener(this);

        container = view.findViewById(R.id.fl_container);
        locationText = view.findViewById(R.id.tv_location);

        locationButton = view.findViewById(R.id.btn_location);
        locationButton.setOnClickListener(this);

        previewLayout = view.findViewById(R.id.rl_preview);

        // Portrait preview height is 9/16 of the screen width, truncated: a 1080-pixel width gives
        // 607.5, cast to 607. onConfigurationChanged repeats this for portrait.
        int screenHeight = (int) (ScreenUtils.getScreenWidth(mActivity) * (9 / 16.0));
        previewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight));

        viewPager = view.findViewById(R.id.vp_preview);
        // Swiping starts enabled; onConfigurationChanged locks it in landscape and frees it again
        // in portrait.
        viewPager.setNoScroll(false);

        radioGroup = view.findViewById(R.id.rg_preview);

        expandMenu = view.findViewById(R.id.v_expand_menu);
        view.findViewById(R.id.btn_album_image).setOnClickListener(this);
        view.findViewById(R.id.btn_album_video).setOnClickListener(this);
        view.findViewById(R.id.btn_sim_info).setOnClickListener(this);

        settingButton = view.findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);
        remoteUpgradeButton = view.findViewById(R.id.btn_remote_upgrade);
        remoteUpgradeButton.setOnClickListener(this);

        if (this.getArguments() != null) {
            // getInt returns 0 for a missing key, so the badge shows only for an explicit 1.
            if (1 == this.getArguments().getInt(PARAM_UPGRADE_STATE)) {
                remoteUpgradeButton.setBadgeVisible(true);
            }

            // A failing parcel read is logged and leaves deviceInfo null, which later makes
            // checkFirmwareUpdate return at once.
            try {
                deviceInfo = this.getArguments().getParcelable(PARAM_DEVICE_INFO);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }

            if (deviceInfo != null) {
                // The shared FirmwareUtil instance receives the device's model, version and
                // language here, ahead of any firmware check.
                FirmwareUtil
                        .getInstance(mActivity)
                        .setDeviceInfo(deviceInfo.getModel(), deviceInfo.getVersion(), deviceInfo.getLanguage(), "");
            }

            // getBoolean defaults to false, so absent arguments mean normal mode. In share mode
            // the title becomes the share name, or the share_video string when the name is empty.
            isFamilyShare = this.getArguments().getBoolean(PARAM_IS_FAMILY_SHARE);
            if (isFamilyShare && titleText != null) {
                String shareName = this.getArguments().getString(PARAM_SHARE_NAME);
                titleText.setText(TextUtils.isEmpty(shareName)
                        ? getString(R.string.share_video) : shareName);
            }
        }

        // The subclass layout runs before setupViewPager, so the child preview pages do not exist
        // yet at this point.
        initLayout();

        // The page is the entry through the cloud, to a device online there: camera requests go
        // through the relay until the page closes.
        GlobalState.activeChannel = 1;
        GlobalState.isDeviceOnline = true;

        // Every opening of the page starts preview on channel 1 with stream type, stream index and
        // retry count at 0, so values from an earlier session are not carried over.
        GlobalState.previewChannelNo = 1;
        GlobalState.previewStreamType = 0;
        GlobalState.previewStreamIndex = 0;
        GlobalState.previewRetryCount = 0;

        // Builds pages from the stored camera count; in normal mode it also starts
        // fetchCameraStatus, which may rebuild them.
        setupViewPager();

        // Share mode hides the message, menu and navigation controls and fetches only the shared
        // position. Normal mode fetches GPS and capabilities, then asks for location permission
        // with a hint text.
        if (isFamilyShare) {
            messageButton.setVisibility(View.GONE);
            expandMenu.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);
            fetchSharePosition();
        } else {
            fetchRealGps();
            fetchDeviceCapabilities();
            requestLocationPermissionWithHint(getString(R.string.dialog_content_permission_request_location_online_location), "permission_location_online_location");
        }

        // Records the visit under device_info_remote with the serial and a device descriptor.
        PageLauncher.record(mActivity, "device_info_remote", GlobalState.deviceSerial + " " + DeviceUtils.getDeviceDescriptor(mActivity));
    }

    /**
     * Leaves the page: the parent DeviceFragment shows its home page when this fragment sits
     * inside one, otherwise the hosting activity finishes. The capability dialogs use the same
     * rule.
     */
    private void onBackClicked(View view) {
        if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)
                && getParentFragment() != null) {
            ((DeviceFragment) getParentFragment()).showHomeFragment();
        } else {
            mActivity.finish();
        }
    }

    /**
     * Returns at once without device info from the arguments. The listener is set on the shared
     * FirmwareUtil instance before the request, so its callbacks reach this page; each callback
     * dismisses the loading dialog started here.
     */
    private void checkFirmwareUpdate() {
        if (deviceInfo == null) {
            return;
        }

        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));

        FirmwareUtil
                .getInstance(mActivity)
                .setListener(new FirmwareUtil.FirmwareUpdateListener() {
                    @Override
                    public void onNewVersion(GetNewFirmwareBO newFirmwareBO) {
                        dismissLoading();

                        String updateTime;
                        try {
                            // Keeps the text before the first space, so "A B" becomes "A". If
                            // getUpdateTime() is null the split throws and the catch passes the
                            // null through unchanged.
                            updateTime = newFirmwareBO.getUpdateTime().split(" ")[0];
                        } catch (Exception e) {
                            updateTime = newFirmwareBO.getUpdateTime();
                        }

                        // The size is divided by 1048576 (1024 × 1024) and formatted to one
                        // decimal place: 5767168 gives 5.5.
                        String fileSizeStr = getString(R.string.mb_with_unit,
                                StringUtils.formatDouble(newFirmwareBO.getFileSize() / 1048576.0, 1));

                        showUpgradeDialog(updateTime,
                                fileSizeStr,
                                newFirmwareBO.getVersion(),
                                newFirmwareBO.getUpdateInfo());
                    }

                    @Override
                    public void onForceUpdate(String newVersionTime, String newVersion) {
                        dismissLoading();

                        // The click handler below runs remoteUpgrade on confirm before dismissing;
                        // ids other than confirm and cancel are ignored and leave the dialog open.
                        showDialogForResult(getString(R.string.dialog_title_force_update)
                                , getString(R.string.dialog_content_force_update)
                                , getString(R.string.dialog_button_force_update_yes)
                                , getString(R.string.dialog_button_force_update_no)
                                , (dialog, which) -> onForceUpdateDialogClick(dialog, which));
                    }

                    private void onForceUpdateDialogClick(ConfirmDialog dialog, int which) {
                        switch (which) {
                            // Cancel goes back to the DeviceFragment home only when getParentFragment() is one.
                            // Unlike the other exits on this page, it never finishes the activity.
                            case R.id.dialog_cancel:
                                dialog.dismiss();

                                if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)
                                        && getParentFragment() != null) {
                                    ((DeviceFragment) getParentFragment()).showHomeFragment();
                                }
                                break;
                            case R.id.dialog_confirm:
                                remoteUpgrade();

                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNetworkError(String error) {
                        // Network errors and failed checks both end in a toast mapped from the
                        // error string by ErrorMessages.getHttpErrorMessage.
                        dismissLoading();

                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(error));
                    }

                    @Override
                    public void onCheckFailed(String error) {
                        dismissLoading();

                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(error));
                    }
                });

        // The request carries model, language, version and serial number from the parcelled device
        // info; its result arrives in one of the four listener callbacks above.
        FirmwareUtil
                .getInstance(mActivity)
                .requestFirmwareUpdateFor(deviceInfo.getModel(),
                        deviceInfo.getLanguage(),
                        deviceInfo.getVersion(),
                        deviceInfo.getSerialNum());
    }

    /**
     * Clears the page list and indicator dots, then fills the pager from scratch. Share mode gets
     * one page; normal mode gets one page per camera from the stored count, numbered from channel
     * 1, and then asks the platform for camera status.
     */
    private void setupViewPager() {
        fragments.clear();
        radioGroup.removeAllViews();

        // On each page change the dot with the same id is checked, currentIndex follows, and the
        // newly selected preview hides its SD status.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This works because updateIndicators gives each dot an id equal to its page
                // index.
                radioGroup.check(position);

                currentIndex = position;
                com.hikvision.automobile.fragment.RemotePreviewFragment fragment = getCurrentCameraFragment();
                if (fragment != null) {
                    fragment.hideSdStatus();
                }
            }
        });

        // Reset before the pages are built, so snapshots target channel 1 (currentIndex + 1) until
        // the user swipes.
        currentIndex = 0;

        int number;
        if (isFamilyShare) {
            number = 1;

            // Share mode builds a single channel-1 page with buildFamilyShareArgs and never asks
            // for camera status.
            Fragment fragment = new com.hikvision.automobile.fragment.RemotePreviewFragment();
            fragment.setArguments(com.hikvision.automobile.fragment.RemotePreviewFragment.buildFamilyShareArgs(
                    number,
                    true,
                    true));
            fragments.add(fragment);

            FragmentStateListAdapter adapter = new FragmentStateListAdapter(
                    getChildFragmentManager(),
                    1,
                    fragments);
            viewPager.setAdapter(adapter);
            // setOffscreenPageLimit(3) keeps up to three pages on each side of the current one
            // alive, so nearby camera previews are not torn down while swiping.
            viewPager.setOffscreenPageLimit(3);
        } else {
            // The count saved by the last status or channel reply is used, default 1, so the pager
            // shows pages before fetchCameraStatus answers.
            number = SharedPrefsUtils.getIntWithDefault(mActivity,
                    "last_remote_camera_number",
                    1);
            for (int i = 0; i < number; i++) {
                Fragment fragment = new com.hikvision.automobile.fragment.RemotePreviewFragment();
                fragment.setArguments(com.hikvision.automobile.fragment.RemotePreviewFragment.buildPreviewArgs(i + 1,
                        false));
                fragments.add(fragment);
            }

            FragmentStateListAdapter adapter = new FragmentStateListAdapter(
                    getChildFragmentManager(),
                    1,
                    fragments);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(3);

            // The status reply may change the page count built just above.
            fetchCameraStatus();
        }
    }

    private void showUpgradeDialog(String updateTime, String fileSize, String version
            , String updateInfo) {
        // A dialog already added is kept and the new data dropped, so repeated taps do not stack
        // dialogs.
        if (upgradeDialog != null && upgradeDialog.isAdded()) {
            return;
        }

        Bundle args = DeviceUpgradeHintDialogFragment.newArguments(updateTime, fileSize, version
                , updateInfo);
        upgradeDialog = new DeviceUpgradeHintDialogFragment();
        upgradeDialog.setArguments(args);
        upgradeDialog.setClickListener(view -> onUpgradeDialogClick(view));
        upgradeDialog.showDialog(getChildFragmentManager());
    }

    /**
     * Upgrade starts remoteUpgrade and closes the dialog; later only closes it.
     * dismissAllowingStateLoss lets the dialog close even after the state was saved.
     */
    private void onUpgradeDialogClick(View view) {
        int id = view.getId();
        if (R.id.btn_upgrade == id) {
            remoteUpgrade();

            upgradeDialog.dismissAllowingStateLoss();
        } else if (R.id.btn_later == id) {
            upgradeDialog.dismissAllowingStateLoss();
        }
    }

    private void showLocationDialog() {
        locationDialog = new NavigatorMapDialog();
        locationDialog.show(getChildFragmentManager(), NavigatorMapDialog.TAG);
    }

    /**
     * Each map launcher checks that its app's package is installed, shows an error toast and
     * returns if not, and otherwise starts navigation to the latitude and longitude fields.
     */
    private void openBaiduMap() {
        if (!AppUtils.isAppInstalled(getContext(), "com.baidu.BaiduMap")) {
            showErrorToast(mActivity, getString(R.string.toast_warning_map_not_installed));
            return;
        }

        // The coordinates are converted to the app's own system first; index 0 goes into the URI
        // before index 1, and the query is the current location text, URI-encoded.
        double[] location = CoordinateUtils.toBaiduCoordinate(latitude, longitude);

        String name = locationText.getText().toString();
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/navi?location="
                + location[0] + "," + location[1]
                + "&query=" + Uri.encode(name) + "&src=com.example.app"));
        startActivity(intent);
    }

    private void openAmap() {
        if (!AppUtils.isAppInstalled(getContext(), "com.autonavi.minimap")) {
            showErrorToast(mActivity, getString(R.string.toast_warning_map_not_installed));
            return;
        }

        locationText.getText().toString();
        LogUtils.d(TAG, "gps location: " + latitude + " - " + longitude);
        // Converted through CoordinateUtils.toAmapCoordinate; index 0 is sent as lat and index 1
        // as lon.
        double[] location = CoordinateUtils.toAmapCoordinate(latitude, longitude);

        String url = "androidamap://navi"
                + "?sourceApplication=amap"
                + "&lat=" + location[0]
                + "&lon=" + location[1]
                + "&dev=0"
                + "&style=2";
        LogUtils.d(TAG, "amap info: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage sends the intent to that one app rather than to any app that handles the
        // scheme.
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    private void openGoogleMap() {
        if (!AppUtils.isAppInstalled(getContext(), "com.google.android.apps.maps")) {
            showErrorToast(mActivity, getString(R.string.toast_warning_map_not_installed));
            return;
        }

        // No conversion here: the fields go straight into the navigation URI, latitude first.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * The isAdded check skips a dialog never shown or already gone; dismissAllowingStateLoss
     * avoids a failure when the state was already saved.
     */
    private void dismissLocationDialog() {
        if (locationDialog != null && locationDialog.isAdded()) {
            locationDialog.dismissAllowingStateLoss();
        }
    }

    public void hideRadioGroup() {
        radioGroup.setVisibility(View.GONE);
    }

    /**
     * Creates the timer and task only when absent. The task body runs on the Timer's own thread
     * and does no more than start a request: fetchSharePosition in share mode, fetchRealGps
     * otherwise.
     */
    private void startPolling() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isFamilyShare) {
                        fetchSharePosition();
                    } else {
                        fetchRealGps();
                    }
                }
            };
        }

        // Delay and period are 15000 ms, so the first poll comes 15 seconds after onResume;
        // initViews has already made the first fetch.
        timer.schedule(timerTask, 15000, 15000);
    }

    /**
     * Cancels and nulls both, so the next startPolling builds fresh objects; a second call finds
     * both null and does nothing.
     */
    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Shows a loading dialog and asks the platform for the SIM's data-usage page. Success opens
     * the returned H5 link in WebViewActivity, code device.notIotCard opens SIMCardInfoActivity, a
     * not-logged-in reply stores loadState 9, and anything else shows the mapped error toast.
     */
    private void querySimFlow() {
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));

        BaseDeviceDTO body = new BaseDeviceDTO();
        body.setUri(GlobalState.platformUrl + "/app/device/querySimFlow");
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setDeviceCode(GlobalState.deviceSerial);
        body.setInfo("query sim flow");
        RequestParams entity = body.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply for a page that is no longer active is dropped before any view is
                // touched, and the loading dialog is left as it is.
                if (!isFragmentActive()) {
                    return;
                }

                dismissLoading();

                QuerySimFlowBO resultBO = new QuerySimFlowBO();
                resultBO.setInfo("query sim flow");
                resultBO.resolve(result);
                if (resultBO.isSuccess()) {
                    Intent intent = WebViewActivity.newIntentWithExtra(mActivity
                            , WebViewActivity.PageType.TYPE_FLOW_EZVIZ
                            , resultBO.getH5Link());
                    startActivity(intent);
                } else if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                    //登陆失败
                    loadState = 9;
                    autoLogin();
                } else if ("device.notIotCard".equals(resultBO.getCode())) {
                    Intent intent = new Intent(mActivity, SIMCardInfoActivity.class);
                    startActivity(intent);
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(resultBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }

                LogUtils.e("httpUtils", "query sim flow" + " error " + ex.getMessage());
                dismissLoading();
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

    /**
     * 请求远程升级
     */
    private void remoteUpgrade() {
        // Asks the platform to push the upgrade to the device by serial. A reply for an inactive
        // page is ignored; a not-logged-in reply stores loadState 7 so onAutoLoginSuccess repeats
        // the request.
        RemoteUpgradeDTO body = new RemoteUpgradeDTO();
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setDeviceCode(GlobalState.deviceSerial);
        body.setInfo("remote upgrade");
        RequestParams entity = body.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }

                BaseHttpBO resultBO = new BaseHttpBO();
                resultBO.setInfo("remote upgrade");
                resultBO.resolve(result);
                if (resultBO.isSuccess()) {
                    // 升级请求发送成功
                    showToastMessage(mActivity, getString(R.string.remote_upgrade_started));

                    // After the upgrade starts, the page returns to the DeviceFragment home when
                    // getParentFragment() is one. Otherwise it stays.
                    if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)
                            && getParentFragment() != null) {
                        ((DeviceFragment) getParentFragment()).showHomeFragment();
                    }
                } else if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                    //登陆失败
                    loadState = 7;
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(resultBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }

                LogUtils.e("httpUtils", "remote upgrade" + " error: " + ex.getMessage());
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

    /**
     * Fetches the unread count for message type 2 and this device, and shows the message badge
     * when the count is above 0. Other failures and transport errors hide the badge; a
     * not-logged-in reply stores loadState 6.
     */
    private void fetchUnreadNum() {
        GetUnreadNumDTO body = new GetUnreadNumDTO();
        // The notify client id is read from prefs under getui_id, and an empty string is sent when
        // none is stored.
        body.setNotifyClientId(SharedPrefsUtils.getStringWithDefault(getContext(), "getui_id", ""));
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setDeviceCode(GlobalState.deviceSerial);
        body.setMessageType(2);
        body.setInfo("get unread num");
        RequestParams entity = body.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }

                GetUnreadNumBO resultBO = new GetUnreadNumBO();
                resultBO.setInfo("get unread num");
                resultBO.resolve(result);
                if (resultBO.isSuccess()) {
                    messageButton.setBadgeVisible(resultBO.getUnreadNum() > 0);
                } else if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                    //登陆失败
                    loadState = 6;
                    autoLogin();
                } else {
                    messageButton.setBadgeVisible(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }

                LogUtils.e("httpUtils", "get unread num" + " error " + ex.getMessage());
                messageButton.setBadgeVisible(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * On success the token goes to GlobalState, to prefs under keys suffixed with the serial
     * together with the save time in milliseconds, and to EZOpenSDK. A not-logged-in reply stores
     * loadState 5; other failed replies change nothing.
     */
    private void fetchEzvizToken() {
        BaseDeviceDTO body = new BaseDeviceDTO();
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setUri(GlobalState.platformUrl + "/app/device/getToken");
        body.setDeviceCode(GlobalState.deviceSerial);
        body.setInfo("get ezviz token");
        RequestParams entity = body.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetEzvizTokenBO resultBO = new GetEzvizTokenBO();
                resultBO.setInfo("get ezviz token");
                resultBO.resolve(result);
                if (resultBO.isSuccess()) {
                    GlobalState.ezvizToken = resultBO.getToken();
                    //保存萤石token到本地
                    SharedPrefsUtils.putString(mActivity,
                            "ezviz_access_token" + GlobalState.deviceSerial,
                            resultBO.getToken());
                    SharedPrefsUtils.putLong(mActivity,
                            "ezviz_access_token_time" + GlobalState.deviceSerial,
                            System.currentTimeMillis());
                    EZOpenSDK.getInstance().setAccessToken(GlobalState.ezvizToken);
                } else if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                    //登陆失败
                    loadState = 5;
                    autoLogin();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("httpUtils", "get ezviz token" + " error " + ex.getMessage());

                // A transport error blanks the cached token and sets its time to 0 for this
                // serial.
                SharedPrefsUtils.putString(mActivity, "ezviz_access_token" + GlobalState.deviceSerial, "");
                SharedPrefsUtils.putLong(mActivity, "ezviz_access_token_time" + GlobalState.deviceSerial, 0L);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the shared position for channel 1. Success shows the container and location text and
     * passes the coordinates on; other failures and transport errors hide both; a not-logged-in
     * reply stores loadState 8.
     */
    private void fetchSharePosition() {
        GetShareVideoPositionDTO body = new GetShareVideoPositionDTO();
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setDeviceCode(GlobalState.deviceSerial);
        body.setChanNo(1);
        body.setInfo("get share video position");
        RequestParams entity = body.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetShareVideoPositionBO resultBO = new GetShareVideoPositionBO();
                resultBO.setInfo("get share video position");
                resultBO.resolve(result);
                if (resultBO.isSuccess()) {
                    container.setVisibility(View.VISIBLE);
                    locationText.setVisibility(View.VISIBLE);
                    setCurrentLocation(resultBO.getLatitude(), resultBO.getLongitude());
                } else if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                    loadState = 8;
                    autoLogin();
                } else {
                    container.setVisibility(View.GONE);
                    locationText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("httpUtils",
                        "get share video position" + " error: " + ex.getMessage());
                container.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the device's live GPS. A valid fix goes to setCurrentLocation; an invalid fix, a
     * failed reply or a transport error end in setLocationFailed and then the
     * onLocationUnavailable hook; a not-logged-in reply stores loadState 2.
     */
    private void fetchRealGps() {
        BaseDeviceDTO body = new BaseDeviceDTO();
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setUri(GlobalState.platformUrl + "/app/device/getDeviceRealGps");
        body.setDeviceCode(GlobalState.deviceSerial);
        body.setInfo("get device real gps");
        RequestParams entity = body.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetDeviceGpsBO resultBO = new GetDeviceGpsBO();
                resultBO.setInfo("get device real gps");
                resultBO.resolve(result);
                if (resultBO.isSuccess()) {
                    // A successful reply can still carry no usable fix, and isValid() tells the
                    // two apart.
                    if (resultBO.isValid()) {
                        setCurrentLocation(resultBO.getLatitude(), resultBO.getLongitude());
                    } else {
                        setLocationFailed();
                        onLocationUnavailable();
                    }
                } else if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                    // 登陆失败
                    loadState = 2;
                    autoLogin();
                } else {
                    setLocationFailed();
                    onLocationUnavailable();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("httpUtils", "get device real gps" + " error " + ex.getMessage());
                setLocationFailed();
                onLocationUnavailable();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Hook called after setLocationFailed when the GPS fetch gives no position; the base version
     * does nothing.
     */
    protected void onLocationUnavailable() {

    }

    /**
     * Receives each position that setCurrentLocation passes on, from either the GPS or the
     * share-position fetch.
     */
    protected abstract void updateMapLocation(double latitude, double longitude);

    /**
     * Ignored while the fragment is inactive. In normal mode the navigation button shows; in share
     * mode it stays hidden.
     */
    private void setCurrentLocation(double latitude, double longitude) {
        if (!isFragmentActive()) {
            return;
        }

        LogUtils.d(TAG, "latitude = " + latitude + " longitude = " + longitude);

        locationButton.setVisibility(isFamilyShare ? View.GONE : View.VISIBLE);
        updateMapLocation(latitude, longitude);
    }

    /**
     * Marks the location as invalid: hides navigation and shows location_invalid in grey with the
     * grey icon. Ignored while the fragment is inactive.
     */
    protected void setLocationFailed() {
        if (!isFragmentActive()) {
            return;
        }

        LogUtils.d(TAG, "setCurrentLocationFailed");

        locationButton.setVisibility(View.GONE);
        locationText.setText(R.string.location_invalid);
        locationText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_000000_30));
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.preview_icon_location_grey);
        if (drawable != null) {
            // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they are
            // set to its minimum size first; without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            locationText.setCompoundDrawablesRelative(drawable, null, null, null);
        }
    }

    /**
     * Mirror of setLocationFailed: shows the address in black with the blue icon, and the
     * navigation button outside share mode.
     */
    protected void setLocationSuccess(String address) {
        if (!isFragmentActive()) {
            return;
        }

        LogUtils.d(TAG, "setCurrentLocationSuccess");

        locationButton.setVisibility(isFamilyShare ? View.GONE : View.VISIBLE);
        locationText.setText(address);
        locationText.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.preview_icon_location_blue);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            locationText.setCompoundDrawablesRelative(drawable, null, null, null);
        }
    }

    /**
     * Fetches each camera's connection status and works out how many pages to show. When that
     * number differs from the stored one, it is saved and the pages are rebuilt; when equal, the
     * existing pages get enablePlayButton. A not-logged-in reply stores loadState 3; other
     * failures and transport errors also enable the play buttons.
     */
    private void fetchCameraStatus() {
        BaseDeviceDTO body = new BaseDeviceDTO();
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setUri(GlobalState.platformUrl + "/app/device/getCameraStatus");
        body.setDeviceCode(GlobalState.deviceSerial);
        body.setInfo("get camera status");
        RequestParams entity = body.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetCameraStatusListBO resultBO = new GetCameraStatusListBO();
                resultBO.setInfo("get camera status");
                resultBO.resolve(result);
                if (resultBO.isSuccess()) {
                    List<GetCameraStatusBO> cameraStatusList = resultBO.getCameraStatusList();
                    if (cameraStatusList != null) {
                        // cameraCount and previewCameraCount take the list size, not the connected
                        // count, and keep their old values for a null list.
                        GlobalState.cameraCount = cameraStatusList.size();
                        GlobalState.previewCameraCount = cameraStatusList.size();
                    }

                    int number;
                    // With zero or one entries one page is shown whatever the status; otherwise
                    // the count is the entries with connStat 0. E.g. statuses 0, 1, 0 give 2
                    // pages, while 1, 1 give 0, so the list is rebuilt empty and updateIndicators
                    // hides the dots.
                    if (cameraStatusList == null || cameraStatusList.size() <= 1) {
                        number = 1;
                    } else {
                        // 统计连接状态为0的摄像头
                        number = 0;

                        for (int i = 0; i < cameraStatusList.size(); i++) {
                            GetCameraStatusBO statusBO = cameraStatusList.get(i);
                            if (statusBO.getConnStat() == 0) {
                                number++;
                            }
                        }
                    }

                    int lastNumber = SharedPrefsUtils.getIntWithDefault(mActivity,
                            "last_remote_camera_number",
                            1);
                    LogUtils.d(TAG, "number = " + number + " lastNumber = " + lastNumber);
                    // The stored count is what setupViewPager built from, so comparing with it
                    // tells whether the current pages still match.
                    if (number != lastNumber) {
                        SharedPrefsUtils.putInt(mActivity,
                                "last_remote_camera_number",
                                number);

                        // Rebuilt pages get buildPreviewArgs with true, where setupViewPager
                        // passes false; setting a new adapter makes the pager drop the pages of
                        // the old one.
                        fragments.clear();
                        for (int i = 0; i < number; i++) {
                            Fragment fragment = new com.hikvision.automobile.fragment.RemotePreviewFragment();
                            fragment.setArguments(com.hikvision.automobile.fragment.RemotePreviewFragment.buildPreviewArgs(i + 1,
                                    true));
                            fragments.add(fragment);
                        }

                        FragmentStateListAdapter adapter = new FragmentStateListAdapter(
                                getChildFragmentManager(),
                                1,
                                fragments);
                        viewPager.setAdapter(adapter);
                    } else {
                        // 刷新对应的fragment的设备状态
                        for (int i = 0; i < fragments.size(); i++) {
                            com.hikvision.automobile.fragment.RemotePreviewFragment fragment = getCameraFragment(i);
                            if (fragment != null) {
                                fragment.enablePlayButton();
                            }
                        }
                    }

                    // Redraws the dots so they match the page list after either branch.
                    updateIndicators();
                } else if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                    loadState = 3;
                    autoLogin();
                } else {
                    // 刷新对应的fragment的设备状态
                    for (int i = 0; i < fragments.size(); i++) {
                        com.hikvision.automobile.fragment.RemotePreviewFragment fragment = getCameraFragment(i);
                        if (fragment != null) {
                            fragment.enablePlayButton();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("httpUtils", "get camera status" + " error " + ex.getMessage());

                // 刷新对应的fragment的设备状态
                for (int i = 0; i < fragments.size(); i++) {
                    com.hikvision.automobile.fragment.RemotePreviewFragment fragment = getCameraFragment(i);
                    if (fragment != null) {
                        fragment.enablePlayButton();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks the device through DeviceHttpUtils for its channel list and builds one preview page per
     * channel, numbered from 1. An empty or missing list leaves the pages untouched; a failure
     * only dismisses the loading dialog.
     */
    private void fetchCameraCount() {
        ChannelRequest request = new ChannelRequest();
        ResultCallback<ChannelList> resultCallback = new ResultCallback<ChannelList>() {
            @Override
            public void onFailure(BaseResponseBO response) {
                // This dismisses the dialog started in loadDeviceState, which chains into this
                // request.
                dismissLoading();
                if (!isFragmentActive()) {
                    return;
                }
            }

            @Override
            public void onSuccess(ChannelList result) {
                dismissLoading();
                if (!isFragmentActive()) {
                    return;
                }

                // channelInfoList becomes an empty list on every successful reply, before the
                // channel count is checked.
                GlobalState.channelInfoList = new ArrayList<>();

                int number = 0;
                if (result.getChannels() != null && result.getChannels().size() > 0) {
                    fragments.clear();
                    for (int i = 0; i < result.getChannels().size(); i++) {
                        number++;
                        Fragment fragment = new com.hikvision.automobile.fragment.RemotePreviewFragment();
                        fragment.setArguments(com.hikvision.automobile.fragment.RemotePreviewFragment.buildPreviewArgs(i + 1,
                                true));
                        fragments.add(fragment);
                    }

                    FragmentStateListAdapter adapter = new FragmentStateListAdapter(
                            getChildFragmentManager(),
                            1,
                            fragments);
                    viewPager.setAdapter(adapter);

                    // The channel count is saved under the key fetchCameraStatus compares against,
                    // so the next setupViewPager and status check start from it.
                    SharedPrefsUtils.putInt(mActivity, "last_remote_camera_number", number);
                    GlobalState.previewCameraCount = number;
                    updateIndicators();
                }
            }
        };
        DeviceHttpUtils.sendRequest(getSessionId(), request, ChannelList.class, resultCallback);
    }

    /**
     * Starts a loading dialog and asks the device for its capabilities. On success it stores the
     * result as currentDevice, copies the channel number into channelNum, channelCount and
     * cameraCount, shows or hides settings, and continues to fetchCameraCount, which dismisses the
     * dialog; on failure only the dialog is dismissed.
     */
    private void loadDeviceState() {
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        CapabilityRequest capabilityRequest = new CapabilityRequest();
        DeviceHttpUtils.sendRequest(getSessionId(), capabilityRequest
                , ChannelCapabilityBO.class
                , new ResultCallback<ChannelCapabilityBO>() {
                    @Override
                    public void onFailure(BaseResponseBO response) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(ChannelCapabilityBO result) {
                        GlobalState.currentDevice = result;
                        if (GlobalState.channelNum != result.getChannelNum()) {
                            GlobalState.channelNum = result.getChannelNum();
                        }
                        GlobalState.channelCount = result.getChannelNum();
                        GlobalState.cameraCount = result.getChannelNum();

                        settingButton.setVisibility(result.isDisableSettings() ? View.GONE : View.VISIBLE);
                        fetchCameraCount();
                    }
                });
    }

    /**
     * With more than one page, rebuilds one disabled dot per page with 5 dp margins on every side
     * and selects the first; with one page or none, hides the group. Disabled dots show the
     * position, while the page changes by swiping, not by tapping them.
     */
    private void updateIndicators() {
        if (fragments.size() > 1) {
            int margin = ParamTextUtils.dpToPx(mActivity, 5.0F);
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.removeAllViews();

            ViewGroup.MarginLayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, margin, margin, margin);
            for (int i = 0; i < fragments.size(); i++) {
                RadioButton radioButton = new RadioButton(mActivity);
                // The id equals the page index, which onPageSelected relies on when it calls
                // radioGroup.check(position).
                radioButton.setId(i);
                radioButton.setEnabled(false);
                radioButton.setButtonDrawable(R.drawable.selector_radio_btn_preview);
                radioGroup.addView(radioButton, layoutParams);
            }

            // Clearing first makes check(0) mark the new first dot, since RadioGroup.check ignores
            // an id that is already the checked one, and id 0 may still be recorded from the
            // removed dots.
            radioGroup.check(-1);
            radioGroup.check(0);
        } else {
            radioGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Decides from GlobalState.previewCameraCount rather than the page list; the two can differ,
     * since fetchCameraStatus sets the count from the full status list.
     */
    public void updateRadioGroupVisibility() {
        if (GlobalState.previewCameraCount > 1) {
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            radioGroup.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    private com.hikvision.automobile.fragment.RemotePreviewFragment getCurrentCameraFragment() {
        // This returns null when currentIndex is past the list, the page is not a
        // CameraPreviewFragment, or isAdded() is false.
        if (fragments.size() > currentIndex) {
            Fragment fragment = fragments.get(currentIndex);
            if (fragment instanceof com.hikvision.automobile.fragment.RemotePreviewFragment
                    && fragment.isAdded()) {
                return (com.hikvision.automobile.fragment.RemotePreviewFragment) fragment;
            }
        }

        return null;
    }

    /**
     * Same rules as getCurrentCameraFragment for any index: null when out of range, of another
     * type, or not added.
     */
    private com.hikvision.automobile.fragment.RemotePreviewFragment getCameraFragment(int index) {
        if (fragments.size() > index) {
            Fragment fragment = fragments.get(index);
            if (fragment instanceof com.hikvision.automobile.fragment.RemotePreviewFragment
                    && fragment.isAdded()) {
                return (com.hikvision.automobile.fragment.RemotePreviewFragment) fragment;
            }
        }

        return null;
    }

    /**
     * Hides the SD status on the visible camera page, and does nothing when
     * getCurrentCameraFragment returns null.
     */
    public void refreshCurrentCamera() {
        com.hikvision.automobile.fragment.RemotePreviewFragment fragment = getCurrentCameraFragment();
        if (fragment != null) {
            fragment.hideSdStatus();
        }
    }

    /**
     * Locks the activity to portrait, clears the full-screen flag and shows the title bar, plus
     * the menu outside share mode.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void enterFullScreen() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleLayout.setVisibility(View.VISIBLE);
        expandMenu.setVisibility(isFamilyShare ? View.GONE : View.VISIBLE);
    }

    /**
     * Locks the activity to landscape, sets the window full screen and hides the title bar and
     * menu; onConfigurationChanged resizes the preview after the rotation.
     */
    public void exitFullScreen() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleLayout.setVisibility(View.GONE);
        expandMenu.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        // initViews runs here, so the fetches start as soon as the view exists.
        View rootView = inflater.inflate(R.layout.fragment_device_connected_remote, container, false);

        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();

        // Reruns the request that hit a login failure, by the code stored in loadState: 1
        // takePhoto, 2 fetchRealGps, 3 fetchCameraStatus, 4 fetchDeviceCapabilities, 5
        // fetchEzvizToken, 6 fetchUnreadNum, 7 remoteUpgrade, 8 fetchSharePosition, 9
        // querySimFlow. Other values do nothing. A retry that fails login again stores the same
        // code.
        switch (loadState) {
            case 1:
                takePhoto();
                break;
            case 2:
                fetchRealGps();
                break;
            case 3:
                fetchCameraStatus();
                break;
            case 4:
                fetchDeviceCapabilities();
                break;
            case 5:
                fetchEzvizToken();
                break;
            case 6:
                fetchUnreadNum();
                break;
            case 7:
                remoteUpgrade();
                break;
            case 8:
                fetchSharePosition();
                break;
            case 9:
                querySimFlow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the activeChannel = 1 set in initViews when the view is torn down.
        GlobalState.activeChannel = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the startPolling call in onResume. stopPolling nulls both the timer and the
        // task, so the next start builds fresh ones instead of rescheduling cancelled ones.
        stopPolling();
    }

    /**
     * Handles the page buttons and the map choices of the location dialog. Each map choice tries
     * its app, then closes the dialog whether or not the app was found.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disconnect returns to the DeviceFragment home, and does nothing when the parent is
        // anything else.
        if (R.id.btn_disconnect == id) {
            if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)
                    && getParentFragment() != null) {
                ((DeviceFragment) getParentFragment()).showHomeFragment();
            }
        } else if (R.id.ib_message == id) {
            startActivity(MessageListActivity.createIntent(
                    mActivity,
                    2,
                    GlobalState.deviceSerial,
                    GlobalState.deviceName,
                    true));
        } else if (R.id.btn_location == id) {
            showLocationDialog();
        } else if (R.id.btn_baidu_map == id) {
            openBaiduMap();
            dismissLocationDialog();
        } else if (R.id.btn_gaode_map == id) {
            openAmap();
            dismissLocationDialog();
        } else if (R.id.btn_google_map == id) {
            openGoogleMap();
            dismissLocationDialog();
        } else if (R.id.btn_map_cancel == id) {
            dismissLocationDialog();
        } else if (R.id.btn_album_image == id) {
            startActivity(AlbumRemoteActivity.createIntent(mActivity,
                    0));
        } else if (R.id.btn_album_video == id) {
            // With time-axis playback on, the transmit-protocol flag chooses between
            // TimeAxisPlaybackTransmitActivity and TimeAxisPlaybackRemoteActivity; with it off,
            // AlbumRemoteActivity opens with 1, where the image album passes 0.
            if (GlobalState.useTimeAxisPlayback) {
                if (GlobalState.supportTransmitProtocol) {
                    startActivity(new Intent(mActivity, TimeAxisPlaybackTransmitActivity.class));
                } else {
                    startActivity(new Intent(mActivity, TimeAxisPlaybackRemoteActivity.class));
                }
            } else {
                startActivity(AlbumRemoteActivity.createIntent(mActivity,
                        1));
            }
        } else if (R.id.btn_sim_info == id) {
            // simOperator defaults to 0 without arguments; 1 goes through querySimFlow, and any
            // other value opens SIMCardInfoActivity directly.
            int simOperator = 0;
            if (this.getArguments() != null) {
                simOperator = this.getArguments().getInt(PARAM_SIM_OPERATOR);
                this.getArguments().getString(PARAM_H5_LINK);
            }

            if (1 == simOperator) {
                querySimFlow();
            } else {
                Intent intent = new Intent(mActivity, SIMCardInfoActivity.class);
                startActivity(intent);
            }
        } else if (R.id.btn_setting == id) {
            startActivity(new Intent(mActivity, SettingContainerActivity.class));
        } else if (R.id.btn_remote_upgrade == id) {
            checkFirmwareUpdate();
        }
    }

    /**
     * Resizes the preview on rotation. In landscape the area fills the screen height, the pager
     * keeps 16:9 inside it and swiping is locked; in portrait the area returns to 9/16 of the
     * width and swiping is allowed again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (ScreenUtils.isLandscape(mActivity)) {
            // 横屏
            int screenHeight = ScreenUtils.getScreenHeight(mActivity);
            previewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight));
            RelativeLayout.LayoutParams layoutParams = null;

            // Width of a full-height 16:9 picture: a 1080 height gives 1920. On a 2340-wide screen
            // it fits and is centred horizontally; on an 1800-wide screen it overflows, so the
            // height becomes 1800 × 9/16 = 1012.5, cast to 1012, centred vertically.
            int previewWidth = screenHeight * 16 / 9;
            int screenWidth = ScreenUtils.getScreenWidth(mActivity);
            if (previewWidth > screenWidth) {
                int previewHeight = (int) (screenWidth * (9 / 16.0));
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, previewHeight);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(previewWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            viewPager.setLayoutParams(layoutParams);
            viewPager.setNoScroll(true);
        } else {
            int screenHeight = (int) (ScreenUtils.getScreenWidth(mActivity) * (9 / 16.0));
            previewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(layoutParams);
            viewPager.setNoScroll(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When auto_login is off, the page goes back to the DeviceFragment home, provided getParentFragment() is
        // one.
        if (!SharedPrefsUtils.getBoolean(mActivity, "auto_login")) {
            if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)
                    && getParentFragment() != null) {
                ((DeviceFragment) getParentFragment()).showHomeFragment();
            }
        }

        // Polling starts on every call of onResume, even on the path that has just returned to the
        // DeviceFragment home above. A family share polls the share position; otherwise the device
        // GPS is polled.
        startPolling();
        // Share mode skips the unread count, as its message button is hidden in initViews.
        if (!isFamilyShare) {
            fetchUnreadNum();
        }
    }

    /**
     * app端请求远程抓拍
     */
    public void requestTakePhoto() {
        // Marks the request in GlobalState and shows a loading dialog, given 15000, false and the
        // take-photo failure text, before dispatching; takePhoto's callbacks dismiss it.
        GlobalState.takePhotoRequested = true;
        startLoadingWithOptions(getString(R.string.loading_take_photo)
                , 15000
                , false
                , getString(R.string.toast_failure_take_photo));
        takePhoto();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The transmit-protocol flag from fetchDeviceCapabilities picks the path:
        // takePhotoCalverel asks the device through DeviceHttpUtils, takePhotoRemote posts to the
        // platform.
        if (GlobalState.supportTransmitProtocol) {
            takePhotoCalverel();
        } else {
            takePhotoRemote();
        }
    }

    private void takePhotoRemote() {
        TakePhotoRemoteDTO body = new TakePhotoRemoteDTO();
        body.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        body.setDeviceCode(GlobalState.deviceSerial);
        // Channels are 1-based while pages are 0-based, so the first page sends channel 1.
        body.setChannelNo(currentIndex + 1);
        body.setFrequency(1);
        body.setInfo("take photo");
        RequestParams entity = body.toRequestParams();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TakePhotoRemoteListBO resultBO = new TakePhotoRemoteListBO();
                resultBO.setInfo("take photo");
                resultBO.resolve(result);

                // The loading dialog closes before the outcome is checked, so a login retry
                // through loadState 1 runs takePhoto again without it.
                dismissLoading();
                if (resultBO.isSuccess()) {
                    showToastMessage(mActivity,
                            getString(R.string.toast_success_take_photo_remote));
                } else if (ErrorMessages.isUserNotLogin(resultBO.getCode())) {
                    // 登陆失败
                    loadState = 1;
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(resultBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("httpUtils", "take photo" + " error " + ex.getMessage());
                dismissLoading();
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

    private void takePhotoCalverel() {
        SnapPicturesRequest snapPicturesRequest = new SnapPicturesRequest();
        // Same 1-based channel mapping as takePhotoRemote.
        snapPicturesRequest.setChannel(currentIndex + 1);

        DeviceHttpUtils.sendRequest(SharedPrefsUtils.getSessionId(getContext()),
                snapPicturesRequest,
                VideoList.class,
                new ResultCallback<VideoList>() {
                    @Override
                    public void onFailure(BaseResponseBO response) {
                        showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(VideoList result) {
                        List<VideoList.VideoEntry> items = result.getItems();
                        // At least one returned entry counts as success; a null or empty item list
                        // shows the failure toast. The loading dialog is dismissed on both paths
                        // and in onFailure.
                        if (items != null && items.size() > 0) {
                            VideoList.VideoEntry entry = items.get(0);
                            if (TextUtils.isEmpty(entry.getThumbnail())) {
                                MediaFileUtils.toThumbPath(entry.getName());
                            }

                            showToastMessage(mActivity, getString(R.string.toast_success_take_photo_remote));
                        } else {
                            showToast(getContext(), getString(R.string.toast_failure_take_photo));
                        }

                        dismissLoading();
                    }
                });
    }
}
