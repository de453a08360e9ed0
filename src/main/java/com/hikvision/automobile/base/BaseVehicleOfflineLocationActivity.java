/*
 * Shows a vehicle's last reported location, capture time and up to three photos, fetched from the
 * platform for the device serial passed in the intent, and lets the user navigate there in an
 * external map app or delete the record. Startup is chained: onCreate asks for location
 * permission, both permission outcomes go to checkGpsAndProceed, and only onGpsEnabled builds the
 * views and starts the fetch, so every view field is null before then. The fetch stores latitude
 * and longitude in fields that the map launchers read later, and it hands drawing of the position
 * to the subclass through showLocation. A request rejected for a lost login records which request
 * failed in authErrorType, so onLoginSuccess can repeat it.
 */
package com.hikvision.automobile.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.annotation.Nullable;

import app.config.GlobalState;

import com.bumptech.glide.Glide;
import com.hikvision.automobile.activity.ImageViewSimpleActivity;
import com.hikvision.automobile.activity.VehicleOfflineLocationActivity;
import com.hikvision.automobile.fragment.NavigatorMapDialog;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetLastLocationBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceJsonDTO;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.ViewHeightAnimator;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.CoordinateUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements OnClickListener so that one onClick dispatches every tapped view, including the
 * map-choice button ids.
 */
public abstract class BaseVehicleOfflineLocationActivity extends BaseActivity implements View.OnClickListener {

    protected TextView locationText;
    protected TextView timeText;
    /**
     * Device code read from the PARAM_SERIAL_NUM extra, sent as the device code in both the fetch
     * and the delete requests.
     */
    protected String serialNumber;
    /**
     * Set only when a fetch succeeds and 0 until then; the map launchers read these fields, so
     * navigation always targets the last successful fetch.
     */
    protected double latitude;
    protected double longitude;
    /**
     * Y of the last ACTION_DOWN and ACTION_UP on either swipe target, in that view's own
     * coordinates; handleSlide compares the two.
     */
    private float touchDownY = 0;
    private float touchUpY = 0;
    /**
     * Built in initViews with a height of 300 dp converted to pixels.
     */
    private ViewHeightAnimator slideAnimator;
    /**
     * Photo URLs from the fetch, filled with addAll; the thumbnail taps read it by position and
     * pass the whole list to the viewer.
     */
    private final ArrayList<String> imageList = new ArrayList<>();
    /**
     * Kept so dismissMapDialog can close the chooser after a map is picked; null until the
     * navigate button is first tapped.
     */
    private NavigatorMapDialog mapDialog;
    protected RelativeLayout locationLayout;
    protected RelativeLayout timeLayout;
    protected LinearLayout imageLayout;
    private LinearLayout hideLayout;
    protected ImageView firstImage;
    protected ImageView secondImage;
    protected ImageView thirdImage;
    protected Button navigateButton;
    protected Button clearButton;
    protected static final String PARAM_SERIAL_NUM = "param_serial_num";
    /**
     * Matched in onActivityResult to re-check GPS after the user returns from the system location
     * settings.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1;

    /**
     * Opens the one concrete page, VehicleOfflineLocationActivity. The serial number is stored
     * under PARAM_SERIAL_NUM, the key onCreate reads back.
     */
    public static Intent createIntent(Context context, String serialNumberParam) {
        Intent intent = new Intent(context, VehicleOfflineLocationActivity.class);
        intent.putExtra(PARAM_SERIAL_NUM, serialNumberParam);
        return intent;
    }

    /**
     * 清除当前位置记录
     */
    private void deleteLastLocation() {
        // Same request shape as requestLastLocation, aimed at the delete endpoint instead.
        BaseDeviceJsonDTO deleteLocationJsonDTO = new BaseDeviceJsonDTO();
        deleteLocationJsonDTO.setUri(GlobalState.platformUrl + "/app/others/delLastLocation");
        deleteLocationJsonDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        deleteLocationJsonDTO.setDeviceCode(serialNumber);
        deleteLocationJsonDTO.setInfo("delete last location");

        RequestParams requestParams = deleteLocationJsonDTO.toRequestParams();
        org.xutils.x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // The response arrives asynchronously; if the page is already gone, no toast is
                // shown and finish is not called.
                if (!isActivityAlive()) {
                    return;
                }
                BaseHttpBO bhBO = new BaseHttpBO();
                bhBO.setInfo("delete last location");
                bhBO.resolve(res);
                // Success closes the page, since there is no record left to show.
                if (bhBO.isSuccess()) {
                    showToastReplaced(BaseVehicleOfflineLocationActivity.this, "清除记录成功");
                    finish();
                } else {
                    // A lost login sets type 2 so that onLoginSuccess re-sends the delete after
                    // autoLogin; any other code is mapped to a message.
                    if (ErrorMessages.isUserNotLogin(bhBO.getCode())) {
                        authErrorType = 2;
                        autoLogin();
                    } else {
                        showToast(BaseVehicleOfflineLocationActivity.this, ErrorMessages.getHttpErrorMessage(bhBO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "delete last location" + " ex: " + ex.getMessage());
                // The user sees a message from a fixed network-error key; the exception text is
                // only logged.
                showToast(BaseVehicleOfflineLocationActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            // Nothing to undo on cancel or finish, because no progress state is set before the
            // post.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 请求当前位置
     */
    private void requestLastLocation() {
        // Posts the session and device code to the platform; all view updates happen in the
        // callback, so initViews must already have run, which onGpsEnabled ensures by calling it
        // first.
        BaseDeviceJsonDTO baseDeviceJsonDTO = new BaseDeviceJsonDTO();
        baseDeviceJsonDTO.setUri(GlobalState.platformUrl + "/app/others/getLastLocation");
        baseDeviceJsonDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        baseDeviceJsonDTO.setDeviceCode(serialNumber);
        baseDeviceJsonDTO.setInfo("get last location");

        RequestParams requestParams = baseDeviceJsonDTO.toRequestParams();
        org.xutils.x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // Skips all view work if the page was closed while the request was in flight.
                if (!isActivityAlive()) {
                    return;
                }
                GetLastLocationBO lastLocationBO = new GetLastLocationBO();
                lastLocationBO.setInfo("get last location");
                lastLocationBO.resolve(res);
                if (lastLocationBO.isSuccess()) {
                    // Stored even when GPS is flagged invalid; navigation is then blocked by
                    // disabling the button, not by clearing these values.
                    latitude = lastLocationBO.getLatitude();
                    longitude = lastLocationBO.getLongitude();
                    boolean isGpsValid = lastLocationBO.isGpsValid();
                    // Grey text and a disabled navigate button mark an invalid fix; the subclass
                    // still receives the coordinates, with isGpsValid false.
                    if (!isGpsValid) {
                        locationText.setTextColor(ContextCompat.getColor(BaseVehicleOfflineLocationActivity.this, R.color.color_949494));
                        locationText.setText(getString(R.string.location_invalid));
                        navigateButton.setEnabled(false);
                    }
                    showLocation(latitude, longitude, isGpsValid);

                    // collectTime is in seconds and is scaled to milliseconds, so "90" gives
                    // 90000; a nonzero utcTime goes to the same formatter and so is treated as
                    // already in milliseconds.
                    long collectTime = StringUtils.parseLongSafe(lastLocationBO.getCollectTime()) * 1000L;
                    long utcTime = lastLocationBO.getUtcTime() != 0 ?
                            lastLocationBO.getUtcTime() : collectTime;
                    String formattedTime = DateTimeUtils.formatMillisWithPattern(utcTime, "yyyy.MM.dd HH:mm:ss");
                    timeText.setText(formattedTime);

                    // At most the first three URLs are drawn, one per thumbnail; a null or empty
                    // list hides the image row.
                    List<String> imageUrls = lastLocationBO.getImageList();
                    if (imageUrls != null && imageUrls.size() > 0) {
                        imageLayout.setVisibility(View.VISIBLE);
                        imageList.addAll(imageUrls);
                        if (imageList.size() > 0) {
                            Glide.with(BaseVehicleOfflineLocationActivity.this)
                                    .load(imageList.get(0))
                                    .into(firstImage);
                        }
                        if (imageUrls.size() > 1) {
                            Glide.with(BaseVehicleOfflineLocationActivity.this)
                                    .load(imageList.get(1))
                                    .into(secondImage);
                        }
                        if (imageUrls.size() > 2) {
                            Glide.with(BaseVehicleOfflineLocationActivity.this)
                                    .load(imageList.get(2))
                                    .into(thirdImage);
                        }
                    } else {
                        imageLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A lost login sets type 1 so that onLoginSuccess repeats this fetch after
                    // autoLogin.
                    if (ErrorMessages.isUserNotLogin(lastLocationBO.getCode())) {
                        authErrorType = 1;
                        autoLogin();
                    } else {
                        showToast(BaseVehicleOfflineLocationActivity.this, ErrorMessages.getHttpErrorMessage(lastLocationBO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get last location" + " ex: " + ex.getMessage());
                showToast(BaseVehicleOfflineLocationActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Called on each successful fetch, after the invalid-GPS styling has been applied;
     * locationText is protected, and the Baidu and Gaode launchers read it as the destination
     * label.
     */
    protected abstract void showLocation(double latitude, double longitude, boolean isGpsValid);

    /**
     * Each launcher first checks that its target package is installed and shows a non-repeating
     * toast if not, so startActivity runs only when the app is present.
     */
    private void openBaiduMap() {
        if (!AppUtils.isAppInstalled(this, "com.baidu.BaiduMap")) {
            showToastNoDup(this, getString(R.string.toast_warning_map_not_installed));
            return;
        }
        String destination = locationText.getText().toString();
        // Passes the stored coordinates unchanged, with the current location text URL-encoded as
        // the query label.
        String uriString = "baidumap://map/navi?location=" + latitude + "," + longitude +
                "&query=" + Uri.encode(destination) + "&src=com.example.app";
        Intent baiduIntent = new Intent();
        baiduIntent.setData(Uri.parse(uriString));
        startActivity(baiduIntent);
    }

    private void openGaodeMap() {
        if (!AppUtils.isAppInstalled(this, "com.autonavi.minimap")) {
            showToastNoDup(this, getString(R.string.toast_warning_map_not_installed));
            return;
        }
        String destination = locationText.getText().toString();
        // Only this launcher converts the coordinates first; the helper's result is read with
        // latitude at index 0 and longitude at index 1.
        double[] latAndLon = CoordinateUtils.toAmapCoordinate(latitude, longitude);
        String uriString = "androidamap://navi" +
                "?sourceApplication=amap" +
                "&lat=" + latAndLon[0] +
                "&lon=" + latAndLon[1] +
                "&keywords=" + Uri.encode(destination) +
                "&dev=0" +
                "&style=2";
        Intent gaodeIntent = new Intent("android.intent.action.VIEW", Uri.parse(uriString));
        // setPackage restricts resolution of the intent to the package that was just checked.
        gaodeIntent.setPackage("com.autonavi.minimap");
        startActivity(gaodeIntent);
    }

    private void openGoogleMap() {
        if (!AppUtils.isAppInstalled(this, "com.google.android.apps.maps")) {
            showToastNoDup(this, getString(R.string.toast_warning_map_not_installed));
            return;
        }
        // Sends the raw coordinates only, with no destination label.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent googleIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        googleIntent.setPackage("com.google.android.apps.maps");
        startActivity(googleIntent);
    }

    private void dismissMapDialog() {
        // isAdded guards against a dialog that was never shown or is already gone;
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the activity
        // state is saved.
        if (mapDialog != null && mapDialog.isAdded()) {
            mapDialog.dismissAllowingStateLoss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        locationLayout.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.tv_location);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        timeLayout.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tv_time);
        imageLayout = (LinearLayout) findViewById(R.id.ll_image);
        firstImage = (ImageView) findViewById(R.id.iv_pic_1);
        firstImage.setOnClickListener(this);
        secondImage = (ImageView) findViewById(R.id.iv_pic_2);
        secondImage.setOnClickListener(this);
        thirdImage = (ImageView) findViewById(R.id.iv_pic_3);
        thirdImage.setOnClickListener(this);
        navigateButton = (Button) findViewById(R.id.btn_navigate);
        navigateButton.setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        // The animator is given 300 dp, converted to pixels for this screen, as its working
        // height.
        slideAnimator = new ViewHeightAnimator(this, ParamTextUtils.dpToPx(this, 300));
        RelativeLayout slideLayout = (RelativeLayout) findViewById(R.id.rl_show);
        // Returning true consumes the whole gesture, so ACTION_UP reaches this listener and the
        // swipe can be measured from down to up.
        slideLayout.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUpY = motionEvent.getY();
                    handleSlide();
                    break;
            }
            return true;
        });
        // Gives the location row the same swipe handling as the slide area; both share touchDownY
        // and touchUpY.
        RelativeLayout locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        locationLayout.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUpY = motionEvent.getY();
                    handleSlide();
                    break;
            }
            return true;
        });
        hideLayout = (LinearLayout) findViewById(R.id.ll_hide);
        // If the layout starts the hidden section as gone, it is expanded at once so the details
        // show on entry.
        if (hideLayout.getVisibility() == View.GONE) {
            slideAnimator.expand(hideLayout);
        }
    }

    private void showMapDialog() {
        mapDialog = new NavigatorMapDialog();
        mapDialog.show(getSupportFragmentManager(), NavigatorMapDialog.TAG);
    }

    /**
     * Confirm opens the system location settings for a result, so coming back triggers
     * onActivityResult and a fresh GPS check; cancel only closes the dialog.
     */
    private void onGpsDialogClick(ConfirmDialog dialog, int resourceId) {
        switch (resourceId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                Intent gpsSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(gpsSettingsIntent, REQUEST_CODE_LOCATION_SETTINGS);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Only confirm sends the delete; the page closes once the server accepts it.
     */
    private void onClearDialogClick(ConfirmDialog dialog, int resourceId) {
        switch (resourceId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                deleteLastLocation();
                dialog.dismiss();
                break;
        }
    }

    /**
     * 上滑超过 200px 展开隐藏区域，下滑超过 200px 收起
     */
    private boolean handleSlide() {
        // Y grows downward, so down minus up above 200 px is an upward swipe: down 800, up 550
        // gives 250 and expands a gone panel; down 500, up 750 collapses a visible one; moves of
        // 200 px or less change nothing.
        if (touchDownY - touchUpY > 200) {
            if (hideLayout.getVisibility() == View.GONE) {
                slideAnimator.expand(hideLayout);
            }
            return true;
        } else if (touchUpY - touchDownY > 200) {
            if (hideLayout.getVisibility() == View.VISIBLE) {
                slideAnimator.collapse(hideLayout);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // authErrorType records which request hit the lost-login error: 1 re-fetches and 2
        // re-sends the delete; any other value does nothing here.
        if (authErrorType == 1) {
            requestLastLocation();
        } else if (authErrorType == 2) {
            deleteLastLocation();
        }
    }

    @Override
    protected void onGpsDisabled() {
        super.onGpsDisabled();
        // Asks the user to turn on GPS; onGpsDialogClick handles the choice.
        showFourTextDialog(getString(R.string.dialog_title_sure),
                "请先开启GPS定位，否则您可能无法正确查看车辆位置",
                getString(R.string.dialog_button_open),
                getString(R.string.cancel),
                (dialog, resourceId) -> onGpsDialogClick(dialog, resourceId));
    }

    @Override
    protected void onGpsEnabled() {
        super.onGpsEnabled();
        // Views are built here rather than in onCreate, and before the fetch whose callback fills
        // them.
        initViews();
        requestLastLocation();
    }

    @Override
    protected void onLocationGranted() {
        super.onLocationGranted();
        // Both permission outcomes go on to the GPS check, so a denial does not stop the page from
        // loading.
        checkGpsAndProceed();
    }

    @Override
    protected void onLocationDenied() {
        super.onLocationDenied();
        checkGpsAndProceed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the location settings screen triggers a new GPS check.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            checkGpsAndProceed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ib_back == id) {
            finish();
        } else if (R.id.iv_pic_1 == id) {
            // Each thumbnail opens the viewer at its own index, and only if that many URLs were
            // loaded, so tapping an empty slot does nothing.
            if (imageList.size() < 1) {
                return;
            }
            Intent imageIntent = new Intent(this, ImageViewSimpleActivity.class);
            imageIntent.putExtra("param_file_path", imageList.get(0));
            imageIntent.putStringArrayListExtra("param_file_path", imageList);
            imageIntent.putExtra("param_position", 0);
            startActivity(imageIntent);
        } else if (R.id.iv_pic_2 == id) {
            if (imageList.size() < 2) {
                return;
            }
            Intent imageIntent = new Intent(this, ImageViewSimpleActivity.class);
            imageIntent.putExtra("param_file_path", imageList.get(1));
            imageIntent.putStringArrayListExtra("param_file_path", imageList);
            imageIntent.putExtra("param_position", 1);
            startActivity(imageIntent);
        } else if (R.id.iv_pic_3 == id) {
            if (imageList.size() < 3) {
                return;
            }
            Intent imageIntent = new Intent(this, ImageViewSimpleActivity.class);
            imageIntent.putExtra("param_file_path", imageList.get(2));
            imageIntent.putStringArrayListExtra("param_file_path", imageList);
            imageIntent.putExtra("param_position", 2);
            startActivity(imageIntent);
        } else if (R.id.btn_navigate == id) {
            // Navigation takes two steps: this shows the chooser, and the map-choice ids below
            // launch an app and then close the chooser.
            showMapDialog();
        } else if (R.id.btn_baidu_map == id) {
            openBaiduMap();
            dismissMapDialog();
        } else if (R.id.btn_gaode_map == id) {
            openGaodeMap();
            dismissMapDialog();
        } else if (R.id.btn_google_map == id) {
            openGoogleMap();
            dismissMapDialog();
        } else if (R.id.btn_map_cancel == id) {
            dismissMapDialog();
        } else if (R.id.btn_clear == id) {
            // Deletion always goes through a confirm dialog first; onClearDialogClick sends the
            // request.
            showFourTextDialog(getString(R.string.offline_record_clear),
                    getString(R.string.clear_location_records),
                    getString(R.string.sure),
                    getString(R.string.cancel),
                    (dialog, resourceId) -> onClearDialogClick(dialog, resourceId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_offline_location);
        findViewById(R.id.ib_back).setOnClickListener(this);
        // Read before the permission request, whose outcome eventually leads to the fetch that
        // uses this value.
        serialNumber = getIntent().getStringExtra(PARAM_SERIAL_NUM);
        requestLocationPermissionWithCheck(getString(R.string.dialog_content_permission_request_location_offline_location),
                "permission_location_offline_location");
    }
}
