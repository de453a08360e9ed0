/*
 * Shows the app name and version, whether a newer app build exists, and links to agreement and
 * privacy documents. onCreate fills the version views and applies the build-flag visibility rules.
 * When the basic privacy terms are not left unagreed, it also starts an update check through
 * FirmwareUpdater. A found update fills newVersionText and the cached fields. Tapping the update
 * row then shows the upgrade dialog, whose upgrade button requests storage permission, and
 * onStorageGranted opens the download dialog for the updater's resource URL. A non-empty
 * newVersionText is the flag the update row checks.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ApkDownloadDialogFragment;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.DeviceUpgradeHintDialogFragment;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUpdater;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

/**
 *  我的 --> 版本信息
 *
 */
public class VersionActivity extends BaseActivity implements View.OnClickListener {

    private TextView newVersionText;
    private ImageView newVersionIcon;

    /**
     * Kept as a field because several build-flag blocks in onCreate change its visibility.
     */
    private TextView icpTextView;
    //应用更新时间
    private String updateTime;
    //新版app文件大小
    private String fileSizeText;
    //最新版本号
    private String version;
    //更新说明
    private String updateInfo;

    /**
     * Results arrive through the callback. An available version is displayed, and its time, size,
     * version and notes are cached for showUpgradeDialog. No update, a network error or a server
     * error all clear the display, so the update row then reports no new app.
     */
    private void checkFirmwareUpdate() {
        FirmwareUpdater.getInstance().checkUpdate(
                this, new FirmwareUpdater.UpdateCallback() {
                    @Override
                    public void onUpdateAvailable(
                            boolean hasNewVersion, GetNewFirmwareBO newFirmware) {
                        if (hasNewVersion) {
                            showNewVersion(newFirmware.getVersion());
                            updateTime = newFirmware.getUpdateTime();
                            // The size is divided by 1,048,576 before formatting; for example
                            // 3,670,016 gives 3.5. That value goes to StringUtils.formatDouble
                            // with 1 as its second argument, and the result into the mb_with_unit
                            // string.
                            fileSizeText = getString(R.string.mb_with_unit, StringUtils.formatDouble(newFirmware.getFileSize() / (1024D * 1024D), 1));
                            version = newFirmware.getVersion();
                            updateInfo = newFirmware.getUpdateInfo();
                        } else {
                            clearNewVersion();
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable ex) {
                        showToast(VersionActivity.this,
                                ErrorMessages.getHttpErrorMessage("network.error"));
                        clearNewVersion();
                    }

                    @Override
                    public void onServerError(String code, String info) {
                        clearNewVersion();
                    }

                    @Override
                    public void onForceUpdate(String code, String info) {
                    }
                });
    }

    /**
     * Upgrade closes the dialog and asks for storage permission, after which onStorageGranted
     * takes over; Later only closes the dialog.
     */
    private void onUpgradeDialogClick(DeviceUpgradeHintDialogFragment dialog,
                                      View view) {
        int id = view.getId();
        if (R.id.btn_upgrade == id) {
            dialog.dismiss();
            requestStoragePermissionWithCheck(
                    getString(R.string.dialog_content_permission_request_storage_app_upgrade),
                    "permission_storage_app_upgrade");
        } else if (R.id.btn_later == id) {
            dialog.dismiss();
        }
    }

    private void onConfirmDialogClick(
            ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_cancel: {
                dialog.dismiss();
                break;
            }
            case R.id.dialog_confirm: {
                requestStoragePermissionWithCheck(
                        getString(R.string.dialog_content_permission_request_storage_app_upgrade),
                        "permission_storage_app_upgrade");
                dialog.dismiss();
                break;
            }
        }
    }

    private void showNewVersion(String version) {
        newVersionText.setText(version);
        setNewVersionIconVisible(true);
    }

    /**
     * Uses GONE, so the icon takes no space when there is no update.
     */
    private void setNewVersionIconVisible(boolean visible) {
        if (null != newVersionIcon) {
            newVersionIcon.setVisibility(
                    visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Emptying the text matters to onClick, which treats empty text as no update available.
     */
    private void clearNewVersion() {
        newVersionText.setText("");
        setNewVersionIconVisible(false);
    }

    private void confirmUpgrade() {
        final String validateLogin = getString(R.string.dialog_content_update_now);
        final String updateInfo = FirmwareUpdater.getInstance().getUpdateInfo();
        final String dialogContent;
        if (!TextUtils.isEmpty(updateInfo)) {
            dialogContent = validateLogin + "\n\n" + Html.fromHtml(updateInfo);
        } else {
            dialogContent = validateLogin;
        }

        showTwoButtonDialog(getString(R.string.dialog_title_sure), dialogContent, (dialog, which) -> onConfirmDialogClick(dialog, which));
    }


    /**
     * Does nothing when isActivityAlive is false. The arguments are the fields cached by
     * checkFirmwareUpdate, and button taps are routed to onUpgradeDialogClick.
     */
    protected void showUpgradeDialog(final String updateTime, final String fileSize, final String version, final String updateInfo) {
        if (!isActivityAlive())
            return;
        final DeviceUpgradeHintDialogFragment dialog = new DeviceUpgradeHintDialogFragment();
        final Bundle arguments = DeviceUpgradeHintDialogFragment.newArguments(
            updateTime,
            fileSize,
            version,
            updateInfo);
        dialog.setArguments(arguments);
        dialog.setClickListener(view ->
            onUpgradeDialogClick(dialog, view));
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_version_update == id) {
            // The text is empty when no update was found, or when the check failed or never ran,
            // so in those cases only a toast is shown.
            if (TextUtils.isEmpty(newVersionText.getText().toString())) {
                showToastReplaced(this,
                        getString(R.string.toast_no_new_app));
            } else {
                FirmwareUpdater firmwareUpdater =
                        FirmwareUpdater.getInstance();
                // Even with text shown, the dialog appears only if FirmwareUpdater still reports a
                // new version.
                if (firmwareUpdater.hasNewVersion(VersionActivity.this)) {
                    showUpgradeDialog(updateTime, fileSizeText, version, updateInfo);
                }
            }
        } else if (R.id.tv_agreement == id) {
            // The document depends on build flags. Without enableLogging it opens the bundled
            // agreement PDF. With both enableLogging and enablePush it opens the lite PDF. With
            // enableLogging only, it opens a Spanish PDF for country ES and otherwise a web page
            // of type 2.
            if (!AppBuildConfig.enableLogging) {
                startActivity(PDFViewActivity
                        .createIntent(this,
                                getString(R.string.user_agreement),
                                "user_agreement.pdf"));
            }else if(AppBuildConfig.enablePush){
                startActivity(PDFViewActivity
                    .createIntent(this,
                        getString(R.string.user_agreement),
                        "user_agreement_lite.pdf"));
            } else {
                String countryCode =
                       getResources().getConfiguration().locale.getCountry();
                if ("ES".equalsIgnoreCase(countryCode)) {
                    startActivity(PDFViewActivity
                        .createIntent(this,
                            getString(R.string.user_agreement),
                            "user_agreement_es.pdf"));

                } else {
                    startActivity(WebViewActivity
                        .newIntent(this, 2));
                }
            }
        } else if (R.id.tv_privacy == id) {
            // Same pattern as the agreement, minus the lite case: the bundled privacy PDF unless
            // enableLogging is set, then the Spanish PDF for ES or a web page of type 3.
            if (!AppBuildConfig.enableLogging) {
                startActivity(PDFViewActivity
                        .createIntent(this,
                                getString(R.string.user_privacy),
                                "privacy_policy.pdf"));
            } else {
                String countryCode =
                        getResources().getConfiguration().locale.getCountry();
                if ("ES".equalsIgnoreCase(countryCode)) {
                    startActivity(PDFViewActivity
                            .createIntent(this,
                                    getString(R.string.user_privacy),
                                    "privacy_policy_es.pdf"));
                } else {
                    startActivity(WebViewActivity
                            .newIntent(this, 3));
                }
            }
        } else if (R.id.tv_privacy_extra == id) {
        //隐私政策附录
            startActivity(PDFViewActivity.createIntent(this, this.getString(R.string.user_privacy), "privacy_policy_extra.pdf"));
        } else if (R.id.tv_privacy_history == id) {
            //隐私政策历史详情
            startActivity(new Intent(this, PrivacyPolicyHistoryActivity.class));
        } else if (R.id.icp_tv == id) {
            //加载 ICP查询地址
            startActivity(WebViewActivity.newIntentWithExtraAndTitle(this, 5,
                    "https://beian.miit.gov.cn/#/home",
                    "ICP查询"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        setupToolbar(getResources().getString(R.string.version_info));
        TextView appName = findViewById(R.id.tv_app_name);
        appName.setText(AppUtils.getAppName(this));
        final TextView versionNameView = findViewById(R.id.tv_version_name);
        final String versionName = AppUtils.getVersionName(this);
        final String rawVersionName = AppUtils.getRawVersionName(this);
        versionNameView.setText(versionName);
        // Each tap swaps between the display version name and the raw one. It compares against the
        // shown text to tell which one is current.
        versionNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (versionName.contentEquals(versionNameView.getText())) {
                    versionNameView.setText(rawVersionName);
                } else {
                    versionNameView.setText(versionName);
                }
            }
        });

        // The row still gets its click listener below, but a GONE view receives no taps.
        if (AppBuildConfig.enableCrashReport) {
            findViewById(R.id.rl_version_update).setVisibility(View.GONE);
        }
        findViewById(R.id.rl_version_update).setOnClickListener(this);
        newVersionText = findViewById(R.id.tv_new_version);
        newVersionIcon = findViewById(R.id.iv_new_version);
        icpTextView = findViewById(R.id.icp_tv);
        icpTextView.setOnClickListener(this);

        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        //隐私条例细节
        findViewById(R.id.tv_privacy_extra).setOnClickListener(this);
        //隐私条例历史详情
        findViewById(R.id.tv_privacy_history).setOnClickListener(this);

        // The blocks below run after this one and can overwrite these settings. For example, with
        // enablePush and enableCrashReport both set, tv_privacy ends INVISIBLE rather than GONE
        // and keeps its space.
        if (AppBuildConfig.enablePush) {
            findViewById(R.id.tv_privacy).setVisibility(View.GONE);
            findViewById(R.id.tv_privacy_extra).setVisibility(View.GONE);
            findViewById(R.id.tv_privacy_history).setVisibility(View.GONE);
            icpTextView.setVisibility(View.INVISIBLE);
        }

        if (AppBuildConfig.enableLogging) {
            findViewById(R.id.tv_privacy_extra).setVisibility(View.GONE);
            findViewById(R.id.tv_privacy_history).setVisibility(View.GONE);
            icpTextView.setVisibility(View.INVISIBLE);
        }
        // 检查是否有新版本
        if (!isPrivacyBasicNotAgreed()) {
            // Skipped while the basic privacy terms are unagreed, which leaves newVersionText
            // empty, so the update row shows the no-update toast.
            checkFirmwareUpdate();
        }
        // enableDebugTools is checked first, so when it is set the enableCrashReport branch does
        // not run here.
        if (AppBuildConfig.enableDebugTools) {
            findViewById(R.id.tv_owner).setVisibility(View.INVISIBLE);
            icpTextView.setVisibility(View.INVISIBLE);
        } else if (AppBuildConfig.enableCrashReport) {
            findViewById(R.id.tv_owner).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_agreement).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_privacy).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_privacy_extra).setVisibility(View.INVISIBLE);
            icpTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reached once the storage permission requested from the upgrade dialog is granted.
     * createArguments receives the updater's resource URL and false as its second argument.
     */
    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        final ApkDownloadDialogFragment dialog =
                new ApkDownloadDialogFragment();
        dialog.setArguments(ApkDownloadDialogFragment
                .createArguments(FirmwareUpdater.getInstance().getResourceUrl(), false));
        dialog.showDialog(getSupportFragmentManager());
    }

}
