/*
 * Shows the connected calverel's satellite fix status, accuracy, signal strength rating, satellite
 * counts and per-system SNR bars, and repeats the query every second while the screen is in the
 * foreground. onResume sends one request at once and starts a Timer, and onPause cancels it. Each
 * request takes either the legacy command or querySatelliteInfo, depending on the protocol and
 * connection state. Both reply handlers refill the two shared bar lists, rate strength from the
 * strongest located satellites, and show or hide each system's bar.
 */
package com.hikvision.automobile.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.SatelliteType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GpsInfo;
import com.calverel.library.model.dto.SatelliteTypeRequest;
import com.calverel.library.model.SatelliteInfoModel;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.HorizontalBarView;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.SettingCommands;
import app.api.SettingParamCommands;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.message.SatelliteInfoRequest;

import app.config.GlobalState;

/**
 * Shows the connected calverel's satellite status and refreshes it every second while the screen is
 * in the foreground. Two request paths fill the same views: the legacy command, which returns
 * GpsInfo, and the newer request, which returns the bo2 GpsInfo.
 */
public class SatellitesInfoActivity extends BaseActivity {

    private TextView statusText;
    private TextView hdopText;
    private TextView strengthText;
    private TextView totalNumberText;
    private TextView validNumberText;
    private TextView gpsLabel;
    /**
     * Each bar view is shown or hidden together with its label, depending on whether the last
     * reply had satellites of that system.
     */
    private HorizontalBarView gpsSignalBar;
    private TextView beidouLabel;
    private HorizontalBarView beidouSignalBar;


    /**
     * Both are created in startRefreshTimer, then cancelled and set to null in stopRefreshTimer. A
     * cancelled java.util.Timer cannot be scheduled again, so the null reset makes the next
     * onResume build a new one.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;


    /**
     * Shared by both reply paths: every successful reply clears and refills them before handing
     * them to the bar views, so bars from an earlier reply never linger.
     */
    private final ArrayList<HorizontalBarView.BarItem> gpsBarData = new ArrayList<>();
    private final ArrayList<HorizontalBarView.BarItem> beidouBarData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellites_info);
        setupToolbar(getString(R.string.satellites_info));
        statusText = findViewById(R.id.tv_status);
        hdopText = findViewById(R.id.tv_hdop);
        strengthText = findViewById(R.id.tv_strength);
        totalNumberText = findViewById(R.id.tv_total_number);
        validNumberText = findViewById(R.id.tv_valid_number);
        gpsLabel = findViewById(R.id.tv_signal_gps);
        gpsSignalBar = findViewById(R.id.v_signal_gps);
        beidouLabel = findViewById(R.id.tv_signal_beidou);
        beidouSignalBar = findViewById(R.id.v_signal_beidou);

        // Center the ratio labels under the 30% and 40% marks of the bar area
        TextView tv30 = findViewById(R.id.tv_ratio_30);
        // The start margin is 30% of the screen width less 48dp, minus half the measured label
        // width, so the label's centre sits on the mark. For a 1080px screen at 3x density: (1080
        // − 144) / 100 × 30 = 280.8, and a 40px-wide label gives 260.8, cast to 260.
        Paint paint30 = new Paint();
        paint30.setTextSize(tv30.getTextSize());
        float tv30W = paint30.measureText(tv30.getText().toString());
        RelativeLayout.LayoutParams lp30 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp30.setMarginStart((int) ((ScreenUtils.getScreenWidth(this) - ParamTextUtils.dpToPx(this, 48.0F)) / (float) 100 * 30 - tv30W / 2));
        tv30.setLayoutParams(lp30);

        TextView tv40 = findViewById(R.id.tv_ratio_40);
        Paint paint40 = new Paint();
        paint40.setTextSize(tv40.getTextSize());
        float tv40W = paint40.measureText(tv40.getText().toString());
        RelativeLayout.LayoutParams lp40 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same calculation at 40%: with the figures above, 936 / 100 × 40 = 374.4, minus 20 gives
        // 354.
        lp40.setMarginStart((int) ((ScreenUtils.getScreenWidth(this) - ParamTextUtils.dpToPx(this, 48.0F)) / (float) 100 * 40 - tv40W / 2));
        tv40.setLayoutParams(lp40);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startRefreshTimer in onResume, so no polling runs while the screen is not in
        // the foreground.
        stopRefreshTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first request goes out at once; the timer's first run waits one second.
        refreshSatelliteInfo();
        startRefreshTimer();
    }

    private void refreshSatelliteInfo() {
        // The legacy command is used only when the device is not on the new protocol and
        // GlobalState does not report a ready connection; every other case goes through
        // querySatelliteInfo.
        if (!DeviceClient.getInstance().isNewProtocol() && !GlobalState.isConnectedAndReady()) {
            SatelliteTypeRequest satelliteTypeRequest = new SatelliteTypeRequest();
            satelliteTypeRequest.setSatelliteType(SatelliteType.ALL);
            SettingCommands.getSatelliteInfoRequest(satelliteTypeRequest, new ResultCallback<GpsInfo>() {
                @Override
                public void onSuccess(GpsInfo gpsInfo) {
                    // A reply can arrive after the activity has gone away; returning early keeps
                    // it from touching the views.
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (gpsInfo.isValid()) {
                        statusText.setText(getString(R.string.satellites_status_valid));
                    } else {
                        statusText.setText(getString(R.string.satellites_status_invalid));
                    }
                    // Accuracy is shown with a meter unit here, while the new path shows the raw
                    // pdop number.
                    hdopText.setText(getString(R.string.number_with_meter, String.valueOf(gpsInfo.getPositionAccuracy())));

                    List<SatelliteInfoModel> satelliteInfoModels;
                    // The total comes from the device's own count and the valid number from
                    // counting located entries in the list, so the two figures come from different
                    // sources.
                    int totalNum = gpsInfo.getSatelliteCount();
                    int validNum = 0;
                    satelliteInfoModels = gpsInfo.getSatelliteInfos();
                    gpsBarData.clear();
                    beidouBarData.clear();
                    List<SatelliteInfoModel> validInfos = new ArrayList<>();
                    // A null or empty list leaves both bars empty and the valid count at 0. The
                    // strength sum is then also 0, which is rated weak.
                    if (satelliteInfoModels != null && satelliteInfoModels.size() > 0) {
                        for (SatelliteInfoModel satelliteInfoModel : satelliteInfoModels) {
                            // A located satellite of any system counts toward the valid number and
                            // the strength. Only GPS and BEI_DOU entries also get a bar, and each
                            // bar item carries its satellite's located flag.
                            if (satelliteInfoModel.isLocated()) {
                                validNum++;
                                validInfos.add(satelliteInfoModel);
                            }
                            if (SatelliteType.GPS == satelliteInfoModel.getSatelliteType()) {
                                gpsBarData.add(new HorizontalBarView.BarItem("" + satelliteInfoModel.getIndex(), satelliteInfoModel.getSnr(), satelliteInfoModel.isLocated()));
                            }
                            if (SatelliteType.BEI_DOU == satelliteInfoModel.getSatelliteType()) {
                                beidouBarData.add(new HorizontalBarView.BarItem("" + satelliteInfoModel.getIndex(), satelliteInfoModel.getSnr(), satelliteInfoModel.isLocated()));
                            }
                        }
                    }
                    // Sorts located satellites by SNR, highest first, so that the loop below sums
                    // at most the four strongest.
                    Collections.sort(validInfos, (o1, o2) -> o2.getSnr() - o1.getSnr());
                    int topV = Math.min(validInfos.size(), 4);
                    int totalV = 0;
                    for (int i = 0; i < topV; i++) {
                        totalV += validInfos.get(i).getSnr();
                    }
                    // Rating by summed SNR: above 150 is strong, 120 to 150 is normal, and below
                    // 120 is weak. For example, 45, 42, 40 and 38 give 165 (strong); 35, 32, 30
                    // and 28 give 125 (normal); three satellites at 35 give 105 (weak).
                    if (totalV > 150) {
                        strengthText.setTextColor(ContextCompat.getColor(SatellitesInfoActivity.this, R.color.color_68e2bb));
                        strengthText.setText(getString(R.string.password_level_strong));
                    } else if (totalV >= 120) {
                        strengthText.setTextColor(ContextCompat.getColor(SatellitesInfoActivity.this, R.color.color_f7b500));
                        strengthText.setText(getString(R.string.password_level_normal));
                    } else {
                        strengthText.setTextColor(ContextCompat.getColor(SatellitesInfoActivity.this, R.color.color_fd4858));
                        strengthText.setText(getString(R.string.password_level_weak));
                    }

                    totalNumberText.setText(String.valueOf(totalNum));
                    validNumberText.setText(String.valueOf(validNum));

                    // A system with no entries hides its label and bar instead of drawing an empty
                    // chart.
                    if (gpsBarData.size() > 0) {
                        gpsLabel.setVisibility(View.VISIBLE);
                        gpsSignalBar.setVisibility(View.VISIBLE);
                        gpsSignalBar.setHoBarData(gpsBarData);
                    } else {
                        gpsLabel.setVisibility(View.GONE);
                        gpsSignalBar.setVisibility(View.GONE);
                    }
                    if (beidouBarData.size() > 0) {
                        beidouLabel.setVisibility(View.VISIBLE);
                        beidouSignalBar.setVisibility(View.VISIBLE);
                        beidouSignalBar.setHoBarData(beidouBarData);
                    } else {
                        beidouLabel.setVisibility(View.GONE);
                        beidouSignalBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(BaseResponseBO error) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // A failure only raises a toast. The views keep their last values, and the
                    // timer sends the next request on its next tick.
                    showToast(SatellitesInfoActivity.this, ErrorMessages.getDeviceError(error.getResult()));
                }
            });

        } else {
            querySatelliteInfo();
        }
    }

    /**
     * Handles the bo2 GpsInfo reply. Its view updates follow the same steps as the legacy handler
     * but read different getters.
     */
    private void querySatelliteInfo() {
        SatelliteInfoRequest request = new SatelliteInfoRequest();
        ResultCallback<com.calverel.library.model.bo2.GpsInfo> callback = new ResultCallback<com.calverel.library.model.bo2.GpsInfo>() {
            @Override
            public void onSuccess(com.calverel.library.model.bo2.GpsInfo gpsInfo) {
                if (!isActivityAlive()) {
                    return;
                }
                // Only a position status of exactly "normal" shows as valid; any other value,
                // including null, shows the invalid status.
                if ("normal".equals(gpsInfo.getPositionStatus())) {
                    statusText.setText(getString(R.string.satellites_status_valid));
                } else {
                    statusText.setText(getString(R.string.satellites_status_invalid));
                }
                // The raw pdop is shown with no unit.
                hdopText.setText(String.valueOf(gpsInfo.getPdop()));

                List<SatelliteInfoModel> satelliteInfoModels;
                int totalNum = gpsInfo.getSatelliteNum();
                int validNum = 0;
                satelliteInfoModels = gpsInfo.getSatellites();
                gpsBarData.clear();
                beidouBarData.clear();
                List<SatelliteInfoModel> validInfos = new ArrayList<>();
                if (satelliteInfoModels != null && satelliteInfoModels.size() > 0) {
                    for (SatelliteInfoModel satelliteInfoModel : satelliteInfoModels) {
                        if (satelliteInfoModel.isLocated()) {
                            validNum++;
                            validInfos.add(satelliteInfoModel);
                        }
                        if (SatelliteType.GPS == satelliteInfoModel.getSatelliteType()) {
                            gpsBarData.add(new HorizontalBarView.BarItem("" + satelliteInfoModel.getIndex(), satelliteInfoModel.getSnr(), satelliteInfoModel.isLocated()));
                        }
                        if (SatelliteType.BEI_DOU == satelliteInfoModel.getSatelliteType()) {
                            beidouBarData.add(new HorizontalBarView.BarItem("" + satelliteInfoModel.getIndex(), satelliteInfoModel.getSnr(), satelliteInfoModel.isLocated()));
                        }
                    }
                }
                // Same strength rule as the legacy path: the SNRs of up to four of the strongest
                // located satellites are summed and compared with 150 and 120.
                Collections.sort(validInfos, (o1, o2) -> o2.getSnr() - o1.getSnr());
                int topV = Math.min(validInfos.size(), 4);
                int totalV = 0;
                for (int i = 0; i < topV; i++) {
                    totalV += validInfos.get(i).getSnr();
                }
                if (totalV > 150) {
                    strengthText.setTextColor(ContextCompat.getColor(SatellitesInfoActivity.this, R.color.color_68e2bb));
                    strengthText.setText(getString(R.string.password_level_strong));
                } else if (totalV >= 120) {
                    strengthText.setTextColor(ContextCompat.getColor(SatellitesInfoActivity.this, R.color.color_f7b500));
                    strengthText.setText(getString(R.string.password_level_normal));
                } else {
                    strengthText.setTextColor(ContextCompat.getColor(SatellitesInfoActivity.this, R.color.color_fd4858));
                    strengthText.setText(getString(R.string.password_level_weak));
                }

                totalNumberText.setText(String.valueOf(totalNum));
                validNumberText.setText(String.valueOf(validNum));

                if (gpsBarData.size() > 0) {
                    gpsLabel.setVisibility(View.VISIBLE);
                    gpsSignalBar.setVisibility(View.VISIBLE);
                    gpsSignalBar.setHoBarData(gpsBarData);
                } else {
                    gpsLabel.setVisibility(View.GONE);
                    gpsSignalBar.setVisibility(View.GONE);
                }
                if (beidouBarData.size() > 0) {
                    beidouLabel.setVisibility(View.VISIBLE);
                    beidouSignalBar.setVisibility(View.VISIBLE);
                    beidouSignalBar.setHoBarData(beidouBarData);
                } else {
                    beidouLabel.setVisibility(View.GONE);
                    beidouSignalBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(SatellitesInfoActivity.this, ErrorMessages.getDeviceError(error.getResult()));
            }
        };
        // With a ready connection the request goes over HTTP with the session id; otherwise it
        // goes through SettingParamCommands.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, com.calverel.library.model.bo2.GpsInfo.class, callback);
        } else {
            SettingParamCommands.sendActiveSettingsRequest(request, callback);
        }
    }

    private void startRefreshTimer() {
        // The null checks keep repeated calls from creating a second timer or scheduling the task
        // twice.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTask == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    refreshSatelliteInfo();
                }
            };
            // The first run is one second after scheduling, then one every second; each run calls
            // refreshSatelliteInfo.
            refreshTimer.schedule(refreshTask, 1000, 1000);
        }
    }

    /**
     * Cancels both and clears the fields, so the next startRefreshTimer builds fresh ones.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }
}
