/*
 * Shows the device's live camera preview with the blind-spot detection areas drawn over it. A
 * caller builds the launch intent with createIntent, passing the area list. onCreate reads that
 * list back and closes the screen when it is missing or empty. Otherwise it sizes both the preview
 * container and the overlay view to a 16:9 strip as wide as the screen, hands the areas to the
 * overlay, and places a CameraPreviewFragment into the container.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calverel.library.model.AreaModel;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.GuidelineBSDView;
import com.hikvision.automobile.fragment.CameraPreviewFragment;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;

public class BSDCalibrationAreaActivity extends BaseActivity {
    private static final String TAG = BSDCalibrationAreaActivity.class.getSimpleName();

    private static final String PARAM_AREA = "param_area";

    /**
     * The list is stored under PARAM_AREA, the same key onCreate reads back.
     */
    public static Intent createIntent(Context context, ArrayList<AreaModel> areaModels) {
        Intent intent = new Intent(context, BSDCalibrationAreaActivity.class);
        intent.putExtra(PARAM_AREA, areaModels);
        return intent;
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        // Closes this screen once the base class has handled the device disconnecting.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsd_calibration_area);
        setupToolbar(getString(R.string.calibration_area));

        ArrayList<AreaModel> areaModels = null;
        // A failed read or cast is only logged; areaModels then stays null and the check below
        // closes the screen.
        try {
            //noinspection unchecked
            areaModels = (ArrayList<AreaModel>) getIntent().getSerializableExtra(PARAM_AREA);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }

        if (areaModels == null || areaModels.size() <= 0) {
            LogUtils.logError(TAG, "areaModels == null");
            finish();
            return;
        }

        int cameraWidth = ScreenUtils.getScreenWidth(this);
        // Integer 16:9 height taken from the screen width, e.g. 1080 px wide gives 1080 * 9 / 16 =
        // 607 px, with the fraction dropped.
        int cameraHeight = cameraWidth * 9 / 16;

        ((FrameLayout) findViewById(R.id.fl_container)).setLayoutParams(new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, cameraHeight
        ));

        GuidelineBSDView guidelineBSDView = ((GuidelineBSDView) findViewById(R.id.guideline_bsd_view));
        // The overlay gets the same height as the preview container so the drawn areas line up
        // with the video beneath them.
        guidelineBSDView.setLayoutParams(new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, cameraHeight
        ));
        guidelineBSDView.setAreaModelList(areaModels);

        CameraPreviewFragment cameraPreviewFragment = new CameraPreviewFragment();
        cameraPreviewFragment.setArguments(CameraPreviewFragment.createArguments(3, 2));
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_container, cameraPreviewFragment, CameraPreviewFragment.TAG)
            .commit();
    }
}
