// Stand-in for the yzq QR scanner library (com.yzq.zxinglibrary.view.ViewfinderResultPointCallback, its result-point callback), not served,
// under the name the app uses: hands the points ZXing reports while decoding to the ViewfinderView.
package com.yzq.zxinglibrary.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
