// Stand-in for the yzq QR scanner library (com.yzq.zxinglibrary.view.ViewfinderView), not served: the scan
// overlay. It shades the view around a centred square frame, draws the frame and a scan line, and marks the
// possible result points the decoder reports. drawViewfinder: start a new viewfinder (clears the points),
// stopAnimator: stop the scan line.
package com.yzq.zxinglibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {
    private static final int MAX_POINTS = 20;
    private static final int MASK_COLOR = 0x60000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possiblePoints = new ArrayList<>();
    private CameraManager cameraManager;
    private ZxingConfig config;
    private boolean scanning = true;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZxingConfig(ZxingConfig config) {
        this.config = config;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        synchronized (possiblePoints) {
            possiblePoints.clear();
        }
        scanning = true;
        invalidate();
    }

    public void stopAnimator() {
        scanning = false;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possiblePoints) {
            possiblePoints.add(point);
            if (possiblePoints.size() > MAX_POINTS) {
                possiblePoints.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 3 / 5;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
        if (scanning) {
            canvas.drawLine(frame.left, frame.centerY(), frame.right, frame.centerY(), paint);
        }

        // The decoder works on the preview frame turned upright, so its width is the preview height.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        synchronized (possiblePoints) {
            for (ResultPoint point : possiblePoints) {
                float x = frame.left + point.getX() * frame.width() / CameraManager.PREVIEW_HEIGHT;
                float y = frame.top + point.getY() * frame.height() / CameraManager.PREVIEW_WIDTH;
                canvas.drawCircle(x, y, 6, paint);
            }
        }
    }
}
