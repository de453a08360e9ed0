/*
 * Local album screen with two tabs, photos at index 0 and videos at index 1, built on
 * BaseAlbumActivity. initFragments fills the base class's titles and fragments lists in that order
 * and picks currentFragment from initialPage, and onPageChanged keeps both in step as the user
 * swipes. Each edit, select, delete and share action from the base class is forwarded to whichever
 * fragment currentFragment holds, recognised by its class, with a PageLauncher call that tags the
 * photo or video branch. Download does nothing here, and initData hides its button.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseAlbumActivity;
import com.hikvision.automobile.fragment.AlbumListFragment;
import com.hikvision.automobile.fragment.PagedListFragment;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.dashcam.foreignlite.R;

public class AlbumLocalActivity extends BaseAlbumActivity {

    /**
     * Both fragment fields are created once per initFragments call and reused by onPageChanged to
     * switch currentFragment.
     */
    private PagedListFragment videoFragment;
    private AlbumListFragment photoFragment;

    /**
     * Besides building the intent, this calls PageLauncher.openLink with the requested page as
     * text, so every call has that side effect even if the intent is never started.
     */
    public static Intent createIntent(Context context, int initialPage) {
        PageLauncher.openLink(context, "local_album", String.valueOf(initialPage));
        Intent intent = new Intent(context, AlbumLocalActivity.class);
        intent.putExtra("param_page", initialPage);
        return intent;
    }

    @Override
    protected void downloadSelected() {
        // the local page never shows the download button
    }

    /**
     * This class check guards every cast to AlbumListFragment below; when neither check matches,
     * the callers do nothing.
     */
    private boolean isPhotoFragmentActive() {
        return isFragmentShowing(currentFragment, AlbumListFragment.class);
    }

    private boolean isVideoFragmentActive() {
        return isFragmentShowing(currentFragment, PagedListFragment.class);
    }

    @Override
    protected void deleteSelected() {
        if (isPhotoFragmentActive()) {
            ((AlbumListFragment) currentFragment).showDeleteDialog();
        } else if (isVideoFragmentActive()) {
            ((PagedListFragment) currentFragment).showDeleteDialog();
        }
    }

    @Override
    protected void onEnterEditMode() {
        // Two passes: the first switches the fragment into edit mode, the second resets the title
        // to a zero count for that tab, since nothing is selected yet.
        if (isPhotoFragmentActive()) {
            PageLauncher.openLink(this, "A_edit", "4_1");
            ((AlbumListFragment) currentFragment).enterEditMode();
        } else if (isVideoFragmentActive()) {
            PageLauncher.openLink(this, "A_edit", "5_1");
            ((PagedListFragment) currentFragment).enterEditMode();
        }

        if (isPhotoFragmentActive()) {
            titleView.setText(getString(R.string.edit_choose_count_album, 0));
        } else if (isVideoFragmentActive()) {
            titleView.setText(getString(R.string.edit_choose_count_video, 0));
        }

    }

    @Override
    protected void onExitEditMode() {
        if (isPhotoFragmentActive()) {
            PageLauncher.openLink(this, "A_edit", "4_0");
            ((AlbumListFragment) currentFragment).exitEditMode();
        } else if (isVideoFragmentActive()) {
            PageLauncher.openLink(this, "A_edit", "5_0");
            ((PagedListFragment) currentFragment).exitEditMode();
        }

        // deselectAll clears the fragment's selection and unticks the select-all box before the
        // title returns to the plain album name.
        deselectAll();
        titleView.setText(getString(R.string.album_local));
    }

    @Override
    protected void initData() {
        deleteButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);

        // Bottom buttons start disabled; onFragmentSelected enables them once the reported count
        // is non-zero.
        disableBottomButtons();
    }


    @Override
    protected void initFragments() {
        titles.clear();
        titles.add(getString(R.string.my_photo));
        titles.add(getString(R.string.my_video));

        fragments.clear();

        photoFragment = new AlbumListFragment();
        fragments.add(photoFragment);

        videoFragment = new PagedListFragment();
        fragments.add(videoFragment);

        // Only 1 opens on videos; any other value, including negative or out-of-range ones, falls
        // back to photos.
        if (1 == initialPage) {
            currentFragment = videoFragment;
        } else {
            currentFragment = photoFragment;
        }
    }

    @Override
    protected void onPageChanged(int position) {
        // Positions other than 0 and 1 leave both initialPage and currentFragment unchanged.
        switch (position) {
            case 0:
                initialPage = 0;
                currentFragment = photoFragment;
                break;
            case 1:
                initialPage = 1;
                currentFragment = videoFragment;
                break;
        }
    }

    @Override
    protected void selectAll() {
        allSelected = true;

        if (isPhotoFragmentActive()) {
            PageLauncher.openLink(this, "A_select_all", "4_1");
            ((AlbumListFragment) currentFragment).selectAll();
        } else if (isVideoFragmentActive()) {
            PageLauncher.openLink(this, "A_select_all", "5_1");
            ((PagedListFragment) currentFragment).selectAll();
        }
    }

    @Override
    public void onFragmentSelected(int selectedCount) {
        // Buttons follow the count alone: 0 disables them and any other value enables them.
        if (selectedCount == 0) {
            disableBottomButtons();
        } else {
            enableBottomButtons();
        }

        // When the reported count equals the fragment's getSelectedCount, the select-all box is
        // ticked; otherwise it is unticked. The title always shows the count, so a count of 3 that
        // differs from getSelectedCount unticks the box and shows 3, and a count of 0 shows 0.
        if (isPhotoFragmentActive()) {
            if (selectedCount == ((AlbumListFragment) currentFragment).getSelectedCount()) {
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
        } else if (isVideoFragmentActive()) {
            if (selectedCount == ((PagedListFragment) currentFragment).getSelectedCount()) {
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
        if (isPhotoFragmentActive()) {
            ((AlbumListFragment) currentFragment).shareSelected();
        } else if (isVideoFragmentActive()) {
            ((PagedListFragment) currentFragment).shareSelected();
        }
    }

    @Override
    protected void deselectAll() {
        allSelected = false;
        selectAllCheckBox.setChecked(false);

        if (isPhotoFragmentActive()) {
            PageLauncher.openLink(this, "A_select_all", "4_0");
            ((AlbumListFragment) currentFragment).deselectAll();
        } else if (isVideoFragmentActive()) {
            PageLauncher.openLink(this, "A_select_all", "5_0");
            ((PagedListFragment) currentFragment).deselectAll();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar(getString(R.string.album_local));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume the active fragment is asked for its default view and then the base
        // class's exitEditMode is called, so edit state does not carry over from before the pause.
        if (isPhotoFragmentActive()) {
            ((AlbumListFragment) currentFragment).showDefaultFragment();
        } else if (isVideoFragmentActive()) {
            ((PagedListFragment) currentFragment).showDefaultFragment();
        }

        exitEditMode();
    }

}
