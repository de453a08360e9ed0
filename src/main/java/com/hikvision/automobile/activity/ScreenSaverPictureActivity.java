/*
 * Lets the user replace the device's standby screen-saver picture. It downloads the current
 * picture for preview, lets the user take a photo or pick one from the gallery, crops it to the
 * device's aspect ratio, scales it to the device's pixel size and byte limit, and uploads it. Each
 * network step first calls NetworkUtils.bringUpHttpNetwork, and the shared pendingAction field
 * tells onSuccess whether to start the download (through a storage permission request) or the
 * upload. The storage permission callback uses permissionMode the same way to choose between
 * download, camera and gallery. Every picture path ends by writing wallpaper.jpeg in app storage,
 * storing its path in wallpaperPath and showing it with showPreview.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.GlideImageEngine;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PhotoUtil;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileDownloadThread;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.List;

import callback.PermissionCallback;
import callback.UpdateListener;
import app.config.DeviceAddresses;
import app.config.GlobalState;

public class ScreenSaverPictureActivity extends BaseActivity implements View.OnClickListener, PermissionCallback {
    private final static String TAG = ScreenSaverPictureActivity.class.getSimpleName();

    /**
     * Shared by the download listener callbacks: opened in onFileSize, written in onData, and
     * closed and set to null by closeOutputStream on error or finish.
     */
    private FileOutputStream outputStream=null;
    private static final String WALLPAPER_FILE_NAME = "wallpaper.jpeg";

    private String wallpaperPath;
    private ImageView previewView;

    private final static int REQUEST_CAMERA = 1;

    /**
     * Pixel size, aspect ratio and byte limit of the picture. These defaults (320 by 320, 1:1,
     * 32768 bytes) hold unless onCreate finds a custom screen-saver capability for the device.
     */
    private int targetWidth = 320;
    private int targetHeight = 320;
    private int aspectWidth = 1;
    private int aspectHeight = 1;
    private int maxFileSize = 32768;

    //Permission
    private int permissionMode;
    /**
     * pendingAction records why bringUpHttpNetwork was called. onSuccess reads it to
     * choose between the initial download and the upload.
     */
    private final static int ACTION_REQUEST_PERMISSION = 1;
    private final static int ACTION_UPLOAD = 2;
    private int pendingAction;

    /**
     * Values of permissionMode, read by onStorageGranted to decide what to do once storage access
     * is granted.
     */
    private static final int MODE_DOWNLOAD = 1;
    private static final int MODE_CAMERA = 2;
    private static final int MODE_ALBUM = 3;

    /**
     * Photo file handed to the camera app, taken from openCamera's return value. It is null when
     * the file could not be prepared, and cropCapturedPhoto then shows the failure toast.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_logo_setting);
        String modelName = FirmwareUtil.getInstance(this).getModelLanguageKey();
        // Capabilities are cached on disk under the model's language key. When none are cached,
        // the defaults stay.
        GetDeviceCapabilitiesBO capabilitiesBO = (GetDeviceCapabilitiesBO) SharedPrefsUtils
                .getObjectFromFile(this, modelName, "device_capabilities");
        if (capabilitiesBO != null) {
            int[] customScreenSaver = capabilitiesBO.getCustomScreenSaver();
            // The array is read as width, height and maximum byte size, and it is used only when
            // it has exactly three values.
            if (customScreenSaver != null && customScreenSaver.length == 3) {
                targetWidth = customScreenSaver[0];
                targetHeight = customScreenSaver[1];
                maxFileSize = customScreenSaver[2];
                BigInteger integertargetWidth = new BigInteger(String.valueOf(targetWidth));
                BigInteger integertargetHeight = new BigInteger(String.valueOf(targetHeight));
                // Dividing by the greatest common divisor gives the crop ratio. For example, 320
                // by 240 has gcd 80 and yields 4:3, while 320 by 320 yields 1:1.
                BigInteger gcd = integertargetWidth.gcd(integertargetHeight);
                aspectWidth = targetWidth / gcd.intValue();
                aspectHeight = targetHeight / gcd.intValue();

                LogUtils.logInfo(TAG, targetWidth + " " + targetHeight + " " + gcd + " " + maxFileSize);
            }
        }

        setupToolbar(getString(R.string.standby_screen_saver_picture));

        previewView = findViewById(R.id.iv_screen_logo);

        //Download wallpaper from device
        pendingAction = ACTION_REQUEST_PERMISSION;
        // The answer arrives in onSuccess, which reads pendingAction. This activity serves as both
        // the context and the callback.
        NetworkUtils.bringUpHttpNetwork(this, this);

        findViewById(R.id.btn_picker_camera).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(this);
    }

    /**
     * Receives the upload result, which may arrive off the main thread. UI work is therefore
     * posted with runOnUiThread and skipped once the activity is no longer alive. Success closes
     * the screen, while failure keeps it open for another try.
     */
    private class SetParamCallback implements UpdateListener {
        @Override
        public void onFailure(String errorReason) {
            if (!isActivityAlive()) {
                return;
            }
            runOnUiThread(() -> {
                dismissLoading();
                showToast(ScreenSaverPictureActivity.this, getString(R.string.toast_failure_set_param));
            });
        }

        @Override
        public void onProgress(long currentProgress, long totalProgress) {

        }

        @Override
        public void onSuccess(String responseBody) {
            if (!isActivityAlive()) {
                return;
            }
            runOnUiThread(() -> {
                dismissLoading();
                showToastReplaced(ScreenSaverPictureActivity.this, getString(R.string.toast_success_set_param));
                finish();
            });
        }
    }

    /**
     * Fetches the device's current picture into app storage. The listener expects onFileSize
     * before any onData: onFileSize shows the waiting dialog and opens outputStream, onData
     * appends each chunk, and onFinished closes the stream and previews the file unless a write
     * failed.
     */
    private void downloadWallpaper() {
        final String targetPath = MediaFileUtils.getAppFilePath(this, WALLPAPER_FILE_NAME);
        FileDownloadThread fileDownloadThread = new FileDownloadThread(new FileDownloadThread.Listener() {
            private boolean writeFailed;

            @Override
            public void onError(int errorCode) {
                dismissLoading();
                closeOutputStream();
            }

            @Override
            public void onData(byte[] data) {
                if (outputStream != null) {
                    try {
                        outputStream.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Remembered so that onFinished skips the preview of a partly written
                        // file.
                        writeFailed = true;
                        closeOutputStream();
                    }
                }
            }

            @Override
            public void onFinished() {
                dismissLoading();
                closeOutputStream();
                if (writeFailed) {
                    return;
                }
                wallpaperPath = targetPath;
                showPreview();
            }

            @Override
            public void onFileSize(long size) {
                showLoadingForWifi(getString(R.string.loading_common_waiting), 30000, false,
                        getString(R.string.toast_failure_set_param));
                MediaFileUtils.prepareFile(targetPath);
                try {
                    outputStream = new FileOutputStream(targetPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, WALLPAPER_FILE_NAME);
        fileDownloadThread.start();
    }

    /**
     * Closes the shared stream and clears the field. A second call does nothing because the field
     * is already null.
     */
    private void closeOutputStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
    }

    /**
     * Opens the gallery for a single image, with the picker's own crop locked to the device aspect
     * ratio and its compression turned off. The cropped path comes back to handlePickerResult
     * under CHOOSE_REQUEST.
     */
    private void openGalleryPicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(1)
                .isCamera(false)
                .enableCrop(true)
                .freeStyleCropEnabled(false)
                .previewImage(true)
                .isZoomAnim(true)
                .isGif(false)
                .withAspectRatio(aspectWidth, aspectHeight)
                .compress(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Creates a new timestamped file under DCIM and starts the camera app on it. When the file
     * does not exist, it returns null without starting the camera. The global capture flag is set
     * before launch and reset in onActivityResult when the camera returns OK.
     */
    private File openCamera() {
        File imageFile = PhotoUtil.getDcimFile(System.currentTimeMillis() + ".jpg");
        if (imageFile == null || !imageFile.exists()) {
            return null;
        } else {
            GlobalState.cameraCapturePending = 1;
            startActivityForResult(PhotoUtil.buildCameraIntent(ScreenSaverPictureActivity.this, imageFile), REQUEST_CAMERA);
        }
        return imageFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                handlePickerResult(data);
                break;
            case REQUEST_CAMERA:
                GlobalState.cameraCapturePending = 0;
                cropCapturedPhoto();
                break;
            case UCrop.REQUEST_CROP:
                handleCropResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the crop output of the first selected item. A missing intent, an empty selection or an
     * empty crop path shows the failure toast and leaves the current picture unchanged.
     */
    private void handlePickerResult(Intent data) {
        if (data == null) {
            showToast(ScreenSaverPictureActivity.this, getString(R.string.toast_feedback_image_picker_failure));
            return;
        }
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList != null && selectList.size() > 0) {
            LocalMedia media = selectList.get(0);
            String cutPath = media.getCutPath();
            if (TextUtils.isEmpty(cutPath)) {
                showToast(ScreenSaverPictureActivity.this, getString(R.string.toast_feedback_image_picker_failure));
                return;
            }
            final String targetPath = MediaFileUtils.getAppFilePath(this, WALLPAPER_FILE_NAME);
            File file = new File(targetPath);
            int quality = 100;
            compressImage(cutPath, targetPath, quality);
            // Re-encodes with quality lowered by 5 on each pass until the file fits maxFileSize or
            // quality reaches 0. That allows at most 20 extra passes (95, 90, ... 0). At quality 0
            // the loop ends even if the file is still larger than the limit.
            while (file.length() > maxFileSize && quality > 0) {
                LogUtils.logInfo(TAG, "file size = " + file.length());
                quality -= 5;
                compressImage(cutPath, targetPath, quality);
            }
            LogUtils.logInfo(TAG, "file final size = " + file.length());
            wallpaperPath = targetPath;
            showPreview();
        } else {
            showToast(ScreenSaverPictureActivity.this, getString(R.string.toast_feedback_image_picker_failure));
        }
    }

    /**
     * Second step of the camera path: crops the captured photo. The crop output comes back under
     * UCrop.REQUEST_CROP.
     */
    private void cropCapturedPhoto() {
        if (cameraFile == null) {
            showToast(ScreenSaverPictureActivity.this, getString(R.string.toast_feedback_image_picker_failure));
            return;
        }
        startCrop(cameraFile.getAbsolutePath());
    }

    private void handleCropResult(Intent data) {
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri == null) {
            showToast(ScreenSaverPictureActivity.this, getString(R.string.toast_feedback_image_picker_failure));
            return;
        }
        // Only the file path of the crop output URI is used, since compressImage reads from a
        // path.
        String cropPath = resultUri.getPath();
        if (TextUtils.isEmpty(cropPath)) {
            showToast(ScreenSaverPictureActivity.this, getString(R.string.toast_feedback_image_picker_failure));
            return;
        }
        final String targetPath = MediaFileUtils.getAppFilePath(this, WALLPAPER_FILE_NAME);
        File file = new File(targetPath);
        int quality = 100;
        compressImage(cropPath, targetPath, quality);
        // Same size-reduction loop as in handlePickerResult, applied to the cropped camera photo.
        while (file.length() > maxFileSize && quality > 0) {
            LogUtils.logInfo(TAG, "file size = " + file.length());
            quality -= 5;
            compressImage(cropPath, targetPath, quality);
        }
        LogUtils.logInfo(TAG, "file final size = " + file.length());
        wallpaperPath = targetPath;
        showPreview();
    }

    private void uploadWallpaper() {
        // Sends the finished file to the device at the hotspot address on port 7981. This runs on
        // the thread created in startUpload, and the reply goes to SetParamCallback.
        NetworkUtils.sendFileOverSocket(wallpaperPath, DeviceAddresses.HOTSPOT_IP, 7981, new SetParamCallback());
    }

    private void showPreview() {
        // A new signature on every call makes Glide treat each load as a new image, so a rewritten
        // wallpaper.jpeg at the same path is not served from its cache. White shows while loading
        // or when there is nothing to load.
        RequestOptions options = new RequestOptions()
                .placeholder(com.luck.picture.lib.R.color.white)
                .fallback(com.luck.picture.lib.R.color.white)
                .signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(ScreenSaverPictureActivity.this).load(new File(wallpaperPath)).apply(options).into(previewView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_picker_camera == id) {
            // The camera needs two grants: after camera permission, onCameraGranted sets
            // MODE_CAMERA and asks for storage.
            requestCameraPermissionWithCheck(getString(R.string.dialog_content_permission_request_camera_screensaver),
                    "permission_camera_screensaver");
        } else if (R.id.btn_album == id) {
            permissionMode = MODE_ALBUM;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_screensaver_album),
                    "permission_storage_screensaver_album");
        } else if (com.luck.picture.lib.R.id.btn_commit == id) {
            // With no picture chosen or downloaded, the screen simply closes. Otherwise the
            // network is brought up and onSuccess starts the upload.
            if (TextUtils.isEmpty(wallpaperPath)) {
                finish();
            } else {
                pendingAction = ACTION_UPLOAD;
                NetworkUtils.bringUpHttpNetwork(this, this);
            }
        }
    }

    @Override
    protected void onCameraGranted() {
        super.onCameraGranted();
        permissionMode = MODE_CAMERA;
        requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_screensaver_album),
                "permission_storage_screensaver_album");
    }

    @Override
    protected void onCameraDenied() {
        super.onCameraDenied();
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        if (MODE_DOWNLOAD == permissionMode) {
            downloadWallpaper();
        } else if (MODE_CAMERA == permissionMode) {
            cameraFile = openCamera();
        } else if (MODE_ALBUM == permissionMode) {
            openGalleryPicker();
        }
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
    }

    @Override
    public void onSuccess() {
        if (ACTION_REQUEST_PERMISSION == pendingAction) {
            permissionMode = MODE_DOWNLOAD;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_screensaver_album),
                    "permission_storage_screensaver_album");
        } else if (ACTION_UPLOAD == pendingAction) {
            startUpload();
        }
    }

    @Override
    public void onResult(int permissionType) {

    }

    /**
     * Shows a loading dialog with a 60 second limit, then uploads on a new thread so the socket
     * transfer stays off the main thread. SetParamCallback dismisses the dialog.
     */
    private void startUpload() {
        showLoadingForWifi(getString(R.string.loading_set_param), 60000, false,
                getString(R.string.toast_failure_set_param));
        LogUtils.logInfo("httpUtils", "begin upload file = " + wallpaperPath);
        LogUtils.logInfo("httpUtils", "begin upload file size = " + new File(wallpaperPath).length());
        new Thread(() -> uploadWallpaper()).start();
    }

    private void startCrop(String uCropSource) {
        UCrop.Options options = new UCrop.Options();
        int toolbarColor = getResources().getColor(R.color.color_f6f7f9);
        int statusBarColor = getResources().getColor(R.color.color_f6f7f9);
        int widgetColor = getResources().getColor(R.color.black);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusBarColor);
        options.setToolbarWidgetColor(widgetColor);
        options.setCircleDimmedLayer(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);

        // Sources that carry http are parsed as URIs, and local paths are wrapped as file URIs.
        Uri uri = PictureMimeType.isHasHttp(uCropSource) ? Uri.parse(uCropSource) : Uri.fromFile(new File(uCropSource));
        // Each crop writes to a new timestamped file in the cache directory.
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file))
                .withAspectRatio(aspectWidth, aspectHeight)
                .withOptions(options);
        uCrop.start(ScreenSaverPictureActivity.this, UCrop.REQUEST_CROP);
    }

    /**
     * When the device link is lost, the screen closes.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Stretches the whole source image to exactly targetWidth by targetHeight and writes it as
     * JPEG at the given quality to fileName, deleting any old file first. Proportions are kept
     * only when the source already has the target aspect ratio, which both croppers enforce. Write
     * errors are only printed.
     */
    public void compressImage(String srcFile, String fileName, int quality) {

        File inputFile = new File(srcFile);
        File targetFile = new File(fileName);
        MediaFileUtils.deleteFile(targetFile);

        Bitmap originB = BitmapFactory.decodeFile(inputFile.getAbsolutePath());
        Bitmap desB = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = null;

        canvas = new Canvas(desB);
        canvas.drawBitmap(originB, null, new RectF(0, 0, targetWidth, targetHeight), null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        desB.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        try (FileOutputStream fos = new FileOutputStream(targetFile)) {
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
