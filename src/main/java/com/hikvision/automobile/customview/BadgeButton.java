/*
 * Draws a rounded badge over a button whose icon is its top compound drawable. The constructor
 * reads the badge text, colour, size and visibility from styled attributes into a private
 * BadgeDrawable. It then re-applies the existing top drawable so that the drawable gets bounds.
 * onMeasure places the badge near the right edge of the icon, or of the first text line when there
 * is no icon. draw paints the badge after the button's own content. Setters return the button for
 * chaining.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 徽章按钮，更改图标为Top Drawable
 */
public final class BadgeButton extends AppCompatButton {
    /**
     * Not set as a compound drawable; it is painted only by the draw override.
     */
    private BadgeDrawable badge;

    public BadgeButton(Context context) {
        this(context, null);
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their index in the styleable: 0 is colour, 1 is size, 2 is text
        // and 3 is visibility.
        TypedArray a = context.obtainStyledAttributes(attrs, com.hikvision.automobile.R.styleable.BadgeButton);
        String badgeText = a.getString(2);
        int badgeColor = a.getColor(0, 0xFFFF4081);
        // The default size is 12 dp in pixels, which is 24 px at density 2.
        int badgeSize = a.getDimensionPixelSize(1, (int) (12 * (getResources().getDisplayMetrics().density)));
        boolean badgeVisible = a.getBoolean(3, false);
        a.recycle();
        badge = new BadgeDrawable(badgeSize, badgeColor);
        badge.setBadgeVisible(badgeVisible);
        badge.setText(badgeText);
        // Re-applies any top drawable given in XML so that one without bounds gets square bounds.
        setTopDrawable(getCompoundDrawablesRelative()[1]);
    }

    /**
     * 设置徽章文字
     */
    public BadgeButton setBadgeText(String text) {
        // Resizes the badge; the relayout recomputes its position in onMeasure.
        badge.setText(text);
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * 设置徽章是否可见
     */
    public BadgeButton setBadgeVisible(boolean visible) {
        // No requestLayout here, because visibility changes neither the badge size nor its
        // position.
        badge.setBadgeVisible(visible);
        invalidate();
        return this;
    }

    /**
     * 设置图标，没有边界的drawable宽高会设为其原始高度
     */
    public BadgeButton setTopDrawable(Drawable drawable) {
        // A drawable with empty bounds gets a square of its intrinsic height, so a 48 px tall icon
        // gets (0,0,48,48) whatever its width. Bounds already set are kept.
        if (drawable != null && drawable.getBounds().isEmpty()) {
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, height, height);
        }
        Drawable[] drawables = getCompoundDrawablesRelative(); //start,top,end,bottom
        // Keeps the start, end and bottom drawables as they were.
        setCompoundDrawablesRelative(drawables[0], drawable, drawables[2], drawables[3]);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw so the badge sits above the background, text and icon.
        badge.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = getMeasuredWidth();
        if (getCompoundDrawablesRelative()[1] != null) {
            // (iconWidth + viewWidth) / 2 is the right edge of an icon centred in the view. With a
            // 200 px view and a 48 px icon that is 124, so the badge centres on the icon's right
            // edge at the top padding.
            badge.updatePosition((getCompoundDrawablesRelative()[1].getIntrinsicWidth() + viewWidth) / 2, getPaddingTop(), viewWidth);
        } else {
            int textWidth = (int) getLayout().getLineWidth(0);
            badge.updatePosition((textWidth + viewWidth) / 2, getPaddingTop(), viewWidth);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * A GradientDrawable filled with the badge colour. Its corner radius of half its height gives
     * a pill shape, or a circle when square.
     */
    private static class BadgeDrawable extends GradientDrawable {
        private TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        private String text;
        private int badgeSize = 0;
        private boolean visible;

        BadgeDrawable(int badgeSize, int badgeColor) {
            setColor(badgeColor);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The label is 80% of the badge height.
            textPaint.setTextSize(badgeSize * 0.8f);
            this.badgeSize = badgeSize;
        }

        /**
         * Centres the badge on centerX but keeps its right edge at least 20% of badgeSize inside
         * the view. It also centres the badge on paddingTop without going above 0. For a 24x24
         * badge, centerX 124, width 200 and padding 8: x = min(112, 172) = 112 and y = max(0, -4)
         * = 0.
         */
        void updatePosition(int centerX, int paddingTop, int viewWidth) {
            Rect rect = getBounds();
            rect.offsetTo(Math.min(centerX - rect.width() / 2, viewWidth - rect.width() - (int) (badgeSize * 0.2f)), Math.max(0, paddingTop - rect.height() / 2));
            setBounds(rect);
        }

        /**
         * Keeps the top-left corner; the position is set later in updatePosition.
         */
        public void setSize(int width, int height) {
            Rect r = getBounds();
            int l = r.left;
            int t = r.top;
            setBounds(l, t, l + width, t + height);
            invalidateSelf();
        }

        public void setText(String text) {
            this.text = text;
            // Empty text gives a plain dot 65% of badgeSize, which is 15 px for a size of 24. Text
            // gives width = text width + 40% of badgeSize, never less than badgeSize, and height =
            // badgeSize. A 30 px text at size 24 gives 39x24.
            if (TextUtils.isEmpty(this.text)) {
                int size = (int) (badgeSize * 0.65);
                setSize(size, size);
            } else {
                int size = (int) (1.0 * textPaint.measureText(this.text) + badgeSize * 0.4);
                setSize(Math.max(size, badgeSize), badgeSize);
            }
        }

        public void setBadgeVisible(boolean visible) {
            // A redraw is requested only when visibility actually changes.
            if (this.visible != visible) {
                invalidateSelf();
            }
            this.visible = visible;
        }

        @Override
        public void draw(Canvas canvas) {
            if (!visible) {
                return;
            }
            super.draw(canvas);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down until the glyphs are centred vertically in the bounds.
            canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Recomputed on every bounds change so the ends stay fully rounded at any size.
            setCornerRadius(getBounds().height() / 2f);
        }
    }

}
