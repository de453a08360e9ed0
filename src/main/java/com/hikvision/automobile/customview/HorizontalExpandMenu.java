/*
 * Turns a single child into a pill-shaped bar that slides between full width and a collapsed
 * button two half-heights wide. It does this by calling layout() on itself on each animation
 * frame. onMeasure fixes the size and geometry. The first onLayout records the edges that serve as
 * anchors, and later layouts place or hide the child. A tap that lands in the button zone flips
 * expanded and starts ExpandAnimation, which interpolates currentWidth and angle. In MODE_LEFT the
 * right edge stays put and a chevron rotates; in any other mode the left edge stays put and a
 * cross spins. The view starts expanded.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

/**
 * Horizontal expand menu view with expand/collapse animation.
 */
public class HorizontalExpandMenu extends RelativeLayout {
    /**
     * Drawing and layout test only for MODE_LEFT, so any other value behaves like MODE_RIGHT
     * there, but onTouchEvent toggles only for exactly MODE_RIGHT.
     */
    public static final int MODE_LEFT = 0;
    public static final int MODE_RIGHT = 1;
    private Context context;
    private AttributeSet attributes;
    private float arrowHalfSize;
    private float lineWidth;
    private int height;
    private int width;
    private int backgroundColor;
    private int maxWidth;
    private int defaultHeight;
    private int lineColor;
    private float strokeWidth;
    private int strokeColor;
    private boolean firstLayout;
    /**
     * left and right hold the edges captured on the first layout only; every later collapse or
     * expand is measured from them.
     */
    private int left;
    private int right;
    private boolean expanded;
    private ExpandAnimation expandAnimation;
    /**
     * Width of the part beyond the button, from 0 when collapsed to expandedWidth when open; taps
     * count only at these two ends.
     */
    private float currentWidth;
    private float expandedWidth;
    private int duration;
    /**
     * Rotation in degrees for the chevron or cross: 180 when expanded, 0 when collapsed.
     */
    private float angle;
    private int mode;
    private int halfHeight;
    private float cornerRadius;
    /**
     * hitLeft and hitRight give the horizontal tap band around the chevron used in MODE_LEFT.
     */
    private float hitLeft;
    private float hitRight;
    private float touchX = -1;
    private float touchY = -1;
    private float top, bottom;
    private Point arrowCenter;
    private Point center;
    private Paint paint;
    private Path path;
    /**
     * minX and rightBound give the tap band over the leftmost square used in MODE_RIGHT; both come
     * from center.x and halfHeight.
     */
    private float minX, rightBound;
    /**
     * Set only by the animation listener, so onSizeChanged snaps to the collapsed box only after
     * an animation has finished.
     */
    private boolean animationDone;
    private View childView;

    public HorizontalExpandMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributes = attrs;
        init();
    }

    public HorizontalExpandMenu(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * draw chevron
     *
     * @param canvas canvas
     */
    private void drawChevron(Canvas canvas) {
        // The two 30px strokes meet at arrowCenter and open rightwards, forming "<" at angle 0;
        // the canvas rotation turns it into ">" at 180.
        canvas.save();
        canvas.rotate(angle, arrowCenter.x, arrowCenter.y);
        path.reset();
        path.moveTo(arrowCenter.x, arrowCenter.y);
        path.lineTo(arrowCenter.x + 30, arrowCenter.y + 30);
        path.moveTo(arrowCenter.x, arrowCenter.y);
        path.lineTo(arrowCenter.x + 30, arrowCenter.y - 30);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * draw cross
     *
     * @param canvas canvas
     */
    private void drawCross(Canvas canvas) {
        // The horizontal bar stays fixed while the vertical one rotates by -angle, so at 0 and 180
        // they form a plus, and at 90 the second bar lies on the first.
        path.reset();
        path.moveTo(center.x - arrowHalfSize, center.y);
        path.lineTo(center.x + arrowHalfSize, center.y);
        canvas.drawPath(path, paint);
        canvas.save();
        canvas.rotate(-angle, center.x, center.y);
        path.reset();
        path.moveTo(center.x, center.y - arrowHalfSize);
        path.lineTo(center.x, center.y + arrowHalfSize);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * toggle expand status
     *
     * @param duration animation duration
     */
    private void toggleExpand(int duration) {
        // expanded is flipped before the animation starts because applyTransformation reads it as
        // the target state.
        expandAnimation.setDuration(duration);
        expanded = !expanded;
        startAnimation(expandAnimation);
        // Cleared so onSizeChanged does not force the collapsed box while frames are still
        // running.
        animationDone = false;
    }

    private void init() {
        //init attributes
        TypedArray array = context.obtainStyledAttributes(attributes,
                com.hikvision.automobile.R.styleable.HorizontalExpandMenu);
        // The desired size is 248dp by 60dp. measureDimension uses it whenever the parent does not
        // impose an exact size.
        maxWidth = ParamTextUtils.dpToPx(context, 248);
        defaultHeight = ParamTextUtils.dpToPx(context, 60);
        // Styleable values are read by raw index; each has a default for when the attribute is
        // absent.
        backgroundColor = array.getColor(0, Color.WHITE);
        strokeWidth = array.getDimension(8, 1);
        strokeColor = array.getColor(7,
                ContextCompat.getColor(context, R.color.color_d9d9d9_50));
        cornerRadius = array.getDimension(5,
                ParamTextUtils.dpToPx(context, 50));
        mode = array.getInteger(4, MODE_LEFT);
        // 180 matches the initial expanded state below.
        angle = 180;
        arrowHalfSize = array.getDimension(2,
                ParamTextUtils.dpToPx(context, 6));
        lineWidth = array.getDimension(3, 4);
        lineColor = array.getColor(1,
                ContextCompat.getColor(context, R.color.color_d1d1d6));
        duration = array.getInteger(6, 400);
        array.recycle();
        //initial status
        firstLayout = true;
        expanded = true;
        animationDone = false;
        //init paint
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        //init path
        path = new Path();
        center = new Point();
        arrowCenter = new Point();

        expandAnimation = new ExpandAnimation();
        // Only the end callback does anything: it marks the run finished for onSizeChanged.
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationDone = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Geometry comes from width and height. For width 400 and height 60, halfHeight is 30 and
     * arrowCenter.x is 400-30-15=355, so hitLeft is 325 and hitRight is 385; center.x is 30, minX
     * is 0 and rightBound is 60.
     */
    private void updateLayoutBounds() {
        top = 0;
        bottom = height;
        arrowCenter.x = width - halfHeight - 15;
        arrowCenter.y = height / 2;
        hitLeft = arrowCenter.x - halfHeight;
        hitRight = arrowCenter.x + halfHeight;
        center.x = halfHeight;
        center.y = height / 2;
        minX = center.x - halfHeight;
        rightBound = center.x + halfHeight;
    }

    /**
     * EXACTLY returns the spec size, AT_MOST the smaller of desired and size, and anything else
     * the desired size. For example, AT_MOST 500 with a desired 300 gives 300.
     */
    private int measureDimension(int desiredSize, int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(desiredSize, size);
        } else {
            result = desiredSize;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = measureDimension(defaultHeight, heightMeasureSpec);
        width = measureDimension(maxWidth, widthMeasureSpec);
        // halfHeight uses integer division, so an odd height of 61 gives 30, and the collapsed box
        // is 60 wide.
        halfHeight = height / 2;
        updateLayoutBounds();
        setMeasuredDimension(width, height);
        // Each measure resets currentWidth to the fully open value, e.g. 400 - 60 = 340.
        expandedWidth = width - halfHeight * 2;
        currentWidth = expandedWidth;
        // A rounded, stroked background is applied only when none was set through XML or code.
        if (getBackground() == null) {
            applyDefaultBackground();
        }
    }

    private void applyDefaultBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setStroke((int) strokeWidth, strokeColor);
        background.setCornerRadius(cornerRadius);
        setBackground(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed because width follows the size during animation, so the icon
        // tracks the moving edge.
        updateLayoutBounds();
        if (mode == MODE_LEFT) {
            drawChevron(canvas);
        } else {
            drawCross(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Storing the new width here lets the next onDraw place the chevron against the current
        // edge.
        width = w;
        if (animationDone) {
            if (mode == MODE_LEFT) {
                if (!expanded) {
                    // MODE_LEFT keeps the recorded right edge and shrinks leftwards to a
                    // 2*halfHeight box; the other mode keeps the left edge.
                    layout(right - (halfHeight * 2), getTop(), right, getBottom());
                }
            } else {
                if (!expanded) {
                    layout(left, getTop(), left + (halfHeight * 2), getBottom());
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Edges are recorded once, while the view is still at its expanded size, because later
        // self-layouts move getLeft()/getRight().
        if (firstLayout) {
            left = getLeft();
            right = getRight();
            firstLayout = false;
        }
        if (getChildCount() > 0) {
            childView = getChildAt(0);
            if (expanded) {
                if (mode == MODE_LEFT) {
                    // With the example numbers, the child spans x 30 to 325 in MODE_LEFT, between
                    // the rounded end and the chevron's tap band.
                    childView.layout(center.x, (int) top, (int) hitLeft, (int) bottom);
                } else {
                    childView.layout((int) rightBound, (int) top, arrowCenter.x, (int) bottom);
                }
                LayoutParams params = new LayoutParams(width, height);
                params.setMargins(0, 0, halfHeight * 3, 0);
                // Setting parameters asks for another layout: set on every layout, they asked for one in every frame.
                if (childView.getLayoutParams().width != width || childView.getLayoutParams().height != height) {
                    childView.setLayoutParams(params);
                }
            } else {
                // Once collapsed the child stays GONE until ExpandAnimation makes it visible on
                // the final expanding frame.
                childView.setVisibility(GONE);
            }
        }
        // This check runs after the first child has already been laid out.
        if (getChildCount() > 1) {
            throw new IllegalStateException("HorizontalExpandMenu can host only one direct child");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method always returns true, so the view keeps the whole gesture.
        super.onTouchEvent(event);
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                break;
            // A tap counts only if the up position equals the down position exactly; any movement
            // cancels it.
            case MotionEvent.ACTION_UP:
                // Toggling is allowed only at rest, fully open or fully closed, so touches
                // mid-animation are ignored.
                if (currentWidth == expandedWidth || currentWidth == 0) {
                    if (mode == MODE_LEFT) {
                        if (currentX == touchX && currentY == touchY && currentY >= top
                                && currentY <= bottom && currentX >= hitLeft && currentX <= hitRight) {
                            toggleExpand(duration);
                        }
                    } else if (mode == MODE_RIGHT) {
                        if (currentX == touchX && currentY == touchY && currentY >= top
                                && currentY <= bottom && currentX >= minX && currentX <= rightBound) {
                            toggleExpand(duration);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Each frame hides the child, derives currentWidth and angle from interpolatedTime, and
     * re-lays the view out around the saved anchor.
     */
    private class ExpandAnimation extends Animation {
        public ExpandAnimation() {
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // finallySize is the left edge of the collapsed box in MODE_LEFT, e.g. 400 - 60 = 340,
            // and initialSize is the right edge of the collapsed box in the other mode.
            float finallySize = right - (halfHeight * 2);
            float initialSize = left + (halfHeight * 2);
            if (childView != null) {
                childView.setVisibility(GONE);
            }
            if (expanded) {
                // Halfway through expanding, currentWidth is 170 of 340, so MODE_LEFT lays out
                // from 340-170=170 to 400.
                currentWidth = interpolatedTime * expandedWidth;
                angle = 180 * interpolatedTime;
                // The child reappears only on the frame where currentWidth exactly equals
                // expandedWidth.
                if (currentWidth == expandedWidth && childView != null) {
                    childView.setVisibility(VISIBLE);
                }
            } else {
                currentWidth = expandedWidth - interpolatedTime * expandedWidth;
                angle = 180 - 180 * interpolatedTime;
            }
            if (mode == MODE_LEFT) {
                layout((int) (finallySize - currentWidth), getTop(), right, getBottom());
            } else {
                layout(left, getTop(), (int) (initialSize + currentWidth), getBottom());
            }
            // postInvalidate redraws the icon at the new angle.
            postInvalidate();
        }
    }
}
