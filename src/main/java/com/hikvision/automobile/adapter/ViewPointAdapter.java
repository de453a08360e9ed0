/*
 * Lists calibration view points by name in a RecyclerView and reports taps through
 * ViewPointClickListener. Each bind sets the name from the matching ViewPoint and attaches a click
 * handler only if a listener is already set. The handler passes the row's adapter position as read
 * at click time, so setOnItemClickListener must come before binding or be followed by a refresh.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class ViewPointAdapter extends RecyclerView.Adapter<ViewPointAdapter.ViewPointViewHolder> {

    private final Context context;
    /**
     * Held by reference; its size is the row count.
     */
    private final List<GetCalibrationCapabilitiesBO.ViewPoint> viewPoints;
    private ViewPointClickListener listener;

    public ViewPointAdapter(Context context, List<GetCalibrationCapabilitiesBO.ViewPoint> viewPoints) {
        this.context = context;
        this.viewPoints = viewPoints;
    }

    /**
     * 设置item的监听
     */
    public void setOnItemClickListener(ViewPointClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewPointViewHolder holder, int position) {
        GetCalibrationCapabilitiesBO.ViewPoint viewPoint = viewPoints.get(position);
        // The text comes straight from the model, so any name is shown exactly as given, with no
        // resource lookup.
        holder.nameView.setText(viewPoint.getViewPointName());

        //如果设置了回调，则设置点击事件
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> notifyItemClick(holder, v));
        }
    }

    @NonNull
    @Override
    public ViewPointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_point_list, parent, false);
        return new ViewPointViewHolder(view);
    }

    /**
     * 通知adapter，item，被点击
     */
    private void notifyItemClick(ViewPointViewHolder holder, View v) {
        // Reached only from handlers attached while listener was non-null.
        listener.onItemClick(v, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return viewPoints.size();
    }

    static class ViewPointViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ViewPointViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_view_point_name);
        }
    }

    public interface ViewPointClickListener {
        void onItemClick(View view, int pos);
    }

}
