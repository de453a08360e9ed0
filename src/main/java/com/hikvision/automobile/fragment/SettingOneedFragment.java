/*
 * Shows a dashcam's settings screen and reads and writes its values through CameraConfigClient.
 * onViewCreated shows a loading indicator and calls enterSettings. Its success starts
 * loadFirmwareVersion, then loadDeviceInfo, which fires loadMirrorFlip and calls applyDeviceInfo
 * to reveal only the rows the firmware's capability codes allow. The firmwareVersion field stored
 * in that chain decides both which rows appear and which option lists the option click listener
 * builds. Those lists go to ParamListOneedActivity, and the chosen value comes back through
 * onActivityResult into the matching row. Toggles and the volume bar write straight to the device,
 * and onDestroy asks the device to leave setting mode.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.activity.DeviceDetailSettingActivity;
import com.hikvision.automobile.activity.NetworkParamSettingActivity;
import com.hikvision.automobile.activity.ParamListOneedActivity;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedDeviceInfoBO;
import com.hikvision.automobile.model.oneedbo.OneedFirmwareVersionBO;
import com.hikvision.automobile.model.oneedbo.OneedMirrorFlipBO;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import app.config.GlobalState;

import callback.PermissionCallback;
import callback.ResultCallback2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingOneedFragment extends BaseFragment {
    
    /**
     * Log tag; used here for the fast-click message.
     */
    private static final String TAG = SettingOneedFragment.class.getSimpleName();
    
    /**
     * Request code for the picker started in openOptionList; onActivityResult only handles results
     * carrying this code and ignores any other.
     */
    private static final int REQUEST_PARAM = 1;

    private TextView paramVideoTitle;
    private RelativeLayout resolutionLayout;
    private TextView resolutionText;
    private ToggleButton soundToggle;
    private RelativeLayout durationLayout;
    private TextView durationText;
    private RelativeLayout mirrorFlipLayout;
    private TextView mirrorFlipText;
    private TextView soundAndShowTitle;
    private RelativeLayout volumeLayout;
    private SeekBar volumeSeekBar;
    private RelativeLayout waterMarkLayout;
    private TextView waterMarkText;
    private TextView intelligentControlTitle;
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
     * Set once loadFirmwareVersion succeeds and null until then, which is why the option listener
     * falls back to "" or -1 when reading it. applyDeviceInfo reads it without a null check and
     * relies on running only after that success in the read chain.
     */
    private OneedFirmwareVersionBO firmwareVersion;
    /**
     * View for the parameter last acted on. Toggle taps set it so a failed write can be rolled
     * back; option and system clicks clear it.
     */
    private View selectedView;
    /**
     * Raw values for the picker being opened, in display order; replaced with a new list on every
     * option click.
     */
    private List<String> currentOptions = new ArrayList<>();
    /**
     * Optional display labels aligned by index with currentOptions. When this list is shorter than
     * currentOptions, openOptionList localizes the raw value for the missing indexes instead.
     * Example: for timelapse capability 3 both lists hold three entries, so all labels come from
     * here.
     */
    private List<String> currentOptionNames = new ArrayList<>();
    
    /**
     * Checked state to restore if the toggle write fails. It is true when the value sent was OFF
     * or DISABLE, that is, when the tap had just unchecked the toggle.
     */
    private boolean revertChecked;// cache tb_* state
    /**
     * Keys 1 to 4 record which section groups got at least one visible row in applyDeviceInfo.
     * Missing keys read as false, so a header stays hidden unless a row in its group was shown.
     */
    private final SparseBooleanArray visibleSections = new SparseBooleanArray(5);

    
    /**
     * First step of the read chain: only a successful switch into setting mode starts the
     * firmware-version read. A failure shows the device's error message and stops there, without
     * dismissing the loading indicator from onViewCreated.
     */
    private void enterSettings() {
        CameraConfigClient.setSettingMode("enter", new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO bsb) {
                // Replies can arrive after the fragment is gone; each handler checks
                // isFragmentActive before touching views or mActivity.
                if (!isFragmentActive()) {
                    return;
                }
                loadFirmwareVersion();
            }

            @Override
            public void onFailure(OneedBaseBO bsb) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, bsb.getErrorMsg());
            }
        });
    }

    /**
     * Asks the device to leave setting mode; called from onDestroy, and the reply is ignored on
     * both paths since the screen is going away.
     */
    private void exitSettings() {
        CameraConfigClient.setSettingMode("exit", new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO bsb) {
            }

            @Override
            public void onFailure(OneedBaseBO bsb) {
            }
        });
    }

    /**
     * Third step of the chain. On success it first fires the separate mirror-flip request and then
     * fills the rows; applyDeviceInfo also dismisses the loading indicator.
     */
    private void loadDeviceInfo() {
        CameraConfigClient.getDeviceInfo(new ResultCallback2<OneedDeviceInfoBO>() {
            @Override
            public void onSuccess(OneedDeviceInfoBO deviceInfo) {
                if (!isFragmentActive()) {
                    return;
                }
                // The mirror-flip reply arrives on its own, possibly after the rows below are
                // filled, and its row only becomes visible if that request returns a non-empty
                // value.
                loadMirrorFlip();
                applyDeviceInfo(deviceInfo);
            }

            @Override
            public void onFailure(OneedBaseBO bsb) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, bsb.getErrorMsg());
            }
        });
    }

    /**
     * Second step: stores the capability codes before asking for device info, because
     * applyDeviceInfo and the option listener both read them.
     */
    private void loadFirmwareVersion() {
        CameraConfigClient.getFirmwareVersion(new ResultCallback2<OneedFirmwareVersionBO>() {
            @Override
            public void onSuccess(OneedFirmwareVersionBO firmwareVersion) {
                if (!isFragmentActive()) {
                    return;
                }
                // Must be stored before loadDeviceInfo is called, since applyDeviceInfo reads it
                // without a null check.
                SettingOneedFragment.this.firmwareVersion = firmwareVersion;
                loadDeviceInfo();
            }

            @Override
            public void onFailure(OneedBaseBO bsb) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, bsb.getErrorMsg());
            }
        });
    }

    /**
     * Reads the current mirror/flip setting and shows its row only when the device reports a
     * value. The two-character code maps to one of four labels; any other code leaves the row
     * visible with whatever text it already holds.
     */
    private void loadMirrorFlip() {
        CameraConfigClient.getMirrorFlip(new ResultCallback2<OneedMirrorFlipBO>() {
            @Override
            public void onSuccess(OneedMirrorFlipBO info) {
                if (!isFragmentActive()) {
                    return;
                }
                // A null or empty value leaves the row hidden.
                if (TextUtils.isEmpty(info.getMirrorFlip())) {
                    return;
                }

                mirrorFlipLayout.setVisibility(View.VISIBLE);
                // Example: "01" shows the left-right label and "11" the default label.
                switch (info.getMirrorFlip()) {
                	case "00":
                 	    mirrorFlipText.setText(getString(R.string.mirror_flip_both));
                		 break;
                	case "01":
                		mirrorFlipText.setText(getString(R.string.mirror_flip_left_right));
                		 break;
                	case "10":
                		mirrorFlipText.setText(getString(R.string.mirror_flip_up_down));
                		 break;
                	case "11":
                		mirrorFlipText.setText(getString(R.string.mirror_flip_default));
                		 break;
                }
            }

            // A failure leaves the row hidden and shows no toast.
            @Override
            public void onFailure(OneedBaseBO bsb) {
            }
        });
    }

    /**
     * Maps a parameter key to the view that shows its value, so the picker result, toggles and
     * rollbacks can find their view from the key alone. Null, empty and unknown keys give null,
     * which callers treat as "no view".
     */
    private View findViewByParam(String paramKey) {
        if (TextUtils.isEmpty(paramKey)) {
            return null;
        }
        View result;
        switch (paramKey) {
            case "Videores":
                result = resolutionText;
                break;
            case "SoundRecord":
                result = soundToggle;
                break;
            case "VideoClipTime":
                result = durationText;
                break;
            case "Camera.Menu.MirrorFlip":
                result = mirrorFlipText;
                break;
            case "RecStamp":
                result = waterMarkText;
                break;
            case "ParkingMonitor":
                result = parkingMonitorToggle;
                break;
            case "GSensor":
                result = sensorText;
                break;
            case "Timelapse":
                result = timelapseText;
                break;
            case "TimelapsePowerOff":
                result = timelapsePowerOffText;
                break;
            case "Flicker":
                result = flickerText;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Shared by every option row. It builds the raw value list for the tapped row, taking several
     * rows' choices from firmware capability codes, and opens the picker only if at least one
     * option was added. An unknown code gives an empty list, so the tap does nothing.
     */
    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that DeviceUtils.isFastClick rejects are logged and dropped before anything is
            // rebuilt.
            if(DeviceUtils.isFastClick()) {
            	LogUtils.logInfo(TAG, "fast click");
            	return;
            }
            
            String param = null;
            selectedView = null;
            int id = v.getId();
            // New lists each time, so labels left from a previous row, such as the timelapse
            // power-off names, can't be paired with this row's options.
            currentOptions = new ArrayList<>();
            currentOptionNames = new ArrayList<>();
            if (R.id.rl_video_resolution == id) {
                param = "Videores";

                // the offered resolutions depend on the firmware's resolution capability code
                String resolutionCapability = firmwareVersion != null ? firmwareVersion.getResolutionCapability() : "";
                // A null firmwareVersion gives "", which falls to default and leaves the list
                // empty. Several codes share one list through fall-through, for example "00" and
                // "10".
                switch (resolutionCapability) {
                    case "00":
                    case "10":
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("720P@30fps");
                        break;
                    case "01":
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("720P@30fps");
                        currentOptions.add("1080P@25fps");
                        currentOptions.add("720P@25fps");
                        break;
                    case "02":
                        currentOptions.add("1296P@30fps");
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("720P@30fps");
                        break;
                    case "03":
                    case "11":
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("720P@30fps");
                        currentOptions.add("1080P@27.5fps");
                        currentOptions.add("720P@27.5fps");
                        break;
                    case "04": 
                        currentOptions.add("1080P@29.1fps");
                        currentOptions.add("720P@29.1fps");
                        break;
                    case "05":
                        currentOptions.add("1296P@30fps");
                        currentOptions.add("720P@30fps");
                        break;
                    case "07":
                        currentOptions.add("1080P@27.5fps");
                        currentOptions.add("720P@27.5fps");
                        break;
                    case "08":
                        currentOptions.add("1296P@30fps");
                        currentOptions.add("1080P@30fps");
                        break;
                    case "09":
                    case "13":
                        currentOptions.add("2160P@30fps");
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1080P@30fps");
                        break;
                    case "12":
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1296P@30fps");
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("720P@30fps");
                        break;
                    case "14":
                        currentOptions.add("1600P@30fps");
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("720P@30fps");
                        break;
                    case "15":
                        currentOptions.add("2160P@30fps");
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("2160P@25fps");
                        currentOptions.add("1440P@25fps");
                        currentOptions.add("1080P@25fps");
                        break;
                    case "16":
                        currentOptions.add("1600P@30fps");
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("720P@30fps");
                        break;
                    case "17":
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("720P@30fps");
                        break;
                    // Here the raw values carry no frame rate while the labels do, and each pair
                    // is index-aligned: "1296P" is shown as "1296P@30fps".
                    case "18":
                        currentOptions.add("1296P");
                        currentOptions.add("1080P");
                        currentOptionNames.add("1296P@30fps");
                        currentOptionNames.add("1080P@30fps");
                        break;
                    case "19":
                        currentOptions.add("2196P@30fps");
                        currentOptions.add("1600P@30fps");
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1080P@30fps");
                        break;
                    // Raw values without frame rate and no labels, so openOptionList localizes the
                    // raw strings for display.
                    case "20":
                        currentOptions.add("1080P");
                        currentOptions.add("720P");
                        break;
                    case "21":
                        currentOptions.add("2160P@25fps");
                        currentOptions.add("1440P@25fps");
                        currentOptions.add("1080P@25fps");
                        break;
                    case "22":
                        currentOptions.add("1944P@30fps");
                        currentOptions.add("1600P@30fps");
                        currentOptions.add("1440P@30fps");
                        break;
                    case "23":
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1080P@60fps");
                        currentOptions.add("1080P@30fps");
                        break;
                    case "24":
                    case "25":
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1080P@30fps");
                        break;
                    case "26":
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("1080P@25fps");
                        currentOptions.add("720P@30fps");
                        currentOptions.add("720P@25fps");
                        break;
                    case "27":
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1440P@25fps");
                        currentOptions.add("1080P@30fps");
                        currentOptions.add("1080P@25fps");
                        break;
                    case "30":
                    	currentOptions.add("1296P@25fps");
                    	currentOptions.add("1080P@30fps");
                    	break;
                    case "37":
                	    currentOptions.add("1440P@25fps");
                	    currentOptions.add("1080P@30fps");
                	    break;
                    case "42":
                        currentOptions.add("1620P@30fps");
                        currentOptions.add("1440P@30fps");
                        currentOptions.add("1080P@30fps");
                        break;
                    default:
                        break;
                }
            } else if (R.id.rl_video_duration == id) {
            	param = "VideoClipTime";

            	// -1 when firmwareVersion is null, which matches no case and so opens no picker.
            	int videoDurationCapability = firmwareVersion != null ? firmwareVersion.getVideoDurationCapability() : -1;
            	switch (videoDurationCapability) {
            		case 0:
            			currentOptions.add("30second");
            			currentOptions.add("1minute");
            			currentOptions.add("3minute");
            			break;
            		case 1:
            			currentOptions.add("1minute");
            			currentOptions.add("2minute");
            			currentOptions.add("3minute");
            			break;
            		case 2:
            			currentOptions.add("1minute");
            			currentOptions.add("3minute");
            			currentOptions.add("5minute");
            			break;
            	}
            } else if (R.id.rl_mirror_flip == id) {
                param = "Camera.Menu.MirrorFlip";
                // A fixed list of four values, whatever the firmware. An entry is marked selected
                // only if the row's text equals one of these values or its localized name.
                currentOptions.add("mirror_flip");
                currentOptions.add("mirror");
                currentOptions.add("flip");
                currentOptions.add("default");
            } else if (R.id.rl_water_mark == id) {
                param = "RecStamp";

                int waterMarkCapability = firmwareVersion != null ? firmwareVersion.getWaterMarkCapability() : -1;
                switch (waterMarkCapability) {
                    case 0:
                        currentOptions.add("OFF");
                        currentOptions.add("DATE");
                        currentOptions.add("DATELOGO");
                        break;
                    case 1:
                        currentOptions.add("ON");
                        currentOptions.add("OFF");
                        break;
                    case 2:
                        currentOptions.add("OFF");
                        currentOptions.add("DATE");
                        break;
                    case 3:
                        currentOptions.add("DATELOGO");
                        currentOptions.add("DATELOGOSPEED");
                        break;
                }
            } else if (R.id.rl_sensor == id) {
                param = "GSensor";
                // These lower-case keys are the same ones applyDeviceInfo derives from the
                // device's OFF/LEVEL codes, so the current row text can match one of them after
                // localizing.
                currentOptions.add("off");
                currentOptions.add("low");
                currentOptions.add("middle");
                currentOptions.add("high");
            } else if (R.id.rl_timelapse == id) {
                param = "Timelapse";
                // Codes 1 and 3 offer the same three rates; only code 2 adds OFF, and any other
                // code gives no picker.
                int timelapseCapability = firmwareVersion != null ? firmwareVersion.getTimelapseCapability() : -1;
                switch (timelapseCapability) {
                    case 1:
                       currentOptions.add("1fps/s");
                       currentOptions.add("2fps/s");
                       currentOptions.add("5fps/s");
                       break;
                    case 2: 
                        currentOptions.add("OFF");
                        currentOptions.add("1fps/s");
                        currentOptions.add("2fps/s");
                        currentOptions.add("5fps/s");
                        break;
                    case 3:
                    	 currentOptions.add("1fps/s");
                         currentOptions.add("2fps/s");
                         currentOptions.add("5fps/s");
                         break;
                }                

            } else if (R.id.rl_timelapse_power_off == id) {
            	param = "TimelapsePowerOff";

                // Values and labels are added in step so index i of both lists stays paired. For
                // codes 1 and 2 the order is OFF, 12H, 24H in both lists; for code 3 it is OFF,
                // 8H, 12H.
                int timelapseCapability = firmwareVersion != null ? firmwareVersion.getTimelapseCapability() : -1;
                switch (timelapseCapability) {
                    case 1:
                    case 2:
                        currentOptions.add("OFF");
                        currentOptions.add("12H");
                        currentOptionNames.add("OFF");
                        currentOptionNames.add(getString(R.string.text_12_hours));
                        currentOptions.add("24H");
                        currentOptionNames.add(getString(R.string.text_24_hours));
                        break;
                    case 3:
                        currentOptions.add("OFF");
                        currentOptions.add("8H");
                        currentOptions.add("12H");
                        currentOptionNames.add("OFF");
                        currentOptionNames.add(getString(R.string.text_8_hours));
                        currentOptionNames.add(getString(R.string.text_12_hours));
                }
              

            } else if (R.id.rl_flicker == id) {
                param = "Flicker";
                currentOptions.add("50Hz");
                currentOptions.add("60Hz");
            }

            // The lists were just reassigned, so they are never null here. param stays null only
            // when no branch matched, and then the list is empty too, so the size check is what
            // skips rows that produced nothing.
            if (currentOptions != null && currentOptions.size() > 0) {
                openOptionList(param);
            }

        }
    };

    /**
     * Handles the sound and parking-monitor toggles. By the time onClick runs the ToggleButton has
     * already flipped, so isChecked gives the new state to send; the failure path sets it back
     * using revertChecked.
     */
    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String param = null;
            String paramValue = null;
            int id = v.getId();
            if (R.id.tb_sound == id) {
                param = "SoundRecord";
                paramValue = soundToggle.isChecked() ? "ON" : "OFF";
            } else if (R.id.tb_parking_monitor == id) {
                param = "ParkingMonitor";
                paramValue = parkingMonitorToggle.isChecked() ? "ENABLE" : "DISABLE";
            }
            // The loading indicator is dismissed in both result handlers below.
            startLoadingWithDefaultTimeout(getString(R.string.loading_set_param));
            
            // Kept in fields shared by both toggles; the rollback in onFailure reads whatever
            // values the most recent tap stored.
            selectedView = findViewByParam(param);
            // Example: unchecking sound sends "OFF", so revertChecked is true and a failed write
            // checks the toggle again.
            revertChecked = !"ON".equals(paramValue) && !"ENABLE".equals(paramValue);
            CameraConfigClient.setProperty(param, paramValue, new ResultCallback2<OneedBaseBO>() {
                @Override
                public void onSuccess(OneedBaseBO bo) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    dismissLoading();
                    showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                }

                @Override
                public void onFailure(OneedBaseBO bsb) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    dismissLoading();
                    showToast(mActivity, bsb.getErrorMsg());

                    if (null != selectedView && (selectedView instanceof ToggleButton)) {
                        ToggleButton toggle = (ToggleButton) selectedView;
                        toggle.setChecked(revertChecked);
                    }
                }
            });

            // Runs right after the request is sent, without waiting for its reply.
            PageLauncher.openLinkWithParam(mActivity, param, paramValue);
        }
    };

    /**
     * Handles the system management rows: device info, SD card, network and reset. Device info
     * looks up the stored record for the connected device before opening its detail screen.
     */
    private final View.OnClickListener systemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedView = null;
            int id = v.getId();
            if (R.id.rl_device_info == id) {
            	PageLauncher.openPage(mActivity, "S_device_information");
            	
    			List<DeviceInfoDBModel> deviceDBList = null;
    			
    	        // With a null database handle, or after a DbException, the list stays null, only
    	        // the "is null" log runs and no screen opens.
    	        DbManager db = DbHelper.getDb();
    	        if (db != null) {
    	            try {
    	            	// Rows are sorted by the "last" column in descending order, so the loop
    	            	// below reaches the top-sorted row for a serial first.
    	            	deviceDBList = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
    	            } catch (DbException e) {
    	                LogUtils.logError("dbUtils", e.getMessage());
    	            }
    	        }
    			
    	        if(deviceDBList != null && deviceDBList.size() > 0) {
    	        	LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
    	        	
    	        	for(int i = 0 ; i < deviceDBList.size(); i++) {
    	        		DeviceInfoDBModel info = deviceDBList.get(i);
    	        		LogUtils.logInfo("dbUtils", GlobalState.deviceSerial + " : " + info.getSerialNum());
    	        		
    	        		// Compares GlobalState.deviceSerial with each row's serial number,
    	        		// ignoring case. An empty global value never matches. Only the first
    	        		// matching row builds an intent; if none match, nothing is passed to startActivity.
    	        		if(!TextUtils.isEmpty(GlobalState.deviceSerial) && GlobalState.deviceSerial.equalsIgnoreCase(info.getSerialNum())) {
    	        			DeviceInfoPO deviceInfo = new DeviceInfoPO(info);
    	                    Intent intent = DeviceDetailSettingActivity.createIntent(mActivity, deviceInfo);
    	    	        	SettingOneedFragment.this.startActivity(intent);
    	    	        	break;
    	        		}
    	        	}
    	        	
    	            	
    	        } else {
    	        	LogUtils.logInfo("dbUtils", "deviceDBList is null");
    	        } 
            } else if (R.id.rl_sd_info == id) {
            	// The SD screen opens unconditionally, with no database lookup.
            	PageLauncher.openPage(mActivity, "S_SD_information");
            	
                Intent intent = new Intent(mActivity, StorageCardInfoContainerActivity.class);
                SettingOneedFragment.this.startActivity(intent);
            } else if (R.id.rl_network_info == id) {
                Intent intent = new Intent(mActivity, NetworkParamSettingActivity.class);
                SettingOneedFragment.this.startActivity(intent);
            } else if (R.id.rl_reset == id) {
                // Reset only asks for confirmation here; the request itself is sent from
                // onResetDialogClick.
                showResetDialog();
            }
        }
    };

    /**
     * Reveals rows according to the firmware capability codes and fills them with the device's
     * current values, marking in visibleSections which groups got a row. Headers are shown at the
     * end only for groups that did. It must run after firmwareVersion is set, since it reads it
     * without a null check.
     */
    private void applyDeviceInfo(OneedDeviceInfoBO deviceInfo) {
        dismissLoading();

        // "06" is the only resolution code that hides the resolution row; any other code shows it.
        if (!firmwareVersion.getResolutionCapability().equals("06")) {
            visibleSections.put(1, true);
            resolutionLayout.setVisibility(View.VISIBLE);
            resolutionText.setText(ParamTextUtils.localizeSettingValue(mActivity, deviceInfo.getVideoRes()));
        }

        // Sound and clip duration rows are always shown, so group 1 always ends up marked visible
        // even when the resolution row is hidden.
        visibleSections.put(1, true);
        ((View)soundToggle.getParent()).setVisibility(View.VISIBLE);
        soundToggle.setChecked(deviceInfo.isSoundRecord());

        visibleSections.put(1, true);
        durationLayout.setVisibility(View.VISIBLE);
        durationText.setText(ParamTextUtils.localizeSettingValue(mActivity, deviceInfo.getVideoClipTime()));

        if (firmwareVersion.getSoundCapability() == 1) {
            visibleSections.put(2, true);
            volumeLayout.setVisibility(View.VISIBLE);
            // The bar's range is fixed at 0 to 9; the device's volume is shown as is, with values
            // outside that range clamped by SeekBar. Dragging sends the progress back as the
            // Volume property.
            volumeSeekBar.setMax(9);
            volumeSeekBar.setProgress(deviceInfo.getVolume());
        }

        // Watermark code 4 hides the row. Any other code shows it, though only codes 0 to 3 give
        // the picker any choices.
        if (firmwareVersion.getWaterMarkCapability() != 4) {
            visibleSections.put(2, true);
            waterMarkLayout.setVisibility(View.VISIBLE);
            waterMarkText.setText(ParamTextUtils.localizeSettingValue(mActivity, deviceInfo.getWaterMark()));
        }

        // The timelapse row and its power-off row appear together; code 0 hides both.
        if (firmwareVersion.getTimelapseCapability() != 0) {
            visibleSections.put(3, true);
            timelapseLayout.setVisibility(View.VISIBLE);
            timelapseText.setText(ParamTextUtils.localizeSettingValue(mActivity, deviceInfo.getTimelapse()));

            timelapsePowerOffLayout.setVisibility(View.VISIBLE);
            timelapsePowerOffText.setText(ParamTextUtils.localizeSettingValue(mActivity, deviceInfo.getTimelapsePowerOff()));
        }

        // Maps device levels to the picker's lower-case keys: OFF to off, LEVEL0 to low, LEVEL2 to
        // middle, LEVEL4 to high. Any other value, or null, leaves it empty before localizing.
        String sensorValue = "";
        if (deviceInfo.getGSensor() != null) {
            switch (deviceInfo.getGSensor()) {
                case "OFF":
                    sensorValue = "off";
                    break;
                case "LEVEL0":
                    sensorValue = "low";
                    break;
                case "LEVEL2":
                    sensorValue = "middle";
                    break;
                case "LEVEL4":
                    sensorValue = "high";
                    break;
            }
        }

        // Parking capability 1 shows both the parking toggle and the sensor row, 2 shows only the
        // sensor row, and any other value shows neither.
        if (firmwareVersion.getParkingMonitorCapability() == 1) {
            visibleSections.put(3, true);
            ((View)parkingMonitorToggle.getParent()).setVisibility(View.VISIBLE);
            parkingMonitorToggle.setChecked(deviceInfo.isParkingMonitor());

            sensorLayout.setVisibility(View.VISIBLE);
            sensorText.setText(ParamTextUtils.localizeSettingValue(mActivity, sensorValue));
        } else if (firmwareVersion.getParkingMonitorCapability() == 2) {
            visibleSections.put(3, true);
            sensorLayout.setVisibility(View.VISIBLE);
            sensorText.setText(ParamTextUtils.localizeSettingValue(mActivity, sensorValue));
        }

        if (firmwareVersion.getFlickerCapability() != 0) {
            visibleSections.put(3, true);
            flickerLayout.setVisibility(View.VISIBLE);
            flickerText.setText(ParamTextUtils.localizeSettingValue(mActivity, deviceInfo.getFlicker()));
        }

        // The system group is always shown, so its header is already visible before the checks at
        // the end.
        visibleSections.put(4, true);
        systemManagementTitle.setVisibility(View.VISIBLE);
        deviceInfoLayout.setVisibility(View.VISIBLE);
        sdInfoLayout.setVisibility(View.VISIBLE);
        networkInfoLayout.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.VISIBLE);

        // Group headers follow their rows: each shows only if some row in its group was made
        // visible above.
        if (visibleSections.get(1)) {
            paramVideoTitle.setVisibility(View.VISIBLE);
        }
        if (visibleSections.get(2)) {
            soundAndShowTitle.setVisibility(View.VISIBLE);
        }
        if (visibleSections.get(3)) {
            intelligentControlTitle.setVisibility(View.VISIBLE);
        }
        if (visibleSections.get(4)) {
            systemManagementTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds picker entries from currentOptions and currentOptionNames and starts
     * ParamListOneedActivity for a result. The row's current text decides which entry is marked
     * selected. A key whose view isn't a TextView, such as a toggle or a null key, ends with an
     * error toast instead.
     */
    private void openOptionList(String param) {
        View view = findViewByParam(param);
        if (!(view instanceof TextView)) {
            showToast(mActivity, getString(R.string.toast_failure_loading_timeout_error));
            return;
        }

        ArrayList<SingleSettingModel> options = new ArrayList<>();
        // Stays 0 when no entry matches the row text; if several match, the last one wins, though
        // every matching entry is flagged selected.
        int selectedIndex = 0;
        SingleSettingModel settingModel;
        for (int i = 0; i < currentOptions.size(); i++) {
            settingModel = new SingleSettingModel();
            String option = currentOptions.get(i);
            settingModel.setOption(option);
            String optionName;
            // Uses the label at the same index when there is one, otherwise localizes the raw
            // value. Example: for resolution code "18", option "1296P" gets the label
            // "1296P@30fps".
            if (null != currentOptionNames && currentOptionNames.size() > i){
                optionName = currentOptionNames.get(i);
            }else{
                optionName = ParamTextUtils.localizeSettingValue(mActivity, option);
            }
            settingModel.setOptionName(optionName);
            String currentValue = ((TextView) view).getText().toString();
            // Matching either the label or the raw value covers rows set from a localized value
            // and rows set from a name the picker returned.
            if (currentValue.equals(optionName) ||
                    currentValue.equals(option)) {
                settingModel.setSelected(true);
                selectedIndex = i;
            } else {
                settingModel.setSelected(false);
            }

            options.add(settingModel);
        }

        Intent intent = ParamListOneedActivity.createIntent(mActivity, options, param, selectedIndex);
        startActivityForResult(intent, REQUEST_PARAM);
    }

    /**
     * Puts the string returned by the picker into the row's text view. Keys mapping to a toggle or
     * to nothing are ignored, and the PageLauncher call is skipped for them too.
     */
    private void updateParamValue(String param, String value) {
        View view = findViewByParam(param);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
            PageLauncher.openLinkWithParam(mActivity, param, value);
        }
    }

    /**
     * The listener forwards both buttons to onResetDialogClick, which tells them apart by id.
     */
    private void showResetDialog() {
        showDialogForResult(getString(R.string.reset_status), getString(R.string.dialog_content_reset),
                getString(R.string.continue_go), getString(R.string.cancel),
                (dialog, which) -> onResetDialogClick(dialog, which));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a result with no data leaves the row unchanged.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PARAM:
                // The picker returns the parameter key under "param_type"; the string under
                // "param_param" becomes the row's new text.
                String param = data.getStringExtra("param_type");
                String paramName = data.getStringExtra("param_param");
                updateParamValue(param, paramName);
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before bindListeners, since the listeners are attached to the fields
        // it fills.
        View view = inflater.inflate(R.layout.fragment_setting_oneed, container, false);
        bindViews(view);
        bindListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves device setting mode after the superclass teardown; the reply is not awaited.
        exitSettings();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; both callback methods are empty, so the outcome does not change
        // this screen.
        NetworkUtils.bringUpHttpNetwork(mActivity, new PermissionCallback() {
			@Override
			public void onSuccess() {}
			@Override
			public void onResult(int permissionType) {}
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The indicator stays up until applyDeviceInfo dismisses it at the end of the read chain
        // started here, or a handler's timeout ends it.
        startLoadingWithDefaultTimeout(getString(R.string.loading_get_param));
        enterSettings();
    }

    /**
     * Caches the views used by the listeners and applyDeviceInfo. The new-version badge is decided
     * here once from FirmwareUtil and is not refreshed on resume.
     */
    private void bindViews(View view) {
        paramVideoTitle = (TextView) view.findViewById(R.id.tv_param_video);
        resolutionLayout = (RelativeLayout) view.findViewById(R.id.rl_video_resolution);
        resolutionText = (TextView) view.findViewById(R.id.tv_video_resolution);
        soundToggle = (ToggleButton) view.findViewById(R.id.tb_sound);
        durationLayout = (RelativeLayout) view.findViewById(R.id.rl_video_duration);
        durationText = (TextView) view.findViewById(R.id.tv_video_duration);
        mirrorFlipLayout = (RelativeLayout) view.findViewById(R.id.rl_mirror_flip);
        mirrorFlipText = (TextView) view.findViewById(R.id.tv_mirror_flip);
        soundAndShowTitle = (TextView) view.findViewById(R.id.tv_param_sound_and_show);
        volumeLayout = (RelativeLayout) view.findViewById(R.id.rl_volume);
        volumeSeekBar = (SeekBar) view.findViewById(R.id.sb_volume);
        waterMarkLayout = (RelativeLayout) view.findViewById(R.id.rl_water_mark);
        waterMarkText = (TextView) view.findViewById(R.id.tv_water_mark);
        intelligentControlTitle = (TextView) view.findViewById(R.id.tv_param_intelligent_control);
        parkingMonitorToggle = (ToggleButton) view.findViewById(R.id.tb_parking_monitor);
        sensorLayout = (RelativeLayout) view.findViewById(R.id.rl_sensor);
        sensorText = (TextView) view.findViewById(R.id.tv_sensor);
        timelapseLayout = (RelativeLayout) view.findViewById(R.id.rl_timelapse);
        timelapseText = (TextView) view.findViewById(R.id.tv_timelapse);
        timelapsePowerOffLayout = (RelativeLayout) view.findViewById(R.id.rl_timelapse_power_off);
        timelapsePowerOffText = (TextView) view.findViewById(R.id.tv_timelapse_power_off);
        flickerLayout = (RelativeLayout) view.findViewById(R.id.rl_flicker);
        flickerText = (TextView) view.findViewById(R.id.tv_flicker);
        systemManagementTitle = (TextView) view.findViewById(R.id.tv_param_system_management);
        deviceInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_device_info);
        ImageView ivNewVersion = (ImageView)view.findViewById(R.id.iv_new_version);
        if(FirmwareUtil.getInstance(mActivity).isFirmwareAvailable()) {
        	ivNewVersion.setVisibility(View.VISIBLE);
        } else {
        	ivNewVersion.setVisibility(View.GONE);
        }
        sdInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_sd_info);
        networkInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_network_info);
        resetLayout = (RelativeLayout) view.findViewById(R.id.rl_reset);
    }

    /**
     * Option rows share optionClickListener, the two toggles share toggleClickListener and the
     * system rows share systemClickListener; each listener tells rows apart by view id.
     */
    private void bindListeners() {
        resolutionLayout.setOnClickListener(optionClickListener);
        soundToggle.setOnClickListener(toggleClickListener);
        durationLayout.setOnClickListener(optionClickListener);
        mirrorFlipLayout.setOnClickListener(optionClickListener);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The volume is sent only when a drag ends, not on each progress step, and its value
            // stays within the 0 to 9 range set in applyDeviceInfo.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CameraConfigClient.setProperty("Volume", String.valueOf(seekBar.getProgress()), new ResultCallback2<OneedBaseBO>() {
                    @Override
                    public void onSuccess(OneedBaseBO bo) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                    }

                    @Override
                    public void onFailure(OneedBaseBO bsb) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToast(mActivity, bsb.getErrorMsg());
                    }
                });
            }
        });
        waterMarkLayout.setOnClickListener(optionClickListener);
        parkingMonitorToggle.setOnClickListener(toggleClickListener);
        sensorLayout.setOnClickListener(optionClickListener);
        timelapseLayout.setOnClickListener(optionClickListener);
        timelapsePowerOffLayout.setOnClickListener(optionClickListener);
        flickerLayout.setOnClickListener(optionClickListener);
        deviceInfoLayout.setOnClickListener(systemClickListener);
        sdInfoLayout.setOnClickListener(systemClickListener);
        networkInfoLayout.setOnClickListener(systemClickListener);
        resetLayout.setOnClickListener(systemClickListener);
    }

    /**
     * On confirm, the success toast is shown before the FactoryReset request is sent, and the
     * dialog closes right after sending; the reply goes to FactoryResetCallback.
     */
    private void onResetDialogClick(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_confirm:
            	PageLauncher.openUrl(mActivity, "S_reset");
            	
                showToastMessage(mActivity, getString(R.string.toast_success_reset_oneed));
                CameraConfigClient.setProperty("FactoryReset", "FactoryReset", new FactoryResetCallback(this));
                dialog.dismiss();
                break;

            case R.id.dialog_cancel:
                // Cancel closes the dialog without sending any request.
                dialog.dismiss();
                break;

            default:
                break;
        }
    }
}
