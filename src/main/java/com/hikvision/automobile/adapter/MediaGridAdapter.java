/*
 * Backs a grid of picked media tiles, each with a delete button, plus a trailing add tile while
 * fewer than maxCount items are held. getCount and getView agree on the layout: any position at or
 * past the list size is the add tile. Taps go to one MediaActionListener as item, delete or add
 * events, and the list changes only through addMedia, removeMedia and clear. The listener is
 * called without a null check, so it must be set before the grid can be tapped.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Null until the first addMedia or clear; getCount and getView treat null as an empty list.
     */
    private List<LocalMedia> mediaList;
    private MediaActionListener actionListener;
    private final int maxCount;

    public MediaGridAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setActionListener(MediaActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getCount() {
        if (mediaList == null) {
            return 1;
        } else {
            // With maxCount 9, three items give 4 cells (three plus the add tile), and nine or
            // more give exactly the item count, leaving no add tile.
            if (mediaList.size() >= maxCount) {
                return mediaList.size();
            } else {
                return mediaList.size() + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaViewHolder holder;
        if (convertView == null) {
            // Tiles are one third of the screen width minus a 64 dp margin, e.g. 1080 px at
            // density 3 gives (1080 − 192) / 3 = 296 px tall images and error icons.
            int marginSize = ParamTextUtils.dpToPx(context, 64.0F);
            int reuseSize = (ScreenUtils.getScreenWidth(this.context) - marginSize) / 3;
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_grid_feedback_media, parent, false);
            holder = new MediaViewHolder();
            holder.contentView = (ImageView) convertView.findViewById(R.id.iv_content);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, reuseSize);
            holder.contentView.setLayoutParams(layoutParams);
            holder.playView = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.errorIconView = (ImageView) convertView.findViewById(R.id.iv_error);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, reuseSize);
            holder.errorIconView.setLayoutParams(layoutParams2);
            holder.errorTextView = (TextView) convertView.findViewById(R.id.tv_error);
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }
        // Set on every cell, including the add tile, where the button is hidden.
        holder.deleteView.setOnClickListener(v -> dispatchDelete(position, v));

        // Add tile: reset every per-item state a recycled view may carry, show the add icon, and
        // route taps to onAddClick.
        if (mediaList == null || position >= mediaList.size()) {
            holder.errorIconView.setVisibility(View.GONE);
            holder.errorTextView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.contentView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.contentView.setAlpha(1f);
            holder.playView.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.bg_rectangle_solid_transparent_stroke_dash_8298b0);
            Glide.with(this.context)
                    .asBitmap()
                    .load(R.drawable.public_icon_add_media)
                    .apply(options)
                    .into(holder.contentView);
            holder.contentView.setOnClickListener(v -> dispatchAddClick(v));
        } else {
            LocalMedia media = mediaList.get(position);
            String path = media.getPath();
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.contentView.setOnClickListener(null);

            // A thumbnail path derived from the media path is preferred when that file exists;
            // otherwise Glide decodes the media file itself.
            String thumbPath = MediaFileUtils.toThumbPath(path);
            if (MediaFileUtils.fileExists(thumbPath)) {
                Glide.with(this.context)
                        .load(new File(thumbPath))
                        .into(holder.contentView);
            } else {
                Glide.with(this.context)
                        .load(new File(path))
                        .into(holder.contentView);
            }

            holder.errorIconView.setVisibility(View.GONE);
            holder.errorTextView.setVisibility(View.GONE);

            // Type code 3 gets the play overlay, and a file of that type larger than 100 × 1024 ×
            // 1024 = 104,857,600 bytes also shows the error icon and text.
            if (3 == MediaFileUtils.getFileType(path)) {
                File file = new File(path);
                if (file.length() > 100 * 1024 * 1024) {
                    holder.errorIconView.setVisibility(View.VISIBLE);
                    holder.errorTextView.setVisibility(View.VISIBLE);
                }

                holder.playView.setVisibility(View.VISIBLE);
            } else {
                // Alpha is reset only for other types; the type 3 branch leaves it as it was.
                holder.contentView.setAlpha(1f);
                holder.playView.setVisibility(View.GONE);
            }
            holder.contentView.setOnClickListener(v -> dispatchItemClick(position, v));
        }
        return convertView;
    }

    /**
     * Positions passed out are grid positions, which equal list indices since media fill the cells
     * first and the add tile comes last.
     */
    private void dispatchDelete(int position, View view) {
        actionListener.onDeleteClick(view, position);
    }

    private void dispatchItemClick(int position, View view) {
        actionListener.onItemClick(view, position);
    }

    private void dispatchAddClick(View v) {
        actionListener.onAddClick(v);
    }


    private static class MediaViewHolder {
        private ImageView contentView;
        private ImageView playView;
        private ImageView deleteView;
        private ImageView errorIconView;
        private TextView errorTextView;
    }

    public interface MediaActionListener {
        void onItemClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onAddClick(View v);
    }

    public void addMedia(LocalMedia media) {
        if (media == null || TextUtils.isEmpty(media.getPath())) {
            return;
        }
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        // Duplicates are rejected twice: by equals and then by a case-insensitive path match, e.g.
        // "/A.jpg" and "/a.jpg" count as the same file. Null media and empty paths are ignored
        // too.
        if (mediaList.contains(media)) {
            return;
        }

        for (LocalMedia bean : mediaList) {
            if (bean.getPath().equalsIgnoreCase(media.getPath())) {
                return;
            }
        }
        mediaList.add(media);
        notifyDataSetChanged();
    }

    /**
     * Always leaves an empty, non-null list.
     */
    public void clear() {
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        } else {
            mediaList.clear();
        }
    }

    public void removeMedia(int pos) {
        // Out-of-range positions and an unset list are ignored instead of throwing.
        if (mediaList == null || pos < 0 || pos >= mediaList.size()) {
            return;
        }
        mediaList.remove(pos);
        notifyDataSetChanged();
    }

}
