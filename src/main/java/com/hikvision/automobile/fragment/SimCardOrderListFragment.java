package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.activity.SIMCardOrderListActivity;
import com.hikvision.automobile.adapter.SimCardOrderAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.httpbo.QuerySimOrderBO;
import com.hikvision.automobile.model.httpbo.QuerySimOrderListBO;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @description:SIM卡订单列表
 */
public class SimCardOrderListFragment extends BaseFragment {

    private static final String ORDER_LIST_KEY = "param_order_list";

    private List<QuerySimOrderBO> orderList;

    private void initViews(View rootView) {
        if (null != getArguments()) {
            QuerySimOrderListBO querySimOrderListBO = null;
            try {
                querySimOrderListBO = getArguments().getParcelable(ORDER_LIST_KEY);
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
            if (null != querySimOrderListBO) {
                orderList = querySimOrderListBO.getOrderList();
            }

            SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.srl_order);
            RecyclerView recyclerView = rootView.findViewById(R.id.rv_order);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            SimCardOrderAdapter orderListAdapter = new SimCardOrderAdapter(mActivity, orderList);
            recyclerView.setAdapter(orderListAdapter);

            refreshLayout.setEnableLoadMore(false);
            // 可向下滑動刷新，刷新訂單列表
            refreshLayout.setOnRefreshListener(refreshEvent -> onRefresh(refreshEvent));
        }
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        if (isActivityOfClass(mActivity, SIMCardOrderListActivity.class)) {
            ((SIMCardOrderListActivity) mActivity).loadOrders();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sim_card_order_list, container, false);
        initViews(rootView);
        return rootView;
    }

    public static Bundle newInstance(QuerySimOrderListBO querySimOrderListBO) {
        Bundle args = new Bundle();
        args.putParcelable(ORDER_LIST_KEY, querySimOrderListBO);
        return args;
    }
}
