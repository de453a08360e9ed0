package com.hikvision.automobile.utils;

import android.content.Context;

/**
 * 统计埋点: records a usage event, an id such as "A_edit" or "S_reset", with an optional label
 * such as "1_1". No statistics service is part of this build, so each event is written to the
 * log under the "event" tag, where LogUtils' switches decide whether it shows.
 * The names differ only by the screens that call them; each one records one event.
 */
public class PageLauncher {

    private static final String TAG = "event";

    private PageLauncher() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void openPage(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void openUrl(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void closePage(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void openLink(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void openPageWithParam(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void openLinkWithParam(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void trackValueEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void trackLabeledEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void pageLaunch(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void record(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    /**
     * An event without a label is logged as its id alone.
     */
    private static void onEvent(Context context, String eventId, String label) {
        if (null == context || null == eventId) {
            return;
        }
        LogUtils.logInfo(TAG, null == label ? eventId : eventId + " " + label);
    }
}
