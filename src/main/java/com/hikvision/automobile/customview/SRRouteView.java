/*
 * Draws a route as a white polyline through points given as fractions of the view size, with an
 * icon at the current point turned toward the next point. setPointRatioList keeps copies of the
 * ratio lists and converts them using the view's current size. scalePoints recomputes the points
 * from those stored ratios for an explicit width and height. setPointIndex moves the icon,
 * clearPoints empties the route, and each of them triggers a redraw.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

public class SRRouteView extends View {


    private int pointIndex = 0;
    private Paint paint;
    private List<Point> points;
    private List<Double> xRatios;
    private List<Double> yRatios;
    private Bitmap icon;
    private Matrix matrix;
    /**
     * Last computed heading in degrees. It persists between draws so coinciding points can reuse
     * it.
     */
    private double rotation;


    public SRRouteView(Context context) {
        this(context, null);
    }

    public SRRouteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SRRouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.sr_gps_icon_point_s);
        matrix = new Matrix();
    }

    /**
     * Does nothing before any points exist. The stored ratios are kept, so a later scalePoints
     * call rebuilds the route.
     */
    public void clearPoints() {
        if (points == null) {
            return;
        }
        points.clear();
        invalidate();
    }

    /**
     * Does nothing until setPointRatioList has stored non-empty ratios. Example: a ratio of 0.25
     * with w 400 gives x 100. yRatios must have at least as many entries as xRatios.
     */
    public void scalePoints(int w, int h) {
        int wUnit = ParamTextUtils.dpToPx(getContext(), 20);
        int hUnit = ParamTextUtils.dpToPx(getContext(), 10);

        if (xRatios != null && xRatios.size() > 0 && yRatios != null && yRatios.size() > 0) {
            points = new ArrayList<>();
            for (int i = 0; i < xRatios.size(); i++) {
                Point point = new Point();
                point.x = (int) Math.round(w * xRatios.get(i));
                point.y = (int) Math.round(h * yRatios.get(i));

                points.add(point);
            }
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE); // 设置填充样式
        paint.setStrokeWidth(5.0f);//设置线的宽度
        paint.setColor(ContextCompat.getColor(getContext(), com.luck.picture.lib.R.color.white));

        if (points != null && points.size() > 0) {
            // Joins each pair of neighbouring points, so n points give n-1 segments and a single
            // point draws no line.
            for (int i = 0; i < points.size() - 1; i++) {
                canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, paint);
            }

            // The icon is drawn only while a next point exists, so it disappears at the last point
            // or beyond.
            if (pointIndex < points.size() - 1) {
                int y0 = points.get(pointIndex).y;
                int y1 = points.get(pointIndex + 1).y;
                int x0 = points.get(pointIndex).x;
                int x1 = points.get(pointIndex + 1).x;

                // keep the previous heading when two consecutive points coincide
                double degrees;
                if (y0 != y1 || x0 != x1) {
                    double radians = Math.atan2(y1 - y0, x1 - x0);
                    // atan2 works in screen coordinates, where y grows downward, and the +90
                    // shifts the result. Travel toward the top of the view gives -90+90 = 0,
                    // travel to the right gives 90, and travel downward gives 180.
                    degrees = Math.toDegrees(radians) + 90;
                    rotation = degrees;
                } else {
                    degrees = rotation;
                }

                matrix.setRotate((float) degrees, icon.getWidth() / 2f, icon.getHeight() / 2f);
                // Rotation can enlarge the bitmap's bounds, so the next line centres the icon
                // using the rotated bitmap's own size.
                Bitmap iconRotate = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, false);
                canvas.drawBitmap(iconRotate, points.get(pointIndex).x - iconRotate.getWidth() / 2f, points.get(pointIndex).y - iconRotate.getHeight() / 2f, paint);
            }
        }

    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
        // postInvalidate allows this to be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setPointRatioList(List<Double> xRatios, List<Double> yRatios) {
        LogUtils.logInfo("GaodeMap", "setPointRatioList xRatioList " + xRatios.size() + ", getWidth: " + getWidth());
        LogUtils.logInfo("GaodeMap", "setPointRatioList yRatioList " + yRatios.size());

        // Uses the current getWidth and getHeight. Both are 0 before layout, which puts every
        // point at (0,0) until scalePoints is called with real sizes.
        points = new ArrayList<>();
        this.xRatios = new ArrayList<>(xRatios);
        this.yRatios = new ArrayList<>(yRatios);

        int wUnit = ParamTextUtils.dpToPx(getContext(), 20);
        int hUnit = ParamTextUtils.dpToPx(getContext(), 10);

        for (int i = 0; i < xRatios.size(); i++) {
            Point point = new Point();
            point.x = (int) Math.round(getWidth() * xRatios.get(i));
            point.y = (int) Math.round(getHeight() * yRatios.get(i));
            points.add(point);

            LogUtils.logInfo("GaodeMap", "index: " + i + ", point: " + point);
        }

        invalidate();
    }

}
