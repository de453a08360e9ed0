/*
 * Runs the device preview screen: it builds one page per camera channel, walks a newly connected
 * device through storage, device-info, settings and capability queries, and captures and downloads
 * photos. Each stage picks one of three request paths, chosen by DeviceClient.isNewProtocol(),
 * then DeviceClient.hasAesKeySet(), else CameraClient command codes whose replies reach
 * handleMessage through postMessage. Results land in static GlobalState fields and in a cache file
 * named by FirmwareUtil's model-language key, and callbacks start the next stage. Captures feed
 * three parallel queues drained one entry at a time, while mode, connectState and upgradeType tell
 * the network and loading callbacks what to do next.
 */
package com.hikvision.automobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.CalverelErrorCodesEnum;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.PlaybackProtocolType;
import com.calverel.library.enums.ImageCapability.PreviewProtocolType;
import com.calverel.library.enums.StreamType;
import com.calverel.library.enums.TakePhotoType;
import com.calverel.library.model.BaseFileModel;
import com.calverel.library.model.ExtendedFileModel;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.MediaFileModel2;
import com.calverel.library.model.bean.ActiveStateParam;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CameraSettings;
import com.calverel.library.model.bean.ChannelBO;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.ChannelStatusListParam;
import com.calverel.library.model.bean.DeviceInfo;
import com.calverel.library.model.bean.FunctionSwitchParam;
import com.calverel.library.model.bean.GetBluetoothCapabilitiesBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.GetCompressionCapabilitiesBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.GetImageCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentDBACapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentPromptCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentVoiceControlCapabilitiesBO;
import com.calverel.library.model.bean.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bean.GetPictureCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bean.GetTimeCapabilitiesBO;
import com.calverel.library.model.bean.StorageStatusParam;
import com.calverel.library.model.bo2.ActiveState;
import com.calverel.library.model.bo2.SettingBO;
import com.calverel.library.model.bo2.ChannelCapabilityBO;
import com.calverel.library.model.bo2.ChannelList;
import com.calverel.library.model.bo2.MirrorSettings;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.StorageList;
import com.calverel.library.model.bo2.VideoList;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.ChannelSetting;
import com.calverel.library.model.dto.DriverRequest;
import com.calverel.library.model.dto.StreamRequest2;
import com.calverel.library.model.dto.TakePhotoTypeRequest;
import com.calverel.library.model.dto.TimeZoneConfig;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.activity.AlbumDeviceActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.activity.SettingContainerActivity;
import com.hikvision.automobile.activity.TimeAxisPlaybackActivity;
import com.hikvision.automobile.adapter.FragmentStateListAdapter;
import com.hikvision.automobile.base.BasePreviewFragment;
import com.hikvision.automobile.base.DeviceConnectedBaseFragment;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.oldjson.OldGetAllParamsJson;
import com.hikvision.automobile.model.oldjson.OldGetDeviceInfoJson;
import com.hikvision.automobile.model.oldjson.OldGetSDInfoJson;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileStreamDownloader;

import androidx.annotation.NonNull;

import app.api.CameraApi;
import app.api.CapabilityCommands;
import app.api.CapabilityQueries;
import app.api.ParamQueries;
import app.api.SessionCommands;
import app.api.SettingCommands;
import app.api.SettingParamCommands;
import app.api.StorageCommands;
import app.api.TimeCommands;

import callback.MessageCallback;

import app.config.AppConfig;
import app.config.GlobalState;

import app.message.ActiveRequest;
import app.message.CapabilityRequest;
import app.message.DeviceInfoRequest;
import app.message.HorizonRequest;
import app.message.SnapPicturesRequest;
import app.message.StorageMediumRequest;
import app.message.TimeSettingRequest;

import net.CalverelListener;
import net.DeviceEventListener;
import net.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Preview screen for a connected calverel. It drives the connection sequence, capability caching,
 * channel pages and photo capture for three protocol families: the new protocol, the AES-key
 * protocol and the legacy CameraClient command codes.
 */
public class DevicePreviewFragment extends DeviceConnectedBaseFragment implements MessageCallback, DeviceEventListener, WeakReferenceHandler.HandlerCallback {
    /**
     * Used as the log tag and also as the key under which subscribeNotifications registers with
     * CameraClient and onDestroyView unregisters.
     */
    private static final String TAG = DevicePreviewFragment.class.getSimpleName();
    /**
     * Used both as mode, where it sends onResult into its post-connection branch, and as
     * upgradeType, where it makes hideActivityLoading start draining the download queue.
     */
    private static final int ACTION_DOWNLOAD = 1;
    private static final int ACTION_PERMISSION = 2;
    /**
     * Assigned to connectState by enqueuePhotoTaken, so onSuccess takes its branch for value 2 and
     * requests storage permission before downloading.
     */
    private static final int ACTION_UPGRADE = 2;
    /**
     * Set as upgradeType by the capture button; hideActivityLoading then calls takePhoto once
     * loading is hidden.
     */
    private static final int ACTION_CAPTURE = 5;
    /**
     * Set only when loadIntelligentCapabilities succeeds; the prompt, alert, sensor, ADAS, DBA,
     * BSD and voice steps read it, and they are reached only after that success.
     */
    private GetIntelligentCapabilitiesBO intelligentCapabilities = null;
    /**
     * Feature switches from loadDeviceCapabilityFlags; every later step of the capability chain
     * checks its own flag here to choose between querying and skipping.
     */
    private FunctionSwitchParam capabilities = null;
    /**
     * Set in applyDeviceInfo from the model-language-code key and used as the name of a boolean in
     * the capability cache file: true when the chain completes, false when it stops early or a
     * cached device entry is missing.
     */
    private String deviceId;
    private OutputStream outputStream = null;
    /**
     * Local thumbnail path for the queue head, written by both thumbnail downloaders and read by
     * the image download that follows, which works because only one entry is downloaded at a time.
     */
    private String thumbPath;
    private String lastSavedPath;
    /**
     * Captures started but not yet finished: raised in takePhoto, lowered on a capture error or
     * after each download ends. enqueuePhotoTaken queues a photo only while it is positive, and
     * the capture counts as over only when it returns to zero.
     */
    private int pendingPhotoCount = 0;
    /**
     * Socket, packet and flag are shared with the thread in startUdpListener; once a datagram
     * containing ssid arrives, the flag is set and the socket is closed and set to null, which
     * ends the loop.
     */
    private DatagramSocket udpSocket = null;
    private DatagramPacket udpPacket = null;
    private boolean udpConfigReceived = false;
    /**
     * Channel tab group, bound in initPreviewOptions(View) and filled by buildChannelTabs only for
     * EC devices.
     */
    private RadioGroup channelGroup;
    /**
     * Alternative control area shown in place of functionLayout when the device disables local
     * capture or lacks snap support.
     */
    private RelativeLayout avmLayout;
    /**
     * Handle from DeviceClient.addListener, kept for removal in onDestroyView.
     */
    private int activeHandle;
    /**
     * Receives the messages built in postMessage and calls back into handleMessage; it holds this
     * fragment only through a weak reference.
     */
    private final WeakReferenceHandler<DevicePreviewFragment> weakHandler = new WeakReferenceHandler<>(this);

    /**
     * Queries time capabilities and pushes the phone's zone to the device only when zones are
     * supported; either way time sync gets the (true, false) options. A failed query changes
     * nothing.
     */
    private void syncTimeZone() {
        CapabilityQueries.startTimeCapabilities(new ResultCallback<GetTimeCapabilitiesBO>() {
            @Override
            public void onSuccess(GetTimeCapabilitiesBO result) {
                if (result != null && result.hasTimeZone()) {
                    DeviceClient.getInstance().setTimeSyncWithZone(true);
                    syncDeviceTimeZone();
                } else {
                    DeviceClient.getInstance().setTimeSyncWithZone(false);
                }
                DeviceClient.getInstance().setTimeSyncOptions(true, false);
            }

            @Override
            public void onFailure(BaseResponseBO error) {

            }
        });
    }

    /**
     * Last step of the intelligent sub-chain: caches voice-control capabilities for channel 1 when
     * supported, and goes on to loadTimeCapabilities after a skip, a success or a failure alike.
     */
    private void loadVoiceCapabilities() {
        if (!intelligentCapabilities.hasVR()) {
            loadTimeCapabilities();
            return;
        }
        ChannelRequest channelRequest = new ChannelRequest();
        channelRequest.setChanNo(1);
        CapabilityQueries.startVoiceControlCapabilities(channelRequest, new ResultCallback<GetIntelligentVoiceControlCapabilitiesBO>() {
            @Override
            public void onSuccess(GetIntelligentVoiceControlCapabilitiesBO values) {
                SharedPrefsUtils.saveObjectToFile(mActivity, values, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "voice_control_capabilities");
                loadTimeCapabilities();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadTimeCapabilities();
            }
        });
    }

    private void loadDeviceCapabilities() {
        // Rebuilds GlobalState from capability objects cached in the model's file instead of
        // asking the device. Each missing entry leaves the default assigned just before it, such
        // as protocols 0, package format 1 and storage type 0.
        GetDeviceCapabilitiesBO deviceCapabilities = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "device_capabilities");
        if (deviceCapabilities != null) {
            // Mode switching needs at least two device modes; a null list or a single mode counts
            // as unsupported.
            GlobalState.supportSwitchMode = deviceCapabilities.getDeviceMode() != null && deviceCapabilities.getDeviceMode().size() > 1;
            // The pager is rebuilt only when the stream count differs, so repeated loads with the
            // same count keep the current pages.
            if (GlobalState.streamNum != deviceCapabilities.getStreamNum()) {
                GlobalState.streamNum = deviceCapabilities.getStreamNum();
                initPager();
            }
            GlobalState.chanNum = deviceCapabilities.getChanNum();
            SharedPrefsUtils.putBoolean(mActivity, "last_support_time_axis", deviceCapabilities.hasTimeAxis());
            GlobalState.characterSet = deviceCapabilities.getCharacterSet();
            DeviceClient.getInstance().setEncryptMode(GlobalState.characterSet);
        } else {
            LogUtils.logInfo(TAG, "deviceCapabilities == null,but why?");
            // A missing device entry marks the cache incomplete under deviceId, so it is not
            // treated as a finished load.
            SharedPrefsUtils.putBooleanToFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), deviceId, false);
        }
        GlobalState.transferProtocol = 0;
        GlobalState.previewProtocol = 0;
        GetPictureCapabilitiesBO pictureCapabilities = (GetPictureCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "picture_capabilities");
        if (pictureCapabilities != null) {
            if (pictureCapabilities.getPlaybackProtocolTypeList() != null && pictureCapabilities.getPlaybackProtocolTypeList().size() > 0) {
                // Only the first listed protocol is used; a list of two playback protocols takes
                // entry 0.
                GlobalState.transferProtocol = PlaybackProtocolType.getTypeByDescription(pictureCapabilities.getPlaybackProtocolTypeList().get(0));
            }
            if (pictureCapabilities.getPreviewProtocolTypeList() != null && pictureCapabilities.getPreviewProtocolTypeList().size() > 0) {
                GlobalState.previewProtocol = PreviewProtocolType.getTypeByDescription(pictureCapabilities.getPreviewProtocolTypeList().get(0));
            }
            // When local capture is disabled the alternative layout replaces the function layout;
            // with no cached picture entry at all the function layout is shown.
            if (pictureCapabilities.isDisableLocalCapture()) {
                avmLayout.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.GONE);
            } else {
                avmLayout.setVisibility(View.GONE);
                functionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            avmLayout.setVisibility(View.GONE);
            functionLayout.setVisibility(View.VISIBLE);
        }
        GlobalState.packageFormat = 1;
        GetCompressionCapabilitiesBO compressionCapabilities = (GetCompressionCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "compression_capabilities");
        if (compressionCapabilities != null) {
            if (compressionCapabilities.getPackageFormatList() != null && compressionCapabilities.getPackageFormatList().size() > 0) {
                GlobalState.packageFormat = PackageFormatType.getTypeByDescription(compressionCapabilities.getPackageFormatList().get(0));
            }
        }
        GetTimeCapabilitiesBO timeCapabilities = (GetTimeCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "time_capabilities");
        if (timeCapabilities != null && timeCapabilities.hasTimeZone()) {
            DeviceClient.getInstance().setTimeSyncWithZone(true);
            syncDeviceTimeZone();
        } else {
            DeviceClient.getInstance().setTimeSyncWithZone(false);
        }
        DeviceClient.getInstance().setTimeSyncOptions(true, true);
        GlobalState.storageType = 0;
        GetStorageCapabilitiesBO storageCapabilities = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "storage_capabilities");
        if (storageCapabilities != null) {
            GlobalState.storageType = storageCapabilities.getStorageType();
            // Storage permission is needed only when more than one driver is listed, e.g. two
            // drivers give true, one or none give false; a missing cache entry leaves the previous
            // value.
            needStoragePermission = storageCapabilities.getDriverList() != null && storageCapabilities.getDriverList().size() > 1;
        }
        GetNetworkCapabilitiesBO networkCapabilities = (GetNetworkCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "network_capabilities");
        if (networkCapabilities != null) {
            // Copies the cached server-control flag into the saved device record.
            saveRemoteControlFlag(networkCapabilities);
        }

        dismissLoading();
    }

    /**
     * Creates one radio button per page, using the page index as its view id so onChannelChecked
     * can hand checkedId straight to the pager. The group is visible only for more than one page.
     */
    private void buildChannelTabs() {
        if (pageFragments.size() > 1) {
            channelGroup.setVisibility(View.VISIBLE);
        } else {
            channelGroup.setVisibility(View.GONE);
        }
        channelGroup.removeAllViews();
        for (int i = 0; i < pageFragments.size(); i++) {
            RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setId(i);
            radioButton.setButtonDrawable(null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            int margin = ParamTextUtils.dpToPx(mActivity, 5f);
            params.setMargins(margin, margin, margin, margin);
            radioButton.setLayoutParams(params);
            int paddingHorizontal = ParamTextUtils.dpToPx(mActivity, 25f);
            int paddingVertical = ParamTextUtils.dpToPx(mActivity, 8f);
            radioButton.setPaddingRelative(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            radioButton.setBackgroundResource(R.drawable.selector_radio_btn_channel);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            // The cast holds because every page builder in this class creates only
            // CameraPreviewFragment pages; the label uses the page's channel number, not its
            // index.
            int channelNo = ((CameraPreviewFragment) pageFragments.get(i)).getChannelNo();
            // Channels 0 and 41 get their own labels; any other channel is labelled with its
            // channel number.
            radioButton.setText(0 == channelNo ? getString(R.string.avm_channel_0) : 41 == channelNo ? getString(R.string.avm_channel_41) : getString(R.string.channel_with_number, channelNo));
            // Checked tabs get white text and all others color_0eb4ff, since the empty state set
            // matches any state not caught by the first entry.
            int colors[] = {Color.parseColor("#FFFFFF"), ContextCompat.getColor(mActivity, R.color.color_0eb4ff)};
            int states[][] = {{android.R.attr.state_checked}, {}};
            radioButton.setTextColor(new ColorStateList(states, colors));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            channelGroup.addView(radioButton);
        }
        // The listener is attached only after the first tab is checked, so building the tabs does
        // not move the pager.
        channelGroup.check(0);
        channelGroup.setOnCheckedChangeListener((group, checkedId) -> onChannelChecked(group, checkedId));
    }

    /**
     * Fallback page builder: one page per stream, numbered 1 to streamNum, e.g. streamNum 3 gives
     * channels 1, 2 and 3. It replaces any existing pages and does nothing once the fragment is
     * inactive.
     */
    private void initChannelPages() {
        if (!isFragmentActive()) return;
        pageFragments.clear();
        for (int i = 0; i < GlobalState.streamNum; i++) {
            CameraPreviewFragment cameraPreviewFragment = new CameraPreviewFragment();
            Bundle args = CameraPreviewFragment.createArguments(1, i + 1);
            cameraPreviewFragment.setArguments(args);
            pageFragments.add(cameraPreviewFragment);
        }
        FragmentStateListAdapter fragmentStateListAdapter = new FragmentStateListAdapter(getChildFragmentManager(), 1, pageFragments);
        previewPager.setAdapter(fragmentStateListAdapter);
        // EC devices switch pages through tabs; all other devices use the page indicator.
        if (FirmwareUtil.isEcDevice()) {
            buildChannelTabs();
        } else {
            updatePageIndicator();
        }
    }

    /**
     * Registers this fragment with CameraClient for the listed codes under TAG; replies come back
     * through postMessage. handleMessage has cases only for some of these codes, and the rest
     * reach its default branch.
     */
    private void subscribeNotifications() {
        List<Integer> actions = new ArrayList<>();
        actions.add(769);
        actions.add(513);
        actions.add(517);
        actions.add(7);
        actions.add(-10);
        actions.add(4);
        actions.add(1556);
        actions.add(100);
        actions.add(11);
        actions.add(1280);
        actions.add(3);
        actions.add(27);
        actions.add(2);
        CameraClient.getInstance().registerListener(TAG, actions, this);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // A null payload becomes an empty string. A failed reply stops here, except for code 1556,
        // whose failure is treated as activated further down; a failed 769, the capture command
        // that takePhoto sends, undoes that capture and re-enables the button.
        int msgCode = message.what;
        String result = message.obj == null ? "" : message.obj.toString();
        if (!checkResponseOk(result) && msgCode != 1556) {
            if (769 == msgCode) {
                pendingPhotoCount--;
                captureButton.setEnabled(true);
                dismissLoading();
            }
            return;
        }
        switch (msgCode) {
            case 3:
                // Reply to the request sent by requestRefresh, holding one object per setting.
                // Settings are reset first so keys absent from the reply fall back to defaults,
                // and the stream count is saved beforehand to detect a change.
                OldGetAllParamsJson paramsJson = JSON.parseObject(result, OldGetAllParamsJson.class);
                JSONArray array = paramsJson.getParam();
                int streamNum = GlobalState.streamNum;
                resetDeviceSettings();
                for (int i = 0; i < array.size(); i++) {
                    // Volume is checked on every object, outside the else-if chain below. On
                    // models whose name ends in -F1, a value above 70 is written back at 70
                    // percent, e.g. 100 becomes 70; a non-numeric value is only logged.
                    if (array.getJSONObject(i).containsKey("beep_volume")) {
                        try {
                            int beep = Integer.parseInt(array.getJSONObject(i).getString("beep_volume"));
                            if (FirmwareUtil.getInstance(mActivity).getDeviceModel().toUpperCase().endsWith("-F1") && beep > 70) {
                                CameraClient.getInstance().sendCommand(2, String.valueOf((int) (beep * 0.7)), "beep_volume");
                            }
                        } catch (Exception e) {
                            LogUtils.logError(TAG, e.getMessage());
                        }
                    }
                    if (array.getJSONObject(i).containsKey("sd_card_status")) {
                        GlobalState.sdCardStatus = array.getJSONObject(i).getString("sd_card_status");
                    } else if (array.getJSONObject(i).containsKey("stream_num")) {
                        try {
                            GlobalState.streamNum = Integer.parseInt(array.getJSONObject(i).getString("stream_num"));
                        } catch (Exception e) {
                            LogUtils.logError(TAG, e.getMessage());
                        }
                    } else if (array.getJSONObject(i).containsKey("sec_camera_alive")) {
                        GlobalState.secCameraAlive = array.getJSONObject(i).getString("sec_camera_alive");
                    } else if (array.getJSONObject(i).containsKey("package_format")) {
                        // PS, in any case, selects package format 0; any other value gives 1.
                        if ("PS".equalsIgnoreCase(array.getJSONObject(i).getString("package_format"))) {
                            GlobalState.packageFormat = 0;
                        } else {
                            GlobalState.packageFormat = 1;
                        }
                    } else if (array.getJSONObject(i).containsKey("horizonline")) {
                        try {
                            GlobalState.brightnessLevel = Integer.parseInt(array.getJSONObject(i).getString("horizonline"));
                        } catch (Exception e) {
                            LogUtils.logError(TAG, e.getMessage());
                        }
                    } else if (array.getJSONObject(i).containsKey("switchMode")) {
                        // This key can only turn mode switching on, because resetDeviceSettings
                        // has already turned it off.
                        if ("on".equalsIgnoreCase(array.getJSONObject(i).getString("switchMode"))) {
                            GlobalState.supportSwitchMode = true;
                        }
                    } else if (array.getJSONObject(i).containsKey("time_zone")) {
                        GlobalState.timeZone = array.getJSONObject(i).getString("time_zone");
                    }
                }
                // The pager, and with it the storage query that leads here again, is rebuilt only
                // when the stream count actually changes.
                if (streamNum != GlobalState.streamNum) {
                    // For example, a previous count of 2 and a reply without stream_num leaves the
                    // reset value 1, so the pager is rebuilt with a single page.
                    initPager();
                }
                disconnectButton.setEnabled(true);
                // onResult receives the cellular bring-up result and, with mode ACTION_DOWNLOAD,
                // runs its post-connection branch.
                mode = ACTION_DOWNLOAD;
                NetworkUtils.bringUpCellularNetwork(mActivity, this);
                // Devices on this command path are recorded as lacking time-axis support.
                SharedPrefsUtils.putBoolean(mActivity, "last_support_time_axis", false);
                dismissLoading();
                break;
            case 1556:
                // An unreadable activation reply counts as activated, matching the failure
                // branches of checkActivation and checkActivationV2.
                if (!checkResponseOk(result)) {
                    onActivated();
                    return;
                }
                JSONObject content = JSON.parseObject(result);
                String activeState = content.getString("param");
                // Any param other than Activated, case ignored, leads to the activation screen.
                if ("Activated".equalsIgnoreCase(activeState)) {
                    onActivated();
                } else {
                    onNotActivated();
                }
                break;
            case 1280:
                // Requests all settings before storing folder paths, moving the command chain on
                // to the code 3 reply.
                requestRefresh();
                JSONArray jsonArray = JSON.parseObject(result).getJSONArray("listing");
                // Position decides meaning: entry 0 is the normal folder, 1 the event folder and 2
                // the image folder; extra entries are ignored, and a shorter list leaves the
                // remaining paths unchanged.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject folder = jsonArray.getJSONObject(i);
                    switch (i) {
                        case 0:
                            CameraClient.getInstance().setNormalPath(
                                    folder.getString("path")
                            );
                            CameraClient.getInstance().setNormalDirName(
                                    folder.getString("type")
                            );
                            break;
                        case 1:
                            CameraClient.getInstance().setEventPath(
                                    folder.getString("path")
                            );
                            CameraClient.getInstance().setEventDirName(
                                    folder.getString("type")
                            );
                            break;
                        case 2:
                            CameraClient.getInstance().setImgPath(
                                    folder.getString("path")
                            );
                            CameraClient.getInstance().setImgDirName(
                                    folder.getString("type")
                            );
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 11:
                // Only a reply asked for through requestLegacyDeviceInfo is handled; until that
                // flag is set, code 11 replies are dropped.
                if (!GlobalState.devInfoRequested) return;
                // The folder listing is requested before the device info is parsed, so the next
                // step of the chain is already under way.
                requestFileListing();

                OldGetDeviceInfoJson deviceInfoJson = JSON.parseObject(result, OldGetDeviceInfoJson.class);
                String serialNum = deviceInfoJson.getSerial_num();
                String verifyCode = deviceInfoJson.getVerify_code();
                String cameraType = deviceInfoJson.getCamera_type();
                String firmwareVersion = deviceInfoJson.getFirm_ver();
                String version = deviceInfoJson.getLanguage();
                String firmDate = deviceInfoJson.getFirm_date();
                // An empty serial or language defaults to CN.
                if (TextUtils.isEmpty(serialNum) || TextUtils.isEmpty(version)) {
                    version = "CN";
                }
                try {
                    // A numeric serial inside the range below with no language field switches to
                    // EN, e.g. serial 641378400 with an empty language; a non-numeric serial is
                    // only logged and keeps the language chosen above.
                    long sn = Long.parseLong(serialNum);
                    if (TextUtils.isEmpty(deviceInfoJson.getLanguage()) && sn >= 641378304L && sn <= 641378473L) {
                        version = "EN";
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "serial num is not long");
                }
                applyDeviceInfo(serialNum, verifyCode, cameraType, firmwareVersion, version, firmDate);
                break;
            case 7:
                // Photo notifications are ignored until the device is activated.
                if (!MainActivity.isActivated) return;
                OldNotificationJson json = CameraClient.parseOldNotification(result);
                if (json.getType().equalsIgnoreCase("photo_taken")) {
                    // The notification's param becomes a download URL, and the thumbnail URL and
                    // capture time are both derived from that URL.
                    String path = CameraClient.buildDownloadUrl(json.getParam());
                    enqueuePhotoTaken(path, MediaFileUtils.toThumbPath(path), MediaFileUtils.parseDateTimeFromFileName(path));
                }
                break;
            case 100:
                OldGetSDInfoJson sdInfoJson = JSON.parseObject(result, OldGetSDInfoJson.class);
                // With an empty status string, applyStorageStatus judges the card purely from the
                // two space values.
                applyStorageStatus(sdInfoJson.getTotal_space(), sdInfoJson.getFree_space(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the server-control capability in the saved device record. The record is looked up by
     * serial number, then by the SSID stored under last_wifi, taking the row with the highest last
     * value; only its remote_control column is updated. With no database or no match nothing is
     * written, and a database error is only logged.
     */
    private void saveRemoteControlFlag(GetNetworkCapabilitiesBO result) {
        String ssid = SharedPrefsUtils.getString(mActivity, "last_wifi");
        DbManager db = DbHelper.getDb();
        List<DeviceInfoDBModel> allData = null;
        try {
            if (db != null) {
                allData = db.selector(DeviceInfoDBModel.class).where("serial_num", "=", serialNumber).orderBy("last", true).findAll();
            }
            if (allData == null || allData.size() == 0) {
                if (db != null) {
                    allData = db.selector(DeviceInfoDBModel.class).where("ssid", "=", ssid).orderBy("last", true).findAll();
                }
            }
            if (allData != null && allData.size() > 0) {
                DeviceInfoDBModel model = allData.get(0);
                model.setRemoteControl(result.hasServerControl() ? 1 : 0);
                db.update(model, "remote_control");
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
    }

    /**
     * Same lookup and update as saveRemoteControlFlag, but the flag comes from the channel
     * capability's network support.
     */
    private void saveRemoteControlFlagFromStatus(ChannelCapabilityBO result) {
        String ssid = SharedPrefsUtils.getString(mActivity, "last_wifi");
        DbManager db = DbHelper.getDb();
        List<DeviceInfoDBModel> allData = null;
        try {
            if (db != null) {
                allData = db.selector(DeviceInfoDBModel.class).where("serial_num", "=", serialNumber).orderBy("last", true).findAll();
            }
            if (allData == null || allData.size() == 0) {
                if (db != null) {
                    allData = db.selector(DeviceInfoDBModel.class).where("ssid", "=", ssid).orderBy("last", true).findAll();
                }
            }
            if (allData != null && allData.size() > 0) {
                DeviceInfoDBModel model = allData.get(0);
                model.setRemoteControl(result.isNetworkSupported() ? 1 : 0);
                db.update(model, "remote_control");
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
    }

    /**
     * Clears the connected flag and installs a connection listener whose success and failure both
     * report a Wi-Fi disconnect to the parent, when that parent is a DeviceFragment.
     */
    private void registerCameraListener() {
        GlobalState.connected = false;
        DeviceClient.getInstance().setConnectionListener(new CalverelListener() {
            @Override
            public void onSuccess(BaseFileModel result) {
                if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)) {
                    if (getParentFragment() != null) {
                        ((DeviceFragment) getParentFragment()).onWifiDisconnected();
                    }
                }
            }

            @Override
            public void onFailure(BaseFileModel error) {
                if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)) {
                    if (getParentFragment() != null) {
                        ((DeviceFragment) getParentFragment()).onWifiDisconnected();
                    }
                }
            }
        });
    }

    private void onNoop() {

    }

    /**
     * Tab view ids equal page indexes, so the checked id is used directly as the pager position.
     */
    private void onChannelChecked(RadioGroup group, int checkedId) {
        previewPager.setCurrentItem(checkedId);
    }

    /**
     * Download queues kept in step: index 0 of each holds the thumbnail URL, photo URL and capture
     * time of the entry in progress. Heads are removed only when all three lists are non-empty.
     */
    private final List<String> thumbList = new ArrayList<>();
    private final List<String> photoList = new ArrayList<>();
    private final List<String> photoNameList = new ArrayList<>();
    /**
     * Bytes gathered by the private downloaders; the thumbnail and image downloads use it in turn,
     * and each resets it to null when done.
     */
    private byte[] privateResponse = null;

    /**
     * Downloads the photo at the queue head over HTTP into the cache directory and saves it to the
     * album with thumbPath, named by the capture time. The HTTP thumbnail download runs first and
     * calls this whatever its outcome.
     */
    private void downloadCapturedImage() {
        LogUtils.logInfo("httpUtils", "downloadCaptureImage");
        String fileUrl = photoList.get(0);
        String photoPath = AppConfig.cacheDir + MediaFileUtils.getFileNameFromPath(fileUrl);
        RequestParams requestParams = new RequestParams(fileUrl);
        requestParams.setSaveFilePath(photoPath);
        requestParams.setAutoResume(false);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("httpUtils", "image download onSuccess");
                if (!isFragmentActive()) return;
                LogUtils.logInfo("httpUtils", "onSuccess = " + photoPath);
                LogUtils.logInfo("httpUtils", "onSuccess = " + thumbPath);
                String lastPath = MediaFileUtils.savePicture2Album(getContext(), photoPath, thumbPath, photoNameList.get(0));
                showCaptureSuccess(lastPath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "image download onError " + ex.getMessage());
                // Out-of-space errors are recognised by ENOSPC in the message; every other error
                // gets the generic download failure text.
                if (ex.getMessage() != null && ex.getMessage().contains("ENOSPC")) {
                    showToast(mActivity,
                            getString(R.string.toast_failure_download_with_no_space));
                } else {
                    showToast(mActivity,
                            getString(R.string.toast_failure_download_photo_count_zero));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "image download onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "image download onFinished");
                if (!isFragmentActive()) {
                    dismissLoading();
                    return;
                }
                pendingPhotoCount--;
                if (thumbList.size() > 0 && photoList.size() > 0 && photoNameList.size() > 0) {
                    thumbList.remove(0);
                    photoList.remove(0);
                    photoNameList.remove(0);
                }
                // Remaining entries continue through the HTTP thumbnail download; the private path
                // advances through advanceDownloadQueue instead.
                if (thumbList.size() > 0) {
                    downloadThumbnail();
                } else {
                    LogUtils.logInfo("httpUtils", "mPhotoTaken = " + pendingPhotoCount + " isResumed = " + isResumed() + " isVisible = " + isVisible());
                    // The last download ends the capture: mode 2 makes onResult re-enable
                    // the capture button and dismiss loading. This happens only if no capture is
                    // still outstanding and the fragment is both resumed and visible.
                    if (pendingPhotoCount == 0 && isResumed() && isVisible()) {
                        mode = 2;
                        NetworkUtils.bringUpCellularNetwork(mActivity, DevicePreviewFragment.this);
                    }
                }
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "image download onWaiting");
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "image download onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "image download onLoading");
            }
        });
    }

    /**
     * Snackbar action: opens the local album only when isPhotoTaken is set, which takePhoto does
     * at the start of each capture.
     */
    private void onCaptureClicked(View v) {
        if (!GlobalState.isPhotoTaken) return;
        snackbar.dismiss();
        openLocalAlbum();
    }

    /**
     * Private-protocol counterpart of downloadCapturedImage: a FileStreamDownloader run on the
     * application executor gathers the photo bytes into privateResponse, and onFinished writes
     * them to the cache directory and saves them to the album.
     */
    private void downloadImageByPrivateProtocol() {
        LogUtils.logInfo("private", "downloadCaptureImageByPrivate");
        String fileUrl = photoList.get(0);
        MediaFileUtils.getFileNameFromPath(fileUrl);
        String photoPath = AppConfig.cacheDir + MediaFileUtils.getFileNameFromPath(fileUrl);
        FileStreamDownloader privateDownloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onData(byte[] bytes) {
                if (privateResponse == null) {
                    privateResponse = bytes;
                } else {
                    privateResponse = MediaFileUtils.concatBytes(privateResponse, bytes);
                }
            }

            @Override
            public void onFileSize(long fileSize) {

            }

            @Override
            public void onError(int errorReason) {
                // A failed transfer drops the partial bytes and advances the queue without saving
                // anything.
                privateResponse = null;
                advanceDownloadQueue();
            }

            @Override
            public void onFinished() {
                // If the fragment is inactive, the queue is not advanced and privateResponse keeps
                // its bytes.
                if (!isFragmentActive()) return;
                if (privateResponse != null && privateResponse.length > 0) {
                    try {
                        MediaFileUtils.writeBytesToFile(privateResponse, photoPath);
                    } catch (Exception e) {
                        LogUtils.logError(TAG, e.getMessage());
                        // On a failed write, the buffer is dropped, both the thumbnail and the
                        // partial image are deleted, and the queue moves on before returning,
                        // so nothing goes to the album.
                        if (StringUtils.isOutOfSpace(e.getMessage())) {
                            showToast(mActivity,
                                    getString(R.string.toast_failure_download_with_no_space));
                        } else {
                            showToast(mActivity,
                                    getString(R.string.toast_failure_download_photo_count_zero));
                        }
                        privateResponse = null;
                        MediaFileUtils.deleteLocalFile(thumbPath);
                        MediaFileUtils.deleteLocalFile(photoPath);
                        advanceDownloadQueue();
                        return;
                    }
                }
                privateResponse = null;
                lastSavedPath = MediaFileUtils.savePicture2Album(getContext(), photoPath, thumbPath, photoNameList.get(0));
                showCaptureSuccess(lastSavedPath);
                advanceDownloadQueue();
            }
        }, fileUrl, DeviceClient.getInstance().isNewProtocol());
        MyApplication.getInstance().getExecutor().execute(privateDownloader);
    }

    /**
     * Finishes one private-protocol entry: lowers pendingPhotoCount, drops the three heads, and
     * either starts the next private thumbnail download or, with an empty queue, ends the capture.
     * Example: two queued entries and a count of 2; the first call leaves one entry and count 1,
     * the second empties the queue, the count reaches 0 and mode 2 is set.
     */
    private void advanceDownloadQueue() {
        // Nothing changes once the fragment is inactive, so the counter and queues keep their
        // values.
        if (!isFragmentActive()) return;
        pendingPhotoCount--;
        if (thumbList.size() > 0 && photoList.size() > 0 && photoNameList.size() > 0) {
            thumbList.remove(0);
            photoList.remove(0);
            photoNameList.remove(0);
        }
        if (thumbList.size() > 0) {
            downloadThumbnailByPrivateProtocol();
        } else {
            LogUtils.logInfo(TAG, "mPhotoTaken = " + pendingPhotoCount + " isResumed = " + isResumed() + " isVisible = " + isVisible());
            if (pendingPhotoCount == 0 && isResumed() && isVisible()) {
                mode = 2;
                NetworkUtils.bringUpCellularNetwork(mActivity, this);
            }
        }
    }

    /**
     * Undoes one capture after a failed request: lowers the outstanding count, shows the message,
     * dismisses loading and re-enables the capture button.
     */
    private void showCaptureError(String message) {
        pendingPhotoCount--;
        showToast(mActivity, message);
        dismissLoading();
        captureButton.setEnabled(true);
    }

    /**
     * Starts an HTTP entry by downloading the thumbnail of the queue head into the download
     * directory. Success and error both go on to the photo itself, so a missing thumbnail does not
     * block it; a cancelled download does not continue.
     */
    private void downloadThumbnail() {
        LogUtils.logInfo("httpUtils", "downloadCaptureThumb");
        String fileUrl = thumbList.get(0);
        String fileName = MediaFileUtils.getFileNameFromPath(fileUrl);
        thumbPath = AppConfig.downloadDir + fileName;
        RequestParams requestParams = new RequestParams(fileUrl);
        requestParams.setSaveFilePath(thumbPath);
        requestParams.setAutoResume(false);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("httpUtils", "thumb download onSuccess");
                downloadCapturedImage();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "thumb download onError " + ex.getMessage());
                downloadCapturedImage();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "thumb download onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "thumb download onFinished");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "thumb download onWaiting");
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "thumb download onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "thumb download onLoading");
            }
        });
    }

    /**
     * Common entry for a finished capture from any protocol. It re-enables the button and, while a
     * capture is outstanding, appends the entry; only an entry that makes the queue length 1
     * starts the download sequence, and later ones wait for the queue to reach them. With nothing
     * outstanding it only dismisses loading.
     */
    private void enqueuePhotoTaken(String photoUrl, String thumbUrl, String dateTime) {
        captureButton.setEnabled(true);
        if (pendingPhotoCount > 0) {
            photoList.add(photoUrl);
            thumbList.add(thumbUrl);
            photoNameList.add(dateTime);
            if (thumbList.size() == 1) {
                // In onSuccess, connectState 2 sets upgradeType to ACTION_DOWNLOAD, and
                // hideActivityLoading then starts draining the queue.
                connectState = ACTION_UPGRADE;
                NetworkUtils.bringUpHttpNetwork(mActivity, this);
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * Private-protocol thumbnail download for the queue head. Received bytes are written to
     * thumbPath, a write error is only logged, and both error and finish go on to
     * downloadImageByPrivateProtocol.
     */
    private void downloadThumbnailByPrivateProtocol() {
        LogUtils.logInfo("private", "downloadCaptureThumbByPrivate");
        String fileUrl = thumbList.get(0);
        String fileName = MediaFileUtils.getFileNameFromPath(fileUrl);
        thumbPath = AppConfig.downloadDir + fileName;
        FileStreamDownloader privateDownloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onData(byte[] bytes) {
                if (privateResponse == null) {
                    privateResponse = bytes;
                } else {
                    privateResponse = MediaFileUtils.concatBytes(privateResponse, bytes);
                }
            }

            @Override
            public void onFileSize(long fileSize) {

            }

            @Override
            public void onError(int errorReason) {
                privateResponse = null;
                downloadImageByPrivateProtocol();
            }

            @Override
            public void onFinished() {
                if (privateResponse != null && privateResponse.length > 0) {
                    try {
                        MediaFileUtils.writeBytesToFile(privateResponse, thumbPath);
                    } catch (Exception e) {
                        LogUtils.logError(TAG, e.getMessage());
                    }
                }
                privateResponse = null;
                downloadImageByPrivateProtocol();
            }
        }, fileUrl, DeviceClient.getInstance().isNewProtocol());
        MyApplication.getInstance().getExecutor().execute(privateDownloader);
    }

    /**
     * Defaults applied before parsing a settings reply: one stream and one channel, package format
     * 1, protocols and storage type 0, empty time zone, card state and second-camera strings, and
     * no mode switching.
     */
    private void resetDeviceSettings() {
        GlobalState.packageFormat = 1;
        GlobalState.timeZone = "";
        GlobalState.sdCardStatus = "";
        GlobalState.streamNum = 1;
        GlobalState.chanNum = 1;
        GlobalState.secCameraAlive = "";
        GlobalState.supportSwitchMode = false;
        GlobalState.transferProtocol = 0;
        GlobalState.previewProtocol = 0;
        GlobalState.storageType = 0;
    }

    /**
     * Activation check for the AES-key protocol. A failed request is treated as activated, so the
     * connection carries on instead of showing the activation layout.
     */
    private void checkActivation() {
        SettingCommands.getActiveStatusCode(new ResultCallback<ActiveStateParam>() {
            @Override
            public void onSuccess(ActiveStateParam param) {
                if (param.isActive()) {
                    onActivated();
                } else {
                    onNotActivated();
                }
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                onActivated();
            }
        });
    }

    /**
     * New-protocol activation check; only state 1 counts as activated, and a failed request is
     * treated as activated.
     */
    private void checkActivationV2() {
        SettingParamCommands.sendActiveSettingsRequest(new ActiveRequest(), new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO param) {
                if (((ActiveState) param).getActiveState() == 1) {
                    onActivated();
                } else {
                    onNotActivated();
                }
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                onActivated();
            }
        });
    }

    /**
     * Lets every attached channel page redraw its SD card state after GlobalState.sdCardStatus
     * changes; pages not yet added are skipped by getChannelFragment.
     */
    private void refreshChannelFragments() {
        if (pageFragments != null && pageFragments.size() > 0) {
            for (int i = 0; i < pageFragments.size(); i++) {
                BasePreviewFragment fragment = getChannelFragment(i);
                if (fragment != null) {
                    fragment.updateSdStatus();
                }
            }
        }
    }

    /**
     * Activation query on the command path; its reply arrives in handleMessage as code 1556.
     */
    private void queryDeviceActiveStatus() {
        CameraClient.getInstance().sendCommand(1556, null, "dev_active_status");
    }

    /**
     * Sends the phone's time zone to the device as zone plus country code, and reports a
     * description under u_time_zone through PageLauncher. The device's reply is ignored.
     */
    private void syncDeviceTimeZone() {
        StringBuilder timeZoneInfo = new StringBuilder();
        TimeZoneConfig timeZoneConfig = new TimeZoneConfig();
        String timezone;
        timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        timeZoneInfo.append(timezone);
        // A short name such as GMT+08:00 is used as it is; a bare GMT or a name without GMT is
        // replaced by the numeric offset string, and the description keeps both the name and the
        // offset.
        if (!timezone.contains("GMT") || "GMT".equalsIgnoreCase(timezone)) {
            timezone = DateTimeUtils.getGmtOffsetString(false);
            timeZoneInfo.append(",").append(timezone);
        }
        // The country comes from the configuration locale, so a short name GMT+08:00 with a CN
        // locale sends GMT+08:00,CN.
        String countryCode = getResources().getConfiguration().locale.getCountry();
        timeZoneInfo.append(",").append(countryCode);
        timeZoneConfig.setTimeZone(timezone + "," + countryCode);
        PageLauncher.openPageWithParam(mActivity, "u_time_zone", timeZoneInfo.toString());
        TimeCommands.sendSetTimezone(timeZoneConfig,
                new ResultCallback<BaseResponseBO>() {
                    @Override
                    public void onSuccess(BaseResponseBO response) {
                    }

                    @Override
                    public void onFailure(BaseResponseBO error) {
                    }
                });
    }

    /**
     * One step of the intelligent sub-chain, which runs prompt, alert, sensor, ADAS, DBA, BSD and
     * voice in that order. Each step caches its result when supported and moves to the next after
     * a skip, a success or a failure.
     */
    private void loadAdasCapabilities() {
        if (!intelligentCapabilities.hasAdas()) {
            loadDbaCapabilities();
            return;
        }
        CapabilityQueries.startAdasCapabilities(new ResultCallback<GetIntelligentADASCapabilitiesBO>() {
            @Override
            public void onSuccess(GetIntelligentADASCapabilitiesBO result) {
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "adas_capabilities");
                loadDbaCapabilities();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadDbaCapabilities();
            }
        });
    }

    /**
     * New-protocol clock sync: sends the zone, chosen the same way as in syncDeviceTimeZone,
     * together with the current UTC time. The reply is ignored.
     */
    private void syncDeviceClock() {
        String timezone;
        boolean showGMT = true;
        timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (timezone.contains("GMT") && !"GMT".equalsIgnoreCase(timezone)) {
            showGMT = false;
        }
        if (showGMT) {
            timezone = DateTimeUtils.getGmtOffsetString(false);
        }
        String countryCode = getResources().getConfiguration().locale.getCountry();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Subtracting the zone and DST offsets turns local time into UTC wall-clock time before
        // formatting, e.g. 10:00 at UTC+8 without DST subtracts 28,800,000 ms and formats as
        // 02:00:00.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
        String utcTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
        TimeSettingRequest timeSettingRequest = new TimeSettingRequest();
        timeSettingRequest.setTimeZone(timezone + "," + countryCode);
        timeSettingRequest.setUtcTime(utcTime);
        ParamQueries.startParamQuery(timeSettingRequest, new ResultCallback<ParamBaseBO>() {
                    @Override
                    public void onSuccess(ParamBaseBO response) {
                    }

                    @Override
                    public void onFailure(BaseResponseBO error) {
                    }
                }
        );
    }

    /**
     * Settings step for the AES-key protocol, reached only for activated devices. Success and
     * failure both restart the capability cache through saveDeviceInfo; only success reads the
     * levels and continues to the post-connection network check.
     */
    private void loadDeviceInfoAndVolume() {
        ChannelRequest channelRequest = new ChannelRequest();
        channelRequest.setChanNo(1);
        SettingCommands.getAllCurrentSettingsRequest(channelRequest, new ResultCallback<CameraSettings>() {
            @Override
            public void onSuccess(CameraSettings settings) {
                saveDeviceInfo();
                onNoop();
                int beep = StringUtils.parseIntSafe(settings.getVolume());
                // When FirmwareUtil.isF1Device() holds, a volume above 70 is lowered to 70
                // percent, e.g. 100 becomes 70; the reply to that change is ignored.
                if (beep != 0 && FirmwareUtil.isF1Device() && beep > 70) {
                    ChannelSetting channelSetting = new ChannelSetting();
                    channelSetting.setType("volume");
                    channelSetting.setValue(String.valueOf((int) (beep * 0.7)));
                    SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
                        @Override
                        public void onSuccess(ChannelInfo response) {

                        }

                        @Override
                        public void onFailure(BaseResponseBO error) {
                        }
                    });
                }
                // Both levels use 50 as the fallback passed to parseIntOrDefault.
                GlobalState.brightnessLevel = StringUtils.parseIntOrDefault(settings.getHorizonVanishLine(), 50);
                GlobalState.volumeLevel = StringUtils.parseIntOrDefault(settings.getVerticalVanishLine(), 50);
                // Attached pages refresh their controls so they show the new levels.
                if (pageFragments != null && pageFragments.size() > 0) {
                    for (int i = 0; i < pageFragments.size(); i++) {
                        CameraPreviewFragment fragment = getChannelFragment(i);
                        if (fragment != null) {
                            fragment.refreshControls();
                        }
                    }
                }
                // Ends the connection sequence: mode ACTION_DOWNLOAD makes onResult run its
                // post-connection branch once cellular bring-up reports.
                disconnectButton.setEnabled(true);
                mode = ACTION_DOWNLOAD;
                NetworkUtils.bringUpCellularNetwork(mActivity, DevicePreviewFragment.this);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                saveDeviceInfo();
            }
        });
    }


    /**
     * New-protocol settings step, reached only for activated devices. Channel capability loading
     * and clock sync start on both outcomes; only success stores the horizontal and vertical
     * values and refreshes the pages, and both end with the post-connection network check.
     */
    private void loadDeviceInfoV2() {
        SettingParamCommands.sendNetworkSettingsRequest(new HorizonRequest(), new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO param) {
                loadChannelCapability();
                syncDeviceClock();
                MirrorSettings mirrorSettings = (MirrorSettings) param;
                GlobalState.brightnessLevel = mirrorSettings.getHorizontal();
                GlobalState.volumeLevel = mirrorSettings.getVertical();
                if (pageFragments != null && pageFragments.size() > 0) {
                    for (int i = 0; i < pageFragments.size(); i++) {
                        CameraPreviewFragment fragment = getChannelFragment(i);
                        if (fragment != null) {
                            fragment.refreshControls();
                        }
                    }
                }
                disconnectButton.setEnabled(true);
                mode = ACTION_DOWNLOAD;
                NetworkUtils.bringUpCellularNetwork(mActivity, DevicePreviewFragment.this);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadChannelCapability();
                syncDeviceClock();
                disconnectButton.setEnabled(true);
                mode = ACTION_DOWNLOAD;
                NetworkUtils.bringUpCellularNetwork(mActivity, DevicePreviewFragment.this);
            }
        });
    }

    /**
     * Requests all settings on the command path; the reply is handled as code 3.
     */
    private void requestRefresh() {
        CameraClient.getInstance().sendCommand(3, null, null);
    }

    /**
     * On a new thread, binds a reusable UDP socket on port 7900 and reads datagrams into a
     * 1024-byte buffer until one contains ssid, then closes the socket. Longer datagrams are cut
     * to the buffer size, and receive errors are logged before the loop tries again.
     */
    private void startUdpListener() {
        LogUtils.logInfo("wifi", "udpreceiver startUDPListener");
        new Thread() {
            @Override
            public void run() {
                try {
                    // An existing socket is reused; if its constructor throws, udpSocket stays
                    // null and the loop below does not run.
                    if (udpSocket == null) {
                        udpSocket = new DatagramSocket(null);
                        udpSocket.setReuseAddress(true);
                        udpSocket.bind(new InetSocketAddress(7900));
                    }

                } catch (SocketException e) {
                    LogUtils.logError("wifi", "udpreceiver startUDPListener SocketException:" + e.getMessage());
                }
                byte[] buf = new byte[1024];
                udpPacket = new DatagramPacket(buf, buf.length);
                while (!udpConfigReceived && udpSocket != null) {
                    try {
                        LogUtils.logInfo("wifi", "udpreceiver startUDPListener running");
                        udpSocket.receive(udpPacket);
                        if (udpPacket == null) {
                            String tempData = "udpreceiver startUDPListener packet == null";
                            LogUtils.logError("wifi", tempData);
                            return;
                        }
                        String recData = new String(udpPacket.getData(), 0, udpPacket.getLength(), StandardCharsets.UTF_8);
                        LogUtils.logInfo("wifi", "udpreceiver OULI UDP RECEIVER: " + recData);
                        // Only text containing ssid is parsed as JSON; other datagrams are logged
                        // and the loop waits for the next one.
                        if (recData.contains("ssid")) {
                            JSONObject content = JSON.parseObject(recData);
                            LogUtils.logInfo("wifi", "udp ssid = " + content.getString("ssid"));
                            udpConfigReceived = true;
                            if (udpSocket != null) {
                                udpSocket.close();
                                udpSocket = null;
                            }
                            udpPacket = null;
                        }
                    } catch (IOException e) {
                        LogUtils.logError("ouli", "udpreceiver startUDPListener IOException:" + e.getMessage());
                    }
                }
                LogUtils.logInfo("ouli", "udpreceiver stopUDPListener");
            }
        }.start();

    }

    /**
     * Bluetooth and calibration are the last steps of the chain; a missing flag or failed query
     * passes on as in the other steps.
     */
    private void loadBluetoothCapabilities() {
        if (!capabilities.isBluetooth()) {
            loadCalibrationCapabilities();
            return;
        }
        CapabilityQueries.startBluetoothCapabilities(new ResultCallback<GetBluetoothCapabilitiesBO>() {
            @Override
            public void onSuccess(GetBluetoothCapabilitiesBO result) {
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "bluetooth_capabilities");
                loadCalibrationCapabilities();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadCalibrationCapabilities();
            }
        });
    }

    /**
     * Stops the device session and then installs the connection listener, whether the stop
     * succeeds or fails.
     */
    private void registerPlayerCallbacks() {
        SessionCommands.sendStopSession(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                registerCameraListener();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                registerCameraListener();
            }
        });
    }

    private void loadBsdCapabilities() {
        if (!intelligentCapabilities.hasBsd()) {
            loadVoiceCapabilities();
            return;
        }
        CapabilityQueries.startBsdCapabilities(new ResultCallback<GetIntelligentBSDCapabilitiesBO>() {
            @Override
            public void onSuccess(GetIntelligentBSDCapabilitiesBO result) {
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "bsd_capabilities");
                loadVoiceCapabilities();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadVoiceCapabilities();
            }
        });
    }

    /**
     * AES-key capture request for the channel numbered page index plus one. Success does nothing
     * here because the photo arrives later as a photoTaken device event; failure undoes the
     * capture with the device's error text.
     */
    private void takeNormalPhoto() {
        TakePhotoTypeRequest request = new TakePhotoTypeRequest();
        request.setChanNo(currentPage + 1);
        request.setTakePhotoType(TakePhotoType.NORMAL_PHOTO);
        CameraApi.sendPlaybackCommand(request, new ResultCallback<ChannelBO>() {
            @Override
            public void onSuccess(ChannelBO response) {
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                showCaptureError(ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }

    /**
     * When supported, calibration capabilities are cached before the chain ends in
     * finishCalibrationLoad.
     */
    private void loadCalibrationCapabilities() {
        if (!capabilities.isCalibration()) {
            finishCalibrationLoad();
            return;
        }
        CapabilityQueries.startCalibrationCapabilities(new ResultCallback<GetCalibrationCapabilitiesBO>() {
            @Override
            public void onSuccess(GetCalibrationCapabilitiesBO result) {
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "calibration_capabilities");
                finishCalibrationLoad();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                finishCalibrationLoad();
            }
        });
    }

    /**
     * New-protocol capture: the reply itself lists the new picture, so its first entry is queued
     * directly. A missing thumbnail is derived from the picture name; an empty list or failed
     * request undoes the capture.
     */
    private void takeSnapshot() {
        SnapPicturesRequest request = new SnapPicturesRequest();
        request.setChannel(currentPage + 1);
        SettingParamCommands.sendSatelliteRequest(request, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO param) {
                VideoList videoList = (VideoList) param;
                List<VideoList.VideoEntry> videos = videoList.getItems();
                if (videos != null && videos.size() > 0) {
                    VideoList.VideoEntry snapshot = videos.get(0);
                    String thumbnail = snapshot.getThumbnail();
                    if (TextUtils.isEmpty(thumbnail)) {
                        thumbnail = MediaFileUtils.toThumbPath(snapshot.getName());
                    }
                    enqueuePhotoTaken(snapshot.getName(), thumbnail, snapshot.getStartTime());
                } else {
                    showCaptureError(getString(R.string.toast_failure_take_photo));
                }
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                showCaptureError(ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }


    /**
     * AES-key channel pages from the camera status list. Only the first streamNum entries are
     * read; a page is made for each entry whose width is 0, while every read entry's channel is
     * recorded. Example: streamNum 2 with widths 0 and 1920 for channels 1 and 2 gives one page
     * for channel 1 and channelNumbers 1, 2. A short list or a failure falls back to numbered
     * pages.
     */
    private void loadChannelListLegacy() {
        SettingCommands.getCameraStatusCode(new ResultCallback<ChannelStatusListParam>() {
            @Override
            public void onSuccess(ChannelStatusListParam result) {
                if (!isFragmentActive()) return;
                pageFragments.clear();
                GlobalState.channelNumbers = new ArrayList<>();
                if (result.getListing() == null || result.getListing().size() < GlobalState.streamNum) {
                    initChannelPages();
                    return;
                }
                for (int i = 0; i < GlobalState.streamNum; i++) {
                    if (((ExtendedFileModel) result.getListing().get(i)).getWidth() == 0) {
                        Fragment fragment = new CameraPreviewFragment();
                        Bundle args = CameraPreviewFragment.createArguments(1, ((ExtendedFileModel) result.getListing().get(i)).getChannel());
                        fragment.setArguments(args);
                        pageFragments.add(fragment);
                    }
                    GlobalState.channelNumbers.add(((ExtendedFileModel) result.getListing().get(i)).getChannel());
                }
                FragmentStateListAdapter fragmentStateListAdapter = new FragmentStateListAdapter(getChildFragmentManager(), 1, pageFragments);
                previewPager.setAdapter(fragmentStateListAdapter);
                updatePageIndicator();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                initChannelPages();
            }
        });
    }

    /**
     * New-protocol channel pages: one page per listed channel in list order, numbered as the
     * device reports them, with the same numbers stored in GlobalState.channelNumbers. An empty
     * list or a failure falls back to numbered pages.
     */
    private void loadChannelList() {
        app.message.ChannelRequest channelListRequest = new app.message.ChannelRequest();
        SettingParamCommands.sendDstRequest(channelListRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO param) {
                if (!isFragmentActive()) return;
                ChannelList result = (ChannelList) param;
                pageFragments.clear();
                GlobalState.channelNumbers = new ArrayList<>();
                if (result.getChannels() == null || result.getChannels().size() <= 0) {
                    initChannelPages();
                    return;
                }
                for (int i = 0; i < result.getChannels().size(); i++) {
                    Fragment fragment = new CameraPreviewFragment();
                    int channelNo = ((ChannelList.ChannelEntry) result.getChannels().get(i)).getChannel();
                    Bundle args = CameraPreviewFragment.createArguments(1, channelNo);
                    fragment.setArguments(args);
                    pageFragments.add(fragment);
                    GlobalState.channelNumbers.add(channelNo);
                }
                FragmentStateListAdapter fragmentStateListAdapter = new FragmentStateListAdapter(getChildFragmentManager(), 1, pageFragments);
                previewPager.setAdapter(fragmentStateListAdapter);
                updatePageIndicator();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isFragmentActive()) return;
                initChannelPages();
            }
        });
    }

    /**
     * Clears the model's capability cache before querying again, so entries the device no longer
     * reports do not remain from earlier loads. An empty key skips the clear, but the chain still
     * starts.
     */
    private void saveDeviceInfo() {
        String languageKey = FirmwareUtil.getInstance(mActivity).getModelLanguageKey();
        if (!TextUtils.isEmpty(languageKey)) {
            SharedPrefsUtils.clearFile(mActivity, languageKey);
        }
        loadDeviceCapabilityFlags();
    }

    /**
     * New-protocol capability load. Snap support shows the function layout, otherwise the
     * alternative layout; the fixed values set here, including transferProtocol 1, send photo
     * downloads through the private downloader. Loading is dismissed on both outcomes.
     */
    private void loadChannelCapability() {
        CapabilityCommands.submitRequest(new CapabilityRequest(), new ResultCallback<SettingBO>() {
            @Override
            public void onSuccess(SettingBO response) {
                dismissLoading();
                ChannelCapabilityBO channelCapability = (ChannelCapabilityBO) response;
                GlobalState.currentDevice = channelCapability;
                if (channelCapability.isSnap()) {
                    avmLayout.setVisibility(View.GONE);
                    functionLayout.setVisibility(View.VISIBLE);
                } else {
                    avmLayout.setVisibility(View.VISIBLE);
                    functionLayout.setVisibility(View.GONE);
                }
                GlobalState.deviceAbility = channelCapability;
                GlobalState.packageFormat = 0;
                GlobalState.transferProtocol = 1;
                GlobalState.previewProtocol = 1;
                GlobalState.storageType = 0;
                GlobalState.chanNum = channelCapability.getChannelNum();
                if (GlobalState.streamNum != channelCapability.getChannelNum()) {
                    GlobalState.streamNum = channelCapability.getChannelNum();
                    initPager();
                }
                // The channel ability list is replaced, not merged.
                GlobalState.channelAbilities.clear();
                GlobalState.channelAbilities.addAll(channelCapability.getDocumentListItems());
                saveRemoteControlFlagFromStatus(channelCapability);
                DeviceClient.getInstance().setTimeSyncOptions(true, true);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                dismissLoading();
            }
        });
    }

    /**
     * End of the capability chain: marks the cache complete by writing true under deviceId and
     * dismisses loading.
     */
    private void finishCalibrationLoad() {
        DeviceClient.getInstance().setTimeSyncOptions(true, true);
        SharedPrefsUtils.putBooleanToFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), deviceId, true);
        dismissLoading();
    }

    /**
     * Returns null for an out-of-range or null slot, a fragment of another type, or one failing
     * the isAdded() check.
     */
    private CameraPreviewFragment getChannelFragment(int position) {
        if (this.pageFragments == null || this.pageFragments.size() <= position || this.pageFragments.get(position) == null) {
            return null;
        }
        Fragment fragment = this.pageFragments.get(position);
        if (fragment instanceof CameraPreviewFragment && fragment.isAdded()) {
            return (CameraPreviewFragment) fragment;
        }
        return null;
    }

    /**
     * Compression step: package format is set to 1 first and takes the first listed format for the
     * main stream of channel 1 when the query succeeds.
     */
    private void loadCompressionCapabilities() {
        if (!capabilities.isCompress()) {
            loadDeviceCapabilitiesRemote();
            return;
        }
        GlobalState.packageFormat = 1;
        StreamRequest2 streamRequest = new StreamRequest2();
        streamRequest.setChanNo(1);
        streamRequest.setStreamType(StreamType.MAIN_STREAM);
        CapabilityQueries.startCompressionCapabilities(streamRequest, new ResultCallback<GetCompressionCapabilitiesBO>() {
            @Override
            public void onSuccess(GetCompressionCapabilitiesBO result) {
                if (result.getPackageFormatList() != null && result.getPackageFormatList().size() > 0) {
                    GlobalState.packageFormat = PackageFormatType.getTypeByDescription(result.getPackageFormatList().get(0));
                }
                loadDeviceCapabilitiesRemote();
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "compression_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadDeviceCapabilitiesRemote();
            }
        });
    }

    /**
     * Same checks as getChannelFragment, applied to the page at currentPage.
     */
    private CameraPreviewFragment getCurrentChannelFragment() {
        if (this.pageFragments == null || this.pageFragments.size() <= currentPage || this.pageFragments.get(currentPage) == null) {
            return null;
        }
        Fragment fragment = this.pageFragments.get(currentPage);
        if (fragment instanceof CameraPreviewFragment && fragment.isAdded()) {
            return (CameraPreviewFragment) fragment;
        }
        return null;
    }

    /**
     * Refreshes the controls of the page now shown.
     */
    @Override
    protected void onPageChanged() {
        CameraPreviewFragment fragment = getCurrentChannelFragment();
        if (fragment != null) {
            fragment.refreshControls();
        }
    }

    /**
     * DBA step of the intelligent sub-chain; it continues to BSD on every outcome.
     */
    private void loadDbaCapabilities() {
        if (!intelligentCapabilities.hasDba()) {
            loadBsdCapabilities();
            return;
        }
        CapabilityQueries.startDbaCapabilities(new ResultCallback<GetIntelligentDBACapabilitiesBO>() {
            @Override
            public void onSuccess(GetIntelligentDBACapabilitiesBO result) {
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "dba_capabilities");
                loadBsdCapabilities();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadBsdCapabilities();
            }
        });
    }

    /**
     * Generic device step: reads mode switching, stream and channel counts, time-axis support and
     * the character set, which also sets DeviceClient's encrypt mode. The next step is started
     * before these values are applied and cached.
     */
    private void loadDeviceCapabilitiesRemote() {
        if (!capabilities.isGeneric()) {
            loadNetworkCapabilities();
            return;
        }
        CapabilityQueries.startDeviceCapabilities(new ResultCallback<GetDeviceCapabilitiesBO>() {
            @Override
            public void onSuccess(GetDeviceCapabilitiesBO result) {
                loadNetworkCapabilities();
                GlobalState.supportSwitchMode = result.getDeviceMode() != null && result.getDeviceMode().size() > 1;
                if (GlobalState.streamNum != result.getStreamNum()) {
                    GlobalState.streamNum = result.getStreamNum();
                    initPager();
                }
                GlobalState.chanNum = result.getChanNum();
                SharedPrefsUtils.putBoolean(mActivity, "last_support_time_axis", result.hasTimeAxis());
                GlobalState.characterSet = result.getCharacterSet();
                DeviceClient.getInstance().setEncryptMode(GlobalState.characterSet);
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "device_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadNetworkCapabilities();
            }
        });
    }

    /**
     * AES-key device info step. The language is EN only for LanguageType.LANGUAGE_EN and CN
     * otherwise. On either outcome an activated device moves on to its settings, while a
     * non-activated one goes straight to the network check, where onResult registers it with the
     * platform.
     */
    private void loadDeviceStatus() {
        SettingCommands.getDeviceInfoCode(new ResultCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo param) {
                String serialNum = param.getSerialNum();
                String verifyCode = param.getVerifyCode();
                String type = param.getDeviceType();
                String firmVer = param.getFirmVer();
                String language = LanguageType.LANGUAGE_EN == param.getLanguageType() ? "EN" : "CN";
                String firmDate = param.getFirmDate();
                applyDeviceInfo(serialNum, verifyCode, type, firmVer, language, firmDate);
                if (MainActivity.isActivated) {
                    loadDeviceInfoAndVolume();
                } else {
                    mode = ACTION_DOWNLOAD;
                    NetworkUtils.bringUpCellularNetwork(mActivity, DevicePreviewFragment.this);
                }
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (MainActivity.isActivated) {
                    loadDeviceInfoAndVolume();
                } else {
                    mode = ACTION_DOWNLOAD;
                    NetworkUtils.bringUpCellularNetwork(mActivity, DevicePreviewFragment.this);
                }
            }
        });
    }

    /**
     * Common sink for device info from all three protocols: stores it in FirmwareUtil, derives
     * deviceId, updates the on-screen info and page indicator, and reports model, serial and phone
     * description under device_info through PageLauncher.
     */
    private void applyDeviceInfo(String serialNum, String verifyCode, String cameraType, String firmwareVersion, String language, String firmDate) {
        FirmwareUtil firmwareUtil = FirmwareUtil.getInstance(mActivity);
        firmwareUtil.setDeviceInfo(cameraType, firmwareVersion, language, firmDate);
        deviceId = firmwareUtil.getModelLanguageCodeKey();
        firmwareUtil.saveDeviceInfo(mActivity, cameraType, firmwareVersion, language);
        updateDeviceInfo(serialNum, verifyCode, cameraType, firmwareVersion, language);
        updatePageIndicator();
        // Spaces are removed from the firmware key so the three reported parts stay separated by
        // single spaces.
        PageLauncher.openPageWithParam(mActivity, "device_info", firmwareUtil.getFirmwareKey().replaceAll(" ", "") + " " + serialNum + " " + DeviceUtils.getDeviceDescriptor(mActivity));
    }

    /**
     * New-protocol device info step, the counterpart of loadDeviceStatus, which moves on to
     * loadDeviceInfoV2 when the device is activated.
     */
    private void loadSdStatus() {
        SettingParamCommands.sendActiveSettingsRequest(new DeviceInfoRequest(), new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO param) {
                com.calverel.library.model.bo2.DeviceInfo deviceInfo = (com.calverel.library.model.bo2.DeviceInfo) param;
                String serialNum = deviceInfo.getSerialNum();
                String verifyCode = deviceInfo.getVerifyCode();
                String type = deviceInfo.getDeviceType();
                String firmVer = deviceInfo.getFirmwareVersion();
                String language = deviceInfo.getFirmwareLanguage();
                String firmDate = deviceInfo.getFirmwareDate();
                applyDeviceInfo(serialNum, verifyCode, type, firmVer, language, firmDate);
                if (MainActivity.isActivated) {
                    loadDeviceInfoV2();
                } else {
                    mode = ACTION_DOWNLOAD;
                    NetworkUtils.bringUpCellularNetwork(mActivity, DevicePreviewFragment.this);
                }
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (MainActivity.isActivated) {
                    loadDeviceInfoV2();
                } else {
                    mode = ACTION_DOWNLOAD;
                    NetworkUtils.bringUpCellularNetwork(mActivity, DevicePreviewFragment.this);
                }
            }
        });
    }

    /**
     * Sets devInfoRequested so handleMessage accepts the code 11 reply.
     */
    private void requestLegacyDeviceInfo() {
        GlobalState.devInfoRequested = true;
        CameraClient.getInstance().sendCommand(11, null, null);
    }

    /**
     * Starts the capability chain by reading the feature switches; if this query fails the chain
     * stops there and the cache is marked incomplete under deviceId.
     */
    private void loadDeviceCapabilityFlags() {
        CapabilityQueries.startCapabilities(new ResultCallback<FunctionSwitchParam>() {
            @Override
            public void onSuccess(FunctionSwitchParam response) {
                capabilities = response;
                loadImageCapabilities();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                SharedPrefsUtils.putBooleanToFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), deviceId, false);
            }
        });
    }

    /**
     * First capability step; it continues to the picture step on every outcome.
     */
    private void loadImageCapabilities() {
        if (!capabilities.isImage()) {
            loadPictureCapabilities();
            return;
        }
        CapabilityQueries.startImageCapabilities(new ResultCallback<GetImageCapabilitiesBO>() {
            @Override
            public void onSuccess(GetImageCapabilitiesBO result) {
                loadPictureCapabilities();
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "image_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadPictureCapabilities();
            }
        });
    }

    /**
     * Alert step of the intelligent sub-chain; it continues to the sensor step on every outcome.
     */
    private void loadAlertCapabilities() {
        if (!intelligentCapabilities.hasAlert()) {
            loadSensorCapabilities();
            return;
        }
        CapabilityQueries.startAlertCapabilities(new ResultCallback<GetIntelligentAlertCapabilitiesBO>() {
            @Override
            public void onSuccess(GetIntelligentAlertCapabilitiesBO result) {
                loadSensorCapabilities();
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "alert_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadSensorCapabilities();
            }
        });
    }

    /**
     * Intelligent-drive step: when supported and the query succeeds, the sub-chain starting at
     * prompts runs; otherwise control goes straight to the time step, so the sub-steps never read
     * a null intelligentCapabilities.
     */
    private void loadIntelligentCapabilities() {
        if (!capabilities.isIntelliDrive()) {
            loadTimeCapabilities();
            return;
        }
        CapabilityQueries.startIntelligentCapabilities(new ResultCallback<GetIntelligentCapabilitiesBO>() {
            @Override
            public void onSuccess(GetIntelligentCapabilitiesBO result) {
                intelligentCapabilities = result;
                loadPromptCapabilities();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadTimeCapabilities();
            }
        });
    }

    private void loadPromptCapabilities() {
        if (!intelligentCapabilities.hasPrompt()) {
            loadAlertCapabilities();
            return;
        }
        CapabilityQueries.startPromptCapabilities(new ResultCallback<GetIntelligentPromptCapabilitiesBO>() {
            @Override
            public void onSuccess(GetIntelligentPromptCapabilitiesBO result) {
                loadAlertCapabilities();
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "prompt_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadAlertCapabilities();
            }
        });
    }

    private void loadSensorCapabilities() {
        if (!intelligentCapabilities.hasSensor()) {
            loadAdasCapabilities();
            return;
        }
        CapabilityQueries.startSensorCapabilities(new ResultCallback<GetIntelligentSensorCapabilitiesBO>() {
            @Override
            public void onSuccess(GetIntelligentSensorCapabilitiesBO result) {
                loadAdasCapabilities();
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "sensor_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadAdasCapabilities();
            }
        });
    }

    /**
     * Folder listing request on the command path; the reply is handled as code 1280.
     */
    private void requestFileListing() {
        CameraClient.getInstance().sendCommand(1280, null, null);
    }

    /**
     * Network step: besides caching the result it writes the server-control flag into the saved
     * device record.
     */
    private void loadNetworkCapabilities() {
        if (!capabilities.isNetwork()) {
            loadStorageCapabilities();
            return;
        }
        CapabilityQueries.startNetworkCapabilities(new ResultCallback<GetNetworkCapabilitiesBO>() {
            @Override
            public void onSuccess(GetNetworkCapabilitiesBO result) {
                saveRemoteControlFlag(result);
                loadStorageCapabilities();
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "network_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadStorageCapabilities();
            }
        });
    }

    /**
     * Picture step. When unsupported, the function layout is shown and the protocols keep their
     * values; otherwise both are reset to 0 first, so a failed query leaves them at 0, and success
     * takes the first listed playback and preview protocols.
     */
    private void loadPictureCapabilities() {
        if (!capabilities.isPicture()) {
            avmLayout.setVisibility(View.GONE);
            functionLayout.setVisibility(View.VISIBLE);
            loadCompressionCapabilities();
            return;
        }
        GlobalState.transferProtocol = 0;
        GlobalState.previewProtocol = 0;
        ChannelRequest channelRequest = new ChannelRequest();
        channelRequest.setChanNo(1);
        CapabilityQueries.startPictureCapabilities(channelRequest, new ResultCallback<GetPictureCapabilitiesBO>() {
            @Override
            public void onSuccess(GetPictureCapabilitiesBO result) {
                if (result.getPlaybackProtocolTypeList() != null && result.getPlaybackProtocolTypeList().size() > 0) {
                    GlobalState.transferProtocol = PlaybackProtocolType.getTypeByDescription(result.getPlaybackProtocolTypeList().get(0));
                }
                if (result.getPreviewProtocolTypeList() != null && result.getPreviewProtocolTypeList().size() > 0) {
                    GlobalState.previewProtocol = PreviewProtocolType.getTypeByDescription(result.getPreviewProtocolTypeList().get(0));
                }
                if (result.isDisableLocalCapture()) {
                    avmLayout.setVisibility(View.VISIBLE);
                    functionLayout.setVisibility(View.GONE);
                } else {
                    avmLayout.setVisibility(View.GONE);
                    functionLayout.setVisibility(View.VISIBLE);
                }
                loadCompressionCapabilities();
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "picture_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadCompressionCapabilities();
            }
        });
    }

    /**
     * AES-key storage step. Success goes through applyStorageStatus, which starts the device info
     * step; failure starts that step directly and sets the card state from the error, no card only
     * for AE_SDCARD_NOT_EXIST and card error for anything else, without refreshing the pages.
     */
    private void loadSdCardInfo() {
        StorageCommands.sendSdInfoRequest(new DriverRequest(), new ResultCallback<StorageStatusParam>() {
            @Override
            public void onSuccess(StorageStatusParam param) {
                applyStorageStatus(param.getTotalSpace(), param.getFreeSpace(), "");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadDeviceStatus();
                if (CalverelErrorCodesEnum.AE_SDCARD_NOT_EXIST.getType() == error.getResult()) {
                    GlobalState.sdCardStatus = "no card";
                } else {
                    GlobalState.sdCardStatus = "card error";
                }
            }
        });
    }

    /**
     * New-protocol storage step, reading only the first storage entry. Failure skips the storage
     * state and goes straight to the device info step.
     */
    private void loadStorageInfoV3() {
        SettingParamCommands.sendActiveSettingsRequest(new StorageMediumRequest(), new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO param) {
                StorageList storageList = (StorageList) param;
                applyStorageStatus(
                        storageList.getEntries().get(0).getTotalCapacity(),
                        storageList.getEntries().get(0).getRemainingCapacity(),
                        storageList.getEntries().get(0).getStatus()
                );
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadSdStatus();
            }
        });
    }

    /**
     * Sets sdInfoRequested so the first code 100 reply also requests device info.
     */
    private void requestSdInfo() {
        GlobalState.sdInfoRequested = true;
        CameraClient.getInstance().sendCommand(100, null, null);
    }

    /**
     * Starts the device info step for the active protocol, then turns the storage reply into
     * GlobalState.sdCardStatus. A non-empty status string decides by name, and an unknown name
     * leaves the previous state.
     */
    private void applyStorageStatus(int totalSpace, int freeSpace, String status) {
        if (DeviceClient.getInstance().isNewProtocol()) {
            loadSdStatus();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            loadDeviceStatus();
        } else {
            // Clearing the flag means only the first storage reply after requestSdInfo requests
            // device info; later code 100 replies do not.
            if (GlobalState.sdInfoRequested) {
                GlobalState.sdInfoRequested = false;
                requestLegacyDeviceInfo();
            }
        }
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "sdNotExist":
                    GlobalState.sdCardStatus = "no card";
                    break;
                case "sdNormal":
                    GlobalState.sdCardStatus = "normal";
                    break;
                case "sdFormatError":
                case "sdError":
                    GlobalState.sdCardStatus = "card error";
                    break;
                default:
                    break;
            }
        } else {
            // With no status string the space values decide: -1 and -1 means no card, both
            // negative otherwise means card error, and both cases return before the pages and
            // analytics are updated. Anything else is normal, e.g. total 0 with free -1.
            if (freeSpace == -1 && totalSpace == -1) {
                GlobalState.sdCardStatus = "no card";
                return;
            } else if (freeSpace < 0 && totalSpace < 0) {
                GlobalState.sdCardStatus = "card error";
                return;
            } else {
                GlobalState.sdCardStatus = "normal";
            }
        }
        refreshChannelFragments();
        // Reports the total space under O_storage_capacity through PageLauncher.
        PageLauncher.openPageWithParam(mActivity, "O_storage_capacity", String.valueOf(totalSpace));
    }

    /**
     * Storage step: more than one driver turns on both needStoragePermission and
     * hasMultipleStorage, e.g. two drivers set both true and one sets both false.
     */
    private void loadStorageCapabilities() {
        if (!capabilities.isStorage()) {
            loadIntelligentCapabilities();
            return;
        }
        CapabilityQueries.startStorageCapabilities(new ResultCallback<GetStorageCapabilitiesBO>() {
            @Override
            public void onSuccess(GetStorageCapabilitiesBO result) {
                GlobalState.storageType = result.getStorageType();
                needStoragePermission = result.getDriverList() != null && result.getDriverList().size() > 1;
                GlobalState.hasMultipleStorage = needStoragePermission;
                loadIntelligentCapabilities();
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "storage_capabilities");
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadIntelligentCapabilities();
            }
        });
    }

    /**
     * Time step: pushes the phone's zone when the device supports zones, and caches the result
     * even when it reports no zone support.
     */
    private void loadTimeCapabilities() {
        if (!capabilities.isTime()) {
            loadBluetoothCapabilities();
            return;
        }
        CapabilityQueries.startTimeCapabilities(new ResultCallback<GetTimeCapabilitiesBO>() {
            @Override
            public void onSuccess(GetTimeCapabilitiesBO result) {
                if (result != null && result.hasTimeZone()) {
                    DeviceClient.getInstance().setTimeSyncWithZone(true);
                    syncDeviceTimeZone();
                } else {
                    DeviceClient.getInstance().setTimeSyncWithZone(false);
                }
                SharedPrefsUtils.saveObjectToFile(mActivity, result, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "time_capabilities");
                loadBluetoothCapabilities();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                loadBluetoothCapabilities();
            }
        });
    }

    /**
     * Picks the success text by the page shown when the download finishes: with several pages,
     * page 0 and page 1 get their own messages and any other page the generic one.
     */
    private void showCaptureSuccess(String path) {
        if (pageFragments.size() > 1) {
            if (currentPage == 0) {
                showCaptureSnackbar(mActivity, path, getString(R.string.toast_success_take_photo_foresight));
            } else if (1 == currentPage) {
                showCaptureSnackbar(mActivity, path, getString(R.string.toast_success_take_photo_backsight));
            } else {
                showCaptureSnackbar(mActivity, path, getString(R.string.toast_success_take_photo));
            }
        } else {
            showCaptureSnackbar(mActivity, path, getString(R.string.toast_success_take_photo));
        }
    }

    /**
     * The snackbar is attached to MainActivity's root view and carries the saved path; its action
     * opens the album through onCaptureClicked.
     */
    private void showCaptureSnackbar(Context context, String path, String message) {
        if (context == null) {
            return;
        }
        snackbar = TSnackbar.make(context, ((MainActivity) mActivity).getRootView(), message, 0, 0, path, view -> onCaptureClicked(view));
        snackbar.show();
    }

    /**
     * Starts one capture on the current page: reports it, counts it as outstanding, disables the
     * button and shows loading with a 15000 argument and a failure text. The request goes to the
     * new protocol, the AES-key protocol or command 769; results reach enqueuePhotoTaken or the
     * error paths.
     */
    void takePhoto() {
        PageLauncher.openPageWithParam(mActivity, "D_capture", String.valueOf(currentPage + 1));
        GlobalState.isPhotoTaken = true;
        pendingPhotoCount++;
        captureButton.setEnabled(false);
        startLoadingWithOptions(
                getString(R.string.loading_take_photo), 15000, false,
                getString(R.string.toast_failure_take_photo));
        if (DeviceClient.getInstance().isNewProtocol()) {
            takeSnapshot();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            takeNormalPhoto();
        } else {
            CameraClient.getInstance().sendCommand(769, null, null);
        }

    }

    /**
     * Asks the current page to leave full screen; nothing happens when no attached page is
     * current.
     */
    void stopCurrentPreview() {
        BasePreviewFragment fragment = getCurrentChannelFragment();
        if (fragment != null) {
            fragment.onExitFullScreen();
        }
    }

    /**
     * Entry point for CameraClient replies; the code and payload are wrapped in a Message and sent
     * through weakHandler to handleMessage.
     */
    @Override
    public void postMessage(int code, String value) {
        Message message = Message.obtain();
        message.what = code;
        message.obj = value;
        weakHandler.sendMessage(message);
    }

    /**
     * Sets this fragment as FirmwareUtil's listener and requests a firmware update; onResult calls
     * it when cellular bring-up gives any result other than CODE_NO_MOBILE.
     */
    @Override
    protected void onConnectFailed() {
        FirmwareUtil.getInstance(mActivity).setListener(this);
        FirmwareUtil.getInstance(mActivity).requestFirmwareUpdate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same protocol test as initExtraViews, so each path removes the registration it
        // made.
        if (DeviceClient.getInstance().hasAesKeySet()) {
            DeviceClient.getInstance().removeListener(activeHandle);
        } else {
            // a page that replaced this one under the same key keeps its registration
            CameraClient.getInstance().unregisterListener(TAG, this);
        }
        // Leaving while the connect fragment is still upgrading shows the upgrade failure toast.
        if (connectFragment != null && connectFragment.isAdded() && connectFragment.isUpgrading()) {
            showToast(mActivity, getString(R.string.toast_failure_upgrade_fail));
        }
    }

    /**
     * AES-key device events. Only activated devices are handled: photoTaken queues the first file
     * of the event, and cameraStatus rebuilds the pages.
     */
    @Override
    public void onDeviceEvent(FileListModel result) {
        if (!MainActivity.isActivated) return;
        if ("photoTaken".equalsIgnoreCase(result.getType())) {
            MediaFileModel2 fileModel = (MediaFileModel2) result.getFiles().get(0);
            enqueuePhotoTaken(fileModel.getName(), fileModel.getThumbnail(), fileModel.getStartTime());
        } else if ("cameraStatus".equalsIgnoreCase(result.getType()) || "cameraStatus".equalsIgnoreCase(result.getType())) {
            initPager();
        }
    }

    /**
     * Disconnect path from the disconnect button: clears the preview and playback flags, then for
     * the AES-key protocol stops the session and installs the connection listener, or for the
     * command path stops CameraClient and tells the parent DeviceFragment directly.
     */
    @Override
    protected void onCancelUpgrade() {
        GlobalState.previewing = false;
        GlobalState.playing = false;
        if (DeviceClient.getInstance().hasAesKeySet()) {
            registerPlayerCallbacks();
        } else {
            GlobalState.connected = false;
            CameraClient.getInstance().stopClient();
            if (isFragmentOfClass(getParentFragment(), DeviceFragment.class)) {
                if (getParentFragment() != null) {
                    ((DeviceFragment) getParentFragment()).onWifiDisconnected();
                }
            }
        }
    }

    /**
     * Connection start for this page: builds the channel pages, then queries storage, whose result
     * leads on to device info, settings and capabilities. Time sync is set to the (false, true)
     * options until later steps change them.
     */
    @Override
    protected void initPreviewPages() {
        initPreviewOptions();
        DeviceClient.getInstance().setTimeSyncOptions(false, true);
        if (DeviceClient.getInstance().isNewProtocol()) {
            loadStorageInfoV3();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            loadSdCardInfo();
        } else {
            // Devices on the command path always get the function layout.
            avmLayout.setVisibility(View.GONE);
            functionLayout.setVisibility(View.VISIBLE);
            requestSdInfo();
        }
    }

    /**
     * Switches to the activation screen: hides both control layouts, turns time sync off, resets
     * to one stream and rebuilds the pages, clears device info and hides settings. Device info is
     * still loaded, which ends in onResult registering the device, and the clock or zone is synced
     * for the active protocol.
     */
    @Override
    protected void onNotActivated() {
        LogUtils.logInfo(TAG, "getActiveStatusNotActivated");
        functionLayout.setVisibility(View.GONE);
        avmLayout.setVisibility(View.GONE);
        activateLayout.setVisibility(View.VISIBLE);
        DeviceClient.getInstance().setTimeSyncOptions(false, false);
        MainActivity.isActivated = false;
        GlobalState.streamNum = 1;
        initPager();
        disconnectButton.setEnabled(true);
        settingButton.setVisibility(View.GONE);
        updateDeviceInfo("", "", "", "", "");
        GlobalState.supportSwitchMode = false;
        if (DeviceClient.getInstance().isNewProtocol()) {
            loadSdStatus();
            syncDeviceClock();
            DeviceClient.getInstance().setTimeSyncOptions(true, false);
        } else {
            loadDeviceStatus();
            syncTimeZone();
        }
        dismissLoading();
    }

    /**
     * Chooses the page builder by protocol: device channel list, camera status list, or numbered
     * pages.
     */
    protected void initPreviewOptions() {
        if (DeviceClient.getInstance().isNewProtocol()) {
            loadChannelList();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            loadChannelListLegacy();
        } else {
            initChannelPages();
        }
    }

    /**
     * Network callback dispatched by connectState: 1 clears the activation flags and checks
     * activation for the active protocol; 2 requests storage permission with upgradeType
     * ACTION_DOWNLOAD so the download queue drains afterwards.
     */
    @Override
    public void onSuccess() {
        if (!isFragmentActive()) return;
        if (1 == connectState) {
            GlobalState.activationChecked = false;
            GlobalState.activationNotified = false;
            if (DeviceClient.getInstance().isNewProtocol()) {
                checkActivationV2();
            } else if (DeviceClient.getInstance().hasAesKeySet()) {
                checkActivation();
            } else {
                queryDeviceActiveStatus();
            }
        } else if (2 == connectState) {
            upgradeType = ACTION_DOWNLOAD;
            requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file),
                    "permission_storage_device_file");
        } else {
            LogUtils.logError(TAG, "invalid mCellularAction");
        }
    }

    /**
     * Resets protocol-related GlobalState values to their defaults before any device query runs.
     */
    @Override
    protected void initExtraViews() {
        GlobalState.recordStatus = 0;
        GlobalState.transferProtocol = 0;
        GlobalState.previewProtocol = 0;
        GlobalState.storageType = 0;
        GlobalState.packageFormat = 1;
        // The listener type follows the protocol; activeHandle is kept for removal in onDestroyView.
        if (DeviceClient.getInstance().hasAesKeySet()) {
            activeHandle = DeviceClient.getInstance().addListener(this);
        } else {
            subscribeNotifications();
        }
    }

    /**
     * Binds the alternative control layout and routes its playback button to onClick.
     */
    @Override
    protected void initSubViews(View view) {
        avmLayout = view.findViewById(R.id.rl_function_avm);
        view.findViewById(R.id.ib_playback_avm).setOnClickListener(this);
    }

    /**
     * Capture goes through the storage permission request first, with ACTION_CAPTURE. Playback on
     * the new protocol always opens time-axis playback, while other protocols check the cached
     * device capabilities and otherwise open the album in mode 1.
     */
    @Override
    public void onClick(View v) {
        if (R.id.btn_disconnect == v.getId()) {
            PageLauncher.openUrl(mActivity, "D_disconnect");
            onCancelUpgrade();
        } else if (R.id.ib_setting == v.getId()) {
            PageLauncher.openUrl(mActivity, "D_setting");
            startActivity(new Intent(mActivity, SettingContainerActivity.class));
        } else if (R.id.ib_capture == v.getId()) {
            upgradeType = ACTION_CAPTURE;
            requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file),
                    "permission_storage_device_file");
        } else if (R.id.btn_album == v.getId()) {
            PageLauncher.openUrl(mActivity, "A_picture");
            startActivity(new Intent(mActivity, AlbumDeviceActivity.class));
        } else if (R.id.btn_playback == v.getId()) {
            if (DeviceClient.getInstance().isNewProtocol()) {
                startActivity(new Intent(mActivity, TimeAxisPlaybackActivity.class));
            } else {
                GetDeviceCapabilitiesBO deviceCapabilities = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "device_capabilities");
                if (deviceCapabilities != null && deviceCapabilities.hasTimeAxis()) {
                    PageLauncher.openUrl(mActivity, "D_time_axis_playback");
                    startActivity(new Intent(mActivity, TimeAxisPlaybackActivity.class));
                } else {
                    PageLauncher.openUrl(mActivity, "A_cycle");
                    startActivity(AlbumDeviceActivity.createIntent(mActivity, 1));
                }
            }
        } else if (R.id.ib_playback_avm == v.getId()) {
            startActivity(AlbumDeviceActivity.createIntent(mActivity, 0));
        } else if (R.id.btn_activate == v.getId()) {
            startActivity(ParamMultiInputActivity.buildTypeIntent(mActivity, 1));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isLandscape(mActivity)) {
            int screenHeight = ScreenUtils.getScreenHeight(mActivity);
            LinearLayout.LayoutParams previewLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
            previewLayout.setLayoutParams(previewLayoutParams);
            // Width a 16:9 picture needs at full height, e.g. 1080 high gives 1920. On a 2400-wide
            // screen that fits and is centred horizontally; on an 1800-wide screen it does not, so
            // the height becomes 1800*9/16 = 1012 and the pager is centred vertically.
            int heightInchA = screenHeight * 16 / 9;
            int widthInchB = ScreenUtils.getScreenWidth(mActivity);
            RelativeLayout.LayoutParams params;
            if (heightInchA > widthInchB) {
                int newHeight = widthInchB * 9 / 16;
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params = new RelativeLayout.LayoutParams(heightInchA, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            previewPager.setLayoutParams(params);
            // Swiping between channels is turned off in landscape and back on in portrait.
            previewPager.setNoScroll(true);
            // Page 0 gets its touch listener again when the horizontal-line preference for this
            // serial is on, which is the default.
            if (0 == currentPage && SharedPrefsUtils.getBooleanWithDefault(mActivity, "preview_horizontal_line" + GlobalState.deviceSerial, true)) {
                CameraPreviewFragment fragment = getChannelFragment(0);
                if (fragment != null) {
                    fragment.bindTouchListener();
                }
            }
            // Landscape hides the EC channel tabs; portrait shows them again only with more than
            // one page.
            if (FirmwareUtil.isEcDevice()) {
                channelGroup.setVisibility(View.GONE);
            }
        } else {
            // Portrait preview height is 9/16 of the screen width, e.g. 1080 wide gives 607.
            int heightPortrait = ScreenUtils.getScreenWidth(mActivity) * 9 / 16;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPortrait);
            previewLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewPager.setLayoutParams(params);
            previewPager.setNoScroll(false);
            if (0 == currentPage && SharedPrefsUtils.getBooleanWithDefault(mActivity, "preview_horizontal_line" + GlobalState.deviceSerial, true)) {
                CameraPreviewFragment fragment = getChannelFragment(0);
                if (fragment != null) {
                    fragment.bindTouchListener();
                }
            }
            if (FirmwareUtil.isEcDevice() && pageFragments.size() > 1) {
                channelGroup.setVisibility(View.VISIBLE);
            } else {
                channelGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onAddDeviceFinished() {

    }

    /**
     * After loading is hidden, upgradeType picks the follow-up: drain the download queue by
     * transfer protocol, dismiss the upgrade hint (value 2 also stores latestVersion for this
     * serial), or take the photo for ACTION_CAPTURE.
     */
    @Override
    protected void hideActivityLoading() {
        super.hideActivityLoading();
        if (ACTION_DOWNLOAD == upgradeType) {
            LogUtils.logInfo("private", "size = " + thumbList.size());
            if (thumbList.size() > 0) {
                // transferProtocol 0 means HTTP downloads; any other value uses the private
                // downloader.
                if (GlobalState.transferProtocol == 0) {
                    downloadThumbnail();
                } else {
                    LogUtils.logInfo("private", "downloadCaptureThumbByPrivate");
                    downloadThumbnailByPrivateProtocol();
                }
            }
        } else if (2 == upgradeType) {
            dismissUpgradeHint();
            SharedPrefsUtils.putString(mActivity, "device_upgrade_hint_version" + GlobalState.deviceSerial, latestVersion);
        } else if (3 == upgradeType) {
            dismissUpgradeHint();
        } else if (ACTION_CAPTURE == upgradeType) {
            takePhoto();
        }
    }

    /**
     * In download mode, showing loading drops the head entry of all three queues.
     */
    @Override
    protected void showActivityLoading() {
        super.showActivityLoading();
        if (ACTION_DOWNLOAD == upgradeType) {
            if (thumbList.size() > 0 && photoList.size() > 0 && photoNameList.size() > 0) {
                thumbList.remove(0);
                photoList.remove(0);
                photoNameList.remove(0);
            }
        }
    }

    /**
     * Binds the tab group used by buildChannelTabs and onConfigurationChanged.
     */
    @Override
    protected void initPreviewOptions(View view) {
        channelGroup = (RadioGroup) view.findViewById(R.id.rg_channel);
    }

    /**
     * Cellular bring-up result, dispatched by mode. Mode 1 ends the connection sequence: a
     * non-activated device is only registered with the platform; with CODE_NO_MOBILE the local
     * firmware is checked and an upgrade hint may appear; any other result requests a firmware
     * update and registers the device. Mode 2 ends a capture.
     */
    @Override
    public void onResult(int result) {
        if (!isFragmentActive()) return;
        if (1 == mode) {
            if (!MainActivity.isActivated) {
                addDeviceToPlatform();
                return;
            }
            if (NetworkUtils.CODE_NO_MOBILE == result) {
                if (FirmwareUtil.getInstance(mActivity).checkLocalFirmware()) {
                    showUpgradeHint("", "", FirmwareUtil.getInstance(mActivity).getLatestVersion(), "");
                }
            } else {
                onConnectFailed();
                addDeviceToPlatform();
            }
        } else if (2 == mode) {
            captureButton.setEnabled(true);
            dismissLoading();
        } else {
            LogUtils.logError(TAG, "invalid mCellularAction");
        }
    }
}
