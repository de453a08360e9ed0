/*
 * Lets the user pick a center point for an electronic barrier by typing a place. Each edit
 * searches places using the typed text together with the address passed in the intent, and the
 * results fill a suggestion list. Tapping a suggestion returns it to the caller through
 * ElectronicBarrierSettingActivity.createReturnIntent with RESULT_OK, then closes the screen.
 * Cellular networking is brought up on creation, and a device disconnect also closes the screen.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.adapter.SuggestionAddressAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SuggestionAddressModel;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import callback.PermissionCallback;

public class ElectronicBarrierCenterActivity extends BaseActivity implements PermissionCallback {

    private static final String TAG = "ElectronicBarrierCenterActivity";

    /**
     * Intent extra key for the address that is passed to every search.
     */
    private static final String PARAM_ADDRESS = "param_address";

    /**
     * Shared with the adapter; it is cleared and refilled in place, so the adapter keeps seeing
     * the same list object.
     */
    private List<SuggestionAddressModel> suggestionList = new ArrayList<>();
    private SuggestionAddressAdapter suggestionAdapter;

    public static Intent createIntent(Context context, String address) {
        Intent intent = new Intent(context, ElectronicBarrierCenterActivity.class);
        intent.putExtra(PARAM_ADDRESS, address);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_barrier_center);

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElectronicBarrierCenterActivity.this.finish();
            }
        });

        // This activity is passed as the callback, but its onResult ignores the state.
        NetworkUtils.bringUpCellularNetwork(this, this);

        String address = getIntent().getStringExtra(PARAM_ADDRESS);

        EditText centerView = findViewById(R.id.et_center);
        centerView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No search runs when no address was passed or the field is empty, so clearing the
                // text leaves the last suggestions on screen.
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(editable.toString())) {
                    return;
                }

                searchAddress(address, editable.toString());
            }
        });

        RecyclerView suggestionView = findViewById(R.id.rv_center);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        suggestionView.setLayoutManager(layoutManager);

        suggestionAdapter = new SuggestionAddressAdapter(this, suggestionList);
        suggestionView.setAdapter(suggestionAdapter);

        suggestionAdapter.setItemClickListener(new SuggestionAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes suggestionList directly, which works because the adapter was
                // built on this same list.
                Intent intent = ElectronicBarrierSettingActivity.createReturnIntent(suggestionList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void onResult(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSuccess() {

    }

    private void searchAddress(String address, String center) {
        // Each edit starts a new thread, so results from overlapping searches are applied in
        // whatever order their callbacks arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleMapHelper mapHelper = new GoogleMapHelper();
                mapHelper.searchPlaces(new GoogleMapHelper.PlaceListCallback() {
                    @Override
                    public void onPlacesFound(List<SuggestionAddressModel> info) {
                        // A null result keeps the previous suggestions, while any non-null list,
                        // even an empty one, replaces them.
                        if (info != null) {
                            LogUtils.logInfo("GoogleMap", "info not null " + info.size());

                            suggestionList.clear();
                            suggestionList.addAll(info);

                            suggestionAdapter.notifyDataSetChanged();
                        } else {
                            LogUtils.logError("GoogleMap", "info null");
                        }
                    }
                }, center, address);
            }
        }).start();
    }
}
