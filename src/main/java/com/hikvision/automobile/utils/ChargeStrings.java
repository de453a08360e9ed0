package com.hikvision.automobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.dashcam.foreignlite.R;

import java.util.regex.Pattern;

/**
 * Display text for the values a charging station reports (status, plug state, record labels).
 * A value with no text of its own is shown as it is.
 */
public class ChargeStrings {

    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    public static String getString(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        switch (key) {
            case "chagerStandby":
                return context.getString(R.string.charge_status_standby);
            case "charging":
                return context.getString(R.string.charge_status_charging);
            case "chargingOver":
                return context.getString(R.string.charge_status_over);
            case "waitingCarControlOpen":
                return context.getString(R.string.charge_status_waiting_car_control);
            case "malfunction":
                return context.getString(R.string.charge_status_malfunction);
            case "chargerPlugged":
                return context.getString(R.string.charge_plugged);
            case "chargerUnplugged":
                return context.getString(R.string.charge_unplugged);
            case "chargedAmount":
                return context.getString(R.string.charge_charged_amount);
            case "chargingPeriod":
                return context.getString(R.string.charge_charging_period);
            default:
                return key;
        }
    }

    public static CharSequence getText(Context context, String key) {
        return getString(context, key);
    }

    /**
     * A contact is a phone number (digits, an optional leading +) or an e-mail address.
     */
    public static boolean isValidContact(String contact) {
        if (TextUtils.isEmpty(contact)) {
            return false;
        }
        String value = contact.trim();
        return PHONE.matcher(value).matches() || EMAIL.matcher(value).matches();
    }
}
