/*
 * Lists selectable setting options in a RecyclerView, marking the selected option with a check
 * icon. A single layout mode, fixed in the constructor as ItemType.TYPE_SIMPLE or TYPE_DETAIL,
 * applies to every row. onCreateViewHolder and onBindViewHolder both branch on that same field, so
 * each holder they create matches the cast made when it is bound. Row clicks go to an
 * OnItemClickListener with the row's current adapter position.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.dashcam.foreignlite.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ParamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<SingleSettingModel> models;
    /**
     * This one value chooses the layout for the whole list, because getItemViewType is not
     * overridden and RecyclerView therefore sees a single view type; any value other than
     * TYPE_DETAIL gives the simple layout.
     */
    private final int viewType;

    public ParamListAdapter(Context context, List<SingleSettingModel> models, int viewType) {
        this.context = context;
        this.models = models;
        this.viewType = viewType;
    }

    /**
     * SOURCE retention leaves the annotation out of the compiled class, so only its two int
     * constants matter at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
        // 简单类型
        int TYPE_SIMPLE = 0;
        // 详情类型，带文本描述
        int TYPE_DETAIL = 1;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SingleSettingModel model = models.get(position);
        // The cast is safe only because onCreateViewHolder picks DetailViewHolder from the same
        // field; changing one branch without the other would raise a ClassCastException here.
        if (ItemType.TYPE_DETAIL == viewType) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            detailViewHolder.paramView.setText(model.getOptionName());
            detailViewHolder.detailView.setText(model.getOptionDetail());
            if (model.isSelected()) {
                // This sets visibility in both directions, because a recycled holder may still
                // show the check from an earlier row.
                detailViewHolder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so text in checked and unchecked rows stays
                // aligned.
                detailViewHolder.checkedIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
            simpleViewHolder.paramView.setText(model.getOptionName());
            if (model.isSelected()) {
                simpleViewHolder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                simpleViewHolder.checkedIcon.setVisibility(View.INVISIBLE);
            }
        }
        if (itemClickListener != null) {
            // A listener set after rows are bound reaches them only when they are bound again.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // This compares the field this.viewType, not the viewType parameter; the parameter is
        // always the default type because getItemViewType is not overridden.
        if (ItemType.TYPE_DETAIL == this.viewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_param_list_with_detail, parent, false);
            return new DetailViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_param_list, parent, false);
            return new SimpleViewHolder(itemView);
        }
    }

    private OnItemClickListener itemClickListener;

    private void onItemClick(RecyclerView.ViewHolder holder, View view) {
        // The position is taken at click time, so it reflects any changes to the list since the
        // row was bound.
        itemClickListener.onItemClick(view, holder.getAdapterPosition());
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 列表中的Item点击回调。
         *
         * @param view     被点击的view
         * @param position item的点击位置
         */
        void onItemClick(View view, int position);
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {

        TextView paramView;
        ImageView checkedIcon;

        SimpleViewHolder(View itemView) {
            super(itemView);
            paramView = itemView.findViewById(R.id.tv_param);
            checkedIcon = itemView.findViewById(R.id.iv_checked);
        }
    }

    static class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView paramView;
        ImageView checkedIcon;
        TextView detailView;

        DetailViewHolder(View itemView) {
            super(itemView);
            paramView = itemView.findViewById(R.id.tv_param);
            detailView = itemView.findViewById(R.id.tv_detail);
            checkedIcon = itemView.findViewById(R.id.iv_checked);
        }
    }
}
