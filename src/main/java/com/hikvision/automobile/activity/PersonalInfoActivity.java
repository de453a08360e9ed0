/*
 * Builds a screen that lists kinds of personal data and marks each as collected or not, using the
 * stored user session, shared preferences, the local device table and GlobalState. Login state
 * decides the account rows. The device table decides the device and SIM rows, and through
 * hasRemoteControl it decides the location, thumbnail and image rows. Rows marked collected get
 * click handlers that open another screen or a hint dialog; rows marked not collected get none.
 * Labels are filled once in onCreate, but queryDeviceInfo runs again on each click.
 */
package com.hikvision.automobile.activity;

import app.config.GlobalState;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class PersonalInfoActivity extends BaseActivity {


    /**
     * Returns a DeviceInfoPO only when the device table holds exactly one row. Zero rows, two or
     * more rows, no database, or a DbException all give null, which the click handlers read as a
     * cue to open the device list. The sort on last cannot change the result, since only a
     * single-row result is used.
     */
    private DeviceInfoPO queryDeviceInfo() {
        List<DeviceInfoDBModel> deviceDBList = null;
        DbManager dbHelper = DbHelper.getDb();
        if (dbHelper != null) {
            try {
                deviceDBList = dbHelper.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
            } catch (DbException dbException) {
                LogUtils.logError("dbUtils", dbException.getMessage());
            }
        }

        if (deviceDBList != null) {
            if (deviceDBList.size() == 1) {
                LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
                DeviceInfoDBModel deviceInfoDBModel = deviceDBList.get(0);
                return new DeviceInfoPO(deviceInfoDBModel);
            }
        }

        return null;
    }


    /**
     * Returns true as soon as any stored device has getRemoteControl() equal to 1. For example,
     * rows with values 0 then 1 return true at the second row. A missing database, a DbException
     * or an empty table gives false, which leaves the location, thumbnail and image rows marked
     * not collected.
     */
    private boolean hasRemoteControl() {
        List<DeviceInfoDBModel> deviceDBList = null;
        DbManager dbHelper = DbHelper.getDb();
        if (dbHelper != null) {
            try {
                deviceDBList = dbHelper.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
            } catch (DbException dbException) {
                LogUtils.logError("dbUtils", dbException.getMessage());
            }
        }

        if (deviceDBList != null) {
            if (deviceDBList.size() > 0) {
                LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
                for (int i = 0; i < deviceDBList.size(); i++) {
                    if (deviceDBList.get(i).getRemoteControl() == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        setupToolbar(getString(R.string.personal_info_collected_list));

        TextView tvPhone = findViewById(R.id.tv_phone);
        TextView tvEmail = findViewById(R.id.tv_email);
        TextView tvNickname = findViewById(R.id.tv_nickname);
        TextView tvAvatar = findViewById(R.id.tv_avatar);
        TextView tvMessage = findViewById(R.id.tv_message);
        TextView tvWechatNickname = findViewById(R.id.tv_wechat_nickname);

        // When isNotLoggedIn() is true, all six account rows show the not-collected text and get
        // no click handlers.
        if (isNotLoggedIn()) {
            tvPhone.setText(getString(R.string.personal_info_not_collected));
            tvEmail.setText(getString(R.string.personal_info_not_collected));
            tvNickname.setText(getString(R.string.personal_info_not_collected));
            tvAvatar.setText(getString(R.string.personal_info_not_collected));
            tvMessage.setText(getString(R.string.personal_info_not_collected));
            tvWechatNickname.setText(getString(R.string.personal_info_not_collected));
        } else {
            UserSession userSession = SharedPrefsUtils.getUserSession(this);
            // The account string decides which row it fills. An account that StringUtils.isNumeric
            // accepts goes, masked, into the phone row, and the email row reads not collected. Any
            // other account goes into the email row, masked by the same maskPhone call.
            if (StringUtils.isNumeric(userSession.getAccount())) {
                tvPhone.setText(StringUtils.maskPhone(userSession.getAccount()));
                tvEmail.setText(getString(R.string.personal_info_not_collected));
            } else {
                tvPhone.setText(getString(R.string.personal_info_not_collected));
                tvEmail.setText(StringUtils.maskPhone(userSession.getAccount()));
            }

            // A missing or empty nickname preference falls back to the not-collected text.
            String nickName = SharedPrefsUtils.getStringWithDefault(this, "nickname", "");
            if (TextUtils.isEmpty(nickName)) {
                tvNickname.setText(getString(R.string.personal_info_not_collected));
            } else {
                tvNickname.setText(nickName);
            }

            // When logged in, the avatar row is always marked collected and opens
            // UserInfoActivity; the message row below behaves the same way with
            // DeviceListMessageActivity.
            tvAvatar.setText(getString(R.string.personal_info_collected));

            tvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(PersonalInfoActivity.this, UserInfoActivity.class));
                }
            });

            tvMessage.setText(getString(R.string.personal_info_collected));
            tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(PersonalInfoActivity.this, DeviceListMessageActivity.class));
                }
            });

            // Shows GlobalState.selectedLanguageCode when it is non-empty, otherwise the
            // not-collected text.
            tvWechatNickname.setText(TextUtils.isEmpty(GlobalState.selectedLanguageCode) ?
                    getString(R.string.personal_info_not_collected) : GlobalState.selectedLanguageCode);
        }

        TextView tvDeviceInfo = findViewById(R.id.tv_device_info);
        TextView tvSimInfo = findViewById(R.id.tv_sim_info);

        // This query is unsorted and only checks for at least one row. A DbException from findAll
        // goes to the catch block, which marks both rows not collected.
        DbManager dbHelper = DbHelper.getDb();
        List<DeviceInfoDBModel> deviceDBList = null;
        try {
            if (dbHelper != null) {
                deviceDBList = dbHelper.selector(DeviceInfoDBModel.class).findAll();
            }
            if (deviceDBList != null && deviceDBList.size() > 0) {
                tvDeviceInfo.setText(getString(R.string.personal_info_collected));
                tvDeviceInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the shared GlobalState.isDebugEnabled flag, then opens the detail
                        // screen for the single stored device, or the device list when
                        // queryDeviceInfo finds none or several. Because the query runs at click
                        // time, the target follows the table as it is then.
                        GlobalState.isDebugEnabled = true;
                        if (queryDeviceInfo() != null) {
                            startActivity(DeviceDetailActivity.newIntent(
                                    PersonalInfoActivity.this, queryDeviceInfo()));
                        } else {
                            startActivity(new Intent(PersonalInfoActivity.this, DeviceListActivity.class));
                        }
                    }
                });

                tvSimInfo.setText(getString(R.string.personal_info_collected));
                tvSimInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same handler as the device row, so both rows lead to the same screens.
                        GlobalState.isDebugEnabled = true;
                        if (queryDeviceInfo() != null) {
                            startActivity(DeviceDetailActivity.newIntent(
                                    PersonalInfoActivity.this, queryDeviceInfo()));
                        } else {
                            startActivity(new Intent(PersonalInfoActivity.this, DeviceListActivity.class));
                        }
                    }
                });
            } else {
                tvDeviceInfo.setText(getString(R.string.personal_info_not_collected));
                tvSimInfo.setText(getString(R.string.personal_info_not_collected));
            }
        } catch (DbException dbException) {
            LogUtils.logError("dbUtils", "DbException : " + dbException.getMessage());
            tvDeviceInfo.setText(getString(R.string.personal_info_not_collected));
            tvSimInfo.setText(getString(R.string.personal_info_not_collected));
        }

        TextView tvLocation = findViewById(R.id.tv_location);
        TextView tvThumbnail = findViewById(R.id.tv_thumbnail);
        TextView tvImage = findViewById(R.id.tv_image);
        // These rows count as collected only if some device allows remote control. Each click then
        // shows its own copy of the same hint dialog.
        if (hasRemoteControl()) {
            tvLocation.setText(getString(R.string.personal_info_collected));
            tvThumbnail.setText(getString(R.string.personal_info_collected));
            tvImage.setText(getString(R.string.personal_info_collected));
            tvLocation.setOnClickListener(this::showLocationHintDialog);
            tvThumbnail.setOnClickListener(this::showThumbnailHintDialog);
            tvImage.setOnClickListener(this::showImageHintDialog);
        } else {
            tvLocation.setText(getString(R.string.personal_info_not_collected));
            tvThumbnail.setText(getString(R.string.personal_info_not_collected));
            tvImage.setText(getString(R.string.personal_info_not_collected));
        }


        TextView tvFamily = findViewById(R.id.tv_family);
        // Family name, and below it the last Wi-Fi SSID, show the stored preference text when
        // non-empty, else the not-collected text.
        String familyName = SharedPrefsUtils.getStringWithDefault(this, "family_name", "");
        if (!TextUtils.isEmpty(familyName)) {
            tvFamily.setText(familyName);
        } else {
            tvFamily.setText(getString(R.string.personal_info_not_collected));
        }

        TextView tvAppStatus = findViewById(R.id.tv_app_status);
        // Shows GlobalState.backgroundCount inside a fixed message. It is read once here, so it
        // does not update while the screen stays open.
        tvAppStatus.setText("APP当前已进入后台 " + GlobalState.backgroundCount + " 次");

        TextView tvWifiStatus = findViewById(R.id.tv_wifi_status);
        String ssid = SharedPrefsUtils.getStringWithDefault(this, "last_wifi", "");
        if (!TextUtils.isEmpty(ssid)) {
            tvWifiStatus.setText(ssid);
        } else {
            tvWifiStatus.setText(getString(R.string.personal_info_not_collected));
        }

        // This row, like the installed-package row below, is always marked not collected, whatever
        // data is stored.
        TextView tvHsr = findViewById(R.id.tv_hsr);
        tvHsr.setText(getString(R.string.personal_info_not_collected));

        TextView tvFeedbackInfo = findViewById(R.id.tv_feedback_info);
        // Feedback is always marked collected, whether or not the user is logged in.
        tvFeedbackInfo.setText(getString(R.string.personal_info_collected));
        tvFeedbackInfo.setOnClickListener(this::openFeedback);

        TextView tvInstalledPackage = findViewById(R.id.tv_installed_package);
        tvInstalledPackage.setText(getString(R.string.personal_info_not_collected));

        TextView tvGetuiId = findViewById(R.id.tv_getui_id);
    }



    private void openFeedback(View view) {
        // Opens FeedbackActivity through its newIntent factory, passing 99 as the second argument.
        startActivity(FeedbackActivity.newIntent(PersonalInfoActivity.this, 99));
    }

    private void showImageHintDialog(View view) {
        // One-button hint dialog. The listener dismisses the dialog only when the reported button
        // id is R.id.dialog_confirm.
        showConfirmDialog(getString(R.string.dialog_title_hint),
                "请返回主界面点击'远程查看'进入记录仪远程界面",
                getString(R.string.sure),
                (dialog, which) -> {
                    if (which == R.id.dialog_confirm) {
                        dialog.dismiss();
                    }
                });

    }

    private void showThumbnailHintDialog(View view) {
        // Same title, message, button and dismiss rule as showImageHintDialog.
        showConfirmDialog(getString(R.string.dialog_title_hint),
                "请返回主界面点击'远程查看'进入记录仪远程界面",
                getString(R.string.sure),
                (dialog, which) -> {
                    if (which == R.id.dialog_confirm) {
                        dialog.dismiss();
                    }
                });

    }

    private void showLocationHintDialog(View view) {
        // Same title, message, button and dismiss rule as showImageHintDialog.
        showConfirmDialog(getString(R.string.dialog_title_hint),
                "请返回主界面点击'远程查看'进入记录仪远程界面",
                getString(R.string.sure),
                (dialog, which) -> {
                    if (which == R.id.dialog_confirm) {
                        dialog.dismiss();
                    }
                });

    }
}
