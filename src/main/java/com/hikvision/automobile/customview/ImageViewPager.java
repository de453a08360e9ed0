/*
 * Extends ViewPager with a lock flag; while locked it neither intercepts nor handles touches, so
 * swipes do not page. An IllegalArgumentException thrown by the superclass interception is printed
 * and treated as no interception.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ImageViewPager extends ViewPager {

    /**
     * Starts unlocked; toggleLock and setLocked change it at any time.
     */
    private boolean locked = false;

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void toggleLock() {
        locked = !locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        // Returning false after the catch leaves the event to the child views.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The short-circuit skips the superclass entirely while locked, so no drag state builds
        // up.
        return !locked && super.onTouchEvent(event);
    }

    public void setLocked(boolean noScroll) {
        this.locked = noScroll;
    }
}
