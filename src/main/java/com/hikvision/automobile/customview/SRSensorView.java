/*
 * Draws one filled circle whose centre is offset from the middle of the view and whose radius
 * scales with a supplied height change. setCenterDiff sets all three values and redraws.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hikvision.dashcam.foreignlite.R;

public class SRSensorView extends View {
    private Paint paint;
    private float centerX;
    private float centerY;

    private float radius;

    public SRSensorView(Context context) {
        this(context, null);
    }

    public SRSensorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SRSensorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);//设置线的宽度
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_00f8fb));

        // Until setCenterDiff is called, the centre and radius are all 0.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * Before layout the width and height are 0, so the centre equals the offsets. Example: for a
     * 200x100 view, diffX 10, diffY -5 and heightChange 0.5 give centre (110, 45) and radius 20
     * px.
     */
    public void setCenterDiff(float diffX, float diffY, float heightChange) {
        centerX = getWidth() / 2f + diffX;
        centerY = getHeight() / 2f + diffY;

        radius = heightChange * 40f;
        invalidate();
    }
}
