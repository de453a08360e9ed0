/*
 * Reads a serial number, either scanned from the camera preview or typed, and posts it with
 * GlobalState.deviceSerial to bind the device on the server. The camera opens only once the
 * preview surface exists and camera permission is granted: surfaceCreated saves the holder and
 * asks for permission, and onCameraGranted passes that holder to initCamera. onResume builds a
 * fresh CameraManager each time, and onPause stops the decode handler and closes the driver, so
 * camera state lives only between those two calls. A decoded result, whether from the preview or
 * from an image returned to onActivityResult, is written into the serial field, and that field's
 * text decides whether the confirm button is enabled.
 */
package com.hikvision.automobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.zxing.Result;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.MaintenanceEnabledDialogFragment;
import com.hikvision.automobile.fragment.OdmBindSerialDialogFragment;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.SetOdmDeviceBindInfoJsonDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ZxingCaptureActivityHandler;
import com.hikvision.dashcam.foreignlite.R;
import com.yzq.zxinglibrary.android.FinishListener;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.decode.DecodeImgThread;
import com.yzq.zxinglibrary.decode.ImageUtil;
import com.yzq.zxinglibrary.view.ViewfinderView;

import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callback.PermissionCallback;
import app.config.GlobalState;

public class OdmSerialScanActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Extra key under which the field's text is handed back to the caller through setResult.
     */
    public static final String RESULT_PARAM_SERIAL = "result_param_serial";
    private final static String TAG = OdmSerialScanActivity.class.getSimpleName();

    private com.yzq.zxinglibrary.android.InactivityTimer inactivityTimer;
    private com.yzq.zxinglibrary.android.BeepManager beepManager;

    private ZxingCaptureActivityHandler captureHandler;
    private com.yzq.zxinglibrary.camera.CameraManager cameraManager;
    /**
     * Taken from the "zxingConfig" intent extra in onCreate, or defaults when that fails. It sets
     * beep and vibrate and is handed to the viewfinder and each CameraManager.
     */
    public ZxingConfig zxingConfig;

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether to open
     * the camera now or wait for the callback; onPause uses it to decide whether to remove the
     * callback.
     */
    private boolean hasSurface;
    private SurfaceHolder surfaceHolder;
    /**
     * Holder saved in surfaceCreated while the permission prompt is pending; onCameraGranted opens
     * the camera on it rather than on surfaceHolder.
     */
    private SurfaceHolder pendingSurfaceHolder;

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private ImageButton spareImageButton;
    private ImageButton flashButton;
    private EditText serialEditText;
    private ImageButton sureButton;

    private OdmBindSerialDialogFragment helpFragment;

    static {
        // Runs once, when the class loads, and turns on AppCompat's support for vector drawables
        // referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Multiplies by the display density and adds 0.5, so the int cast rounds to the nearest pixel.
     * For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u626b\u4e00\u626b");
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // OK and cancel each get a FinishListener bound to this activity, so both ways of leaving the dialog
        // are handled alike.
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Returns 0 when the window service is unavailable; otherwise returns the default display's
     * height in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
        return 0;
    }

    /**
     * Same lookup as getScreenHeight, but returns the width, and also 0 when there is no window
     * service.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setStatusBarColor(Color.BLACK);
        //获取配置参数
        try {
            // getExtras() may be null, or the extra may be missing or of another type. Any such
            // exception is only logged, and the null check below falls back to a default config.
            zxingConfig = (ZxingConfig) getIntent().getExtras().get("zxingConfig");
        } catch (Exception e) {
            Log.i("config", e.toString());
        }
        if (zxingConfig == null) {
            zxingConfig = new ZxingConfig();
        }
        setContentView(R.layout.activity_odm_serial_scan);
        initViews();
        // Starts as false, so the first onResume registers the surface callback and waits for
        // surfaceCreated.
        hasSurface = false;

        inactivityTimer = new com.yzq.zxinglibrary.android.InactivityTimer(this);
        beepManager = new com.yzq.zxinglibrary.android.BeepManager(this);
        //播放音效与震动
        beepManager.setPlayBeep(zxingConfig.isPlayBeep());
        // Both settings come from the config, so a default config uses ZxingConfig's own defaults.
        beepManager.setVibrate(zxingConfig.isShake());
    }

    private void initViews() {
        previewView = findViewById(R.id.preview_view);
        previewView.setOnClickListener(this);
        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setZxingConfig(zxingConfig);
        findViewById(R.id.ib_back).setOnClickListener(this);
        serialEditText = findViewById(R.id.et_serial);
        serialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables confirm. Clearing the field also restarts preview and
                // decoding, but only when a capture handler exists, so a new code can be scanned.
                sureButton.setEnabled(s.length() > 0);
                if (s.length() <= 0 && captureHandler != null) {
                    captureHandler.restartPreviewAndDecode();
                }
            }
        });
        sureButton = findViewById(R.id.ib_sure);
        sureButton.setEnabled(false);
        sureButton.setOnClickListener(this);
        flashButton = findViewById(R.id.ib_flash);
        flashButton.setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);

        // The flash button is shown only when the system reports the camera-flash feature.
        if (hasFlashFeature(getPackageManager())) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the system feature list looking for the camera-flash feature. A null manager or a null
     * list gives false, and null entries are skipped.
     */
    public static boolean hasFlashFeature(PackageManager packageManager) {
        boolean hasFlash = false;
        if (packageManager != null) {
            FeatureInfo[] infos = packageManager.getSystemAvailableFeatures();
            if (infos != null) {
                for (FeatureInfo f : infos) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        hasFlash = true;
                        break;
                    }
                }
            }

        }
        return hasFlash;
    }

    /**
     * Posts the global device serial and the field's text. The loading indicator has a 60000 ms
     * (60 s) timeout. A success reply shows a dialog, a failed reply shows its mapped message, and
     * a transport error shows the network message.
     */
    private void bindOdmDevice() {
        showLoadingWithTimeout(getString(R.string.loading_device_binding), 60000);
        SetOdmDeviceBindInfoJsonDTO setOdmDeviceBindInfoJsonDTO = new SetOdmDeviceBindInfoJsonDTO();
        setOdmDeviceBindInfoJsonDTO.setDeviceSerialNum(GlobalState.deviceSerial);
        setOdmDeviceBindInfoJsonDTO.setSapSerialNum(serialEditText.getText().toString());
        setOdmDeviceBindInfoJsonDTO.setInfo("set odm device bind info");
        RequestParams params = setOdmDeviceBindInfoJsonDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the activity has died. The callback then returns at
                // once, so no loading dismissal, dialog or toast touches a dead activity.
                if(!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                BaseHttpBO bindOdmDeviceHttpBO = new BaseHttpBO();
                bindOdmDeviceHttpBO.setInfo("set odm device bind info");
                bindOdmDeviceHttpBO.resolve(response);
                if (bindOdmDeviceHttpBO.isSuccess()) {
                    showSuccessDialog();
                } else {
                    showToast(OdmSerialScanActivity.this, ErrorMessages.getHttpErrorMessage(bindOdmDeviceHttpBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "set odm device bind info" +
                        " error " + ex.getMessage());
                dismissLoading();
                showToast(OdmSerialScanActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showSuccessDialog() {
        MaintenanceEnabledDialogFragment maintenanceEnabledDialogFragment
                = new MaintenanceEnabledDialogFragment();
        maintenanceEnabledDialogFragment.showDialog(getSupportFragmentManager());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation while no surface is recorded asks for permission; a repeat
        // callback is ignored.
        if (!hasSurface) {
            hasSurface = true;
            pendingSurfaceHolder = holder;
            requestCameraPermissionWithCheck(getString(R.string.dialog_content_permission_request_camera_odm_serial), "permission_camera_odm_serial");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 初始化camera
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder throws. If the driver is already open, the method returns early, so a
        // second call does not reopen the camera.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // onResume sets captureHandler to null, so each resume creates a new handler bound to
            // that resume's CameraManager.
            if (captureHandler == null) {
                captureHandler = new ZxingCaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    @Override
    protected void onCameraGranted() {
        super.onCameraGranted();
        // Opens the camera on the holder saved in surfaceCreated.
        initCamera(pendingSurfaceHolder);
    }

    @Override
    protected void onCameraDenied() {
        super.onCameraDenied();
    }


    public com.yzq.zxinglibrary.camera.CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is built on each resume, because onPause closes the driver; the
        // viewfinder is pointed at it.
        cameraManager = new com.yzq.zxinglibrary.camera.CameraManager(getApplication(), zxingConfig);
        viewfinderView.setCameraManager(cameraManager);
        captureHandler = null;
        surfaceHolder = previewView.getHolder();
        // If the surface survived the pause, the camera opens right away. Otherwise surfaceCreated
        // will start the permission request and the camera opening.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
        }
        beepManager.updatePrefs();
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        Log.i("CaptureActivity", "onPause");
        // The decode handler is stopped and cleared first, and the camera driver is closed after
        // it.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // The callback is removed only when no surface exists. With a live surface it stays
        // registered, and onResume opens the camera directly.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        viewfinderView.stopAnimator();
        super.onDestroy();
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Called by the capture handler and by image decoding. It resets the inactivity timer, beeps
     * or vibrates as configured, and fills the field, which through the TextWatcher enables
     * confirm.
     */
    public void handleScanResult(Result result) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        serialEditText.setText(result.getText());
    }

    public void updateFlashIcon(int ambientLightLevel) {
        // Only a level of exactly 8 shows the flash-on icon; every other value shows flash-off.
        if (ambientLightLevel == 8) {
            flashButton.setImageResource(R.drawable.img_flash_on);
        } else {
            flashButton.setImageResource(R.drawable.img_flash_off);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK is handled. The returned URI is turned into a file
        // path, and that image is decoded; success feeds handleScanResult, and failure shows a
        // toast.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            String path = ImageUtil.getImageAbsolutePath(this, data.getData());
            DecodeImgThread runnable = new DecodeImgThread(path, new com.yzq.zxinglibrary.decode.DecodeImgCallback() {
                @Override
                public void onImageDecodeSuccess(Result result) {
                    handleScanResult(result);
                }

                @Override
                public void onImageDecodeFailed() {
                    Toast.makeText(OdmSerialScanActivity.this, R.string.scan_failed_tip, Toast.LENGTH_SHORT).show();
                }
            });
            runnable.run();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each branch matches one view id. Any other id, such as the preview view, does nothing
        // here.
        if (id == R.id.ib_back) {
            finish();
        } else if (id == R.id.ib_sure) {
            // Binding happens only in onResult, after the cellular-network step.
            // Dismissing that step sends nothing.
            NetworkUtils.bringUpCellularNetwork(OdmSerialScanActivity.this, new PermissionCallback() {
                @Override
                public void onResult(int messageResId) {
                    bindOdmDevice();
                }

                @Override
                public void onSuccess() {
                }
            });
        } else if (id == R.id.tv_sure || id == R.id.ib_close) {
            // Hands the field's text back in the launching intent under RESULT_PARAM_SERIAL and
            // closes with RESULT_OK.
            Intent resultIntent = getIntent();
            resultIntent.putExtra(RESULT_PARAM_SERIAL, serialEditText.getText().toString());
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (id == R.id.ib_flash) {
            // Passes the current capture handler, which stays null until the camera has opened in
            // this resume.
            cameraManager.switchFlashLight(captureHandler);
        }  else if (id == R.id.tv_help) {
            // Each click creates a new help dialog built with newArguments(false) and replaces the
            // earlier reference.
            helpFragment = new OdmBindSerialDialogFragment();
            helpFragment.setArguments(OdmBindSerialDialogFragment.newArguments(false));
            helpFragment.showDialog(getSupportFragmentManager());
        }
    }
}
