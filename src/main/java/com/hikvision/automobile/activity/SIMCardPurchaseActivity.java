/*
 * Shows the cloud box purchase screen, holding an ErrorLayoutFragment built from argument 8, and
 * can fetch CLOUD_BOX store links to offer in a dialog. onCreate sets the layout and toolbar
 * title, then places the fragment. loadShopLinks posts the request and, on a successful reply,
 * passes the TaoBao and JingDong URLs to showShopLinkDialog. Clicks in that dialog return through
 * onDialogLinkClicked, which opens the chosen URL with openUrl and dismisses the dialog. A remote
 * logout hides the loading indicator and finishes the activity.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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

public class SIMCardPurchaseActivity extends BaseActivity {
    /**
     * Assigned only in showShopLinkDialog before the listener is attached, so it is non-null
     * whenever onDialogLinkClicked runs.
     */
    private SimCardPurchaseLinkDialogFragment linkDialog;

    /**
     * Ids other than the two link buttons fall through, leaving the dialog showing.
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
     * Null or empty URLs do nothing. Checking resolveActivity first means a device with no handler
     * for the URL gets a "no browser" toast rather than a failed startActivity.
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
        // Configured only through the newArguments(8) bundle; replace with the class name as tag
        // keeps a single fragment in fl_container.
        Fragment fragment = new ErrorLayoutFragment();
        Bundle args = ErrorLayoutFragment.newArguments(8);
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
                // Guards against the reply arriving after the activity has been destroyed, when
                // showing a dialog or toast would act on a dead activity.
                if (!isActivityAlive()) {
                    return;
                }
                final GetAppCommodityUrlBO commodityUrlBO = new GetAppCommodityUrlBO();
                commodityUrlBO.setInfo("get app commodity url");
                // The response must be resolved before isSuccess and getCode mean anything; a
                // failure code becomes a toast and no dialog is shown.
                commodityUrlBO.resolve(result);
                if (commodityUrlBO.isSuccess()) {
                    showShopLinkDialog(commodityUrlBO.getTaoBao(),
                            commodityUrlBO.getJingDong());
                } else {
                    showToast(SIMCardPurchaseActivity.this,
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
                // Any transport error maps to the same generic network message, whatever the
                // exception says.
                showToast(SIMCardPurchaseActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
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
        // While the existing dialog's isAdded() returns true, the call returns early and the new URLs
        // are not used.
        if (linkDialog != null && linkDialog.isAdded()) {
            return;
        }
        linkDialog = new SimCardPurchaseLinkDialogFragment();
        // The lambda hands jingDongUrl to jdUrl and taoBaoUrl to tmUrl, so the tmall button opens
        // the TaoBao URL. Both values are fixed when this dialog is built.
        linkDialog.setLinkClickListener(v -> SIMCardPurchaseActivity.this.onDialogLinkClicked(jingDongUrl, taoBaoUrl, v));
        linkDialog.show(getSupportFragmentManager(), SimCardPurchaseLinkDialogFragment.TAG);
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        // Hides any loading indicator before leaving so it does not outlive the screen.
        dismissLoading();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_purchase);
        setupToolbar(getString(R.string.cloud_box));
        showProductFragment();
    }
}
