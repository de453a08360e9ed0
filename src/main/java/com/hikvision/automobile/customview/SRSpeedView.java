/*
 * Draws a speed-gauge style arc that starts at 140 degrees and sweeps clockwise by a settable
 * angle, with a short thick mark at the arc's end. setType chooses one of two sizes, and the
 * constructor applies type 0. setSweepAngle updates the sweep and redraws.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

public class SRSpeedView extends View {

    private RectF arcRect;
    private RectF markRect;
    private int arcStrokeWidth;
    private int markStrokeWidth;
    private Paint paint;
    private float sweepAngle;

    public SRSpeedView(Context context) {
        this(context, null);
    }

    public SRSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SRSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
        setType(0);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_0f1523_60));

        paint.setStyle(Paint.Style.STROKE); // 设置填充样式
        paint.setStrokeWidth(arcStrokeWidth);//设置线的宽度
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_00fdff));

        // Canvas angles are measured clockwise from the 3 o'clock direction, so a sweep of 0 draws
        // nothing and a sweep of 260 ends at 40 degrees.
        canvas.drawArc(arcRect, 140, sweepAngle, false, paint);

        paint.setStrokeWidth(markStrokeWidth);//设置线的宽度
        // A 2-degree arc drawn with the thicker mark stroke on the larger rectangle, so it sits at
        // the tip of the main arc and stands out beyond it.
        canvas.drawArc(markRect, 140 + sweepAngle, 2, false, paint);

    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Any type other than 0 selects the larger geometry. The arc stroke is 5 raw pixels in both
     * cases, while the mark stroke is in dp.
     */
    public void setType(int type) {
        if (type == 0) {
            int rectWidth = ParamTextUtils.dpToPx(getContext(), 10);
            int rectHeight = ParamTextUtils.dpToPx(getContext(), 28 + 26);
            int rectWidth2 = ParamTextUtils.dpToPx(getContext(), 5);
            int rectHeight2 = ParamTextUtils.dpToPx(getContext(), 28 + 31);
            // The arc spans 10 to 54 dp and the mark spans 5 to 59 dp. Both are centred at 32 dp,
            // so they are concentric and the mark's radius is 5 dp larger.
            arcRect = new RectF(rectWidth, rectWidth, rectHeight, rectHeight);
            markRect = new RectF(rectWidth2, rectWidth2, rectHeight2, rectHeight2);
            arcStrokeWidth = 5;
            markStrokeWidth = ParamTextUtils.dpToPx(getContext(), 11);
        } else {
            int rectWidth = ParamTextUtils.dpToPx(getContext(), 15);
            int rectHeight = ParamTextUtils.dpToPx(getContext(), 72 + 21);
            int rectWidth2 = ParamTextUtils.dpToPx(getContext(), 10);
            int rectHeight2 = ParamTextUtils.dpToPx(getContext(), 72 + 26);
            // The arc spans 15 to 93 dp and the mark spans 10 to 98 dp. Both are centred at 54 dp,
            // again with the mark 5 dp further out.
            arcRect = new RectF(rectWidth, rectWidth, rectHeight, rectHeight);
            markRect = new RectF(rectWidth2, rectWidth2, rectHeight2, rectHeight2);
            arcStrokeWidth = 5;
            markStrokeWidth = ParamTextUtils.dpToPx(getContext(), 13);
        }

        invalidate();
    }
}
