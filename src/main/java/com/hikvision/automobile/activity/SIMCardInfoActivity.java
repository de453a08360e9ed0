/*
 * Shows a SIM information screen whose container holds an ErrorLayoutFragment built from argument
 * 7, and can fetch purchase links for the CLOUD_BOX commodity to offer in a dialog. onCreate
 * inflates the layout and looks up the order-list button before calling showProductFragment, which
 * needs that button already found because it hides it. loadShopLinks posts the request and, on a
 * successful reply, hands the two store URLs to showShopLinkDialog. Clicks in that dialog come
 * back through onDialogLinkClicked, which opens the chosen URL via openUrl and closes the dialog,
 * so linkDialog is the state these steps share.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ErrorLayoutFragment;
import com.hikvision.automobile.fragment.SimCardPurchaseLinkDialogFragment;
import com.hikvision.automobile.model.httpbo.GetAppCommodityUrlBO;
import com.hikvision.automobile.model.httpdto.GetAppCommodityUrlDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SIMCardInfoActivity extends BaseActivity {
    private Button orderListButton;
    private boolean loading;
    /**
     * Set only by showShopLinkDialog, and the click listener is attached right after the
     * assignment, so it is non-null whenever onDialogLinkClicked dismisses it.
     */
    private SimCardPurchaseLinkDialogFragment linkDialog;

    /**
     * Matches the clicked view id against the two link buttons; any other id does nothing and
     * leaves the dialog open.
     */
    private void onDialogLinkClicked(String jdUrl, String tmUrl, View v) {
        int viewId = v.getId();
        if (R.id.btn_jd_link == viewId) {
            openUrl(jdUrl);
            linkDialog.dismissAllowingStateLoss();
        } else if (R.id.btn_tmall_link == viewId) {
            openUrl(tmUrl);
            linkDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * A null or empty URL is ignored without feedback. Otherwise a VIEW intent is wrapped in a
     * chooser with an empty title, and when no activity can handle it the user gets a "no browser"
     * toast instead of a failed startActivity.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.setData(Uri.parse(url));
            if (action.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(action, ""));
            } else {
                showToast(this, "no browser");
            }
        }
    }

    private void showProductFragment() {
        // Replaces the my_calverel_flow title set in onCreate, so the screen ends up showing
        // cloud_box.
        setupToolbar(getString(R.string.cloud_box));
        orderListButton.setVisibility(View.GONE);
        // The fragment is configured only through the newArguments(7) bundle; replace with a fixed
        // tag swaps out whatever fl_container held rather than stacking a second fragment.
        Fragment fragment = new ErrorLayoutFragment();
        Bundle args = ErrorLayoutFragment.newArguments(7);
        fragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment, ErrorLayoutFragment.class.getSimpleName())
                .commit();
    }

    /**
     * 向服务器请求连接
     */
    public void loadShopLinks() {
        GetAppCommodityUrlDTO dto = new GetAppCommodityUrlDTO();
        dto.setCommodityName("CLOUD_BOX");
        dto.setInfo("get app commodity url");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the activity is gone; returning here keeps it from
                // showing a dialog or toast on a dead activity.
                if (!isActivityAlive()) {
                    return;
                }
                final GetAppCommodityUrlBO commodityUrlBO = new GetAppCommodityUrlBO();
                commodityUrlBO.setInfo("get app commodity url");
                // resolve parses the raw response string, so isSuccess and getCode are only
                // meaningful after this call.
                commodityUrlBO.resolve(result);
                if (commodityUrlBO.isSuccess()) {
                    // getTaoBao goes in as the first parameter (taoBaoUrl) and getJingDong as the
                    // second (jingDongUrl).
                    showShopLinkDialog(commodityUrlBO.getTaoBao(),
                            commodityUrlBO.getJingDong());
                } else {
                    showToast(SIMCardInfoActivity.this,
                            ErrorMessages.getHttpErrorMessage(commodityUrlBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get app commodity url"
                        + " ex: " + ex.getMessage());
                // Every transport failure shows the same generic network message, whatever ex
                // holds.
                showToast(SIMCardInfoActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void showShopLinkDialog(final String taoBaoUrl, final String jingDongUrl) {
        // When the current dialog's isAdded() returns true, no second dialog is created and the new
        // URLs are dropped.
        if (linkDialog != null && linkDialog.isAdded()) {
            return;
        }
        linkDialog = new SimCardPurchaseLinkDialogFragment();
        // jingDongUrl is passed as jdUrl and taoBaoUrl as tmUrl, so the jd button opens the
        // JingDong URL and the tmall button opens the TaoBao URL. Both values are captured when
        // this dialog is built.
        linkDialog.setLinkClickListener(v -> SIMCardInfoActivity.this.onDialogLinkClicked(jingDongUrl, taoBaoUrl, v));
        linkDialog.show(getSupportFragmentManager(), SimCardPurchaseLinkDialogFragment.TAG);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_info);
        orderListButton = (Button) findViewById(R.id.btn_order_list);
        // This title is set first and then overwritten inside showProductFragment, so it is never
        // what the screen ends up showing.
        setupToolbar(getString(R.string.my_calverel_flow));
        showProductFragment();
    }
}
