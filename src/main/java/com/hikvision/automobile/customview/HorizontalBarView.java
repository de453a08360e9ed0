package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars side by side, one per satellite: the bar's height is its signal strength (SNR, 0 to 60
 * dB-Hz), with the value above and the satellite number below; a satellite used for the fix is
 * drawn green, the others grey.
 */
public class HorizontalBarView extends View {

    private static final int MAX_SNR = 60;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BarItem> items = new ArrayList<>();

    public HorizontalBarView(Context context) {
        this(context, null);
    }

    public HorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setHoBarData(ArrayList<BarItem> data) {
        items.clear();
        items.addAll(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float text = textPaint.getTextSize();
        float slot = (float) getWidth() / items.size();
        float top = text * 1.5f;
        float bottom = getHeight() - text * 1.5f;
        for (int i = 0; i < items.size(); i++) {
            BarItem item = items.get(i);
            float snr = Math.max(0, Math.min(MAX_SNR, item.value));
            float barTop = bottom - (bottom - top) * snr / MAX_SNR;
            float center = slot * i + slot / 2;
            barPaint.setColor(item.located ? Color.rgb(0x2E, 0xAA, 0x4F) : Color.GRAY);
            canvas.drawRect(center - slot / 3, barTop, center + slot / 3, bottom, barPaint);
            canvas.drawText(String.valueOf(item.value), center, barTop - text / 3, textPaint);
            canvas.drawText(item.label, center, getHeight() - text / 3, textPaint);
        }
    }

    public static class BarItem {
        final String label;
        final int value;
        final boolean located;

        public BarItem(String label, int value, boolean located) {
            this.label = label;
            this.value = value;
            this.located = located;
        }
    }
}
