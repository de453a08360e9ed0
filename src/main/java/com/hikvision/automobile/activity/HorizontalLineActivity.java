/*
 * Lets the user adjust the horizon and vertical vanishing-line percentages shown over a camera
 * preview, and saves them to the device. onCreate takes the value ranges from cached capability
 * objects. When the session is not connected-and-ready and the device client is not on the new
 * protocol, it uses the picture or image capabilities; otherwise it uses the global capabilities
 * and then reads the current values from the device in loadLineValues. While on screen the
 * horizontal value is held inverted (100 minus the device value), and it is converted back
 * whenever it is sent or returned. Saving takes one of three paths: a single
 * HorizonSettingRequest, chained horizon-then-vertical setting commands, or a legacy command whose
 * answer arrives through postMessage and handleMessage.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.GetImageCapabilitiesBO;
import com.calverel.library.model.bean.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.MirrorSettings;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.ChannelSetting;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.CameraPreviewFragment;
import com.hikvision.automobile.fragment.HorizontalLineHintDialog;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import app.api.ParamQueries;
import app.api.SettingCommands;
import app.api.SettingParamCommands;
import app.message.HorizonRequest;
import app.message.HorizonSettingRequest;

import net.ResultCallback;

import app.config.GlobalState;

import java.util.ArrayList;
import java.util.List;

import callback.MessageCallback;

public class HorizontalLineActivity extends BaseActivity implements View.OnClickListener, MessageCallback, WeakReferenceHandler.HandlerCallback {
    /**
     * These intent extra keys are used both for the incoming start values and for the result.
     * Values travel as decimal strings, and the horizontal one is in device scale, not inverted.
     */
    public static final String PARAM_HORIZONTAL_VALUE = "param_horizontal_value";
    public static final String PARAM_VERTICAL_VALUE = "param_vertical_value";
    public static final String PARAM_TYPE = "param_type";
    private static final String TAG = HorizontalLineActivity.class.getSimpleName();
    /**
     * postMessage routes device messages through this handler, so handleMessage is run by the
     * handler rather than by the thread that called postMessage.
     */
    private final WeakReferenceHandler<HorizontalLineActivity> handler = new WeakReferenceHandler<>(this);
    /**
     * These bounds are in device scale, as read from capabilities. The horizontal buttons compare
     * against them after inversion, so horizontalMin limits the highest displayed value.
     */
    private int horizontalMin;
    private int horizontalMax;
    private int verticalMin;
    private int verticalMax;
    /**
     * horizontalValue is the displayed value, equal to 100 minus the device value. verticalValue
     * is not inverted.
     */
    private int horizontalValue;
    private int verticalValue;
    private TextView horizontalValueView;
    private TextView verticalValueView;
    private CameraPreviewFragment lineFragment;

    /**
     * Subscribes under TAG to messages of type 2, the same type used by the legacy save command
     * and checked in handleMessage. onDestroy removes the subscription under the same condition
     * that added it.
     */
    private void registerMessageListener() {
        List<Integer> typeList = new ArrayList<>();
        typeList.add(2);
        CameraClient.getInstance().registerListener(TAG, typeList, this);
    }

    /**
     * Reads the current line positions from the device: over the session HTTP path when connected
     * and ready, otherwise through the network settings request. Both outcomes end in
     * showLineFragment, so the preview appears either way.
     */
    private void loadLineValues() {
        HorizonRequest request = new HorizonRequest();
        ResultCallback<MirrorSettings> callback = new ResultCallback<MirrorSettings>() {
            @Override
            public void onSuccess(MirrorSettings bo) {
                // The raw device values go into GlobalState before any defaulting or inversion.
                GlobalState.brightnessLevel = bo.getHorizontal();
                GlobalState.volumeLevel = bo.getVertical();

                // Zero or negative means unset and becomes 50. The horizontal is then inverted for
                // display, so a device value of 60 shows as 40.
                horizontalValue = bo.getHorizontal() > 0 ? bo.getHorizontal() : 50;
                verticalValue = bo.getVertical() > 0 ? bo.getVertical() : 50;

                horizontalValue = 100 - horizontalValue;
                horizontalValueView.setText(getString(R.string.progress_number_with_percent, horizontalValue));
                verticalValueView.setText(getString(R.string.progress_number_with_percent, verticalValue));

                showLineFragment();
            }

            @Override
            public void onFailure(BaseResponseBO bo) {
                // On failure the horizontal falls back to 50, which is the same in both scales.
                // The vertical controls are hidden, which also pins the vertical range to 50–50,
                // and verticalValue keeps the value from the intent.
                horizontalValue = 50;
                hideVerticalControls();

                horizontalValueView.setText(getString(R.string.progress_number_with_percent, horizontalValue));
                verticalValueView.setText(getString(R.string.progress_number_with_percent, verticalValue));

                showLineFragment();
            }
        };

        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, MirrorSettings.class, callback);
        } else {
            SettingParamCommands.sendNetworkSettingsRequest(request, callback);
        }
    }

    /**
     * Hides the horizontal value and its plus/minus buttons. Unlike the vertical version, it
     * leaves the bounds as they are.
     */
    private void hideHorizontalControls() {
        horizontalValueView.setVisibility(View.GONE);
        findViewById(R.id.ib_plus).setVisibility(View.GONE);
        findViewById(R.id.ib_minus).setVisibility(View.GONE);
    }

    /**
     * Besides hiding the controls, this fixes the vertical range at 50–50 so the arrows cannot
     * move it. Callers that set verticalMin and verticalMax first must call this afterwards for
     * the pin to hold.
     */
    private void hideVerticalControls() {
        verticalValueView.setVisibility(View.GONE);
        findViewById(R.id.ib_left).setVisibility(View.GONE);
        findViewById(R.id.ib_right).setVisibility(View.GONE);

        verticalMin = 50;
        verticalMax = 50;
    }

    /**
     * A new preview fragment is created on every call. replace swaps out any earlier fragment in
     * the container instead of stacking them, and lineFragment always points at the latest one.
     */
    private void showLineFragment() {
        lineFragment = new CameraPreviewFragment();
        lineFragment.setArguments(CameraPreviewFragment.createArguments(2, 1));

        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_container, lineFragment, CameraPreviewFragment.TAG)
            .commit();
    }

    /**
     * Save path for devices with an AES key set. It sends the horizon line back in device scale.
     * On success it chains setVerticalLine only while the vertical controls are visible; otherwise
     * it finishes with the horizontal result. openPageWithParam runs right after the send, without
     * waiting for the callback.
     */
    private void setHorizontalLine() {
        ChannelSetting setting = new ChannelSetting();
        setting.setType("horizonVanishLine");
        String value = String.valueOf(100 - horizontalValue);
        setting.setValue(value);
        SettingCommands.sendSetSetting(setting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo respBo) {
                // The callback can arrive after the activity is gone, so returning early avoids
                // touching views or finishing a dead activity.
                if (!isActivityAlive()) {
                    return;
                }
                if (verticalValueView.getVisibility() == View.VISIBLE) {
                    setVerticalLine();
                } else {
                    showToastReplaced(HorizontalLineActivity.this, getString(R.string.toast_success_set_param));
                    returnHorizontalResult();
                }
            }

            @Override
            public void onFailure(BaseResponseBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(HorizontalLineActivity.this, ErrorMessages.getDeviceError(bo.getResult()));
            }
        });
        PageLauncher.openPageWithParam(this, "S_horizon_vanish", value);
    }

    /**
     * Converts back to device scale for both GlobalState and the result extra, so a displayed 40
     * returns "60", and then closes the screen.
     */
    private void returnHorizontalResult() {
        GlobalState.brightnessLevel = 100 - horizontalValue;
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, "horizonline");
        intent.putExtra(PARAM_HORIZONTAL_VALUE, String.valueOf(100 - horizontalValue));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Single-request save, used with the new protocol or a connected-and-ready session. Only
     * fields listed in the cached global capabilities are set on the request, so a device without
     * a vertical capability never receives a vertical value. The loading dialog shown here is
     * dismissed in both callbacks while the activity is still alive.
     */
    private void commitSettings() {
        showLoadingDefault(getString(R.string.loading_set_param));

        LogUtils.logInfo(TAG, "mHorizontalValue: " + horizontalValue + ", mVerticalLineValue: " + verticalValue);
        HorizonSettingRequest horizonSettingRequest = new HorizonSettingRequest();

        GetCapabilitiesSettingBO bo = (GetCapabilitiesSettingBO) SharedPrefsUtils.getObjectFromFile(this,
                FirmwareUtil.getInstance(this).getModelLanguageKey(), "global_capabilities");
        GetCapabilitiesSettingBO.ParamModel horizontal = (GetCapabilitiesSettingBO.ParamModel) bo.getCapabilitiesSettingMap().get("horizontal");
        GetCapabilitiesSettingBO.ParamModel vertical = (GetCapabilitiesSettingBO.ParamModel) bo.getCapabilitiesSettingMap().get("vertical");

        if (horizontal != null) {
            // Converts back to device scale before sending.
            horizonSettingRequest.setHorizontal(100 - horizontalValue);
        }
        if (vertical != null) {
            horizonSettingRequest.setVertical(verticalValue);
        }

        ResultCallback<ParamBaseBO> callback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(getApplicationContext(), getString(R.string.toast_success_set_param));
                finish();
            }

            @Override
            public void onFailure(BaseResponseBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(getApplicationContext(), ErrorMessages.getDeviceError(bo.getResult()));
            }
        };

        // Uses the same transport split as loadLineValues, but takes the param query path when the
        // session is not connected and ready.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), horizonSettingRequest, ParamBaseBO.class, callback);
        } else {
            ParamQueries.startParamQuery(horizonSettingRequest, callback);
        }
    }

    /**
     * Second step of the chained save: sends verticalValue unchanged and, on success, returns both
     * values.
     */
    private void setVerticalLine () {
        ChannelSetting setting = new ChannelSetting();
        setting.setType("verticalVanishLine");
        String value = String.valueOf(verticalValue);
        setting.setValue(value);
        SettingCommands.sendSetSetting(setting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo respBo) {
                showToastReplaced(HorizontalLineActivity.this, getString(R.string.toast_success_set_param));
                returnVerticalResult();
            }

            @Override
            public void onFailure(BaseResponseBO bo) {
                showToast(HorizontalLineActivity.this, ErrorMessages.getDeviceError(bo.getResult()));
            }
        });
        PageLauncher.openPageWithParam(this, "S_vertical_vanish", value);
    }

    /**
     * The result carries both lines in device scale, with the horizontal re-inverted exactly as in
     * returnHorizontalResult.
     */
    private void returnVerticalResult() {
        GlobalState.brightnessLevel = 100 - horizontalValue;
        GlobalState.volumeLevel = verticalValue;
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, "horizonline");
        intent.putExtra(PARAM_HORIZONTAL_VALUE, String.valueOf(100 - horizontalValue));
        intent.putExtra(PARAM_VERTICAL_VALUE, String.valueOf(verticalValue));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Closes this screen after the base class has handled the disconnect.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Wraps the type and JSON into a Message and hands it to the handler instead of acting on the
     * caller's thread.
     */
    @Override
    public void postMessage(int type, String json) {
        Message message = Message.obtain();
        message.what = type;
        message.obj = json;
        handler.sendMessage(message);
    }

    /**
     * The bounds are returned in device scale, while getHorizontalValue returns the inverted
     * display value, so callers must convert before comparing them.
     */
    public int getHorizontalMax() {
        return horizontalMax;
    }

    public int getHorizontalMin() {
        return horizontalMin;
    }

    /**
     * A null payload becomes an empty string before the base response check. For type 2, a reply
     * whose "type" field equals "horizonline", ignoring case, finishes the screen with the
     * horizontal result. Unparsable JSON leaves the type empty, so the reply is ignored.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        int type = msg.what;
        String json = (msg.obj == null ? "" : msg.obj.toString());
        if (!checkResponseSuccess(json)) return;
        if (type == 2) {
            String resultType = "";
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                resultType = jsonObject.getString("type");
            } catch (Exception e) {
                // 解析失败时保持空类型
            }
            if (resultType.equalsIgnoreCase("horizonline")) {
                returnHorizontalResult();
            }
        }
    }

    public int getHorizontalValue() {
        return horizontalValue;
    }

    public int getVerticalValue() {
        return verticalValue;
    }

    public int getVerticalMax() {
        return verticalMax;
    }

    public int getVerticalMin() {
        return verticalMin;
    }

    /**
     * Each arrow step changes a value by one and moves the preview point. Horizontal limits are
     * inverted: with device bounds 50–70, the displayed value stays between 30 and 50.
     * setPointFromPercent receives the vertical value first, then the horizontal, both in display
     * scale.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_plus) { // 增加水平线百分比
            if (horizontalValue >= 100 - horizontalMin) return;
            horizontalValueView.setText(getString(R.string.progress_number_with_percent, ++horizontalValue));
            if (lineFragment != null) lineFragment.setPointFromPercent(verticalValue, horizontalValue);
        } else if (id == R.id.ib_minus) { // 减少水平线百分比
            if (horizontalValue <= 100 - horizontalMax) return;
            horizontalValueView.setText(getString(R.string.progress_number_with_percent, --horizontalValue));
            if (lineFragment != null) lineFragment.setPointFromPercent(verticalValue, horizontalValue);
        } else if (id == R.id.ib_right) { // 增加垂直线百分比
            if (verticalValue >= verticalMax) return;
            verticalValueView.setText(getString(R.string.progress_number_with_percent, ++verticalValue));
            if (lineFragment != null) lineFragment.setPointFromPercent(verticalValue, horizontalValue);
        } else if (id == R.id.ib_left) { // 减少垂直线百分比
            if (verticalValue <= verticalMin) return;
            verticalValueView.setText(getString(R.string.progress_number_with_percent, --verticalValue));
            if (lineFragment != null) lineFragment.setPointFromPercent(verticalValue, horizontalValue);
        } else if (id == R.id.btn_commit) { // 保存
            // Choice of save path. With the new protocol or a connected session, one combined
            // request is sent. Otherwise, if an AES key is set, the chained setting commands are
            // used. Otherwise a legacy command is sent, carrying only the horizontal value, and
            // its reply comes back through handleMessage.
            if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
                commitSettings();
            } else {
                if (DeviceClient.getInstance().hasAesKeySet()) {
                    setHorizontalLine();
                } else {
                    CameraClient.getInstance().sendCommand(2, String.valueOf(100 - horizontalValue), "horizonline");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_line);
        setupToolbar(getString(R.string.red_line_position));

        // 百分比
        try {
            // A missing or non-numeric extra throws inside parseInt and falls back to 50. The
            // horizontal extra is in device scale and is inverted later.
            horizontalValue = Integer.parseInt(getIntent().getStringExtra(PARAM_HORIZONTAL_VALUE));
        } catch (Exception e) {
            horizontalValue = 50;
        }

        try {
            verticalValue = Integer.parseInt(getIntent().getStringExtra(PARAM_VERTICAL_VALUE));
        } catch (Exception e) {
            verticalValue = 50;
        }

        horizontalValueView = findViewById(R.id.tv_horizontal_value);
        verticalValueView = findViewById(R.id.tv_vertical_value);

        // 视频区域高度
        FrameLayout fragmentContainer = findViewById(R.id.fl_container);
        // The preview area is 16:9 of the screen width, using integer division: a 1080-pixel width
        // gives 607.
        int height = ScreenUtils.getScreenWidth(this) * 9 / 16;
        fragmentContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height));

        HorizontalLineHintDialog hintDialog = new HorizontalLineHintDialog();
        hintDialog.show(getSupportFragmentManager(), hintDialog.getLogTag());

        findViewById(R.id.ib_plus).setOnClickListener(this);
        findViewById(R.id.ib_minus).setOnClickListener(this);
        findViewById(R.id.ib_left).setOnClickListener(this);
        findViewById(R.id.ib_right).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        // The listener is only needed for the legacy command path, which is used when no AES key
        // is set.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            registerMessageListener();
        }

        // Offline capability branch: picture capabilities win over image capabilities. With
        // neither, the horizontal range is 50–70 and the vertical controls are hidden.
        if (!GlobalState.isConnectedAndReady() && !DeviceClient.getInstance().isNewProtocol()) {
            GetPictureCapabilitiesBO pictureBo = (GetPictureCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                    FirmwareUtil.getInstance(this).getModelLanguageKey(), "picture_capabilities");
            GetImageCapabilitiesBO imageBo = (GetImageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                    FirmwareUtil.getInstance(this).getModelLanguageKey(), "image_capabilities");
            if (pictureBo != null) {
                horizontalMin = pictureBo.getHorizonVanishLineMin();
                horizontalMax = pictureBo.getHorizonVanishLineMax();
                verticalMin = pictureBo.getVerticalVanishLineMin();
                verticalMax = pictureBo.getVerticalVanishLineMax();

                if (!pictureBo.hasHorizonVanishLine()) {
                    hideHorizontalControls();
                }
                if (!pictureBo.hasVerticalVanishLine()) {
                    hideVerticalControls();
                }
            } else if (imageBo != null) {
                horizontalMin = imageBo.getHorizonVanishLineMin();
                horizontalMax = imageBo.getHorizonVanishLineMax();
                verticalMin = imageBo.getVerticalVanishLineMin();
                verticalMax = imageBo.getVerticalVanishLineMax();

                if (!imageBo.hasHorizonVanishLine()) {
                    hideHorizontalControls();
                }
                if (!imageBo.hasVerticalVanishLine()) {
                    hideVerticalControls();
                }
            } else {
                horizontalMin = 50;
                horizontalMax = 70;
                hideVerticalControls();
            }

            // Inverts the intent's device-scale value for display. In the other branch,
            // loadLineValues overwrites horizontalValue instead.
            horizontalValue = 100 - horizontalValue;
            horizontalValueView.setText(getString(R.string.progress_number_with_percent, horizontalValue));
            verticalValueView.setText(getString(R.string.progress_number_with_percent, verticalValue));

            showLineFragment();
        } else {
            // With global capabilities, a listed parameter supplies its min and max, and a missing
            // one has its controls hidden.
            GetCapabilitiesSettingBO bo = (GetCapabilitiesSettingBO) SharedPrefsUtils.getObjectFromFile(this,
                    FirmwareUtil.getInstance(this).getModelLanguageKey(), "global_capabilities");
            GetCapabilitiesSettingBO.ParamModel horizontal = (GetCapabilitiesSettingBO.ParamModel) bo.getCapabilitiesSettingMap().get("horizontal");
            GetCapabilitiesSettingBO.ParamModel vertical = (GetCapabilitiesSettingBO.ParamModel) bo.getCapabilitiesSettingMap().get("vertical");
            LogUtils.logInfo(TAG, horizontal + ", " + vertical);

            if (horizontal != null) {
                horizontalMin = horizontal.getMaxAndMin().getMin();
                horizontalMax = horizontal.getMaxAndMin().getMax();

            } else {
                hideHorizontalControls();
            }

            if (vertical != null) {
                verticalMin = vertical.getMaxAndMin().getMin();
                verticalMax = vertical.getMaxAndMin().getMax();
            } else {
                hideVerticalControls();
            }

            LogUtils.logInfo(TAG, horizontalMin + ", " + horizontalMax + ", " + verticalMin + ", " + verticalMax);

            // The values are shown and the preview is created only after the device answers.
            loadLineValues();
        }
    }

    /**
     * Unregisters under the same condition that onCreate used to register.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    /**
     * Sets the displayed value directly with no bounds check, so callers must pass the inverted
     * display scale.
     */
    public void setHorizontalValue(int horizontalValue) {
        this.horizontalValue = horizontalValue;
        this.horizontalValueView.setText(getString(R.string.progress_number_with_percent, horizontalValue));
    }

    public void setVerticalValue(int verticalValue) {
        this.verticalValue = verticalValue;
        this.verticalValueView.setText(getString(R.string.progress_number_with_percent, verticalValue));
    }
}
