/*
 * Lists DeviceInfoPO entries in a RecyclerView, showing each device's name, or its SSID when the
 * name is empty, plus a preview image chosen from the device model. Row views are looked up once
 * in DeviceViewHolder and reused on every bind. onBindViewHolder attaches a click handler only
 * when a listener has been set by then, and the handler forwards the row's adapter position to it.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    private final List<DeviceInfoPO> devices;
    private DeviceClickListener listener;
    private final Context context;

    public DeviceListAdapter(Context context, List<DeviceInfoPO> list) {
        this.context = context;
        this.devices = list;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        DeviceInfoPO device = this.devices.get(position);
        // TextUtils.isEmpty treats null and "" alike, so a device with no name set at all still
        // falls back to its SSID.
        if (TextUtils.isEmpty(device.getName())) {
            holder.nameView.setText(device.getSsid());
        } else {
            holder.nameView.setText(device.getName());
        }
        String deviceName = device.getModel();
        ImageView imageView = holder.logoView;
        // The model string, not the displayed name, decides which preview image FirmwareUtil puts
        // into the logo view.
        FirmwareUtil.loadPreviewImage(context, deviceName, imageView);

        // Rows bound before setOnItemClickListener get no handler until they are bound again.
        if (this.listener != null) {
            holder.itemView.setOnClickListener(view -> notifyClick(holder, view));
        }
    }

    private void notifyClick(DeviceViewHolder holder, View view) {
        // Reading the position at click time gives the row's current index after inserts or
        // removals, not the index it had when bound.
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    public void setOnItemClickListener(DeviceClickListener listener) {
        this.listener = listener;
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView nameView;
        ImageView redDotView;
        TextView redNumberView;

        DeviceViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_device_logo);
            nameView = itemView.findViewById(R.id.tv_device_name);
            redDotView = itemView.findViewById(R.id.iv_red_dot);
            redNumberView = itemView.findViewById(R.id.tv_red_number);

        }
    }

    public interface DeviceClickListener {
        void onItemClick(View v, int position);
    }
}
