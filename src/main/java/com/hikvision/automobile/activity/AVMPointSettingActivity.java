/*
 * Edits the calibration points of one AVM camera in a full-screen landscape view. onCreate needs
 * cached capabilities with a non-empty log file list; it wires eight point checkboxes, a four-item
 * round menu and the point view, then asks for storage permission. Only a grant leads to
 * loadPreview, which fetches the camera's frame size, image path and points by camera index. Once
 * the resized layout is laid out, the raw frame is downloaded and drawn as the cover, and the
 * points go to AVMPointView with the first one selected. Every point move sends the whole list to
 * the device, and leaving returns the camera index with RESULT_OK.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.model.PointModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CameraPointParam;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.dto.CameraPointList;
import com.calverel.library.model.dto.IndexRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.AVMPointView;
import com.hikvision.automobile.customview.RoundMenuView;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileStreamDownloader;

import app.api.CalverelCommands;

import callback.PermissionCallback;

import net.ResultCallback;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AVMPointSettingActivity extends BaseActivity {

    private static final String TAG = AVMPointSettingActivity.class.getSimpleName();

    private static final String EXTRA_CAMERA_INDEX = "param_camera_index";
    private static final String EXTRA_TITLE = "param_title";

    /**
     * Read by AVMPointInfoActivity to decide which point label to mark completed.
     */
    public static final String RESULT_EXTRA_CAMERA_INDEX = "result_param_camera_index";

    private int cameraIndex;
    private RelativeLayout calibrationLayout;
    /**
     * Receives the frame converted from the downloaded YUV file in playPreviewVideo.
     */
    ImageView coverImage;
    private AVMPointView pointView;
    private CheckBox checkLeftTop1, checkRightTop1, checkLeftBottom1, checkRightBottom1,
            checkLeftTop2, checkRightTop2, checkLeftBottom2, checkRightBottom2;

    /**
     * Points received from the device; set on the first global layout after loadPreview succeeds.
     */
    private List<PointModel> pointList;
    /**
     * Point number 1 to 8, chosen by the checkboxes and moved by the round menu. It stays 0 until
     * a checkbox is first checked, which happens on load only when the device returns points.
     */
    private int selectedPointIndex;

    public static Intent createIntent(Context context, int camera, String title) {
        Intent intent = new Intent(context, AVMPointSettingActivity.class);
        intent.putExtra(EXTRA_CAMERA_INDEX, camera);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape full screen gives the preview the screen height that loadPreview's width
        // calculation uses.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_avm_point_setting);

        // Defaults to camera 1 when the extra is missing.
        cameraIndex = getIntent().getIntExtra(EXTRA_CAMERA_INDEX, 1);
        ((TextView) findViewById(com.luck.picture.lib.R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil
                        .getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (null == calibrationCapabilities) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }

        List<GetCalibrationCapabilitiesBO.LogFile> logFileList = calibrationCapabilities.getLogFileList();
        // A null or empty log file list closes the screen before any view is wired.
        if (null != logFileList && logFileList.size() > 0) {
            findViewById(R.id.btn_complete).setOnClickListener(v -> finishWithResult(v));

            calibrationLayout = findViewById(R.id.rl_calibration_image);
            coverImage = findViewById(R.id.iv_cover);
            pointView = findViewById(R.id.v_points);
            checkLeftTop1 = findViewById(R.id.cb_left_top_1);
            // Each box maps to a fixed point number from 1 to 8, in the order they are wired here.
            checkLeftTop1.setOnCheckedChangeListener((buttonView, isChecked) -> onPoint1Checked(buttonView, isChecked));
            checkRightTop1 = findViewById(R.id.cb_right_top_1);
            checkRightTop1.setOnCheckedChangeListener((buttonView, isChecked) -> onPoint2Checked(buttonView, isChecked));
            checkLeftBottom1 = findViewById(R.id.cb_left_bottom_1);
            checkLeftBottom1.setOnCheckedChangeListener((buttonView, isChecked) -> onPoint3Checked(buttonView, isChecked));
            checkRightBottom1 = findViewById(R.id.cb_right_bottom_1);
            checkRightBottom1.setOnCheckedChangeListener((buttonView, isChecked) -> onPoint4Checked(buttonView, isChecked));
            checkLeftTop2 = findViewById(R.id.cb_left_top_2);
            checkLeftTop2.setOnCheckedChangeListener((buttonView, isChecked) -> onPoint5Checked(buttonView, isChecked));
            checkRightTop2 = findViewById(R.id.cb_right_top_2);
            checkRightTop2.setOnCheckedChangeListener((buttonView, isChecked) -> onPoint6Checked(buttonView, isChecked));
            checkLeftBottom2 = findViewById(R.id.cb_left_bottom_2);
            checkLeftBottom2.setOnCheckedChangeListener((buttonView, isChecked) -> onPoint7Checked(buttonView, isChecked));
            checkRightBottom2 = findViewById(R.id.cb_right_bottom_2);
            checkRightBottom2.setOnCheckedChangeListener((buttonView, isChecked) -> onPoint8Checked(buttonView, isChecked));

            RoundMenuView roundMenuView = findViewById(R.id.v_round_menu);
            // Four items are added in order, and each item's position from 0 to 3 picks its step
            // in onRoundMenuItemClick; all of them use the same arrow bitmap.
            for (int i = 0; i < 4; ++i) {
                RoundMenuView.MenuItem menuItem = new RoundMenuView.MenuItem();
                menuItem.icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.public_icon_solid_arrow_right, null);
                final int position = i;
                menuItem.clickListener = (v) -> onRoundMenuItemClick(position, v);
                roundMenuView.addItem(menuItem);
            }
            RoundMenuView.CoreMenu coreMenu = new RoundMenuView.CoreMenu();
            coreMenu.coreEnabled = true;
            coreMenu.radiusRatio = 0.43;
            roundMenuView.setCoreMenu(coreMenu);
            roundMenuView.refresh();

            // Index and coordinates are ignored; any move resubmits the full list.
            pointView.setOnPointChangeListener((index, x, y) -> onPointMoved(index, x, y));

            // Preview loading waits for onStorageGranted; a denial closes the screen instead.
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file),
                    "permission_storage_device_file");
        } else {
            LogUtils.logError(TAG, "logFileList == null");
            finish();
            return;
        }
    }

    /**
     * Back reports the same RESULT_OK and camera index as the complete button, so the list screen
     * marks this point completed either way.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_CAMERA_INDEX, cameraIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Closes without setting a result, so the list screen leaves this point uncompleted.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        loadPreview();
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
        finish();
    }

    /**
     * The loading dialog stays up until the frame download finishes or fails, or until the request
     * fails. A reply with zero frame width or height closes the screen with a toast.
     */
    private void loadPreview() {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        IndexRequest indexRequest = new IndexRequest();
        indexRequest.setIndex(cameraIndex);
        CalverelCommands.submitRequest(indexRequest, new ResultCallback<CameraPointParam>() {
            @Override
            public void onSuccess(CameraPointParam cameraPointParam) {
                if (!isActivityAlive()) {
                    return;
                }

                // Guards the division below, which would fail on a zero height.
                if (0 == cameraPointParam.getWidth() || 0 == cameraPointParam.getHeight()) {
                    showToast(AVMPointSettingActivity.this, getString(R.string.toast_failure_set_param));
                    finish();
                    return;
                }

                // Scale the preview area to the aspect ratio of the camera frame
                int width = ScreenUtils.getScreenHeight(AVMPointSettingActivity.this)
                        * cameraPointParam.getWidth() / cameraPointParam.getHeight();
                // The arithmetic is integer, with the multiplication done first. Example: a screen
                // height of 1080 and a 1280 by 720 frame give 1080 * 1280 / 720 = 1920 pixels
                // wide, centred horizontally at full height.
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The listener is added before the new layout params are applied, so the layout
                // pass they cause triggers it. It removes itself at once, so the download and
                // point setup run only once.
                calibrationLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                calibrationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                playPreviewVideo(cameraPointParam.getPath(),
                                        MediaFileUtils.getAppFilePath(AVMPointSettingActivity.this, "avm.yuv"),
                                        cameraPointParam.getWidth(),
                                        cameraPointParam.getHeight());

                                // Only a non-empty list is shown. Checking the first box selects
                                // point 1 through onPoint1Checked, which also clears the other
                                // boxes.
                                pointList = cameraPointParam.getPointList();
                                if (null != pointList && pointList.size() > 0) {
                                    pointView.setPointList(pointList);
                                    checkLeftTop1.setChecked(true);
                                }
                            }
                        }
                );

                calibrationLayout.setLayoutParams(layoutParams);
            }

            // A failed request leaves the screen open with no preview image and no points.
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(AVMPointSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    // Downloads the raw YUV frame into a local file and shows it as the cover image
    private void playPreviewVideo(String url, final String path, int width, int height) {
        // The download starts only from onSuccess, after the HTTP network is brought up.
        NetworkUtils.bringUpHttpNetwork(this, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // The output file is opened in onFileSize, onData drops chunks while no stream is
                // open, and onFinished reads the file back by its path.
                FileStreamDownloader streamDownloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {

                    @Override
                    public void onError(int errorCode) {
                        // Only the file stream and the loading dialog are closed; no message is
                        // shown and the cover image is left as it was.
                        closeRecordStream();
                        dismissLoading();
                    }

                    @Override
                    public void onData(byte[] data) {
                        // Write errors are only printed, and later chunks still go to the same
                        // stream.
                        try {
                            if (recordStream != null) {
                                recordStream.write(data);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFileSize(long size) {
                        // If opening the stream fails, recordStream stays null and every chunk is
                        // dropped.
                        MediaFileUtils.prepareFile(path);
                        try {
                            recordStream = new FileOutputStream(path);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        // The stream is closed before the alive check, so the file is released
                        // even when the activity is gone.
                        closeRecordStream();
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        // The whole file is decoded as one YUV frame at the width and height the
                        // device reported. The time-based signature makes Glide treat each load as
                        // new instead of reusing a cached image.
                        byte[] data = MediaFileUtils.readFileBytes(path);
                        Bitmap bitmap = MediaFileUtils.yuvToBitmap(data, width, height);
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.preview_image_vcr)
                                .fallback(R.drawable.preview_image_vcr)
                                .signature(new ObjectKey(System.currentTimeMillis()));
                        Glide.with(AVMPointSettingActivity.this)
                                .load(bitmap)
                                .apply(requestOptions)
                                .into(coverImage);
                    }
                }, url);
                streamDownloader.start();
            }

            @Override
            public void onResult(int statusCode) {
            }
        });
    }

    private void onPointMoved(int index, float x, float y) {
        submitPointSettings();
    }

    /**
     * Checking a box makes its number the selected point, both in the field and in the view.
     * Unchecking does nothing, which is why uncheckOtherPoints can clear boxes without setting off
     * further changes.
     */
    private void onPoint1Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedPointIndex = 1;
            pointView.setPointIndex(1);
            uncheckOtherPoints(selectedPointIndex);
        }
    }

    private void onPoint2Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedPointIndex = 2;
            pointView.setPointIndex(2);
            uncheckOtherPoints(selectedPointIndex);
        }
    }

    private void onPoint3Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedPointIndex = 3;
            pointView.setPointIndex(3);
            uncheckOtherPoints(selectedPointIndex);
        }
    }

    private void onPoint4Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedPointIndex = 4;
            pointView.setPointIndex(4);
            uncheckOtherPoints(selectedPointIndex);
        }
    }

    private void onPoint5Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedPointIndex = 5;
            pointView.setPointIndex(5);
            uncheckOtherPoints(selectedPointIndex);
        }
    }

    private void onPoint6Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedPointIndex = 6;
            pointView.setPointIndex(6);
            uncheckOtherPoints(selectedPointIndex);
        }
    }

    private void onPoint7Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedPointIndex = 7;
            pointView.setPointIndex(7);
            uncheckOtherPoints(selectedPointIndex);
        }
    }

    private void onPoint8Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedPointIndex = 8;
            pointView.setPointIndex(8);
            uncheckOtherPoints(selectedPointIndex);
        }
    }

    /**
     * Keeps at most one box checked by clearing every box except the given number. Example: index
     * 5 clears all boxes but checkLeftTop2.
     */
    private void uncheckOtherPoints(int index) {
        if (1 != index) {
            checkLeftTop1.setChecked(false);
        }
        if (2 != index) {
            checkRightTop1.setChecked(false);
        }
        if (3 != index) {
            checkLeftBottom1.setChecked(false);
        }
        if (4 != index) {
            checkRightBottom1.setChecked(false);
        }
        if (5 != index) {
            checkLeftTop2.setChecked(false);
        }
        if (6 != index) {
            checkRightTop2.setChecked(false);
        }
        if (7 != index) {
            checkLeftBottom2.setChecked(false);
        }
        if (8 != index) {
            checkRightBottom2.setChecked(false);
        }
    }

    /**
     * Moves the selected point one step: position 0 passes (0, 1), 1 passes (-1, 0), 2 passes (0,
     * -1) and 3 passes (1, 0) to AVMPointView along with selectedPointIndex.
     */
    private void onRoundMenuItemClick(int position, View v) {
        switch (position) {
            case 0:
                pointView.setPointIndex(selectedPointIndex, 0, 1);
                break;
            case 1:
                pointView.setPointIndex(selectedPointIndex, -1, 0);
                break;
            case 2:
                pointView.setPointIndex(selectedPointIndex, 0, -1);
                break;
            case 3:
                pointView.setPointIndex(selectedPointIndex, 1, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the camera index with the view's current list of all points, not just the one that
     * moved. Success is ignored, and failure shows the mapped device error.
     */
    private void submitPointSettings() {
        CameraPointList cameraPointList = new CameraPointList();
        cameraPointList.setCameraIndex(cameraIndex);
        cameraPointList.setPointList(pointView.getPointList());

        CalverelCommands.submitRequest(cameraPointList, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {

            }

            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(AVMPointSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    /**
     * Gives the same result as onBackPressed.
     */
    private void finishWithResult(View v) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_CAMERA_INDEX, cameraIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Nulling the field after closing stops later onData writes and any second close.
     */
    private void closeRecordStream() {
        if (recordStream != null) {
            try {
                recordStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordStream = null;
        }
    }

    /**
     * Set in onFileSize and written in onData; null until the download reports its size and
     * again once the download ends.
     */
    FileOutputStream recordStream = null;
}
