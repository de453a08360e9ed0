/*
 * Hosts one of several input fragments in a single screen with one shared commit button, chosen by
 * an integer type passed in the launching Intent. Callers build that Intent with buildTypeIntent
 * or buildParamIntent. onCreate reads the type, sets the toolbar title, swaps the matching
 * fragment into the container and keeps it in the fragment field. A commit click is throttled,
 * moves focus, and is passed on to that fragment if it implements CommitCallback, so each fragment
 * owns its own validation and submission; fragments can also gate the button through
 * setCommitEnabled.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.DeviceActivateFragment;
import com.hikvision.automobile.fragment.SdCardPasswordFragment;
import com.hikvision.automobile.fragment.UnlockSdCardFragment;
import com.hikvision.automobile.fragment.WifiPasswordFragment;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 一个参数输入界面，通过switch控制可以有不同的输入布局
 */
public class ParamMultiInputActivity extends BaseActivity {

    /**
     * The fragment placed in the container by the last show method; it stays null when the type
     * matched no case, and then commit clicks do nothing.
     */
    private Fragment fragment;

    private Button commitButton;

    /**
     * SOURCE retention keeps this annotation out of the class file; it only documents and lets
     * tooling check which ints are passed. Values run 1 to 5, so the default 0 used in onCreate
     * never matches one.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParamType {
        int ACTIVATE = 1;
        int WIFI_PASSWORD = 2;
        int SD_LOCK = 3;
        int UNLOCK = 4;
        int UNLOCK_MODE1 = 5;
    }

    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_PARAM = "param_param";
    public static final String FORMAT_SD = "format_sd";
    public static final String SET_SD_PSD = "set_sd_psd";
    public static final String INPUT_SD_PSD = "input_sd_psd";

    /**
     * No PARAM_PARAM extra is added, so for the two unlock types the fragment receives null as its
     * parameter.
     */
    public static Intent buildTypeIntent(Context context, @ParamType int type) {
        Intent intent = new Intent(context, ParamMultiInputActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        return intent;
    }

    /**
     * Only the two unlock types read the extra string; the other types ignore it.
     */
    public static Intent buildParamIntent(Context context, @ParamType int type, String param) {
        Intent intent = new Intent(context, ParamMultiInputActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_PARAM, param);
        return intent;
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * commitButton is assigned in onCreate, so this must not be called before then; it changes
     * only the enabled state, not the text or listener.
     */
    public void setCommitEnabled(boolean value) {
        commitButton.setEnabled(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_multi_input);
        commitButton = findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this::onCommitClicked);
        // A missing extra yields 0, which falls to default: the title stays empty, no fragment is
        // shown and the button keeps its layout text.
        int type = getIntent().getIntExtra(PARAM_TYPE, 0);
        String title = "";
        switch (type) {
            case ParamType.ACTIVATE:
                title = getString(R.string.device_activation);
                // Only activation relabels the button; the other types keep the label from the
                // layout.
                commitButton.setText(R.string.activate);
                showActivateFragment();
                break;
            case ParamType.SD_LOCK:
                title = getString(R.string.sd_lock_title);
                showSdLockFragment();
                break;
            case ParamType.WIFI_PASSWORD:
                title = getString(R.string.wifi_modify_password);
                showWifiPasswordFragment();
                break;
            case ParamType.UNLOCK:
                title = getString(R.string.sd_unlock_title);
                showUnlockFragment();
                break;
            // Same fragment as UNLOCK; the only difference is the mode value 1 instead of 0 passed
            // to setParams.
            case ParamType.UNLOCK_MODE1:
                title = getString(R.string.sd_unlock_title);
                showUnlockFragmentMode1();
                break;
            default:
                break;
        }
        setupToolbar(title);
    }

    private void onCommitClicked(View views) {
        if (DeviceUtils.isFastClick()) {
            return;
        }
        // This focus move happens before the fragment is consulted, so it takes effect ahead of
        // isAdded() and onCommit().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android P 及以上先将焦点移到 DecorView
            getWindow().getDecorView().requestFocus();
        }
        // The click reaches the fragment only when one was shown, isAdded() returns true, and the
        // fragment implements CommitCallback; otherwise it is dropped without feedback.
        if (fragment != null && fragment.isAdded()) {
            if (fragment instanceof CommitCallback) {
                ((CommitCallback) fragment).onCommit();
            }
        }
    }

    /**
     * Each show method assigns the field first, then replaces whatever is in fl_container, tagged
     * with the fragment's simple class name. commit() is asynchronous, so isAdded() is false until
     * the transaction runs, and a click before then is ignored.
     */
    private void showActivateFragment() {
        fragment = new DeviceActivateFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showSdLockFragment() {
        fragment = new SdCardPasswordFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showWifiPasswordFragment() {
        fragment = new WifiPasswordFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showUnlockFragment() {
        fragment = new UnlockSdCardFragment();
        ((UnlockSdCardFragment) fragment).setParams(getIntent().getStringExtra(PARAM_PARAM), 0);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showUnlockFragmentMode1() {
        fragment = new UnlockSdCardFragment();
        ((UnlockSdCardFragment) fragment).setParams(getIntent().getStringExtra(PARAM_PARAM), 1);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    /**
     * 提交按钮点击
     */
    public interface CommitCallback {
        /**
         * Implemented by hosted fragments that react to the commit button; it is called from the
         * click listener on the main thread.
         */
        void onCommit();
    }

}
