/*
 * Base fragment for the app's screens, combining a timed loading dialog, toasts, confirm dialogs,
 * runtime-permission flows, privacy flags and an auto-login request. The host activity reference
 * is set in onAttach and cleared in onDetach, and every async path checks isFragmentActive before
 * touching it. Loading works as a pair of fields: a startLoadingWith* method stores the timeout
 * settings, startLoadingTimer shows the dialog and starts a countdown, and dismissLoading tears
 * both down. Permission requests go through a confirm dialog, then EasyPermissions with request
 * codes 1 (location), 2 (storage) and 3 (camera), whose results come back to overridable hooks.
 */
package com.hikvision.automobile.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.LoginEntryActivity;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.LoadingDialogFragment;
import com.hikvision.automobile.fragment.PrivacyDialogFragment2;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.user.AutoLoginBO;
import com.hikvision.automobile.model.httpdto.UpdateAppSignDTO;
import com.hikvision.automobile.model.httpdto.user.AutoLoginDTO;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.AppConfig;
import app.config.GlobalState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

import view.BaseView;

/**
 * Subclasses respond by overriding the empty hook methods, such as onLoadingTimeout,
 * onLocationPermissionGranted, onGpsEnabled and onAutoLoginSuccess, instead of handling callbacks
 * themselves.
 */
public abstract class BaseFragment extends Fragment implements BaseView, EasyPermissions.PermissionCallbacks
{
    public static final String TAG = BaseFragment.class.getSimpleName();

    protected int loadState;

    /**
     * Set in onAttach and set to null in onDetach; code running later than either must check
     * isFragmentActive before use.
     */
    public BaseActivity mActivity;
    /**
     * A single Toast is held so that each new message cancels the previous one, so rapid messages
     * replace each other instead of queueing.
     */
    private Toast toast;

    /**
     * The loading dialog and the countdown timer are created together in startLoadingTimer and
     * cleared together in dismissLoading, and a non-null dialog means a loading session is in
     * progress.
     */
    private LoadingDialogFragment loadingDialog;
    private CountDownTimer countDownTimer;

    /**
     * On timeout this picks which hook runs: onWifiDisconnected when true, onLoadingTimeout when
     * false.
     */
    private boolean wifiDisconnected = false;

    /**
     * onFinish reads this when the timer expires, not when it starts, so a later startLoadingWith*
     * call overwrites the message used by a timer that is already running.
     */
    private String timeoutMessage = "";

    /**
     * Read only when a new CountDownTimer is built, so changing it has no effect on a countdown
     * already running.
     */
    private int timeoutMillis = 30_000;

    /**
     * Subclasses assign this, and onPause dismisses it if it is still showing.
     */
    protected TSnackbar snackbar;

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity, so this fragment
        // can only live in BaseActivity subclasses.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the results and calls back onPermissionsGranted or
        // onPermissionsDenied with the same request code passed to requestPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list)
    {
        // The request codes match the ones passed to EasyPermissions.requestPermissions in the
        // dialog handlers below: 1 for location, 2 for storage, 3 for camera.
        switch (requestCode)
        {
            case 1:
                this.onLocationPermissionGranted();
                break;
            case 2:
                this.onStorageGranted();
                break;
            case 3:
                this.onCameraPermissionGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list)
    {
        // A denial runs the same cancel hook as pressing cancel in the explanatory dialog, then
        // shows the denied-forever string. Code 3 (camera) falls to default, so it shows nothing
        // here.
        switch (requestCode)
        {
            case 1:
                onLocationPermissionCancelled();
                showErrorToast(mActivity, getString(R.string.permission_location_denied_forever));
                break;
            case 2:
                onStorageDialogCancelled();
                showErrorToast(mActivity, getString(R.string.permission_write_storage_denied_forever));
                break;
            default:
                break;
        }
    }

    protected void openLocalAlbum()
    {
        // Skips the launch when the fragment is detached or the activity is finishing, since
        // startActivity would otherwise fail or open over a closing screen.
        if (this.isFragmentActive())
        {
            this.startActivity(AlbumLocalActivity.createIntent(this.mActivity, 0));
        }
    }

    /**
     * Checks a device reply: an empty string or a non-zero "rval" dismisses loading, shows a toast
     * and returns false. Unparseable text dismisses loading silently. With fastjson's getIntValue
     * a missing "rval" reads as 0 and passes, so {"rval":0} and {} return true while {"rval":-3}
     * returns false with the mapped device error.
     */
    protected boolean checkResponseOk(final String response)
    {
        if (TextUtils.isEmpty(response))
        {
            dismissLoading();
            showToast(mActivity, "Message is null!");
            return false;
        }

        try
        {
            final int rval = JSON.parseObject(response).getIntValue("rval");
            if (rval != 0)
            {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getOldDeviceError(rval, mActivity));
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            dismissLoading();
            return false;
        }
    }

    protected String getSessionId()
    {
        return SharedPrefsUtils.getSessionId(getContext());
    }

    /**
     * A second call while a dialog is already showing returns here without restarting the
     * countdown. The settings the caller just stored still change what the running timer's
     * onFinish does, except its duration.
     */
    protected void startLoadingTimer(String message)
    {
        if (this.loadingDialog != null)
        {
            return;
        }

        this.loadingDialog = LoadingDialogFragment.obtain();
        this.loadingDialog.showWithContent(this.getChildFragmentManager(), message);
        // Cancels any timer left over so that two countdowns never run and fire onFinish twice.
        if (this.countDownTimer != null)
        {
            this.countDownTimer.cancel();
        }
        // The one-second interval only drives onTick, which does nothing, so only onFinish
        // matters. With the default 30_000 ms it fires 30 seconds after start unless
        // dismissLoading cancels it first.
        this.countDownTimer = new CountDownTimer(this.timeoutMillis, 1000)
        {
            @Override
            public void onTick(final long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {
                // Dismissing first also cancels and nulls this timer, so the next
                // startLoadingTimer call can show a fresh dialog.
                BaseFragment.this.dismissLoading();
                // When the timeout message matches NetworkUtils.matchesWifiPrefix, it is formatted
                // into the wifi-connect warning, GlobalState.autoConnectWifi is cleared and the
                // system wifi settings open, instead of any timeout hook running.
                if (NetworkUtils.matchesWifiPrefix(BaseFragment.this.timeoutMessage))
                {
                    if (isFragmentActive()) {
                        Toast.makeText(mActivity,
                                BaseFragment.this.getString(R.string.toast_warning_system_wifi_connect, BaseFragment.this.timeoutMessage),
                                Toast.LENGTH_SHORT).show();
                        GlobalState.autoConnectWifi = false;
                        openWifiSettings();
                    }
                }
                else
                {
                    // An empty message skips the toast but still falls through to the hooks. A
                    // non-empty message with the fragment inactive returns before any hook runs.
                    if (!TextUtils.isEmpty(BaseFragment.this.timeoutMessage)) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToast(mActivity, BaseFragment.this.timeoutMessage);
                    }
                    if (BaseFragment.this.wifiDisconnected) {
                        LogUtils.logInfo(BaseFragment.TAG, "loading timeout onWifiDisconnected");
                        onWifiDisconnected();
                    }
                    else {
                        LogUtils.logInfo(BaseFragment.TAG, "loading timeout onLoadingTimeout");
                        onLoadingTimeout();
                    }
                }
            }
        };
        this.countDownTimer.start();
    }

    /**
     * Resets all three timeout settings to the defaults (generic timeout text, 30 s,
     * onLoadingTimeout hook) so values from an earlier startLoadingWithOptions call do not carry
     * over.
     */
    public void startLoadingWithDefaultTimeout(String message)
    {
        this.timeoutMessage = getString(R.string.toast_failure_loading_timeout_error);
        this.wifiDisconnected = false;
        this.timeoutMillis = 30_000;
        this.startLoadingTimer(message);
    }

    public void startLoadingWithTimeout(String content, int millis)
    {
        this.timeoutMessage = getString(R.string.toast_failure_loading_timeout_error);
        this.wifiDisconnected = false;
        this.timeoutMillis = millis;
        this.startLoadingTimer(content);
    }

    /**
     * Passing true for onWifiDisconnected routes expiry to onWifiDisconnected. The timeoutMessage
     * may be empty to suppress the toast, or match the wifi prefix to open wifi settings instead.
     */
    public void startLoadingWithOptions(String content, int millis,
                                   boolean onWifiDisconnected, String timeoutMessage)
    {
        this.timeoutMessage = timeoutMessage;
        this.wifiDisconnected = onWifiDisconnected;
        this.timeoutMillis = millis;
        this.startLoadingTimer(content);
    }

    @SuppressLint({"ShowToast"})
    public void showToast(Context context, String message)
    {
        // A null context, for example mActivity after onDetach, makes this a no-op instead of
        // crashing Toast.makeText.
        if (context == null) {
            return;
        }
        if (this.toast != null)
        {
            this.toast.cancel();
        }
        this.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        this.toast.show();
    }

    @SuppressLint({"ShowToast"})
    public void showToastMessage(Context context, String message)
    {
        if (context == null) {
            return;
        }
        if (this.toast != null)
        {
            this.toast.cancel();
        }
        this.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        this.toast.show();
    }

    @SuppressLint({"ShowToast"})
    public void showErrorToast(Context context, String errorMessage)
    {
        if (context == null) {
            return;
        }
        if (this.toast != null)
        {
            this.toast.cancel();
        }
        this.toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
        this.toast.show();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission)
    {
        // Always returns false, so any code that asks this fragment whether to show a permission
        // rationale is told not to.
        return false;
    }

    protected void onCameraPermissionCancelled() {
    }

    protected void onCameraPermissionGranted() {
    }

    protected void onAutoLoginSuccess()
    {
    }

    protected void onLocationPermissionCancelled()
    {
    }

    protected void onLocationPermissionGranted()
    {
    }

    protected void onGpsDisabled()
    {
    }

    protected void onGpsEnabled()
    {
    }

    /**
     * Clears the host activity's permission-denied flag. Overrides should call super to keep that
     * flag in step, and mActivity must be non-null when this runs.
     */
    protected void onStorageGranted()
    {
        mActivity.setPermissionDenied(false);
    }

    public void onLoadingDone()
    {
    }

    public void onLoadingCancelled()
    {
    }

    public void onLoadingTimeout() {
    }

    @Override
    public void onWifiDisconnected() {}

    @Override
    public void onDataRefresh() {}

    /**
     * Returns the dialog so the caller can dismiss or inspect it later, unlike the other show*
     * helpers, which discard it.
     */
    public ConfirmDialog showDialogForResult(@Nullable final CharSequence title, @Nullable final CharSequence content, @Nullable final CharSequence positive, final CharSequence negative, @Nullable final ConfirmDialog.ButtonClickListener onDialogButtonListener) {
        return ConfirmDialog.newInstance().showWithButtons(this.getChildFragmentManager(), title, content, positive, negative, onDialogButtonListener);
    }

    public void showConfirmDialog(@Nullable final CharSequence title, @Nullable final CharSequence content, @Nullable final ConfirmDialog.ButtonClickListener onDialogButtonListener) {
        // Uses the app's standard confirm and cancel labels. Button clicks reach the listener with
        // the clicked view id.
        ConfirmDialog.newInstance().showWithButtons(this.getChildFragmentManager(), title, content, this.getString(R.string.sure), this.getString(R.string.cancel), onDialogButtonListener);
    }

    public void showFullConfirmDialog(@Nullable final CharSequence title, @Nullable final CharSequence content, @Nullable final CharSequence positive, final CharSequence negative, @Nullable final ConfirmDialog.ButtonClickListener onDialogButtonListener) {
        ConfirmDialog.newInstance().showConfirmLeftAligned(this.getChildFragmentManager(), title, content, positive, negative, onDialogButtonListener);
    }

    public void showCustomDialog(@Nullable final CharSequence content, @Nullable final CharSequence positive, @Nullable final CharSequence negative, @Nullable final ConfirmDialog.ButtonClickListener onDialogButtonListener) {
        ConfirmDialog.newInstance().showConfirmWithTitle(this.getChildFragmentManager(), content, positive, negative, onDialogButtonListener);
    }

    public void showCustomConfirmDialog(@Nullable final CharSequence title, @Nullable final CharSequence content, @Nullable final CharSequence positive, @Nullable final ConfirmDialog.ButtonClickListener onDialogButtonListener) {
        ConfirmDialog.newInstance().showLeftAlignedMessage(this.getChildFragmentManager(), title, content, positive, onDialogButtonListener);
    }

    public void showPrivacyPolicyDialog() {
        final PrivacyDialogFragment2 dialog = new PrivacyDialogFragment2();
        // The listener passes both the dialog and the clicked view, so one handler can dismiss the
        // dialog that raised the click.
        dialog.setAgreeListener(view -> handlePrivacyDialogClick(dialog, view));
        dialog.showDialog(this.getChildFragmentManager());
    }

    /**
     * Agree stores true and deny stores false under the same preference key, and both close the
     * dialog. Clicks from other views leave the flag and the dialog unchanged.
     * dismissAllowingStateLoss avoids an exception if the click lands after the state was saved.
     */
    private void handlePrivacyDialogClick(final PrivacyDialogFragment2 privacyDialogFragment2, final View view) {
        final int id = view.getId();
        if (R.id.btn_agree == id) {
            SharedPrefsUtils.putBoolean(this.mActivity, "privacy_policy_extra_agreed", true);
            privacyDialogFragment2.dismissAllowingStateLoss();
        }
        else if (R.id.btn_deny == id) {
            SharedPrefsUtils.putBoolean(this.mActivity, "privacy_policy_extra_agreed", false);
            privacyDialogFragment2.dismissAllowingStateLoss();
        }
    }

    protected boolean isFragmentOfClass(final Fragment fragment, final Class<?> cls) {
        // Matches the exact runtime class, not subclasses, and also requires the fragment to be a
        // BaseFragment that is still active.
        return fragment != null && fragment.getClass() == cls && fragment instanceof BaseFragment && ((BaseFragment)fragment).isFragmentActive();
    }

    protected boolean isActivityOfClass(final Activity activity, final Class aClass) {
        // Exact class equality again, so a subclass of aClass does not match. A finishing or
        // destroyed activity never matches.
        return activity != null && !activity.isDestroyed() && !activity.isFinishing() && activity.getClass() == aClass;
    }

    protected boolean needPrivacyPolicyExtra() {
        // The key defaults to false, so a user who has never answered the dialog counts as needing
        // it, as does one who chose deny.
        return !SharedPrefsUtils.getBooleanWithDefault(this.mActivity, "privacy_policy_extra_agreed", false);
    }

    protected boolean needBasicPrivacyPolicy() {
        // Same default-false rule for the basic policy key. handlePrivacyDialogClick writes only
        // the extra key, not this one.
        return !SharedPrefsUtils.getBooleanWithDefault(this.mActivity, "privacy_policy_basic_agreed", false);
    }

    /**
     * True only while isAdded holds and the host activity exists and is neither finishing nor
     * destroyed. Async callbacks rely on this check.
     */
    public boolean isFragmentActive() {
        return this.isAdded() && this.mActivity != null && !this.mActivity.isDestroyed() && !this.mActivity.isFinishing();
    }

    protected boolean isSameFragmentVisible(final Fragment fragment, final Class aClass) {
        // Requires an exact class match and isAdded, but does not check whether the fragment's
        // view is shown.
        return fragment != null && fragment.getClass() == aClass && fragment.isAdded();
    }

    protected void openWifiSettings() {
        if (!this.isFragmentActive()) {
            return;
        }
        try {
            final Intent intent = new Intent();
            // First tries the Settings app's wifi screen by explicit component name, which throws
            // if that component is missing on a device.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
            this.startActivity(intent);
        }
        catch (Exception ex) {
            LogUtils.logError(BaseFragment.TAG, ex.getMessage());
            try {
                // Falls back to the standard Settings.ACTION_WIFI_SETTINGS action string. If this
                // also fails, the error is rethrown unchecked and crashes the caller.
                this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
            catch (Exception cause) {
                throw new RuntimeException(cause);
            }
        }
    }

    /**
     * Safe to call repeatedly or with nothing showing, since both fields are null-checked.
     * Dismissal errors are only logged, so the timer below is still cancelled.
     */
    public void dismissLoading() {
        try {
            if (this.loadingDialog != null) {
                // Allowing state loss lets this run after onSaveInstanceState, for example from a
                // network callback, without an IllegalStateException.
                this.loadingDialog.dismissAllowingStateLoss();
                this.loadingDialog = null;
            }
        }
        catch (Exception ex) {
            LogUtils.logError(BaseFragment.TAG, ex.getMessage());
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            // Nulling the timer and the dialog lets the next startLoadingTimer create both again.
            this.countDownTimer = null;
        }
    }

    public void requestStoragePermission()
    {
        if (!this.isFragmentActive()) {
            return;
        }
        final List<String> list = new ArrayList();
        // API 34 adds the partial-selection media permission next to the image and video ones. API
        // 33 uses only those two, and older releases use the external-storage read and write pair.
        if (Build.VERSION.SDK_INT >= 34) {
            list.add("android.permission.READ_MEDIA_IMAGES");
            list.add("android.permission.READ_MEDIA_VIDEO");
            list.add("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        }
        else if (Build.VERSION.SDK_INT == 33) {
            list.add("android.permission.READ_MEDIA_IMAGES");
            list.add("android.permission.READ_MEDIA_VIDEO");
        }
        else {
            list.add("android.permission.READ_EXTERNAL_STORAGE");
            list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        final String[] permissions = list.toArray(new String[list.size()]);
        // If all permissions are already held, the granted hook runs at once with no dialog.
        // Otherwise the user sees an explanation first, and only confirming reaches the system
        // prompt.
        if (EasyPermissions.hasPermissions(this.mActivity, permissions)) {
            this.onStorageGranted();
        }
        else {
            this.showFullConfirmDialog(this.getString(R.string.dialog_title_permission_request_storage), this.getString(R.string.dialog_content_permission_request_storage), this.getString(R.string.sure), this.getString(R.string.cancel), (dialog, id) -> handleStorageDialogAction(permissions, dialog, id));
        }
    }

    private void handleStorageDialogAction(final String[] permissions, final ConfirmDialog confirmDialogFragment, final int clickedId) {
        switch (clickedId) {
            case R.id.dialog_confirm: {
                confirmDialogFragment.dismiss();
                // Request code 2 ties the system result back to the storage branch of
                // onPermissionsGranted and onPermissionsDenied.
                EasyPermissions.requestPermissions(this, this.getString(R.string.permission_write_storage_denied_forever), 2, permissions);
                break;
            }
            case R.id.dialog_cancel: {
                confirmDialogFragment.dismiss();
                this.onStorageDialogCancelled();
                break;
            }
        }
    }

    /**
     * Like requestStoragePermission, but shows a caller-supplied text and remembers the user's
     * dialog choice under confirmedKey. The dialog is skipped only when the permissions are held
     * and that key is true.
     */
    public void requestStoragePermissionWithHint(final String hintText, final String confirmedKey) {
        if (!this.isFragmentActive()) {
            return;
        }
        // Directories are set up before any permission check, on every call, including the
        // logging-build path.
        AppConfig.initDirectories(this.getContext());
        // With AppBuildConfig.enableLogging set, this falls back to the plain flow, ignoring
        // hintText and confirmedKey.
        if (AppBuildConfig.enableLogging) {
            this.requestStoragePermission();
            return;
        }
        final List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 34) {
            list.add("android.permission.READ_MEDIA_IMAGES");
            list.add("android.permission.READ_MEDIA_VIDEO");
            list.add("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        }
        else if (Build.VERSION.SDK_INT == 33) {
            list.add("android.permission.READ_MEDIA_IMAGES");
            list.add("android.permission.READ_MEDIA_VIDEO");
        }
        else {
            list.add("android.permission.READ_EXTERNAL_STORAGE");
            list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        final String[] permissions = list.toArray(new String[list.size()]);
        // Both conditions must hold, so a user who once pressed cancel sees the hint again even
        // after granting the permission in system settings.
        if (EasyPermissions.hasPermissions(this.mActivity, permissions) && SharedPrefsUtils.getBooleanWithDefault(this.mActivity, confirmedKey, false)) {
            this.onStorageGranted();
        }
        else {
            this.showFullConfirmDialog(this.getString(R.string.dialog_title_permission_request_storage), hintText, this.getString(R.string.sure), this.getString(R.string.cancel), (dialog, id) -> handleStorageSettingDialogAction(permissions, confirmedKey, dialog, id));
        }
    }

    private void handleStorageSettingDialogAction(final String[] permissions, final String confirmedKey, final ConfirmDialog confirmDialogFragment, final int clickedId) {
        switch (clickedId) {
            case R.id.dialog_confirm: {
                confirmDialogFragment.dismiss();
                EasyPermissions.requestPermissions(this, this.getString(R.string.permission_write_storage_denied_forever), 2, permissions);
                // The key is stored as true once the user confirms, whatever the system prompt
                // later returns, so a later denial still leaves it true.
                SharedPrefsUtils.putBoolean(this.mActivity, confirmedKey, true);
                break;
            }
            case R.id.dialog_cancel: {
                confirmDialogFragment.dismiss();
                this.onStorageDialogCancelled();
                // Storing false makes the next call with this key show the hint dialog again.
                SharedPrefsUtils.putBoolean(this.mActivity, confirmedKey, false);
                break;
            }
        }
    }

    /**
     * Marks the host activity as permission-denied. It runs both from the dialog's cancel button
     * and from a system denial with code 2, and needs a non-null mActivity.
     */
    protected void onStorageDialogCancelled() {
        this.mActivity.setPermissionDenied(true);
    }

    protected void requestLocationPermission() {
        if (!this.isFragmentActive()) {
            return;
        }
        // Fine and coarse location are requested together, so hasPermissions is true only if both
        // are granted.
        final String[] permissions = {
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        };
        if (EasyPermissions.hasPermissions(this.mActivity, permissions)) {
            this.onLocationPermissionGranted();
        }
        else {
            this.showFullConfirmDialog(this.getString(R.string.dialog_title_permission_request_location), this.getString(R.string.dialog_content_permission_request_location), this.getString(R.string.sure), this.getString(R.string.cancel), (dialog, id) -> handleLocationDialogAction(permissions, dialog, id));
        }
    }

    private void handleLocationDialogAction(final String[] permissions, final ConfirmDialog confirmDialogFragment, final int clickedId) {
        switch (clickedId) {
            case R.id.dialog_cancel: {
                confirmDialogFragment.dismiss();
                this.onLocationPermissionCancelled();
                break;
            }
            case R.id.dialog_confirm: {
                confirmDialogFragment.dismiss();
                // Request code 1 routes the system result to the location hooks and the location
                // denied-forever toast.
                EasyPermissions.requestPermissions(this, this.getString(R.string.permission_location_denied_forever), 1, permissions);
                break;
            }
        }
    }

    public void requestLocationPermissionWithHint(final String hintText, final String confirmedKey) {
        if (!this.isFragmentActive()) {
            return;
        }
        // Logging builds use the plain location flow, so hintText, confirmedKey and the global
        // flag below are ignored.
        if (AppBuildConfig.enableLogging) {
            this.requestLocationPermission();
            return;
        }
        final String[] permissions = {
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        };
        if (EasyPermissions.hasPermissions(this.mActivity, permissions) && SharedPrefsUtils.getBooleanWithDefault(this.mActivity, confirmedKey, false)) {
            this.onLocationPermissionGranted();
        }
        else {
            // Cleared only when the hint dialog is about to show, not when permission is already
            // confirmed.
            GlobalState.locationPermissionChecked = false;
            this.showFullConfirmDialog(this.getString(R.string.dialog_title_permission_request_location), hintText, this.getString(R.string.sure), this.getString(R.string.cancel), (dialog, id) -> handleLocationSettingDialogAction(permissions, confirmedKey, dialog, id));
        }
    }

    private void handleLocationSettingDialogAction(final String[] permissions, final String confirmedKey, final ConfirmDialog confirmDialogFragment, final int clickedId) {
        switch (clickedId) {
            case R.id.dialog_confirm: {
                confirmDialogFragment.dismiss();
                EasyPermissions.requestPermissions(this, this.getString(R.string.permission_location_denied_forever), 1, permissions);
                // As in the storage variant, the key records that the user confirmed the hint, not
                // that the system granted the permission.
                SharedPrefsUtils.putBoolean(this.mActivity, confirmedKey, true);
                break;
            }
            case R.id.dialog_cancel: {
                confirmDialogFragment.dismiss();
                this.onLocationPermissionCancelled();
                SharedPrefsUtils.putBoolean(this.mActivity, confirmedKey, false);
                break;
            }
        }
    }

    /**
     * There is no isFragmentActive check here, so callers should only use it while the fragment is
     * attached and mActivity is non-null.
     */
    public void requestCameraPermission() {
        final String[] permissions = {"android.permission.CAMERA"};
        if (EasyPermissions.hasPermissions(this.mActivity, permissions)) {
            this.onCameraPermissionGranted();
        }
        else {
            this.showFullConfirmDialog(this.getString(R.string.dialog_title_permission_request_camera), this.getString(R.string.dialog_content_permission_request_camera), this.getString(R.string.sure), this.getString(R.string.cancel), (dialog, id) -> handleCameraDialogAction(permissions, dialog, id));
        }
    }

    private void handleCameraDialogAction(final String[] permissions, final ConfirmDialog confirmDialogFragment, final int clickedId) {
        switch (clickedId) {
            case R.id.dialog_confirm: {
                confirmDialogFragment.dismiss();
                // Request code 3 reaches onCameraPermissionGranted on success. onPermissionsDenied
                // has no branch for it, so a system denial triggers no camera hook.
                EasyPermissions.requestPermissions(this, this.getString(R.string.permission_camera_denied_forever), 3, permissions);
                break;
            }
            case R.id.dialog_cancel: {
                confirmDialogFragment.dismiss();
                this.onCameraPermissionCancelled();
                break;
            }
        }
    }

    protected void checkLocationEnabled() {
        if (!this.isFragmentActive()) {
            return;
        }
        // "location" is the value of Context.LOCATION_SERVICE. A null manager is treated the same
        // as GPS being off.
        final LocationManager locationManager = (LocationManager)this.mActivity.getSystemService("location");
        // Only the "gps" provider is checked, so a device with just network location enabled still
        // reports disabled.
        if (locationManager != null && locationManager.isProviderEnabled("gps")) {
            this.onGpsEnabled();
        }
        else {
            this.onGpsDisabled();
        }
    }

    /**
     * Exchanges the stored auto-login token for a new session id over HTTP. On success it saves
     * the session, sends updateAppSign and calls onAutoLoginSuccess. On failure it sends the user
     * to the login screen.
     */
    protected void autoLogin() {
        if (!this.isFragmentActive()) {
            return;
        }
        // With push enabled this returns without dismissing loading, toasting or changing login
        // state, so any loading dialog the caller started stays until its timeout.
        if (AppBuildConfig.enablePush) {
            return;
        }
        final UserSession userSession = SharedPrefsUtils.getUserSession(this.mActivity);
        // Any of three missing pieces forces a manual login: no stored session, an empty session
        // id, or the auto_login preference not set to true.
        if (userSession == null || TextUtils.isEmpty(userSession.getSessionId()) || !SharedPrefsUtils.getBooleanWithDefault(this.mActivity, "auto_login", false)) {
            this.dismissLoading();
            this.showErrorToast(this.mActivity, this.getString(R.string.http_error_cms_user_user_not_login));
            this.startActivity(new Intent(this.mActivity, LoginEntryActivity.class));
            GlobalState.isLoggedIn = false;
            return;
        }
        // An empty string is sent when no notify client id has been stored.
        final String notifyClientId = SharedPrefsUtils.getStringWithDefault(this.mActivity, "getui_id", "");
        final AutoLoginDTO autoLoginDTO = new AutoLoginDTO();
        autoLoginDTO.setPhoneNo(userSession.getAccount());
        autoLoginDTO.setAutoLoginToken(userSession.getAutoLoginToken());
        autoLoginDTO.setClientIp(NetworkUtils.getWifiIpAddress(this.mActivity));
        autoLoginDTO.setClientDeviceId(DeviceUtils.getDeviceUuid(this.mActivity));
        autoLoginDTO.setClientType(1);
        autoLoginDTO.setNotifyClientId(notifyClientId);
        autoLoginDTO.setAppServerIp(GlobalState.platformUrl);
        autoLoginDTO.setInfo("user auto login");
        final RequestParams requestParams = autoLoginDTO.toRequestParams();
        // xUtils callbacks may arrive after the user has left the screen, hence the active checks
        // inside.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            public void onError(final Throwable t, final boolean isOnCallback) {
                // Both callbacks return early once the fragment is inactive, because mActivity may
                // already be null after onDetach.
                if (!BaseFragment.this.isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "user auto login error " + t.getMessage());
                BaseFragment.this.dismissLoading();
                BaseFragment.this.showToast(BaseFragment.this.mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            public void onSuccess(final String result) {
                if (!BaseFragment.this.isFragmentActive()) {
                    return;
                }
                BaseFragment.this.dismissLoading();
                final AutoLoginBO autoLoginBO = new AutoLoginBO();
                autoLoginBO.setInfo("user auto login");
                autoLoginBO.resolve(result);
                if (autoLoginBO.isSuccess()) {
                    // The new session keeps the account and token captured before the request and
                    // replaces only the session id with the one from the reply.
                    final UserSession newSession = new UserSession();
                    newSession.setAutoLoginToken(userSession.getAutoLoginToken());
                    newSession.setSessionId(autoLoginBO.getSessionId());
                    newSession.setAccount(userSession.getAccount());
                    SharedPrefsUtils.saveUserSession(BaseFragment.this.mActivity, newSession);
                    SharedPrefsUtils.putBoolean(BaseFragment.this.mActivity, "auto_login", true);
                    SharedPrefsUtils.putString(BaseFragment.this.mActivity, "mobile_num", newSession.getAccount());
                    GlobalState.isLoggedIn = true;
                    // updateAppSign reads the session id back from preferences, so it must run
                    // after saveUserSession above or it would send the old id.
                    BaseFragment.this.updateAppSign();
                    BaseFragment.this.onAutoLoginSuccess();
                }
                else {
                    // The server's error code is mapped to a message and the user is sent to the
                    // login screen. The stored session is left unchanged here.
                    BaseFragment.this.showToast(BaseFragment.this.mActivity, ErrorMessages.getHttpErrorMessage(autoLoginBO.getCode()));
                    BaseFragment.this.startActivity(new Intent(BaseFragment.this.mActivity, LoginEntryActivity.class));
                    GlobalState.isLoggedIn = false;
                }
            }

            public void onCancelled(final CancelledException ex) {}

            public void onFinished() {}
        });
    }

    /**
     * Reports which app build is in use, together with the device's region code, under the current
     * session. The result is only logged and does not change any state.
     */
    protected void updateAppSign() {
        if (!this.isFragmentActive()) {
            return;
        }
        final UpdateAppSignDTO updateAppSignDTO = new UpdateAppSignDTO();
        updateAppSignDTO.setSessionId(SharedPrefsUtils.getSessionId(this.mActivity));
        final String packageName = AppUtils.getPackageName();
        // The sign is chosen by comparing the package name with three known values, ignoring case.
        // Any other package sends an empty sign.
        if ("com.hikvision.dashcam.foreign".equalsIgnoreCase(packageName)) {
            updateAppSignDTO.setAppSign("APP_HUIYAN_OVERSEAS");
        }
        else if ("com.hikvision.dashcam.neutral".equalsIgnoreCase(packageName)) {
            updateAppSignDTO.setAppSign("APP_HUIYAN_NEUTRAL");
        }
        else if ("com.hikvision.dashcam.foreignlite".equalsIgnoreCase(packageName)) {
            updateAppSignDTO.setAppSign("APP_HUIYAN_OVERSEAS_LITE");
        }
        else {
            updateAppSignDTO.setAppSign("");
        }
        updateAppSignDTO.setAppLanguage(DeviceUtils.getRegionCode(this.mActivity));
        final RequestParams requestParams = updateAppSignDTO.toRequestParams();
        // Reading the request URI for the log is wrapped so that a failure only logs and the
        // request is still sent.
        try {
            LogUtils.logInfo("httpUtils", "update app sign uri: " + requestParams.getUri());
        }
        catch (Exception ex) {
            LogUtils.logInfo("httpUtils", ex.getMessage());
        }
        // There is no active check or UI work in these callbacks, so they are harmless after the
        // fragment detaches.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            public void onError(final Throwable t, final boolean isOnCallback) {
                LogUtils.logError("httpUtils", "bind device error " + t.getMessage());
            }

            public void onSuccess(final String result) {
                LogUtils.logInfo("httpUtils", "update app sign result: " + result);
            }

            public void onCancelled(final CancelledException ex) {}

            public void onFinished() {}
        });
    }

    @Override
    public void onDestroyView() {
        // The dialog and timer are cleared before the view goes away, so a pending onFinish cannot
        // touch a destroyed view hierarchy.
        this.dismissLoading();
        super.onDestroyView();
        // Each message number a subclass recorded is cancelled through the shared DeviceClient, so
        // replies to a destroyed view are not delivered for those requests.
        if (requestMsgNos != null && requestMsgNos.size() > 0) {
            for (int i = 0; i < requestMsgNos.size(); ++i) {
                LogUtils.logInfo(TAG, "cancel request with msgNo = " + String.valueOf(requestMsgNos.get(i)));
                DeviceClient.getInstance().cancelRequest(requestMsgNos.get(i).intValue());
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Dismissing on pause keeps a snackbar from lingering over the next screen.
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the reference makes isFragmentActive false from here on, which is what the
        // async callbacks rely on.
        this.mActivity = null;
    }

    /**
     * Subclasses add the message numbers of pending DeviceClient requests here, so onDestroyView can cancel
     * them.
     */
    protected List<Integer> requestMsgNos = new ArrayList<>();

}
