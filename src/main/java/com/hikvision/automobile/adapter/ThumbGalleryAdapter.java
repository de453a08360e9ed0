/*
 * Shows thumbnails of image files in a RecyclerView, with a header and a footer view framing the
 * list. Positions run header at 0, paths at 1 through paths.size(), and footer at paths.size() +
 * 1, so binding subtracts one to index paths. Header and footer share a layout and get a fixed
 * size computed once in the constructor; only item rows look up an ImageView.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.util.List;

public class ThumbGalleryAdapter extends RecyclerView.Adapter<ThumbGalleryAdapter.ThumbViewHolder> {
    private static final int TYPE_HEADER = 0; // 头部view
    private static final int TYPE_FOOTER = 1; // 底部view
    private static final int TYPE_ITEM = 2; // 正常item

    private final Context context;
    /**
     * Held by reference; row count and positions follow its current size, so changes need a notify
     * call to stay in step.
     */
    private final List<String> paths;
    private final int itemWidth;
    private final int itemHeight;

    public ThumbGalleryAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        // Each end view is half the space left after the gallery width dimension, e.g. a 1080 px
        // screen and a 200 px dimension give (1080 − 200) / 2 = 440 px.
        this.itemWidth = (ScreenUtils.getScreenWidth(context) -
                context.getResources().getDimensionPixelSize(R.dimen.thumb_gallery_width)) / 2;
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.thumb_gallery_height);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        String path = paths.get(position - 1);
        // Glide shows the placeholder while loading and the same image as fallback when the model
        // is null.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder_image)
                .fallback(R.drawable.placeholder_image);
        // thumbView is null only in header and footer holders, which returned earlier; this check
        // guards that case.
        if (holder.thumbView != null) {
            Glide.with(context)
                    .load(new File(path))
                    .apply(options)
                    .into(holder.thumbView);
        }
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_thumb_gallery_header, parent, false);
            headerView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            return new ThumbViewHolder(headerView, TYPE_HEADER);
        } else if (viewType == TYPE_FOOTER) {
            // The footer reuses the header layout with the same fixed size.
            View footerView = LayoutInflater.from(context).inflate(R.layout.item_thumb_gallery_header, parent, false);
            footerView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            return new ThumbViewHolder(footerView, TYPE_FOOTER);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_thumb_gallery, parent, false);
        // Item rows keep the size given by their own layout.
        return new ThumbViewHolder(view, TYPE_ITEM);
    }

    @Override
    public int getItemCount() {
        int headFoot = 2;
        return paths.size() + headFoot;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With three paths the footer sits at position 4, the last of the 5 rows.
        if (position == paths.size() + 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    static class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;

        ThumbViewHolder(View itemView, int viewType) {
            super(itemView);
            // End views skip the lookup, which leaves thumbView null.
            if (viewType == TYPE_HEADER) {
                return;
            } else if (viewType == TYPE_FOOTER) {
                return;
            }
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb_gallery);
        }
    }

}
