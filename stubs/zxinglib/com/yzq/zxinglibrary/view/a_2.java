// Stand-in for the yzq QR scanner library (com.yzq.zxinglibrary.view.a_2, its result-point callback), not served,
// under the name the app uses: hands the points ZXing reports while decoding to the ViewfinderView.
package com.yzq.zxinglibrary.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class a_2 implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public a_2(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
