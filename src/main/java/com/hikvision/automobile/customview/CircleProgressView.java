/*
 * Draws a circular progress ring: a full background circle, an arc from the top sweeping clockwise
 * in proportion to progress/total, and a small dot at the arc's end. onMeasure computes the square
 * drawing bounds, inset by the thicker stroke, and rebuilds the gradient shader when two or more
 * colours are set. onDraw uses those bounds, so measuring must come first. Styled attributes set
 * the starting stroke widths, colours, gradient end colours and progress, and the setters change
 * them and redraw. setProgress with a duration animates linearly from the current value to the new
 * one.
 */
package com.hikvision.automobile.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hikvision.dashcam.foreignlite.R;

/**
 * 环形圆圈进度条
 *
 */

public class CircleProgressView extends View {
    /**
     * Null until onMeasure runs.
     */
    private RectF bounds;
    private Paint backPaint;
    private Paint progPaint;
    private int progress;
    /**
     * Denominator for the sweep; setTotal does not redraw, so a new total shows on the next draw.
     */
    private int total = 100;
    private int[] colors;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by their index in the styleable: 0 is back colour, 1 is back width,
        // 2 is progress colour, 3 is end colour, 4 is start colour, 5 is progress width and 6 is
        // progress.
        TypedArray a = context.obtainStyledAttributes(attrs, com.hikvision.automobile.R.styleable.CircularProgressView);

        // 背景圆圈画笔
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(a.getDimension(1, 5));
        backPaint.setColor(a.getColor(0, Color.LTGRAY));
        // 进度条画笔
        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        progPaint.setStrokeWidth(a.getDimension(5, 10));
        progPaint.setColor(a.getColor(2, Color.BLUE));
        // 进度颜色渐变
        int startColor = a.getColor(4, -1);
        int endColor = a.getColor(3, -1);
        // -1 marks an unset colour. Opaque white is also -1, so a white endpoint counts as unset
        // and no gradient is kept.
        if (startColor == -1 || endColor == -1) {
            this.colors = null;
        } else {
            // Only stored here; the shader is built in onMeasure, once the width is known.
            this.colors = new int[]{startColor, endColor};
        }
        // 进度
        progress = a.getInteger(6, 0);
        a.recycle();
    }

    /**
     * 设置当前进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置当前进度动画
     *
     * @param progress 进度
     */
    public void setProgress(int progress, long duration) {
        //如果时长不大于0, 直接设置
        if (duration <= 0) {
            setProgress(progress);
            return;
        }
        //执行属性动画
        ValueAnimator animator = ValueAnimator.ofInt(this.progress, progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressView.this.progress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置总进度
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 设置背景圆圈颜色
     */
    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    /**
     * 设置背景圆圈宽度
     */
    public void setBackWidth(int width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 设置进度颜色
     */
    public void setProgColor(@ColorRes int color) {
        progPaint.setColor(ContextCompat.getColor(getContext(), color));
        // Clearing the colours too stops onMeasure from rebuilding the gradient over the new solid
        // colour.
        progPaint.setShader(null);
        this.colors = null;
        invalidate();
    }

    /**
     * 设置进度渐变颜色
     */
    public void setProgColor(@ColorRes int[] colors) {
        // Fewer than two colours are ignored entirely. The gradient runs vertically from y 0 to y
        // = measured width, which is 0 before the first measure; onMeasure rebuilds it later.
        if (colors != null && colors.length >= 2) {
            this.colors = new int[colors.length];
            for (int i = 0; i < colors.length; ++i) {
                this.colors[i] = ContextCompat.getColor(getContext(), colors[i]);
            }
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), this.colors, null, Shader.TileMode.MIRROR));
            invalidate();
        }
    }

    /**
     * 设置进度颜色渐变
     */
    public void setProgColor(@ColorRes int startColor, @ColorRes int endColor) {
        colors = new int[]{ContextCompat.getColor(getContext(), startColor), ContextCompat.getColor(getContext(), endColor)};
        progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), colors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * 设置进度宽度
     */
    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 0, 360, false, backPaint);
        // Angle 270 is the top of the circle. The sweep uses integer division, so progress 33 of
        // 100 gives 11880 / 100 = 118 degrees.
        canvas.drawArc(bounds, 270, 360 * progress / total, false, progPaint); //进度从顶部开始

        Paint paint = new Paint();
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);
        // The dot colour comes from a fixed resource and does not follow the progress colour.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_0eb4ff));
        // Subtracting 90 puts progress 0 at the top. Progress 25 of 100 gives 90 - 90 = 0 degrees,
        // so the dot sits at (centerX + r, centerY), where the quarter arc ends.
        float dotX = (float) (bounds.centerX() + (bounds.width() / 2) * Math.cos(Math.toRadians(360 * progress / total - 90)));
        float dotY = (float) (bounds.centerY() + (bounds.height() / 2) * Math.sin(Math.toRadians(360 * progress / total - 90)));
        canvas.drawCircle(dotX, dotY, 10f, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int s = w > h ? h : w;
        // The smaller content side minus the thicker stroke keeps both strokes, which are centred
        // on the path, inside the view. With 200x160 content and strokes of 5 and 10: size = 150,
        // left = paddingLeft + 25, top = paddingTop + 5.
        int size = (int) (s - (backPaint.getStrokeWidth() > progPaint.getStrokeWidth() ? backPaint : progPaint).getStrokeWidth());
        int left = getPaddingLeft() + (w - size) / 2;
        int top = getPaddingTop() + (h - size) / 2;
        bounds = new RectF(left, top, left + size, top + size);
        if (colors != null && colors.length > 1) {
            // Rebuilt on every measure so the gradient length follows the current measured width.
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), colors, null, Shader.TileMode.MIRROR));
        }
    }
}
