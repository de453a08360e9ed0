/*
 * Feeds a sectioned album grid in which each MediaFileModel row is a video (type 0), an AVM item
 * (type 2) or, for any other type, a date header, and it tracks which rows are selected. Selection
 * is held in three places that must move together: each model's selected flag, selectedCount, and
 * the per-section counts in sectionTotals and sectionSelected, which enterSelectionMode rebuilds.
 * Row taps go to the ItemClickListener. Header buttons select or clear a whole section, while
 * toggleItemSelected and selectAll change single rows or the whole list. Each accepted change ends
 * by passing selectedCount to the host album activity's onFragmentSelected.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.config.CalverelConstants;
import app.config.GlobalState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.hikvision.automobile.activity.AlbumDeleteActivity;
import com.hikvision.automobile.activity.AlbumDeviceActivity;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.AlbumRemoteActivity;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.util.List;

import thumbnail.ThumbnailModel;

public class AlbumAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Same object as context, cast once in the constructor; its concrete album activity class
     * picks thumbnail sources, selection limits and which onFragmentSelected receives the count.
     */
    private final BaseActivity activity;
    /**
     * Shared with the caller rather than copied; rows are read by position and their selected
     * flags are changed in place.
     */
    private final List<MediaFileModel> files;
    private ItemClickListener itemClickListener;
    /**
     * Per section key, the number of type-0 rows; only enterSelectionMode fills it, so it stays
     * empty until that runs.
     */
    private final SparseIntArray sectionTotals = new SparseIntArray();
    /**
     * Per section key, how many rows are selected; compared with sectionTotals to decide whether a
     * header reads as fully selected.
     */
    private final SparseIntArray sectionSelected = new SparseIntArray();
    /**
     * Header holder last bound at currentPosition, handed out by getHeaderHolder.
     */
    private HeaderViewHolder headerHolder;
    /**
     * Starts at -1, which matches no adapter position, so until setCurrentPosition is called no
     * header is remembered and CHECKED_FLAGS is never written.
     */
    private int currentPosition;
    private boolean selectionMode;
    /**
     * Number reported to the host activity; onHeaderClick and selectAll count only type-0 rows,
     * while toggleItemSelected counts whatever row it flips.
     */
    private int selectedCount = 0;

    /**
     * The context must be a BaseActivity, since this cast throws otherwise.
     */
    public AlbumAdapter2(Context context, List<MediaFileModel> files) {
        this.currentPosition = -1;
        this.context = context;
        this.activity = (BaseActivity) context;
        this.files = files;
    }

    /**
     * Reads the holder's position when the click fires, so the listener gets the row's current
     * index; onBindViewHolder attaches this only when a listener is set.
     */
    private void onVideoClick(VideoViewHolder holder, View v) {
        this.itemClickListener.onItemClick(v, holder.getAdapterPosition());
    }

    /**
     * Same as onVideoClick, for AVM rows.
     */
    private void onAvmClick(AvmViewHolder holder, View v){
        this.itemClickListener.onItemClick(v, holder.getAdapterPosition());
    }

    /**
     * Toggles every row of one section: when sectionTotals and sectionSelected match for that
     * section, all its rows are cleared, otherwise all are selected, with selectedCount adjusted
     * only for type-0 rows whose flag actually changes. For example, a section of 3 videos with 1
     * selected becomes 3 of 3, raising selectedCount by 2. A section key missing from both arrays
     * reads 0 and 0, so it takes the clearing branch. When this header sits at currentPosition,
     * CHECKED_FLAGS stores the opposite of the new selection.
     */
    private void onHeaderClick(int section, HeaderViewHolder holder, int position, View v) {
        // 按section 获取选中图片
        boolean allSelected;
        int total = sectionTotals.get(section);
        int selected = sectionSelected.get(section);
        if (total == selected) {
            // 当前是全选状态
            allSelected = false; //取消
            for (int i = 0; i < files.size(); i++) {
                MediaFileModel file = files.get(i);
                if (file.getSection() == section) {
                    if (file.isSelected() && file.getItemType() == 0) {
                        selectedCount--;
                    }
                    file.setSelected(allSelected);
                }
            }
            // All rows of the section are now cleared, so the count is set outright rather than
            // decremented.
            sectionSelected.put(section, 0);
            holder.chooseButton.setText(context.getString(R.string.edit_choose));
            //设置header 的 CheckBox状态 为 非全选状态
            if (position == currentPosition) {
                CalverelConstants.CHECKED_FLAGS.put(currentPosition, true);
            }
        } else {
            //当前不是全选状态
            allSelected = true;
            for (int i = 0; i < files.size(); i++) {
                MediaFileModel file = files.get(i);
                if (file.getSection() == section) {
                    if (!file.isSelected() && file.getItemType() == 0) {
                        selectedCount++;
                    }
                    file.setSelected(allSelected);
                }
            }
            // Copies the section total instead of counting, which matches the rows only if
            // enterSelectionMode has filled sectionTotals.
            sectionSelected.put(section, sectionTotals.get(section));
            holder.chooseButton.setText(context.getString(R.string.cancel));
            //设置header 的 CheckBox状态 为 全选状态
            if (position == currentPosition) {
                CalverelConstants.CHECKED_FLAGS.put(currentPosition, false);
            }
        }
        // Rebinds all rows so their check boxes pick up the changed flags.
        notifyDataSetChanged();
        // Device and remote hosts get a per-host prefix plus 1 for select or 0 for clear through
        // openPageWithParam, the local host gets it through openLink, and the delete host only
        // receives the count.
        if (activity != null) {
            if (activity instanceof AlbumDeviceActivity) {
                PageLauncher.openPageWithParam(activity, "A_select_day", "2_" + (allSelected ? "1" : "0"));
                ((AlbumDeviceActivity) activity).onFragmentSelected(selectedCount);
            } else if (activity instanceof AlbumRemoteActivity) {
                PageLauncher.openPageWithParam(activity, "A_select_day", "7_" + (allSelected ? "1" : "0"));
                ((AlbumRemoteActivity) activity).onFragmentSelected(selectedCount);
            } else if (activity instanceof AlbumLocalActivity) {
                PageLauncher.openLink(activity, "A_select_day", "5_" + (allSelected ? "1" : "0"));
                ((AlbumLocalActivity) activity).onFragmentSelected(selectedCount);
            } else if (activity instanceof AlbumDeleteActivity){
                ((AlbumDeleteActivity) activity).onFragmentSelected(selectedCount);
            }
        }
    }


    /**
     * This and getSectionSelected return the live arrays, so a caller's changes alter this
     * adapter's header state.
     */
    public SparseIntArray getSectionTotals () {
        return this.sectionTotals;
    }
    public SparseIntArray getSectionSelected () {
        return this.sectionSelected;
    }

    public HeaderViewHolder getHeaderHolder () {
        return this.headerHolder;
    }


    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's item type doubles as the view type that onCreateViewHolder switches on.
        return files.get(position).getItemType();
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Sets the mode and recounts sectionTotals from the current list, counting type-0 rows per
     * section; a section holding only headers or AVM rows still gets a key with 0. For example, a
     * header plus two videos in section 4 and a header plus one AVM row in section 5 give totals
     * of 2 and 0. sectionSelected is emptied, but model flags and selectedCount are left as they
     * are, and the totals reflect the list only as of this call.
     */
    public  void enterSelectionMode(boolean mode) {
        selectionMode = mode;
        sectionTotals.clear();
        sectionSelected.clear();
        for (int i = 0; i < files.size(); i++) {
            int sectionSize = sectionTotals.get(files.get(i).getSection(), 0);
            if (files.get(i).getItemType() == 0) {
                sectionSize = sectionSize + 1;
            }
            sectionTotals.put(files.get(i).getSection(), sectionSize);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips one row's selection and keeps the counts in step; a negative position such as
     * RecyclerView.NO_POSITION is ignored. Selecting is refused with a toast when 5 or more rows
     * are already selected on the remote host, or on the device host when the device client
     * reports a download limit and the cached capabilities are missing or lack file deletion. For
     * example, with 5 selected on the remote host a sixth tap leaves the count at 5 and reports
     * nothing.
     */
    public void toggleItemSelected(int adapterPosition) {
        if (adapterPosition < 0) return;
        MediaFileModel model = files.get(adapterPosition);
        if (model.isSelected()) {
            model.setSelected(false);
            selectedCount = selectedCount - 1;
            sectionSelected.put(model.getSection(), sectionSelected.get(model.getSection()) - 1);
        } else {
            if(activity instanceof AlbumDeviceActivity && selectedCount >= 5 && DeviceClient.getInstance().hasDownloadLimit()){
                // Capabilities come from an object cached in a file under the model-language key,
                // not from a fresh device query.
                GetDeviceCapabilitiesBO bo = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(activity, FirmwareUtil.getInstance(activity).getModelLanguageKey(), "device_capabilities");
                if(bo ==  null || !bo.hasDeleteFile()){
                    Toast.makeText(activity, activity.getString(R.string.toast_warning_download_video_more_than_5), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (activity instanceof AlbumRemoteActivity && selectedCount >= 5) {
                Toast.makeText(activity, activity.getString(R.string.toast_warning_download_video_more_than_5), Toast.LENGTH_SHORT).show();
                return;
            }
            model.setSelected(true);
            selectedCount = selectedCount + 1;
            sectionSelected.put(model.getSection(), sectionSelected.get(model.getSection()) + 1);
        }
        notifyDataSetChanged();
        if (activity instanceof AlbumDeviceActivity) {
            ((AlbumDeviceActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumRemoteActivity) {
            ((AlbumRemoteActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumLocalActivity) {
            ((AlbumLocalActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumDeleteActivity) {
            ((AlbumDeleteActivity) activity).onFragmentSelected(selectedCount);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binds by holder class, so a row's view type must match its model's item type; the three
        // blocks below are separate if statements and at most one matches a given holder.
        MediaFileModel file = this.files.get(position);
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            String fileName = file.getFileName();
            String thumbPathR = file.getThumbPath();
            // Local host: uses the stored thumbnail file if it exists, otherwise the thumbnail
            // path derived from the video path, otherwise the video file itself.
            if (activity instanceof AlbumLocalActivity) {
                String thumbFilePath;
                String videoFilePath = file.getPath();
                thumbFilePath = MediaFileUtils.toThumbPath(videoFilePath);
                if (MediaFileUtils.fileExists(thumbPathR)) {
                    Glide.with(context).asBitmap()
                            .load(new File(thumbPathR))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder_image)
                                    .fallback(R.drawable.placeholder_image))
                            .into(videoHolder.thumbView);
                } else if (MediaFileUtils.fileExists(thumbFilePath)) {
                    Glide.with(context).asBitmap()
                            .load(new File(thumbFilePath))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder_image)
                                    .fallback(R.drawable.placeholder_image))
                            .into(videoHolder.thumbView);
                } else {
                    videoFilePath = file.getPath();
                    File videoFile = new File(videoFilePath);
                    Glide.with(this.context).asBitmap()
                            .load(Uri.fromFile(videoFile))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder_image)
                                    .fallback(R.drawable.placeholder_image))
                            .into(videoHolder.thumbView);
                }
            } else if (activity instanceof AlbumDeviceActivity || activity instanceof AlbumDeleteActivity) {
                // When transferProtocol is 1, the thumbnail is looked up by its file name in the
                // app's file directory instead of the stored path.
                if (1 == GlobalState.transferProtocol) {
                    thumbPathR = MediaFileUtils.getAppFilePath(activity, MediaFileUtils.getFileNameFromPath(thumbPathR));
                    Glide.with(this.context).asBitmap()
                            .load(new File(thumbPathR))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder_image)
                                    .fallback(R.drawable.placeholder_image))
                            .into(videoHolder.thumbView);
                } else {
                    Glide.with(this.context).asBitmap()
                            .load(thumbPathR)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder_image)
                                    .fallback(R.drawable.placeholder_image))
                            .into(videoHolder.thumbView);
                }
            } else if(activity instanceof AlbumRemoteActivity) {
                // Remote host: loads a ThumbnailModel carrying the thumbnail name and path; with
                // no path an empty model is still loaded into the view, so the recycled view's
                // previous request is replaced.
                String thumbName = file.getThumbName();
                if (!TextUtils.isEmpty(thumbPathR)) {
                    Glide.with(this.context).asBitmap()
                            .load(new ThumbnailModel(thumbName, thumbPathR))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder_image)
                                    .fallback(R.drawable.placeholder_image))
                            .into(videoHolder.thumbView);
                } else {
                    Glide.with(this.context).asBitmap()
                            .load("")
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder_image)
                                    .fallback(R.drawable.placeholder_image))
                            .into(videoHolder.thumbView);
                }
            }else {
                // Any other host shows the placeholder drawable.
                Glide.with(this.context)
                        .load(R.drawable.placeholder_image)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.placeholder_image)
                                .fallback(R.drawable.placeholder_image))
                        .into(videoHolder.thumbView);
            }
            // The local host never shows the downloaded label; other hosts show it when a playback
            // file named after this file exists locally.
            if (activity instanceof AlbumLocalActivity) {
                videoHolder.downloadedLabel.setVisibility(View.GONE);
            } else {
                String playFilePath = MediaFileUtils.getFilePathForPlayback(this.context, fileName);
                if (MediaFileUtils.fileExists(playFilePath)) {
                    videoHolder.downloadedLabel.setVisibility(View.VISIBLE);
                } else {
                    videoHolder.downloadedLabel.setVisibility(View.GONE);
                }
            }
            if (selectionMode) {
                videoHolder.selectBox.setVisibility(View.VISIBLE);
            } else {
                videoHolder.selectBox.setVisibility(View.GONE);
            }
            videoHolder.selectBox.setChecked(file.isSelected());
            // Shows the part of startTime after the first space; a 12-character part such as
            // 10:15:30.000 is cut to its first 8 characters, 10:15:30. A null startTime or one
            // without a space throws, and the time is then taken from the file name.
            try {
                String time = file.getStartTime().split(" ")[1];
                if(time.length() == 12) {
                    videoHolder.timeLabel.setText(time.substring(0,8));
                }else {
                    videoHolder.timeLabel.setText(time);
                }
            } catch (Exception e) {
                videoHolder.timeLabel.setText(MediaFileUtils.getTimePart(fileName));
            }

            // Attached only when a listener is set and the holder already has a position; the
            // click reads the position again when it fires.
            if (this.itemClickListener != null && videoHolder.getAdapterPosition() != -1) {
                videoHolder.itemView.setOnClickListener(v -> this.onVideoClick(videoHolder, v));
            }
        }


        // AVM rows bind like video rows but have no thumbnail view.
        if (holder instanceof AvmViewHolder) {
            AvmViewHolder avmViewHolder = (AvmViewHolder) holder;
            String fileName = file.getFileName();
            if (this.activity instanceof AlbumLocalActivity) {
                avmViewHolder.downloadedLabel.setVisibility(View.GONE);
            } else {
                String playFilePath = MediaFileUtils.getFilePathForPlayback(this.context, fileName);
                if (MediaFileUtils.fileExists(playFilePath)) {
                    avmViewHolder.downloadedLabel.setVisibility(View.VISIBLE);
                } else {
                    avmViewHolder.downloadedLabel.setVisibility(View.GONE);
                }
            }
            if (selectionMode) {
                avmViewHolder.selectBox.setVisibility(View.VISIBLE);
            } else {
                avmViewHolder.selectBox.setVisibility(View.GONE);
            }
            avmViewHolder.selectBox.setChecked(file.isSelected());
            try {
                String time = file.getStartTime().split(" ")[1];
                if(time.length() == 12) {
                    avmViewHolder.timeLabel.setText(time.substring(0,8));
                }else {
                    avmViewHolder.timeLabel.setText(time);
                }
            } catch (Exception e) {
                avmViewHolder.timeLabel.setText(MediaFileUtils.getTimePart(fileName));
            }
            if (this.itemClickListener != null) {
                avmViewHolder.itemView.setOnClickListener(v -> this.onAvmClick(avmViewHolder, v));
            }
        }

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A time of -1 marks the end-of-list row, labelled no more data; rows from today read
            // today, and the rest show the formatted date.
            long fileTime = files.get(position).getTime();
            if (DateTimeUtils.isToday(fileTime)){
                headerViewHolder.dateLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                headerViewHolder.dateLabel.setText(this.context.getString(R.string.today));
                headerViewHolder.dateLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if(fileTime == -1) {
                headerViewHolder.dateLabel.setGravity(Gravity.CENTER);
                headerViewHolder.dateLabel.setText(this.context.getString(R.string.load_no_more_data));
                headerViewHolder.dateLabel.setTextColor(ContextCompat.getColor(context, R.color.color_000000_40));
            }else {

                headerViewHolder.dateLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                headerViewHolder.dateLabel.setText(MediaFileUtils.formatTime(fileTime, this.context.getString(R.string.date_format_en)));
                headerViewHolder.dateLabel.setTextColor(ContextCompat.getColor(context, R.color.color_000000_40));
            }
            int section = files.get(position).getSection();
            // Stores 0 for any section bound for the first time, so later reads and increments
            // start from a stored value.
            if (this.sectionSelected.get(section, -1) == -1) {
                this.sectionSelected.put(section, 0);
            }
            // The choose button appears only in selection mode and never on the end-of-list row,
            // which is recognised by its label text. It is visible on the local host or when
            // isHighEndDevice is true, and otherwise only when cached capabilities allow file
            // deletion. INVISIBLE keeps its space in the layout.
            if (this.selectionMode && !this.context.getString(R.string.load_no_more_data).equalsIgnoreCase(headerViewHolder.dateLabel.getText().toString())) {
                if (this.activity instanceof AlbumLocalActivity) {
                    headerViewHolder.chooseButton.setVisibility(View.VISIBLE);
                } else if (FirmwareUtil.isHighEndDevice(context)) {
                    headerViewHolder.chooseButton.setVisibility(View.VISIBLE);
                }  else {

                    GetDeviceCapabilitiesBO bo = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this.activity, FirmwareUtil.getInstance(this.activity).getModelLanguageKey(), "device_capabilities");
                    if(bo != null && bo.hasDeleteFile()) {
                        headerViewHolder.chooseButton.setVisibility(View.VISIBLE);
                    } else {
                        headerViewHolder.chooseButton.setVisibility(View.INVISIBLE);
                    }


                }
                // Reads cancel when the section's counted rows are all selected; a section with 0
                // counted rows and 0 selected also reads cancel.
                if (this.sectionTotals.get(section) == this.sectionSelected.get(section)) {
                    headerViewHolder.chooseButton.setText(this.context.getString(R.string.cancel));
                } else {
                    headerViewHolder.chooseButton.setText(this.context.getString(R.string.edit_choose));
                }
            } else {
                headerViewHolder.chooseButton.setVisibility(View.INVISIBLE);
                headerViewHolder.chooseButton.setText("");
            }
            // Captures this bind's section and position, so the click acts on the section the
            // header showed when it was bound.
            headerViewHolder.chooseButton.setOnClickListener(v -> AlbumAdapter2.this.onHeaderClick(section, headerViewHolder, position, v));
            // Remembers the header at currentPosition for getHeaderHolder; it is overwritten each
            // time that position is bound.
            if (position == this.currentPosition) {
                this.headerHolder = headerViewHolder;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 0 is a video cell, 2 an AVM cell, and every other value a header.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_album_video, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == 2){
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_album_video_avm, parent, false);
            return new AvmViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_album_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    /**
     * Selects or clears the whole list. With all true, selectedCount becomes the number of type-0
     * rows and each section's selected count copies its total; with false both drop to 0. The host
     * receives the count before the model flags are updated. Flags are then set on every row whose
     * time is not -1, headers included, so the end-of-list row is left unchanged. For example, two
     * sections of 3 and 2 videos give a reported count of 5.
     */
    public void selectAll(boolean all) {
        int i;
        if (all) {
            selectedCount = 0;
            for (i = 0; i < this.files.size(); i++) {
                if (files.get(i).getItemType() == 0) {
                    selectedCount = selectedCount + 1;
                }
            }
            i = 0;
            // Section keys come from sectionTotals, so without an earlier enterSelectionMode no
            // section is marked selected.
            while (i < this.sectionTotals.size()) {
                int key = this.sectionTotals.keyAt(i);
                this.sectionSelected.put(key, this.sectionTotals.get(key));
                i++;
            }
        }
        else {
            selectedCount = 0;
            for (i = 0; i < this.sectionTotals.size(); i++) {
                int key = this.sectionTotals.keyAt(i);
                this.sectionSelected.put(key, 0);
            }
        }

        if (activity instanceof AlbumDeviceActivity) {
            ((AlbumDeviceActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumRemoteActivity) {
            ((AlbumRemoteActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumLocalActivity) {
            ((AlbumLocalActivity) activity).onFragmentSelected(selectedCount);
        } else if (activity instanceof AlbumDeleteActivity) {
            ((AlbumDeleteActivity) activity).onFragmentSelected(selectedCount);
        }
        for (MediaFileModel model : this.files) {
            if(model.getTime() != -1) {
                model.setSelected(all);
            }
        }
        this.notifyDataSetChanged();
    }

    public interface ItemClickListener {
        /**
         * Receives the clicked view and the row's adapter position at the moment of the click.
         */
        void onItemClick(View view, int position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView dateLabel;
        public TextView chooseButton;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.dateLabel = itemView.findViewById(R.id.tv_date);
            this.chooseButton = itemView.findViewById(R.id.tv_choose);
            // Tags the view true while item holders tag theirs false, so the view alone tells a
            // header from an item.
            itemView.setTag(true);
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView downloadedLabel;
        CheckBox selectBox;
        TextView timeLabel;

        VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.iv_thumb);
            // Makes each thumbnail as wide as a third of the screen width less 12, with a height
            // of 9/16 of that. Using integer division, a 1080-wide screen gives 1068 / 3 = 356,
            // then 356 * 9 / 16 = 200.
            int itemHeight = (ScreenUtils.getScreenWidth(itemView.getContext()) - 12) / 3 * 9 / 16;
            // -1 is MATCH_PARENT, so the thumbnail fills the cell's width at the computed height.
            this.thumbView.setLayoutParams(new RelativeLayout.LayoutParams(-1, itemHeight));
            this.downloadedLabel = itemView.findViewById(R.id.tv_downloaded);
            this.selectBox = itemView.findViewById(R.id.cb_selected);
            this.timeLabel = itemView.findViewById(R.id.tv_time);
            itemView.setTag(false);
        }
    }

    public static class AvmViewHolder extends RecyclerView.ViewHolder {
        TextView downloadedLabel;
        CheckBox selectBox;
        TextView timeLabel;

        AvmViewHolder(View itemView) {
            super(itemView);
            this.downloadedLabel = itemView.findViewById(R.id.tv_downloaded);
            this.selectBox = itemView.findViewById(R.id.cb_selected);
            this.timeLabel = itemView.findViewById(R.id.tv_time);
            itemView.setTag(false);
        }
    }
}
