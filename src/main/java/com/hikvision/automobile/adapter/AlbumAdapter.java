/*
 * Shows an album grid whose flat list mixes image items (item type 0) with date header items,
 * grouped by a section number. Calling setEditMode counts the images in each section. After that,
 * toggleSelection, selectAll and a header's choose button keep each item's selected flag, a global
 * selected count and per-section selected counts in step. After each change they report the global
 * count to whichever of three album activities hosts the adapter. Thumbnails come from one of
 * several sources chosen by global transfer settings, and a header whose time is -1 is drawn as a
 * centred end-of-list line.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.config.CalverelConstants;
import app.config.GlobalState;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.activity.AlbumDeviceActivity;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.AlbumRemoteActivity;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import thumbnail.ThumbnailModel;

/**
 * 相册Adapter
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same object as context; the constructor casts it, so building the adapter with a context
     * that is not a BaseActivity throws ClassCastException.
     */
    private final Context context;
    private final BaseActivity activity;

    private boolean isEditMode;
    /**
     * Number of image items (type 0) per section, keyed by section; only setEditMode fills it, so
     * it stays empty until edit mode has been set once.
     */
    private final SparseIntArray sectionTotals = new SparseIntArray();
    /**
     * Selected images per section; header binding seeds a missing section with 0, while header
     * clicks and selectAll overwrite whole sections at once.
     */
    private final SparseIntArray sectionSelectedCounts = new SparseIntArray();
    /**
     * Held by reference rather than copied, so the caller's changes to the list appear on the next
     * notify.
     */
    private final List<MediaFileModel> mediaList;
    /**
     * Selected items across all sections, moved by toggleSelection, selectAll and header clicks,
     * and passed to the host activity after each change.
     */
    private int selectedCount = 0;
    /**
     * Adapter position of the header whose holder is kept in headerHolder and whose CHECKED_FLAGS
     * entry header clicks write; -1 matches no position.
     */
    private int focusPosition = -1;
    /**
     * Holder last bound at focusPosition; null until such a header has been bound.
     */
    private AlbumHeaderViewHolder headerHolder;

    public AlbumAdapter(Context context, List<MediaFileModel> list) {
        this.context = context;
        this.activity = (BaseActivity) context;
        this.mediaList = list;
    }

    /**
     * 图片展示类
     */
    public static class AlbumImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView downloadedView;
        CheckBox selectView;
        TextView timeView;

        /**
         * Makes the thumbnail full width with a 16:9 height based on a third of the screen width
         * minus 12 px. On a 1080 px screen, (1080 - 12) / 3 = 356 and 356 * 9 / 16 = 200 px,
         * because integer division drops the remainder.
         */
        AlbumImageViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            int perWidth = (ScreenUtils.getScreenWidth(itemView.getContext()) - 12) / 3;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, perWidth * 9 / 16);
            thumbView.setLayoutParams(lp);
            downloadedView = itemView.findViewById(R.id.tv_downloaded);
            selectView = itemView.findViewById(R.id.cb_selected);
            timeView = itemView.findViewById(R.id.tv_time);
            // Tag false marks an image row and header holders set true, so code holding only the
            // item view can tell the two kinds apart.
            itemView.setTag(false);
        }
    }

    /**
     * 日期展示类
     */
    public static class AlbumHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView chooseView;
        public TextView dateView;

        AlbumHeaderViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            chooseView = itemView.findViewById(R.id.tv_choose);
            itemView.setTag(true);
        }
    }

    /**
     * Returns the live arrays, not copies, so changes made by the caller alter the adapter's own
     * counts.
     */
    public SparseIntArray getSectionTotals() {
        return sectionTotals;
    }

    public SparseIntArray getSectionSelected() {
        return sectionSelectedCounts;
    }

    public AlbumHeaderViewHolder getHeaderHolder() {
        return headerHolder;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    /**
     * Type 0 gives an image holder in onCreateViewHolder; every other value gives a header holder.
     */
    @Override
    public int getItemViewType(int position) {
        return mediaList.get(position).getItemType();
    }

    /**
     * 设置点击对焦tag
     */
    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean checkEdit) {
        // Rebuilds sectionTotals from scratch whether edit mode is being turned on or off, and
        // clears the selected counts, but leaves item flags and selectedCount untouched. Every
        // item, headers included, adds its section as a key, so a section with only a header gets
        // total 0. Example: [header s1, image s1, image s1, header s2] gives s1 = 2 and s2 = 0.
        isEditMode = checkEdit;
        sectionTotals.clear();
        sectionSelectedCounts.clear();
        for (int i = 0; i < mediaList.size(); i++) {
            int total = sectionTotals.get(mediaList.get(i).getSection(), 0);
            if (mediaList.get(i).getItemType() == 0) {
                total++;
            }
            sectionTotals.put(mediaList.get(i).getSection(), total);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置单张照片是否选中
     */
    public void toggleSelection(int position) {
        // Flips one item's flag and moves both counters by one; a section missing from
        // sectionSelectedCounts is read as 0. Only this row is redrawn, so the header's
        // choose/cancel text catches up when that header is next bound.
        MediaFileModel info = mediaList.get(position);
        if (info.isSelected()) {
            info.setSelected(false);
            selectedCount--;
            sectionSelectedCounts.put(info.getSection(), sectionSelectedCounts.get(info.getSection()) - 1);
        } else {
            info.setSelected(true);
            selectedCount++;
            sectionSelectedCounts.put(info.getSection(), sectionSelectedCounts.get(info.getSection()) + 1);
        }
        notifyItemChanged(position);
        // Reports the new global count to the host; a host that is none of these three activities
        // receives no update.
        if (activity instanceof AlbumDeviceActivity) {
            ((AlbumDeviceActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumRemoteActivity) {
            ((AlbumRemoteActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumLocalActivity) {
            ((AlbumLocalActivity) activity).onFragmentSelected(selectedCount);
        }
    }

    /**
     * 设置照片点击
     */
    public interface AlbumItemClickListener {
        /**
         * 当图片点击
         */
        void onItemClick(View view, int position);
    }

    /**
     * Only one listener is held; onBindViewHolder wires image clicks only when it is non-null at
     * bind time, so set it before items are bound.
     */
    private AlbumItemClickListener itemClickListener;

    public void setItemClickListener(AlbumItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置全选和不全选
     */
    public void selectAll(boolean state) {
        // Selecting counts every type 0 item in the list and copies each section total into the
        // selected counts, while clearing zeros every section that has a total. Both branches walk
        // sectionTotals, so without an earlier setEditMode no section count changes.
        if (state) {
            selectedCount = 0;
            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i).getItemType() == 0) {
                    selectedCount++;
                }
            }
            for (int j = 0; j < sectionTotals.size(); j++) {
                int key = sectionTotals.keyAt(j);
                int value = sectionTotals.get(key);
                sectionSelectedCounts.put(key, value);
            }
        } else {
            selectedCount = 0;
            for (int i = 0; i < sectionTotals.size(); i++) {
                int key = sectionTotals.keyAt(i);
                sectionSelectedCounts.put(key, 0);
            }
        }
        if (activity instanceof AlbumDeviceActivity) {
            ((AlbumDeviceActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumRemoteActivity) {
            ((AlbumRemoteActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumLocalActivity) {
            ((AlbumLocalActivity) activity).onFragmentSelected(selectedCount);
        }
        // Flags are set after the host has been notified, on every item whose time is not -1,
        // which skips the end-of-list row; dated headers get the flag too. notifyDataSetChanged
        // then redraws checkboxes and header texts.
        Iterator<MediaFileModel> it = mediaList.iterator();
        while (it.hasNext()) {
            MediaFileModel info = it.next();
            if (info.getTime() != -1) {
                info.setSelected(state);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 0 inflates the image cell; any other value inflates the header layout.
        if (viewType == 0) {
            return new AlbumImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_album_image, parent, false));
        } else {
            return new AlbumHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_album_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MediaFileModel info = mediaList.get(position);
        if (holder instanceof AlbumImageViewHolder) {
            AlbumImageViewHolder imgHolder = (AlbumImageViewHolder) holder;
            String fileName = info.getFileName();
            // The placeholder shows while loading, and the fallback shows when the model passed to
            // Glide is null.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_image).fallback(R.drawable.placeholder_image);
            String thumbPath = info.getThumbPath();
            // Thumbnail source order: (1) an existing local thumbnail file; (2) when
            // transferProtocol is 1, the file with the same name in the app file directory; (3)
            // on channel 1, a ThumbnailModel request; (4) otherwise the path is loaded directly.
            if (MediaFileUtils.fileExists(thumbPath)) {
                Glide.with(context).asBitmap().load(new File(thumbPath)).apply(options).into(imgHolder.thumbView);
            } else {
                if (GlobalState.transferProtocol == 1) {
                    String filePath = MediaFileUtils.getAppFilePath(activity, MediaFileUtils.getFileNameFromPath(thumbPath));
                    Glide.with(context).asBitmap().load(new File(filePath)).apply(options).into(imgHolder.thumbView);
                } else {
                    if (GlobalState.activeChannel == 1) {
                        if (!TextUtils.isEmpty(thumbPath)) {
                            ThumbnailModel thumbnailModel = new ThumbnailModel(info.getThumbName(), thumbPath);
                            Glide.with(context).load(thumbnailModel).apply(options).into(imgHolder.thumbView);
                        } else {
                            Glide.with(context).load("").apply(options).into(imgHolder.thumbView);
                        }
                    } else {
                        Glide.with(context).asBitmap().load(thumbPath).apply(options).into(imgHolder.thumbView);
                    }
                }
            }
            // Local album items never show the downloaded badge; for other hosts the badge shows
            // when a file exists at the playback path built from the file name.
            if (activity instanceof AlbumLocalActivity) {
                imgHolder.downloadedView.setVisibility(View.GONE);
            } else {
                String filePath = MediaFileUtils.getFilePathForPlayback(context, fileName);
                if (MediaFileUtils.fileExists(filePath)) {
                    imgHolder.downloadedView.setVisibility(View.VISIBLE);
                } else {
                    imgHolder.downloadedView.setVisibility(View.GONE);
                }
            }
            if (isEditMode) {
                imgHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                imgHolder.selectView.setVisibility(View.GONE);
            }
            // Recycled holders keep the state of the item they showed before, so the checked state
            // is reapplied on every bind.
            imgHolder.selectView.setChecked(info.isSelected());
            try {
                // Takes the part of startTime after the first space and cuts a 12-character time
                // to its first 8 characters, e.g. "12:34:56.789" becomes "12:34:56". If startTime
                // is null or has no space, an exception is thrown and the time is taken from the
                // file name instead.
                String[] time = info.getStartTime().split(" ");
                String shootingTime = time[1];
                if (shootingTime.length() == 12) {
                    imgHolder.timeView.setText(shootingTime.substring(0, 8));
                } else {
                    imgHolder.timeView.setText(shootingTime);
                }
            } catch (Exception e) {
                imgHolder.timeView.setText(MediaFileUtils.getTimePart(fileName));
            }
            // The click reads the holder's position at tap time rather than the bound position, so
            // it stays correct after items move.
            if (null != itemClickListener && imgHolder.getAdapterPosition() != -1) {
                imgHolder.itemView.setOnClickListener(v -> onImageClicked(imgHolder, v));
            }
        }
        if (holder instanceof AlbumHeaderViewHolder) {
            AlbumHeaderViewHolder headerViewHolder = (AlbumHeaderViewHolder) holder;
            // Time -1 marks the end-of-list row; today's date and other dates are both
            // left-aligned but use different colours.
            long time = mediaList.get(position).getTime();
            if (DateTimeUtils.isToday(time)) {
                headerViewHolder.dateView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                headerViewHolder.dateView.setText(context.getString(R.string.today));
                headerViewHolder.dateView.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                if (time != -1) {
                    headerViewHolder.dateView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    headerViewHolder.dateView.setText(MediaFileUtils.formatTime(time, context.getString(R.string.date_format_en)));
                    headerViewHolder.dateView.setTextColor(ContextCompat.getColor(context, R.color.color_000000_40));
                } else {
                    // The end-of-list row is stretched to fill its cell and its text is centred.
                    headerViewHolder.dateView.setGravity(Gravity.CENTER);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    headerViewHolder.dateView.setLayoutParams(lp);
                    headerViewHolder.dateView.setText(context.getString(R.string.load_no_more_data));
                    headerViewHolder.dateView.setTextColor(ContextCompat.getColor(context, R.color.color_000000_40));
                }
            }
            int section = mediaList.get(position).getSection();
            // The -1 default marks a section not seen before; storing 0 lets later increments
            // start from zero.
            if (sectionSelectedCounts.get(section, -1) == -1) {
                sectionSelectedCounts.put(section, 0);
            }
            // The end-of-list row is recognised by comparing its shown text with the no-more-data
            // string, ignoring case. The button reads cancel when the section's total equals its
            // selected count (e.g. 3 of 3), and choose otherwise.
            if (isEditMode && !context.getString(R.string.load_no_more_data).equalsIgnoreCase(headerViewHolder.dateView.getText().toString())) {
                if (sectionTotals.get(section) == sectionSelectedCounts.get(section)) {
                    headerViewHolder.chooseView.setVisibility(View.VISIBLE);
                    headerViewHolder.chooseView.setText(context.getString(R.string.cancel));
                } else {
                    headerViewHolder.chooseView.setVisibility(View.VISIBLE);
                    headerViewHolder.chooseView.setText(context.getString(R.string.edit_choose));
                }
            } else {
                headerViewHolder.chooseView.setVisibility(View.INVISIBLE);
                headerViewHolder.chooseView.setText("");
            }
            // Section and position are captured at bind time, and the click uses these values
            // rather than a fresh position.
            headerViewHolder.chooseView.setOnClickListener(v -> onHeaderClicked(section, headerViewHolder, position, v));
            // Keeps the holder bound at focusPosition so that getHeaderHolder can return it.
            if (position == focusPosition) {
                headerHolder = headerViewHolder;
            }
        }
    }

    /**
     * 当图片item点击
     */
    private void onImageClicked(AlbumImageViewHolder imgHolder, View v) {
        itemClickListener.onItemClick(v, imgHolder.getAdapterPosition());
    }

    /**
     * 当日期item点击
     */
    private void onHeaderClicked(int section, AlbumHeaderViewHolder headerViewHolder, int adapterPosition, View v) {
        // Toggles a whole section: if every image in it is selected, all of its items are cleared;
        // otherwise all are selected. selectedCount moves only for images whose flag actually
        // changes. Example: 4 images with 1 selected, so 3 are added, the section count becomes 4
        // and the button reads cancel.
        int sectionTotal = sectionTotals.get(section);
        int selectedInSection = sectionSelectedCounts.get(section);
        int isCheck;
        if (sectionTotal == selectedInSection) {
            Iterator<MediaFileModel> it = mediaList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MediaFileModel info = it.next();
                if (info.getSection() == section) {
                    if (info.isSelected() && info.getItemType() == 0) {
                        selectedCount--;
                    }
                    info.setSelected(false);
                }
            }
            isCheck = 0;
            sectionSelectedCounts.put(section, 0);
            headerViewHolder.chooseView.setText(context.getString(R.string.edit_choose));
            // Only the focused header writes CHECKED_FLAGS: true after clearing and false after
            // selecting.
            if (adapterPosition == focusPosition) {
                CalverelConstants.CHECKED_FLAGS.put(focusPosition, true);
            }
        } else {
            for (MediaFileModel info : mediaList) {
                if (info.getSection() == section) {
                    if (!info.isSelected() && info.getItemType() == 0) {
                        selectedCount++;
                    }
                    info.setSelected(true);
                }
            }
            isCheck = 1;
            sectionSelectedCounts.put(section, sectionTotals.get(section));
            headerViewHolder.chooseView.setText(context.getString(R.string.cancel));
            if (adapterPosition == focusPosition) {
                CalverelConstants.CHECKED_FLAGS.put(focusPosition, false);
            }
        }
        // Redraws every row so checkboxes and headers match the new flags before the host is told.
        notifyDataSetChanged();
        if (activity != null) {
            if (activity instanceof AlbumDeviceActivity) {
                // Each host sends the "A_select_day" event with its own prefix followed by isCheck
                // (1 for selected, 0 for cleared); the local album uses openLink instead of
                // openPageWithParam.
                PageLauncher.openPageWithParam(activity, "A_select_day", "1_" + isCheck);
                ((AlbumDeviceActivity) activity).onFragmentSelected(selectedCount);
            } else if (activity instanceof AlbumRemoteActivity) {
                PageLauncher.openPageWithParam(activity, "A_select_day", "6_" + isCheck);
                ((AlbumRemoteActivity) activity).onFragmentSelected(selectedCount);
            } else if (activity instanceof AlbumLocalActivity) {
                PageLauncher.openLink(activity, "A_select_day", "4_" + isCheck);
                ((AlbumLocalActivity) activity).onFragmentSelected(selectedCount);
            }
        }
    }
}
