/*
 * Hosts a two-tab album screen for deleting recordings, limited to the start and end times passed
 * in the launching intent. createIntent packs the tab index and time range, and initFragments
 * hands that range to both video fragments and picks the starting one from initialPage.
 * onPageChanged then keeps currentFragment and initialPage in step with the visible tab. Each
 * toolbar action is forwarded to whichever fragment currentFragment holds. That fragment reports
 * its selection count back through onFragmentSelected, which drives the title, the select-all box
 * and the bottom buttons.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.hikvision.automobile.base.AlbumContainerFragment;
import com.hikvision.automobile.base.BaseAlbumActivity;
import com.hikvision.automobile.fragment.AlbumImageFragment;
import com.hikvision.automobile.fragment.AlbumVideoFragment;
import com.hikvision.automobile.fragment.AlbumVideoFragment2;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.dashcam.foreignlite.R;

import callback.ResultCallback2;

/**
 * 电子相册的删除
 */
public class AlbumDeleteActivity extends BaseAlbumActivity {

    /**
     * Keys for the time range; initFragments reads them back, so both places must use these same
     * constants.
     */
    private final static String PARAM_START_TIME = "param_start_time";
    private final static String PARAM_END_TIME = "param_end_time";

    private AlbumImageFragment albumFragment;
    private AlbumVideoFragment videoFragment;
    private AlbumVideoFragment2 eventFragment;

    /**
     * The tab index goes under a literal "param_page" key, and the two time strings under the
     * PARAM keys; either time may be null.
     */
    public static Intent createIntent(Context context, int page, String startTime, String endTime) {
        Intent intent = new Intent(context, AlbumDeleteActivity.class);
        intent.putExtra("param_page", page);
        intent.putExtra(PARAM_START_TIME, startTime);
        intent.putExtra(PARAM_END_TIME, endTime);
        return intent;
    }

    /**
     * Each of these checks asks isFragmentShowing whether currentFragment belongs to one fragment
     * class; the dispatch methods test image, then video, then event, and act on the first match
     * only.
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

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Deletes from the current tab only; if currentFragment matches none of the three classes,
     * nothing happens.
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
     * The "A_edit" param follows one scheme throughout: first digit 1 image, 2 video, 3 event;
     * second digit 1 here and 0 in onExitEditMode.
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
            // On the video tabs the select-all box mirrors the delete button, which initData makes
            // visible on this screen.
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
        // The title starts at a zero count, since onExitEditMode clears the selection;
        // onFragmentSelected updates it as items are picked.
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
     * Leaves selection mode first; deselectAll then clears allSelected and the same fragment's
     * picks before the album title is restored.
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
     * This screen only deletes, so download and share are hidden. The delete button gets fresh
     * layout params that pin it to the parent's end edge, vertically centred, and it stays
     * disabled until a non-zero count arrives.
     */
    @Override
    protected void initData() {
        downloadButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        // reset bottom buttons
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteButton.setLayoutParams(layoutParams);
        deleteButton.setVisibility(View.VISIBLE);

        disableBottomButtons();
    }

    /**
     * Lists are cleared first so a repeated call does not append a second set of tabs. Index 0 is
     * an AlbumVideoFragment2 under the playback title, and index 1 an AlbumVideoFragment under the
     * event title. Both get the same time strings, or no arguments when there is no intent.
     * initialPage 1 starts on the AlbumVideoFragment, and any other value on the
     * AlbumVideoFragment2.
     */
    @Override
    protected void initFragments() {
        titles.clear();
        titles.add(getString(R.string.playback));
        titles.add(getString(R.string.calverel_event));
        fragments.clear();
        eventFragment = new AlbumVideoFragment2();
        if (getIntent() != null) {
            eventFragment.setArguments(AlbumContainerFragment.createArguments(getIntent().getStringExtra(PARAM_START_TIME),
                    getIntent().getStringExtra(PARAM_END_TIME)));
        }
        fragments.add(eventFragment);

        videoFragment = new AlbumVideoFragment();
        if (getIntent() != null) {
            videoFragment.setArguments(AlbumContainerFragment.createArguments(getIntent().getStringExtra(PARAM_START_TIME),
                    getIntent().getStringExtra(PARAM_END_TIME)));
        }
        fragments.add(videoFragment);

        if (1 == initialPage) {
            currentFragment = videoFragment;
        } else {
            currentFragment = eventFragment;
        }
    }

    /**
     * Uses the same index-to-fragment mapping as initFragments; a position other than 0 or 1
     * leaves both fields unchanged.
     */
    @Override
    protected void onPageChanged(int position) {
        switch (position) {
            case 0:
                initialPage = 0;
                currentFragment = eventFragment;
                break;
            case 1:
                initialPage = 1;
                currentFragment = videoFragment;
                break;
        }
    }

    /**
     * allSelected is set before the fragment selects everything; the param ends in 1, where
     * deselectAll uses 0.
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
     * Count 0 disables the bottom buttons, and any other count enables them. The box is checked
     * only when the count equals the fragment's getLastIndex(): with 5 reported, a count of 5
     * checks it and the title shows 5, while 3 unchecks it.
     */
    @Override
    public void onFragmentSelected(int count) {
        if (count == 0) {
            disableBottomButtons();
        } else {
            enableBottomButtons();
        }

        // A count of 0 takes the first branch when getLastIndex() is also 0. Otherwise it falls to
        // the last branch.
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

    /**
     * Only RESULT_OK is handled. Code 1 reopens the device album at 0 on the image tab, and code 2
     * does so on either video tab. A code whose tab is no longer current, or any other code, is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK != resultCode) {
            return;
        }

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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.calverel_album));
    }

    /**
     * Runs after super.onDestroy. On mid-range devices the camera is told to exit playback mode,
     * but both callbacks are empty, so the reply is neither awaited nor shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (FirmwareUtil.isMidRangeDevice(AlbumDeleteActivity.this)) {
            CameraConfigClient.setPlaybackMode("exit", new ResultCallback2<OneedBaseBO>() {
                @Override
                public void onSuccess(OneedBaseBO result) {

                }

                @Override
                public void onFailure(OneedBaseBO error) {

                }
            });
        }
    }
}
