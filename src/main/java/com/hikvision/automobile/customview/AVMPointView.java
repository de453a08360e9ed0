/*
 * Lets the user drag one selected marker across the view and keeps its position as fractions of
 * the view size. Each PointModel carries a point index and left/top fractions. Entries whose index
 * differs from pointIndex are drawn as green dots, and the selected one is drawn as a red thumb at
 * thumbX/thumbY in pixels, with crosshair lines across the whole view. Touches move the thumb; on
 * release the thumb is written back into the matching entries and the listener is told. The
 * setPointIndex methods jump the thumb to a stored point or nudge it by a pixel offset. Nothing is
 * drawn until setPointList supplies the shared list.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.calverel.library.model.PointModel;

import java.util.ArrayList;
import java.util.List;

public class AVMPointView extends View {
    private Paint paint;
    /**
     * Radius in pixels of every dot, including the thumb.
     */
    private float pointRadius = 10;
    /**
     * Half the side of the square around the thumb where ACTION_DOWN starts a drag. With the thumb
     * at (100,200), a touch at (250,50) starts one, because both offsets are under 200.
     */
    private float touchSlop = 200;
    /**
     * The thumb position is in pixels, not fractions. These starting values hold until
     * setPointList or setPointIndex moves it.
     */
    private float thumbX = 100;
    private float thumbY = 200;
    /**
     * Set only on ACTION_DOWN; it decides whether the ACTION_MOVE events of that gesture move the
     * thumb.
     */
    private boolean dragging;

    /**
     * Entries are matched to this by getPointIndex, not by their position in the list.
     */
    private int pointIndex;
    private List<PointModel> points;

    /**
     * Builds a new list of the entries whose index equals pointIndex; these are the same
     * PointModel objects held in points.
     */
    public List<PointModel> getPointList() {
        List<PointModel> list = new ArrayList<>();
        for (PointModel point : points) {
            if (point.getPointIndex() == pointIndex) {
                list.add(point);
            }
        }
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.GREEN);
        if (points != null && points.size() > 0) {
            for (PointModel point: points) {
                // The selected entry is skipped because the red thumb stands for it, and during a
                // drag the thumb can differ from its stored fractions. Stored fractions scale by
                // the current size: left 0.25 in a 400 px wide view draws at x 100.
                if (point.getPointIndex() != pointIndex) {
                    canvas.drawCircle((float) (getWidth() * point.getLeft()), (float) (getHeight() * point.getTop()), pointRadius, paint);
                }
            }
            // The thumb and crosshair are drawn only while the list is non-empty.
            paint.setColor(Color.RED);
            canvas.drawCircle(thumbX, thumbY, pointRadius, paint);
            canvas.drawLine(0, thumbY, getWidth(), thumbY, paint);
            canvas.drawLine(thumbX, 0, thumbX, getHeight(), paint);
        }
    }

    public AVMPointView(Context context) {
        this(context, null);
    }

    public AVMPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Dragging only starts when the touch lands near the current point
                if (x > thumbX - touchSlop && x < thumbX + touchSlop &&
                        y > thumbY - touchSlop && y < thumbY + touchSlop) {
                    dragging = true;
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The thumb jumps to the finger rather than moving by a delta. The clamps
                    // below keep it within [0, width] and [0, height].
                    thumbX = event.getX();
                    thumbY = event.getY();
                    if (thumbX < 0) {
                        thumbX = 0;
                    }
                    if (thumbX > getWidth()) {
                        thumbX = getWidth();
                    }
                    if (thumbY < 0) {
                        thumbY = 0;
                    }
                    if (thumbY > getHeight()) {
                        thumbY = getHeight();
                    }
                    // Only redraws; the stored fractions are not updated until ACTION_UP.
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Positions are stored as fractions of the view size
                if (points != null && points.size() > 0) {
                    for (PointModel point: points) {
                        // Every entry sharing the selected index gets the same fractions. A thumb
                        // at (300,150) in a 600x300 view stores left 0.5 and top 0.5.
                        if (point.getPointIndex() == pointIndex) {
                            point.setLeft(thumbX / getWidth());
                            point.setTop(thumbY / getHeight());
                        }
                    }
                }
                // Fires on every ACTION_UP, even when no drag took place, with the thumb's current
                // fractions.
                if (listener != null) {
                    listener.onPointChanged(pointIndex, thumbX / getWidth(), thumbY / getHeight());
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface PointChangeListener {
        void onPointChanged(int pointIndex, float pointX, float pointY);
    }

    private PointChangeListener listener;

    public void setOnPointChangeListener(PointChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Snaps the thumb to the first entry with the given index. If no entry matches, the index
     * still changes but the thumb stays where it was.
     */
    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
        if (points != null && points.size() > 0) {
            for (PointModel point: points) {
                if (point.getPointIndex() == pointIndex) {
                    thumbX = (float) (getWidth() * point.getLeft());
                    thumbY = (float) (getHeight() * point.getTop());
                    break;
                }
            }
        }
        invalidate();
    }

    /**
     * Shifts the first matching entry by a pixel offset, clamps it to the view, writes it back and
     * notifies the listener. With left 0.5, a 400 px width and distanceX 30, thumbX becomes 230
     * and left becomes 0.575. Without a match, only the index changes.
     */
    public void setPointIndex(int pointIndex, int distanceX, int distanceY) {
        this.pointIndex = pointIndex;
        if (points != null && points.size() > 0) {
            for (PointModel point: points) {
                if (point.getPointIndex() == pointIndex) {
                    thumbX = (float) (getWidth() * point.getLeft() + distanceX);
                    thumbY = (float) (getHeight() * point.getTop() + distanceY);
                    if (thumbX < 0) {
                        thumbX = 0;
                    }
                    if (thumbX > getWidth()) {
                        thumbX = getWidth();
                    }
                    if (thumbY < 0) {
                        thumbY = 0;
                    }
                    if (thumbY > getHeight()) {
                        thumbY = getHeight();
                    }
                    point.setLeft(thumbX / getWidth());
                    point.setTop(thumbY / getHeight());
                    if (listener != null) {
                        listener.onPointChanged(this.pointIndex, thumbX / getWidth(), thumbY / getHeight());
                    }
                    break;
                }
            }
        }
        invalidate();
    }

    /**
     * The caller's list is kept by reference, so later edits write into the caller's PointModel
     * objects. The thumb starts at the first entry whatever pointIndex is, so the list needs at
     * least one entry. The pixel position uses the size at the time of the call.
     */
    public void setPointList(List<PointModel> pointList) {
        this.points = pointList;
        thumbX = (float) (getWidth() * points.get(0).getLeft());
        thumbY = (float) (getHeight() * points.get(0).getTop());
        invalidate();
    }
}
