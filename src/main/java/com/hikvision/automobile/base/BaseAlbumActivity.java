/*
 * Base screen for a tabbed album: a ViewPager of fragments under a SmartTabLayout, plus an edit
 * mode with select-all, delete, download and share controls. Subclasses fill titles and fragments
 * in initData and initFragments, which onCreate calls before building the pager adapter. Entering
 * edit mode locks both swiping and the tab strip and shows the bottom bar with its buttons
 * disabled. Exiting edit mode undoes that, and subclass hooks run at each step. The actions behind
 * the buttons are left to subclasses.
 */
package com.hikvision.automobile.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hikvision.automobile.adapter.TabFragmentAdapter;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.dashcam.foreignlite.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import listener.SingleClickListener;

public abstract class BaseAlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public media-type codes for subclasses and callers; this class does not read them itself.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Intent extra that holds the page index to open first; it defaults to 0 when absent.
     */
    protected static final String PARAM_PAGE = "param_page";

    protected View rootView;
    protected TextView titleView;
    protected Button selectButton;
    protected RelativeLayout bottomOptions;
    protected CheckBox selectAllCheckBox;
    protected Button deleteButton;
    protected Button downloadButton;
    protected Button shareButton;

    protected SmartTabLayout tabLayout;
    protected NoScrollViewPager viewPager;

    /**
     * Toggled by enterEditMode and exitEditMode; the select button's click reads it to decide
     * which of the two to call.
     */
    protected boolean editMode;
    /**
     * Read in onClick to choose between selectAll and deselectAll. This class never writes it, so
     * subclasses must keep it in step with the real selection.
     */
    protected boolean allSelected;
    protected int initialPage;

    protected Fragment currentFragment;
    /**
     * Index-aligned with fragments: the title at position i labels the fragment at position i in
     * the pager's tabs.
     */
    protected List<String> titles = new ArrayList<>();
    protected List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_container);

        rootView = findViewById(R.id.v_root);
        titleView = findViewById(R.id.tv_title);

        selectButton = findViewById(R.id.btn_select);
        selectButton.setOnClickListener(this);
        bottomOptions = findViewById(R.id.rl_bottom_options);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        selectAllCheckBox.setOnClickListener(this);
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        downloadButton = findViewById(R.id.btn_download);
        // Download and share clicks go through SingleClickListener rather than through this
        // activity's onClick, which handles only select, delete and select-all.
        downloadButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                downloadSelected();
            }
        });
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                shareSelected();
            }
        });

        tabLayout = findViewById(R.id.tl_album);
        viewPager = findViewById(R.id.vp_album);
        // Swiping starts enabled; enterEditMode turns it off so the page cannot change while items
        // are selected.
        viewPager.setNoScroll(false);
        initialPage = getIntent().getIntExtra(PARAM_PAGE, 0);
        // The order matters: both lists must be filled before the adapter is built from them and
        // the tab layout is bound to the pager.
        initData();
        initFragments();
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), 1, titles, fragments);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setViewPager(viewPager);
        // This keeps up to three pages on each side of the current one alive, so their fragments
        // keep their state while the user moves between tabs.
        viewPager.setOffscreenPageLimit(3);
        // The page is set before the listener is added, so onPageChanged is not called for the
        // initial page.
        viewPager.setCurrentItem(initialPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches on view id; the download and share buttons have their own listeners and never
        // reach this method.
        if (R.id.btn_select == id) {
            if (editMode) {
                exitEditMode();
            } else {
                enterEditMode();
            }
        } else if (R.id.btn_delete == id) {
            deleteSelected();
        } else if (R.id.cb_select_all == id) {
            if (allSelected) {
                deselectAll();
            } else {
                selectAll();
            }
        }
    }

    protected abstract void downloadSelected();

    protected abstract void shareSelected();

    protected abstract void deleteSelected();

    protected abstract void selectAll();

    protected abstract void deselectAll();

    protected abstract void initData();

    protected abstract void initFragments();

    protected abstract void onPageChanged(int position);

    protected abstract void onFragmentSelected(int i);

    /**
     * disableBottomButtons runs after the onEnterEditMode hook, so the actions start disabled even
     * if the hook enabled them, until there is a selection.
     */
    protected void enterEditMode() {
        editMode = true;
        disableTabs();
        viewPager.setNoScroll(true);
        selectButton.setText(getString(R.string.cancel));
        bottomOptions.setVisibility(View.VISIBLE);
        onEnterEditMode();
        disableBottomButtons();
    }

    protected abstract void onEnterEditMode();

    protected void disableBottomButtons() {
        downloadButton.setEnabled(false);
        downloadButton.setAlpha(0.5f);
        deleteButton.setEnabled(false);
        deleteButton.setAlpha(0.5f);
        shareButton.setEnabled(false);
        shareButton.setAlpha(0.5f);
    }

    /**
     * Public so that fragments and other callers can leave edit mode; the bottom buttons are
     * hidden here rather than disabled.
     */
    public void exitEditMode() {
        editMode = false;
        enableTabs();
        viewPager.setNoScroll(false);
        selectButton.setText(getString(R.string.edit_choose));
        bottomOptions.setVisibility(View.GONE);
        onExitEditMode();
    }

    protected abstract void onExitEditMode();

    protected void enableBottomButtons() {
        downloadButton.setEnabled(true);
        downloadButton.setAlpha(1f);
        deleteButton.setEnabled(true);
        deleteButton.setAlpha(1f);
        shareButton.setEnabled(true);
        shareButton.setAlpha(1f);
    }

    public View getRootView() {
        return rootView;
    }

    public void hideSelectButton() {
        selectButton.setVisibility(View.GONE);
    }

    public void showSelectButton() {
        selectButton.setVisibility(View.VISIBLE);
    }

    /**
     * This assumes the tab strip has one tab per fragment; getTabAt returns null for a missing
     * index, and calling setEnabled on it would then throw.
     */
    public void disableTabs() {
        for (int i = 0; i < fragments.size(); i++) {
            tabLayout.getTabAt(i).setEnabled(false);
        }
    }

    public void enableTabs() {
        for (int i = 0; i < fragments.size(); i++) {
            tabLayout.getTabAt(i).setEnabled(true);
        }
    }
}
