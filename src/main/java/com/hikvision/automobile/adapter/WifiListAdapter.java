/*
 * Lists Wi-Fi scan results in a RecyclerView by SSID, one row per ScanResult in the list given to
 * the constructor. The holder caches the SSID text view once per inflated row, and
 * onBindViewHolder fills it. A click handler is attached only when a listener has already been
 * set, and it reports the row's adapter position read at click time.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
    private WifiItemClickListener listener;
    /**
     * Held by reference, so after changing it the caller must notify the adapter to keep the count
     * and the rows in step.
     */
    private final List<ScanResult> results;
    private final Context context;

    public WifiListAdapter(Context context, List<ScanResult> list) {
        this.context = context;
        this.results = list;
    }

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false);
        return new WifiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder holder, int position) {
        ScanResult result = this.results.get(position);
        // The SSID is shown exactly as the scan reported it, so a hidden network, whose SSID is
        // empty, gives a blank row.
        holder.ssidView.setText(result.SSID);
        if (this.listener != null) {
            holder.itemView.setOnClickListener(view -> notifyClick(holder, view));
        }
    }

    private void notifyClick(WifiViewHolder holder, View view) {
        // Reading the position at click time gives the row's current index; it is
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    public void setOnItemClickListener(WifiItemClickListener listener) {
        this.listener = listener;
    }

    static class WifiViewHolder extends RecyclerView.ViewHolder {
        TextView ssidView;

        WifiViewHolder(View itemView) {
            super(itemView);
            ssidView = itemView.findViewById(R.id.tv_wifi_name);
        }
    }

    public interface WifiItemClickListener {
        void onItemClick(View v, int position);
    }
}
