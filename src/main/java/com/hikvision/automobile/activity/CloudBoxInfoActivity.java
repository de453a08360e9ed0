/*
 * Shows the state of the device's cellular module: a signal-strength icon, the network standard,
 * the SIM card status and the module status. onCreate picks one of two paths. When DeviceClient
 * reports the new protocol or GlobalState reports connected-and-ready, all four rows are made
 * visible and loadCloudBoxStatusLegacy reads a string-valued CellularStatus. Otherwise rows are
 * shown according to cached network capabilities, and loadCloudBoxStatus reads an enum-valued
 * CellularParam through SettingsApi. Both paths return early from their callbacks when
 * isActivityAlive is false, and both report failures as a toast built by ErrorMessages from the
 * result code.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.SettingParamCommands;
import app.api.SettingsApi;
import app.message.CellularRequest;

import com.bumptech.glide.Glide;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ModelStatusType;
import com.calverel.library.enums.SimStatusType;
import com.calverel.library.enums.StandardStatusType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CellularParam;
import com.calverel.library.model.bean.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bean.GetNetworkInternetCapabilitiesBO;
import com.calverel.library.model.bo2.CellularStatus;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import net.ResultCallback;

/**
 * Loads the status once, from onCreate; nothing here refreshes it afterwards.
 */
public class CloudBoxInfoActivity extends BaseActivity {
    /**
     * Bound in onCreate before either load starts, because both callbacks write into these four
     * views.
     */
    private ImageView signalImage;
    private TextView standardStatusText;
    private TextView simStatusText;
    private TextView modelStatusText;

    /**
     * Reads the cellular state as typed fields and maps each onto a drawable or a string resource.
     */
    private void loadCloudBoxStatus() {
        SettingsApi.queryCellularConfig(new ResultCallback<CellularParam>() {
            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) return;
                showToast(CloudBoxInfoActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }

            @Override
            public void onSuccess(CellularParam cellularParam) {
                if (!isActivityAlive()) return;
                // Levels 0 to 5 pick the matching icon; any other level leaves the icon as it was.
                switch (cellularParam.getSignal()) {
                    case 0: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_0).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 1: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_1).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 2: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_2).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 3: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_3).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 4: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_4).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 5: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_5).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                }
                // Each of the three status blocks skips a null value, and a value outside its
                // listed constants keeps the text already shown.
                if (cellularParam.getStandardStatus() != null) {
                    if (StandardStatusType.SECOND_GENERATION == cellularParam.getStandardStatus()) {
                        standardStatusText.setText(getString(R.string.standard_status_2g));
                    } else if (StandardStatusType.THIRD_GENERATION == cellularParam.getStandardStatus()) {
                        standardStatusText.setText(getString(R.string.standard_status_3g));
                    } else if (StandardStatusType.FOURTH_GENERATION == cellularParam.getStandardStatus()) {
                        standardStatusText.setText(getString(R.string.standard_status_4g));
                    }
                }
                if (cellularParam.getSimStatus() != null) {
                    if (SimStatusType.UNKNOWN == cellularParam.getSimStatus()) {
                        simStatusText.setText(getString(R.string.sim_card_status_unknown));
                    } else if (SimStatusType.WITH_CARD_NORMAL == cellularParam.getSimStatus()) {
                        simStatusText.setText(getString(R.string.sim_card_status_normal));
                    } else if (SimStatusType.WITHOUT_CARD == cellularParam.getSimStatus()) {
                        simStatusText.setText(getString(R.string.sim_card_status_absent));
                    } else if (SimStatusType.WITH_CARD_ABNORMAL == cellularParam.getSimStatus()) {
                        simStatusText.setText(getString(R.string.sim_card_status_abnormal));
                    }
                }
                if (cellularParam.getModelStatus() != null) {
                    if (ModelStatusType.NORMAL == cellularParam.getModelStatus()) {
                        modelStatusText.setText(getString(R.string.model_status_normal));
                    } else if (ModelStatusType.ABSENT == cellularParam.getModelStatus()) {
                        modelStatusText.setText(getString(R.string.model_status_absent));
                    } else if (ModelStatusType.ABNORMAL == cellularParam.getModelStatus()) {
                        modelStatusText.setText(getString(R.string.model_status_abnormal));
                    }
                }
            }
        });
    }

    /**
     * Reads the same information as string fields and parses them itself, over one of two
     * transports chosen at the end.
     */
    private void loadCloudBoxStatusLegacy() {
        CellularRequest request = new CellularRequest();
        // The callback is built first so that one handler serves whichever transport is chosen
        // below.
        ResultCallback<CellularStatus> callback = new ResultCallback<CellularStatus>() {
            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) return;
                showToast(CloudBoxInfoActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }

            @Override
            public void onSuccess(CellularStatus model) {
                if (!isActivityAlive()) return;
                int signalLevel;
                // Any exception here, such as a null signal or a value without an underscore (so
                // index 1 does not exist), is caught, logged and treated as level 0. For example,
                // "x_3" splits into "x" and "3", and "3" goes to parseIntSafe.
                try {
                    // the level follows the underscore in the signal value
                    String signal = model.getSignal();
                    signalLevel = StringUtils.parseIntSafe(signal.split("_")[1]);
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                    signalLevel = 0;
                }
                switch (signalLevel) {
                    case 0: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_0).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 1: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_1).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 2: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_2).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 3: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_3).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 4: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_4).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                    case 5: {
                        Glide.with(CloudBoxInfoActivity.this).load(R.drawable.public_icon_signal_5).into(CloudBoxInfoActivity.this.signalImage);
                        break;
                    }
                }
                // The standard string is passed through ParamTextUtils to get a localized label,
                // rather than being matched here.
                standardStatusText.setText(ParamTextUtils.localizeSettingValue(CloudBoxInfoActivity.this, model.getStandard()));
                // A null SIM status becomes "", which matches no case, so the label stays "" and
                // the view is cleared. Unlike loadCloudBoxStatus, an unrecognised string also
                // clears the text.
                String simStatus = model.getSimStatus() == null ? "" : model.getSimStatus();
                String simStatusLabel = "";
                switch (simStatus) {
                    case "absent": {
                        simStatusLabel = CloudBoxInfoActivity.this.getString(R.string.sim_card_status_absent);
                        break;
                    }
                    case "normal": {
                        simStatusLabel = CloudBoxInfoActivity.this.getString(R.string.sim_card_status_normal);
                        break;
                    }
                    case "unknown": {
                        simStatusLabel = CloudBoxInfoActivity.this.getString(R.string.sim_card_status_unknown);
                        break;
                    }
                    case "abnormal": {
                        simStatusLabel = CloudBoxInfoActivity.this.getString(R.string.sim_card_status_abnormal);
                        break;
                    }
                }
                CloudBoxInfoActivity.this.simStatusText.setText(simStatusLabel);
                // Handled the same way as the SIM status; the device value "notDetected" maps to
                // the absent label.
                String modelStatus = model.getStatus() == null ? "" : model.getStatus();
                String modelStatusLabel = "";
                switch (modelStatus) {
                    case "notDetected": {
                        modelStatusLabel = CloudBoxInfoActivity.this.getString(R.string.model_status_absent);
                        break;
                    }
                    case "normal": {
                        modelStatusLabel = CloudBoxInfoActivity.this.getString(R.string.model_status_normal);
                        break;
                    }
                    case "abnormal": {
                        modelStatusLabel = CloudBoxInfoActivity.this.getString(R.string.model_status_abnormal);
                        break;
                    }
                }
                CloudBoxInfoActivity.this.modelStatusText.setText(modelStatusLabel);
            }
        };
        // When GlobalState is not connected-and-ready, the request goes through
        // SettingParamCommands. Otherwise it goes over DeviceHttpUtils with this activity's
        // session id.
        if (!GlobalState.isConnectedAndReady()) {
            SettingParamCommands.sendActiveSettingsRequest(request, callback);
        } else {
            DeviceHttpUtils.sendRequest(getSessionId(), request, CellularStatus.class, callback);
        }
    }

    /**
     * Closes the screen after the base class has handled the device disconnect.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_box_info);
        setupToolbar(getString(R.string.cloud_module));

        this.signalImage = (ImageView) findViewById(R.id.iv_signal_strength);
        this.standardStatusText = (TextView) findViewById(R.id.tv_standard_status);
        this.simStatusText = (TextView) findViewById(R.id.tv_sim_status);
        this.modelStatusText = (TextView) findViewById(R.id.tv_model_status);

        // In this branch all four rows are shown whatever the capabilities say, and the
        // string-based load is used.
        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            ((RelativeLayout) signalImage.getParent()).setVisibility(View.VISIBLE);
            ((RelativeLayout) standardStatusText.getParent()).setVisibility(View.VISIBLE);
            ((RelativeLayout) simStatusText.getParent()).setVisibility(View.VISIBLE);
            ((RelativeLayout) modelStatusText.getParent()).setVisibility(View.VISIBLE);
            loadCloudBoxStatusLegacy();
        } else {
            // only show the rows the device reports as supported
            GetNetworkCapabilitiesBO capabilities = (GetNetworkCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                    FirmwareUtil.getInstance(this).getModelLanguageKey(), "network_capabilities");
            // Capabilities come from a file cache keyed by the model language key and
            // "network_capabilities". Only the first internet-capability entry is consulted; if
            // the cache is missing or the list is empty, no row is made visible here, but the
            // status is still loaded.
            if (capabilities != null && capabilities.getInternetCapabilities() != null
                    && capabilities.getInternetCapabilities().size() > 0) {
                GetNetworkInternetCapabilitiesBO internet = (GetNetworkInternetCapabilitiesBO) capabilities.getInternetCapabilities().get(0);
                if (internet != null) {
                    if (internet.hasSignal()) {
                        ((RelativeLayout) signalImage.getParent()).setVisibility(View.VISIBLE);
                    }
                    if (internet.hasStandardStatus()) {
                        ((RelativeLayout) standardStatusText.getParent()).setVisibility(View.VISIBLE);
                    }
                    if (internet.hasSimStatus()) {
                        ((RelativeLayout) simStatusText.getParent()).setVisibility(View.VISIBLE);
                    }
                    if (internet.hasModelStatus()) {
                        ((RelativeLayout) modelStatusText.getParent()).setVisibility(View.VISIBLE);
                    }
                }
            }
            // Rows not made visible above keep whatever visibility the layout gives them.
            loadCloudBoxStatus();
        }
    }
}
