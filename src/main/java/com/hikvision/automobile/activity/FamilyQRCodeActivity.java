/*
 * Shows the current family's invite code as a QR image and shares it as a file. onCreate requests
 * the code, and showQrCode draws it into a bitmap with the launcher icon as a logo and loads it
 * into the image view. The share button asks for storage permission. When storage is granted,
 * onStorageGranted saves the bitmap as qrcode.jpg, wraps the file in a FileProvider URI and opens
 * a share chooser. qrCodeBitmap carries the image between these steps, and sharing does nothing
 * while it is null.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.config.AppConfig;
import app.config.GlobalState;
import app.qrcode.QrCodeBitmap;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.httpbo.GetFamilyCodeBO;
import com.hikvision.automobile.model.httpdto.BaseFamilyDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FamilyQRCodeActivity extends BaseActivity {
    /**
     * Name of the image file written before sharing.
     */
    private static final String QR_CODE_FILE_NAME = "qrcode.jpg";

    /**
     * Set only by showQrCode, so it stays null until a successful invite-code reply has arrived.
     */
    private Bitmap qrCodeBitmap;
    private boolean shareEnabled = true;

    /**
     * Asks for the invite code of the home ID in GlobalState.homeId. authErrorType 1 lets
     * onLoginSuccess retry it.
     */
    private void requestInviteCode() {
        // The loading dialog opened here is closed in onFinished whatever the outcome.
        showLoadingDefault(getString(R.string.loading_common_waiting));

        BaseFamilyDTO dto = new BaseFamilyDTO();
        dto.setUri(GlobalState.platformUrl + "/app/home/getInviteCode");
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setHomeID(GlobalState.homeId);
        dto.setInfo("get family qr code");
        RequestParams requestParams = dto.toRequestParams();

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        GetFamilyCodeBO bo = new GetFamilyCodeBO();
                        bo.setInfo("get family qr code");
                        bo.resolve(result);
                        if (bo.isSuccess()) {
                            showQrCode(bo.getInviteCode());
                        } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                            authErrorType = 1;
                            autoLogin();
                        } else {
                            // Any other error code leaves the image empty and only shows a toast.
                            showToast(FamilyQRCodeActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        LogUtils.logError("httpUtils", "get family qr code" + " error: " + ex.getMessage());
                        showToast(FamilyQRCodeActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        dismissLoading();
                    }
                }
        );
    }

    /**
     * Sharing is reached only through the storage permission check, whose grant arrives in
     * onStorageGranted.
     */
    private void onShareClick(View view) {
        requestStoragePermissionForShare();
    }

    /**
     * Builds a square bitmap 210 dp wide, converted to pixels for this screen, with the launcher
     * icon passed as the logo, and hands it to Glide for display.
     */
    private void showQrCode(String codeStr) {
        LogUtils.logInfo(TAG, "showQRCode: " + codeStr);
        Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        int qrSize = ParamTextUtils.dpToPx(this, 210.0F);
        qrCodeBitmap = QrCodeBitmap.createQrCodeBitmap(codeStr, qrSize, qrSize, logo);
        ImageView mIvQrCode = findViewById(R.id.iv_qr_code);
        com.bumptech.glide.Glide.with(this)
                .load(qrCodeBitmap)
                .into(mIvQrCode);
    }

    private void requestStoragePermissionForShare() {
        requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file),
                "permission_storage_device_file");
    }

    @Override
    public void onFamilyDismissed() {
        super.onFamilyDismissed();
        finish();
    }

    /**
     * Only this screen's invite-code request sets authErrorType to 1; any other value does nothing
     * here.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Retry loading the invite code after the session was renewed
        if (1 == authErrorType) {
            requestInviteCode();
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_share);

        setupToolbar(getString(R.string.family_qr_code));

        findViewById(R.id.btn_share).setOnClickListener(v -> onShareClick(v));

        // The invite code is requested once at creation, not on each resume.
        requestInviteCode();
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // A grant that arrives before the code has loaded shares nothing.
        if (qrCodeBitmap == null) {
            return;
        }
        String qrCodePath;
        // Debug builds write to the app file path under the temp directory; other builds write
        // under AppConfig.rootDir. Both save at quality 100.
        if (AppConfig.useScopedStorage) {
            qrCodePath = MediaFileUtils.getAppFilePath(this, QR_CODE_FILE_NAME);
            MediaFileUtils.saveBitmap(qrCodeBitmap, MediaFileUtils.getTempDirPath(this), qrCodePath, 100);
        } else {
            qrCodePath = AppConfig.rootDir + QR_CODE_FILE_NAME;
            MediaFileUtils.saveBitmap(qrCodeBitmap, AppConfig.rootDir, qrCodePath, 100);
        }
        // getUriForFile throws when the authority or the file's path is not set up for a
        // FileProvider.
        File imageFile = new File(qrCodePath);
        String authority = "com.hikvision.dashcam.foreignlite.fileprovider";
        Uri photoUri = FileProvider.getUriForFile(getBaseContext(), authority, imageFile);
        if (photoUri != null) {
            LogUtils.logInfo(TAG, "image uri = " + photoUri.toString());
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            // setFlags replaces any earlier flags with NEW_TASK; the read-URI grant is then added
            // so the receiving app can open the file.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("image/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, "Share Image"));
            PageLauncher.openLink(this, "A_share", String.valueOf(4));
        } else {
            LogUtils.logError(TAG, "image uri = null");
        }
    }
}
