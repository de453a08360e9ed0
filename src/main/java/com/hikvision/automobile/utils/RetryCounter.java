/*
 * Keeps a retry count per key in shared preferences. A key counts as exhausted after two
 * increments.
 */
package com.hikvision.automobile.utils;

import android.content.Context;

public class RetryCounter {

    private static final int RETRY_COUNT_LIMIT = 2;

    private static final String TAG = "y0";

    public static void incrementRetryCount(Context context, String key) {
        int currentRetryCount = SharedPrefsUtils.getIntWithDefault(context, key, 0);
        SharedPrefsUtils.putInt(context, key, ++currentRetryCount);
    }

    public static boolean isRetryLimitReached(Context context, String key) {
        int currentRetryCount = SharedPrefsUtils.getIntWithDefault(context, key, 0);
        // Example: a key never incremented reads 0. After two increments it reads 2, which reaches
        // the limit.
        return currentRetryCount >= RETRY_COUNT_LIMIT;
    }

}
