/*
 * Shows the car brands listed in the cached calibration capabilities for the current model and
 * language, and opens the car type list for the brand the user taps. onCreate reads the stored
 * capabilities object. It closes the page if that object or its adaptation list is missing or
 * empty. Otherwise it binds the list to a vertical RecyclerView through CarBrandAdapter. The click
 * listener captures that same list, so a tapped position is turned back into its AdaptationInfo
 * and only the brand number is passed on in the intent.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.hikvision.automobile.adapter.CarBrandAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

/**
 * 车型车品牌列表页面
 */
public class AVMCarBrandListActivity extends BaseActivity {

    private static final String TAG = AVMCarBrandListActivity.class.getSimpleName();

    /**
     * The base handling runs first, then the page closes itself so it does not stay open after a
     * disconnect.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_car_brand_list);
        setupToolbar(getResources().getString(R.string.avm_car_brand));

        // The capabilities come from a stored file keyed by the firmware's model-language key. The
        // cast assumes the stored object is a GetCalibrationCapabilitiesBO.
        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "calibration_capabilities");
        if (calibrationCapabilities == null) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        List<GetCalibrationCapabilitiesBO.AdaptationInfo> adaptationInfoList = calibrationCapabilities.getAdaptationInfoList();
        // An empty list is handled the same way as a missing one: there would be nothing to
        // choose, so the page closes.
        if ((adaptationInfoList == null) || (adaptationInfoList.size() <= 0)) {
            LogUtils.logError(TAG, "adaptationInfoList == null");
            finish();
            return;
        }
        RecyclerView rvCarBrand = findViewById(R.id.rv_car_brand);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCarBrand.setLayoutManager(layoutManager);
        CarBrandAdapter carBrandAdapter = new CarBrandAdapter(this, adaptationInfoList);
        rvCarBrand.setAdapter(carBrandAdapter);
        carBrandAdapter.setOnItemClickListener((v, position)
                -> onBrandClicked(adaptationInfoList, v, position));
    }

    /**
     * The position indexes the list captured in onCreate, which is the list handed to the adapter.
     * For example, tapping row 2 sends adaptationInfoList.get(2).getCarBrand() to the type list.
     */
    private void onBrandClicked(List<GetCalibrationCapabilitiesBO.AdaptationInfo> adaptationInfoList, View v, int position) {
        startActivity(AVMCarTypeListActivity.createIntent(this, adaptationInfoList.get(position).getCarBrand()));
    }

}
