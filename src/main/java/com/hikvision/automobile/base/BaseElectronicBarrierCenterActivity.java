/*
 * Base screen for picking a center address by keyword search. Every non-empty change in the text
 * field calls the subclass's searchAddress with the address passed in the intent. Results are
 * shown through a SuggestionAddressAdapter that shares the addresses list. Tapping a suggestion
 * returns that model with RESULT_OK and closes the screen. While it runs, the screen asks
 * NetworkUtils to bring up the cellular network and registers itself as the permission callback.
 */
package com.hikvision.automobile.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.activity.ElectronicBarrierSettingActivity;
import com.hikvision.automobile.adapter.SuggestionAddressAdapter;
import com.hikvision.automobile.model.SuggestionAddressModel;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import callback.PermissionCallback;

public abstract class BaseElectronicBarrierCenterActivity extends BaseActivity implements PermissionCallback {
    protected static final String PARAM_ADDRESS = "param_address";

    protected SuggestionAddressAdapter adapter;
    /**
     * Passed to the adapter by reference, so whatever searchAddress puts here is what the rows
     * show and what a click indexes into.
     */
    protected List<SuggestionAddressModel> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_barrier_center);

        findViewById(R.id.ib_back).setOnClickListener(this::onBackClicked);
        // This activity is passed both as the context and as the PermissionCallback; its onSuccess
        // and onResult do nothing here.
        NetworkUtils.bringUpCellularNetwork(this, this);

        // Read once and captured by the watcher, so every search uses the same address from the
        // intent.
        final String address = getIntent().getStringExtra(PARAM_ADDRESS);
        EditText editText = findViewById(R.id.et_center);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text skips the search, so clearing the field leaves the earlier
                // suggestions in place.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchAddress(address, s.toString());
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_center);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SuggestionAddressAdapter(this, addresses);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::onAddressItemClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 建议地址被点击，选择当前点击项，将点中的结果返回给请求方
     *
     * @param view     被点击的view
     * @param position item的点击位置
     */
    private void onAddressItemClicked(View view, int position) {
        // The position comes from the adapter at click time, and the model at that position in the
        // shared list is what gets returned.
        setResult(Activity.RESULT_OK, ElectronicBarrierSettingActivity.createReturnIntent(addresses.get(position)));
        finish();
    }

    /**
     * 根据传入的地址和输入的关键字搜索建议地址
     *
     * @param address 页面参数中传入的地址
     * @param keyword 关键字
     */
    protected abstract void searchAddress(String address, String keyword);

    /**
     * When the device disconnects, the screen closes instead of staying open for a device that is
     * no longer there.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onResult(int errorCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
