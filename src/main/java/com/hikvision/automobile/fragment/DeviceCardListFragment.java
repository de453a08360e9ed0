/*
 * Shows the user's dash cams as a swipeable pager of cards and reconciles them with the server
 * account. Slot 0 holds a Wi-Fi connect placeholder, and each stored device row, ordered by "last"
 * descending, adds a card after it. A rebuild starts in initCameraCardLocalList and then, through
 * requestStartupPermissions, sets mPendingState before NetworkUtils.bringUpCellularNetwork. The
 * callback onResult then dispatches to the update check, auto login, activation reports or the
 * personal center. After login, fetchDeviceList hands the server list to syncDeviceList, which
 * updates or appends cards and database rows and rebuilds the pager and indicators.
 * mIsInitializing blocks overlapping rebuilds, and a home-position advert banner loads once both
 * privacy flags are set.
 */
package com.hikvision.automobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.activity.PersonalCenterActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.adapter.AdvertBannerAdapter;
import com.hikvision.automobile.adapter.FragmentStateListAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetAdsBO;
import com.hikvision.automobile.model.httpbo.GetDeviceBO;
import com.hikvision.automobile.model.httpbo.GetDeviceListBO;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.model.httpbo.GetOdmDeviceListBO;
import com.hikvision.automobile.model.httpbo.HikBaseHttpBO;
import com.hikvision.automobile.model.httpbo.user.AutoLoginBO;
import com.hikvision.automobile.model.httpdto.ActivateDeviceDTO;
import com.hikvision.automobile.model.httpdto.BaseHttpJsonDTO;
import com.hikvision.automobile.model.httpdto.GetAdvertListDTO;
import com.hikvision.automobile.model.httpdto.GetDeviceListDTO;
import com.hikvision.automobile.model.httpdto.user.AutoLoginDTO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUpdater;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.JsonUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callback.PermissionCallback;
import app.config.GlobalState;

/**
 * Acts as the PermissionCallback for NetworkUtils.bringUpCellularNetwork, so every
 * network-dependent step resumes in onResult. The requestCode is ignored there; the state stored
 * beforehand in mPendingState decides what runs.
 */
public class DeviceCardListFragment extends BaseFragment implements PermissionCallback {

    /**
     * Values for mPendingState. STATE_AUTO_LOGIN is also written to the inherited loadState when
     * the device list reply says the user is not logged in, and onAutoLoginSuccess checks it to
     * refetch the list.
     */
    private final static int STATE_AUTO_LOGIN = 1;
    private final static int STATE_REPORT_ACTIVATION = 2;
    private final static int STATE_NO_ACTIVATION_REPORT = 3;
    private final static int STATE_CHECK_UPDATE = 4;
    private final static int STATE_PERSONAL_CENTER = 5;

    /**
     * Request code for the personal center activity. onActivityResult only forwards to super, so
     * coming back is handled by onResume.
     */
    private final static int REQUEST_PERSONAL_CENTER = 1;

    private final static String TAG = DeviceCardListFragment.class.getSimpleName();

    /**
     * Pager pages. Index 0 is always mPlaceholderFragment, and index i + 1 is the card for
     * mDeviceDbList row i. updateLocalDevice and findDevicePosition rely on that offset of one,
     * and cards added from the server are appended after the local ones.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * Pager position to show. It is derived as findDevicePosition(...) + 1, so a "not found" of -1
     * lands on the placeholder at 0, and onPageSelected keeps it in step with swipes.
     */
    private int mCurrentIndex = 0;
    /**
     * Snapshot of the device table taken in initCameraCardLocalList. syncDeviceList matches server
     * devices against it by index, and rows saved by addLocalDeviceFromRemote are not added to it.
     */
    private List<DeviceInfoDBModel> mDeviceDbList;
    private Banner mBanner;
    /**
     * Advert entries for the banner. loadAdverts clears and refills the list, and loadAdvertDetail
     * later replaces entries in place by index.
     */
    private List<GetAdsBO> mAdverts = new ArrayList<>();
    private ViewPager mViewPager;
    private RadioGroup mIndicatorGroup;
    /**
     * Created once and reused, so every rebuild puts the same placeholder instance in slot 0.
     */
    private WifiConnectFragment mPlaceholderFragment;
    /**
     * Holds which STATE_ step to run when onResult is called back. It must be set before
     * every bringUpCellularNetwork call.
     */
    private int mPendingState;
    /**
     * True from the start of initCameraCardLocalList until the startup chain ends. It is cleared
     * on the login-failure, list-failure, sync, no-session and unreachable-network exits, and it
     * makes repeated calls (onCreateView plus onResume) return early.
     */
    private boolean mIsInitializing;
    /**
     * The app upgrade hint dialog. showUpgradeDialog checks isAdded on it so at most one is shown,
     * and onUpgradeDialogClick dismisses it.
     */
    protected DeviceUpgradeHintDialogFragment mUpgradeDialog;

    /**
     * Reports one activated device to the server. The device code is the key of a pending entry in
     * "device_activation_time_file", and a reply reaching onSuccess removes that key so later
     * passes skip it. On error the entry stays and is retried on the next
     * reportPendingActivations.
     */
    private void reportActivation(final String deviceCode) {
        ActivateDeviceDTO httpDTO = new ActivateDeviceDTO();
        httpDTO.setDeviceCode(deviceCode);
        httpDTO.setInfo("activate device");
        RequestParams params = httpDTO.toRequestParams();
        // Both the connect and read timeouts are 60 000 ms, i.e. one minute each.
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("activate device");
                bo.resolve(response);
                SharedPreferences preferences = mActivity.getSharedPreferences("device_activation_time_file", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(deviceCode);
                editor.apply();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "activate device" + " error " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows both success and error, so the loading dialog closes either
                // way.
                dismissLoading();
            }
        });
    }

    /**
     * Appends a card for a server device that matched no local row and saves a matching database
     * row. Because the card goes to the end of mFragments, it sits after every local card.
     */
    private void addLocalDeviceFromRemote(GetDeviceBO deviceBO) {
        LogUtils.logInfo(TAG, "addLocalDeviceByRemote " + deviceBO.getDeviceCode() + " " + deviceBO.getSsid());
        DeviceInfoPO devicePO = new DeviceInfoPO(deviceBO);
        Fragment cardFragment = new DeviceCardFragment();
        // setArguments is rejected on a fragment whose state is already saved. The same guard is
        // used wherever a card's arguments are set, and a brand-new fragment passes it.
        if (!cardFragment.isStateSaved()) {
            cardFragment.setArguments(DeviceCardFragment.newInstance(devicePO));
        }
        mFragments.add(cardFragment);
        DbManager dbManager = DbHelper.getDb();
        try {
            DeviceInfoDBModel deviceDBModel = new DeviceInfoDBModel();
            deviceDBModel.setSsid(devicePO.getSsid());
            deviceDBModel.setName(devicePO.getName());
            deviceDBModel.setModel(devicePO.getModel());
            deviceDBModel.setSerialNum(devicePO.getSerialNum());
            // A remote control value of 1 marks the row as known to the server account, the same
            // value updateLocalDevice writes.
            deviceDBModel.setRemoteControl(1);
            devicePO.setLastLocation(deviceBO.hasLastLocation());
            // If the database is unavailable the card still shows, but it is not persisted and is
            // gone after the next rebuild.
            if (dbManager != null) {
                dbManager.save(deviceDBModel);
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
    }

    /**
     * Logs in again with the stored account and auto-login token. The loading dialog started here
     * stays open through fetchDeviceList and is closed by syncDeviceList or by any failure branch.
     * On success the new session is saved, every device card is marked online, pending activations
     * are sent and the device list is fetched.
     */
    private void performAutoLogin() {
        startLoadingWithTimeout(getString(R.string.loading_common_waiting), 1000 * 30);
        final UserSession userSession = SharedPrefsUtils.getUserSession(mActivity);
        // The push client id comes from "getui_id" and falls back to an empty string when it was
        // never stored.
        String client_id = SharedPrefsUtils.getStringWithDefault(mActivity, "getui_id", "");
        AutoLoginDTO httpDTO = new AutoLoginDTO();
        httpDTO.setPhoneNo(userSession.getAccount());
        httpDTO.setAutoLoginToken(userSession.getAutoLoginToken());
        httpDTO.setClientIp(NetworkUtils.getWifiIpAddress(mActivity));
        httpDTO.setClientDeviceId(DeviceUtils.getDeviceUuid(mActivity));
        httpDTO.setClientType(1);
        httpDTO.setNotifyClientId(client_id);
        httpDTO.setAppServerIp(GlobalState.platformUrl);
        httpDTO.setInfo("user auto login");
        RequestParams params = httpDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the fragment is detached, and mActivity and the pages
                // are not touched then.
                if (!isFragmentActive()) return;
                AutoLoginBO bo = new AutoLoginBO();
                bo.setInfo("user auto login");
                bo.resolve(response);
                if (bo.isSuccess()) {
                    UserSession session = new UserSession();
                    // The reply supplies only a new session id, so the token and account are
                    // carried over from the stored session.
                    session.setAutoLoginToken(userSession.getAutoLoginToken());
                    session.setSessionId(bo.getSessionId());
                    session.setAccount(userSession.getAccount());
                    SharedPrefsUtils.saveUserSession(mActivity, session);
                    SharedPrefsUtils.putBoolean(mActivity, "auto_login", true);
                    SharedPrefsUtils.putString(mActivity, "mobile_num", session.getAccount());
                    GlobalState.isLiveStarted = true;
                    updateAppSign();
                    // Starts at 1 to skip the placeholder. The cast holds because every page after
                    // index 0 is a DeviceCardFragment.
                    for (int i = 1; i < mFragments.size(); i++) {
                        DeviceCardFragment cardFragment = (DeviceCardFragment) mFragments.get(i);
                        if (cardFragment.getArguments() == null) continue;
                        DeviceInfoPO devicePO = cardFragment.getDeviceInfoFromArgs();
                        if (devicePO == null) continue;
                        devicePO.setOnlineStatus(1);
                        if (!cardFragment.isStateSaved()) {
                            cardFragment.setArguments(DeviceCardFragment.newInstance(devicePO));
                        }
                    }
                    // Activations are reported before the list fetch, and both use the session
                    // saved just above.
                    reportPendingActivations();
                    fetchDeviceList();
                } else {
                    dismissLoading();
                    mIsInitializing = false;
                    GlobalState.isLiveStarted = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) return;
                LogUtils.logError("httpUtils", "user auto login" + " error " + ex.getMessage());
                dismissLoading();
                mIsInitializing = false;
                GlobalState.isLiveStarted = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks FirmwareUpdater for an app update. An optional update shows the hint dialog, and a
     * forced one shows a blocking dialog. Server and network errors show nothing.
     */
    private void checkAppUpdate() {
        FirmwareUpdater.UpdateCallback callback = new FirmwareUpdater.UpdateCallback() {
            @Override
            public void onUpdateAvailable(boolean forceUpgrade, GetNewFirmwareBO bo) {
                // No dialog appears when the hint version is empty or is not newer than the
                // installed version name.
                if (TextUtils.isEmpty(bo.getDialogHintVersion())) {
                    return;
                }
                if (!StringUtils.isVersionNewer(bo.getDialogHintVersion(), AppUtils.getVersionName(mActivity))) {
                    return;
                }
                // Converts bytes to megabytes. For example, 15 728 640 bytes / 1 048 576 = 15.0,
                // which formatDouble(…, 1) renders as "15.0" before the unit string is applied.
                double fileSize = bo.getFileSize() / 1048576.0;
                String sizeStr = StringUtils.formatDouble(fileSize, 1);
                sizeStr = getString(R.string.mb_with_unit, sizeStr);
                // bo.getVersion() lands in showUpgradeDialog's changeLog parameter, which is the
                // value compared with the version the user chose to defer.
                showUpgradeDialog(bo.getUpdateTime(), sizeStr, bo.getVersion(), bo.getUpdateInfo());
            }

            @Override
            public void onForceUpdate(String version, String updateInfo) {
                // Cancel closes the activity. Confirm requests storage access, and
                // onStorageGranted then starts the APK download while onStorageDialogCancelled
                // closes the activity.
                showDialogForResult(
                        getString(R.string.dialog_title_update),
                        getString(R.string.dialog_content_update, version) + "\n\n" + updateInfo,
                        getString(R.string.dialog_button_update),
                        getString(R.string.cancel),
                        (dialog, which) -> {
                            switch (which) {
                                case R.id.dialog_cancel:
                                    dialog.dismiss();
                                    mActivity.finish();
                                    break;
                                case R.id.dialog_confirm:
                                    requestStoragePermissionWithHint(
                                            getString(R.string.dialog_content_permission_request_storage_app_upgrade),
                                            "permission_storage_app_upgrade");
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        });
            }

            @Override
            public void onServerError(String code, String message) {
            }

            @Override
            public void onNetworkError(Throwable ex) {
            }
        };
        FirmwareUpdater.getInstance().checkUpdate(mActivity, callback);
    }

    /**
     * Only the first call while GlobalState.isFirstLaunch is false runs the update check. That
     * call sets the flag, so later rebuilds go straight to autoLoginIfNeeded.
     */
    private void requestStartupPermissions() {
        if (GlobalState.isFirstLaunch) {
            autoLoginIfNeeded();
        } else {
            GlobalState.isFirstLaunch = true;
            // Set before the cellular request so onResult runs checkAppUpdate and then
            // autoLoginIfNeeded.
            mPendingState = STATE_CHECK_UPDATE;
            NetworkUtils.bringUpCellularNetwork(mActivity, this);
        }
    }

    /**
     * Returns the index of the row whose ssid matches, ignoring case, using the same
     * "last"-descending order as initCameraCardLocalList so the index lines up with mFragments
     * minus one. It returns -1 when nothing matches, the database is missing or the query fails.
     */
    private int findDevicePosition(String ssid) {
        DbManager dbManager = DbHelper.getDb();
        List<DeviceInfoDBModel> deviceDBList = null;
        try {
            if (dbManager != null) {
                deviceDBList = dbManager.selector(DeviceInfoDBModel.class)
                        .orderBy("last", true).findAll();
            }
            if (deviceDBList == null) {
                return -1;
            }
            for (int i = 0; i < deviceDBList.size(); i++) {
                DeviceInfoDBModel deviceDBModel = deviceDBList.get(i);
                if (ssid.equalsIgnoreCase(deviceDBModel.getSsid())) {
                    return i;
                }
            }
            return -1;
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
            return -1;
        }
    }

    /**
     * Merges the server list into the pages, then rebuilds the pager. A local row with a serial is
     * matched only by serial, and only rows without a serial fall back to ssid. For example, with
     * local rows [A serial S1, B no serial ssid X] and a remote device with serial S2 and ssid X,
     * A is skipped and B matches by ssid, so updateLocalDevice(1, …) updates mFragments[2].
     */
    private void syncDeviceList(GetDeviceListBO getDeviceListBO) {
        boolean isExist;
        List<GetDeviceBO> deviceList = getDeviceListBO.getDeviceList();
        // With a null or empty server list nothing is updated or added, but the pager is still
        // rebuilt and the loading dialog closed.
        if (deviceList != null && deviceList.size() != 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                GetDeviceBO deviceBO = deviceList.get(i);
                isExist = false;
                if (mDeviceDbList != null && mDeviceDbList.size() > 0) {
                    for (int j = 0; j < mDeviceDbList.size(); j++) {
                        //update_by_serial_num
                        if (mDeviceDbList.get(j).getSerialNum().equalsIgnoreCase(deviceBO.getDeviceCode())) {
                            LogUtils.logInfo(TAG, "updateLocalDeviceByRemote 1");
                            updateLocalDevice(j, deviceBO);
                            isExist = true;
                            break;
                        } else if (!TextUtils.isEmpty(mDeviceDbList.get(j).getSerialNum())) {
                            continue;
                        }

                        //update_by_ssid
                        String ssid = deviceBO.getSsid();
                        if (TextUtils.isEmpty(ssid)) {
                            // A server entry without an ssid is compared under the name
                            // FirmwareUtil.buildDeviceName derives from its model and validate
                            // code.
                            ssid = FirmwareUtil.buildDeviceName(deviceBO.getDeviceModel(), deviceBO.getValidateCode());
                        }
                        if (mDeviceDbList.get(j).getSsid().equalsIgnoreCase(ssid)) {
                            LogUtils.logInfo(TAG, "updateLocalDeviceByRemote 2");
                            updateLocalDevice(j, deviceBO);
                            isExist = true;
                            break;
                        }
                    }
                }
                //add_new
                if (!isExist) {
                    // Reached only when no local row matched by serial or by ssid.
                    addLocalDeviceFromRemote(deviceBO);
                }
            }
        }

        //页签切换
        if (mFragments.size() > 0) {
            // The placeholder keeps the size at one or more here, so the first device card at
            // position 1 is preferred. ViewPager clamps the position when no card exists.
            mCurrentIndex = 1;
        } else {
            mCurrentIndex = 0;
        }

        //连接设备WiFi热点
        if (NetworkUtils.isDeviceWifiConnected(mActivity)) {
            // While on a device hotspot, the card of the connected ssid wins, and an unknown ssid
            // gives -1 + 1 = 0, the placeholder.
            mCurrentIndex = findDevicePosition(NetworkUtils.getCurrentSsid(mActivity)) + 1;
        }


        // The adapter is set first, then the indicators (which read mCurrentIndex), then the
        // position, ending the initialisation started in initCameraCardLocalList.
        setupViewPager();
        refreshIndicators();
        mViewPager.setCurrentItem(mCurrentIndex);
        mIsInitializing = false;
        dismissLoading();
    }

    /**
     * Posts to the ODM device list endpoint and resolves the reply into GetOdmDeviceListBO.
     * Nothing from the parsed reply is kept by this fragment.
     */
    private void fetchOdmDeviceList() {
        BaseHttpJsonDTO httpDTO = new BaseHttpJsonDTO();
        httpDTO.setUri(GlobalState.platformUrl + "/app/device/getOdmDeviceList");
        httpDTO.setInfo("get odm device list");
        RequestParams params = httpDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!isFragmentActive()) return;
                GetOdmDeviceListBO getOdmDeviceListBO = new GetOdmDeviceListBO();
                getOdmDeviceListBO.setInfo("get odm device list");
                getOdmDeviceListBO.resolve(response);
                getOdmDeviceListBO.isSuccess();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) return;
                LogUtils.logError("httpUtils", "get odm device list" + " error " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Opens the personal center for a result. Returning runs onResume, which may rebuild the list.
     */
    private void openPersonalCenter() {
        Intent intent = new Intent(mActivity, PersonalCenterActivity.class);
        startActivityForResult(intent, REQUEST_PERSONAL_CENTER);
    }

    /**
     * Fetches the detail of one advert by id as a JSON body and replaces mAdverts[position] with
     * it. The id, image URL and slide interval are copied over from the list entry. The banner's
     * click handler reads mAdverts when tapped, so redirect, shop info and title come from the
     * detail once it has arrived.
     */
    private void loadAdvertDetail(final GetAdsBO getAd, final int position) {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/others/getAdvertInfo");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", String.valueOf(getAd.getId()));
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(jsonObject.toJSONString());
        LogUtils.logInfo("httpUtils", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.logInfo("httpUtils", "get advert info" + " result: " + response);
                HikBaseHttpBO hikBaseHttpBO = JsonUtils.parseObject(response, HikBaseHttpBO.class);
                // An unparsable or empty reply leaves the list entry as it was.
                if (hikBaseHttpBO == null || TextUtils.isEmpty(hikBaseHttpBO.getData())) {
                    return;
                }
                GetAdsBO getAds = JsonUtils.parseObject(hikBaseHttpBO.getData(), GetAdsBO.class);
                getAds.setId(getAd.getId());
                getAds.setImgUrl(getAd.getImgUrl());
                getAds.setSlideInterval(getAd.getSlideInterval());
                mAdverts.set(position, getAds);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    /**
     * Loads home-screen adverts for the default locale's country (for example "US") only when both
     * privacy flags are true. Otherwise the banner is left as laid out, and the list is cleared
     * only once the load goes ahead.
     */
    private void loadAdverts() {
        boolean isBasicAgreed = SharedPrefsUtils.getBooleanWithDefault(getContext(), "privacy_policy_basic_agreed", false);
        boolean isAgreedV2116 = SharedPrefsUtils.getBooleanWithDefault(getContext(), "privacy_policy_agreed_v2116", false);

        if (!isBasicAgreed || !isAgreedV2116) {
            return;
        }

        mAdverts.clear();

        GetAdvertListDTO httpDTO = new GetAdvertListDTO();
        String country = Locale.getDefault().getCountry();
        httpDTO.setAppRegion(country);
        httpDTO.setAdvertPosition("home");
        RequestParams params = httpDTO.toRequestParams();
        LogUtils.logInfo("httpUtils", params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get advert list" + " result: " + result);
                // A reply without "imgUrl" anywhere in its text is treated as having no adverts.
                if (!result.contains("imgUrl")) {
                    return;
                }
                HikBaseHttpBO hikBaseHttpBO = JsonUtils.parseObject(result, HikBaseHttpBO.class);
                if (hikBaseHttpBO == null || TextUtils.isEmpty(hikBaseHttpBO.getData())) {
                    return;
                }
                List<GetAdsBO> list = JsonUtils.parseArray(hikBaseHttpBO.getData(), GetAdsBO.class);
                if (list == null || list.isEmpty()) {
                    return;
                }
                mAdverts.addAll(list);
            }

            // onFinished runs after success, error or cancel. Since mAdverts was cleared first,
            // any failure leaves it empty and hides the banner. Details are requested per index
            // only after the banner is set up.
            @Override
            public void onFinished() {
                if (!mAdverts.isEmpty()) {
                    setupBanner();
                    for (int i = 0; i < mAdverts.size(); i++) {
                        loadAdvertDetail(mAdverts.get(i), i);
                    }
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

        });
    }

    /**
     * Shows the banner over mAdverts. It auto-loops only with two or more adverts, at 3000 ms per
     * slide, and is tied to this fragment's lifecycle through the observer.
     */
    private void setupBanner() {
        boolean isAutoLoop = mAdverts.size() > 1;
        mBanner.setAdapter(new AdvertBannerAdapter(mAdverts))
                .addBannerLifecycleObserver(this)
                .isAutoLoop(isAutoLoop)
                .setLoopTime(3000L)
                .setIndicator(new RectangleIndicator(getContext()));
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                JSONObject jsonObject = new JSONObject();
                // The redirect and shop info of the tapped advert go to WebViewActivity as a JSON
                // string, together with the advert title.
                jsonObject.put("redirect", mAdverts.get(position).getRedirect());
                jsonObject.put("shopInfo", mAdverts.get(position).getShopInfo());
                startActivity(WebViewActivity.newIntentWithExtraAndTitle(getActivity(), 15, jsonObject.toJSONString(), mAdverts.get(position).getTitle()));
            }
        });
    }

    /**
     * Requests the account's devices in a single page starting from id 0, with up to 1000 entries.
     * Success goes to syncDeviceList. A not-logged-in code sets loadState and logs in again, after
     * which onAutoLoginSuccess refetches. Any other failure ends initialisation.
     */
    private void fetchDeviceList() {
        GetDeviceListDTO getDeviceListDTO = new GetDeviceListDTO();
        getDeviceListDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        getDeviceListDTO.setLastId(0);
        getDeviceListDTO.setPageSize(1000);
        getDeviceListDTO.setInfo("get device list");
        RequestParams params = getDeviceListDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!isFragmentActive()) return;
                GetDeviceListBO getDeviceListBO = new GetDeviceListBO();
                getDeviceListBO.setInfo("get device list");
                getDeviceListBO.resolve(response);
                if (getDeviceListBO.isSuccess()) {
                    syncDeviceList(getDeviceListBO);
                } else {
                    if (ErrorMessages.isUserNotLogin(getDeviceListBO.getCode())) {
                        loadState = STATE_AUTO_LOGIN;
                        autoLogin();
                    } else {
                        dismissLoading();
                        mIsInitializing = false;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) return;
                LogUtils.logError("httpUtils", "get device list" + " error " + ex.getMessage());
                dismissLoading();
                mIsInitializing = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Draws one radio button per page, only when there is more than the placeholder. Each button's
     * id equals its page index, which lets onPageSelected call check(position). The buttons are
     * disabled so taps cannot change the selection.
     */
    private void refreshIndicators() {
        if (mFragments.size() > 1) {
            mIndicatorGroup.removeAllViews();
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Each indicator gets a 5 dp margin on every side, converted to pixels for this
            // screen.
            int margin = ParamTextUtils.dpToPx(mActivity, 5.0f);
            params.setMargins(margin, margin, margin, margin);
            //创建单选按钮
            for (int i = 0; i < mFragments.size(); i++) {
                RadioButton btn = new RadioButton(mActivity);
                btn.setId(i);
                btn.setEnabled(false);
                btn.setButtonDrawable(R.drawable.selector_radio_btn_card);
                mIndicatorGroup.addView(btn, params);
            }
            LogUtils.logInfo(TAG, "mCurrentIndex = " + mCurrentIndex);
            mIndicatorGroup.setVisibility(View.VISIBLE);
            mIndicatorGroup.check(0);
            mIndicatorGroup.check(mCurrentIndex);
        } else {
            mIndicatorGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views, resets the Wi-Fi and tips flags, and starts both the local card build and
     * the advert load. onResume runs right after, but mIsInitializing keeps it from starting a
     * second build while this one is still in progress.
     */
    private void initViews(View view) {
        mBanner = view.findViewById(R.id.bn_card_list);
        mViewPager = view.findViewById(R.id.vp_camera_card);
        mIndicatorGroup = view.findViewById(R.id.rg_camera_card);
        view.findViewById(R.id.ib_personal_center).setOnClickListener(this::onPersonalCenterClick);
        // Cleared here so onResume rebuilds the list even while on device Wi-Fi, until another
        // part of the app sets it.
        GlobalState.connectWifiFromApp = false;
        GlobalState.isShowTips = true;
        initCameraCardLocalList();
        loadAdverts();
    }

    /**
     * Gives the pager a new adapter over mFragments on each rebuild. Old listeners are cleared
     * first, so repeated rebuilds don't stack up duplicate page listeners.
     */
    private void setupViewPager() {
        FragmentStateListAdapter adapter = new FragmentStateListAdapter(getChildFragmentManager(), 1, mFragments);
        mViewPager.setAdapter(adapter);
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                mIndicatorGroup.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void openPersonalCenterAfterLoading() {
        dismissLoading();
        openPersonalCenter();
    }

    /**
     * Runs on a worker thread started by onPersonalCenterClick. It leaves the device network and
     * waits 2000 ms so the phone can switch networks, then returns to the UI thread before
     * touching any view.
     */
    private void sleepThenOpenPersonalCenter() {
        WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mActivity.runOnUiThread(this::openPersonalCenterAfterLoading);
    }

    /**
     * On device Wi-Fi, Android 10 and later request cellular and finish in onResult under
     * STATE_PERSONAL_CENTER, while older versions drop the device network on a worker thread.
     * Without device Wi-Fi the page opens at once.
     */
    private void onPersonalCenterClick(final View view) {
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        if (NetworkUtils.isDeviceWifiConnected(mActivity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mPendingState = STATE_PERSONAL_CENTER;
                NetworkUtils.bringUpCellularNetwork(mActivity, this);
            } else {
                new Thread(this::sleepThenOpenPersonalCenter).start();
            }
        } else {
            openPersonalCenterAfterLoading();
        }
    }

    /**
     * "Upgrade" asks for storage access, which leads to the download in onStorageGranted. "Later"
     * stores the version under a key of "device_upgrade_hint_version" plus the app name, so
     * showUpgradeDialog stays quiet for that version.
     */
    private void onUpgradeDialogClick(String version, View view) {
        int viewId = view.getId();
        if (R.id.btn_upgrade == viewId) {
            mUpgradeDialog.dismissAllowingStateLoss();
            requestStoragePermissionWithHint(
                    getString(R.string.dialog_content_permission_request_storage_app_upgrade),
                    "permission_storage_app_upgrade");
        } else if (R.id.btn_later == viewId) {
            mUpgradeDialog.dismissAllowingStateLoss();
            String keyDeviceUpgradeHintVersion = "device_upgrade_hint_version" + AppUtils.getAppName(mActivity);
            SharedPrefsUtils.putString(mActivity, keyDeviceUpgradeHintVersion, version);
        }
    }

    /**
     * Without a saved session or with the auto_login flag off, initialisation ends and only
     * pending activations are considered. On device Wi-Fi with mobile data off or no SIM there is
     * no route to the server, so the chain stops. Otherwise cellular is brought up and onResult
     * runs performAutoLogin.
     */
    private void autoLoginIfNeeded() {
        UserSession userSession = SharedPrefsUtils.getUserSession(mActivity);
        if (userSession == null || !SharedPrefsUtils.getBoolean(mActivity, "auto_login")) {
            mIsInitializing = false;
            checkActivationTimeRecords();
            return;
        }

        if (NetworkUtils.isDeviceWifiConnected(mActivity) && (!NetworkUtils.isMobileDataEnabled(mActivity) || !NetworkUtils.hasSimCard(mActivity))) {
            mIsInitializing = false;
            return;
        }

        mPendingState = STATE_AUTO_LOGIN;
        NetworkUtils.bringUpCellularNetwork(mActivity, this);
    }

    /**
     * Picks the pending state by whether any activation entries are stored, then always brings up
     * cellular. onResult either reports the entries or just closes the loading dialog.
     */
    private void checkActivationTimeRecords() {
        SharedPreferences preferences = mActivity.getSharedPreferences("device_activation_time_file", Context.MODE_PRIVATE);
        Map<String, ?> allTimes = preferences.getAll();
        if (allTimes != null && allTimes.size() > 0) {
            LogUtils.logInfo(TAG, "has activation time to report 1");
            mPendingState = STATE_REPORT_ACTIVATION;
        } else {
            LogUtils.logInfo(TAG, "no activation time to report 1");
            mPendingState = STATE_NO_ACTIVATION_REPORT;
        }
        NetworkUtils.bringUpCellularNetwork(mActivity, this);
    }

    /**
     * Sends one activation report per stored key. Only the keys, which are device codes, are used,
     * and each successful report removes its own key.
     */
    private void reportPendingActivations() {
        SharedPreferences preferences = mActivity.getSharedPreferences("device_activation_time_file", Context.MODE_PRIVATE);
        Map<String, ?> allTimes = preferences.getAll();
        if (allTimes != null && allTimes.size() > 0) {
            LogUtils.logInfo(TAG, "has activation time to report 2");
            for (Map.Entry<String, ?> entry : allTimes.entrySet()) {
                reportActivation(entry.getKey());
            }
        } else {
            LogUtils.logInfo(TAG, "no activation time to report 2");
        }
    }

    /**
     * Writes one server device into the card at position + 1 and its database row. A card without
     * a serial takes the server's code, and its row is found by ssid and has serial_num written
     * too. A card that has a serial finds its row by that serial, and the serial is left
     * unchanged. Online gives status 2 and offline gives 3. Version and language are filled only
     * where the local value is empty.
     */
    private void updateLocalDevice(int position, GetDeviceBO deviceBO) {
        LogUtils.logInfo(TAG, "updateLocalDeviceByRemote " + deviceBO.getDeviceCode() + " " + deviceBO.getSsid());
        DeviceCardFragment cardFragment = (DeviceCardFragment) mFragments.get(position + 1);
        if (cardFragment.getArguments() == null) return;
        DeviceInfoPO devicePO = cardFragment.getDeviceInfoFromArgs();
        if (devicePO == null) return;

        if (TextUtils.isEmpty(devicePO.getSerialNum())) {//deviceCode empty
            devicePO.setSerialNum(deviceBO.getDeviceCode());
            int status = !deviceBO.isOnline() ? 3 : 2;
            devicePO.setOnlineStatus(status);
            devicePO.setName(deviceBO.getDeviceName());
            devicePO.setVerificationCode(deviceBO.getValidateCode());
            devicePO.setRemoteControl(true);
            if (TextUtils.isEmpty(devicePO.getVersion()) && !TextUtils.isEmpty(deviceBO.getVersion())) {
                devicePO.setVersion(deviceBO.getVersion());
            }
            if (TextUtils.isEmpty(devicePO.getLanguage()) && !TextUtils.isEmpty(deviceBO.getLanguage())) {
                devicePO.setLanguage(deviceBO.getLanguage());
            }
            devicePO.setLastLocation(deviceBO.hasLastLocation());
            LogUtils.logInfo(TAG, "updateLocalDeviceByRemote by ssid");
            DeviceInfoDBModel deviceDBModel = DbHelper.findDeviceBySsid(deviceBO.getSsid());
            if (deviceDBModel != null) {
                deviceDBModel.setSerialNum(deviceBO.getDeviceCode());
                deviceDBModel.setName(deviceBO.getDeviceName());
                deviceDBModel.setVerificationCode(deviceBO.getValidateCode());
                deviceDBModel.setRemoteControl(1);
                if (TextUtils.isEmpty(deviceDBModel.getVersion()) && !TextUtils.isEmpty(deviceBO.getVersion())) {
                    deviceDBModel.setVersion(deviceBO.getVersion());
                }
                if (TextUtils.isEmpty(deviceDBModel.getLanguage()) && !TextUtils.isEmpty(deviceBO.getLanguage())) {
                    deviceDBModel.setLanguage(deviceBO.getLanguage());
                }
                devicePO.setLastLocation(deviceBO.hasLastLocation());
                DbManager dbManager = DbHelper.getDb();
                if (dbManager != null) {
                    try {
                        // Only the named columns are written, so other stored fields such as ssid
                        // and last are kept.
                        dbManager.update(deviceDBModel,
                                "serial_num",
                                "name",
                                "verification_code",
                                "remote_control",
                                "version",
                                "language");
                    } catch (DbException e) {
                        LogUtils.logError("dbUtils", e.getMessage());
                    }
                }
            }
        } else {//deviceCode not empty
            int status = !deviceBO.isOnline() ? 3 : 2;
            devicePO.setOnlineStatus(status);
            devicePO.setName(deviceBO.getDeviceName());
            devicePO.setVerificationCode(deviceBO.getValidateCode());
            devicePO.setRemoteControl(true);
            if (TextUtils.isEmpty(devicePO.getVersion()) && !TextUtils.isEmpty(deviceBO.getVersion())) {
                devicePO.setVersion(deviceBO.getVersion());
            }
            if (TextUtils.isEmpty(devicePO.getLanguage()) && !TextUtils.isEmpty(deviceBO.getLanguage())) {
                devicePO.setLanguage(deviceBO.getLanguage());
            }
            devicePO.setLastLocation(deviceBO.hasLastLocation());
            LogUtils.logInfo(TAG, "updateLocalDeviceByRemote by deviceCode");
            DeviceInfoDBModel deviceDBModel = DbHelper.findDeviceBySerial(deviceBO.getDeviceCode());
            if (deviceDBModel != null) {
                deviceDBModel.setName(deviceBO.getDeviceName());
                deviceDBModel.setVerificationCode(deviceBO.getValidateCode());
                deviceDBModel.setRemoteControl(1);
                if (TextUtils.isEmpty(deviceDBModel.getVersion()) && !TextUtils.isEmpty(deviceBO.getVersion())) {
                    deviceDBModel.setVersion(deviceBO.getVersion());
                }
                if (TextUtils.isEmpty(deviceDBModel.getLanguage()) && !TextUtils.isEmpty(deviceBO.getLanguage())) {
                    deviceDBModel.setLanguage(deviceBO.getLanguage());
                }
                devicePO.setLastLocation(deviceBO.hasLastLocation());
                DbManager dbManager = DbHelper.getDb();
                if (dbManager != null) {
                    try {
                        dbManager.update(deviceDBModel,
                                "name",
                                "verification_code",
                                "remote_control",
                                "version",
                                "language");
                    } catch (DbException e) {
                        LogUtils.logError("dbUtils", e.getMessage());
                    }
                }
            }
        }
        // Puts the updated device info back into the card's arguments, under the same saved-state
        // guard as elsewhere.
        if (!cardFragment.isStateSaved()) {
            cardFragment.setArguments(DeviceCardFragment.newInstance(devicePO));
        }
    }

    /**
     * Uploads every stored device's code, model, firmware version and language together with the
     * push id. It is skipped when push is enabled, when the fragment is inactive, or once
     * GlobalState.isAutoRecording is set. The flag is set before the database is read, so an empty
     * table or a failed query also blocks later attempts. The row count is then passed to
     * PageLauncher.openLink under "H_bind_number".
     */
    private void uploadDeviceInfo() {
        if (AppBuildConfig.enablePush) {
            return;
        }
        if (!isFragmentActive()) return;
        if (GlobalState.isAutoRecording) {
            return;
        }
        GlobalState.isAutoRecording = true;
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/uploadDeviceInfo");
        List<DeviceInfoDBModel> deviceDBList = null;
        DbManager dbManager = DbHelper.getDb();
        try {
            if (dbManager != null) {
                deviceDBList = dbManager.selector(DeviceInfoDBModel.class)
                        .findAll();
            }
            if (deviceDBList == null) {
                return;
            }
            if (deviceDBList.size() <= 0) {
                return;
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", "DbException : " + e.getMessage());
            return;
        }

        JSONObject requestObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < deviceDBList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceCode", deviceDBList.get(i).getSerialNum());
            jsonObject.put("deviceType", deviceDBList.get(i).getModel());
            jsonObject.put("firmwareVersion", deviceDBList.get(i).getVersion());
            jsonObject.put("language", deviceDBList.get(i).getLanguage());
            jsonArray.add(jsonObject);
        }
        requestObject.put("gtId", SharedPrefsUtils.getStringWithDefault(mActivity, "getui_id", ""));
        requestObject.put("phoneType", "ANDROID");
        requestObject.put("deviceList", jsonArray);
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(requestObject.toJSONString());

        // A failure while rendering the request for the log is caught here, so it can't stop the
        // upload.
        try {
            LogUtils.logInfo("httpUtils", "upload device to platform uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "upload device to platform request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logError("httpUtils", "upload device to platform request ex: " + e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "upload device to platform result: " + result);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "upload device to platform ex: " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });

        PageLauncher.openLink(mActivity, "H_bind_number", String.valueOf(deviceDBList.size()));
    }


    /**
     * Asks a DeviceFragment parent to show the player for the chosen device, then stamps "last"
     * with the current time on that device's row. Because lists are ordered by "last" descending,
     * the device moves to the first card on the next rebuild. update only runs when the query ran,
     * so dbManager is non-null there.
     */
    void notifyDeviceUpdated(int focusIndex, int switchKey, String value, DeviceInfoPO devicePO) {
        if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)) {
            if (getParentFragment() != null) {
                ((DeviceFragment) getParentFragment()).showPlayerFragment(focusIndex, switchKey, value, devicePO);
            }
        }

        DbManager dbManager = DbHelper.getDb();
        List<DeviceInfoDBModel> deviceDBList = null;
        try {
            if (dbManager != null) {
                // The row is selected where serial_num equals GlobalState.deviceSerial. Its
                // newest match gets the current time as "last".
                deviceDBList = dbManager.selector(DeviceInfoDBModel.class)
                        .where("serial_num", "=", GlobalState.deviceSerial)
                        .orderBy("last", true).findAll();
            }
            if (deviceDBList != null && deviceDBList.size() > 0) {
                DeviceInfoDBModel deviceDBModel = deviceDBList.get(0);
                deviceDBModel.setLast(System.currentTimeMillis());
                dbManager.update(deviceDBModel, "last");
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
    }

    /**
     * Asks a DeviceFragment parent to switch back to its Wi-Fi view. Nothing happens for any other
     * parent.
     */
    void refreshDeviceFragment() {
        if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)) {
            if (getParentFragment() != null) {
                ((DeviceFragment) getParentFragment()).showWifiFragment();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the pages from the device table and then starts the startup chain. A call made
     * while a build is running returns early. For example, with rows ordered [Cam1 ssid "A", Cam2
     * ssid "B"] and the phone on "B", findDevicePosition returns 1, so page 2, Cam2, is shown.
     */
    void initCameraCardLocalList() {
        if (mIsInitializing) {
            LogUtils.logInfo(TAG, "initCameraCardLocalList isInitializing");
            return;
        }
        mIsInitializing = true;
        // Cleared for each rebuild, and set again only after a successful auto login.
        GlobalState.isLiveStarted = false;
        mFragments.clear();
        if (mPlaceholderFragment == null) {
            mPlaceholderFragment = new WifiConnectFragment();
        }
        mFragments.add(mPlaceholderFragment);
        DbManager dbManager = DbHelper.getDb();
        mDeviceDbList = null;
        if (dbManager != null) {
            try {
                mDeviceDbList = dbManager.selector(DeviceInfoDBModel.class)
                        .orderBy("last", true).findAll();
            } catch (DbException e) {
                LogUtils.logError("dbUtils", e.getMessage());
            }
        }

        if (mDeviceDbList != null && mDeviceDbList.size() > 0) {
            LogUtils.logInfo("dbUtils", "deviceDBList not null " + mDeviceDbList.size());
            for (int i = 0; i < mDeviceDbList.size(); i++) {
                DeviceInfoDBModel deviceInfoDBModel = mDeviceDbList.get(i);
                DeviceInfoPO devicePO = new DeviceInfoPO(deviceInfoDBModel);
                LogUtils.logInfo("dbUtils", devicePO.getSerialNum() + " " + deviceInfoDBModel.getSsid());
                Fragment cardFragment = new DeviceCardFragment();
                if (!cardFragment.isStateSaved()) {
                    cardFragment.setArguments(DeviceCardFragment.newInstance(devicePO));
                }
                mFragments.add(cardFragment);
            }
            mCurrentIndex = 0;
        } else {
            LogUtils.logInfo("dbUtils", "deviceDBList is null");
            mCurrentIndex = 0;
        }

        //连接设备WiFi热点
        if (NetworkUtils.isDeviceWifiConnected(mActivity)) {
            mCurrentIndex = findDevicePosition(NetworkUtils.getCurrentSsid(mActivity)) + 1;
        }

        setupViewPager();
        refreshIndicators();
        mViewPager.setCurrentItem(mCurrentIndex);
        requestStartupPermissions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The views have to exist before initViews, because the pager, indicators and banner are
        // used right away.
        View view = inflater.inflate(R.layout.fragment_device_card_list, container, false);
        initViews(view);
        return view;
    }

    /**
     * Runs when the inherited auto login succeeds. The list is refetched only when a not-logged-in
     * reply triggered that login.
     */
    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        if (loadState == STATE_AUTO_LOGIN) {
            fetchDeviceList();
        }
    }

    /**
     * Shows the hint dialog unless the fragment is inactive, the given changeLog equals the
     * deferred version (ignoring case), or a dialog is already added. The click listener holds
     * changeLog, so "later" defers exactly that value.
     */
    protected void showUpgradeDialog(String dialogHitCreateTime, String fileSize, String changeLog, String version) {
        if (!isFragmentActive()) return;
        String keyDeviceUpgradeHintVersion = "device_upgrade_hint_version" + AppUtils.getAppName(mActivity);
        String savedVersion = SharedPrefsUtils.getStringWithDefault(mActivity, keyDeviceUpgradeHintVersion, "");
        if (changeLog.equalsIgnoreCase(savedVersion)) return;
        if (mUpgradeDialog != null && mUpgradeDialog.isAdded()) return;
        Bundle arguments = DeviceUpgradeHintDialogFragment.newArguments(dialogHitCreateTime, fileSize, changeLog, version);
        mUpgradeDialog = new DeviceUpgradeHintDialogFragment();
        mUpgradeDialog.setArguments(arguments);
        mUpgradeDialog.setClickListener(view -> onUpgradeDialogClick(changeLog, view));
        mUpgradeDialog.showDialog(getChildFragmentManager());
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // Shows the APK download dialog for the update URL. An error and completion both close the
        // activity.
        ApkDownloadDialogFragment downloadFragment = new ApkDownloadDialogFragment();
        // The download URL is the one FirmwareUpdater kept from the preceding update check.
        Bundle arguments = ApkDownloadDialogFragment.createArguments(FirmwareUpdater.getInstance().getResourceUrl(), true);
        downloadFragment.setArguments(arguments);
        downloadFragment.setListener(new ApkDownloadDialogFragment.DownloadListener() {
            @Override
            public void onError(String errorMsg) {
                mActivity.finish();
            }

            @Override
            public void onSuccess() {
                mActivity.finish();
            }
        });
        downloadFragment.showDialog(getChildFragmentManager());
    }

    @Override
    protected void onStorageDialogCancelled() {
        super.onStorageDialogCancelled();
        // Without storage access the update can't be saved: the activity closes.
        mActivity.finish();
    }

    /**
     * Required by PermissionCallback. All follow-up work runs from onResult.
     */
    @Override
    public void onSuccess() {

    }

    /**
     * Runs after each cellular request. Nothing happens while the fragment is inactive or the
     * basic privacy policy is not agreed. Otherwise the device info upload is tried each time and
     * mPendingState picks the next step. STATE_CHECK_UPDATE may lead to a second request with a
     * new state, and STATE_NO_ACTIVATION_REPORT only closes the loading dialog.
     */
    @Override
    public void onResult(int requestCode) {
        if (!isFragmentActive()) return;
        boolean privacyAgreed = SharedPrefsUtils.getBooleanWithDefault(mActivity, "privacy_policy_basic_agreed", false);
        if (!privacyAgreed) return;
        uploadDeviceInfo();
        if (STATE_CHECK_UPDATE == mPendingState) {
            checkAppUpdate();
            autoLoginIfNeeded();
        } else if (STATE_AUTO_LOGIN == mPendingState) {
            performAutoLogin();
        } else if (STATE_REPORT_ACTIVATION == mPendingState) {
            reportPendingActivations();
        } else if (STATE_PERSONAL_CENTER == mPendingState) {
            dismissLoading();
            openPersonalCenter();
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are reset on each return to this screen.
        GlobalState.isPermissionGranted = false;
        GlobalState.isShowingDialog = false;
        // A cleared isShowTips skips one refresh and re-arms itself, so the next resume rebuilds
        // as usual.
        if (!GlobalState.isShowTips) {
            LogUtils.logInfo(TAG, "onresume not refresh...");
            GlobalState.isShowTips = true;
            return;
        }
        // In the other cases the list is rebuilt, and mIsInitializing drops the call when a build
        // is still in progress.
        if (NetworkUtils.isDeviceWifiConnected(mActivity)) {
            // While on device Wi-Fi with GlobalState.connectWifiFromApp set, the list is not rebuilt.
            if (GlobalState.connectWifiFromApp) {
                LogUtils.logInfo(TAG, "onResume 0 connect device");
            } else {
                LogUtils.logInfo(TAG, "onResume 1 initCameraCardLocalList");
                initCameraCardLocalList();
            }
        } else {
            LogUtils.logInfo(TAG, "onResume 2 initCameraCardLocalList");
            initCameraCardLocalList();
        }
    }


}
