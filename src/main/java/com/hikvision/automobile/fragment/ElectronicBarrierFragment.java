package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calverel.library.model.ElectronicBarrierModel;
import com.calverel.library.model.bo2.RequestSettingElectricFenceBO;
import com.hikvision.automobile.base.ElectronicBarrierListFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.LogUtils;

import java.util.ArrayList;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @description:電子柵欄清單
 */
public class ElectronicBarrierFragment extends ElectronicBarrierListFragment {

    private static final String TAG = ElectronicBarrierFragment.class.getSimpleName();

    public static Bundle newInstance(ArrayList<ElectronicBarrierModel> electronicFences) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("param_electronic_barrier_list", electronicFences);
        return args;
    }

    public static Bundle newInstance2(ArrayList<RequestSettingElectricFenceBO.ElectricFenceBO> electricFenceBOS) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("param_electronic_barrier_list", electricFenceBOS);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadBarriers() {
        if (currentPage >= barrierList.size()) {
            return;
        }

        ElectronicBarrierModel barrier = barrierList.get(currentPage);
        final HikLatLng location = new HikLatLng(barrier.getLatitude(), barrier.getLongitude());
        new Thread(() -> resolveAddress(location)).start();
    }

    private void applyAddress(String address) {
        if (currentPage >= barrierList.size()) {
            return;
        }

        LogUtils.logInfo(TAG, currentPage + " " + address);
        ElectronicBarrierModel barrier = barrierList.get(currentPage);
        barrier.setAddress(address);

        currentPage = currentPage + 1;
        if (currentPage < barrierList.size()) {
            loadBarriers();
        }
        else {
            LogUtils.logInfo(TAG, currentPage + " notifyDataSetChanged");
            adapter.notifyDataSetChanged();
        }
    }

    private void resolveAddress(HikLatLng location) {
        GoogleMapHelper.reverseGeocodeAddress(mActivity, address -> applyAddress(address), location.getLatitude(), location.getLongitude());
    }
}
