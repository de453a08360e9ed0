/*
 * Shows and edits the settings of a connected dashcam through LingDuClient. Once the view exists,
 * a loading dialog starts and a chain of device calls runs in a fixed order: startMode1, command
 * 2001, the menu list, the movie-size list, then the current status. Each step starts the next
 * from its callback, and applyStatus finally shows the rows and section titles the device reports
 * and fills in their values. The option lists saved in that pass feed the row click handler, which
 * opens a choice screen whose result comes back through onActivityResult. Toggles send their new
 * state at once and roll back on failure, and the info rows open other screens or start a reset.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.LingDuCallback;
import callback.PermissionCallback;

import com.hikvision.automobile.activity.DeviceDetailSettingActivity;
import com.hikvision.automobile.activity.NetworkParamSettingActivity;
import com.hikvision.automobile.activity.ParamListLingDuActivity;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.lingdubo.LingDuMenuItemModel;
import com.hikvision.automobile.model.lingdubo.LingDuMenuListBO;
import com.hikvision.automobile.model.lingdubo.LingDuMenuOptionModel;
import com.hikvision.automobile.model.lingdubo.LingDuMovieSizeListBO;
import com.hikvision.automobile.model.lingdubo.LingDuMovieSizeModel;
import com.hikvision.automobile.model.lingdubo.LingDuQueryCurrentStatusBO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class LingDuSettingFragment extends BaseFragment {
    private static final String TAG = LingDuSettingFragment.class.getSimpleName();

    /**
     * Request code for the choice screen opened by openParamList; onActivityResult reads this
     * result's type and value as strings.
     */
    private static final int ACTION_PARAM_REQUEST = 1;
    /**
     * Second request code; onActivityResult reads the type extra of this result as an int and maps
     * it to a name.
     */
    private static final int ACTION_RESULT_REQUEST = 2;

    /**
     * Menu entries from loadMenuList. They stay null when that call fails on the first load, and
     * applyStatus then shows no menu-driven rows.
     */
    private List<LingDuMenuItemModel> menuItems;
    /**
     * Option lists taken from the menu entries in applyStatus, one per list-type setting;
     * paramClickListener copies the matching one into pendingOptions when its row is tapped.
     */
    private List<LingDuMenuOptionModel> durationOptions;
    private List<LingDuMenuOptionModel> volumeOptions;
    private List<LingDuMenuOptionModel> sensorOptions;
    private List<LingDuMenuOptionModel> timelapseOptions;
    private List<LingDuMenuOptionModel> flickerOptions;
    private List<LingDuMenuOptionModel> timelapsePowerOffOptions;
    /**
     * Resolutions from loadMovieSizes. Their indexes are matched against the reported movie size,
     * and the list is used to build the resolution choices.
     */
    private List<LingDuMovieSizeModel> movieSizes;

    private boolean isRequesting;

    private View clickedView;
    /**
     * Choices for the row last tapped, keyed by device option index, with the display id as value.
     * Each handled row click replaces it with a new map, and openParamList reads it.
     */
    private SparseArray<String> pendingOptions = new SparseArray<>();

    private final List<String> unusedList = new ArrayList<>();

    /**
     * Marks which sections have at least one shown row, keyed 1 video, 2 sound and display, 3
     * intelligent control and 4 system management; applyStatus reads it to reveal the section
     * titles.
     */
    private final SparseBooleanArray sectionVisibility = new SparseBooleanArray(5);

    /**
     * View fields below are set by bindViews; applyStatus reveals the rows, toggles and titles as
     * the device's menu reports them.
     */
    private TextView videoTitle;
    private RelativeLayout videoResolutionLayout;
    private TextView videoResolutionText;
    private ToggleButton soundToggle;
    private RelativeLayout videoDurationLayout;
    private TextView videoDurationText;
    private ToggleButton wdrToggle;
    private RelativeLayout mirrorFlipLayout;
    private TextView mirrorFlipText;
    private TextView soundAndShowTitle;
    private RelativeLayout volumeLayout;
    private TextView volumeText;
    private ToggleButton waterMarkToggle;
    private TextView intelligentControlTitle;
    private RelativeLayout parkingSurveillanceLayout;
    private ToggleButton parkingMonitorToggle;
    private RelativeLayout sensorLayout;
    private TextView sensorText;
    private RelativeLayout timelapseLayout;
    private TextView timelapseText;
    private RelativeLayout timelapsePowerOffLayout;
    private TextView timelapsePowerOffText;
    private RelativeLayout flickerLayout;
    private TextView flickerText;
    private TextView systemManagementTitle;
    private RelativeLayout deviceInfoLayout;
    private RelativeLayout sdInfoLayout;
    private RelativeLayout networkInfoLayout;
    private RelativeLayout resetLayout;

    /**
     * First step of the load chain. On success it moves on to initSettings and keeps the loading
     * dialog up; on failure it ends the chain, closes the dialog and shows the device's error
     * message. The isFragmentActive check keeps a late reply from touching views after the
     * fragment is gone.
     */
    private void loadDeviceParams() {
        LingDuClient.startMode1(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(@NonNull LingDuBaseBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                initSettings();
            }

            @Override
            public void onFailure(@NonNull LingDuBaseBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToast(mActivity, bo.getErrorMsg());
            }
        });
    }

    /**
     * Third step: stores the menu entries, then goes on to loadMovieSizes whether or not the
     * request worked, so a failed menu request only drops the menu-driven rows instead of stopping
     * the load.
     */
    private void loadMenuList() {
        LingDuClient.getMenuList(new LingDuCallback<LingDuMenuListBO>() {
            @Override
            public void onSuccess(@NonNull LingDuMenuListBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                menuItems = bo.getMenuItemList();
                loadMovieSizes();
            }

            @Override
            public void onFailure(@NonNull LingDuBaseBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                loadMovieSizes();
            }
        });
    }

    /**
     * Last request of the chain. Its status goes to applyStatus, which closes the loading dialog;
     * a failure closes the dialog with an error toast and leaves the rows untouched.
     */
    private void loadCurrentStatus() {
        LingDuClient.getQueryCurrentStatus(new LingDuCallback<LingDuQueryCurrentStatusBO>() {
            @Override
            public void onSuccess(@NonNull LingDuQueryCurrentStatusBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                applyStatus(bo);
            }

            @Override
            public void onFailure(@NonNull LingDuBaseBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToast(mActivity, bo.getErrorMsg());
            }
        });
    }

    /**
     * Fourth step: keeps the resolution list and continues to loadCurrentStatus either way. On
     * failure movieSizes keeps its earlier value (null on the first load), and applyStatus then
     * skips the resolution row.
     */
    private void loadMovieSizes() {
        LingDuClient.getMovieSizeList(new LingDuCallback<LingDuMovieSizeListBO>() {
            @Override
            public void onSuccess(@NonNull LingDuMovieSizeListBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                movieSizes = bo.getMovieSizeList();
                loadCurrentStatus();
            }

            @Override
            public void onFailure(@NonNull LingDuBaseBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                loadCurrentStatus();
            }
        });
    }

    /**
     * Turns the device status into visible rows: each known menu command shows its row, marks its
     * section and copies the current value from bo. List settings pick the option whose index
     * equals the status field; for example, a cyclic record value of 2 shows the localized id of
     * the duration option with index 2. When no index matches, the text is left as it was.
     */
    private void applyStatus(@NonNull LingDuQueryCurrentStatusBO bo) {
        dismissLoading();
        // The resolution row depends on the movie-size list, not on a menu command, and its text
        // is set only when one entry's index equals the reported movie size.
        if (movieSizes != null && movieSizes.size() > 0) {
            sectionVisibility.put(1, true);
            videoResolutionLayout.setVisibility(View.VISIBLE);
            Iterator<LingDuMovieSizeModel> it = movieSizes.iterator();
            while (it.hasNext()) {
                LingDuMovieSizeModel item = it.next();
                if (item.getIndex() == bo.getMovieSize()) {
                    videoResolutionText.setText(ParamTextUtils.getResolutionFpsName(item.getIndex()));
                    break;
                }
            }
        }
        if (menuItems != null && menuItems.size() > 0) {
            Iterator<LingDuMenuItemModel> it = menuItems.iterator();
            while (it.hasNext()) {
                LingDuMenuItemModel item = it.next();
                // Menu command codes reported by the device
                switch (item.getCmd()) {
                    // Each toggle sits inside its row, so the parent view is the one shown. The
                    // device reports 1 for on, and any other value leaves the toggle unchecked.
                    case 2007:
                        sectionVisibility.put(1, true);
                        ((View) soundToggle.getParent()).setVisibility(View.VISIBLE);
                        soundToggle.setChecked(1 == bo.getMovieAudio());
                        break;
                    case 2004:
                        sectionVisibility.put(1, true);
                        ((View) wdrToggle.getParent()).setVisibility(View.VISIBLE);
                        wdrToggle.setChecked(1 == bo.getMovieHDR());
                        break;
                    // List rows keep their option list so that a later tap offers the same choices
                    // that were used here to find the shown text.
                    case 2003:
                        sectionVisibility.put(1, true);
                        videoDurationLayout.setVisibility(View.VISIBLE);
                        durationOptions = item.getMenuOptionList();
                        if (durationOptions != null && durationOptions.size() > 0) {
                            for (LingDuMenuOptionModel optionItem : durationOptions) {
                                if (optionItem.getIndex() == bo.getCyclicRecord()) {
                                    videoDurationText.setText(ParamTextUtils.localizeSettingValue(mActivity, optionItem.getId()));
                                    break;
                                }
                            }
                        }
                        break;
                    case 2008:
                        sectionVisibility.put(2, true);
                        ((View) waterMarkToggle.getParent()).setVisibility(View.VISIBLE);
                        waterMarkToggle.setChecked(1 == bo.getMovieDateInPrint());
                        break;
                    case 3101:
                        sectionVisibility.put(3, true);
                        ((View) parkingMonitorToggle.getParent()).setVisibility(View.VISIBLE);
                        parkingMonitorToggle.setChecked(1 == bo.getParkingMonitor());
                        break;
                    case 2011:
                        sectionVisibility.put(3, true);
                        sensorLayout.setVisibility(View.VISIBLE);
                        sensorOptions = item.getMenuOptionList();
                        if (sensorOptions != null && sensorOptions.size() > 0) {
                            for (LingDuMenuOptionModel optionItem : sensorOptions) {
                                if (optionItem.getIndex() == bo.getGSensor()) {
                                    sensorText.setText(ParamTextUtils.localizeSettingValue(mActivity, optionItem.getId()));
                                    break;
                                }
                            }
                        }
                        break;
                    case 3103:
                        sectionVisibility.put(3, true);
                        // Flicker values go through normalizeHertz instead of
                        // localizeSettingValue, the same form paramClickListener uses for its
                        // choices, so the shown text can match a choice.
                        flickerLayout.setVisibility(View.VISIBLE);
                        flickerOptions = item.getMenuOptionList();
                        if (flickerOptions != null && flickerOptions.size() > 0) {
                            for (LingDuMenuOptionModel optionItem : flickerOptions) {
                                if (optionItem.getIndex() == bo.getLuminaireFrequency()) {
                                    flickerText.setText(ParamTextUtils.normalizeHertz(optionItem.getId()));
                                    break;
                                }
                            }
                        }
                        break;
                    case 9552:
                        sectionVisibility.put(2, true);
                        volumeLayout.setVisibility(View.VISIBLE);
                        volumeOptions = item.getMenuOptionList();
                        if (volumeOptions != null && volumeOptions.size() > 0) {
                            for (LingDuMenuOptionModel optionItem : volumeOptions) {
                                if (optionItem.getIndex() == bo.getVolume()) {
                                    volumeText.setText(ParamTextUtils.localizeSettingValue(mActivity, optionItem.getId()));
                                    break;
                                }
                            }
                        }
                        break;
                    case 9967:
                        sectionVisibility.put(3, true);
                        timelapseLayout.setVisibility(View.VISIBLE);
                        timelapseOptions = item.getMenuOptionList();
                        if (timelapseOptions != null && timelapseOptions.size() > 0) {
                            for (LingDuMenuOptionModel optionItem : timelapseOptions) {
                                if (optionItem.getIndex() == bo.getTimelapse()) {
                                    String timelapseValue = optionItem.getId();
                                    // Any id other than OFF, in any letter case, gets an fps/s
                                    // suffix unless it already has one: 5 becomes 5fps/s, 5fps/s
                                    // stays as it is, and off stays off. paramClickListener builds
                                    // the same strings, so the shown text and the choices agree.
                                    if (!optionItem.getId().equalsIgnoreCase("OFF")) {
                                        timelapseValue = optionItem.getId().contains("fps/s") ? optionItem.getId() : optionItem.getId() + "fps/s";
                                    }
                                    timelapseText.setText(ParamTextUtils.localizeSettingValue(mActivity, timelapseValue));
                                    break;
                                }
                            }
                        }
                        break;
                    case 9968:
                        sectionVisibility.put(3, true);
                        timelapsePowerOffLayout.setVisibility(View.VISIBLE);
                        timelapsePowerOffOptions = item.getMenuOptionList();
                        if (timelapsePowerOffOptions != null && timelapsePowerOffOptions.size() > 0) {
                            for (LingDuMenuOptionModel optionItem : timelapsePowerOffOptions) {
                                if (optionItem.getIndex() == bo.getTimelapseTime()) {
                                    timelapsePowerOffText.setText(ParamTextUtils.localizeSettingValue(mActivity, optionItem.getId()));
                                    break;
                                }
                            }
                        }
                        break;
                    // Any other command code is skipped, so an unrecognised menu entry changes
                    // nothing.
                    default:
                }
            }
        }

        // The system management rows do not depend on the menu and are shown after every
        // successful status load.
        sectionVisibility.put(4, true);
        systemManagementTitle.setVisibility(View.VISIBLE);
        deviceInfoLayout.setVisibility(View.VISIBLE);
        sdInfoLayout.setVisibility(View.VISIBLE);
        networkInfoLayout.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.VISIBLE);
        // Titles are only made visible here, never hidden. SparseBooleanArray.get returns false
        // for a section that no row marked, so that section's title keeps the visibility it
        // already had.
        if (sectionVisibility.get(1)) {
            videoTitle.setVisibility(View.VISIBLE);
        }
        if (sectionVisibility.get(2)) {
            soundAndShowTitle.setVisibility(View.VISIBLE);
        }
        if (sectionVisibility.get(3)) {
            intelligentControlTitle.setVisibility(View.VISIBLE);
        }
        if (sectionVisibility.get(4)) {
            systemManagementTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles taps on list-type rows. It rebuilds pendingOptions from the saved option list for
     * that row, then opens the choice screen with a type name that findValueView and
     * onActivityResult later use to find the value view. DeviceUtils.isFastClick drops rapid
     * repeat taps.
     */
    private final View.OnClickListener paramClickListener = new View.OnClickListener() {
        @Override
        public void onClick(@NonNull View v) {
            if (DeviceUtils.isFastClick()) {
                LogUtils.logInfo(LingDuSettingFragment.TAG, "fast click");
                return;
            }
            clickedView = null;
            String paramType = null;
            switch (v.getId()) {
                case R.id.rl_video_resolution:
                    pendingOptions = new SparseArray<>();
                    // With no saved options the new map stays empty, and the size check below
                    // opens nothing.
                    if (movieSizes != null && movieSizes.size() > 0) {
                        for (LingDuMovieSizeModel item : movieSizes) {
                            // Resolution choices hold the name from getResolutionFpsName, the same
                            // text applyStatus shows, so openParamList can mark the current one.
                            pendingOptions.put(item.getIndex(), ParamTextUtils.getResolutionFpsName(item.getIndex()));
                        }
                    }
                    paramType = "Videores";
                    break;
                case R.id.rl_video_duration:
                    pendingOptions = new SparseArray<>();
                    if (durationOptions != null && durationOptions.size() > 0) {
                        for (LingDuMenuOptionModel item : durationOptions) {
                            pendingOptions.put(item.getIndex(), item.getId());
                        }
                    }
                    paramType = "VideoClipTime";
                    break;
                case R.id.rl_volume:
                    pendingOptions = new SparseArray<>();
                    if (volumeOptions != null && volumeOptions.size() > 0) {
                        for (LingDuMenuOptionModel item : volumeOptions) {
                            pendingOptions.put(item.getIndex(), item.getId());
                        }
                    }
                    paramType = "Volume";
                    break;
                case R.id.rl_sensor:
                    pendingOptions = new SparseArray<>();
                    if (sensorOptions != null && sensorOptions.size() > 0) {
                        for (LingDuMenuOptionModel item : sensorOptions) {
                            pendingOptions.put(item.getIndex(), item.getId());
                        }
                    }
                    paramType = "GSensor";
                    break;
                case R.id.rl_flicker:
                    pendingOptions = new SparseArray<>();
                    if (flickerOptions != null && flickerOptions.size() > 0) {
                        for (LingDuMenuOptionModel item : flickerOptions) {
                            pendingOptions.put(item.getIndex(), ParamTextUtils.normalizeHertz(item.getId()));
                        }
                    }
                    paramType = "Flicker";
                    break;
                case R.id.rl_timelapse:
                    pendingOptions = new SparseArray<>();
                    if (timelapseOptions != null && timelapseOptions.size() > 0) {
                        for (LingDuMenuOptionModel item : timelapseOptions) {
                            String timelapseValue = item.getId();
                            if (!item.getId().equalsIgnoreCase("OFF")) {
                                timelapseValue = item.getId().contains("fps/s") ? item.getId() : item.getId() + "fps/s";
                            }
                            pendingOptions.put(item.getIndex(), timelapseValue);
                        }
                    }
                    paramType = "Timelapse";
                    break;
                case R.id.rl_timelapse_power_off:
                    pendingOptions = new SparseArray<>();
                    if (timelapsePowerOffOptions != null && timelapsePowerOffOptions.size() > 0) {
                        for (LingDuMenuOptionModel item : timelapsePowerOffOptions) {
                            pendingOptions.put(item.getIndex(), item.getId());
                        }
                    }
                    paramType = "TimelapsePowerOff";
                    break;
                default:
            }
            if (pendingOptions != null && pendingOptions.size() > 0) {
                openParamList(paramType);
            }
        }
    };

    /**
     * When onClick runs, the ToggleButton has already flipped, so isChecked gives the new state,
     * which is sent as 1 or 0. A loading dialog starts before the switch, and each callback closes
     * it.
     */
    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(@NonNull View v) {
            startLoadingWithDefaultTimeout(getString(R.string.loading_set_param));
            switch (v.getId()) {
                case R.id.tb_sound:
                    LingDuClient.setCmd2007(soundToggle.isChecked() ? 1 : 0, new LingDuCallback<LingDuBaseBO>() {
                        @Override
                        public void onSuccess(@NonNull LingDuBaseBO bo) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            dismissLoading();
                            showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                        }

                        @Override
                        public void onFailure(@NonNull LingDuBaseBO bo) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            dismissLoading();
                            showToast(mActivity, bo.getErrorMsg());
                            // Flip the toggle back so it again shows the value the device kept.
                            soundToggle.setChecked(!soundToggle.isChecked());
                        }
                    });
                    return;
                case R.id.tb_parking_monitor:
                    LingDuClient.setCmd3101(parkingMonitorToggle.isChecked() ? 1 : 0, new LingDuCallback<LingDuBaseBO>() {
                        @Override
                        public void onSuccess(@NonNull LingDuBaseBO bo) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            dismissLoading();
                            showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                        }

                        @Override
                        public void onFailure(@NonNull LingDuBaseBO bo) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            dismissLoading();
                            showToast(mActivity, bo.getErrorMsg());
                            parkingMonitorToggle.setChecked(!parkingMonitorToggle.isChecked());
                        }
                    });
                    return;
                case R.id.tb_water_mark:
                    LingDuClient.setCmd2008(waterMarkToggle.isChecked() ? 1 : 0, new LingDuCallback<LingDuBaseBO>() {
                        @Override
                        public void onSuccess(@NonNull LingDuBaseBO bo) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            dismissLoading();
                            showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                        }

                        @Override
                        public void onFailure(@NonNull LingDuBaseBO bo) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            dismissLoading();
                            showToast(mActivity, bo.getErrorMsg());
                            waterMarkToggle.setChecked(!waterMarkToggle.isChecked());
                        }
                    });
                    return;
                case R.id.tb_wdr:
                    LingDuClient.setCmd2004(wdrToggle.isChecked() ? 1 : 0, new LingDuCallback<LingDuBaseBO>() {
                        @Override
                        public void onSuccess(@NonNull LingDuBaseBO bo) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            dismissLoading();
                            showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                        }

                        @Override
                        public void onFailure(@NonNull LingDuBaseBO bo) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            dismissLoading();
                            showToast(mActivity, bo.getErrorMsg());
                            wdrToggle.setChecked(!wdrToggle.isChecked());
                        }
                    });
                    return;
                default:
            }
        }
    };

    /**
     * Opens the device detail, network and storage card screens, or asks to confirm a reset; other
     * views routed here fall to the default and do nothing.
     */
    private final View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(@NonNull View v) {
            clickedView = null;
            switch (v.getId()) {
                case R.id.rl_device_info:
                    // PageLauncher.openPage runs before the database lookup, so it is called even
                    // when no matching device record is found.
                    PageLauncher.openPage(mActivity, "S_device_information");
                    DbManager db = DbHelper.getDb();
                    List<DeviceInfoDBModel> deviceDBList = null;
                    if (db != null) {
                        try {
                            // Rows come sorted by the last column in descending order, so when
                            // several rows share the connected serial, the first one in that order
                            // wins. A database error is logged and handled like an empty result.
                            deviceDBList = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
                        } catch (DbException e1) {
                            LogUtils.logError("dbUtils", e1.getMessage());
                        }
                    }
                    if (deviceDBList == null || deviceDBList.size() <= 0) {
                        LogUtils.logInfo("dbUtils", "deviceDBList is null");
                        return;
                    }
                    LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
                    for (DeviceInfoDBModel data : deviceDBList) {
                        // The serial number is compared with GlobalState.deviceSerial, ignoring
                        // case. If no row matches, nothing opens.
                        if (GlobalState.deviceSerial.equalsIgnoreCase(data.getSerialNum())) {
                            startActivity(DeviceDetailSettingActivity.createIntent(mActivity, new DeviceInfoPO(data)));
                            return;
                        }
                    }
                    return;
                case R.id.rl_reset:
                    confirmReset();
                    return;
                case R.id.rl_network_info:
                    startActivity(new Intent(mActivity, NetworkParamSettingActivity.class));
                    return;
                case R.id.rl_sd_info:
                    PageLauncher.openPage(mActivity, "S_SD_information");
                    startActivity(new Intent(mActivity, StorageCardInfoContainerActivity.class));
                    return;
                default:
            }
        }
    };

    /**
     * Maps a setting type name to the view that shows its value; an empty, null or unknown name
     * gives null, which callers treat as nothing to update. ToggleButton is a TextView subclass,
     * so the two toggle entries also pass the instanceof TextView checks in openParamList and
     * applyParamResult.
     */
    private View findValueView(String paramType) {
        if (TextUtils.isEmpty(paramType)) {
            return null;
        }
        switch (paramType) {
            case "Volume":
                return volumeText;
            case "SoundRecord":
                return soundToggle;
            case "ParkingMonitor":
                return parkingMonitorToggle;
            case "Flicker":
                return flickerText;
            case "GSensor":
                return sensorText;
            case "Videores":
                return videoResolutionText;
            case "VideoClipTime":
                return videoDurationText;
            case "Timelapse":
                return timelapseText;
            case "TimelapsePowerOff":
                return timelapsePowerOffText;
            default:
                return null;
        }
    }

    /**
     * Must run after bindViews, because it reads the view fields that bindViews sets. Toggle
     * buttons get toggleClickListener on the button itself, list rows get paramClickListener, and
     * the navigation rows, including the parking surveillance row, get infoClickListener.
     */
    private void bindClickListeners() {
        videoResolutionLayout.setOnClickListener(paramClickListener);
        soundToggle.setOnClickListener(toggleClickListener);
        videoDurationLayout.setOnClickListener(paramClickListener);
        wdrToggle.setOnClickListener(toggleClickListener);
        mirrorFlipLayout.setOnClickListener(paramClickListener);
        volumeLayout.setOnClickListener(paramClickListener);
        waterMarkToggle.setOnClickListener(toggleClickListener);
        parkingSurveillanceLayout.setOnClickListener(infoClickListener);
        parkingMonitorToggle.setOnClickListener(toggleClickListener);
        sensorLayout.setOnClickListener(paramClickListener);
        timelapseLayout.setOnClickListener(paramClickListener);
        timelapsePowerOffLayout.setOnClickListener(paramClickListener);
        flickerLayout.setOnClickListener(paramClickListener);
        deviceInfoLayout.setOnClickListener(infoClickListener);
        sdInfoLayout.setOnClickListener(infoClickListener);
        networkInfoLayout.setOnClickListener(infoClickListener);
        resetLayout.setOnClickListener(infoClickListener);
    }

    /**
     * Finds every row, text and title view in the inflated layout. The new-version badge on the
     * device info row is shown or hidden once here, based on FirmwareUtil, and is not refreshed
     * later in this class.
     */
    private void bindViews(View view) {
        videoTitle = view.findViewById(R.id.tv_param_video);
        videoResolutionLayout = view.findViewById(R.id.rl_video_resolution);
        videoResolutionText = view.findViewById(R.id.tv_video_resolution);
        soundToggle = view.findViewById(R.id.tb_sound);
        videoDurationLayout = view.findViewById(R.id.rl_video_duration);
        videoDurationText = view.findViewById(R.id.tv_video_duration);
        wdrToggle = view.findViewById(R.id.tb_wdr);
        mirrorFlipLayout = view.findViewById(R.id.rl_mirror_flip);
        mirrorFlipText = view.findViewById(R.id.tv_mirror_flip);
        soundAndShowTitle = view.findViewById(R.id.tv_param_sound_and_show);
        volumeLayout = view.findViewById(R.id.rl_volume);
        volumeText = view.findViewById(R.id.tv_volume);
        waterMarkToggle = view.findViewById(R.id.tb_water_mark);
        intelligentControlTitle = view.findViewById(R.id.tv_param_intelligent_control);
        parkingSurveillanceLayout = view.findViewById(R.id.rl_parking_surveillance);
        parkingMonitorToggle = view.findViewById(R.id.tb_parking_monitor);
        sensorLayout = view.findViewById(R.id.rl_sensor);
        sensorText = view.findViewById(R.id.tv_sensor);
        timelapseLayout = view.findViewById(R.id.rl_timelapse);
        timelapseText = view.findViewById(R.id.tv_timelapse);
        timelapsePowerOffLayout = view.findViewById(R.id.rl_timelapse_power_off);
        timelapsePowerOffText = view.findViewById(R.id.tv_timelapse_power_off);
        flickerLayout = view.findViewById(R.id.rl_flicker);
        flickerText = view.findViewById(R.id.tv_flicker);
        systemManagementTitle = view.findViewById(R.id.tv_param_system_management);
        deviceInfoLayout = view.findViewById(R.id.rl_device_info);
        ImageView ivNewVersion = view.findViewById(R.id.iv_new_version);
        if (FirmwareUtil.getInstance(mActivity).isFirmwareAvailable()) {
            ivNewVersion.setVisibility(View.VISIBLE);
        } else {
            ivNewVersion.setVisibility(View.GONE);
        }
        sdInfoLayout = view.findViewById(R.id.rl_sd_info);
        networkInfoLayout = view.findViewById(R.id.rl_network_info);
        resetLayout = view.findViewById(R.id.rl_reset);
    }

    /**
     * Confirm sends reset command 3011 with a ResetCallback and closes the dialog at once without
     * waiting for the reply; the callback reports the outcome. Cancel only closes the dialog.
     */
    private void onResetDialogClick(@NonNull ConfirmDialog dialog, int id) {
        switch (id) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                PageLauncher.openUrl(mActivity, "S_reset");
                LingDuClient.getCmd3011(new ResetCallback(this));
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the choice list from pendingOptions and starts ParamListLingDuActivity. SparseArray
     * keeps its keys sorted, so choices appear in ascending option index. Each value is localized,
     * and the entry whose name equals the text now in the value view is marked selected: with
     * indexes 0 and 1 and the view showing the localized text of index 1, only that entry is
     * marked and selectedPos is 1. If nothing matches, no entry is marked and selectedPos stays 0.
     */
    private void openParamList(String paramType) {
        View view = findValueView(paramType);
        // A null or non-text view means the type name is unknown, so an error toast is shown
        // instead of the list.
        if (!(view instanceof TextView)) {
            showToast(mActivity, getString(R.string.toast_failure_loading_timeout_error));
            return;
        }
        ArrayList<SingleSettingModel> result = new ArrayList<>();
        int selectedPos = 0;
        for (int i = 0; i < pendingOptions.size(); i++) {
            SingleSettingModel item = new SingleSettingModel();
            // The option holds the device index as text, for example 3 becomes "3".
            item.setOption(String.valueOf(pendingOptions.keyAt(i)));
            String optionName = ParamTextUtils.localizeSettingValue(mActivity, pendingOptions.valueAt(i));
            item.setOptionName(optionName);
            if (((TextView) view).getText().toString().equals(optionName)) {
                item.setSelected(true);
                selectedPos = i;
            } else {
                item.setSelected(false);
            }
            result.add(item);
        }
        startActivityForResult(ParamListLingDuActivity.createIntent(mActivity, result, paramType, selectedPos), ACTION_PARAM_REQUEST);
    }

    /**
     * Writes the value returned by the choice screen into the matching view and passes the type
     * and value to PageLauncher.openLinkWithParam; an empty or unknown type changes nothing.
     */
    private void applyParamResult(String paramType, String localizedValue) {
        View view = findValueView(paramType);
        if (view instanceof TextView) {
            ((TextView) view).setText(localizedValue);
            PageLauncher.openLinkWithParam(mActivity, paramType, localizedValue);
        }
    }

    /**
     * Shows the reset confirmation through the base class's dialog helper, and both buttons are
     * sent to onResetDialogClick.
     */
    private void confirmReset() {
        showDialogForResult(getString(R.string.reset_status), getString(R.string.dialog_content_reset),
                getString(R.string.continue_go), getString(R.string.cancel),
                (dialog, id) -> onResetDialogClick(dialog, id));
    }

    /**
     * Second step of the chain: sends command 2001 with value 0 and continues to loadMenuList only
     * if that succeeds; a failure ends the chain with the error toast.
     */
    private void initSettings() {
        LingDuClient.setCmd2001(0, new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(@NonNull LingDuBaseBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                loadMenuList();
            }

            @Override
            public void onFailure(@NonNull LingDuBaseBO bo) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToast(mActivity, bo.getErrorMsg());
            }
        });
    }

    /**
     * Ignores results that are not RESULT_OK or have no data. A choice-screen result carries the
     * type name and new value as strings. The other request code carries an int type that is
     * mapped to a name; codes other than 1, 21 and 22 leave an empty name, which applyParamResult
     * ignores.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }
        switch (requestCode) {
            case ACTION_PARAM_REQUEST:
                applyParamResult(intent.getStringExtra("param_type"), intent.getStringExtra("param_param"));
                break;
            case ACTION_RESULT_REQUEST:
                String paramType = "";
                switch (intent.getIntExtra("param_type", 0)) {
                    case 1:
                        paramType = "plateNumber";
                        break;
                    case 21:
                        paramType = "preRecordTime";
                        break;
                    case 22:
                        paramType = "postRecordTime";
                        break;
                    default:
                }
                applyParamResult(paramType, intent.getStringExtra("param_param"));
                break;
            default:
        }
    }

    /**
     * The layout is inflated without being attached to the container, as a fragment's onCreateView
     * requires; device calls start later in onViewCreated.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_lingdu, container, false);
        bindViews(view);
        bindClickListeners();
        return view;
    }

    /**
     * Asks NetworkUtils to bring up the HTTP network on every resume; both callback bodies are
     * empty, so the outcome is not acted on here.
     */
    @Override
    public void onResume() {
        super.onResume();
        NetworkUtils.bringUpHttpNetwork(mActivity, new PermissionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onResult(int failureCode) {
            }
        });
    }

    /**
     * Starts the load chain only once the views exist, because every callback in the chain writes
     * to them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading dialog stays up until applyStatus runs or a step that ends the chain fails.
        startLoadingWithDefaultTimeout(getString(R.string.loading_get_param));
        loadDeviceParams();
    }
}
