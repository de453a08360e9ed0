/*
 * Shows a list of device-sharing entries in a RecyclerView, one row per DeviceShareModel.
 * onCreateViewHolder inflates each row and the holder looks up its three views once;
 * onBindViewHolder then fills them from the model at that position. Clicks reach the outside only
 * through an OnItemClickListener registered with setItemClickListener, and they report the row's
 * current adapter position.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.model.DeviceShareModel;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class DeviceShareAdapter extends RecyclerView.Adapter<DeviceShareAdapter.DeviceShareViewHolder> {

    private final Context context;
    /**
     * The adapter keeps this list by reference, so a caller that changes it must also notify the
     * adapter for the rows to match getItemCount.
     */
    private final List<DeviceShareModel> devices;

    public DeviceShareAdapter(Context context, List<DeviceShareModel> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceShareViewHolder holder, int position) {
        DeviceShareModel shareModel = devices.get(position);
        // TextUtils.isEmpty treats both null and "" as empty, so an unnamed device falls back to
        // its SSID as the label.
        if (TextUtils.isEmpty(shareModel.getName())) {
            holder.nameView.setText(shareModel.getSsid());
        } else {
            holder.nameView.setText(shareModel.getName());
        }
        // GONE removes the icon's space entirely, so a row sharing only position shows just the
        // location icon, without a gap where the live icon would be.
        holder.liveIcon.setVisibility(shareModel.isShareVideo() ? View.VISIBLE : View.GONE);
        holder.locationIcon.setVisibility(shareModel.isSharePosition() ? View.VISIBLE : View.GONE);
        // The click handler is attached only while binding, so rows bound before
        // setItemClickListener was called get no handler until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        }
    }

    @NonNull
    @Override
    public DeviceShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_device_list_share, parent, false);
        return new DeviceShareAdapter.DeviceShareViewHolder(itemView);
    }

    private OnItemClickListener itemClickListener;

    private void onItemClick(DeviceShareViewHolder holder, View view) {
        // The position is read at click time rather than captured at bind, so it follows later
        // inserts and moves; during a pending layout RecyclerView can return NO_POSITION (-1).
        itemClickListener.onItemClick(view, holder.getAdapterPosition());
    }

    public void setItemClickListener(DeviceShareAdapter.OnItemClickListener itemClickListener) {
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

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceShareViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView liveIcon;
        ImageView locationIcon;

        DeviceShareViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_device_name);
            liveIcon = itemView.findViewById(R.id.iv_live);
            locationIcon = itemView.findViewById(R.id.iv_location);
        }
    }
}
