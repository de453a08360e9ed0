/*
 * Lists the AVM view points the device reports and opens the adjustment screen for the one the
 * user taps. onCreate reads the calibration capabilities object from the file store under the
 * firmware model-language key. It closes the screen if that object or its view point list is
 * missing or empty. Otherwise it binds the list to a vertical RecyclerView, and a tap passes the
 * tapped entry's name, view point number and type to AVMViewPointSettingActivity. A disconnect
 * shutdown also closes the screen.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.hikvision.automobile.adapter.ViewPointAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class AVMViewPointActivity extends BaseActivity {

    private static final String TAG = AVMViewPointActivity.class.getSimpleName();

    /**
     * After the base class handles the disconnect, this screen closes itself, because its list
     * depends on the connected device.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avm_view_point);

        setupToolbar(getResources().getString(R.string.avm_view_point_setting));

        // AVMViewPointSettingActivity reads the same file and key, so both screens work from one
        // stored copy of the capabilities.
        GetCalibrationCapabilitiesBO calibrationCapabilities =
                (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (null == calibrationCapabilities) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        List<GetCalibrationCapabilitiesBO.ViewPoint> viewPointList = calibrationCapabilities.getViewPointList();
        // An empty list is treated like a null one: there is nothing to pick, so the screen closes
        // instead of showing a blank list.
        if (null == viewPointList || viewPointList.size() <= 0) {
            LogUtils.logError(TAG, "viewPointList == null");
            finish();
            return;
        }

        RecyclerView rvViewPoint = (RecyclerView) findViewById(R.id.rv_view_point);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvViewPoint.setLayoutManager(linearLayoutManager);
        // The adapter and the click lambda share this one list instance, so an adapter position
        // indexes straight into viewPointList.
        ViewPointAdapter viewPointAdapter = new ViewPointAdapter(this, viewPointList);
        rvViewPoint.setAdapter(viewPointAdapter);
        viewPointAdapter.setOnItemClickListener((v, position) -> {
            openViewPointSetting(viewPointList, v, position);
        });
    }

    // 打开视角设置界面
    private void openViewPointSetting(List<GetCalibrationCapabilitiesBO.ViewPoint> viewPointList, View view, int position) {
        // The view point number from getViewPoint is sent, not the list position; the setting
        // screen looks the entry up by that number.
        startActivity(AVMViewPointSettingActivity.createIntent(this, viewPointList.get(position).getViewPointName(), viewPointList.get(position).getViewPoint(), viewPointList.get(position).getViewPointType()));
    }

}
