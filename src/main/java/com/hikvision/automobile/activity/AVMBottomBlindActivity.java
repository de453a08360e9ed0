/*
 * Adjusts the panorama bottom blind area on the device: a display type picked from a list, plus
 * length, width and panorama scale steps nudged with press-and-hold buttons. onCreate builds the
 * type options and shows only the controls that the cached calibration capabilities list, then
 * fetches the current display type. Each press records one pending adjustment in the pending
 * fields, and a worker thread resends applySetting about once per second while the button is held.
 * canSend is shared between that thread and the UI thread and lets only one request be outstanding
 * at a time.
 */
package com.hikvision.automobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.DisplayAreaParam;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.dto.PanoramaConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelCommands;

import net.ResultCallback;

import java.util.ArrayList;

/**
 * Registered as the touch listener of all six plus and minus buttons, which it tells apart by view
 * id.
 */
public class AVMBottomBlindActivity extends BaseActivity implements View.OnTouchListener {
    private static final String TAG = AVMBottomBlindActivity.class.getSimpleName();
    private static final int INITIAL_VALUE = 1;

    private TextView blindTypeText;
    /**
     * Display type last reported by the device or last applied successfully; every repeated send
     * reuses it.
     */
    private int currentOption;
    /**
     * Rows for the type picker; each option string is the display type number as text, which is
     * how lookups match currentOption.
     */
    private ArrayList<SingleSettingModel> typeOptions = new ArrayList<>();


    /**
     * touchHeld and canSend are volatile because the worker thread reads them while the UI thread
     * writes them; worker lets a running thread see whether it has been replaced.
     */
    private volatile boolean touchHeld = false;
    private volatile boolean canSend = true;
    private volatile Thread worker;

    /**
     * Pending adjustment sent with the next applySetting; -1 means not set, and onTouch sets at
     * most one of length, width or panorama at a time.
     */
    private int pendingLengthType = -1;
    /**
     * Step size per length or width type from the capabilities, keyed by type 1 (plus) or 2
     * (minus); a type the device did not list reads as 0.
     */
    private final SparseIntArray lengthSteps = new SparseIntArray();
    private int pendingLengthStep = -1;

    private int pendingWidthType = -1;
    private final SparseIntArray widthSteps = new SparseIntArray();
    private int pendingWidthStep = -1;

    private int pendingPanoramaStep = -1;

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Clearing touchHeld makes a running worker leave its loop within about a second, so it stops
     * posting sends for a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        touchHeld = false;
        super.onDestroy();
    }

    /**
     * Shows the name of the option matching the device's display type; with no match, the text
     * stays as it was.
     */
    private void loadBlindSettings() {
        CalverelCommands.sendCommand1210(new ResultCallback<DisplayAreaParam>() {
            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                AVMBottomBlindActivity.this.showToast(AVMBottomBlindActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }

            @Override
            public void onSuccess(DisplayAreaParam displayAreaParam) {
                if (!isActivityAlive()) {
                    return;
                }
                currentOption = displayAreaParam.getDisplayType();
                if (typeOptions != null && typeOptions.size() > 0) {
                    for (SingleSettingModel singleSettingModel : typeOptions) {
                        if (singleSettingModel.getOption().equals(String.valueOf(currentOption))) {
                            blindTypeText.setText(singleSettingModel.getOptionName());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_bottom_blind);
        setupToolbar(getResources().getString(R.string.avm_bottom_blind));

        RelativeLayout layoutBlindType = (RelativeLayout) findViewById(R.id.rl_bottom_blind_type);
        layoutBlindType.setOnClickListener(v -> onTypeClick(v));
        blindTypeText = (TextView) findViewById(R.id.tv_bottom_blind_type);

        // Without cached capabilities or a bottom blind area there is nothing to adjust, so the
        // screen closes.
        final GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this
                , FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (calibrationCapabilities == null) {
            LogUtils.d(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        GetCalibrationCapabilitiesBO.BottomBlindArea bottomBlindArea = calibrationCapabilities.getBottomBlindArea();
        if (bottomBlindArea == null) {
            LogUtils.d(TAG, "bottomBlindArea == null");
            finish();
            return;
        }

        // Each control group is shown and given touch handling only when its capability is
        // non-empty; e.g. a length list with type 1 step 5 and type 2 step 3 maps 1 to 5 and 2 to
        // 3.
        if (bottomBlindArea.getDisplayType() != null && bottomBlindArea.getDisplayType().length > 0) {
            buildTypeOptions(bottomBlindArea.getDisplayType());
            layoutBlindType.setVisibility(View.VISIBLE);
        }
        if (bottomBlindArea.getLengthControlList() != null && bottomBlindArea.getLengthControlList().size() > 0) {
            findViewById(R.id.ll_bottom_blind_length).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_length_plus).setOnTouchListener(this);
            findViewById(R.id.ib_length_minus).setOnTouchListener(this);
            for (GetCalibrationCapabilitiesBO.BottomBlindArea.LengthControl lengthControl : bottomBlindArea.getLengthControlList()) {
                lengthSteps.put(lengthControl.getLengthType(), lengthControl.getStep());
            }
        }
        if (bottomBlindArea.getWidthControlList() != null && bottomBlindArea.getWidthControlList().size() > 0) {
            findViewById(R.id.ll_bottom_blind_width).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_width_plus).setOnTouchListener(this);
            findViewById(R.id.ib_width_minus).setOnTouchListener(this);
            for (GetCalibrationCapabilitiesBO.BottomBlindArea.WidthControl widthControl : bottomBlindArea.getWidthControlList()) {
                widthSteps.put(widthControl.getWidthType(), widthControl.getStep());
            }
        }
        if (bottomBlindArea.getPanoramaControlList() != null && bottomBlindArea.getPanoramaControlList().size() > 0) {
            findViewById(R.id.ll_panorama_scale).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_panorama_plus).setOnTouchListener(this);
            findViewById(R.id.ib_panorama_minus).setOnTouchListener(this);
        }

        loadBlindSettings();
    }

    private void onTypeClick(View view) {
        showTypeSelector();
    }

    /**
     * The local currentOption is a list index, not the field; it stays 0 when the shown text
     * matches no option, and the matching row is marked selected for ParamListActivity.
     */
    private void showTypeSelector() {
        int currentOption = 0;
        for (int i = 0; i < typeOptions.size(); i++) {
            if (blindTypeText.getText().toString().equals(typeOptions.get(i).getOptionName())) {
                typeOptions.get(i).setSelected(true);
                currentOption = i;
            } else {
                typeOptions.get(i).setSelected(false);
            }
        }

        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(ParamListActivity.buildIntent(this, typeOptions, "type_bottom_blind_type", currentOption, getString(R.string.avm_bottom_blind_type)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                // param_param is an index into typeOptions, defaulting to 0; its option text is
                // parsed back to the display type number.
                int param = data.getIntExtra("param_param", 0);

                // Clears the length, width and panorama adjustment so a type change does not repeat
                // the last nudge.
                pendingLengthType = -1;
                pendingLengthStep = -1;
                pendingWidthType = -1;
                pendingWidthStep = -1;
                pendingPanoramaStep = -1;

                applySetting(StringUtils.parseIntSafe(typeOptions.get(param).getOption()));
            }
        }
    }

    /**
     * Sends the given display type together with the pending adjustments; area width and length go
     * out as -1, so they are left out. canSend stays false until a reply comes back.
     */
    private void applySetting(int setting) {
        canSend = false;
        PanoramaConfig panoramaConfig = new PanoramaConfig();
        panoramaConfig.setDisplayType(setting);
        panoramaConfig.setAreaWidth(-1);
        panoramaConfig.setAreaLength(-1);
        panoramaConfig.setLengthType(pendingLengthType);
        panoramaConfig.setLengthStep(pendingLengthStep);
        panoramaConfig.setWidthType(pendingWidthType);
        panoramaConfig.setWidthStep(pendingWidthStep);
        panoramaConfig.setPanoramaScaleType(pendingPanoramaStep);

        // Both callbacks restore canSend only while the activity is alive; success also moves
        // currentOption to the sent type and updates the shown name.
        CalverelCommands.submitRequest(panoramaConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                canSend = true;
                showToastReplaced(AVMBottomBlindActivity.this, getString(R.string.toast_success_set_param));

                currentOption = setting;
                if (typeOptions != null && typeOptions.size() > 0) {
                    for (SingleSettingModel singleSettingModel : typeOptions) {
                        if (singleSettingModel.getOption().equals(String.valueOf(currentOption))) {
                            blindTypeText.setText(singleSettingModel.getOptionName());

                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                canSend = true;
                AVMBottomBlindActivity.this.showToast(AVMBottomBlindActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }
        });
    }

    /**
     * Keeps only types 1, 2 and 3, in the device's order; any other value gets no row, and a
     * repeated value gets a second row.
     */
    private void buildTypeOptions(int[] displayType) {
        typeOptions = new ArrayList<>();

        for (int type : displayType) {
            if (1 == type) {
                SingleSettingModel singleSettingModel = new SingleSettingModel();
                singleSettingModel.setOption("1");
                singleSettingModel.setOptionName(getString(R.string.avm_bottom_blind_type_1));

                typeOptions.add(singleSettingModel);
            }
            if (2 == type) {
                SingleSettingModel singleSettingModel = new SingleSettingModel();
                singleSettingModel.setOption("2");
                singleSettingModel.setOptionName(getString(R.string.avm_bottom_blind_type_2));

                typeOptions.add(singleSettingModel);
            }
            if (3 == type) {
                SingleSettingModel singleSettingModel = new SingleSettingModel();
                singleSettingModel.setOption("3");
                singleSettingModel.setOptionName(getString(R.string.avm_bottom_blind_type_3));

                typeOptions.add(singleSettingModel);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch event, not only the press, rewrites the pending fields for the touched
        // button and clears the other two kinds, so only one adjustment goes out.
        int viewId = view.getId();
        if (R.id.ib_length_plus == viewId) { // 全景图范围长度加
            pendingLengthType = 1;
            // E.g. with length type 1 listed at step 5, holding plus sends lengthType 1 and
            // lengthStep 5 about once per second.
            pendingLengthStep = lengthSteps.get(1);
            pendingWidthType = -1;
            pendingWidthStep = -1;
            pendingPanoramaStep = -1;
        } else if (R.id.ib_length_minus == viewId) { // 全景图范围长度减
            pendingLengthType = 2;
            pendingLengthStep = lengthSteps.get(2);
            pendingWidthType = -1;
            pendingWidthStep = -1;
            pendingPanoramaStep = -1;
        } else if (R.id.ib_width_plus == viewId) { // 全景图范围宽度加
            pendingLengthType = -1;
            pendingLengthStep = -1;
            pendingWidthType = 1;
            pendingWidthStep = widthSteps.get(1);
            pendingPanoramaStep = -1;
        } else if (R.id.ib_width_minus == viewId) { // 全景图范围宽度减
            pendingLengthType = -1;
            pendingLengthStep = -1;
            pendingWidthType = 2;
            pendingWidthStep = widthSteps.get(2);
            pendingPanoramaStep = -1;
        } else if (R.id.ib_panorama_plus == viewId) { // 全景图比例加
            pendingLengthType = -1;
            pendingLengthStep = -1;
            pendingWidthType = -1;
            pendingWidthStep = -1;
            pendingPanoramaStep = 1;
        } else if (R.id.ib_panorama_minus == viewId) { // 全景图比例减
            pendingLengthType = -1;
            pendingLengthStep = -1;
            pendingWidthType = -1;
            pendingWidthStep = -1;
            pendingPanoramaStep = 2;
        }

        int event = motionEvent.getAction();
        switch (event) {
            case MotionEvent.ACTION_DOWN: {
                // Assigning worker makes any earlier thread fail its worker == this check and
                // exit.
                touchHeld = true;
                // Repeats the setting once per second while the button is held
                worker = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The first pass sends at once, later passes follow 1 s sleeps, and a pass
                        // is skipped while the previous request has not yet answered.
                        while (touchHeld && worker == this) {
                            if (canSend) {
                                // applySetting runs on the UI thread because it touches views, and
                                // it sets canSend to false before the request goes out.
                                runOnUiThread(() ->  applySetting(currentOption));
                            }

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                worker.start();

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Ending the hold stops the loop after its current sleep; a request already sent
                // still completes.
                touchHeld = false;

                break;
            }
        }
        // Returning true consumes the press, so the matching ACTION_UP or ACTION_CANCEL reaches
        // this listener.
        return true;
    }
}
