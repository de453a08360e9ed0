/*
 * Counts activities between start and stop across the app, so the count is zero while none is
 * started. It also records the local class name of the most recently destroyed activity. The
 * platform invokes these callbacks once the instance is registered with the Application; the
 * create and save-state callbacks do nothing.
 */
package com.hikvision.automobile.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>
 * 定式：利用所有activity生命周期回调记录应用处于前台还是后台
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "lifecycle";

    /**
     * 定式：对activity 的start 和 stop 进行计数，即可以判断是否在后台
     */
    private int activityStartCount;

    /**
     * 最近销毁的Activity名称
     */
    private String currentActivityName;


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onActivityStarted " + activity.getLocalClassName());
        // Paired with the decrement in onActivityStopped: starting A and then B gives 2, stopping
        // A leaves 1, and 0 means the app is in the background.
        activityStartCount++;
        LogUtils.logInfo(TAG, "onActivityStarted count = " + activityStartCount);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onActivityResumed " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onActivityPaused " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onActivityStopped " + activity.getLocalClassName());

        activityStartCount--;
        LogUtils.logInfo(TAG, "onActivityStopped count = " + activityStartCount);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onActivityDestroyed " + activity.getLocalClassName());
        // Set only on destruction, so it names the last destroyed activity, not the one on screen.
        currentActivityName = activity.getLocalClassName();
    }

    /**
     * Returns the live counter; after at least one start, zero means no activity is currently
     * started.
     */
    public int getActivityStartCount() {
        return activityStartCount;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    /**
     * 是否在MainActivity
     */
    private boolean isOnMainActivity() {
        return "com.hikvision.automobile.activity.MainActivity".equals(currentActivityName);
    }
}
