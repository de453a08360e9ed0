/*
 * Remote album screen over three fragment types: RemotePhotoListFragment, an optional
 * RemoteVideoFragment and AlbumRemoteFragment. Whether the middle tab exists depends on
 * GlobalState.supportedFrameRates containing 0, and that one test decides both the tab count in
 * initFragments and the index-to-fragment mapping in onPageChanged. Base-class actions are routed
 * to the fragment that currentFragment holds, recognised by class, and each branch sends its own
 * code through PageLauncher.openPageWithParam. The screen closes itself when the remote session
 * logs out.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseAlbumActivity;
import com.hikvision.automobile.fragment.AlbumRemoteFragment;
import com.hikvision.automobile.fragment.RemotePhotoListFragment;
import com.hikvision.automobile.fragment.RemoteVideoFragment;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

/**
 * Album for files on the calverel. The tabs are photos, an optional playback tab, then events.
 * Delete is hidden here. Download and share both begin with a storage permission request.
 */
public class AlbumRemoteActivity extends BaseAlbumActivity {

    /**
     * Log tag for the share branches.
     */
    public static final String TAG = AlbumRemoteActivity.class.getSimpleName();
    private RemotePhotoListFragment imageFragment;
    /**
     * Stays null when hasPlaybackTab is false at initFragments time; only the three-tab mapping
     * reads it.
     */
    private RemoteVideoFragment normalFragment;
    private AlbumRemoteFragment eventFragment;

    /**
     * Only builds the intent, with the page as the "param_page" extra; no PageLauncher call is
     * made here.
     */
    public static Intent createIntent(Context context, int initialPage) {
        Intent intent = new Intent(context, AlbumRemoteActivity.class);
        intent.putExtra("param_page", initialPage);
        return intent;
    }

    /**
     * Reads a shared global on every call rather than caching it, so the tab layout built in
     * initFragments and the mapping in onPageChanged agree only while the list keeps containing or
     * lacking 0. Example: [0, 30] gives three tabs, while [30], an empty list or null gives two.
     */
    private boolean hasPlaybackTab() {
        return GlobalState.supportedFrameRates != null
                && GlobalState.supportedFrameRates.size() > 0
                && GlobalState.supportedFrameRates.contains(0);
    }

    @Override
    protected void downloadSelected() {
        // If currentFragment matches none of the three classes, nothing is requested.
        if (isImageFragmentActive()) {
            ((RemotePhotoListFragment) currentFragment).requestStoragePermissionForDownload();
        } else if (isEventFragmentActive()) {
            ((AlbumRemoteFragment) currentFragment).requestStoragePermissionForDownload();
        } else if (isNormalFragmentActive()) {
            ((RemoteVideoFragment) currentFragment).requestStoragePermissionForDownload();
        }
    }

    private boolean isEventFragmentActive() {
        return isFragmentShowing(currentFragment, AlbumRemoteFragment.class);
    }

    private boolean isNormalFragmentActive() {
        return isFragmentShowing(currentFragment, RemoteVideoFragment.class);
    }

    private boolean isImageFragmentActive() {
        return isFragmentShowing(currentFragment, RemotePhotoListFragment.class);
    }

    /**
     * Left empty: initData hides the delete button on this screen.
     */
    @Override
    protected void deleteSelected() {
    }

    @Override
    protected void onEnterEditMode() {
        // The select-all box is shown only on the photo tab and hidden on the event and playback
        // tabs. The title then starts at zero, using the album string for photos and the video
        // string for both video-type tabs.
        if (isImageFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_edit", "6_1");
            ((RemotePhotoListFragment) currentFragment).enterEditMode();
            selectAllCheckBox.setVisibility(View.VISIBLE);
        } else if (isEventFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_edit", "7_1");
            ((AlbumRemoteFragment) currentFragment).enterEditMode();
            selectAllCheckBox.setVisibility(View.GONE);
        } else if (isNormalFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_edit", "8_1");
            ((RemoteVideoFragment) currentFragment).enterEditMode();
            selectAllCheckBox.setVisibility(View.GONE);
        }

        if (isImageFragmentActive()) {
            titleView.setText(getString(R.string.edit_choose_count_album, 0));
        } else if (isEventFragmentActive()) {
            titleView.setText(getString(R.string.edit_choose_count_video, 0));
        } else if (isNormalFragmentActive()) {
            titleView.setText(getString(R.string.edit_choose_count_video, 0));
        }
    }

    @Override
    protected void onExitEditMode() {
        if (isImageFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_edit", "6_0");
            ((RemotePhotoListFragment) currentFragment).exitEditMode();
        } else if (isEventFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_edit", "7_0");
            ((AlbumRemoteFragment) currentFragment).exitEditMode();
        } else if (isNormalFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_edit", "8_0");
            ((RemoteVideoFragment) currentFragment).exitEditMode();
        }

        // Clears the fragment's selection before the title goes back to the album name.
        deselectAll();
        titleView.setText(getString(R.string.calverel_album));
    }

    @Override
    protected void initData() {
        // Only delete is hidden; the download button keeps whatever visibility the layout or base
        // class gives it, and the bottom buttons start disabled until something is selected.
        deleteButton.setVisibility(View.GONE);

        disableBottomButtons();
    }


    @Override
    protected void initFragments() {
        titles.clear();
        titles.add(getString(R.string.calverel_photo));
        // Titles and fragments are added in the same order, so title i labels fragment i: photos,
        // then playback if present, then events.
        if (hasPlaybackTab()) {
            titles.add(getString(R.string.playback));
        }
        titles.add(getString(R.string.calverel_event));

        fragments.clear();

        imageFragment = new RemotePhotoListFragment();
        fragments.add(imageFragment);

        if (hasPlaybackTab()) {
            normalFragment = new RemoteVideoFragment();
            fragments.add(normalFragment);
        }

        eventFragment = new AlbumRemoteFragment();
        fragments.add(eventFragment);

        // initialPage is read against the current tab count. With playback: 2 means events, 1
        // playback and anything else photos. Without playback: 1 means events and anything else
        // photos, so a stored 2 from a three-tab session opens photos.
        if (hasPlaybackTab()) {
            if (2 == initialPage) {
                currentFragment = eventFragment;
            } else if (1 == initialPage) {
                currentFragment = normalFragment;
            } else {
                currentFragment = imageFragment;
            }
        } else {
            if (1 == initialPage) {
                currentFragment = eventFragment;
            } else {
                currentFragment = imageFragment;
            }
        }
    }

    @Override
    protected void onPageChanged(int position) {
        // The meaning of a position shifts with the tab count: position 1 is playback with three
        // tabs but events with two. Unlisted positions leave state unchanged.
        if (hasPlaybackTab()) {
            switch (position) {
                case 0:
                    initialPage = 0;
                    currentFragment = imageFragment;
                    break;
                case 1:
                    initialPage = 1;
                    currentFragment = normalFragment;
                    break;
                case 2:
                    initialPage = 2;
                    currentFragment = eventFragment;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    initialPage = 0;
                    currentFragment = imageFragment;
                    break;
                case 1:
                    initialPage = 1;
                    currentFragment = eventFragment;
                    break;
            }
        }
    }

    @Override
    protected void selectAll() {
        // allSelected is raised even when no branch matches.
        allSelected = true;

        if (isImageFragmentActive()) {
            // Codes end in _1 when selecting all and _0 in deselectAll, the same pattern as
            // entering and leaving edit mode.
            PageLauncher.openPageWithParam(this, "A_select_all", "6_1");
            ((RemotePhotoListFragment) currentFragment).selectAll();
        } else if (isEventFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "7_1");
            ((AlbumRemoteFragment) currentFragment).selectAll();
        } else if (isNormalFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "8_1");
            ((RemoteVideoFragment) currentFragment).selectAll();
        }
    }

    @Override
    public void onFragmentSelected(int selectedCount) {
        if (selectedCount == 0) {
            disableBottomButtons();
        } else {
            enableBottomButtons();
        }

        // Each tab compares the count with its fragment's getMediaCount. Equal ticks the
        // select-all box, for example 5 of 5; fewer but above zero, such as 2 of 5, unticks it;
        // zero unticks it and shows 0. If a tab holds no media and the count is 0, the first
        // branch wins and the box is ticked.
        if (isImageFragmentActive()) {
            if (selectedCount == ((RemotePhotoListFragment) currentFragment).getMediaCount()) {
                selectAllCheckBox.setChecked(true);
                allSelected = true;
                titleView.setText(getString(R.string.edit_choose_count_album, selectedCount));
            } else if (selectedCount > 0) {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_album, selectedCount));
            } else {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_album, 0));
            }
        } else if (isEventFragmentActive()) {
            if (selectedCount == ((AlbumRemoteFragment) currentFragment).getMediaCount()) {
                selectAllCheckBox.setChecked(true);
                allSelected = true;
                titleView.setText(getString(R.string.edit_choose_count_video, selectedCount));
            } else if (selectedCount > 0) {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_video, selectedCount));
            } else {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_video, 0));
            }
        } else if (isNormalFragmentActive()) {
            if (selectedCount == ((RemoteVideoFragment) currentFragment).getMediaCount()) {
                selectAllCheckBox.setChecked(true);
                allSelected = true;
                titleView.setText(getString(R.string.edit_choose_count_video, selectedCount));
            } else if (selectedCount > 0) {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_video, selectedCount));
            } else {
                selectAllCheckBox.setChecked(false);
                allSelected = false;
                titleView.setText(getString(R.string.edit_choose_count_video, 0));
            }
        }
    }

    @Override
    protected void shareSelected() {
        if (isImageFragmentActive()) {
            LogUtils.logInfo(TAG, "AlbumImageRemoteContainerFragment prepareShare");
            ((RemotePhotoListFragment) currentFragment).requestStoragePermissionForShare();
        } else if (isEventFragmentActive()) {
            LogUtils.logInfo(TAG, "AlbumEventRemoteContainerFragment prepareShare");
            ((AlbumRemoteFragment) currentFragment).requestStoragePermissionForShare();
        } else if (isNormalFragmentActive()) {
            LogUtils.logInfo(TAG, "AlbumNormalRemoteContainerFragment prepareShare");
            ((RemoteVideoFragment) currentFragment).requestStoragePermissionForShare();
        }
    }

    @Override
    protected void deselectAll() {
        // Only the flag and the active fragment's selection are reset here; the select-all
        // checkbox is not touched.
        allSelected = false;

        if (isImageFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "6_0");
            ((RemotePhotoListFragment) currentFragment).deselectAll();
        } else if (isEventFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "7_0");
            ((AlbumRemoteFragment) currentFragment).deselectAll();
        } else if (isNormalFragmentActive()) {
            PageLauncher.openPageWithParam(this, "A_select_all", "8_0");
            ((RemoteVideoFragment) currentFragment).deselectAll();
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        // The base handling runs first, then the activity finishes, since all tabs here show
        // remote files.
        super.onRemoteLoggedOut();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar title matches the one that onExitEditMode restores.
        setupToolbar(getString(R.string.calverel_album));
    }

}
