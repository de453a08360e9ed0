/*
 * Shows the car types of one brand from the cached calibration capabilities and opens the settings
 * page for the type the user taps. createIntent carries the brand number. onCreate loads the
 * stored capabilities and closes the page if they or the adaptation list are missing or empty. It
 * then looks for entries whose brand equals the extra and binds each match's car type array to the
 * RecyclerView through CarTypeAdapter. A tap passes the brand and the chosen car type value on to
 * AVMSettingActivity.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.hikvision.automobile.adapter.CarTypeAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

/**
 * 车型列表页面
 */
public class AVMCarTypeListActivity extends BaseActivity {

    private static final String EXTRA_CAR_BRAND = "param_car_brand";

    private static final String TAG = AVMCarTypeListActivity.class.getSimpleName();

    /**
     * Packs the brand number under the key onCreate reads back when matching entries.
     */
    public static Intent createIntent(Context context, int carBrand) {
        Intent intent = new Intent(context, AVMCarTypeListActivity.class);
        intent.putExtra(EXTRA_CAR_BRAND, carBrand);
        return intent;
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The brand list layout is reused here; its RecyclerView is looked up below by the same
        // id.
        setContentView(R.layout.activity_avm_car_brand_list);
        setupToolbar(getResources().getString(R.string.avm_car_type));

        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "calibration_capabilities");
        if (calibrationCapabilities == null) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        List<GetCalibrationCapabilitiesBO.AdaptationInfo> adaptationInfoList = calibrationCapabilities.getAdaptationInfoList();
        if ((adaptationInfoList == null) || (adaptationInfoList.size() <= 0)) {
            LogUtils.logError(TAG, "adaptationInfoList == null");
            finish();
            return;
        }
        // A missing extra reads as -1, so unless an entry has brand -1 nothing matches and the
        // list stays empty. If several entries share the brand, each rebinds the adapter, and the
        // last match is the one shown and clicked.
        for (GetCalibrationCapabilitiesBO.AdaptationInfo cur : adaptationInfoList) {
            int carBrand = getIntent().getIntExtra(EXTRA_CAR_BRAND, -1);
            if (carBrand == cur.getCarBrand()) {
                RecyclerView rvCarType = findViewById(R.id.rv_car_brand);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvCarType.setLayoutManager(layoutManager);
                CarTypeAdapter carTypeAdapter = new CarTypeAdapter(this, cur.getCarType());
                rvCarType.setAdapter(carTypeAdapter);
                carTypeAdapter.setOnItemClickListener((v, position)
                        -> onCarTypeClicked(carBrand, cur, v, position));
            }
        }
    }

    /**
     * The position indexes the car type array of the matched entry captured by the listener, which
     * is the array handed to the adapter. For example, row 0 sends cur.getCarType()[0].
     */
    private void onCarTypeClicked(int carBrand, GetCalibrationCapabilitiesBO.AdaptationInfo cur, View v,
                                  int position) {
        startActivity(AVMSettingActivity.createIntent(this, carBrand, cur.getCarType()[position]));
    }

}
