/*
 * Shows vehicle type codes from an int array as localized names in a RecyclerView and reports taps
 * through CarTypeClickListener. Each row binds by reading its code, picking one of four strings,
 * and attaching a click handler only if a listener is already set. The handler passes the row's
 * adapter position as read at click time, so the listener must be set before binding or the
 * adapter refreshed afterwards.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hikvision.dashcam.foreignlite.R;

public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.CarTypeViewHolder> {

    private final Context context;
    /**
     * The array passed in is kept as is; its length fixes the row count.
     */
    private final int[] types;
    private CarTypeClickListener listener;

    public CarTypeAdapter(Context context, int[] types) {
        this.context = context;
        this.types = types;
    }

    /**
     * 设置item的监听
     */
    public void setOnItemClickListener(CarTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CarTypeViewHolder holder, int position) {
        int type = types[position];
        // Codes 1 to 4 each select their own string; any other code, e.g. 5 or 0, sets no text in
        // this method.
        if (1 == type) {
            holder.nameView.setText(context.getString(R.string.avm_car_type_1));
        } else if (2 == type) {
            holder.nameView.setText(context.getString(R.string.avm_car_type_2));
        } else if (3 == type) {
            holder.nameView.setText(context.getString(R.string.avm_car_type_3));
        } else if (4 == type) {
            holder.nameView.setText(context.getString(R.string.avm_car_type_4));
        }

        //如果设置了回调，则设置点击事件
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> notifyItemClick(holder, v));
        }
    }

    @NonNull
    @Override
    public CarTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_type_list, parent, false);
        return new CarTypeViewHolder(view);
    }

    /**
     * 通知adapter，item，被点击
     */
    private void notifyItemClick(CarTypeViewHolder holder, View v) {
        // Position is taken at click time, so inserts or removals after binding do not skew it.
        listener.onItemClick(v, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return types.length;
    }

    static class CarTypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        CarTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_type_name);
        }
    }

    public interface CarTypeClickListener {
        void onItemClick(View view, int pos);
    }

}
