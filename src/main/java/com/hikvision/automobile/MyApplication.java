/*
 * Base Application that calls the overridable initLibraries right after the platform's onCreate
 * and offers one shared single-thread executor. Tasks submitted there run one at a time in
 * submission order. The static instance is not assigned in this class; getInstance and
 * getAppContext return null until a subclass sets it.
 */
package com.hikvision.automobile;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.config.AppConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件名: MyApplication.java
 */
public class MyApplication extends MultiDexApplication {

    public static final String TAG = MyApplication.class.getSimpleName();

    protected static MyApplication instance;

    public static Context getAppContext() {
        return MyApplication.instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Default setup creates the app's directories. Subclasses that override this must call it
     * themselves if they still need those directories.
     */
    protected void initLibraries() {
        AppConfig.initDirectories(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLibraries();
    }

    // 内存过低
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "System is running low on memory");
    }
}
