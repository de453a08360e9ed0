/*
 * Reads the records page by page through ChargingUtils.queryRecords and appends each page to
 * records. The offset is the number of records already held, and the count is PAGE_SIZE. The
 * loading flag keeps requests from overlapping, and hasMore stops further requests once a page
 * returns fewer than PAGE_SIZE entries. Reaching the bottom of the list calls loadPage again.
 * Subclasses override getListType to fix the kind of list.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.model.DeviceInfoModel;
import com.hikvision.automobile.adapter.ChargeRecordAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ChargingUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A charging station's list of the kind given by "charge_list_type" ("chargingLog": its log),
 * read page by page, the newest first. Scrolling to the end reads the next page.
 */
public class ChargeListActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "charge_list_type";
    private static final int PAGE_SIZE = 20;

    private ChargeRecordAdapter adapter;
    private final List<DeviceInfoModel> records = new ArrayList<>();
    private String type;
    /**
     * Set before each request and cleared first thing in its callback, even if the page has
     * already closed.
     */
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_list);
        type = getListType();
        setupToolbar(getString("chargingLog".equals(type) ? R.string.charge_log : R.string.charge_record));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_charge_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChargeRecordAdapter(this, type);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // This fires on every scroll event while the list is at its end. The loading flag
                // in loadPage absorbs the repeated calls.
                if (!view.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    protected String getListType() {
        return getIntent().getStringExtra(EXTRA_TYPE);
    }

    private void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The offset is taken when the request is sent. For example, after two full pages the
        // third request asks from offset 40.
        ChargingUtils.queryRecords(new ChargingUtils.RecordsListener() {
            @Override
            public void onRecords(List<DeviceInfoModel> page) {
                loading = false;
                if (!isActivityAlive()) {
                    return;
                }
                // A page of 20 keeps paging on, while a page of 7 ends it. If the total is an
                // exact multiple of 20, one extra request returns an empty page, and that stops
                // it.
                hasMore = page.size() >= PAGE_SIZE;
                records.addAll(page);
                adapter.setRecords(records);
                ((TextView) findViewById(R.id.tv_empty)).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, type, records.size(), PAGE_SIZE);
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }
}
