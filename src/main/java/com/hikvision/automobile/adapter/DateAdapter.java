/*
 * Shows a horizontal strip of date chips with a blank spacer before the first date and after the
 * last, and highlights one selected date. Adapter positions are the date index plus one, since
 * position 0 is the leading spacer and the last position the trailing one. Tapping a date stores
 * its position, tells the listener and rebinds every row so the highlight moves. Item widths are
 * fractions of the screen side that lies horizontally, so the host context must be an Activity.
 */
package com.hikvision.automobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DATE = 0;
    private static final int TYPE_LEADING_SPACER = 1;
    private static final int TYPE_TRAILING_SPACER = 2;


    private final Context context;
    private final List<String> dates;
    /**
     * Adapter position of the highlighted chip. With three dates the positions are 0 spacer, 1 to
     * 3 dates, 4 spacer, so the constructor's value dates.size(), here 3, picks the last date;
     * with no dates it is 0, the spacer, and no chip is highlighted.
     */
    private int selectedPosition;
    private DateClickListener listener;

    public DateAdapter(Context context, List<String> dates) {
        this.context = context;
        this.dates = dates;
        // 默认选择最后一个日期
        this.selectedPosition = dates.size();
    }

    public void setOnDateClickListener(DateClickListener listener) {
        this.listener = listener;
    }

    public interface DateClickListener {
        void onItemClick(View view, int pos);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the spacers; an empty date list still yields both spacers.
        return dates.size() + 2 ;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LEADING_SPACER;
        }
        if (position == getItemCount() - 1) {
            return TYPE_TRAILING_SPACER;
        }
        return TYPE_DATE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_LEADING_SPACER || viewType == TYPE_TRAILING_SPACER) {
            return;
        }
        // Subtracts one to skip the leading spacer.
        String date = dates.get(position - 1); // 调整索引
        try {
            // Today and yesterday get localized words; other dates show the second and third
            // dash-separated parts, e.g. "A-B-C" becomes "B/C". Any parse or split failure shows
            // the raw string instead.
            String formattedDate = DateTimeUtils.isToday(DateTimeUtils.parseDateMillis(date)) ? context.getString(R.string.today) :
                    DateTimeUtils.isYesterday(DateTimeUtils.parseDateMillis(date)) ? context.getString(R.string.yesterday) :
                            date.split("-")[1] + "/" + date.split("-")[2];
            ((DateViewHolder) holder).dateView.setText(formattedDate);
        } catch (Exception e) {
            ((DateViewHolder) holder).dateView.setText(date);
        }
        // Background and text color are set in both branches because holders are recycled between
        // selected and unselected rows.
        if (position == selectedPosition) {
            ((DateViewHolder) holder).dateView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_rectangle_solid_0eb4ff));
            ((DateViewHolder) holder).dateView.setTextColor(ContextCompat.getColor(context, com.luck.picture.lib.R.color.white));
        } else {
            ((DateViewHolder) holder).dateView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_rectangle_solid_white_stroke_0eb4ff));
            ((DateViewHolder) holder).dateView.setTextColor(ContextCompat.getColor(context, R.color.color_0eb4ff));
        }

        if (listener != null) {
            // The bound position captured here becomes selectedPosition, while the listener gets
            // the adapter position read at click time. Clicks are wired only if a listener was set
            // before binding.
            holder.itemView.setOnClickListener(v -> handleDateClick(position, holder, v));
        }
    }

    private void handleDateClick(int pos, RecyclerView.ViewHolder holder, View v) {
        selectedPosition = pos;
        listener.onItemClick(v, holder.getAdapterPosition());
        // A full refresh is used because both the old and the new selected rows must redraw.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int width;
        // In landscape the screen height is the width basis; the cast throws if the context is not
        // an Activity.
        if(ScreenUtils.isLandscape((Activity) context)){
            width = ScreenUtils.getScreenHeight(context);
        }else{
            width = ScreenUtils.getScreenWidth(context);
        }
        if (viewType == TYPE_LEADING_SPACER) {
            View view = new View(context);
            // Each spacer is width/2 − width/10 wide, e.g. 1080 px gives 540 − 108 = 432, and a
            // date chip is width/5 = 216, so a spacer plus half a chip is 540, half the width.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width / 2 - width / 10, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setBackgroundColor(ContextCompat.getColor(context, com.luck.picture.lib.R.color.white));
            return new SpacerViewHolder(view);
        } else if (viewType == TYPE_TRAILING_SPACER) {
            // Built as a LinearLayout but sized and colored the same as the leading spacer.
            View view = new LinearLayout(context);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width / 2 - width / 10, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setBackgroundColor(ContextCompat.getColor(context, com.luck.picture.lib.R.color.white));
            return new PaddingViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_time_axis_date, parent, false);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width / 5, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            return new DateViewHolder(view);
        }
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;

        DateViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.tv_date);
        }
    }

    static class SpacerViewHolder extends RecyclerView.ViewHolder {
        SpacerViewHolder(View view) {
            super(view);
        }
    }

    static class PaddingViewHolder extends RecyclerView.ViewHolder {
        PaddingViewHolder(View view) {
            super(view);
        }
    }


}
