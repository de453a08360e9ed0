/*
 * Lets the user pick a country or region from a list fetched from a server, and hands the choice
 * back to the caller as an activity result. Each onResume posts a request built from
 * GetCountryListDTO through xUtils. A successful parse puts a CountryCodeAdapter on the
 * RecyclerView set up in onCreate, and tapping an item sets RESULT_OK with the en, name and code
 * extras and finishes. Failures show a toast and leave the list as it was.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.adapter.CountryCodeAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.httpbo.GetCountryListBO;
import com.hikvision.automobile.model.httpdto.GetCountryListDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CountryRegionListActivity extends BaseActivity {

    /**
     * Extra keys the caller reads from the result Intent to get the chosen item's en, name and
     * code values.
     */
    public static final String EXTRA_PARAM_EN = "param_en";
    public static final String EXTRA_PARAM_NAME = "param_name";
    public static final String EXTRA_PARAM_CODE = "param_code";

    private RecyclerView countryRecyclerView;

    private void requestCountryList() {
        GetCountryListDTO countryListDTO = new GetCountryListDTO();
        countryListDTO.setInfo("get countries list");
        RequestParams requestParams = countryListDTO.toRequestParams();
        // Each callback checks isActivityAlive before touching views, since the response can
        // arrive after the screen is gone.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            // Puts the three strings into the result Intent, sets RESULT_OK and closes the screen
            // so that the caller receives them.
            private void onCountrySelected(View view, int position, String en, String name, String code) {
                Intent data = new Intent();
                data.putExtra(EXTRA_PARAM_EN, en);
                data.putExtra(EXTRA_PARAM_NAME, name);
                data.putExtra(EXTRA_PARAM_CODE, code);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onSuccess(String resultStr) {
                if (!isActivityAlive()) {
                    return;
                }
                GetCountryListBO countryListBO = new GetCountryListBO();
                countryListBO.setInfo("get countries list");
                countryListBO.resolve(resultStr);
                // A response that parses but reports failure is shown as the HTTP error message
                // for its code, and the list stays unchanged.
                if (countryListBO.isSuccess()) {
                    CountryCodeAdapter adapter = new CountryCodeAdapter(CountryRegionListActivity.this, countryListBO.getCountryList());
                    countryRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener((view, position, en, name, code) -> onCountrySelected(view, position, en, name, code));
                } else {
                    showToast(CountryRegionListActivity.this, ErrorMessages.getHttpErrorMessage(countryListBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get countries list" + " error: " + ex.getMessage());
                // Network errors are logged, then shown using the fixed "network.error" message
                // key.
                showToast(CountryRegionListActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            // Cancellation and completion need no handling here.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_region_list);
        setupToolbar(getString(R.string.country_code_select));

        // The layout manager is set once here; an adapter is attached only when a fetch succeeds.
        countryRecyclerView = (RecyclerView) findViewById(R.id.rv_country_region);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        countryRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so returning to this screen refetches the list and replaces
        // the adapter.
        requestCountryList();
    }
}
