// Stand-in for the yzq QR scanner library (com.yzq.zxinglibrary.decode.DecodeImgCallback, the picture-decode callback),
// not served, under the names the app uses: onImageDecodeSuccess gets the decoded result, onImageDecodeFailed is
// told that nothing was found.
package com.yzq.zxinglibrary.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
