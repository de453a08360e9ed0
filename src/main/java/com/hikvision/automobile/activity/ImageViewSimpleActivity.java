/*
 * Shows a full-screen pager over a list of image paths passed in the intent, opening at a given
 * position and showing a "current of total" page label. Selecting a page resets the zoom of the
 * loaded page views and updates the label and the tracked position.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hikvision.automobile.adapter.ImagePagerAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.ImageViewPager;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImageViewSimpleActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final String PARAM_FILE_PATH = "param_file_path";
    public static final String PARAM_FILE_PATH_LIST = "param_file_path";
    public static final String PARAM_POSITION = "param_position";
    /**
     * Backing list for the adapter, filled once in onCreate before initViews creates the adapter.
     */
    private final ArrayList<String> filePaths = new ArrayList<>();
    private TextView pageIndicator;
    private ImageViewPager imageViewPager;
    private int currentPosition;
    private String currentFilePath;
    private ImagePagerAdapter pagerAdapter;

    /**
     * Must run after the intent has been read, because the label and the starting page use
     * currentPosition and filePaths. The label is 1-based: position 0 of 5 images reads 1 and 5.
     */
    private void initViews() {
        findViewById(R.id.ib_back).setOnClickListener(this::onBackClicked);// 返回按钮
        pageIndicator = findViewById(R.id.tv_page); // 页码显示
        pageIndicator.setText(getString(R.string.string_dash_string, String.valueOf(currentPosition + 1), String.valueOf(filePaths.size())));
        imageViewPager = findViewById(R.id.vp_image);
        pagerAdapter = new ImagePagerAdapter(filePaths, 2);
        imageViewPager.setAdapter(pagerAdapter); // 设置适配器
        imageViewPager.setCurrentItem(currentPosition); // 设置页码
        imageViewPager.addOnPageChangeListener(this); // 添加滑动监听器
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_simple);
        currentFilePath = getIntent().getStringExtra(PARAM_FILE_PATH);
        filePaths.addAll(getIntent().getStringArrayListExtra(PARAM_FILE_PATH_LIST));
        // getIntExtra defaults to the first page when no position is given.
        currentPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int count = imageViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            PhotoView photoView = (PhotoView) imageViewPager.getChildAt(i);
            photoView.setScale(1);  // 还原操作
        }
        currentFilePath = filePaths.get(position);
        currentPosition = position;
        pageIndicator.setText(getString(R.string.string_dash_string, String.valueOf(position + 1), String.valueOf(filePaths.size())));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
