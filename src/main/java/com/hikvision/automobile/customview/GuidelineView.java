package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The horizon guideline over the live preview: a horizontal and a vertical line crossing at the
 * point set in view pixels.
 */
public class GuidelineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pointX;
    private float pointY;

    public GuidelineView(Context context) {
        this(context, null);
    }

    public GuidelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3f);
    }

    public void setPoint(float x, float y) {
        pointX = x;
        pointY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, pointY, getWidth(), pointY, paint);
        canvas.drawLine(pointX, 0, pointX, getHeight(), paint);
    }
}
