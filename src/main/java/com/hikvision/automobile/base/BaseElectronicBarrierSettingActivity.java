/*
 * Edits one device geo-fence (a center, a radius, a name and which crossings raise an alert) and
 * sends it to the dashcam. Startup is gated: onCreate asks for location permission, either answer
 * leads to the inherited GPS check, and only onGpsEnabled binds the views and then loads the data,
 * in that order because initData writes to the seek bar and labels. A fence passed in the intent
 * fills the form in edit or read-only mode; without one the form gets defaults. The save button
 * saves in edit mode and otherwise only unlocks the form, and saving picks one of three send paths
 * by protocol and connection state. Subclasses supply the location, the center picker and hooks
 * for reset, bind and radius changes.
 */
package com.hikvision.automobile.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ElectronicBarrierModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.ElectronicBarrierListRequest;
import com.hikvision.automobile.activity.ParamInputActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.model.SuggestionAddressModel;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.ViewHeightAnimator;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import app.message.ElectricFenceRequest;
import app.api.CalverelSettingsApi;
import app.api.ParamQueries;
import app.config.GlobalState;

import callback.PermissionCallback;

/**
 * Configuration activity for setting up electronic fence (geo-fence) boundaries.
 * Allows users to define a center point, a radius, a name,
 * and alert triggers (enter, exit, or both).
 * @see ElectronicBarrierModel
 */
public abstract class BaseElectronicBarrierSettingActivity extends BaseActivity implements View.OnClickListener, PermissionCallback {

    private static final String TAG = BaseElectronicBarrierSettingActivity.class.getSimpleName();
    /**
     * Request code for ParamInputActivity; the returned param_type (19 for name, 20 for radius)
     * says which field to fill.
     */
    private static final int REQUEST_PARAM_INPUT = 1;
    /**
     * Used when the GPS dialog opens the system location settings; on return the GPS check runs
     * again.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 3;
    /**
     * Its result is read as a SuggestionAddressModel under RETURN_PARAM_CENTER, the extra that
     * createReturnIntent packs.
     */
    protected static final int REQUEST_ADDRESS_CENTER = 2;
    /**
     * Intent extra keys written by newIntent and read back by initData.
     */
    protected static final String PARAM_MODEL = "param_model";
    protected static final String PARAM_INDEX = "param_index";
    protected static final String PARAM_EDIT_MODE = "param_edit_mode";
    protected static final String RETURN_PARAM_CENTER = "return_param_center";
    private LinearLayout hidePanel;
    private RelativeLayout nameLayout;
    private TextView nameText;
    private ImageView nameArrow;
    private RelativeLayout centerLayout;
    protected TextView centerText;
    private ImageView centerArrow;
    private CheckBox outCheckBox;
    private CheckBox inCheckBox;
    private RelativeLayout radiusLayout;
    private TextView radiusText;
    private ImageView radiusArrow;
    private SeekBar radiusSeekBar;
    private Button saveButton;
    /**
     * Fence passed in the intent, or null for a new fence; read-only mode and the enable flag kept
     * on save both read from it.
     */
    protected ElectronicBarrierModel barrierModel;
    /**
     * Slot index sent with the saved fence and used, plus one, in the default name; a missing
     * extra gives 0.
     */
    protected int barrierIndex;
    /**
     * True while the form is editable; it also decides whether the save button saves or only
     * switches to edit mode.
     */
    protected boolean editMode;
    /**
     * Y of the last down and up events, shared by both touch handlers and read by settlePanel to
     * measure the swipe.
     */
    private float downY = 0f;
    private float upY = 0f;
    /**
     * Center from the passed-in fence; saving replaces it with resolveCurrentLocation.
     */
    protected HikLatLng location;
    /**
     * The seek bar holds radius minus radiusMin: with limits 1..100, a radius of 10 is progress 9.
     */
    protected int radius;
    /**
     * Set by initData from cached capabilities or the 1..100 fallback; the seek bar max is their
     * difference.
     */
    private int radiusMin;
    private int radiusMax;
    /**
     * Expands and collapses hidePanel; bindViews builds it with a 300 dp height.
     */
    private ViewHeightAnimator panelAnimator;

    /**
     * Defaults for a new fence: editable, empty name, radius 10 and the exit box only. It needs
     * radiusMin set first, which initData does before calling it; with the fallback range the bar
     * shows progress 9.
     */
    private void resetToDefaults() {
        setEditMode();
        nameText.setText("");
        radius = 10;
        radiusText.setText(String.valueOf(radius));
        radiusSeekBar.setProgress(radius - radiusMin);
        outCheckBox.setChecked(true);
        inCheckBox.setChecked(false);
        onReset();
    }

    /**
     * Creates an Intent to start this Activity with a model and edit mode.
     * @param context The context to start from
     * @param model The electronic barrier model to edit
     * @param index The index of the fence
     * @param editMode The edit mode state
     * @return A new Intent instance
     */
    public static Intent newIntent(Context context, ElectronicBarrierModel model, int index, boolean editMode) {
        // The extras below are read back by initData under the same keys.
        Intent intent = new Intent(context, com.hikvision.automobile.activity.ElectronicBarrierSettingActivity.class);
        intent.putExtra(PARAM_MODEL, model);
        intent.putExtra(PARAM_INDEX, index);
        intent.putExtra(PARAM_EDIT_MODE, editMode);
        return intent;
    }

    /**
     * Creates a return Intent with a selected suggestion address model.
     * @param model The selected address model
     * @return An Intent containing the returned param center
     */
    public static Intent createReturnIntent(SuggestionAddressModel model) {
        // Result for the center picker; onActivityResult reads it for REQUEST_ADDRESS_CENTER.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RETURN_PARAM_CENTER, model);
        return returnIntent;
    }

    /**
     * Called on each save; a null return aborts the save with a location-failed toast.
     */
    protected abstract HikLatLng resolveCurrentLocation();

    /**
     * setEditMode passes true; the read-only path does not call it.
     */
    protected abstract void setCenterEnabled(boolean enabled);

    /**
     * Fills the views from the passed-in barrier model, in edit or
     * read-only mode depending on the requested mode.
     */
    private void bindModel() {
        if (editMode) {
            setEditMode();
        } else {
            setReadOnlyMode();
        }
        // Kept in the protected field for subclasses; saveSettings overwrites it.
        location = new HikLatLng(barrierModel.getLatitude(), barrierModel.getLongitude());
        nameText.setText(barrierModel.getName());
        // The model's radius is cast to int, dropping any fraction; a radius of 50 with a minimum
        // of 1 gives progress 49.
        radius = (int) barrierModel.getRadius();
        radiusText.setText(String.valueOf(radius));
        radiusSeekBar.setProgress(radius - radiusMin);
        // Alarm type code: 1 checks only the in box, 3 checks both, and 2 or any other value
        // checks only the out box.
        switch (barrierModel.getAlarmType()) {
            case 1:
                outCheckBox.setChecked(false);
                inCheckBox.setChecked(true);
                break;
            case 3:
                outCheckBox.setChecked(true);
                inCheckBox.setChecked(true);
                break;
            case 2:
            default:
                outCheckBox.setChecked(true);
                inCheckBox.setChecked(false);
                break;
        }
        // Hook runs after every field is filled, so subclasses see the final values.
        onModelBound();
    }

    /**
     * Disables editing fields, shows only the configured alert types
     * and turns the save button into an edit button.
     */
    private void setReadOnlyMode() {
        editMode = false;
        nameLayout.setEnabled(false);
        nameArrow.setVisibility(View.INVISIBLE);
        centerLayout.setEnabled(false);
        centerArrow.setVisibility(View.INVISIBLE);
        outCheckBox.setEnabled(false);
        inCheckBox.setEnabled(false);
        // Only the boxes that match the stored alarm type stay visible, mirroring the checked
        // states bindModel set.
        switch (barrierModel.getAlarmType()) {
            case 1:
                outCheckBox.setVisibility(View.GONE);
                inCheckBox.setVisibility(View.VISIBLE);
                break;
            case 3:
                outCheckBox.setVisibility(View.VISIBLE);
                inCheckBox.setVisibility(View.VISIBLE);
                break;
            case 2:
            default:
                outCheckBox.setVisibility(View.VISIBLE);
                inCheckBox.setVisibility(View.GONE);
                break;
        }
        radiusLayout.setEnabled(false);
        radiusArrow.setVisibility(View.INVISIBLE);
        // The seek bar is hidden, not just disabled, so the radius cannot be dragged while
        // read-only.
        radiusSeekBar.setVisibility(View.INVISIBLE);
        // With editMode false, onClick turns a press of this button into setEditMode instead of a
        // save.
        saveButton.setText(getString(R.string.edit));
    }

    /**
     * Enables editing of the electronic barrier settings.
     * Makes all fields editable and labels the save button as complete.
     */
    private void setEditMode() {
        // Restores every view that setReadOnlyMode hid or disabled; the checkboxes keep the
        // checked states bindModel gave them.
        editMode = true;
        nameLayout.setEnabled(true);
        nameArrow.setVisibility(View.VISIBLE);
        centerLayout.setEnabled(true);
        centerArrow.setVisibility(View.VISIBLE);
        outCheckBox.setVisibility(View.VISIBLE);
        inCheckBox.setVisibility(View.VISIBLE);
        outCheckBox.setEnabled(true);
        inCheckBox.setEnabled(true);
        radiusLayout.setEnabled(true);
        radiusArrow.setVisibility(View.VISIBLE);
        radiusSeekBar.setVisibility(View.VISIBLE);
        saveButton.setText(getString(R.string.complete));
        setCenterEnabled(true);
    }

    /**
     * Initializes view references and sets up click listeners.
     * Binds all UI components for the layout.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void bindViews() {
        // Must run before initData, which sets the seek bar range and fills these views.
        nameLayout = findViewById(R.id.rl_name);
        nameLayout.setOnClickListener(this);
        nameText = findViewById(R.id.tv_name);
        nameArrow = findViewById(R.id.iv_right_arrow_name);
        centerLayout = findViewById(R.id.rl_center);
        centerLayout.setOnClickListener(this);
        centerText = findViewById(R.id.tv_center);
        centerArrow = findViewById(R.id.iv_right_arrow_center);
        outCheckBox = findViewById(R.id.cb_type_out);
        inCheckBox = findViewById(R.id.cb_type_in);
        radiusLayout = findViewById(R.id.rl_radius);
        radiusLayout.setOnClickListener(this);
        radiusText = findViewById(R.id.tv_radius);
        radiusArrow = findViewById(R.id.iv_right_arrow_radius);
        radiusSeekBar = findViewById(R.id.sb_radius);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update radius, so setProgress calls from bindModel,
                // resetToDefaults and onActivityResult leave it alone; progress 49 with a minimum
                // of 1 gives radius 50.
                if (fromUser) {
                    radius = progress + radiusMin;
                    radiusText.setText(String.valueOf(radius));
                    onRadiusChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        // Panel height for the expand animation: 300 dp converted to pixels.
        panelAnimator = new ViewHeightAnimator(this, ParamTextUtils.dpToPx(this, 300.0f));
        RelativeLayout relativeLayout = findViewById(R.id.rl_show);
        relativeLayout.setOnClickListener(this);
        // Consumes every event it receives; only a swipe past the settlePanel threshold moves the
        // panel.
        relativeLayout.setOnTouchListener((v, event) -> {
            return onShowPanelTouch(v, event);
        });
        findViewById(R.id.v_dragger).setOnTouchListener((v, event) -> {
            return onDraggerTouch(v, event);
        });
        hidePanel = findViewById(R.id.ll_hide);
        // A panel that starts hidden is expanded at once so the form is visible.
        if (hidePanel.getVisibility() == View.GONE) {
            panelAnimator.expand(hidePanel);
        }
    }

    /**
     * Handles the GPS dialog buttons.
     * Cancel dismisses the dialog; confirm opens the location settings.
     */
    private void handleDialogClick(ConfirmDialog dialog, int clickedId) {
        // The settings screen's result comes back as REQUEST_LOCATION_SETTINGS, which reruns the
        // GPS check.
        switch (clickedId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Handles touch events for the main panel show/hide animation.
     * Detects swipe gestures to expand or collapse the configuration panel.
     */
    private boolean onShowPanelTouch(View view, MotionEvent event) {
        // A short tap does nothing here; only the swipes that settlePanel detects move the panel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = event.getY();
                settlePanel();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * Handles touch events for the panel drag handle.
     * Toggles panel expansion when tapped.
     */
    private boolean onDraggerTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = event.getY();
                // settlePanel has already handled a long enough swipe; anything shorter counts as
                // a tap and toggles the panel.
                if (settlePanel()) {
                } else if (hidePanel.getVisibility() == View.GONE) {
                    panelAnimator.expand(hidePanel);
                } else {
                    panelAnimator.collapse(hidePanel);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    /**
     * Decides whether to expand or collapse the configuration panel
     * based on drag distance.
     * @return true if the drag was long enough to count as a swipe, false otherwise
     */
    private boolean settlePanel() {
        // Measured in the event's pixel coordinates. Down at 600 and up at 350 is a 250 px upward
        // swipe that expands a hidden panel; down at 300 and up at 380 is only 80 px, so false is
        // returned.
        float threshold = 200.0f;
        if (downY - upY > threshold) {
            if (hidePanel.getVisibility() == View.GONE) {
                panelAnimator.expand(hidePanel);
            }
        } else if (upY - downY > threshold) {
            if (hidePanel.getVisibility() == View.VISIBLE) {
                panelAnimator.collapse(hidePanel);
            }
        } else {
            return false;
        }
        // Also true when the panel is already in the swiped-to state, so the dragger does not
        // toggle it back.
        return true;
    }

    /**
     * Initializes the radius limits and the activity data from intent extras.
     * Loads fence model, index, and edit mode.
     */
    private void initData() {
        // Radius limits come from capabilities cached per model-language key. When they are
        // absent, the range falls back to 1 to 100.
        GetIntelligentAlertCapabilitiesBO capabilities = (GetIntelligentAlertCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(
                this,
                FirmwareUtil.getInstance(this).getModelLanguageKey(),
                "alert_capabilities");
        if (capabilities != null && capabilities.getElectronicBarrierRadius() != null) {
            radiusMax = capabilities.getElectronicBarrierRadius().getMax();
            radiusMin = capabilities.getElectronicBarrierRadius().getMin();
        } else {
            radiusMax = 100;
            radiusMin = 1;
        }
        // Progress runs from 0 to max minus min; with 1..100 that is 0..99.
        radiusSeekBar.setMax(radiusMax - radiusMin);
        LogUtils.d(TAG, "mRadiusMax = " + radiusMax);
        LogUtils.d(TAG, "mRadiusMin = " + radiusMin);
        try {
            // A read failure is only logged; the model then stays null and the form gets defaults.
            barrierModel = getIntent().getParcelableExtra(PARAM_MODEL);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        // Missing extras give index 0 and read-only mode, but a missing model still goes through
        // resetToDefaults, which turns edit mode on.
        barrierIndex = getIntent().getIntExtra(PARAM_INDEX, 0);
        editMode = getIntent().getBooleanExtra(PARAM_EDIT_MODE, false);
        LogUtils.d(TAG, "index = " + barrierIndex + " edit = " + editMode);
        if (barrierModel == null) {
            resetToDefaults();
        } else {
            bindModel();
        }
    }

    /**
     * Validates and saves the electronic barrier settings.
     * Checks for valid location, alert type selection, and submits data to the device.
     */
    private void saveSettings() {
        // At least one alert box must be checked; otherwise only a warning toast is shown.
        if (outCheckBox.isChecked() || inCheckBox.isChecked()) {
            // The center is fetched fresh from the subclass on each save rather than taken from
            // the field bindModel set.
            location = resolveCurrentLocation();
            if (location == null) {
                showToastNoDup(this, getString(R.string.location_failed));
                return;
            }
            ElectronicBarrierListRequest request = new ElectronicBarrierListRequest();
            List<ElectronicBarrierModel> list = new ArrayList<>();
            ElectronicBarrierModel model = new ElectronicBarrierModel();
            model.setIndex(barrierIndex);

            long rawLat = location.getDeviceLatitude();
            // The sign is sent apart from the magnitude: a raw latitude of -2250000 goes out as
            // 2250000 with "S", and zero counts as north or east.
            model.setLatitude(Math.abs(rawLat));
            long rawLng = location.getDeviceLongitude();
            model.setLongitude(Math.abs(rawLng));

            model.setDivisionNS(rawLat >= 0 ? "N" : "S");
            model.setDivisionEW(rawLng >= 0 ? "E" : "W");

            // Radius is read back from the label, which both the seek bar and the input screen
            // update.
            model.setRadius(StringUtils.parseIntSafe(radiusText.getText().toString()));

            // New fences start enabled; an edited one keeps its current enable flag.
            if (barrierModel == null) {
                model.setEnable(true);
            } else {
                model.setEnable(barrierModel.isEnable());
            }

            String name = nameText.getText().toString();
            if (TextUtils.isEmpty(name)) {
                // An empty name becomes the formatted default with the one-based slot, so index 0
                // gives number 1.
                model.setName(getString(R.string.electronic_barrier_name_empty, barrierIndex + 1));
            } else {
                model.setName(name);
            }

            // Box states map back to the codes bindModel reads: both give 3, out only 2, in only
            // 1; 0 cannot occur here because the check above needs one box.
            if (outCheckBox.isChecked()) {
                if (inCheckBox.isChecked()) {
                    model.setAlarmType(3);
                } else {
                    model.setAlarmType(2);
                }
            } else {
                if (inCheckBox.isChecked()) {
                    model.setAlarmType(1);
                } else {
                    model.setAlarmType(0);
                }
            }

            model.setMode(0);
            list.add(model);
            // New protocol or a ready connection goes through submitModels; otherwise the list is
            // sent as an ElectronicBarrierListRequest.
            if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
                submitModels(list);
            } else {
                request.setBarriers(list);
                CalverelSettingsApi.sendElectronicBarrierListRequest(request, new ResultCallback<BaseResponseBO>() {

                    @Override
                    public void onSuccess(BaseResponseBO baseResponseBO) {
                        showToastReplaced(BaseElectronicBarrierSettingActivity.this, getString(R.string.toast_success_set_param));
                        // RESULT_OK tells the caller the fence was saved before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResponseBO resultDTO) {
                        // Failure keeps the screen open with the device error shown, so the form
                        // can be sent again.
                        showToast(BaseElectronicBarrierSettingActivity.this, ErrorMessages.getDeviceError(resultDTO.getResult()));
                    }
                });
            }
        } else {
            showToastNoDup(this, getString(R.string.toast_warning_select_electronic_barrier_type));
        }
    }

    /**
     * Submits the electronic fence configuration.
     * Uses the session-based HTTP request when connected, otherwise a param query.
     */
    private void submitModels(List<ElectronicBarrierModel> models) {
        // Wraps the same single-fence list in the request that both send paths below use.
        ElectricFenceRequest request = new ElectricFenceRequest();
        request.setFences(models);
        ResultCallback<ParamBaseBO> resultCallback = new ResultCallback<ParamBaseBO>() {

            @Override
            public void onFailure(BaseResponseBO resultDTO) {
                dismissLoading();
                showToast(BaseElectronicBarrierSettingActivity.this, ErrorMessages.getDeviceError(resultDTO.getResult()));
            }

            @Override
            public void onSuccess(ParamBaseBO baseBO) {
                showToastReplaced(BaseElectronicBarrierSettingActivity.this, getString(R.string.toast_success_set_param));
                setResult(RESULT_OK);
                finish();
            }
        };
        // A ready connection sends over HTTP with the session id; otherwise, as with the new
        // protocol when not ready, it goes through the param query.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, ParamBaseBO.class, resultCallback);
        } else {
            ParamQueries.startParamQuery(request, resultCallback);
        }
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        // The screen closes when the device link shuts down.
        finish();
    }

    @Override
    protected void onGpsDisabled() {
        super.onGpsDisabled();
        // Confirm opens location settings; cancel only dismisses, and the form stays unbound until
        // GPS is on.
        showFourTextDialog(getString(R.string.dialog_title_sure), getString(R.string.dialog_gps_failure_with_electronic_barrier), getString(R.string.dialog_button_open), getString(R.string.cancel), (q, i) -> {
            handleDialogClick(q, i);
        });
    }

    @Override
    protected void onGpsEnabled() {
        super.onGpsEnabled();
        // Views are bound before initData because initData fills them.
        bindViews();
        initData();
    }

    @Override
    protected void onLocationGranted() {
        super.onLocationGranted();
        // Granted or denied, the flow continues to the GPS check.
        checkGpsAndProceed();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    protected void onLocationDenied() {
        super.onLocationDenied();
        checkGpsAndProceed();
    }

    @Override
    public void onResult(int i) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PARAM_INPUT:
                if (resultCode == RESULT_OK && data != null) {
                    // Type codes match those onClick passes: 19 for the name and 20 for the
                    // radius.
                    int type = data.getIntExtra("param_type", 0);
                    String param = data.getStringExtra("param_param");
                    switch (type) {
                        case 19:
                            nameText.setText(param);
                            break;
                        case 20:
                            radiusText.setText(param);
                            // Parsed with parseIntSafe and mirrored to the seek bar as radius
                            // minus radiusMin.
                            radius = StringUtils.parseIntSafe(param);
                            radiusSeekBar.setProgress(radius - radiusMin);
                            onRadiusChanged();
                            break;
                    }
                }
                break;
            case REQUEST_ADDRESS_CENTER:
                if (resultCode == RESULT_OK && data != null) {
                    SuggestionAddressModel address = null;
                    try {
                        // A bad extra is logged and treated as no address, which leaves the center
                        // label empty.
                        address = data.getParcelableExtra(RETURN_PARAM_CENTER);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                    centerText.setText(address != null ? address.getAddress() : "");
                    // The subclass gets the address, which may be null, to set the center.
                    onCenterSelected(address);
                    break;
                }
                break;
            case REQUEST_LOCATION_SETTINGS:
                // Whatever the result, returning from settings reruns the GPS check, which can
                // then reach onGpsEnabled.
                checkGpsAndProceed();
                break;
        }
    }

    /**
     * Receives the picked address, or null when the result held none.
     */
    protected abstract void onCenterSelected(SuggestionAddressModel addressModel);

    /**
     * Handles click events for all interactive elements in the layout.
     * Processes back button, navigation rows, and save/edit actions.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ib_back == id) {
            finish();
        } else if (R.id.rl_name == id) {
            // Passes the current text to the input screen; type 19 comes back to onActivityResult.
            startActivityForResult(ParamInputActivity.createIntent(this, 19, nameText.getText().toString()), REQUEST_PARAM_INPUT);
            return;
        } else if (R.id.rl_center == id) {
            openCenterPicker();
        } else if (R.id.rl_radius == id) {
            startActivityForResult(ParamInputActivity.createIntent(this, 20, radiusText.getText().toString()), REQUEST_PARAM_INPUT);
        } else if (R.id.btn_save == id) {
            // The same button saves in edit mode and only unlocks the form in read-only mode.
            if (editMode) {
                saveSettings();
            } else {
                setEditMode();
            }
        }
    }

    protected abstract void openCenterPicker();

    /**
     * Called last in resetToDefaults.
     */
    protected abstract void onReset();

    /**
     * Called last in bindModel, after the fields are filled.
     */
    protected abstract void onModelBound();

    /**
     * Called after a radius change from a drag or from the input screen, not after programmatic
     * seek bar updates.
     */
    protected abstract void onRadiusChanged();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_barrier_setting);
        // Only the back button is wired here; the other views are bound after the permission and
        // GPS flow.
        findViewById(R.id.ib_back).setOnClickListener(this);
        NetworkUtils.bringUpCellularNetwork(this, this);
        // The answer arrives at onLocationGranted or onLocationDenied.
        requestLocationPermissionWithCheck(getString(R.string.dialog_content_permission_request_location_electronic_barrier), "permission_location_electronic_barrier");
    }
}
