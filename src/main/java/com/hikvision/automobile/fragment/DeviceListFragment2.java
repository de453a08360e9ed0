package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.activity.MessageListActivity;
import com.hikvision.automobile.adapter.DeviceListAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.GetUnreadNumBO;
import com.hikvision.automobile.model.httpdto.GetUnreadNumDTO;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceListFragment2 extends BaseFragment {

    private static final String DEVICE_LIST_KEY = "param_device_list";

    private ArrayList<DeviceInfoPO> deviceList;
    private RecyclerView recyclerView;



    private int currentIndex;

    private void queryUnreadNum() {
        if (currentIndex >= deviceList.size()) {
            return;
        }

        DeviceInfoPO deviceInfoPO = deviceList.get(currentIndex);
        if (!deviceInfoPO.isRemoteControl()) {
            currentIndex++;
            queryUnreadNum();
            return;
        }

        final GetUnreadNumDTO getUnreadNumDTO = new GetUnreadNumDTO();
        getUnreadNumDTO.setNotifyClientId(SharedPrefsUtils.getStringWithDefault(getActivity(), "getui_id", ""));
        getUnreadNumDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        getUnreadNumDTO.setDeviceCode(deviceInfoPO.getSerialNum());
        getUnreadNumDTO.setMessageType(2);

        RequestParams params = getUnreadNumDTO.toRequestParams();
        try {
            LogUtils.logInfo("httpUtils", "get unread num uri: " + params.getUri());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }

        Callback.CommonCallback<String> httpCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "get unread num result: " + result);
                GetUnreadNumBO bo = new GetUnreadNumBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    int unreadCount = bo.getUnreadNum();
                    if (unreadCount > 0 && recyclerView.getLayoutManager() != null) {
                        View listItemView = recyclerView.getLayoutManager().findViewByPosition(currentIndex);
                        if (listItemView != null) {
                            listItemView.findViewById(R.id.tv_red_number).setVisibility(View.VISIBLE);
                            ((TextView) listItemView.findViewById(R.id.tv_red_number)).setText(String.valueOf(unreadCount));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get unread num error " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {
                // The chain ends with the page: the next request needs its activity.
                if (!isFragmentActive()) {
                    return;
                }
                currentIndex++;
                queryUnreadNum();
            }
        };

        org.xutils.x.http().post(params, httpCallback);
    }

    private void initViews(View rootView) {
        if (null != getArguments()) {
            deviceList = getArguments().getParcelableArrayList(DEVICE_LIST_KEY);
        }

        recyclerView = rootView.findViewById(R.id.rv_device);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        DeviceListAdapter deviceListAdapter = new DeviceListAdapter(mActivity, deviceList);
        recyclerView.setAdapter(deviceListAdapter);
        deviceListAdapter.setOnItemClickListener((view, position) -> onDeviceClick(view, position));

        currentIndex = 0;
        recyclerView.post(this::queryUnreadNum);
    }

    private void onDeviceClick(View view, int position) {
        String deviceName = TextUtils.isEmpty(deviceList.get(position).getName()) ? deviceList.get(position).getSsid() : deviceList.get(position).getName();
        startActivity(MessageListActivity.createIntent(mActivity, 2, deviceList.get(position).getSerialNum(), deviceName, deviceList.get(position).isRemoteControl()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        initViews(rootView);
        return rootView;
    }

    public static Bundle newInstance(ArrayList<DeviceInfoPO> deviceList) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(DEVICE_LIST_KEY, deviceList);
        return args;
    }
}
