/*
 * Shows one of three password fragments, chosen by the PARAM_RESET_TYPE intent extra, and forwards
 * clicks on the commit button to that fragment through OnCommitListener. onResetSucceeded finishes
 * with RESULT_OK, and setCommitEnabled toggles the commit button from outside.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ModifyPasswordFragment;
import com.hikvision.automobile.fragment.ResetPasswordFragment;
import com.hikvision.automobile.fragment.ResetPasswordWithMobileFragment;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.dashcam.foreignlite.R;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * onCommitClick casts currentFragment to this interface, so each fragment shown here must
     * implement it.
     */
    public interface OnCommitListener {
        /**
         * on commit
         */
        void onCommit();
    }

    /**
     * reset type key
     */
    public static final String PARAM_RESET_TYPE = "param_reset_type";

    /**
     * reset type one
     */
    public static final int RESET_TYPE_ONE = 1;

    /**
     * reset type two
     */
    public static final int RESET_TYPE_TWO = 2;

    /**
     * reset type three
     */
    public static final int RESET_TYPE_THREE = 3;

    private Fragment currentFragment;

    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setupToolbar(getString(R.string.modify_password));

        // A missing or unknown type, with 0 as the default, adds no fragment and leaves
        // currentFragment null.
        int resetType = getIntent().getIntExtra(PARAM_RESET_TYPE, 0);
        switch (resetType) {
            case RESET_TYPE_ONE:
                showTypeOneFragment();
                break;
            case RESET_TYPE_TWO:
                showTypeTwoFragment();
                break;
            case RESET_TYPE_THREE:
                showTypeThreeFragment();
                break;
            default:
                break;
        }
        // The commit button is looked up with an id from the com.luck.picture.lib R class.
        commitButton = findViewById(com.luck.picture.lib.R.id.btn_commit);
        commitButton.setOnClickListener(v -> onCommitClick(v));
    }

    /**
     * Clicks that DeviceUtils.isFastClick reports are dropped; any other click runs the current
     * fragment's onCommit.
     */
    private void onCommitClick(View view) {
        if (DeviceUtils.isFastClick()) {
            return;
        }

        ((OnCommitListener) currentFragment).onCommit();
    }

    private void showTypeTwoFragment() {
        currentFragment = new ResetPasswordWithMobileFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each show method replaces the container contents and tags the fragment with its simple
        // class name.
        ft.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showTypeThreeFragment() {
        currentFragment = new ModifyPasswordFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showTypeOneFragment() {
        currentFragment = new ResetPasswordFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    /**
     * 重置成功，返回 RESULT_OK 并关闭当前界面
     */
    public void onResetSucceeded() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 设置提交按钮可用或者不可用
     * @param enabled 是否可用
     */
    public void setCommitEnabled(boolean enabled) {
        commitButton.setEnabled(enabled);
    }

    @Override
    public void onRemoteLoggedOut() {
        // After the base handling of a remote logout, this screen closes as well.
        super.onRemoteLoggedOut();
        finish();
    }
}
