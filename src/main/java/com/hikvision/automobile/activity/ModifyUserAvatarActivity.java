/*
 * Lets a signed-in user replace their avatar: it shows the current one and takes a new image from
 * the camera, which is then cropped, or from the gallery picker. Large images are compressed, the
 * choice is previewed as a circle, and on commit it is uploaded and the new URL saved on the
 * user's profile. Most actions pass through the inherited permission flow: a button or loader
 * stores a mode in loadMode, asks for permission, and onStorageGranted later runs the step that
 * mode names. Upload details are fetched once at start and must be in uploadInfo before commit,
 * since both the upload and the profile update read them. When the server reports the user as not
 * logged in, authErrorType records which request to repeat after onLoginSuccess.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.UserInfoModel;
import com.hikvision.automobile.model.httpbo.GetFileUploadInfoBO;
import com.hikvision.automobile.model.httpbo.user.SetUserInfoBO;
import com.hikvision.automobile.model.httpdto.GetFileUploadInfoDTO;
import com.hikvision.automobile.model.httpdto.user.SetUserInfoDTO;
import com.hikvision.automobile.utils.GlideImageEngine;
import com.hikvision.automobile.utils.PhotoUtil;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * Results from the camera, picker and cropper all arrive in onActivityResult, and only RESULT_OK
 * results are handled.
 */
public class ModifyUserAvatarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which createIntent stores the parcelable user info that onCreate reads back.
     */
    private static final String PARAM_USER_INFO_KEY = "param_user_info";

    /**
     * Extra key for the new avatar URL returned to the caller with RESULT_OK after the profile
     * save succeeds.
     */
    public static final String RESULT_AVATAR_URL_KEY = "result_avatar_url";

    /**
     * Request code for the camera intent; the picker and cropper use their libraries' own codes.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * The MODE_ values select what onStorageGranted does: load the URL avatar, load the local
     * file, start the camera or open the gallery.
     */
    private static final int MODE_URL = 1;

    private static final int MODE_FILE = 2;

    private static final int MODE_CAMERA = 3;

    private static final int MODE_ALBUM = 4;

    private UserInfoModel userInfo;

    private ImageView avatarView;

    /**
     * Remote avatar address kept for loadRemoteAvatar; set only when non-empty.
     */
    private String avatarUrl;

    /**
     * Local image that loadLocalAvatar shows; set by setLocalAvatar before storage permission is
     * requested.
     */
    private File avatarFile;

    /**
     * Output file handed to the camera; it is null when the DCIM file could not be made, which
     * handleCameraResult reports as a failure.
     */
    private File cameraFile;

    /**
     * Path of the image that commit will upload; while empty, commit just closes the screen.
     */
    private String uploadFilePath;

    /**
     * Pending action for onStorageGranted, one of the MODE_ constants; each caller writes it right
     * before requesting storage permission, so the latest request wins.
     */
    private int loadMode;

    /**
     * Size limit in bytes, 5 * 1024 * 1024 = 5242880; crop results at or above it are compressed
     * first.
     */
    private int maxFileSize = 5 * 1024 * 1024;

    /**
     * Upload host, file name and form fields from the server; null until fetchUploadInfo succeeds.
     */
    private GetFileUploadInfoBO uploadInfo;

    private UCrop.Options cropOptions;

    /**
     * Callers must start the activity through this so onCreate finds the user info; without it the
     * activity finishes at once.
     */
    public static Intent createIntent(Context context, UserInfoModel userInfo) {
        Intent intent = new Intent(context, ModifyUserAvatarActivity.class);
        intent.putExtra(PARAM_USER_INFO_KEY, userInfo);
        return intent;
    }

    /**
     * Compresses through Luban, passing maxFileSize / 1024 = 5120 as the ignore threshold, then
     * makes the result both the upload path and the preview. On IOException uploadFilePath is left
     * as it was and only a toast is shown.
     */
    private void compressAndUpload(File file) {
        try {
            File targetFile = Luban.with(this).ignoreBy(maxFileSize / 1024).get(file.getAbsolutePath());
            uploadFilePath = targetFile.getAbsolutePath();
            setLocalAvatar(targetFile);
        } catch (IOException e) {
            showToast(ModifyUserAvatarActivity.this, getString(R.string.toast_failure_upload_avatar_failed));
        }
    }

    /**
     * Asks the server for upload details with business type 1; the result is only stored here, and
     * is read later by uploadAvatarFile and saveUserInfo.
     */
    private void fetchUploadInfo() {
        GetFileUploadInfoDTO dto = new GetFileUploadInfoDTO();
        dto.setBusinessType(1);
        dto.setInfo("get file upload info");

        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                GetFileUploadInfoBO bo = new GetFileUploadInfoBO();
                bo.setInfo("get file upload info");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    uploadInfo = bo;
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    authErrorType = 1;
                    autoLogin();
                } else {
                    showToast(ModifyUserAvatarActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get file upload info" + " error " + throwable.getMessage());
                showToast(ModifyUserAvatarActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                // Without upload details no avatar can be committed, so a network failure closes
                // the screen.
                finish();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Repeats whichever request failed for lack of login: 1 is the upload info fetch, 2 is the
     * profile save.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();

        if (authErrorType == 1) {
            fetchUploadInfo();
        } else if (authErrorType == 2) {
            saveUserInfo();
        }
    }

    /**
     * Runs the step deferred by loadMode, so every path that sets loadMode continues here once
     * storage access is granted.
     */
    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();

        if (MODE_URL == loadMode) {
            loadRemoteAvatar();
        } else if (MODE_FILE == loadMode) {
            loadLocalAvatar();
        } else if (MODE_CAMERA == loadMode) {
            // The camera file is kept so handleCameraResult can find the photo after the camera
            // returns.
            cameraFile = startCamera();
        } else if (MODE_ALBUM == loadMode) {
            openGalleryPicker();
        }
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
    }

    /**
     * The camera chain needs two grants: this sets MODE_CAMERA and asks for storage, and only then
     * does onStorageGranted launch the camera.
     */
    @Override
    protected void onCameraGranted() {
        super.onCameraGranted();

        loadMode = MODE_CAMERA;
        requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_avatar_album),
                "permission_storage_avatar_album");
    }

    @Override
    protected void onCameraDenied() {
        super.onCameraDenied();
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through silently, leaving the previous selection in
        // place.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        handleCameraResult();
                        break;
                    // Gallery images are cropped inside the picker, so only camera photos come
                    // back under UCrop.REQUEST_CROP.
                    case PictureConfig.CHOOSE_REQUEST:
                        handlePickResult(data);
                        break;
                    case UCrop.REQUEST_CROP:
                        handleCropResult(data);
                        break;
                }
                break;
        }
    }

    /**
     * Takes the cropped file from UCrop; a file under maxFileSize is used as is, and a larger one
     * goes through compressAndUpload. For example, a 3,000,000-byte crop is previewed directly,
     * while a 6,000,000-byte one is compressed first. A missing URI or empty path only shows a
     * toast.
     */
    private void handleCropResult(Intent intent) {
        Uri uri = UCrop.getOutput(intent);
        if (uri == null) {
            showToast(ModifyUserAvatarActivity.this, getString(R.string.toast_feedback_image_picker_failure));
        } else {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                showToast(ModifyUserAvatarActivity.this, getString(R.string.toast_feedback_image_picker_failure));
            } else {
                File file = new File(path);
                if (file.length() < maxFileSize) {
                    uploadFilePath = path;
                    setLocalAvatar(new File(path));
                } else {
                    compressAndUpload(file);
                }
            }
        }
    }

    private void handlePickResult(Intent intent) {
        if (intent == null) {
            showToast(ModifyUserAvatarActivity.this, getString(R.string.toast_feedback_image_picker_failure));
        } else {
            // Only the first item is used, since the picker allows one selection.
            List<LocalMedia> picked = PictureSelector.obtainMultipleResult(intent);
            if (picked != null && picked.size() > 0) {
                // The compressed path is read because openGalleryPicker enables compression; an
                // empty one is treated as a failed pick.
                String path = picked.get(0).getCompressPath();
                if (TextUtils.isEmpty(path)) {
                    showToast(ModifyUserAvatarActivity.this, getString(R.string.toast_feedback_image_picker_failure));
                } else {
                    uploadFilePath = path;
                    File compressedFile = new File(path);
                    setLocalAvatar(compressedFile);
                }
            } else {
                showToast(ModifyUserAvatarActivity.this, getString(R.string.toast_feedback_image_picker_failure));
            }
        }
    }

    /**
     * Sends the camera photo to the cropper, passing its length so startCrop can pick a JPEG
     * quality.
     */
    private void handleCameraResult() {
        if (cameraFile == null) {
            showToast(this, getString(R.string.toast_feedback_image_picker_failure));
        } else {
            String imageAbsolutePath = cameraFile.getAbsolutePath();

            startCrop(imageAbsolutePath, cameraFile.length());
        }
    }

    /**
     * Loads the bundled head image as a bitmap and shows it circular; used when there is no avatar
     * or a load fails.
     */
    private void showDefaultAvatar() {
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.drawable.my_image_head)
                .fallback(R.drawable.my_image_head);
        Glide.with(this)
                .asBitmap()
                .load(R.drawable.my_image_head)
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(avatarView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCircular(true);
                        avatarView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * Does not load at once: it stores the file and MODE_FILE and asks for storage permission, and
     * onStorageGranted then calls loadLocalAvatar. Callers set uploadFilePath themselves before
     * calling this.
     */
    private void setLocalAvatar(File avatarFile) {
        if (TextUtils.isEmpty(avatarFile.getAbsolutePath())) {
            showDefaultAvatar();
        } else {
            this.avatarFile = avatarFile;
            loadMode = MODE_FILE;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_avatar_album),
                    "permission_storage_avatar_album");
        }
    }

    /**
     * Same deferred pattern for the URL; an empty URL shows the default avatar with no permission
     * request.
     */
    private void setRemoteAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            showDefaultAvatar();
        } else {
            this.avatarUrl = avatarUrl;
            loadMode = MODE_URL;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_avatar_album),
                    "permission_storage_avatar_album");
        }
    }

    /**
     * Decodes avatarFile with Glide, centre-cropped, and shows it as a circular drawable; on
     * failure the default avatar is shown instead.
     */
    private void loadLocalAvatar() {
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.drawable.my_image_head)
                .fallback(R.drawable.my_image_head);
        Glide.with(this)
                .asBitmap()
                .load(avatarFile)
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(avatarView) {

                    private void fallbackToDefault() {
                        showDefaultAvatar();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The fallback is posted to a Handler so the new Glide request into
                        // avatarView starts after this failure callback returns, not inside it.
                        new Handler().post(() -> fallbackToDefault());
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCircular(true);
                        avatarView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * Same as loadLocalAvatar, but loads avatarUrl over the network.
     */
    private void loadRemoteAvatar() {
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.drawable.my_image_head)
                .fallback(R.drawable.my_image_head);
        Glide.with(this)
                .asBitmap()
                .load(avatarUrl)
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(avatarView) {

                    private void fallbackToDefault() {
                        showDefaultAvatar();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        new Handler().post(() -> fallbackToDefault());
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCircular(true);
                        avatarView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * Opens a single-select image gallery without the camera or GIFs; the picker crops and
     * compresses itself, and its result returns under PictureConfig.CHOOSE_REQUEST to
     * handlePickResult.
     */
    private void openGalleryPicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .enableCrop(true)
                .compress(true)
                .minimumCompressSize(5 * 1024)
                .freeStyleCropEnabled(true)
                .previewImage(true)
                .isZoomAnim(true)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Builds UCrop options and launches the cropper on path, writing into a new cache file named
     * by the current time in milliseconds.
     */
    private void startCrop(String path, long size) {
        cropOptions = new UCrop.Options();

        int Color = getResources().getColor(R.color.color_f6f7f9);
        int statusBarColor = getResources().getColor(R.color.color_f6f7f9);
        int toolbarWidgetColor = getResources().getColor(R.color.black);
        cropOptions.setToolbarColor(Color);
        cropOptions.setStatusBarColor(statusBarColor);
        cropOptions.setToolbarWidgetColor(toolbarWidgetColor);
        cropOptions.setCircleDimmedLayer(false);
        cropOptions.setShowCropFrame(true);
        cropOptions.setShowCropGrid(true);
        cropOptions.setHideBottomControls(true);
        //根据要上传的图片大小设置压缩率
        if (size > 5191680L) {//压缩率50
            // A 6,000,000-byte photo is above the bound and gets quality 50; a 2,000,000-byte one
            // gets 90.
            cropOptions.setCompressionQuality(50);
        } else {//压缩率90
            cropOptions.setCompressionQuality(90);
        }
        cropOptions.setFreeStyleCropEnabled(true);
        //启动剪切
        UCrop.of(PictureMimeType.isHasHttp(path) ? Uri.parse(path) : Uri.fromFile(new File(path)),
                Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(0, 0)//自由
                .withOptions(cropOptions)
                .start(this, UCrop.REQUEST_CROP);
    }

    /**
     * Creates a timestamped JPEG in DCIM and starts the camera with it as output; returns null
     * without launching when the file is missing.
     */
    private File startCamera() {
        File file = PhotoUtil.getDcimFile(System.currentTimeMillis() + ".jpg");
        if (file == null || !file.exists()) {
            return null;
        }
        startActivityForResult(PhotoUtil.buildCameraIntent(this, file), REQUEST_CAMERA);

        return file;
    }

    /**
     * The camera button starts the camera permission chain; the album button sets MODE_ALBUM and
     * asks for storage; commit uploads only if an image was chosen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.btn_picker_camera == id) {
            requestCameraPermissionWithCheck(getString(R.string.dialog_content_permission_request_camera_avatar),
                    "permission_camera_avatar");
        } else if (R.id.btn_album == id) {
            loadMode = MODE_ALBUM;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_avatar_album),
                    "permission_storage_avatar_album");
        } else if (com.luck.picture.lib.R.id.btn_commit == id) {
            if (TextUtils.isEmpty(uploadFilePath)) {
                // Nothing new was chosen, so the screen closes without setting a result.
                finish();
            } else {
                uploadAvatarFile();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_user_avatar);

        setupToolbar(getString(R.string.my_avatar));

        // A failure reading the extra is only logged; the null check below then closes the screen.
        try {
            Intent intent = getIntent();
            userInfo = intent.getParcelableExtra(PARAM_USER_INFO_KEY);
        } catch (Exception e) {
            LogUtils.logError(BaseActivity.TAG, e.getMessage());
        }

        if (userInfo == null) {
            finish();
            return;
        }

        avatarView = findViewById(R.id.iv_avatar);

        // Shows the current avatar, or the default one when the URL is empty.
        setRemoteAvatar(userInfo.getHeadImageUrl());

        findViewById(R.id.btn_picker_camera).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(this);

        // Fetched at start so the details are ready by the time the user commits.
        fetchUploadInfo();
    }

    /**
     * Uploads uploadFilePath as a multipart POST to the host from uploadInfo, with 60-second
     * timeouts, and on success continues to saveUserInfo. The loading dialog opened here stays up
     * through saveUserInfo and is dismissed there or on upload error.
     */
    private void uploadAvatarFile() {
        showLoadingForWifi(getString(R.string.loading_set_param), 60000, false, "");
        if (uploadInfo == null) {
            LogUtils.logError(BaseActivity.TAG, "mUploadInfo == null");
            showToast(ModifyUserAvatarActivity.this, getString(R.string.toast_failure_upload_avatar_failed));
            finish();
            return;
        }
        LogUtils.logInfo("httpUtils", "begin upload file = " + uploadInfo.getHost());
        LogUtils.logInfo("httpUtils", "begin upload file = " + uploadFilePath);
        LogUtils.logInfo("httpUtils", "begin upload file size = " + new File(uploadFilePath).length());
        RequestParams params = new RequestParams(uploadInfo.getHost());
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // Parts go in list order: "key" with the server-given file name, then each server form
        // field, then the file as "file".
        List<KeyValue> keyValueList = new ArrayList<>();
        keyValueList.add(new KeyValue("key", uploadInfo.getFileName()));
        Map<String, String> paramsMap = uploadInfo.getParamsMap();
        Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            keyValueList.add(new KeyValue(entry.getKey(), entry.getValue()));
        }
        keyValueList.add(new KeyValue("file", new File(uploadFilePath)));
        final MultipartBody uploadEntity = new MultipartBody(keyValueList, "UTF-8");
        params.setRequestBody(uploadEntity);
        LogUtils.logInfo("httpUtils", "begin upload file = " + uploadEntity.toString());
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                // Callbacks arriving after the activity is gone are dropped so no UI is touched.
                if (!isActivityAlive()) {
                    return;
                }

                LogUtils.logInfo("httpUtils", "upload file success");
                saveUserInfo();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "upload file error " + ex.toString());
                dismissLoading();
                showToast(ModifyUserAvatarActivity.this, getString(R.string.toast_failure_upload_avatar_failed));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Saves the profile with the unchanged nickname, phone and email plus the new avatar URL,
     * built as host + separator + file name; for example, host "h" and file "a.jpg" give "h/a.jpg"
     * on Android. It reads uploadInfo, so it runs only after a successful upload or a login retry.
     * On success the URL returned by the server is sent back under RESULT_AVATAR_URL_KEY.
     */
    public void saveUserInfo() {
        SharedPrefsUtils.getUserSession(this);

        SetUserInfoDTO dto = new SetUserInfoDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setNickname(userInfo.getNickname());
        dto.setPhoneNo(userInfo.getPhoneNo());
        dto.setEmail(userInfo.getEmail());
        dto.setHeadImageUrl(uploadInfo.getHost() + File.separator + uploadInfo.getFileName());
        dto.setInfo("set user info");

        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                // Dismissed before parsing, so every outcome below ends the loading dialog.
                dismissLoading();

                SetUserInfoBO bo = new SetUserInfoBO();
                bo.setInfo("set user info");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    Intent data = new Intent();
                    data.putExtra(RESULT_AVATAR_URL_KEY, bo.getHeadImageUrl());
                    setResult(RESULT_OK, data);
                    finish();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // Type 2 makes onLoginSuccess repeat this save after automatic login.
                    authErrorType = 2;
                    autoLogin();
                } else {
                    dismissLoading();
                    showToast(ModifyUserAvatarActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "set user info" + " error " + throwable.getMessage());
                dismissLoading();
                showToast(ModifyUserAvatarActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
