/*
 * Shows one web page chosen by an integer page type in the launching intent, with optional URL or
 * payload and title extras. Callers build that intent through the static factory methods. onCreate
 * configures the shared WebView once, then dispatches on the type to a loader. A loader may pick a
 * bundled asset by device country, load a URL from the intent, parse an ads payload, or first post
 * a request and load the link from its response. Most loaders install a WebViewClient that keeps
 * navigation inside the view, while the payment flows hand certain schemes to external apps, and
 * the back key walks the WebView history before leaving.
 */
package com.hikvision.automobile.activity;

import app.config.GlobalState;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.BottomListDialog;
import com.hikvision.automobile.customview.ItemSelectListener;
import com.hikvision.automobile.model.ListSelectEntity;
import com.hikvision.automobile.model.httpbo.GetAdsBO;
import com.hikvision.automobile.model.httpbo.QuerySimFlowBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.JsonUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import android.webkit.URLUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebViewActivity extends BaseActivity {

    // 常量定义
    private static final String EXTRA_TYPE = "param_type";
    /**
     * Holds different data depending on the type: a URL for most types, JSON for the ads type, raw
     * HTML for the load-data type, and a SIM card identifier for the SIM flow type.
     */
    private static final String EXTRA_URL = "param_extra";
    private static final String EXTRA_TITLE = "param_title";

    /**
     * Set in onCreate before any loader runs; every loader and the back-key handler assume it is
     * non-null.
     */
    private WebView webView;
    /**
     * Created for every page type, but only set up and shown for the ads type when shop entries
     * exist.
     */
    private BottomListDialog listPopup;

    /**
     * 页面类型常量定义
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
        /**
         * These are source-only int tags compared in onCreate. A type with no branch there, such
         * as 4, leaves the WebView blank, while a missing extra defaults to TYPE_HELP.
         */
        int TYPE_HELP = 1;
        int TYPE_USER_AGREEMENT = 2;
        int TYPE_PRIVACY_POLICY = 3;
        int TYPE_SHARE_VIDEO = 5;
        int TYPE_MAINTENANCE_SUBMIT = 6;
        int TYPE_MAINTENANCE_CHECK = 7;
        int TYPE_FLOW_EZVIZ = 8;
        int TYPE_PERSONAL_INFO = 9;
        int TYPE_THIRD_PARTY_INFO = 10;
        int TYPE_TEST_URL = 11;
        int TYPE_SIM_FLOW = 12;
        int TYPE_LOAD_DATA = 13;
        int TYPE_EXTRA_TITLE_PAGE = 14;
        int TYPE_ADS = 15;
        int TYPE_MY_TEST = 999;
    }

    /**
     * Builds an intent for the WebViewActivity with given page type.
     */
    public static Intent newIntent(Context context, @PageType int pageType) {
        // Only the type is set, so a loader that reads EXTRA_URL or EXTRA_TITLE gets null from an
        // intent built here.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TYPE, pageType);

        return intent;
    }

    /**
     * Builds an intent for the WebViewActivity with given page type and extra.
     */
    public static Intent newIntentWithExtra(Context context, @PageType int pageType, String extra) {
        // The title is left unset, so loaders either fall back to a default toolbar string or skip
        // setting a title.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TYPE, pageType);
        intent.putExtra(EXTRA_URL, extra);

        return intent;
    }

    /**
     * Builds an intent for the WebViewActivity with given page type, extra and title.
     */
    public static Intent newIntentWithExtraAndTitle(Context context, @PageType int pageType, String extra, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TYPE, pageType);
        intent.putExtra(EXTRA_URL, extra);
        intent.putExtra(EXTRA_TITLE, title);

        return intent;
    }

    /**
     * Click handler for feedback button.
     */
    private void onFeedbackClick(View view) {
        Intent intent = FeedbackActivity.newIntent(this, 99);
        startActivity(intent);
    }

    /**
     * Loads help page.
     */
    private void loadHelpPage() {
        PageLauncher.closePage(this, "M_FAQ");
        setupToolbar(getResources().getString(R.string.help_and_feedback));
        // Only the help page makes the feedback button visible and attaches its click handler.
        findViewById(R.id.btn_feedback).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_feedback).setOnClickListener(this::onFeedbackClick);

        // The asset is chosen by the locale's country code. For example, TW loads help_hk.html and
        // an unlisted country such as FR falls through to help_en.html. The CN asset is used only
        // when logging is off, so a CN device with logging on also gets the English page.
        String country = getResources().getConfiguration().locale.getCountry();
        if (country.equals("CN") && !AppBuildConfig.enableLogging) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/help.html");
        } else if ("HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)
                || "MO".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/help_hk.html");
        } else if ("JP".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/help_jp.html");
        } else if ("RU".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/help_ru.html");
        } else if ("IT".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/help_it.html");
        } else if ("ES".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/help_es.html");
        } else {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/help_en.html");
        }
    }

    /**
     * Loads personal info file.
     */
    private void loadPersonalInfo() {
        // Loads a remote PDF directly instead of a bundled asset, and sets no toolbar title.
        webView.getSettings().setSavePassword(false);
        webView.loadUrl("https://sdk-public-read.oss-cn-hangzhou.aliyuncs.com/huiyan/personal_info.pdf");
        // Loading the URL itself and returning true keeps every followed link inside this WebView
        // rather than an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //在WebView中始终加载新页面
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Loads third party info file
     */
    private void loadThirdPartyInfo() {
        // Same pattern as loadPersonalInfo, only with a different remote document.
        webView.getSettings().setSavePassword(false);
        webView.loadUrl("https://sdk-public-read.oss-cn-hangzhou.aliyuncs.com/huiyan/thirdparty_info.pdf");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //在WebView中始终加载新页面
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Serves TYPE_EXTRA_TITLE_PAGE. The toolbar is set only for a non-empty title, JavaScript is
     * enabled again on top of the onCreate setting, the URL extra is loaded, and link taps stay in
     * the view.
     */
    private void loadExtraUrl() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setupToolbar(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //在WebView中始终加载新页面
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Loads user agreement.
     */
    private void loadUserAgreement() {
        // With debug tools enabled, the choice is only CN versus everything else, and the early
        // return means the per-country branches below never run in that build.
        setupToolbar(getResources().getString(R.string.user_agreement));
        String country = getResources().getConfiguration().locale.getCountry();
        if (AppBuildConfig.enableDebugTools) {
            webView.getSettings().setSavePassword(false);
            if (country.equals("CN")) {
                webView.loadUrl("file:///android_asset/user_agreement_neu.html");
            } else {
                webView.loadUrl("file:///android_asset/user_agreement_neu_en.html");
            }
            return;
        }

        // Uses the help page's country table, but with VN in place of JP and ES. For example, MO
        // yields user_agreement_cnt.html, and CN with logging enabled yields the English file.
        if (country.equals("CN") && !AppBuildConfig.enableLogging) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/user_agreement.html");
        } else if ("HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)
                || "MO".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/user_agreement_cnt.html");
        } else if ("VN".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/user_agreement_vi.html");
        } else if ("RU".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/user_agreement_ru.html");
        } else if ("IT".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/user_agreement_it.html");
        } else {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/user_agreement_en.html");
        }
    }

    /**
     * Loads privacy policy.
     */
    private void loadPrivacyPolicy() {
        // Selects the asset exactly as loadUserAgreement does, with privacy_policy file names in
        // place of user_agreement.
        setupToolbar(getResources().getString(R.string.user_privacy));
        String country = getResources().getConfiguration().locale.getCountry();
        if (AppBuildConfig.enableDebugTools) {
            webView.getSettings().setSavePassword(false);
            if (country.equals("CN")) {
                webView.loadUrl("file:///android_asset/privacy_policy_neu.html");
            } else {
                webView.loadUrl("file:///android_asset/privacy_policy_neu_en.html");
            }
            return;
        }

        if (country.equals("CN") && !AppBuildConfig.enableLogging) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else if ("HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)
                || "MO".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/privacy_policy_cnt.html");
        } else if ("VN".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/privacy_policy_vi.html");
        } else if ("RU".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/privacy_policy_ru.html");
        } else if ("IT".equalsIgnoreCase(country)) {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/privacy_policy_it.html");
        } else {
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("file:///android_asset/privacy_policy_en.html");
        }
    }

    /**
     * Queries SIM flow.
     */
    private void querySimFlow(String simCardID) {
        // Shows a loading dialog, then posts the SIM identifier as the device code, with the
        // stored session, to the platform's querySimFlow endpoint. Only a successful parsed
        // response sets the title and loads the returned H5 link; otherwise the WebView stays
        // empty.
        showLoadingDefault(getString(R.string.loading_common_waiting));
        BaseDeviceDTO dto = new BaseDeviceDTO();
        dto.setUri(GlobalState.platformUrl + "/app/device/querySimFlow");
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setDeviceCode(simCardID);
        dto.setInfo("query sim flow");
        RequestParams params = dto.toRequestParams();
        // Both handlers first check that the activity is alive, so a response arriving after the
        // screen closed touches no views.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                dismissLoading();
                QuerySimFlowBO responseInfo = new QuerySimFlowBO();
                responseInfo.setInfo("query sim flow");
                responseInfo.resolve(result);
                // isSuccess decides between loading the returned page and showing a toast mapped
                // from the response code.
                if (responseInfo.isSuccess()) {
                    setupToolbar(getString(R.string.my_calverel_flow_ezviz));
                    webView.getSettings().setSavePassword(false);
                    webView.loadUrl(responseInfo.getH5Link());
                    // Payment schemes are handed to external apps, and any other URL returns false
                    // so the WebView loads it itself.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // 支付
                            //如果指定了支付宝/微信支付客户端的scheme，则首先尝试唤起支付宝/微信客户端进行支付
                            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                                try {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri
                                            .parse(url)));
                                } catch (Exception e) {
                                    //未安装支付客户端
                                    showToast(WebViewActivity.this, getString(R.string.alipay_not_installed));
                                }
                                return true;
                            }
                            // Only the exact wap pay prefix is matched here; the URL becomes the
                            // data of an ACTION_VIEW intent and is consumed.
                            if (url.startsWith("weixin://wap/pay?")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(url);
                                intent.setData(uri);
                                startActivity(intent);
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    showToast(WebViewActivity.this, ErrorMessages.getHttpErrorMessage(responseInfo.getCode()));
                }
            }

            // Network failures log the exception message and show the generic network error text.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "query sim flow" + " error " + ex.getMessage());
                dismissLoading();
                showToast(WebViewActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            // Cancellation and completion need no handling, because the loading dialog is
            // dismissed in the success and error handlers.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web);
        // These settings hold for every page type; individual loaders only repeat them or narrow
        // them, for example by turning zoom off for ads.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Blocks HTTP subresources inside HTTPS pages for every page type.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSavePassword(false);
        // 设置不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        listPopup = new BottomListDialog();

        // Defaults to TYPE_HELP when the extra is missing, so a bare intent opens the help page.
        @PageType int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        // Exactly one branch runs, and a type with no branch leaves the page blank.
        if (PageType.TYPE_HELP == type) {
            loadHelpPage();
        } else if (PageType.TYPE_MY_TEST == type) {
            // Loads a bundled test asset without setting a toolbar title.
            webView.loadUrl("file:///android_asset/mytest.html");
        } else if (PageType.TYPE_USER_AGREEMENT == type) {
            loadUserAgreement();
        } else if (PageType.TYPE_PRIVACY_POLICY == type) {
            loadPrivacyPolicy();
        } else if (PageType.TYPE_PERSONAL_INFO == type) {
            loadPersonalInfo();
        } else if (PageType.TYPE_EXTRA_TITLE_PAGE == type) {
            loadExtraUrl();
        } else if (PageType.TYPE_THIRD_PARTY_INFO == type) {
            loadThirdPartyInfo();
        } else if (PageType.TYPE_ADS == type) {
            // An empty or missing title still calls setupToolbar, with an empty string.
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                setupToolbar(title);
            } else {
                setupToolbar("");
            }
            // Here EXTRA_URL holds JSON parsed into GetAdsBO: its shop list feeds the bottom
            // dialog, and its redirect is the page that gets loaded.
            GetAdsBO ads = JsonUtils.parseObject(getIntent().getStringExtra(EXTRA_URL), GetAdsBO.class);
            // The stop button is reused as the shop-list opener and is made visible only when the
            // list has entries.
            if (ads.getShopInfo() != null && !ads.getShopInfo().isEmpty()) {
                listPopup.setup(this, "");
                listPopup.setOnItemSelectListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelected(ListSelectEntity item) {
                        super.onItemSelected(item);
                        // Each entry's id is treated as a URL. A valid one opens through an
                        // external VIEW intent, anything else shows an error toast, and the dialog
                        // closes either way.
                        if (URLUtil.isValidUrl(item.getId())) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(item.getId()));
                            startActivity(intent);
                        } else {
                            showToast(getApplicationContext(), getString(R.string.device_error_1));
                        }
                        listPopup.dismiss();
                    }
                });

                findViewById(R.id.btn_stop).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items are set again from the parsed ads on every tap before the dialog
                        // is shown.
                        listPopup.setItems(ads.getShopInfo());
                        listPopup.show();
                    }
                });
            }

            webView.getSettings().setSavePassword(false);
            // Turns zoom off for ads, overriding the onCreate setting.
            webView.getSettings().setSupportZoom(false);
            webView.loadUrl(ads.getRedirect());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    //在WebView中始终加载新页面
                    view.loadUrl(url);
                    return true;
                }
            });
        } else if (PageType.TYPE_SHARE_VIDEO == type) {
            // Falls back to the share-video string when no title is given; the URL extra is loaded
            // as-is.
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                setupToolbar(title);
            } else {
                setupToolbar(getResources().getString(R.string.share_video));
            }
            String url = getIntent().getStringExtra(EXTRA_URL);
            webView.getSettings().setSavePassword(false);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    //在WebView中始终加载新页面
                    view.loadUrl(url);
                    return true;
                }
            });
        } else if (PageType.TYPE_MAINTENANCE_SUBMIT == type) {
            // Loads a fixed remote page, and link taps stay in the view.
            setupToolbar(getString(R.string.maintenance_submit));
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("http://gnwx.vendor.example/user/main/indexp");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    //在WebView中始终加载新页面
                    view.loadUrl(url);
                    return true;
                }
            });
        } else if (PageType.TYPE_MAINTENANCE_CHECK == type) {
            // Loads a fixed remote page with the same keep-inside navigation as the submit page.
            setupToolbar(getString(R.string.maintenance_check));
            webView.getSettings().setSavePassword(false);
            webView.loadUrl("https://www.vendor.example/mobile/wxztcx.html");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    //在WebView中始终加载新页面
                    view.loadUrl(url);
                    return true;
                }
            });
        } else if (PageType.TYPE_FLOW_EZVIZ == type) {
            // clearCache(true) also drops disk-cached files before the URL extra loads; the client
            // below applies the same payment-scheme handling as querySimFlow.
            setupToolbar(getString(R.string.my_calverel_flow_ezviz));
            webView.clearCache(true);
            webView.getSettings().setSavePassword(false);
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 支付
                    //如果指定了支付宝/微信支付客户端的scheme，则首先尝试唤起支付宝/微信客户端进行支付
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri
                                    .parse(url)));
                        } catch (Exception e) {
                            //未安装支付客户端
                            showToast(WebViewActivity.this, getString(R.string.alipay_not_installed));
                        }
                        return true;
                    }
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    }

                    return false;
                }
            });
        } else if (PageType.TYPE_TEST_URL == type) {
            // The title is taken straight from the extra with no empty check, and the URL is
            // logged before loading.
            setupToolbar(getIntent().getStringExtra(EXTRA_TITLE));
            webView.getSettings().setSavePassword(false);
            LogUtils.logInfo("test", getIntent().getStringExtra(EXTRA_URL));
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https URLs stay in the WebView. Every other scheme goes out as a
                    // browsable VIEW intent with component and selector cleared, so the system
                    // resolver picks the handler.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                }
            });
        } else if (PageType.TYPE_SIM_FLOW == type) {
            // Nothing loads here; the page appears only after the request in querySimFlow
            // succeeds.
            querySimFlow(getIntent().getStringExtra(EXTRA_URL));
        } else if (PageType.TYPE_LOAD_DATA == type) {
            setupToolbar(getIntent().getStringExtra(EXTRA_TITLE));
            LogUtils.logInfo("test", getIntent().getStringExtra(EXTRA_URL));
            // Here EXTRA_URL carries HTML markup, which loadData renders as UTF-8 text/html.
            webView.loadData(getIntent().getStringExtra(EXTRA_URL), "text/html", "utf-8");
        }
    }

    /**
     * Handles back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only when there is none is the key passed
        // to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reserved() {
    }
}
