/*
 * Shows the settings screen for one dash camera passed in through createIntent. It fills in the
 * device name, preview image, firmware state and warranty expiry, and decides which optional rows
 * are visible. Each time the screen resumes it pauses the device heartbeat and asks NetworkUtils
 * to bring up cellular data. onResult then runs either a local or an online firmware check, and
 * the online callbacks switch back to the device HTTP network when device Wi-Fi is connected. The
 * warranty lookup goes straight to the platform, or first through the ODM bind lookup for high-end
 * models, while rename and upgrade results come back through onActivityResult.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.SatelliteType;
import com.calverel.library.model.SatelliteInfoModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bean.GpsInfo;
import com.calverel.library.model.dto.SatelliteTypeRequest;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.GetEnergySpecificationBO;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.model.httpbo.GetOdmDeviceBindInfoBO;
import com.hikvision.automobile.model.httpbo.QueryWarrantyTimeBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceJsonDTO;
import com.hikvision.automobile.model.httpdto.GetOdmDeviceBindInfoJsonDTO;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.EnergySpecClient;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.SettingCommands;

import callback.PermissionCallback;

import app.config.GlobalState;

import net.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设备设置
 */
public class DeviceDetailSettingActivity extends BaseActivity implements
        View.OnClickListener, PermissionCallback {

    /**
     * Extra key shared by createIntent and onCreate; both sides must use it for the device to
     * reach this screen.
     */
    private static final String PARAM_DEVICE_INFO = "param_device_info";
    /**
     * Request code for the upgrade screen; onActivityResult uses it to close this screen with
     * RESULT_OK after a finished upgrade.
     */
    private static final int REQUEST_CODE_UPGRADE = 2;
    /**
     * Request code for the rename screen; onActivityResult uses it to show and publish the new
     * name.
     */
    private static final int REQUEST_CODE_RENAME = 1;
    private TextView deviceNameView;
    /**
     * Holds the new firmware version with its V characters removed, or is empty when none was
     * found; onClick reads this text to decide whether to open the upgrade screen.
     */
    private TextView upgradeVersionView;
    private ImageView newVersionIcon;
    private TextView satelliteInfoView;
    /**
     * Device read from the launching intent in onCreate; its serial number, model, version and
     * language drive every lookup here, and a rename updates its name in place.
     */
    private DeviceInfoPO deviceInfo;
    private TextView warrantyTimeView;
    /**
     * Manual address from the energy specification callback; it is set only when that callback
     * gives a non-empty URL, and it is handed to the PDF viewer when the manual row is tapped.
     */
    private String manualUrl;

    /**
     * Builds the launch intent, putting the device under PARAM_DEVICE_INFO as a Serializable so
     * onCreate can read it back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, DeviceInfoPO info) {
        Intent it = new Intent(context, DeviceDetailSettingActivity.class);
        it.putExtra(PARAM_DEVICE_INFO, (Serializable) info);
        return it;
    }

    /**
     * 按信号强度降序比较卫星
     *
     * @param o 当前计算卫星
     * @param n 待比较卫星
     * @return 信号比较大小
     */
    private static int compareBySignal(SatelliteInfoModel o, SatelliteInfoModel n) {
        // Subtracting the first SNR from the second sorts in descending order: with o at 30 and n
        // at 40 the result is 10, so n goes first.
        return n.getSnr() - o.getSnr();
    }

    /**
     * 检查固件更新
     */
    private void checkFirmwareUpdate() {
        // The listener is set before the request, so the outcome of this check reaches the
        // callbacks below.
        FirmwareUtil.getInstance(this).setListener(new FirmwareUtil.FirmwareUpdateListener() {

            @Override
            public void onNewVersion(GetNewFirmwareBO newFwInfo) {
                newVersionIcon.setVisibility(View.VISIBLE);
                // replace drops every V in the version, so V5.2.0 shows as 5.2.0; non-empty text
                // here is what lets onClick open the upgrade screen.
                upgradeVersionView.setText(newFwInfo.getVersion().replace("V", ""));
                if (GlobalState.deviceWifiConnected) { // 如果是连接着 AP，还原到 http 网络
                    NetworkUtils.bringUpHttpNetwork(DeviceDetailSettingActivity.this, DeviceDetailSettingActivity.this);
                }
            }

            @Override
            public void onForceUpdate(String model, String language) {
            }

            @Override
            public void onCheckFailed(String message) {
                // Clearing the text marks that no new version is known, so tapping the upgrade row
                // shows the no-firmware toast.
                newVersionIcon.setVisibility(View.GONE);
                upgradeVersionView.setText("");
                if (GlobalState.deviceWifiConnected) { // 如果是连接着 AP，还原到 http 网络
                    NetworkUtils.bringUpHttpNetwork(DeviceDetailSettingActivity.this, DeviceDetailSettingActivity.this);
                }
            }

            @Override
            public void onNetworkError(String message) {
                newVersionIcon.setVisibility(View.GONE);
                upgradeVersionView.setText("");
                if (GlobalState.deviceWifiConnected) { // 如果是连接着 AP，还原到 http 网络
                    NetworkUtils.bringUpHttpNetwork(DeviceDetailSettingActivity.this, DeviceDetailSettingActivity.this);
                }
            }
        });
        // Runs the online check with this device's model, language, current version and serial
        // number; the outcome comes back through the listener set above.
        FirmwareUtil.getInstance(this).requestFirmwareUpdateFor(
                deviceInfo.getModel(),
                deviceInfo.getLanguage(),
                deviceInfo.getVersion(),
                deviceInfo.getSerialNum());
    }

    /**
     * 查询 ODM 绑定信息，有则使用绑定的设备序列号做保质期查询
     */
    private void queryOdmBindInfo() {
        GetOdmDeviceBindInfoJsonDTO dto = new GetOdmDeviceBindInfoJsonDTO();
        // The ODM bind record is looked up by the device's own serial number.
        dto.setDeviceCode(deviceInfo.getSerialNum());
        dto.setInfo("get odm device bind info");
        RequestParams params = dto.toRequestParams();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) {
                // Responses can arrive after the screen has gone, so views are only touched while
                // the activity is alive.
                if (!isActivityAlive()) { return; }

                GetOdmDeviceBindInfoBO bindInfo = new GetOdmDeviceBindInfoBO();
                bindInfo.setInfo("get odm device bind info");
                bindInfo.resolve(result);
                // Only a successful answer with data starts the warranty lookup, which then uses
                // the SAP serial number from the record instead of the device serial; otherwise
                // the warranty row is left as it is.
                if (bindInfo.isSuccess() && bindInfo.getData() != null) {
                    queryWarrantyTime(bindInfo.getSapSerialNum());
                }
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) { return; }
                // Failure is only logged; no warranty lookup follows.
                LogUtils.logError("httpUtils", "get odm device bind info" + " error " + ex.getMessage());
            }

            @Override public void onCancelled(Callback.CancelledException cex) {
            }

            @Override public void onFinished() {
            }
        });
    }

    /**
     * 加载设备对应的卫星信息
     */
    private void loadSatelliteInfo() {
        SatelliteTypeRequest request = new SatelliteTypeRequest();
        request.setSatelliteType(SatelliteType.ALL);
        SettingCommands.getSatelliteInfoRequest(request,new ResultCallback<GpsInfo>(){
            @Override
            public void onSuccess(GpsInfo gpsInfo) {
                if (!isActivityAlive()) { return; }

                String satelliteStatus = gpsInfo.isValid() ?
                        getString(R.string.satellites_status_valid) : getString(R.string.satellites_status_invalid);

                // 信号强度
                String satelliteSignalStatus;
                List<SatelliteInfoModel> positionedList = new ArrayList<>();
                List<SatelliteInfoModel> list = gpsInfo.getSatelliteInfos();
                // Only located satellites count toward the signal level; a null or empty list
                // leaves positionedList empty.
                if (list != null && list.size() > 0) {
                    for (SatelliteInfoModel model : list) {
                        if (model.isLocated()) {
                            positionedList.add(model);
                        }
                    }
                }
                // 排序
                Collections.sort(positionedList, DeviceDetailSettingActivity::compareBySignal);

                // 取信号最强的前 4 颗卫星的 SNR 之和粗略计算信号
                int signalLevel = 0;
                // Sums the SNRs of at most the four strongest located satellites; with none
                // located the sum is 0 and the status is weak.
                int max = Math.min(positionedList.size(), 4);
                for (int i = 0; i < max; i++) {
                    signalLevel += positionedList.get(i).getSnr();
                }
                // Above 150 is strong, 120 to 150 is normal and below 120 is weak. SNRs of 45, 40,
                // 38 and 35 sum to 158 and give strong, while two satellites at 50 and 45 sum to
                // 95 and give weak.
                if (signalLevel > 150) {
                    satelliteSignalStatus = getString(R.string.satellites_strength_strong);
                } else if (signalLevel >= 120) {
                    satelliteSignalStatus = getString(R.string.satellites_strength_normal);
                } else {
                    satelliteSignalStatus = getString(R.string.satellites_strength_weak);
                }

                // The shown text joins the fix status and the signal status through the
                // string_dash_string format.
                String satelliteDescription = getString(R.string.string_dash_string, satelliteStatus, satelliteSignalStatus);
                satelliteInfoView.setText(satelliteDescription);
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) { return; }
                // The device result code is turned into a message by ErrorMessages and shown as a
                // toast; the satellite text stays unchanged.
                showToast(DeviceDetailSettingActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }
        });
    }

    /**
     * 查询保修信息
     *
     * @param serialNum 设备序列号
     */
    private void queryWarrantyTime(String serialNum) {
        BaseDeviceJsonDTO dto = new BaseDeviceJsonDTO();
        // The endpoint is built from the platform address held in GlobalState, so that address
        // must be set before this runs.
        dto.setUri(GlobalState.platformUrl + "/app/device/getWarrantyTime");
        dto.setDeviceCode(serialNum);
        dto.setInfo("query warranty time");
        RequestParams params = dto.toRequestParams();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) {
                if (!isActivityAlive()) { return; }

                QueryWarrantyTimeBO timeBO = new QueryWarrantyTimeBO();
                timeBO.setInfo("query warranty time");
                timeBO.resolve(result);
                // An expiry of 0 is treated like a failed answer and hides the row. Otherwise the
                // text view's parent row is shown, and the text gives the expiry formatted by
                // DateTimeUtils.formatDotDate.
                if (timeBO.isSuccess() && timeBO.getExpire() != 0) {
                    ((View)warrantyTimeView.getParent()).setVisibility(View.VISIBLE);
                    warrantyTimeView.setText(getString(
                            R.string.my_calverel_warranty_time, DateTimeUtils.formatDotDate(timeBO.getExpire())));
                } else {
                    ((View)warrantyTimeView.getParent()).setVisibility(View.GONE);
                    warrantyTimeView.setText("");
                }
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) { return; }
                // A network error also hides the warranty row and clears its text, the same as an
                // empty answer.
                LogUtils.logError("httpUtils", "query warranty time" + " error " + ex.getMessage());

                ((View)warrantyTimeView.getParent()).setVisibility(View.GONE);
                warrantyTimeView.setText("");
            }

            @Override public void onCancelled(Callback.CancelledException cex) {
            }

            @Override public void onFinished() {
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        // Closes this screen after the base class has handled the device disconnect.
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void onSuccess() {
        // Restarts the heartbeat that onResume stopped, but only while device Wi-Fi is connected.
        if (GlobalState.deviceWifiConnected) {
            CameraConfigClient.startHeartBeat();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the request code given in onClick.
        switch (requestCode) {
            case REQUEST_CODE_RENAME: // 用户改了设备名称
                if (resultCode == RESULT_OK && data != null) {
                    // The rename screen returns the new name under param_param.
                    String name = data.getStringExtra("param_param");

                    // 名字为空时显示 ssid
                    if (TextUtils.isEmpty(name)) {
                        name = deviceInfo.getSsid();
                    }

                    deviceNameView.setText(name);
                    deviceInfo.setName(name); // update dto
                    setupToolbar(name); // update toolbar title

                    // The new name is published through GlobalState so other screens can see it.
                    GlobalState.deviceAlias = name;
                    // The alias and the changed flag are set only when the rename screen returned
                    // RESULT_OK with data.
                    GlobalState.deviceNameChanged = true;
                }
                break;
            case REQUEST_CODE_UPGRADE: // 完成升级
                // A cancelled or failed upgrade keeps this screen open; a finished one passes
                // RESULT_OK to the caller and closes this screen.
                if (resultCode != RESULT_OK) {
                    return;
                }
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by view id, and an id with no branch does nothing.
        if (R.id.rl_device_name == v.getId()) {
            // Falls back to the SSID when the device has no name, as onCreate does.
            String deviceName = deviceInfo.getName();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = deviceInfo.getSsid();
            }

            Intent ni = ParamInputActivity.createDeviceInfoIntent(this, 3, deviceName, deviceInfo);
            startActivityForResult(ni, REQUEST_CODE_RENAME);
        } else if (R.id.rl_device_upgrade == v.getId()) { // ota firmware upgrade
            // Empty text means no new firmware was found (see the firmware callbacks and
            // onResult).
            if (TextUtils.isEmpty(upgradeVersionView.getText().toString())) {
                // With no new firmware, PageLauncher is given 0 and only a toast is shown.
                PageLauncher.openPageWithParam(this, "M_check_update", "0");
                showToastReplaced(this, getString(R.string.toast_no_new_firmware));
            } else {
                // With new firmware, PageLauncher is given 1 and the upgrade screen is opened for
                // a result.
                PageLauncher.openPageWithParam(this, "M_check_update", "1");

                Intent ni = DeviceUpgradeActivity.createIntent(this, deviceInfo, 1);
                startActivityForResult(ni, REQUEST_CODE_UPGRADE);
            }
        } else if (R.id.rl_cloud_module == v.getId()) {
            startActivity(new Intent(this, CloudBoxInfoActivity.class));
        } else if (R.id.rl_device_info == v.getId()) {
            startActivity(new Intent(this, DeviceInfoContainerActivity.class));
        } else if (R.id.rl_satellites_info == v.getId()) {
            startActivity(new Intent(this, SatellitesInfoActivity.class));
        } else if (R.id.rl_upload_log == v.getId()) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (R.id.rl_device_manual == v.getId()) {
            startActivity(PDFViewActivity.createIntent(this, getString(R.string.product_um), manualUrl));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_setting);

        Intent it = getIntent();
        // The device comes from the extra set in createIntent. Its serial number is also stored in
        // GlobalState.deviceCode, which the warranty lookup below uses for models that are not
        // high-end.
        deviceInfo = (DeviceInfoPO)it.getSerializableExtra(PARAM_DEVICE_INFO);
        GlobalState.deviceCode = deviceInfo.getSerialNum();

        // Gives FirmwareUtil the current model, version and language before onResult runs any
        // firmware check.
        FirmwareUtil.getInstance(this).setDeviceInfo(deviceInfo.getModel(), deviceInfo.getVersion(), deviceInfo.getLanguage(), "");

        ImageView imgView = findViewById(R.id.iv_device_logo);
        FirmwareUtil.loadPreviewImage(this, deviceInfo.getModel(), imgView);

        deviceNameView = findViewById(R.id.tv_device_name);
        // An empty name falls back to the SSID for both the label and the toolbar title.
        String deviceName = TextUtils.isEmpty(deviceInfo.getName()) ? deviceInfo.getSsid() : deviceInfo.getName();
        deviceNameView.setText(deviceName);
        setupToolbar(deviceName);

        upgradeVersionView = findViewById(R.id.tv_device_upgrade);
        newVersionIcon = findViewById(R.id.iv_new_version);
        findViewById(R.id.rl_device_name).setOnClickListener(this);

        // When AppBuildConfig.enableCrashReport is set, the upgrade row is hidden, though its
        // click listener is still attached.
        if (AppBuildConfig.enableCrashReport) {
            findViewById(R.id.rl_device_upgrade).setVisibility(View.GONE);
        }
        findViewById(R.id.rl_device_upgrade).setOnClickListener(this);

        findViewById(R.id.rl_device_manual).setOnClickListener(this);
        findViewById(R.id.rl_device_info).setOnClickListener(this);

        RelativeLayout uploadLogView = findViewById(R.id.rl_upload_log);
        uploadLogView.setOnClickListener(this);

        // The upload-log row is hidden for EVC devices and shown for new-protocol devices.
        // Otherwise it is shown only when the cached storage capabilities report exportLogToPhone
        // as 1, and it is not touched if no cache is found.
        if (FirmwareUtil.isEvcDevice(getBaseContext())) {
            uploadLogView.setVisibility(View.GONE);
        } else if (DeviceClient.getInstance().isNewProtocol()) {
            uploadLogView.setVisibility(View.VISIBLE);
        } else {
            GetStorageCapabilitiesBO scapBO = (GetStorageCapabilitiesBO)SharedPrefsUtils.getObjectFromFile(this,
                    FirmwareUtil.getInstance(this).getModelLanguageKey(), "storage_capabilities");
            if (scapBO != null && 1 == scapBO.getExportLogToPhone()) {
                uploadLogView.setVisibility(View.VISIBLE);
            }
        }

        final RelativeLayout manualRow = findViewById(R.id.rl_device_manual);
        // The callback is registered before the fetch below; the manual row is shown only when a
        // non-empty URL arrives, and it is hidden on failure.
        EnergySpecClient.getInstance(this).setCallback(new EnergySpecClient.SpecCallback() {
            @Override public void onSpecReceived(GetEnergySpecificationBO esBO) {
                if (!esBO.getUrl().isEmpty()) {
                    manualRow.setVisibility(View.VISIBLE);
                    manualUrl = esBO.getUrl();
                }
            }

            @Override public void onFailed(String reason) {
                manualRow.setVisibility(View.GONE);
            }
        });
        // Only EVC devices fetch the energy specification, so only they can reveal the manual row
        // here.
        if (FirmwareUtil.isEvcDevice(getBaseContext())) {
            EnergySpecClient.getInstance(this).fetchEnergySpecification(
                    FirmwareUtil.getInstance(getBaseContext()).getDeviceModel());
        }

        warrantyTimeView = findViewById(R.id.tv_device_warranty_time);
        // High-end models find the warranty serial through the ODM bind record first; other models
        // use the device serial number directly.
        if (FirmwareUtil.isHighEndModel(deviceInfo.getModel())) {
            queryOdmBindInfo();
        } else {
            queryWarrantyTime(GlobalState.deviceCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The heartbeat pauses while this page is in front, and onSuccess restarts it.
        if (GlobalState.deviceWifiConnected) {
            CameraConfigClient.stopHeartBeat();
        }

        // The outcome arrives in onResult, which picks a local or online firmware
        // check.
        NetworkUtils.bringUpCellularNetwork(this, this);
    }

    @Override
    public void onResult(int stateCode) {
        // The network result may arrive after the screen is gone.
        if (!isActivityAlive()) { return; }

        // Without mobile data, only the locally held firmware is checked. When it is newer, the
        // icon and version text are set; otherwise they are left as they were.
        if (NetworkUtils.CODE_NO_MOBILE == stateCode) {
            boolean hasNewFirmware = FirmwareUtil.getInstance(this).checkLocalFirmware();
            if (hasNewFirmware) {
                newVersionIcon.setVisibility(View.VISIBLE);

                String newVersion = FirmwareUtil.getInstance(this).getLatestVersion().replace("V", "");
                upgradeVersionView.setText(newVersion);
            }

            // 如果是连接着 AP，还原到 http 网络
            if (GlobalState.deviceWifiConnected) {
                NetworkUtils.bringUpHttpNetwork(this, this);
            }
        } else {
            // Any other state code runs the online check, and its callbacks restore the device
            // HTTP network themselves.
            checkFirmwareUpdate(); // 请求固件更新状态
        }
    }

}
