/*
 * Draws a circular menu of equal pie sectors, each with its own colors, stroke and rotated icon,
 * plus an optional center circle. Items are added with addItem and the center with setCoreMenu.
 * onDraw stores centerX, centerY, coreRadius and sectorOffset from the view size, and onTouchEvent
 * uses these to map a press to selectedIndex. A release within 300 ms of the press calls that
 * target's listener. With coreEnabled the center is cut out to transparency inside an offscreen
 * layer; otherwise, with coreHighlighted, it is painted as a button.
 */
package com.hikvision.automobile.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Round menu view.
 */

public class RoundMenuView extends View {
    private List<MenuItem> items;
    /**
     * -2 means nothing is pressed, -1 the center circle, and 0 or more a sector index.
     */
    private int selectedIndex = -2;
    private long lastDownTime;
    /**
     * Half of one sector's sweep, written in onDraw and read back when touches are mapped to
     * sectors.
     */
    private float sectorOffset;
    /**
     * Built while the size is still 0; onDraw resets it to the full view each frame.
     */
    private RectF rectF = new RectF(0, 0, getWidth(), getHeight());
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();
    private int coreRadius;
    private int centerX;
    private int centerY;
    /**
     * SRC_OUT keeps the source only where the destination is empty, so a transparent circle drawn
     * with it clears whatever lies beneath.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private CoreMenu coreMenu;

    public RoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundMenuView(Context context) {
        super(context);
    }

    /**
     * distance between (cx,cy) and (x,y)
     *
     * @param cx x of center point
     * @param cy y of center point
     * @param x  target x
     * @param y  target y
     * @return distance
     */
    public static double distance(float cx, float cy, float x, float y) {
        // dY's sign is inconsistent, but it is squared, so only magnitudes matter: (0,0) to (3,4)
        // gives 5.
        float dX, dY;
        if (cx > x) {
            dX = cx - x;
        } else {
            dX = x - cx;
        }
        if (cy > y) {
            dY = y - cy;
        } else {
            dY = cy - y;
        }
        return Math.sqrt(dX * dX + dY * dY);
    }

    /**
     * Angle of (x, y) around (cx, cy) in degrees, measured clockwise from straight up.
     * A point level with the center gives 90 on the right and 270 on the left.
     *
     * @param cx start point's x
     * @param cy start point's y
     * @param x  end point's x
     * @param y  end point's y
     * @return angle
     */
    public static int calculateAngle(float cx, float cy, float x, float y) {
        // k0 reduces to zero, so tan becomes |k1| and theta is the angle from the horizontal in
        // degrees. For (cx+10, cy-10), k1 is -1 and theta is 45; upper right then gives 90-45=45.
        double k0 = (double) (cy - cy) / (2 * cx - cx);
        // When x equals cx this divides by zero in doubles, but the result is never used, because
        // such points fail the strict comparisons and go to the else branch.
        double k1 = (double) (y - cy) / (x - cx);
        double tan = Math.abs(k0 - k1) / (1 + k0 * k1);
        double theta_pi = Math.atan(tan) / Math.PI;
        double theta = theta_pi * 180;
        double beta;
        if (x > cx && y < cy) {
            //upper right
            beta = 90 - theta;
        } else if (x > cx && y > cy) {
            //lower right
            beta = 90 + theta;
        } else if (x < cx && y > cy) {
            //lower left
            beta = 270 - theta;
        } else if (x < cx && y < cy) {
            //upper left
            beta = 270 + theta;
        } else {
            // Points level with the center land here because neither strict comparison holds. The
            // right side gives 90, the left 270, and the center itself gives 0.
            if (x == cx && y < cy) {
                beta = 0;
            } else if (x == cx && y > cy) {
                beta = 180;
            } else if (x > cx && y == cy) {
                beta = 90;
            } else if (x < cx && y == cy) {
                beta = 270;
            } else {
                beta = 0;
            }
        }
        return (int) beta;
    }

    /**
     * A null item is ignored, and the list is created on the first add.
     */
    public void addItem(MenuItem item) {
        if (item == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    /**
     * Only schedules a redraw; call it after changing item or core fields.
     */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // When both flags are set, coreEnabled wins: the center is cut out and the highlight
        // branch is skipped.
        boolean drawTransparentCore = coreMenu != null && coreMenu.coreEnabled;
        boolean highlightTransparentCore = coreMenu != null && coreMenu.coreHighlighted;
        rectF.set(0, 0, getWidth(), getHeight());
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        int sc = 0;
        if (drawTransparentCore) {
            paint.setColor(Color.WHITE);
            // The offscreen layer confines the SRC_OUT clearing to this view's own drawing; sc is
            // the count restored at the end.
            sc = canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        }
        if (coreMenu != null) {
            // Uses half the width times the ratio. CoreMenu.radiusRatio defaults to 0, giving a
            // zero radius unless set; without a core the ratio is 0.5, so 200 becomes 100.
            coreRadius = (int) (getWidth() / 2 * coreMenu.radiusRatio);
        } else {
            coreRadius = (int) (getWidth() / 2 * 0.5);
        }
        if (items != null && items.size() > 0) {
            // With 4 items the sweep is 90 and the offset 45. Canvas angles run clockwise from 3
            // o'clock, so sector 0 spans 45 to 135, centered straight down.
            float sectorSweep = 360f / items.size();
            sectorOffset = sectorSweep / 2;

            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.get(i);
                //fill color and draw sector
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                if (selectedIndex == i) {
                    paint.setColor(item.highlightColor);
                } else {
                    paint.setColor(item.normalColor);
                }
                // enabled is passed as useCenter, so an enabled item fills a full wedge and a
                // disabled one only the segment cut off by the chord.
                canvas.drawArc(rectF, sectorOffset + i * sectorSweep, sectorSweep, item.enabled, paint);
                //stroke border and draw sector
                paint.setAntiAlias(true);
                paint.setStrokeWidth(item.strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(item.strokeColor);
                canvas.drawArc(rectF, sectorOffset + i * sectorSweep, sectorSweep, item.enabled, paint);
                //calculate icon position by radius ratio
                matrix.reset();
                // The icon is centered on the ray pointing right, at iconRadiusRatio of the
                // radius; the rotation below then swings it into its sector.
                float left = (float) (centerX + getWidth() / 2 * item.iconRadiusRatio - item.icon.getWidth() / 2);
                float top = centerY - item.icon.getHeight() / 2f;
                //icon position is according to sector angle
                matrix.postTranslate(left, top);
                // Sector i's middle is sectorOffset + i*sweep + sweep/2, which equals (i+1)*sweep,
                // so this rotation about the center lands each icon mid-sector.
                matrix.postRotate((i + 1) * sectorSweep, centerX, centerY);
                canvas.drawBitmap(item.icon, matrix, null);
            }
        }

        //draw circle in center to create  transparent effect
        if (drawTransparentCore) {
            // Set before the transparent circle, so the circle erases the sectors under it instead
            // of drawing over them.
            paint.setXfermode(xfermode);
        }
        if (drawTransparentCore) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawCircle(centerX, centerY, coreRadius, paint);
        } else if (highlightTransparentCore && coreMenu != null) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(coreMenu.coreStrokeWidth);
            //fill color and draw core circle
            if (selectedIndex == -1) {
                paint.setColor(coreMenu.coreHighlightColor);
            } else {
                paint.setColor(coreMenu.coreNormalColor);
            }
            canvas.drawCircle(centerX, centerY, coreRadius, paint);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(coreMenu.coreStrokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(coreMenu.coreStrokeColor);
            canvas.drawCircle(centerX, centerY, coreRadius, paint);
            if (coreMenu.centerIcon != null) {
                canvas.drawBitmap(coreMenu.centerIcon,
                        centerX - coreMenu.centerIcon.getWidth() / 2f,
                        centerY - coreMenu.centerIcon.getHeight() / 2f, null);
            }
        }
        // The xfermode is cleared so the next frame's sectors blend normally, and restoreToCount
        // composites the cut-out layer onto the canvas.
        if (drawTransparentCore) {
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press time is recorded so ACTION_UP can tell a click from a long press.
                lastDownTime = new Date().getTime();
                //to detect whether or not touch core circle
                float x = event.getX();
                float y = event.getY();
                int dis = (int) distance(centerX, centerY, x, y);
                // The distance is truncated to int; within coreRadius counts as the center, within
                // half the width as a sector, and beyond that as nothing.
                if (dis <= coreRadius) {
                    //touch core circle
                    selectedIndex = -1;
                } else if (dis <= getWidth() / 2) {
                    //touch sectors
                    float sectorSweep = 360f / items.size();
                    int offsetAngle = (int) sectorOffset;
                    // Adding 270 turns the clockwise-from-up angle into the canvas frame, and
                    // subtracting the offset aligns sector 0 with 0. With 4 items, a touch
                    // straight down gives 270+180-45=405, which wraps to 45 and divides by 90 to
                    // give sector 0.
                    int angle = 360 - 90 + calculateAngle(centerX, centerY, x, y) - offsetAngle;
                    //if index is transformed into the false index, it has to adjust
                    selectedIndex = (angle + 360) % 360;
                    selectedIndex = (int) (selectedIndex / sectorSweep);
                } else {
                    //touch elsewhere
                    selectedIndex = -2;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //listen to click event here
                long now = new Date().getTime();
                //if duration of down and up action is smaller than 300ms, judge it as a click action
                if (now - lastDownTime < 300) {
                    View.OnClickListener listener = null;
                    if (selectedIndex == -1 && coreMenu != null) {
                        listener = coreMenu.centerClickListener;
                    } else if (selectedIndex >= 0 && selectedIndex < items.size()) {
                        listener = items.get(selectedIndex).clickListener;
                    }
                    if (listener != null) {
                        listener.onClick(this);
                    }
                }
                // The selection is always cleared on release, so the highlight lasts only while
                // the finger is down.
                selectedIndex = -2;
                invalidate();

                break;
        }
        // Returning true keeps this view receiving the rest of the gesture, which ACTION_UP
        // depends on.
        return true;

    }

    public void setCoreMenu(CoreMenu coreMenu) {
        this.coreMenu = coreMenu;
    }

    /**
     * onDraw reads the fields directly. It calls icon.getWidth() without a null check, so every
     * added item needs an icon.
     */
    public static class MenuItem {
        public Bitmap icon;
        public OnClickListener clickListener;
        public boolean enabled = true;
        public int normalColor = 0xbfffffff;
        /**
         * The highlight's alpha, 0x80, is lower than the normal 0xbf, so a pressed sector appears
         * more see-through.
         */
        public int highlightColor = 0x80ffffff;
        public int strokeColor = Color.WHITE;
        public int strokeWidth = 1;
        public double iconRadiusRatio = 0.7;
    }

    /**
     * Only coreEnabled or coreHighlighted decides whether the center is drawn; the colors, stroke
     * and icon apply only in the highlighted branch.
     */
    public static class CoreMenu {
        public Bitmap centerIcon;
        public boolean coreEnabled = true;
        public boolean coreHighlighted = false;
        public int coreNormalColor = 0xbfffffff;
        public int coreHighlightColor = 0x80ffffff;
        public int coreStrokeColor = Color.WHITE;
        public int coreStrokeWidth = 1;
        public double radiusRatio;
        public OnClickListener centerClickListener;
    }
}
