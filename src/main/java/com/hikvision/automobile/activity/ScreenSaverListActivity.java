/*
 * Builds the standby-screen option list from device capabilities cached in a file, marks the
 * option whose name matches the one passed in, and on commit sends the chosen option's value to
 * the device, returning its name to the caller. onResume asks NetworkUtils to bring up the HTTP
 * network; the PermissionCallback onSuccess then starts a wallpaper download whose listener writes
 * the file. Only after that download finishes can option "3" be selected and the preview shown.
 * Tapping the preview opens ScreenSaverPictureActivity.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.enums.DeviceCapability.StandbyScreenType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.dto.ChannelSetting;
import com.hikvision.automobile.adapter.ParamListAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileDownloadThread;

import app.api.SettingCommands;

import net.ResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import callback.PermissionCallback;

/**
 * Lets the user pick the calverel's standby-screen mode from the options the device advertises. It
 * also downloads the device's wallpaper so that option "3" can be chosen.
 */
public class ScreenSaverListActivity extends BaseActivity implements PermissionCallback {

    /**
     * Carries an option's display name, not an index; onCreate matches it against the option
     * names.
     */
    private static final String EXTRA_CHOSEN_POSITION = "param_chosen_position";
    /**
     * Result extra that holds the chosen option's display name.
     */
    public static final String EXTRA_PARAM = "param_param";

    /**
     * Index into settingModels. It stays 0 when no option name matches the extra.
     */
    private int selectedIndex;
    private ImageView previewImageView;
    /**
     * Set only in onFinished, together with isWallpaperReady, so it is non-null whenever onResume
     * loads the preview.
     */
    private String wallpaperPath;
    private boolean isWallpaperReady;

    private static final String WALLPAPER_FILE_NAME = "wallpaper.jpeg";

    private List<SingleSettingModel> settingModels = new ArrayList<>();

    /**
     * chosenPosition is the display name of the current option, as returned earlier through
     * EXTRA_PARAM.
     */
    public static Intent createIntent(Context context, String chosenPosition) {
        Intent intent = new Intent(context, ScreenSaverListActivity.class);
        intent.putExtra(EXTRA_CHOSEN_POSITION, chosenPosition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_saver_list);
        setupToolbar(getString(R.string.standby_screen));
        // Capabilities are read from a file keyed by the firmware model-language key. If they are
        // missing, or list no standby options, the screen closes at once.
        GetDeviceCapabilitiesBO capabilityInfo = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");
        if (capabilityInfo == null) {
            finish();
            return;
        }
        List<String> standbyScreen = capabilityInfo.getStandbyScreen();
        if (standbyScreen == null || standbyScreen.size() <= 0) {
            finish();
            return;
        }
        settingModels = new ArrayList<>();
        // Each supported type adds one entry whose option is the type number as text and whose
        // name is a localized string. The list order follows these checks, not the device's order.
        if (standbyScreen.contains(StandbyScreenType.STANDBY_LIVE_PREVIEW.getDescription())) {
            SingleSettingModel model = new SingleSettingModel();
            model.setOption(String.valueOf(StandbyScreenType.STANDBY_LIVE_PREVIEW.getType()));
            model.setOptionName(getString(R.string.standby_screen_live_preview));
            settingModels.add(model);
        }
        if (standbyScreen.contains(StandbyScreenType.STANDBY_SCREEN_OFF.getDescription())) {
            SingleSettingModel model = new SingleSettingModel();
            model.setOption(String.valueOf(StandbyScreenType.STANDBY_SCREEN_OFF.getType()));
            model.setOptionName(getString(R.string.standby_screen_screen_off));
            settingModels.add(model);
        }
        if (standbyScreen.contains(StandbyScreenType.STANDBY_SCREEN_SAVER.getDescription())) {
            SingleSettingModel model = new SingleSettingModel();
            model.setOption(String.valueOf(StandbyScreenType.STANDBY_SCREEN_SAVER.getType()));
            model.setOptionName(getString(R.string.standby_screen_saver_default));
            settingModels.add(model);
        }
        if (standbyScreen.contains(StandbyScreenType.STANDBY_CLOCK_BIG.getDescription())) {
            SingleSettingModel model = new SingleSettingModel();
            model.setOption(String.valueOf(StandbyScreenType.STANDBY_CLOCK_BIG.getType()));
            model.setOptionName(getString(R.string.standby_screen_clock_big));
            settingModels.add(model);
        }
        if (standbyScreen.contains(StandbyScreenType.STANDBY_SCREEN_CUSTOM_SAVER.getDescription())) {
            SingleSettingModel model = new SingleSettingModel();
            model.setOption(String.valueOf(StandbyScreenType.STANDBY_SCREEN_CUSTOM_SAVER.getType()));
            model.setOptionName(getString(R.string.standby_screen_saver_custom));
            settingModels.add(model);
        }
        Intent intent = getIntent();
        String chosenPosition = intent.getStringExtra(EXTRA_CHOSEN_POSITION);
        // Matching is by localized name. If nothing matches, no row is marked, yet selectedIndex
        // stays 0.
        for (int i = 0; i < settingModels.size(); i++) {
            if (settingModels.get(i).getOptionName().equals(chosenPosition)) {
                selectedIndex = i;
                settingModels.get(i).setSelected(true);
            }
        }
        RecyclerView paramRv = findViewById(R.id.rv_param);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        paramRv.setLayoutManager(layoutManager);
        ParamListAdapter adapter = new ParamListAdapter(this, settingModels, 0);
        paramRv.setAdapter(adapter);
        adapter.setItemClickListener((view, position) -> selectOption(adapter, view, position));
        previewImageView = findViewById(R.id.iv_screen_logo);
        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(v -> onCommitClicked(v));
        findViewById(R.id.iv_screen_logo).setOnClickListener(v -> openPictureActivity(v));
    }

    private void selectOption(ParamListAdapter adapter, View view, int position) {
        // Option "3" needs a downloaded wallpaper before it can be chosen
        if (!isWallpaperReady && "3".equals(settingModels.get(position).getOption())) {
            showToastNoDup(this, getString(R.string.toast_warning_set_standby_screen_save_picture));
            return;
        }
        // The old row is cleared before the new one is set, so only one row stays selected.
        settingModels.get(selectedIndex).setSelected(false);
        settingModels.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
        selectedIndex = position;
    }

    private void onCommitClicked(View view) {
        saveStandbyScreen();
    }

    private void openPictureActivity(View view) {
        Intent intent = new Intent(this, ScreenSaverPictureActivity.class);
        startActivity(intent);
    }

    private void loadWallpaperPreview() {
        // The timestamp signature gives each load a new cache key, so Glide rereads the file at
        // the same path after a fresh download instead of showing a cached image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.preview_image_vcr)
                .error(R.drawable.preview_image_vcr)
                .signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(this)
                .load(new File(wallpaperPath))
                .apply(requestOptions)
                .into(previewImageView);
    }

    private void saveStandbyScreen() {
        // Writes the selected option's value to channel 1 as the standbyScreen setting. On success
        // the screen closes and returns the option's name.
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(1);
        channelSetting.setType("standbyScreen");
        channelSetting.setValue(String.valueOf(settingModels.get(selectedIndex).getOption()));
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo channelInfo) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(ScreenSaverListActivity.this, getString(R.string.toast_success_set_param));
                finishWithResult();
            }

            @Override
            public void onFailure(BaseResponseBO eBO) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ScreenSaverListActivity.this, ErrorMessages.getDeviceError(eBO.getResult()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the wallpaper is downloaded, only the preview is reloaded. Otherwise the HTTP
        // network is brought up, and onSuccess then starts the download.
        if (isWallpaperReady) {
            loadWallpaperPreview();
        } else {
            NetworkUtils.bringUpHttpNetwork(this, this);
        }
    }

    /**
     * Opened in onFileSize and closed in onFinished or onError; while it is null, incoming data is
     * dropped.
     */
    private FileOutputStream fileOutputStream = null;

    private void closeWallpaperStream() {
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the field makes a second close do nothing and stops onData from writing.
            fileOutputStream = null;
        }
    }

    private void downloadWallpaper() {
        String savePath = MediaFileUtils.getAppFilePath(this, WALLPAPER_FILE_NAME);
        // The listener relies on onFileSize running before onData, because bytes are written only
        // once the stream is open. onFinished or onError then ends the download.
        new FileDownloadThread(new FileDownloadThread.Listener() {

            @Override
            public void onError(int i) {
                closeWallpaperStream();
                dismissLoading();
                isWallpaperReady = false;
            }

            @Override
            public void onData(byte[] bytes) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.write(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinished() {
                closeWallpaperStream();
                dismissLoading();
                // Marking ready lets option "3" be selected and makes onResume reload only the
                // preview.
                isWallpaperReady = true;
                wallpaperPath = savePath;
                loadWallpaperPreview();
            }

            @Override
            public void onFileSize(long size) {
                // Shows a loading dialog with a 30 second limit; onFinished or onError dismisses
                // it.
                showLoadingForWifi(getString(R.string.loading_common_waiting), 30000, false, getString(R.string.toast_failure_set_param));
                MediaFileUtils.prepareFile(savePath);
                try {
                    // If opening fails, the stream stays null and every later onData chunk is
                    // discarded.
                    fileOutputStream = new FileOutputStream(savePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, WALLPAPER_FILE_NAME).start();
    }

    @Override
    public void onSuccess() {
        // Runs once the HTTP network is up, and starts the wallpaper download.
        downloadWallpaper();
    }

    @Override
    public void onResult(int i) {
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Returns the display name, the same form createIntent takes, so the caller can pass it
        // back next time.
        intent.putExtra(EXTRA_PARAM, settingModels.get(selectedIndex).getOptionName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
