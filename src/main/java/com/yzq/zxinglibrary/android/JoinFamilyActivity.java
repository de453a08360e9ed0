/*
 * Lets the user pick an image with ACTION_PICK and resolves its file path. The QR code is decoded
 * on a DecodeImgThread, and the outcome is handed back on the UI thread. On success the decoded
 * text returns to the caller with RESULT_OK and the screen closes. On failure a toast appears and
 * the screen stays open for another pick.
 */
package com.yzq.zxinglibrary.android;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.dashcam.foreignlite.R;
import com.yzq.zxinglibrary.decode.DecodeImgCallback;
import com.yzq.zxinglibrary.decode.DecodeImgThread;
import com.yzq.zxinglibrary.decode.ImageUtil;

/**
 * Scans a family's invite QR code from a picture the user picks, through the scanner's picture
 * decoder, and hands the code back to the caller as "result_param_invite_code".
 */
public class JoinFamilyActivity extends BaseActivity {
    /**
     * Matches the picker's result in onActivityResult to this request.
     */
    private static final int REQUEST_PICTURE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_family);
        setupToolbar(getString(R.string.family_invite));
        findViewById(R.id.btn_pick_picture).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICTURE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other result, is ignored and leaves the screen as it was.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Decoding runs off the main thread. Both callbacks post to the UI thread before showing a
        // toast or finishing.
        new DecodeImgThread(ImageUtil.getImageAbsolutePath(this, data.getData()), new DecodeImgCallback() {
            @Override
            public void onImageDecodeSuccess(Result result) {
                runOnUiThread(() -> {
                    Intent intent = new Intent();
                    // The whole decoded text is returned as the invite code, without further
                    // checks.
                    intent.putExtra("result_param_invite_code", result.getText());
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }

            @Override
            public void onImageDecodeFailed() {
                // The screen stays open after the toast, so the user can pick another picture.
                runOnUiThread(() -> Toast.makeText(JoinFamilyActivity.this, R.string.scan_failed_tip, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
