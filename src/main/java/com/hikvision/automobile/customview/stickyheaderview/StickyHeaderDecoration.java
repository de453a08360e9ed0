package com.hikvision.automobile.customview.stickyheaderview;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Keeps the date header of the section at the top of a list drawn over the rows while they
 * scroll; the next header pushes it up. headerPositions are the adapter positions of the header
 * rows, kept up to date by the list's owner.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final List<Integer> headerPositions;
    private RecyclerView.ViewHolder header;

    public StickyHeaderDecoration(List<Integer> headerPositions) {
        this.headerPositions = headerPositions;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int position = -1;
        for (int p : headerPositions) {
            if (p <= first && p > position) {
                position = p;
            }
        }
        if (first == RecyclerView.NO_POSITION || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (header == null || header.getItemViewType() != adapter.getItemViewType(position)) {
            header = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        }
        // bound on every draw: the header's texts follow the selection
        adapter.bindViewHolder(header, position);
        View view = header.itemView;
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            height = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        }
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && headerPositions.contains(childPosition) && child.getTop() < view.getHeight()) {
                offset = Math.min(0, child.getTop() - view.getHeight());
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        view.draw(c);
        c.restore();
    }
}
