package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calverel.library.model.AreaModel;
import com.calverel.library.model.PointModel;

import java.util.List;

/**
 * Draws the blind spot detection areas over the preview. Each area is a polygon whose points are
 * fractions of the view size, as in AVMPointView.
 */
public class GuidelineBSDView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<AreaModel> areaModels;

    public GuidelineBSDView(Context context) {
        this(context, null);
    }

    public GuidelineBSDView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(64, 255, 149, 44));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.rgb(255, 149, 44));
    }

    public void setAreaModelList(List<AreaModel> areaModels) {
        this.areaModels = areaModels;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (areaModels == null) {
            return;
        }
        for (AreaModel area : areaModels) {
            List<PointModel> points = area.getPoints();
            if (points == null || points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float x = (float) (getWidth() * points.get(i).getLeft());
                float y = (float) (getHeight() * points.get(i).getTop());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, linePaint);
        }
    }
}
