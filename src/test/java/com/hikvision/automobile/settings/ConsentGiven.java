package com.hikvision.automobile.settings;

import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.utils.SharedPrefsUtils;

/** The app of a user who gave consent and chose a region on an earlier start. */
public class ConsentGiven extends BaseApplication {
    @Override
    public void onCreate() {
        SharedPrefsUtils.putBoolean(this, "privacy_policy_dialog_showed", true);
        SharedPrefsUtils.putBoolean(this, "privacy_policy_basic_agreed", true);
        SharedPrefsUtils.putBoolean(this, "privacy_policy_agreed_v2116", true);
        SharedPrefsUtils.setCountryCode(this, "AT");
        super.onCreate();
    }
}
