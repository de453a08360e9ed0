/*
 * Shows the device album in up to three tabs: photos, playback and events. hasPhoto and
 * hasPlayback decide which tabs exist from cached capability files or global device state, and
 * initData decides from the same sources whether deleting is offered. initFragments builds the
 * tabs and picks the starting fragment from initialPage, and onPageChanged keeps both in step.
 * Toolbar actions go to currentFragment, whose selection count returns through onFragmentSelected.
 * On mid-range devices, leaving by back goes through switchModeAndExit, which asks the camera to
 * leave playback mode before finishing.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.MediaStoreModel;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.GetPictureCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bo2.ChannelCapabilityBO;
import com.hikvision.automobile.base.BaseAlbumActivity;
import com.hikvision.automobile.fragment.AlbumImageFragment;
import com.hikvision.automobile.fragment.AlbumVideoFragment;
import com.hikvision.automobile.fragment.AlbumVideoFragment2;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

import app.config.GlobalState;
import callback.LingDuCallback;
import callback.PermissionCallback;
import callback.ResultCallback2;

/**
 * 查看设备电子相册，此界面提供相片与视频各自的独立Fragment，可以进行多选下载。
 */
public class AlbumDeviceActivity extends BaseAlbumActivity {

    /**
     * Each is created only when its tab exists, so albumFragment and eventFragment stay null when
     * their tab is left out.
     */
    private AlbumImageFragment albumFragment;
    private AlbumVideoFragment videoFragment;
    private AlbumVideoFragment2 eventFragment;

    /**
     * Carries only the starting tab index; no time range is passed, so the fragments get no
     * arguments.
     */
    public static Intent createIntent(Context context, int page) {
        Intent intent = new Intent(context, AlbumDeviceActivity.class);
        intent.putExtra("param_page", page);
        return intent;
    }

    /**
     * The screen finishes in both callbacks, so a failed mode switch still closes it once the
     * camera replies.
     */
    private void switchModeAndExit() {
        showLoadingDefault(getString(R.string.switching_mode));
        CameraConfigClient.setPlaybackMode("exit", new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO result) {
                dismissLoading();
                finish();
            }

            @Override
            public void onFailure(OneedBaseBO error) {
                dismissLoading();
                finish();
            }
        });
    }

    /**
     * Old-protocol devices decide in two steps. If the cached storage capabilities list a media
     * store, the first entry's isNormal() decides. Otherwise the cached device capabilities
     * decide.
     */
    private boolean hasPlayback() {
        if (FirmwareUtil.isHighEndDevice(this)) {
            return true;
        }

        // High-end devices always show playback. New-protocol devices return
        // GlobalState.isSdFormatting as it stands.
        if (DeviceClient.getInstance().isNewProtocol()) {
            return GlobalState.isSdFormatting;
        } else {
            GetStorageCapabilitiesBO camera = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                    FirmwareUtil.getInstance(this).getModelLanguageKey(), "storage_capabilities");
            if (camera != null) {
                List<MediaStoreModel> mediaStoreModelList = camera.getMediaStoreModelList();
                if (mediaStoreModelList != null && !mediaStoreModelList.isEmpty()) {
                    return mediaStoreModelList.get(0).isNormal();
                }
            }
            GetDeviceCapabilitiesBO device = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                    FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");
            // Playback is hidden only when device capabilities exist and report a time axis. With
            // no cached object the result is true; an object whose hasTimeAxis() is true gives
            // false.
            return device != null && device.hasTimeAxis() ? false : true;
        }
    }

    /**
     * The photo tab is kept unless cached picture capabilities exist and disable local capture, so
     * a missing file counts as photo support.
     */
    private boolean hasPhoto() {
        GetPictureCapabilitiesBO device = (GetPictureCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                FirmwareUtil.getInstance(this).getModelLanguageKey(), "picture_capabilities");
        return device == null || !device.isDisableLocalCapture();
    }

    /**
     * Each check compares currentFragment with one fragment class; the dispatch methods test
     * image, video, event in that order.
     */
    private boolean isVideoFragmentShown() {
        return isFragmentShowing(currentFragment, AlbumVideoFragment.class);
    }

    private boolean isAlbumFragmentShown() {
        return isFragmentShowing(currentFragment, AlbumImageFragment.class);
    }

    private boolean isEventFragmentShown() {
        return isFragmentShowing(currentFragment, AlbumVideoFragment2.class);
    }

    /**
     * Handler for the toolbar back button wired in onCreate. It matches onBackPressed, so both
     * routes switch mode first on mid-range devices.
     */
    private void onBackClicked(View v) {
        if (FirmwareUtil.isMidRangeDevice(this)) {
            switchModeAndExit();
        } else {
            finish();
        }
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Deletes from the current tab only; nothing happens if currentFragment matches no class.
     */
    @Override
    protected void deleteSelected() {
        if (isAlbumFragmentShown()) {
            ((AlbumImageFragment) currentFragment).deleteSelected();
        } else if (isVideoFragmentShown()) {
            ((AlbumVideoFragment) currentFragment).deleteSelected();
        } else if (isEventFragmentShown()) {
            ((AlbumVideoFragment2) currentFragment).deleteSelected();
        }
    }

    /**
     * Download begins with an SD storage permission request on the current fragment.
     */
    @Override
    protected void downloadSelected() {
        if (isAlbumFragmentShown()) {
            ((AlbumImageFragment) currentFragment).requestSdStoragePermission();
        } else if (isVideoFragmentShown()) {
            ((AlbumVideoFragment) currentFragment).requestSdStoragePermission();
        } else if (isEventFragmentShown()) {
            ((AlbumVideoFragment2) currentFragment).requestSdStoragePermission();
        }
    }

    /**
     * The "A_edit" param's first digit names the tab (1 image, 2 video, 3 event), and its second
     * digit is 1 here and 0 in onExitEditMode. The select-all box always shows on the image tab.
     * On the video tabs it mirrors the delete button, which initData may leave hidden.
     */
    @Override
    protected void onEnterEditMode() {
        if (isAlbumFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_edit", "1_1");
            ((AlbumImageFragment) currentFragment).enterSelectionMode();
            selectAllCheckBox.setVisibility(View.VISIBLE);
        } else if (isVideoFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_edit", "2_1");
            ((AlbumVideoFragment) currentFragment).enterSelectionMode();
            if (deleteButton.getVisibility() == View.VISIBLE) {
                selectAllCheckBox.setVisibility(View.VISIBLE);
            } else {
                selectAllCheckBox.setVisibility(View.GONE);
            }
        } else if (isEventFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_edit", "3_1");
            ((AlbumVideoFragment2) currentFragment).enterSelectionMode();
            if (deleteButton.getVisibility() == View.VISIBLE) {
                selectAllCheckBox.setVisibility(View.VISIBLE);
            } else {
                selectAllCheckBox.setVisibility(View.GONE);
            }
        }

        // The title resets to a zero count; onFragmentSelected raises it as items are picked.
        Integer count = 0;
        if (isAlbumFragmentShown()) {
            titleView.setText(getString(R.string.edit_choose_count_album, count));
        } else if (isVideoFragmentShown()) {
            titleView.setText(getString(R.string.edit_choose_count_video, count));
        } else if (isEventFragmentShown()) {
            titleView.setText(getString(R.string.edit_choose_count_video, count));
        }
    }

    /**
     * Exits selection mode first; deselectAll then clears allSelected and the fragment's picks
     * before the album title returns.
     */
    @Override
    protected void onExitEditMode() {
        if (isAlbumFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_edit", "1_0");
            ((AlbumImageFragment) currentFragment).exitSelectionMode();
        } else if (isVideoFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_edit", "2_0");
            ((AlbumVideoFragment) currentFragment).exitSelectionMode();
        } else if (isEventFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_edit", "3_0");
            ((AlbumVideoFragment2) currentFragment).exitSelectionMode();
        }
        deselectAll();
        titleView.setText(getString(R.string.calverel_album));
    }

    /**
     * Delete is always shown on high-end devices. New-protocol devices show it only when
     * GlobalState.currentDevice is set and deletable. Old-protocol devices show it only when an
     * AES key is set and cached capabilities report hasDeleteFile(). A failed check in the first
     * two cases leaves the visibility unchanged. Bottom buttons start disabled until a count
     * arrives.
     */
    @Override
    protected void initData() {
        if (FirmwareUtil.isHighEndDevice(this)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            if (DeviceClient.getInstance().isNewProtocol()) {
                ChannelCapabilityBO device = GlobalState.currentDevice;
                if (null != device && device.isDocumentDeletable()) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (DeviceClient.getInstance().hasAesKeySet()) {
                    GetDeviceCapabilitiesBO device = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                            FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");
                    if (null != device && device.hasDeleteFile()) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        }
        disableBottomButtons();
    }

    /**
     * Titles and fragments are built in the same order (photo, playback, event), so title i labels
     * fragment i. The playback title pairs with AlbumVideoFragment2, and the always-present event
     * title with AlbumVideoFragment. Both lists are cleared first so a repeat call adds no
     * duplicates.
     */
    @Override
    protected void initFragments() {
        titles.clear();
        if (hasPhoto()) {
            titles.add(getString(R.string.calverel_photo));
        }
        if (hasPlayback()) {
            titles.add(getString(R.string.playback));
        }
        titles.add(getString(R.string.calverel_event));

        fragments.clear();
        if (hasPhoto()) {
            albumFragment = new AlbumImageFragment();
            fragments.add(albumFragment);
        }
        if (hasPlayback()) {
            eventFragment = new AlbumVideoFragment2();
            fragments.add(eventFragment);
        }
        videoFragment = new AlbumVideoFragment();
        fragments.add(videoFragment);

        // initialPage is a tab index in the current layout. With photo and playback it is 0 image,
        // 1 playback, 2 event. With photo only it is 0 image, 1 event. Without photo, 1 is event
        // and anything else is playback, or event when there is no playback tab.
        if (!hasPhoto()) {
            // With neither photo nor playback, videoFragment is the only tab and is chosen
            // whatever initialPage holds. With no photo, playback present and initialPage 0,
            // eventFragment is chosen.
            if (1 == initialPage || !hasPlayback()) {
                currentFragment = videoFragment;
            } else {
                currentFragment = eventFragment;
            }
        } else {
            if (hasPlayback()) {
                if (2 == initialPage) {
                    currentFragment = videoFragment;
                } else if (1 == initialPage) {
                    currentFragment = eventFragment;
                } else {
                    currentFragment = albumFragment;
                }
            } else {
                if (1 == initialPage) {
                    currentFragment = videoFragment;
                } else {
                    currentFragment = albumFragment;
                }
            }
        }
    }

    /**
     * Maps the tab index back to a fragment with the same layout rules as initFragments, and
     * stores it in initialPage. Selecting the AlbumVideoFragment tab also calls
     * PageLauncher.openUrl with "A_emergency". An index outside the layout changes nothing.
     */
    @Override
    protected void onPageChanged(int position) {
        if (!hasPhoto()) {
            switch (position) {
                case 0:
                    initialPage = 0;
                    currentFragment = eventFragment;
                    break;
                case 1:
                    PageLauncher.openUrl(this, "A_emergency");
                    initialPage = 1;
                    currentFragment = videoFragment;
                    break;
            }
        } else {
            if (hasPlayback()) {
                switch (position) {
                    case 0:
                        initialPage = 0;
                        currentFragment = albumFragment;
                        break;
                    case 1:
                        initialPage = 1;
                        currentFragment = eventFragment;
                        break;
                    case 2:
                        PageLauncher.openUrl(this, "A_emergency");
                        initialPage = 2;
                        currentFragment = videoFragment;
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        initialPage = 0;
                        currentFragment = albumFragment;
                        break;
                    case 1:
                        PageLauncher.openUrl(this, "A_emergency");
                        initialPage = 1;
                        currentFragment = videoFragment;
                        break;
                }
            }
        }
    }

    /**
     * allSelected is set first; the param ends in 1, where deselectAll uses 0.
     */
    @Override
    protected void selectAll() {
        allSelected = true;
        if (isAlbumFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "1_1");
            ((AlbumImageFragment) currentFragment).selectAll();
        } else if (isVideoFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "2_1");
            ((AlbumVideoFragment) currentFragment).selectAll();
        } else if (isEventFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "3_1");
            ((AlbumVideoFragment2) currentFragment).selectAll();
        }
    }

    /**
     * A zero count disables the bottom buttons, and any other count enables them. The box is
     * checked only when the count equals getLastIndex(): with 4 reported, a count of 4 checks it
     * and the title reads 4, while 2 unchecks it. If getLastIndex() is 0, a count of 0 takes the
     * first branch.
     */
    @Override
    public void onFragmentSelected(int count) {
        if (0 == count) {
            disableBottomButtons();
        } else {
            enableBottomButtons();
        }

        if (isAlbumFragmentShown()) {
            if (count == ((AlbumImageFragment) currentFragment).getLastIndex()) {
                selectAllCheckBox.setChecked(true);
                allSelected = true;
                titleView.setText(getString(R.string.edit_choose_count_album, count));
            } else if (count > 0) {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_album, count));
            } else {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_album, 0));
            }
        } else if (isVideoFragmentShown()) {
            if (count == ((AlbumVideoFragment) currentFragment).getLastIndex()) {
                selectAllCheckBox.setChecked(true);
                allSelected = true;
                titleView.setText(getString(R.string.edit_choose_count_video, count));
            } else if (count > 0) {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_video, count));
            } else {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_video, 0));
            }
        } else if (isEventFragmentShown()) {
            if (count == ((AlbumVideoFragment2) currentFragment).getLastIndex()) {
                selectAllCheckBox.setChecked(true);
                allSelected = true;
                titleView.setText(getString(R.string.edit_choose_count_video, count));
            } else if (count > 0) {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_video, count));
            } else {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_video, 0));
            }
        }
    }

    /**
     * Share starts with the fragment's write storage permission request.
     */
    @Override
    protected void shareSelected() {
        if (isAlbumFragmentShown()) {
            ((AlbumImageFragment) currentFragment).requestWriteStoragePermission();
        } else if (isVideoFragmentShown()) {
            ((AlbumVideoFragment) currentFragment).requestWriteStoragePermission();
        } else if (isEventFragmentShown()) {
            ((AlbumVideoFragment2) currentFragment).requestWriteStoragePermission();
        }
    }

    /**
     * Clears allSelected and then the current fragment's selection; the param ends in 0.
     */
    @Override
    protected void deselectAll() {
        allSelected = false;
        if (isAlbumFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "1_0");
            ((AlbumImageFragment) currentFragment).deselectAll();
        } else if (isVideoFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "2_0");
            ((AlbumVideoFragment) currentFragment).deselectAll();
        } else if (isEventFragmentShown()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "3_0");
            ((AlbumVideoFragment2) currentFragment).deselectAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result calls NetworkUtils.bringUpHttpNetwork with empty callbacks and stops
        // there.
        if (Activity.RESULT_OK != resultCode) {
            NetworkUtils.bringUpHttpNetwork(this, new PermissionCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onResult(int requestCode) {
                }
            });
            return;
        }

        // Code 1 reopens the device album at 0 on the image tab, and code 2 on either video tab. A
        // code whose tab is not current, or any other code, is ignored.
        switch (requestCode) {
            case 1:
                if (isAlbumFragmentShown()) {
                    ((AlbumImageFragment) currentFragment).openDeviceAlbum(0);
                }
                break;
            case 2:
                if (isVideoFragmentShown()) {
                    ((AlbumVideoFragment) currentFragment).openDeviceAlbum(0);
                }
                if (isEventFragmentShown()) {
                    ((AlbumVideoFragment2) currentFragment).openDeviceAlbum(0);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // switchModeAndExit finishes the screen itself, so mid-range devices skip the default back
        // handling.
        if (FirmwareUtil.isMidRangeDevice(this)) {
            switchModeAndExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.calverel_album));
        // The layout may lack ib_back, hence the null check before onBackClicked is wired.
        ImageButton backButton = findViewById(R.id.ib_back);
        if (null != backButton) {
            backButton.setOnClickListener(this::onBackClicked);
        }
    }

    @Override
    protected void onDestroy() {
        // Mid-range devices are skipped here, since their back paths go through switchModeAndExit.
        // Other H6K3H8 devices call LingDuClient.startMode1 with empty callbacks before
        // super.onDestroy.
        if (!FirmwareUtil.isMidRangeDevice(this)) {
            if (FirmwareUtil.isH6K3H8Device(this)) {
                LingDuClient.startMode1(new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO result) {
                    }

                    @Override
                    public void onFailure(LingDuBaseBO error) {
                    }
                });
            }
        }
        super.onDestroy();
    }
}
