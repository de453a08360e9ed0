/*
 * Builds the surround-view settings menu from capabilities cached on the device's storage and
 * sends the user on to the matching sub-screens. setupViews reads the calibration capabilities and
 * makes each row visible, and clickable, only when its capability is present; a section header
 * shows when at least one row under it is shown. Camera type is shown as a localized value, picked
 * on a list screen started for a result and written back in onActivityResult. Hiding the model
 * needs a confirm dialog before a custom request is sent. onCreate sends command 1217 and
 * onDestroy sends 1218; the results of both are ignored.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.CustomSettingsQueries;
import app.api.CalverelCommands;
import app.api.SettingCommands;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.OverlayItem;
import com.calverel.library.model.dto.ButtonIndexRequest;
import com.calverel.library.model.dto.ChannelTypeRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AVMSettingActivity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = AVMSettingActivity.class.getSimpleName();

  /**
   * Passed to startActivityForResult for the camera-type list and matched again in
   * onActivityResult.
   */
  private static final int REQUEST_CODE_CAMERA_TYPE = 1;

  /**
   * Both extras are read back in onClick and passed to the vehicle-size screen, with -1 when the
   * intent lacks them.
   */
  private static final String EXTRA_CAR_BRAND = "param_car_brand";
  private static final String EXTRA_CAR_TYPE = "param_car_type";

  /**
   * Filled once from the calibration capabilities in setupViews; stays empty when that capability
   * is missing.
   */
  private final List<String> cameraTypes = new ArrayList<>();

  /**
   * Assigned only when the cached capabilities load; the camera-type row gets its click listener
   * at the same point, so the list screen, and with it onActivityResult, can only be reached after
   * this is set.
   */
  private TextView cameraTypeText;

  public static Intent createIntent(Context context, int carBrand, int carType) {
    Intent intent = new Intent(context, AVMSettingActivity.class);
    intent.putExtra(EXTRA_CAR_BRAND, carBrand);
    intent.putExtra(EXTRA_CAR_TYPE, carType);
    return intent;
  }

  /**
   * Asks the device for the current cameraType value; on failure the text stays as the layout left
   * it.
   */
  private void loadCameraType() {
    ChannelTypeRequest request = new ChannelTypeRequest();
    request.setType("cameraType");
    SettingCommands.getSettingRequest(request, new ResultCallback<OverlayItem>() {
      @Override
      public void onSuccess(OverlayItem result) {
        // The localized name is shown, and onClick finds the selected option by comparing this
        // text with the same localization of each option.
        cameraTypeText.setText(
            ParamTextUtils.localizeSettingValue(AVMSettingActivity.this, result.getValue()));
      }

      @Override
      public void onFailure(BaseResponseBO result) {
      }
    });
  }

  private void setupViews() {
    // Both capability objects are read from a file cache under the model-language key; when it
    // holds no calibration entry, every optional row keeps its layout state and no click listeners
    // are set.
    GetCalibrationCapabilitiesBO calibrationCapabilities =
        (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
            FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");
    if (calibrationCapabilities == null) {
      LogUtils.logInfo(TAG, "calibrationCapabilities == null");
      return;
    }

    // 显示区域
    if (calibrationCapabilities.getDisplayArea() != null
        && calibrationCapabilities.getDisplayArea().size() > 0) {
      findViewById(R.id.tv_display_area).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_display_area).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_display_area).setOnClickListener(this);
    }
    // 安装视图
    if (calibrationCapabilities.getInstallViewList() != null
        && calibrationCapabilities.getInstallViewList().size() > 0) {
      findViewById(R.id.tv_install_view).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_install_view).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_install_view).setOnClickListener(this);
    }
    // 摄像头类型
    cameraTypeText = findViewById(R.id.tv_camera_type);
    // The listener is set whenever capabilities exist, but the row is only made visible when
    // camera types are listed.
    findViewById(R.id.rl_camera_type).setOnClickListener(this);
    if (calibrationCapabilities.getCameraType() != null
        && calibrationCapabilities.getCameraType().length > 0) {
      findViewById(R.id.rl_camera_type).setVisibility(View.VISIBLE);
      String[] cameraTypeArray = calibrationCapabilities.getCameraType();
      // setupViews runs only from onCreate, so the list is filled once per activity.
      cameraTypes.addAll(Arrays.asList(cameraTypeArray));
      loadCameraType();
    }
    // 自动校准
    boolean calibrationVisible = false;
    if (calibrationCapabilities.isSupportAutoCalibration()) {
      findViewById(R.id.rl_calibration_auto).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_calibration_auto).setOnClickListener(this);
      calibrationVisible = true;
    }
    // 手动校准
    if (calibrationCapabilities.isSupportManualCalibration()) {
      findViewById(R.id.rl_calibration_manual).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_calibration_manual).setOnClickListener(this);
      calibrationVisible = true;
    }
    if (calibrationVisible) {
      findViewById(R.id.tv_calibration).setVisibility(View.VISIBLE);
    }
    // 视点位置
    if (calibrationCapabilities.getViewPointList() != null
        && calibrationCapabilities.getViewPointList().size() > 0) {
      findViewById(R.id.tv_view_point).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_view_point).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_view_point).setOnClickListener(this);
    }
    // Tracks the group of car model, bottom blind area, trace and radar rows, which share the
    // display-parameter header.
    boolean viewParamVisible = false;
    if (calibrationCapabilities.getCarModel() != null) {
      findViewById(R.id.rl_car_model).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_car_model).setOnClickListener(this);
      viewParamVisible = true;
    }
    if (calibrationCapabilities.getBottomBlindArea() != null) {
      findViewById(R.id.rl_bottom_blind).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_bottom_blind).setOnClickListener(this);
      viewParamVisible = true;
    }
    if (calibrationCapabilities.getTrace() != null) {
      findViewById(R.id.rl_trace).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_trace).setOnClickListener(this);
      viewParamVisible = true;
    }
    if (calibrationCapabilities.getRadarList() != null && calibrationCapabilities.getRadarList().size() > 0) {
      findViewById(R.id.rl_radar).setVisibility(View.VISIBLE);
      findViewById(R.id.rl_radar).setOnClickListener(this);
      viewParamVisible = true;
    }
    if (viewParamVisible) {
      findViewById(R.id.tv_display_param).setVisibility(View.VISIBLE);
    }
    RelativeLayout hideModelLayout = findViewById(R.id.rl_hide_model);
    // Hide-model depends on a separate device-capabilities entry and shows only when its reserve
    // array has at least one element.
    GetDeviceCapabilitiesBO deviceCapabilities = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
        FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");
    if (deviceCapabilities != null
        && deviceCapabilities.getReserve() != null
        && deviceCapabilities.getReserve().length > 0) {
      hideModelLayout.setVisibility(View.VISIBLE);
      hideModelLayout.setOnClickListener(this);
    }
  }

  @Override
  public void onDisconnectShutdown() {
    super.onDisconnectShutdown();
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // A cancelled pick, or one with no data, leaves the displayed value unchanged.
    if (resultCode != Activity.RESULT_OK || intent == null) {
      return;
    }
    switch (requestCode) {
      case REQUEST_CODE_CAMERA_TYPE:
        String type = intent.getStringExtra("param_type");
        String param = intent.getStringExtra("param_param");
        // The returned text becomes the displayed value, and the next click matches the selection
        // against it.
        cameraTypeText.setText(param);
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.rl_display_area == id) {
      startActivity(new Intent(this, AVMDisplayAreaActivity.class));
    } else if (R.id.rl_install_view == id) {
      startActivity(new Intent(this, AVMInstallViewActivity.class));
    } else if (R.id.rl_calibration_auto == id) {
      // Auto and manual calibration open the same vehicle-size screen, set apart only by the final
      // flag, true for auto.
      startActivity(AVMVehicleSizeActivity.createIntent(this,
          getIntent().getIntExtra(EXTRA_CAR_BRAND, -1), getIntent().getIntExtra(EXTRA_CAR_TYPE, -1),
          true));
    } else if (R.id.rl_calibration_manual == id) {
      startActivity(AVMVehicleSizeActivity.createIntent(this,
          getIntent().getIntExtra(EXTRA_CAR_BRAND, -1), getIntent().getIntExtra(EXTRA_CAR_TYPE, -1),
          false));
    } else if (R.id.rl_view_point == id) {
      startActivity(new Intent(this, AVMViewPointActivity.class));
    } else if (R.id.rl_car_model == id) {
      startActivity(new Intent(this, AVMCarModelActivity.class));
    } else if (R.id.rl_bottom_blind == id) {
      startActivity(new Intent(this, AVMBottomBlindActivity.class));
    } else if (R.id.rl_trace == id) {
      startActivity(new Intent(this, AVMTraceInfoActivity.class));
    } else if (R.id.rl_radar == id) {
      startActivity(new Intent(this, AVMRadarPositionActivity.class));
    } else if (R.id.rl_hide_model == id) {
      // Nothing is sent unless the user confirms; the dialog is closed right after submitting, and
      // the result is reported later through HideModelCallback as a toast.
      showFourTextDialog(
          getString(R.string.dialog_title_sure),
          getString(R.string.dialog_content_hide_model_869),
          getString(R.string.continue_go),
          getString(R.string.cancel),
          (dialog, buttonId) -> {
            switch (buttonId) {
              case R.id.dialog_confirm:
                ButtonIndexRequest request = new ButtonIndexRequest();
                request.setButtonIndex(1);
                CustomSettingsQueries.startCustomRequest(request, new HideModelCallback(this));
                // 确定
                dialog.dismiss();
                break;
              case R.id.dialog_cancel:
                // 取消
                dialog.dismiss();
                break;
              default:
                break;
            }
          });
    } else if (R.id.rl_camera_type == id) {
      // For example, with types ["a", "b"] and the text equal to the localized "b", index 1 is
      // marked and passed on; if no name matches, nothing is marked and index 0 is passed.
      ArrayList<SingleSettingModel> models = new ArrayList<>();
      int selectedIndex = 0;
      for (int i = 0; i < cameraTypes.size(); i++) {
        SingleSettingModel model = new SingleSettingModel();
        String option = cameraTypes.get(i);
        model.setOption(option);
        String optionName = ParamTextUtils.localizeSettingValue(this, option);
        model.setOptionName(optionName);
        if (cameraTypeText.getText().toString().equals(optionName)) {
          model.setSelected(true);
          selectedIndex = i;
        } else {
          model.setSelected(false);
        }
        models.add(model);
      }
      Intent intent = ParamListActivity.buildIntent(this, models, "cameraType", selectedIndex);
      startActivityForResult(intent, REQUEST_CODE_CAMERA_TYPE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_avm_setting);
    setupToolbar(getResources().getString(R.string.avm_setting));

    setupViews();

    // Paired with command 1218 in onDestroy; neither callback does anything with the response.
    CalverelCommands.sendCommand1217(new ResultCallback<BaseResponseBO>() {
      @Override
      public void onSuccess(BaseResponseBO result) {
      }

      @Override
      public void onFailure(BaseResponseBO result) {
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Sent after super.onDestroy, so it goes out while the activity is already being torn down.
    CalverelCommands.sendCommand1218(new ResultCallback<BaseResponseBO>() {
      @Override
      public void onSuccess(BaseResponseBO result) {
      }

      @Override
      public void onFailure(BaseResponseBO result) {
      }
    });
  }
}
