/*
 * Outlines a list of ImageRegion rectangles, given in a source image's pixel coordinates, scaled
 * to the view's current size. setRectList copies the list, stores the image size and schedules a
 * redraw, and onDraw maps each region proportionally and strokes it in one color. The view draws
 * on a software layer.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.privateinfo.ImageRegion;

import java.util.ArrayList;
import java.util.List;

/**
 *use canvas to draw object list
 */

public class SREventView extends View {
    /**
     * Becomes null after setRectList(null); onDraw then draws nothing.
     */
    private List<ImageRegion> rects = new ArrayList<>();
    private int dataHeight;
    private int dataWidth;
    private Paint paint;

    public SREventView(Context context) {
        this(context, null);
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public SREventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SREventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_00f8fb));
        // Nothing is drawn until both data dimensions are non-zero, which also keeps the divisions
        // below from dividing by zero.
        if(rects == null || dataWidth == 0 || dataHeight == 0){
            return;
        }
        //draw rect by rectangle
        for (int index = 0; index < rects.size(); index++) {
            ImageRegion rect = rects.get(index);
            // Each coordinate is scaled by view size over data size: posX 320 of 1280 on a
            // 640-wide view gives left 160, and width 128 adds 64 to give right 224.
            float left = (float) rect.posX / dataWidth * getWidth();
            float top = (float) rect.posY / dataHeight * getHeight();
            float right = (float) rect.posX / dataWidth * getWidth() + (float) rect.width / dataWidth * getWidth();
            float bottom = (float) rect.posY / dataHeight * getHeight() + (float) rect.height / dataHeight * getHeight();
            canvas.drawRect(left,top,right,bottom,paint);
        }
    }

    /**
     * Save the picture rectangular frame list and refresh the interface
     *
     * @param rectList   The list of rectangles to draw
     * @param dataWidth  Width of picture data
     * @param dataHeight Height of picture data
     */
    public void setRectList(List<ImageRegion> rectList, int dataWidth, int dataHeight) {
        // Copying the list means later changes to the caller's list do not show up until
        // setRectList is called again.
        rects = rectList == null ? null : new ArrayList<>(rectList);
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        // update interface
        invalidate();
    }
}
